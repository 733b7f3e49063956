package basic.common.base;

import io.reactivex.disposables.Disposable;

/**
 * The screen side of a request: BaseCallback shows and dismisses its loading state, and the
 * screen keeps the subscription so it ends with the screen.
 */
public interface BaseView {

    void showLoading();

    void dismissLoading();

    /**
     * The request's subscription, kept so that it is disposed when the screen ends.
     */
    void composite(Disposable disposable);
}
