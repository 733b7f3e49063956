/*
 * Picks ImageView scale types from an image's pixel size relative to the screen. Very elongated
 * images get CENTER_CROP, tiny ones CENTER_INSIDE, and all others FIT_CENTER. Screen sizes come
 * from DisplayUtils, and very large images also switch the view's hardware acceleration off first.
 * Also computes a measure ratio for sizing and tests whether a path is a local file.
 */
package basic.common.util;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class ImageScaleUtil {

  /** 根据宽高 判断imageView 的缩放类型
   * @param imageWidthInPixel    图片本身的宽度 （像素）
   * @param imageHeightInPixel   图片本身的高度 （像素）
   */
  public static  ImageView.ScaleType applyScaleType(Context context, ImageView imageView, int imageWidthInPixel, int imageHeightInPixel) {
    ImageView.ScaleType defaultScaleType = chooseScaleType(context, imageWidthInPixel, imageHeightInPixel);
    imageView.setScaleType(defaultScaleType);
    return defaultScaleType;
  }
  /**
   * 根据图片宽高 计算合适的缩放类型
   */
  public static  ImageView.ScaleType chooseScaleType(Context context, int imageWidthInPixel, int imageHeightInPixel) {
    int singleFlag = getOrientationFlag(context, imageWidthInPixel, imageHeightInPixel);
    ImageView.ScaleType scaleType;

    if (singleFlag > 0) {
      scaleType =  ImageView.ScaleType.CENTER_CROP;
    } else if (isSmallImage(context, imageWidthInPixel, imageHeightInPixel) > 0) {
      scaleType =  ImageView.ScaleType.CENTER_INSIDE;
    } else {
      scaleType =  ImageView.ScaleType.FIT_CENTER;
    }
    return scaleType;
  }

  /**
   * 判断图是长图的标准系数
   */
  private static float maxXishu = 4.0f;

  /**
   * 判断图是否长图 (本身长宽不小于手机屏幕的长宽)
   * @return  0 不是  1 高大于宽  2 宽大于高
   */
  public static int getOrientationFlag(Context context, int imageWidthInPixel, int imageHeightInPixel) {
    float scale = 1;
    return getOrientationFlag(context, imageWidthInPixel, imageHeightInPixel, scale);
  }


  /**
   * Dimensions are first divided by scale. On a 1080×1920 screen, a 400×2500 image has a ratio of
   * 6.25 > 4, a height of 2500 ≥ 2112 and a width of 400 ≥ 270, so the result is 1. The width
   * tests mirror this for 2, and non-positive sizes or a null context give 0.
   */
  public static int getOrientationFlag(Context context, int imageWidthInPixel, int imageHeightInPixel, float scale) {
    if (context == null || imageWidthInPixel <= 0 || imageHeightInPixel <= 0)
      return 0;

    int thumbWidth = (int) (imageWidthInPixel / scale);
    int thumbHeight = (int) (imageHeightInPixel / scale);
    int screenWidth = DisplayUtils.getScreenWidth(context);
    int screenHeight = DisplayUtils.getScreenHeight(context);
    if ((float) thumbHeight / thumbWidth > maxXishu
      && thumbHeight >= screenHeight * 1.1
      && thumbWidth >= screenWidth / 4) {
      return 1;
    } else if ((float) thumbWidth / thumbHeight > maxXishu
      && thumbWidth >= screenWidth * 1.1
      && thumbHeight >= screenHeight / 4) {
      return 2;
    } else {
      return 0;
    }
  }

  /** 判断图是否极小图 (本身长宽小于手机屏幕的1/4) */
  public static int isSmallImage(Context context, int imageWidthInPixel, int imageHeightInPixel) {
    if (context == null || imageWidthInPixel <= 0 || imageHeightInPixel <= 0)
      return 0;

    int screenWidth = DisplayUtils.getScreenWidth(context);
    int screenHeight = DisplayUtils.getScreenHeight(context);
    // Both sides must be below a quarter of the screen; on 1080×1920, a 200×400 image counts as
    // small because it is under 270 and 480.
    if (imageWidthInPixel < screenWidth / 4 && imageHeightInPixel < screenHeight / 4) {
      return 1;
    } else {
      return 0;
    }
  }
  /**
   * 超大图（宽或高不小于4096）关闭硬件加速，并设置缩放类型
   */
  public static  ImageView.ScaleType applyAdaptiveScaleType(Context context, ImageView v, int imageWidthInPixel, int imageHeightInPixel) {

    // Smaller images get hardware acceleration switched back on, so a view reused after a very
    // large image has it restored.
    if(imageWidthInPixel >= 4096 || imageHeightInPixel >= 4096) {
      DeviceUtils.setHardwareAccelerated(v, false);
    } else {
      DeviceUtils.setHardwareAccelerated(v, true);
    }

    return applyScaleType(context, v, imageWidthInPixel, imageHeightInPixel);
  }

  /**
   * 获得图片放大缩小的 比例
   */
  public static float calcMeasureRatio(Context context, int widthMeasureSpec, int heightMeasureSpec, int oWidth, int oHeight){
    return calcMeasureRatio(widthMeasureSpec, heightMeasureSpec, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context), oWidth, oHeight);
  }

  /**
   * 获得图片放大缩小的 比例
   */
  public static float calcMeasureRatio(int widthMeasureSpec, int heightMeasureSpec, int screenWidth, int screenHeight, int oWidth, int oHeight){
    if(oWidth == 0 || oHeight == 0) {
      return 1.0f;
    }


    float sWidth;
    float sHeight;

    // When a measure spec is not UNSPECIFIED, its size replaces the screen dimension, both for the
    // scale and for the half-size test below. Both branches compute the scale the same way.
    if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
      screenWidth = View.MeasureSpec.getSize(widthMeasureSpec);
      sWidth = screenWidth * 1.0f / oWidth;
    } else {
      sWidth = screenWidth * 1.0f / oWidth;
    }

    if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
      screenHeight = View.MeasureSpec.getSize(heightMeasureSpec);
      sHeight = screenHeight * 1.0f / oHeight;
    } else {
      sHeight = screenHeight * 1.0f / oHeight;
    }

    // If the image exceeds half of either available dimension, the smaller ratio is returned so it
    // fits. For example, 800×600 in 1080×1920 gives min(3.2, 1.35) = 1.35. Otherwise a fixed 1.8
    // is returned, and zero sizes give 1.0.
    if(oWidth/(float)screenWidth > 0.5f
      || oHeight/(float)screenHeight > 0.5f) {
      return Math.min(sHeight, sWidth);
    }


    return 1.8f;
  }

  /** 判断文件是否为本地文件 */
  public static boolean isLocalFile(String path) {
    if(StringUtils.isEmpty(path)) return false;

    boolean isDefault = path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    return new File(path).exists() || isDefault || path.startsWith("file://");
  }
}
