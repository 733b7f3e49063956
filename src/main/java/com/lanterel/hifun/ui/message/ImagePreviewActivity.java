/*
 * Previews the image whose file path arrives in the "path" extra and lets the user send it back to
 * the caller. loadPreview first reads only the bounds, fits the image to the screen while keeping
 * its aspect ratio, and decodes with a power-of-two sample size. It then scales and rotates the
 * bitmap by its EXIF orientation before showing it. The send button returns the path, plus the
 * checkbox state as "isOri", with RESULT_OK; the back button finishes without setting a result.
 */
package com.lanterel.hifun.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

import java.io.File;
import java.io.IOException;

public class ImagePreviewActivity extends Activity {

    private CheckBox oriCheckBox;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        imagePath = getIntent().getStringExtra("path");
        oriCheckBox = (CheckBox) findViewById(R.id.isOri);
        Topbar mTopbar = (Topbar) findViewById(R.id.topbar);
        mTopbar.setTitle(getString(R.string.chat_image_preview_title));
        mTopbar.setLayerText(getString(R.string.chat_image_preview_send), 4);
        mTopbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                Intent data = new Intent();
                data.putExtra("path", imagePath);
                data.putExtra("isOri", oriCheckBox.isChecked());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onRight2Click(View view) {
            }
        });
        loadPreview();
    }

    private void loadPreview() {
        // An empty path leaves the screen blank instead of finishing.
        if (imagePath.equals("")) {
            return;
        }
        File file = new File(imagePath);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in; no bitmap is
            // allocated.
            BitmapFactory.decodeFile(imagePath, options);
            // Finishes when the dimensions are unreadable.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                this.finish();
                return;
            }
            long fileSize = file.length();
            if (fileSize == 0) {
                // A zero-byte length gives way to an estimate of width times height divided by
                // three, used only for the size label.
                fileSize = (options.outWidth * options.outHeight) / 3;
            }
            int vWidth, vHeight;
            // Landscape images fit the screen width and portrait or square images fit the screen
            // height. For example, 4000x3000 on a 1080-wide screen gives 1080x810.
            if (options.outWidth > options.outHeight) {
                vWidth = getWindowManager().getDefaultDisplay().getWidth();
                vHeight = vWidth * options.outHeight / options.outWidth;
            } else {
                vHeight = getWindowManager().getDefaultDisplay().getHeight();
                vWidth = options.outWidth * vHeight / options.outHeight;
            }
            int scale = 1;
            if (options.outHeight > vHeight || options.outWidth > vWidth) {
                int halfHeight = options.outHeight / 2;
                int halfWidth = options.outWidth / 2;
                // Doubles the scale while both half-dimensions still exceed the target. For
                // 4000x3000 against 1080x810, scale 1 passes (1500 > 810 and 2000 > 1080), and at
                // scale 2 the check 750 > 810 fails, so decoding uses scale 2.
                while (halfHeight / scale > vHeight && halfWidth / scale > vWidth) {
                    scale *= 2;
                }
            }
            oriCheckBox.setText(getString(R.string.chat_image_preview_ori) + "(" + formatFileSize(fileSize) + ")");
            try{
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                // The remaining scale brings the sampled bitmap to the exact target size. In the
                // example, 1080 / 2000 and 810 / 1500 both give 0.54.
                float scaleWidth = ((float) vWidth) / (options.outWidth / scale);
                float scaleHeight = ((float) vHeight) / (options.outHeight / scale);
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                if (bitmap == null) {
                    Toast.makeText(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
                    return;
                }
                ExifInterface exifInterface = new ExifInterface(imagePath);
                int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Only 90, 180 and 270 degree orientations are applied. Every other EXIF value
                // leaves the bitmap unrotated.
                switch (result) {
                    case ExifInterface.ORIENTATION_ROTATE_180: {
                        matrix.postRotate(180f);
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_90: {
                        matrix.postRotate(90f);
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_270: {
                        matrix.postRotate(270f);
                        break;
                    }
                }
                // Scaling and rotation are applied together in one copy, with filtering enabled.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                ((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
            }catch (IOException ex){
                Toast.makeText(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Uses 1024-based units and integer division, so fractions are dropped. For example, 1536
     * bytes gives "1K" and 2,500,000 bytes gives "2M".
     */
    private String formatFileSize(long size) {
        StringBuilder sb = new StringBuilder();
        if (size < 1024) { // <1K
            sb.append(size).append("B");
        } else if (size < 1048576) { // <1M
            sb.append(size / 1024).append("K");
        } else {
            sb.append((size / 1024) / 1024).append("M");
        }
        return sb.toString();
    }

}
