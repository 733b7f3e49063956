package basic.common.base;

import android.util.Log;

/**
 * BaseCallback of the ad list, which AdManager loads in the background: a failure is only
 * logged, never shown to the user.
 */
public abstract class AdListCallback<T> extends BaseCallback<T> {

    public AdListCallback(BaseView view) {
        super(view);
    }

    @Override
    protected void showError(Throwable e) {
        // Replaces the toast of BaseCallback: the failure is only logged, as a warning.
        Log.w("AdListCallback", "ad list failed: " + e);
    }
}
