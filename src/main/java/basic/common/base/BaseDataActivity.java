package basic.common.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * BaseActivity of the screens that load data through Retrofit: it is the BaseView of their
 * BaseCallbacks and ends the running calls when the screen is destroyed.
 */
public abstract class BaseDataActivity extends BaseActivity implements BaseView {

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void composite(Disposable disposable) {
        // Everything added here is disposed in onDestroy.
        disposables.add(disposable);
    }

    /**
     * No loading state by default; a screen that shows one overrides this and dismissLoading.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so the running calls end before the screen goes.
        disposables.dispose();
        super.onDestroy();
    }
}
