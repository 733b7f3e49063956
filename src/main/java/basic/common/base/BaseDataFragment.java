package basic.common.base;

import android.support.v4.app.Fragment;

import com.tendcloud.tenddata.TCAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment that loads data through Retrofit: the BaseView of its BaseCallbacks, ending the running
 * calls when the fragment is destroyed, and reported to the analytics under its title (a null
 * title is not reported).
 */
public abstract class BaseDataFragment extends Fragment implements BaseView {

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void composite(Disposable disposable) {
        // Everything added here is disposed in onDestroy.
        disposables.add(disposable);
    }

    /**
     * No loading state by default; a fragment that shows one overrides this and dismissLoading.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null title reports nothing. onPause checks the same, so start and end come in pairs.
        // The activity is the analytics context.
        if (getCustomTitle() != null) {
            TCAgent.onPageStart(getActivity(), getCustomTitle());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getCustomTitle() != null) {
            TCAgent.onPageEnd(getActivity(), getCustomTitle());
        }
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy, so the running calls end before the fragment goes.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * The page name the analytics report for this fragment, or null for none.
     */
    protected abstract String getCustomTitle();
}
