/*
 * Writes bitmaps as JPEG files to a per-account temp image folder and can also register them with
 * the media gallery; also recycles bitmaps and snapshots a view into a new bitmap.
 */
package basic.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import basic.common.widget.application.LXApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

  /**
   * Returns the saved file's path, or "" when the bitmap is null, the folder or file can't be
   * created, compression reports failure, or an IOException occurs.
   */
  public static String saveTempBitmap(Context context, Bitmap bmp, boolean insertImage) {
    if (bmp == null)
      return "";

    String path = StorageUtil.BASE_DIR + "/"+ LXApplication.getInstance().getAccountId() + "/kaixin/tempImg";
    File appDir = new File(path);
    if (!appDir.exists() && !appDir.mkdirs()) {
      return "";
    }

    // Names come from the current time in milliseconds, so two saves within one millisecond write
    // to the same file.
    String fileName = System.currentTimeMillis() + ".jpg";
    File file = new File(appDir, fileName);
    try {
      if(!file.exists() && !file.createNewFile()) return "";

      FileOutputStream fos = new FileOutputStream(file);
      // JPEG quality is 60 of 100; the compress result is checked only after the stream is closed.
      boolean success = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
      fos.flush();
      fos.close();

      // On request the file is also inserted into MediaStore, and a media-scanner broadcast is
      // sent for it.
      if (insertImage) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);

        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(intent);
      }

      return success ? file.getPath() : "";
    } catch (IOException e) {
      e.printStackTrace();
    }

    return "";
  }

  public static void recycleBitmap(Bitmap bitmap) {
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }

  public static Bitmap captureView(View v) {
    v.setDrawingCacheEnabled(true);
    Bitmap cache = v.getDrawingCache();
    // The cache is copied before it is disabled and destroyed, so the returned bitmap outlives it;
    // null when the view produced no cache.
    Bitmap bmp = cache != null ? Bitmap.createBitmap(cache) : null;
    v.setDrawingCacheEnabled(false);
    v.destroyDrawingCache();

    if(bmp != null) {
      return bmp;
    }

    return null;
  }
}
