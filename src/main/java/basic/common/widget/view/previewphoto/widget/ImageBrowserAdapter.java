/*
 * Supplies the pages of a ViewPager photo browser. Each page wraps a zoomable PhotoView in a
 * centred RelativeLayout, picks an image URL from the OriginalPicCache state and loads it through
 * ImageLoader2. With more than one image the page count is effectively endless, and positions wrap
 * onto the list by modulo. Each created PhotoView is cached by pager position until its page is
 * destroyed, so callers can reach attached views through getPhotoView. The tap listener is read
 * when a page is built, so setTapListener must come before pages are created.
 */
package basic.common.widget.view.previewphoto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import basic.common.log.Logger;
import basic.common.util.ImageLoader2;
import basic.common.util.ImageScaleUtil;
import basic.common.util.ImageUrlUtil;
import basic.common.util.OriginalPicCache;
import basic.common.widget.view.previewphoto.callback.PreviewCallbacks;
import basic.common.widget.view.previewphoto.view.PhotoView;
import basic.common.widget.view.selectphoto.entity.ImageBean;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageBrowserAdapter extends PagerAdapter {

	Context context;
	private List<ImageBean> images = new ArrayList<ImageBean>();
	private boolean loadFlag = false;
	/**
	 * A null list keeps the empty default, so getCount returns 0 instead of failing.
	 */
	public ImageBrowserAdapter(Context context, List<ImageBean> images ) {
		this.context = context;
		if (images != null){
			this.images = images;
		}
	}

	public int getCount() {
		// Integer.MAX_VALUE with two or more images lets the user swipe without reaching an end;
		// createPageView maps positions back with modulo.
		if (images.size() > 1){
			return Integer.MAX_VALUE;
		}else{
			return images.size();
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are identified by the wrapper RelativeLayout that createPageView returns.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createPageView(container, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Drops the cached PhotoView, so getPhotoView returns null for detached pages.
		photoViews.remove(position);
	}

	private PreviewCallbacks.ViewTapListener tapListener;
	// 按位置缓存的 PhotoView
	private HashMap<Integer, PhotoView> photoViews = new HashMap<Integer, PhotoView>();
	public void setTapListener(PreviewCallbacks.ViewTapListener tapListener) {
		this.tapListener = tapListener;
	}
	public PhotoView getPhotoView(int position) {
		return photoViews.get(position);
	}

	public View createPageView(ViewGroup container, final int position) {
		final PhotoView photoView = new PhotoView(container.getContext());
		photoView.setZoomable(true);
		photoView.setScaleType(ScaleType.CENTER_INSIDE);
		photoView.setOnViewTapListener(tapListener);
		photoViews.put(position, photoView);

		// With three images, pager position 7 gives index 7 % 3 = 1.
		String imgPath = images.get(position % images.size()).getPath();
		String imgUrl ;
		// A non-empty cached path marked read is used directly; a cached path not yet read falls
		// back to the large thumbnail of imgPath; with no cached path, the resolved URL is used.
		if( !TextUtils.isEmpty(OriginalPicCache.getInstance().getPath(imgPath)) && OriginalPicCache.getInstance().isRead(imgPath) ){
			imgUrl = OriginalPicCache.getInstance().getPath(imgPath);
			Logger.debug("test", "使用原图 " + imgUrl );
		}else if( !TextUtils.isEmpty(OriginalPicCache.getInstance().getPath(imgPath)) ){
			imgUrl = ImageUrlUtil.toLargeThumbnail(imgPath);
			Logger.debug("test", "有原图，用_4 " + imgUrl );
		} else {
			imgUrl = ImageUrlUtil.resolveUrl(imgPath);
			Logger.debug("test", "没原图，用_1 " + imgUrl );
		}
		photoView.setTargetImgUrl(imgUrl);
		ImageLoader2.getInstance().load(context, photoView, imgUrl, ImageView.ScaleType.FIT_CENTER, new RequestListener<Object>() {

			@Override
			public boolean onLoadFailed(@Nullable GlideException arg0, Object arg1, Target<Object> target, boolean arg3) {
				// Returning false leaves failure handling to Glide and the target.
				return false;
			}

			@Override
			public boolean onResourceReady(Object obj, Object model, Target<Object> target, DataSource arg3, boolean arg4) {
				try{
					// GIFs keep CENTER_INSIDE and skip the adaptive scale step; PhotoView gets
					// their real size and the gif flag before relayout.
					if (obj instanceof GifDrawable) {
						GifDrawable gd = (GifDrawable) obj;
						photoView.setScaleType(ScaleType.CENTER_INSIDE);
						photoView.setRealWidth(gd.getIntrinsicWidth());
						photoView.setRealHeight(gd.getIntrinsicHeight());
						photoView.setGif(true);
						photoView.requestLayout();
						return false;
					}
					// Other resource types leave both sizes at 0 for applyAdaptiveScaleType.
					int realWidth = 0, realHeight = 0;
					if (obj instanceof BitmapDrawable) {
						BitmapDrawable bd = (BitmapDrawable) obj;
						realWidth = bd.getIntrinsicWidth();
						realHeight = bd.getIntrinsicHeight();
					} else if (obj instanceof Bitmap) {
						Bitmap bitmap = (Bitmap) obj;
						realWidth = bitmap.getWidth();
						realHeight = bitmap.getHeight();
					}
					// 按图片宽高选择缩放方式，裁剪显示时从顶部开始
					ScaleType scaleType = ImageScaleUtil.applyAdaptiveScaleType(context, photoView, realWidth, realHeight);
					if (scaleType == ScaleType.CENTER_CROP)
						photoView.setGotoTopFlag(true);
				}catch (Exception e) {
					// A failure while sizing leaves the image shown but turns zooming off.
					photoView.setZoomable(false);
				}
				// Returning false lets Glide still put the resource into the target.
				return false;
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(params);
		layout.addView(photoView, params);
		// The wrapper, not the PhotoView, is the page object, matching isViewFromObject and
		// destroyItem.
		container.addView(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		return layout;
	}




}
