package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the image views that set their own measured size (see selectphoto.view.MyImageView).
 */
public class CusSizeImageView extends ImageView {

    /**
     * It adds no behaviour of its own; these constructors let subclasses be built in code or from
     * XML with or without a style.
     */
    public CusSizeImageView(Context context) {
        super(context);
    }

    public CusSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusSizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
