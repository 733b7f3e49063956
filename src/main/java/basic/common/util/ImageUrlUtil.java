package basic.common.util;

import android.os.Environment;
import android.text.TextUtils;

import basic.common.config.ApiConfig;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlUtil {
	
	/** 将路径解析为完整地址，本地文件加file:// */
	public static String resolveUrl(String path) {
		if(TextUtils.isEmpty(path)) return path;

		/** path为http开头时,原地址返回 */
		if(path.startsWith("http")) {
			return path;
		}
		
		// For example, "upload/a.jpg" and "/upload/a.jpg" both become mediaDomain +
		// "/upload/a.jpg".
		if(path.startsWith("/upload")) {
			 return ApiConfig.mediaDomain + path;
		} else if(path.startsWith("upload")) {
			// Puts "/" between the domain and the path.
			return  ApiConfig.mediaDomain + "/" + path;
		} else  {
			// 判断是否本地文件, 加file://
			boolean isLocal = isLocalFile(path);
			if(isLocal && !path.startsWith("file://")) {
				path = "file://" + path;
			} else if(!isLocal && !path.startsWith("http")) {
				// Non-local relative paths lose every "opt/" occurrence and gain a leading slash,
				// so "opt/img/a.jpg" becomes mediaDomain + "/img/a.jpg".
				path = path.replace("opt/", "");
				if(!path.startsWith("/"))
					path = "/" + path;
				path = ApiConfig.mediaDomain + path;
			}
			return path;
		}
	}


	public static String resolveUrl(String path, String domain) {
		return resolveUrl(path);
	}


	/** 判断文件是否为本地文件 */
	public static boolean isLocalFile(String path) {
		if(StringUtils.isEmpty(path)) return false;

		boolean isDefault = path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
		return new File(path).exists() || isDefault || path.startsWith("file://");
	}

	public static boolean resizeEnabled = true;
	/**
	 * 根据实入尺寸重设图像url
	 *
	 * @param url  原图像url
	 * @param size 实入尺寸
	 *             <=120  映射为 _2
	 *             >120 && <= 240 映射为小图 _3
	 *             >240 && <= 360  映射为中图 _4
	 *             >360 映射为 _1
	 * @return 处理后的图像url
	 */
	public static String resizeUrl(final String url, final int size) {
		return resizeUrl(url, size, "");
	}

	public static String resizeUrl(final String url, final int size, String replaceUrl) {
		String result = "";
		try {
			// Default images, including empty URLs, are not resolved: replaceUrl is used when it
			// is non-empty, otherwise the URL as given.
			if(isDefaultImage(url)) {
				if (StringUtils.isNotEmpty(replaceUrl)) {
					result = replaceUrl;
				} else {
					result = url;
				}
			} else {
				result = resolveUrl(url);
			}

			Pattern p = Pattern.compile("_\\d\\.");
			Matcher m = p.matcher(result);

			// Only the first "_digit." match is rewritten, and only while resizeEnabled is true.
			// For example, "a_1.jpg" at size 300 becomes "a_4.jpg". Sizes up to 120, including
			// zero and negatives, give "_2". An exception leaves the result as built so far.
			if (resizeEnabled && m.find()) {

				if (size <= 240 && size > 120) {
					result = result.replaceFirst("_\\d\\.", "_3.");
				} else if (size <= 360 && size > 240) {
					result = result.replaceFirst("_\\d\\.", "_4.");
				} else if (size > 360) {
					result = result.replaceFirst("_\\d\\.", "_1.");
				} else {
					result = result.replaceFirst("_\\d\\.", "_2.");
				}
			}
		} catch (Exception e) {
		}

		return result;
	}

	public static boolean isDefaultImage(String imageUrl) {
		return (StringUtils.isEmpty(imageUrl) || imageUrl.contains("default1.png") || imageUrl.contains("default2.png")
				|| imageUrl.contains("default.jpg") || imageUrl.contains("default3.png") || imageUrl.contains("DefaultLogo.png"));
	}

	public static String toSmallThumbnail(final String imageUrl) {
		return resizeUrl(imageUrl, 240);
	}

	public static String toLargeThumbnail(final String imageUrl) {
		return resizeUrl(imageUrl, 360);
	}

	/**
	 * Built once when the class loads, from the value of ApiConfig.apiBaseUrl at that moment.
	 */
	public static final String uploadUrl = ApiConfig.apiBaseUrl + "file/upload";
}
