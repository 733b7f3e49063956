package basic.common.base;

import basic.common.network.util.NetworkErrors;
import basic.common.util.ToastUtil;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one Retrofit call for a screen: the view shows its loading state while the call
 * runs, every reply goes to onSuccess as it came (the callers read its code themselves), and a
 * failure is shown as a toast.
 * <p>
 * The view is private on purpose: the subclasses are anonymous classes inside presenters and
 * screens whose own field "view" must stay visible to them.
 */
public abstract class BaseCallback<T> extends DisposableObserver<T> {

    private final BaseView view;

    public BaseCallback(BaseView view) {
        this.view = view;
    }

    @Override
    protected void onStart() {
        // Runs on subscribing, before any reply.
        view.showLoading();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The Rx contract delivers onError or onComplete, never both, so the loading state is
        // dismissed once.
        view.dismissLoading();
        showError(e);
    }

    @Override
    public void onComplete() {
        view.dismissLoading();
    }

    public abstract void onSuccess(T t);

    /**
     * Tells the user of the failure.
     */
    protected void showError(Throwable e) {
        // NetworkErrors turns the failure into the text of the toast.
        ToastUtil.show(NetworkErrors.getErrorMessage(e));
    }
}
