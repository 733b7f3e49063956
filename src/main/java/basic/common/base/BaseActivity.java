package basic.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import basic.common.controller.ActivityStack;

import com.tendcloud.tenddata.TCAgent;

/**
 * Base of the screens that build their own content (the launch screen, the H5 pages): it keeps
 * the screen in the ActivityStack and reports it to the analytics under its title. It has no
 * restart guard, so the launch screen can stand on it.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Activity ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // Pushed here and popped in onDestroy, so the stack holds only screens not yet destroyed.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause checks the same flag, so page start and page end always come in pairs.
        if (!hasFragment()) {
            TCAgent.onPageStart(this, getCustomTitle());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!hasFragment()) {
            TCAgent.onPageEnd(this, getCustomTitle());
        }
    }

    @Override
    protected void onDestroy() {
        // Popped before super.onDestroy, while the screen is still whole.
        ActivityStack.getInstance().pop(this);
        super.onDestroy();
    }

    /**
     * The page name the analytics report for this screen.
     */
    protected abstract String getCustomTitle();

    /**
     * True when the screen's fragments report their own pages, so the screen reports none.
     */
    protected abstract boolean hasFragment();
}
