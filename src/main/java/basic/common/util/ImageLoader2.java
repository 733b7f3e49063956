/*
 * A singleton that wraps Glide. Every public load overload fills in defaults and funnels into one
 * private loadInternal, which builds the request: GIF or bitmap decoding, an optional thumbnail,
 * placeholder, size override and cache policy. It attaches an optional listener and returns the
 * target bound to the ImageView. setDefaultOptions must be called first, because the overloads
 * pass or copy defaultOptions. Resource images, file downloads, cache clearing and target
 * cancelling are also handled here.
 */
package basic.common.util;

import android.content.Context;
import android.widget.ImageView;

import basic.common.log.Logger;

import com.bumptech.glide.Glide;
import com.lanterel.hifun.R;

import java.io.File;

/**
 * 图片加载 类<br>
 * 必须先进行下面两个步骤才能使用：<br>
 * 1.{@link #setDefaultOptions(ImageOptions)}<br>
 * 2.{@link #load(Context, ImageView, String)}<br>
 */
public class ImageLoader2
{
	/**
	 * Shared fallback options; while this is null, any load without its own options logs a message
	 * and returns null.
	 */
	private ImageOptions defaultOptions;
	
	private ImageLoader2() {}
	private static ImageLoader2 instance = new ImageLoader2();
	public static ImageLoader2 getInstance() {
		return instance;
	}
	
	/** 根据URL加载图片到ImageView */
	public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl) {
		// Chain: this call goes to the boolean overload, then type 0, then defaultOptions, and
		// ends in loadInternal with placeholder and caching on and no thumbnail.
		return load(context, iv, imgUrl, true);
	}
	
	/** 根据URL加载图片到ImageView */
	public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, boolean bitmapTransition) {
		return load(context, iv, imgUrl, 0, bitmapTransition);
	}
	
	/** 根据URL加载图片到ImageView */
	public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, ImageView.ScaleType type, com.bumptech.glide.request.RequestListener requestListener) {
	    // Only this overload and the ScaleType variant at the end turn on the thumbnail request;
	    // the scale type picks centerCrop or fitCenter for it.
	    return loadInternal(context, iv, imgUrl, 0, null, true, true, true, type, 0, 0, true, requestListener);
	}
	
	/** 本地资源图片加载 */
	public void loadResource(Context context, ImageView iv, int resid) {
		// The transparent color is set directly. For other resources, Glide is the fallback if
		// setImageResource throws, and a second failure is ignored.
		if(resid == R.color.transparent) {
			iv.setImageResource(resid);
		} else {
			try {
				iv.setImageResource(resid);
			} catch (Exception e) {
				try {
					Glide.with(context).load(Integer.valueOf(resid)).into(iv);
				} catch (Exception e2) {}
			}
		}
	}
	
	/**
	 * 根据URL加载图片到ImageView
	 *
	 * @param requestListener  监听图片加载的结果
	 */
	public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String file, com.bumptech.glide.request.RequestListener requestListener) {
		// Type 2 makes loadInternal decode with asGif whatever the file's extension.
		return load(context, iv, file, 2, requestListener);
	}
	
	public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, int type, boolean bitmapTransition) {
		return load(context, iv, imgUrl, type, bitmapTransition, (com.bumptech.glide.request.RequestListener)null);
	}
	
	/** 根据URL加载图片到ImageView */
    public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, int type, com.bumptech.glide.request.RequestListener requestListener) {
        return load(context, iv, imgUrl, type, defaultOptions, requestListener);
    }    
    
	/** 根据URL加载图片到ImageView */
    public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, int type, boolean bitmapTransition, com.bumptech.glide.request.RequestListener requestListener) {
        return load(context, iv, imgUrl, type, defaultOptions, bitmapTransition, requestListener);
    }    
    
    public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, int error, int placeholder) {
    	return load(context, iv, imgUrl, 0, error, placeholder);
    }    
    
    /** 根据URL加载图片到ImageView */
    public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, int type, int error, int placeholder) {
    	return load(context, iv, imgUrl, type, error, placeholder, null);
    }
    
    /** 根据URL加载图片到ImageView */
    public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, int type, int error, int placeholder, com.bumptech.glide.request.RequestListener requestListener) {
    	// Both set to -1 means no override, so the plain load is used. Values of 0 or more are set
    	// on a copy, leaving the shared defaults untouched. For example, error -1 with a
    	// placeholder resource id gives a copy with only the placeholder changed, and
    	// usePlaceholder true. This path needs defaultOptions set, since copy() is called on it
    	// outside any try.
    	if (error == -1 && placeholder == -1) {
    		return load(context, iv, imgUrl);
    	}

		ImageOptions options = defaultOptions.copy();
		if (error >= 0) options.setError(error);
		if (placeholder >= 0) options.setPlaceholder(placeholder);
		
    	return load(context, iv, imgUrl, type, options, error != -1, placeholder != -1, requestListener);
    }
    
	/** 根据URL加载图片到ImageView */
    public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, ImageOptions options, com.bumptech.glide.request.RequestListener requestListener) {
    	return load(context, iv, imgUrl, 0, options, requestListener);
    }

	/** 根据URL加载图片到ImageView */
	public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, int type, ImageOptions options, com.bumptech.glide.request.RequestListener requestListener) {
		return load(context, iv, imgUrl, type, options, true, true, requestListener);
	}

	/** 根据URL加载图片到ImageView */
	public com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, int type, ImageOptions options, boolean bitmapTransition, com.bumptech.glide.request.RequestListener requestListener) {
        return loadInternal(context, iv, imgUrl, type, options, true, true, true, requestListener);
    }
    
	/** 支持自定义ImageOptions */
	private com.bumptech.glide.request.target.Target load(Context context, ImageView iv, String imgUrl, int type, ImageOptions options, boolean useDefault, boolean usePlaceholder, com.bumptech.glide.request.RequestListener requestListener) {
		return loadInternal(context, iv, imgUrl, type, options, useDefault, usePlaceholder, true, requestListener);
	}
	
	/** 支持自定义ImageOptions */
	@Deprecated
	private void loadInternal(Context context, ImageView iv, String imgUrl, int type, ImageOptions options, boolean useDefault, boolean usePlaceholder, boolean isLoadThumb, ImageView.ScaleType scaleType, int width, int height, boolean useCache, boolean bitmapTransition, com.bumptech.glide.request.RequestListener requestListener) {
		loadInternal(context, iv, imgUrl, type, options, useDefault, usePlaceholder, isLoadThumb, scaleType, width, height, useCache, requestListener);
	}
	
	private com.bumptech.glide.request.target.Target loadInternal(Context context, ImageView iv, String imgUrl, int type, ImageOptions options, boolean useDefault, boolean usePlaceholder, boolean useCache, com.bumptech.glide.request.RequestListener requestListener) {
		// Without a scale type, the thumbnail is off and no size override is applied, because
		// width and height are 0.
		return loadInternal(context, iv, imgUrl, type, options, useDefault, usePlaceholder, false, null, 0, 0, useCache, requestListener);
	}

	/** 支持自定义ImageOptions
	 * @param useDefault 未使用
	 * @param usePlaceholder 是否使用ImageOptions中的占位图
	 * @param isLoadThumb 是否加载缩略图
	 * @param scaleType 为CENTER_CROP时缩略图居中裁剪，否则适应居中
	 * @param width/height 设置resize参数
	 * @param useCache 非gif图片为true时缓存全部，否则跳过内存缓存且不做磁盘缓存 */
	private com.bumptech.glide.request.target.Target loadInternal(Context context, ImageView iv, String imgUrl, int type, ImageOptions options, boolean useDefault, boolean usePlaceholder, boolean isLoadThumb, ImageView.ScaleType scaleType, int width, int height, boolean useCache, com.bumptech.glide.request.RequestListener requestListener) {
		// Explicit options win, and defaultOptions are the fallback; if both are null, nothing is
		// loaded.
		if (options == null && defaultOptions == null) {
			Logger.log("Glide", "config不能为空,检查是否调用过initDefaultConfig");
			return null;
		}
		if (options == null)
			options = defaultOptions;
		// Any exception while the request is built, such as a null imgUrl failing at endsWith, is
		// swallowed, and null is returned.
		try {
			com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
			// A ".gif" or ".GIF" suffix selects GIF decoding with AUTOMATIC disk caching, unless
			// type 1 forces bitmap decoding.
			boolean gif = imgUrl.endsWith(".gif")||imgUrl.endsWith(".GIF");
			if (type == 1) gif = false;
			com.bumptech.glide.RequestBuilder drawable;
			if (gif) {
				requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);
				drawable = Glide.with(context).asGif().load(imgUrl);
			} else {
				// For non-GIF URLs, type 0 lets Glide choose, type 1 decodes a Bitmap and any
				// other type decodes a GIF.
				drawable = type == 0 ? Glide.with(context).load(imgUrl)
						: (type == 1 ? Glide.with(context).asBitmap() : Glide.with(context).asGif()).load(imgUrl);
			}

			// 使用缩略图功能不支持gif格式的图片
			if (isLoadThumb && !imgUrl.endsWith(".gif")) {
                // The thumbnail is a second request for the same URL, shown until the main request
                // completes. It is built only for URLs not ending in lowercase ".gif" and only
                // when the path is not a local file.
                com.bumptech.glide.request.RequestOptions thumbnailRequest = new com.bumptech.glide.request.RequestOptions();
				if (!ImageScaleUtil.isLocalFile(imgUrl)) {
					com.bumptech.glide.RequestBuilder tmpThumb = null;
					tmpThumb = type == 0 ? Glide.with(context).load(imgUrl)
							: (type == 1 ? Glide.with(context).asBitmap() : Glide.with(context).asGif()).load(imgUrl);
					if (scaleType != null && scaleType == ImageView.ScaleType.CENTER_CROP)
                        thumbnailRequest.centerCrop();
					else
                        thumbnailRequest.fitCenter();
					tmpThumb.apply(thumbnailRequest);
					drawable.thumbnail(tmpThumb);
				}
			}

			if (usePlaceholder && options.placeholderRes >= 0) {
				requestOptions.placeholder(options.placeholderRes);
            }

			if (requestListener != null) {
				drawable.listener(requestListener);
			}

			if (width > 0 && height > 0) {
				requestOptions.override(width, height);
			}

			// GIF requests keep their AUTOMATIC strategy. Others cache everything on disk, or,
			// when useCache is false, skip the memory cache and use no disk cache.
			if(!gif) {
                if (useCache) {
                    requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                } else {
                    requestOptions.skipMemoryCache(true);
                    requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                }
            }

            return drawable.apply(requestOptions).into(iv);
		} catch (Exception e) {}
		return null;
	}

    /**
     * Downloads the URL into Glide's cache and hands the resulting File to the given target;
     * exceptions are printed and ignored.
     */
    public void downloadFile(Context context, String url, com.bumptech.glide.request.target.SimpleTarget<File> simpleTarget) {
        try {
            Glide.with(context).download(url).into(simpleTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/** 清除全部内存缓存 */
	public void clearMemory(Context context) {
		Glide.get(context).clearMemory();
	}
	
	/** 清除磁盘缓存 */
	public void clearDiskCache(final Context context) {
		// 清除原图
		OriginalPicCache.getInstance().clear();
		
		// Glide requires its disk cache to be cleared off the main thread, hence the new thread;
		// the original-picture cache is cleared synchronously first.
		new Thread() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
			}
		}.start();
	}
	
	public void cancelRequest(Context context, com.bumptech.glide.request.target.Target target) {
		// A null target is ignored; otherwise Glide clears the request bound to it.
		if (target == null) 
			return;
		Glide.with(context).clear(target);
	}
	
	/**
	 * Holds placeholder and error resource ids; the setters return this so calls can be chained.
	 */
	public static class ImageOptions
	{
		private int placeholderRes;
		private int errorRes;
		
		public ImageOptions setPlaceholder(int resId) {
			this.placeholderRes = resId;
			return this;
		}
		
		/** @param resId 出错时的占位图 */
		public ImageOptions setError(int resId) {
			this.errorRes = resId;
			return this;
		}

		/**
		 * A field-by-field copy, so a per-call variant can be changed without touching the shared
		 * defaults.
		 */
		public ImageOptions copy() {
			ImageOptions o = new ImageOptions();
			o.placeholderRes = this.placeholderRes;
			o.errorRes = this.errorRes;
			return o;
		}
	}
	
	public void setDefaultOptions(ImageOptions defaultOptions) {
		this.defaultOptions = defaultOptions;
	}

    public void load(Context context, ImageView iv, String imgUrl, ImageView.ScaleType scaleType, boolean bitmapTransition, com.bumptech.glide.request.RequestListener requestListener) {
        // Goes through the deprecated forwarder with the thumbnail on, default options and caching
        // enabled.
        loadInternal(context, iv, imgUrl, 0, null, true, true, true, scaleType, 0, 0, true, bitmapTransition, requestListener);
    }
}
