/*
 * Displays the current image cropped to a circle. Each setImage override turns the new image into
 * a Bitmap, then initShader wraps it in a clamped BitmapShader with an anti-aliased Paint. onDraw
 * scales that shader to the view's shorter side and paints a circle centred in the view, with a
 * radius of half that side. The bitmap, shader and paint fields are shared state, so every setter
 * must assign bitmap before calling initShader.
 */
package basic.common.TIM.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {

    /**
     * ARGB_8888 keeps an alpha channel, so drawables rendered by toBitmap keep their transparency.
     */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    private BitmapShader shader;
    private Bitmap bitmap;
    private Paint paint;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so with no bitmap or shader the view draws nothing at all,
        // not even ImageView's normal image.
        if (bitmap == null || shader == null) {
            return;
        }
        if (bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
            return;
        }
        // The matrix is recomputed on every draw, so size changes after layout are picked up; e.g.
        // a 200x100 view gives a circle of radius 50 centred at (100, 50).
        updateShaderMatrix();
        paint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth() / 2f, getHeight() / 2f), paint);
    }

    /**
     * If bitmap is null it returns early, leaving any earlier shader and paint in place; onDraw
     * still skips drawing because it checks bitmap first.
     */
    private void initShader() {
        if (bitmap == null) {
            return;
        }
        // CLAMP stretches edge pixels past the bitmap, so any part of the circle beyond the scaled
        // image shows edge colour rather than a tiled copy.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        initShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        initShader();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        // getDrawable is read after super has loaded the resource, so the bitmap matches the new
        // image.
        bitmap = toBitmap(getDrawable());
        initShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null uri clears the bitmap, so onDraw draws nothing.
        bitmap = uri != null ? toBitmap(getDrawable()) : null;
        initShader();
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly, while other drawables are rendered onto
     * a newly created bitmap; any failure while doing so yields null.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // A ColorDrawable reports no intrinsic size, so a 2x2 bitmap is used; its single
            // colour scales up without visible change.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
            } else {
                // Drawables without an intrinsic size make createBitmap throw, and the catch turns
                // that into a null bitmap.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void updateShaderMatrix() {
        if (bitmap == null) {
            return;
        }
        int size = Math.min(getWidth(), getHeight());
        if (size == 0) {
            return;
        }

        // The scale comes from the bitmap width: a 400x400 bitmap in a 100-pixel view gets 0.25.
        // When the bitmap already matches, the previous local matrix stays.
        if (size != bitmap.getWidth() || size != bitmap.getHeight()) {
            Matrix shaderMatrix = new Matrix();
            float scale = (float) size / bitmap.getWidth();
            shaderMatrix.setScale(scale, scale);
            shader.setLocalMatrix(shaderMatrix);
        }
    }
}
