/*
 * Shows one image full screen and closes when the root layout is tapped. onCreate reads the
 * "filename" extra and resolves it through FileUtil.getFilePath. decodeSampledBitmap then loads a
 * downsampled copy rotated by its EXIF orientation. If pixel decoding fails, a toast is shown and
 * the image view keeps what the layout gives it.
 */
package basic.common.TIM.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import basic.common.TIM.FileUtil;

import com.lanterel.hifun.R;

import java.io.IOException;

public class ImageViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The fullscreen flag is set on the window before the content view is inflated.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_view);

        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageViewActivity.this.finish();
            }
        });

        String filename = getIntent().getStringExtra("filename");
        ImageView imageView = (ImageView) findViewById(R.id.image);

        Bitmap bitmap = decodeSampledBitmap(FileUtil.getFilePath(filename));
        // A null result, from a failed decode or an EXIF read error, leaves the ImageView
        // untouched.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, fills only outWidth and
     * outHeight; the second decodes pixels at the chosen inSampleSize.
     */
    private Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        int maxWidth, maxHeight;

        // Fit the image into half of the screen along its longer side
        if (imageWidth > imageHeight) {
            // E.g. a 4000x3000 photo on a 1080-pixel-wide display gives maxWidth 540 and maxHeight
            // 540*3000/4000 = 405.
            maxWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
            maxHeight = maxWidth * imageHeight / imageWidth;
        } else {
            maxHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
            maxWidth = maxHeight * imageWidth / imageHeight;
        }
        int inSampleSize = 1;

        if (imageHeight > maxHeight || imageWidth > maxWidth) {

            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;

            // The sample size doubles while the half-size image divided by it still exceeds both
            // limits. For 4000x3000 with 540x405: 2000>540 and 1500>405 gives 2, 1000 and 750
            // gives 4, then 500>540 fails, so the image decodes at about 1000x750.
            while ((halfHeight / inSampleSize) > maxHeight && (halfWidth / inSampleSize) > maxWidth) {
                inSampleSize *= 2;
            }
        }

        try {
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            Bitmap rotatedBitmap = null;
            Bitmap srcBitmap;
            // The second pass reuses the same options, now with the sample size set and
            // bounds-only mode turned off.
            srcBitmap = BitmapFactory.decodeFile(path, options);
            if (srcBitmap == null) {
                Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                return null;
            }
            // The orientation is read from the file on disk; an IOException here returns null
            // without a toast.
            ExifInterface exif = new ExifInterface(path);
            // Only 90, 180 and 270 degree orientations are corrected; other values, including
            // mirrored ones, are shown as stored.
            switch (exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    break;
            }

            // The matrix is applied while copying, and the filter flag smooths rotated pixels;
            // with no rotation the result may be the source bitmap itself.
            rotatedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                    srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);

            return rotatedBitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
