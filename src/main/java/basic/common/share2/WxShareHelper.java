/*
 * Static helpers that build WeChat SDK messages for text, images, videos and web pages, plus a
 * login authorization request. Each message is sent through an IWXAPI that is created and
 * registered again on every call. Image, video and web-page sharing each start a new thread,
 * because they scale bitmaps and may download a thumbnail over the network. Failures on those
 * threads are only printed, and the caller is never told. Each of those messages gets an 80x80 PNG
 * thumbnail. The isFriendCircle flag chooses the timeline scene over the chat-session scene. Two
 * further helpers check for installed packages by name.
 */
package basic.common.share2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import basic.common.config.ApiConfig;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 微信分享工具类
 */
public class WxShareHelper {

	/**
	 * No API object is cached, so each send pays for creation and registration again.
	 */
	public static IWXAPI createApi(Context context) {
		IWXAPI api = WXAPIFactory
				.createWXAPI(context, ApiConfig.wxAppId, true);
		// 将该app注册到微信
		api.registerApp(ApiConfig.wxAppId);
		return api;
	}

	/**
	 * 分享文本
	 * 
	 * @param text
	 * @param isFriendCircle
	 *            是否发送到朋友圈
	 */
	public static void shareText(Context context, String title, String text,
			boolean isFriendCircle) {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The same text serves as both the shared content and the message description.
		msg.description = text;
		msg.title = title;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// transaction字段用于唯一标识一个请求
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		createApi(context).sendReq(req);
	}

	/**
	 * 分享图片
	 * 
	 * @param title
	 * @param image
	 * @param isFriendCircle
	 *            是否发送到朋友圈
	 */
	public static void shareImage(final Context c, final String title,
			final Bitmap image, final boolean isFriendCircle) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// 初始化一个WXImageObject对象
					WXImageObject imgObj = new WXImageObject(image);

					// 用WXImageObject对象初始化一个WXMediaMessage对象
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					// 缩放bitmap作为缩略图
					Bitmap thumb = Bitmap.createScaledBitmap(image, 80, 80,
							true);
					// The caller's Bitmap is recycled here, so the caller must not draw or reuse
					// it after calling shareImage.
					image.recycle();
					// Passing true recycles the scaled thumbnail once it has been compressed to
					// bytes.
					msg.thumbData = bitmapToBytes(thumb, true);

					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// transaction字段用于唯一标识一个请求
					req.transaction = buildTransaction("img");
					req.message = msg;
					req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
							: SendMessageToWX.Req.WXSceneSession;

					// 调用api接口发送数据到微信
					createApi(c).sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 分享视频
	 * 
	 * @param context
	 * @param videoUrl
	 * @param title
	 * @param description
	 * @param thumbUrl
	 * @param isFriendCircle
	 *            是否发送到朋友圈
	 */
	public static void shareVideo(final Context context,
			final String videoUrl, final String title,
			final String description, final String thumbUrl,
			final boolean isFriendCircle) {

		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					WXVideoObject video = new WXVideoObject();
					video.videoUrl = videoUrl;

					WXMediaMessage msg = new WXMediaMessage(video);
					msg.title = title;
					msg.description = description;
					URL url = null;
					Bitmap bitmap = null;

					// A null or malformed thumbUrl throws here and nothing is sent. If the
					// download cannot be decoded, decodeStream returns null, the scaling step
					// throws, and again nothing is sent.
					url = new URL(thumbUrl);
					InputStream is = url.openStream();
					bitmap = BitmapFactory.decodeStream(is);
					Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 80, 80,
							true);
					bitmap.recycle();
					msg.thumbData = bitmapToBytes(thumb, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("video");
					req.message = msg;
					req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
							: SendMessageToWX.Req.WXSceneSession;

					createApi(context).sendReq(req);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 分享网页
	 * 
	 * @param context
	 * @param webUrl
	 * @param title
	 * @param description
	 * @param thumbUrl
	 * @param isFriendCircle
	 *            是否发送到朋友圈
	 */
	public static void shareWebpage(final Context context,
			final String webUrl, final String title,
			final String description, final String thumbUrl,
			final boolean isFriendCircle) {

		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					WXWebpageObject web = new WXWebpageObject();
					web.webpageUrl = webUrl;

					WXMediaMessage msg = new WXMediaMessage(web);
					msg.title = title;
					msg.description = description;
					Bitmap thumb;
					// Unlike shareVideo, an empty thumbUrl falls back to the bundled launcher
					// share icon, so a web-page share always carries a thumbnail.
					if(StringUtils.isNotEmpty(thumbUrl)){
						URL url;
						Bitmap bitmap;
						url = new URL(thumbUrl);
						InputStream is = url.openStream();
						bitmap = BitmapFactory.decodeStream(is);
						thumb = Bitmap.createScaledBitmap(bitmap, 80, 80,
								true);
						bitmap.recycle();
						msg.thumbData = bitmapToBytes(thumb, true);
					}else{
						// The icon is read through the application's resources, not the Context
						// passed in.
						Bitmap bitmap = BitmapFactory.decodeResource(LXApplication.getInstance().getResources(), R.mipmap.ic_launcher_share);
						thumb = Bitmap.createScaledBitmap(bitmap, 80, 80,
								true);
						bitmap.recycle();
						msg.thumbData = bitmapToBytes(thumb, true);
					}
					
					

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
							: SendMessageToWX.Req.WXSceneSession;

					createApi(context).sendReq(req);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	}

	// 用于唯一表示请求，目前直接用时间
	public static String buildTransaction(final String type) {

		// The result is the type prefix followed by the current milliseconds, for example "img" at
		// 1234 ms gives "img1234". A null type gives only the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The quality argument is ignored for lossless PNG, so the whole bitmap is kept pixel for
		// pixel.
		bitmap.compress(CompressFormat.PNG, 100, baos);
		// The pixels are already written to baos, so recycling here does not affect the bytes
		// returned.
		if (recycle) {
			bitmap.recycle();
		}
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * 发送授权请求
	 */
	public static void sendAuthRequest(Context context) {
		// The scope and state strings are sent as they are with the request.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "get_auth_wx_calendar";
		createApi(context).sendReq(req);
	}

	/**
	 * 判断是否安装了微信
	 * 
	 * @return true已安装，false未安装
	 */
	public static boolean isWeChatInstalled(Context context) {
		// Walks every installed package and compares names exactly. It returns false when the list
		// is null or has no match.
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		if (null != pkgList) {
			for (int i = 0; i < pkgList.size(); i++) {
				PackageInfo pI = pkgList.get(i);
				if (pI.packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs the same scan as isWeChatInstalled, with a different package name.
	 */
	public static boolean isQqInstalled(Context context) {
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		if (null != pkgList) {
			for (int i = 0; i < pkgList.size(); i++) {
				PackageInfo pI = pkgList.get(i);
				if (pI.packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

}
