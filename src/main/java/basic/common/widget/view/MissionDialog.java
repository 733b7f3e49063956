package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;

import com.lanterel.hifun.R;

/**
 * The task centre's pop-up, which MissionFragment closes when its tab is hidden. Nothing in the
 * app opens one, so it brings no content of its own.
 */
public class MissionDialog extends Dialog {

    public MissionDialog(Context context) {
        // Only the shared transparent frame style; it has no layout.
        super(context, R.style.transparentFrameWindowStyle);
    }
}
