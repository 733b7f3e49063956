/*
 * Supplies the pages of a swipeable image viewer. Each page inflates a zoomable PhotoView for one
 * MediaResource, uses the cover image in place of a video file, prefers a locally cached copy when
 * the cache reports it readable, and loads it through ImageLoader2. Pages are kept by position in
 * photoViews, so callers can reach them through getPhotoView and tryTransformIn.
 * setTransformParams arms an opening transition that the next non-GIF page created takes over.
 * Failed loads retry first with a thumbnail and then with the cover path, each retry posted
 * through a Handler.
 */
package com.lanterel.hifun.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import basic.common.model.MediaResource;
import basic.common.util.DisplayUtils;
import basic.common.util.ImageLoader2;
import basic.common.util.ImageScaleUtil;
import basic.common.util.ImageUrlUtil;
import basic.common.util.OriginalPicCache;
import basic.common.util.StringUtils;
import basic.common.widget.view.SmoothImageView;
import basic.common.widget.view.previewphoto.callback.PreviewCallbacks;
import basic.common.widget.view.previewphoto.view.PhotoView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片分页查看适配器
 * 
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;

	private List<MediaResource> resources = new ArrayList<MediaResource>();
	
	/**
	 * Page views keyed by position; createPage adds entries, and getPhotoView and tryTransformIn
	 * read them.
	 */
	private HashMap<Integer,PhotoView> photoViews  = new HashMap<Integer, PhotoView>();
	
	/**
	 * 是否执行过渡动画
	 */
	private boolean pendingTransform = false;

	/**
	 * 过渡动画坐标、大小
	 */
	private int originLeft, originTop, originWidth, originHeight, originRadius;

	/**
	 * 过渡动画的图片URL
	 */
	private String transformUrl = "";

	/**
	 * 过渡动画的图片位置索引
	 */
	private int transformPosition;

	private PreviewCallbacks.ViewTapListener viewTapListener;
	
	/**
	 * Bound to the looper of the thread that builds the adapter, and used to post load retries
	 * from inside loader callbacks.
	 */
	private Handler mainHandler = new Handler();
	
	protected OnItemTapListener tapListener;
	

	protected OnItemLongClickListener longClickListener;

	/**
	 * Cache of original pictures that createPage asks, per URL, for a local path and whether that
	 * path is readable.
	 */
	private OriginalPicCache fileManager;
	
	 
	private SmoothImageView.OnTransformListener transformListener;
	
	/**
	 * A null imgList keeps the empty list so getCount returns 0; otherwise the given list is used
	 * directly as the page source.
	 */
	public ImagePagerAdapter(Context context, List<MediaResource> imgList) {
		this.context = context;
		fileManager = OriginalPicCache.getInstance();
		fileManager.init(context);
		screenWidth = DisplayUtils.getScreenWidth(context);
		screenHeight = DisplayUtils.getScreenHeight(context);
		if (imgList != null){
			resources = imgList;
		}
	}
	
	public void setTapListener(OnItemTapListener listener) {
		tapListener = listener;
	}
	
	public void setLongClickListener(OnItemLongClickListener listener) {
		longClickListener = listener;
	}
	
	/**
	 * Arms the transition for the next non-GIF page createPage builds; PhotoView receives the
	 * values in width, height, left, top, radius order, not this parameter order.
	 */
	public void setTransformParams(int originLeft, int originTop, int originWidth, int originHeight, int originRadius) {
		this.pendingTransform = true;

		this.originLeft = originLeft;
		this.originTop = originTop;
		this.originWidth = originWidth;
		this.originHeight = originHeight;
		this.originRadius = originRadius;
	}

	@Override
	public int getCount() {
		return resources.size();
	}
	

	public PhotoView getPhotoView(int pos){
		return photoViews.get(pos);
	}
	
	public void setViewTapListener(PreviewCallbacks.ViewTapListener viewTapListener) {
		this.viewTapListener = viewTapListener;
	}
	
	public void setTransformListener(SmoothImageView.OnTransformListener transformListener) {
		this.transformListener = transformListener;
	}

	/**
	 * Replays the entry transition only if the URL equals the local path recorded when a page took
	 * over the transform, and that page is still in photoViews. Because transformUrl starts empty,
	 * this returns false until some page has taken over the transform.
	 */
	public boolean tryTransformIn(String transformUrlIn) {
		if (TextUtils.isEmpty(transformUrlIn) || !transformUrlIn.equals(transformUrl)) {
			return false;
		}

		PhotoView photoView = getPhotoView(transformPosition);
		if (photoView == null) {
			return false;
		}
		photoView.setTransformParams(originWidth, originHeight, originLeft, originTop, originRadius);
		photoView.setOnTransformListener(transformListener);
		photoView.playTransformIn();

		return true;
	}

	/**
	 * Screen size from DisplayUtils, filled in the constructor.
	 */
	private float screenWidth;
	private float screenHeight;
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}
	
	/**
	 * Builds one page, adds it to the container and returns it; the returned view is the object
	 * that isViewFromObject later compares.
	 */
	public View createPage (final ViewGroup container, final int position) {
		View parentView = View.inflate(context, R.layout.item_image_gallery, null);

		final PhotoView photoView = (PhotoView) parentView.findViewById(R.id.iv_video);
		final ImageView videoIcon = (ImageView) parentView.findViewById(R.id.video_icon);

		// 设置点击事件
		photoView.setOnPhotoTapListener(new PreviewCallbacks.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (tapListener != null) {
					tapListener.onItemTap(view, position);
				}
			}
		});

		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (longClickListener != null) {
					return longClickListener.onItemLongClick(v, position);
				}
				return false;
			}
		});

		final MediaResource resource = resources.get(position);

		String url = resource.getFilePath();
		//视频的话 显示视频的图片
		if (resource.getFileType() == 5){//视频
			url = resource.getFileImagePath();
		}

		// Tells loadImage whether a cover path exists to fall back to; it is computed for every
		// file type, not only videos.
		boolean hasOriginalImage = !TextUtils.isEmpty(resource.getFileImagePath());
		fileManager.check(url);

		boolean isGif = resource.getFileType() == 2;
		// The cached path is used only when the cache has a non-empty path and reports it
		// readable; otherwise the remote URL is loaded.
		String localPath = !TextUtils.isEmpty(fileManager.getPath(url)) && fileManager.isRead(url) ? fileManager.getPath(url) : url;
		
		if (resource.getFileType() == 5){//视频
			videoIcon.setVisibility(View.VISIBLE);
		}else {
			videoIcon.setVisibility(View.GONE);
		}
		
		photoView.setOnViewTapListener(viewTapListener);
		
		photoView.setTargetImgUrl(localPath);
		
		photoViews.put(position, photoView);

		photoView.setZoomable(true);
		String sizeStr = resource.getImageSize();
		
		// imageSize is a "width,height" string, so "800,600" gives width 800 and height 600; a
		// missing size is treated as "0,0".
		if (StringUtils.isEmpty(sizeStr)){
			sizeStr = "0,0";
		}
		int width = Integer.parseInt(sizeStr.split(",")[0]);
		int height = Integer.parseInt(sizeStr.split(",")[1]);
		// With unknown dimensions the page uses CENTER_INSIDE, and a video cover gets a square
		// real size one screen width on each side.
		if (width == 0 || height == 0){
			photoView.setScaleType(ScaleType.CENTER_INSIDE);
			if (resource.getFileType() == 5) {//视频
				photoView.setRealWidth(DisplayUtils.getScreenWidth(context));
				photoView.setRealHeight(DisplayUtils.getScreenWidth(context));
			}
		}else{
			// A positive flag from ImageScaleUtil selects CENTER_INSIDE and anything else
			// FIT_CENTER; loadImage may change this again once the image is decoded.
			int orientationFlag = ImageScaleUtil.getOrientationFlag(context, width, height);
			if (orientationFlag > 0){
				photoView.setScaleType(ScaleType.CENTER_INSIDE);
			}else{
				photoView.setScaleType(ScaleType.FIT_CENTER);
			}
		}
		
		boolean zoomEnabled = true;
		// Placeholder shown until one of the loads below replaces it.
		photoView.setImageResource(R.drawable.app_default_search_logo);
		if (isGif){
			// GIFs get an extra load whose callback takes the real size from the decoded
			// GifDrawable and marks the view as a GIF; returning false lets the loader still set
			// the drawable on the view.
			ImageLoader2.getInstance().load(context, photoView, localPath,
				  new RequestListener<Object>() {
					@Override
					public boolean onResourceReady(Object resource, Object model, Target target,
						  DataSource dataSource, boolean isFirstResource) {
						photoView.setBackgroundResource(0);
						if (resource instanceof GifDrawable){
							GifDrawable drawable = (GifDrawable)resource;
							photoView.setScaleType(ScaleType.CENTER_INSIDE);
							int width = drawable.getIntrinsicWidth();
							int height = drawable.getIntrinsicHeight();
							photoView.setRealWidth(width);
							photoView.setRealHeight(height);
							photoView.setGif(true);
							photoView.requestLayout();
						}
						return false;
					}

					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
						  boolean isFirstResource) {
						return false;
					}

				  });
		} else {
			// The first non-GIF page built after setTransformParams takes over the pending
			// transform and clears the flag, recording its position and URL; GIF pages leave the
			// flag set.
			if (pendingTransform) {
				pendingTransform = false;
				transformPosition = position;
				transformUrl = localPath;
				photoView.setTransformParams(originWidth, originHeight, originLeft, originTop, originRadius);
				// The wrapper reads transformListener when the callback fires, so a listener set
				// after the page was built still receives it.
				photoView.setOnTransformListener(new SmoothImageView.OnTransformListener() {
					@Override
					public void onTransform(int stateIn) {
						if (transformListener != null) {
							transformListener.onTransform(stateIn);
						}
					}
				});
				photoView.startTransform();
			}
		}
		
		// Every page, GIF or not, starts here as an original load (isOriginal true), which is what
		// starts the fallback chain on failure.
		loadImage(resource,localPath, photoView, true, hasOriginalImage, zoomEnabled);
		
		container.addView(parentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return parentView;
	}
	
	/**
	 * On failure this retries in order: the original URL, then the small thumbnail of the same
	 * URL, then the resolved cover path if hasOriginalImage is set, and finally it stops with
	 * FIT_CENTER. Each retry passes isOriginal and zoomEnabled as false, and the cover retry also
	 * clears hasOriginalImage so the chain ends there.
	 */
	private void loadImage(final MediaResource resource,final String url, final PhotoView photoView, final boolean isOriginal, final boolean hasOriginalImage, final boolean zoomEnabled) {
		ImageLoader2.getInstance().load(context, photoView, url,
			  ScaleType.FIT_CENTER, zoomEnabled, new RequestListener<Object>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
					  boolean isFirstResource) {
					if (!isOriginal){//原图和小图同时失败
						if (!hasOriginalImage) {
							photoView.setScaleType(ScaleType.FIT_CENTER);
							return false;
						} else {
							String originalUrl = ImageUrlUtil.resolveUrl(resource.getFileImagePath());
							// Posting runs the retry after the failing request's callback has
							// returned rather than inside it.
							mainHandler.post(new Runnable() {
			                    public void run() {
			                    	loadImage(resource,originalUrl, photoView, false, false, false);
			                    }
			                });
						}
					}else{
						String thumbnailUrl = ImageUrlUtil.toSmallThumbnail(url);
						mainHandler.post(new Runnable() {
		                    public void run() {
		                    	loadImage(resource,thumbnailUrl, photoView, false, hasOriginalImage, false);
		                    }
		                });
					}
					// Returning true marks the failure as handled, so the loader does not apply
					// its own error handling while a retry is queued; the final failure above
					// returns false instead.
					return true;
				}

				@Override
				public boolean onResourceReady(Object resource, Object model, Target target,
					  DataSource dataSource, boolean isFirstResource) {
					try {
						// GIFs skip adaptive sizing and just use FIT_CENTER.
						if (resource instanceof GifDrawable){
							photoView.setScaleType(ScaleType.FIT_CENTER);
							return false;
						}
						int sourceWidth = 0;
						int sourceHeight = 0;
						// A decoded type that is neither BitmapDrawable nor Bitmap leaves the size
						// at 0 by 0 before the scale type is chosen.
						if (resource instanceof BitmapDrawable){
							BitmapDrawable drawable = (BitmapDrawable)resource;
							sourceWidth = drawable.getIntrinsicWidth();
							sourceHeight = drawable.getIntrinsicHeight();
						}else if (resource instanceof Bitmap){
							Bitmap bitmap = (Bitmap)resource;
							sourceWidth = bitmap.getWidth();
							sourceHeight = bitmap.getHeight();
						}
						
						ScaleType scaleType = ImageScaleUtil.applyAdaptiveScaleType(context, photoView, sourceWidth, sourceHeight);
						
						// A CENTER_CROP result sets the go-to-top flag on the view.
						if (scaleType == ScaleType.CENTER_CROP){
							photoView.setGotoTopFlag(true);
						}
					}catch(Exception e){
						// An exception while sizing disables zoom for this page; false is still
						// returned, so the image is displayed.
						photoView.setZoomable(false);
					}
					return false;
				}
				
			});
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view from the container; photoViews still maps this position to it.
		container.removeView((View) object);
	}
	
	/**
	 * Receives taps on a page's photo together with that page's position.
	 */
	public interface OnItemTapListener {
		void onItemTap(View view, int position);
	}

	/**
	 * The listener's result becomes the long-click result; with no listener set, the long click is
	 * not consumed.
	 */
	public interface OnItemLongClickListener {
		boolean onItemLongClick(View view, int position);
	}

}
