/*
 * Converts an Android bitmap into the one-byte-per-pixel grayscale array that ZXing's
 * LuminanceSource works from. The constructor does the whole conversion once and stores the
 * result. getMatrix and getRow then only hand out that stored array or copies of its rows.
 */
package basic.common.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 *   位图
 * 
 */
public class BitmapLuminanceSource extends LuminanceSource {

	private final byte[] luminance;

	public BitmapLuminanceSource(Bitmap bitmap) {

		super(bitmap.getWidth(), bitmap.getHeight());
		
		// 首先，要取得该图片的像素数组内容  

		int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
		
		this.luminance = new byte[bitmap.getWidth() * bitmap.getHeight()];

		bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());
		
		// 将int转成黑白灰度图象
		
		for (int y = 0; y < getHeight(); y++) {
			
			int offset = y * getWidth();
			
			for (int x = 0; x < getWidth(); x++) {
				
				int pixel = data[offset + x];
				
				int red = ((pixel >> 16) & 0xFF);
				
				int green = ((pixel >> 8) & 0xFF);
				
				int blue = (pixel & 0xFF);
				
				// Pixels whose three channels are equal are already gray and keep that value.
				// Other pixels get (R + 2G + B) / 4: R=100, G=200, B=40 gives 540 >> 2 = 135. The
				// byte cast keeps the low 8 bits, so 200 is stored as -56.
				if (red == green && green == blue) {
					
					luminance[offset + x] = (byte) red;
					
				} else {
					
					luminance[offset + x] = (byte) ((red + green + green + blue) >> 2);
				}
			}
		}
	}
	
	@Override
	public byte[] getMatrix() {
		
		return luminance;
	}
	
	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}

		int width = getWidth();
		
		// A caller's buffer is reused when it holds at least one row; otherwise a new row is
		// allocated.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(luminance, y * width, row, 0, width);
		return row;
	}
}
