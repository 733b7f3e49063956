/*
 * An image view that reports its measured size to an optional OnMeasureListener after every
 * measure pass.
 */
package basic.common.widget.view.selectphoto.view;

import android.content.Context;
import android.util.AttributeSet;

import basic.common.widget.view.CusSizeImageView;

public class MyImageView extends CusSizeImageView{
	private OnMeasureListener listener;

	public void setOnMeasureListener(OnMeasureListener listener){
		this.listener = listener;
	}

	public MyImageView(Context context) {
		super(context);
	}
	
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions, so height is measured under the same
		// constraint as width; the listener then receives the resulting size.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		if (listener!=null) {
			listener.onMeasured(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	public interface OnMeasureListener {
		public void onMeasured(int width, int height);
	}

}
