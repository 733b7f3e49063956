/*
 * Renders text as a QR code bitmap. ZXing's QRCodeWriter builds a BitMatrix, and each set module
 * becomes the dark colour and each unset one the light colour in an ARGB_8888 bitmap of the
 * requested size. createQrBitmap supplies default hints and colours, then delegates. Null is
 * returned for empty content, a negative size or an encoding failure.
 */
package basic.common.qrcode;

import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码编码类
 */
public class QrCodeEncoder {

	/**
	 * 生成二维码的位图
	 * @param content 二维码的内容
	 * @param widthPhoto 二维码的bitmap宽
	 * @param heightPhoto 二维码的bitmap高
	 */
	@Nullable
	public static Bitmap createQrBitmap(String content, int widthPhoto, int heightPhoto){
		// The defaults are UTF-8, error correction level H, a margin of 2 modules, and opaque
		// black on opaque white.
		return createQrBitmapWithHints(content, widthPhoto, heightPhoto, "UTF-8", "H", "2",
				0xFF000000, 0xFFFFFFFF);
	}
	
	/**
	 * 生成二维码的位图
	 * @param content 二维码的内容
	 * @param widthPhoto 二维码的bitmap宽
	 * @param heightPhoto 二维码的bitmap高
	 * @param CHARACTER_SET 字符集
	 * @param ERROR_CORRECTION 容错率
	 * @param MARGIN 边界
	 * @param black 深色色值
	 * @param white 浅色色值
	 */
	@Nullable
	public static Bitmap createQrBitmapWithHints(String content,
			int widthPhoto, int heightPhoto, @Nullable String CHARACTER_SET,
			@Nullable String ERROR_CORRECTION, @Nullable String MARGIN, @ColorInt int black, @ColorInt int white) {
		if(TextUtils.isEmpty(content)){
			return null;
		}
		
		// Only negative sizes are rejected here; a width or height of zero reaches the writer.
		if(widthPhoto < 0 || heightPhoto < 0){
			return null;
		}
		
		try {
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			//设置字符集编码类型
			if(!TextUtils.isEmpty(CHARACTER_SET)){
				hst.put(EncodeHintType.CHARACTER_SET, CHARACTER_SET);
			}
			// A hint is added only when its string is non-empty, so the writer uses its own
			// default for any that are left out.
			if(!TextUtils.isEmpty(ERROR_CORRECTION)){
				hst.put(EncodeHintType.ERROR_CORRECTION, ERROR_CORRECTION);
			}
			if(!TextUtils.isEmpty(MARGIN)){
				hst.put(EncodeHintType.MARGIN, MARGIN);
			}
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPhoto, heightPhoto, hst);
			
			// Pixels are laid out row-major at index y * width + x. With width 300, pixel (5, 2)
			// is at index 605.
			int[] pixels = new int[widthPhoto * heightPhoto];
            for (int y = 0; y < heightPhoto; y++) {
                for (int x = 0; x < widthPhoto; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPhoto + x] = black;
                    } else {
                        pixels[y * widthPhoto + x] = white;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPhoto, heightPhoto, Bitmap.Config.ARGB_8888);
            // The stride equals widthPhoto to match the row-major layout of pixels.
            bitmap.setPixels(pixels, 0, widthPhoto, 0, 0, widthPhoto, heightPhoto);
            return bitmap;

		} catch (WriterException e) {
			// An encoding failure is only printed, and the method falls through to return null.
			e.printStackTrace();
		}
		return null;
	}
		
}
