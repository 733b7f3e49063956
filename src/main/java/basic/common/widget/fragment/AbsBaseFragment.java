package basic.common.widget.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import basic.common.controller.DialogUtils;
import basic.common.log.Logger;
import basic.common.util.StringUtils;
import basic.common.widget.view.LXProgressDialog;

import com.lanterel.hifun.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment counterpart of AbsBaseFragmentActivity: it inflates getLayoutId() into rootView, then
 * calls initView, initData and onViewsReady; releaseResources runs when the view is destroyed.
 * It also holds a wait dialog and toasts.
 */
public abstract class AbsBaseFragment extends Fragment {

    protected FragmentActivity activity;
    protected EventBus eventBus = EventBus.getDefault();
    protected View rootView;
    private LXProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach and never cleared here. It is null before onAttach, so showWaitDialog and
        // showToast must not run before then.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the container itself; the container only supplies layout params.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The order matters: views are found first, then data fills them, and only then
        // onViewsReady runs.
        initView(rootView);
        initData(savedInstanceState);
        onViewsReady();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismissed before releaseResources, while the window the dialog belongs to still exists.
        dismissProgressDialog();
        releaseResources();
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Runs once the views are set up, e.g. to register on the EventBus.
     */
    protected void onViewsReady() {
    }

    /**
     * Runs when the view is destroyed, e.g. to unregister from the EventBus.
     */
    protected void releaseResources() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
    }

    public void showWaitDialog() {
        // Built once and reused; the message is set again on every show.
        if (progressDialog == null) {
            progressDialog = new LXProgressDialog(activity, null, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(getString(R.string.wait));
        DialogUtils.show(progressDialog);
    }

    public void dismissProgressDialog() {
        DialogUtils.dismissSafely(progressDialog);
    }

    public void showToast(String msg) {
        // Messages that StringUtils counts as empty are dropped without a toast.
        if (StringUtils.isNotEmpty(msg)) {
            Logger.showToast(activity, msg);
        }
    }
}
