package basic.common.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text box of LXDialog; its background colour comes from the layout.
 */
public class CusBgColorEditText extends EditText {

    public CusBgColorEditText(Context context) {
        super(context);
    }

    /**
     * Layout inflation needs this two-argument constructor.
     */
    public CusBgColorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
