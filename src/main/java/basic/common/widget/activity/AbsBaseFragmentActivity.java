/*
 * Base FragmentActivity that runs a fixed setup sequence in onCreate and offers shared helpers for
 * a progress dialog, toasts, analytics page tracking and runtime permissions. onCreate runs
 * onPreCreate before super, may start the launch activity, and pushes itself onto ActivityStack.
 * It then reads the extras, inflates getLayoutId() and passes that view to initContent, then calls
 * initData, onFirstShow(true) and the status bar setup. An exception anywhere in that sequence is
 * logged and shown as a toast instead of ending the app. onDestroy pops the stack entry and
 * dismisses the dialog. Permission results pass through PermissionManager and, if one is set, a
 * one-shot PermissionResultCallback.
 */
package basic.common.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import basic.common.controller.ActivityStack;
import basic.common.controller.DialogUtils;
import basic.common.controller.IPermissionEnum;
import basic.common.controller.PermissionCallback;
import basic.common.controller.PermissionManager;
import basic.common.log.Logger;
import basic.common.util.AppConfigUtil;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXProgressDialog;

import basic.common.util.StatusBarUtil;
import com.lanterel.hifun.R;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsBaseFragmentActivity extends FragmentActivity implements PermissionCallback {
    protected AbsBaseFragmentActivity activity;
    protected EventBus eventBus;
    /**
     * Checked between setup steps in onCreate; when true, the remaining steps are skipped.
     */
    private boolean abortInit = false;
    private LXProgressDialog progressDialog;
    /**
     * One-shot handler for the next permission result, cleared once it is called.
     */
    private PermissionResultCallback permissionCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so no window content or ActivityStack entry exists yet.
        onPreCreate();
        super.onCreate(savedInstanceState);
        launchStartActivityIfNeeded();
        try {
            activity = this;
            eventBus = EventBus.getDefault();
            ActivityStack.getInstance().push(this);
            // The activity is already pushed onto ActivityStack here, so stopping early still
            // leaves the entry for onDestroy to pop.
            if (abortInit) {
                return;
            }
            onReceiveExtras(getIntent().getExtras());
            View view = null;
            // A layout id of 0 or less skips inflation and initContent, but initData and the
            // status bar setup still run.
            if (getLayoutId() > 0) {
                // Inflated with a null parent before setContentView.
                view = LayoutInflater.from(this).inflate(getLayoutId(), null);
                if (abortInit) {
                    return;
                }
                setContentView(view);
                initViews();
                if (abortInit) {
                    return;
                }
                initContent(view);
            }

            initData();
            onFirstShow(true);

            // Light mode is applied first; initStatusBar can be overridden and runs after it.
            StatusBarUtil.setLightMode(activity);
            initStatusBar();
        } catch (Exception e) {
            Logger.error("FATAL_ERROR", "页面走神儿了~");
            e.printStackTrace();
            Logger.showToast(activity, "页面走神儿了~");
        }

    }

    private void launchStartActivityIfNeeded() {
        // Launch state 0 starts the launch activity in a new, cleared task; the current onCreate
        // still continues afterwards.
        if (AppConfigUtil.getInstance().getLaunchState() == 0) {
            Class<?> cls = LXApplication.getInstance().getLaunchActivityClass();
            if (cls == null) {
                Logger.error("test", "启动Act未找到");
                return;
            }
            Intent intent = new Intent(this, cls);
            // CLEAR_TASK takes effect together with NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    protected void initStatusBar() {
        setStatusBarColor();
    }

    protected void setStatusBarColor() {
        // The light status-bar flag exists only from API 23 (M), so older devices get just the
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color), 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected final <T extends View> T getView(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result.
        return (T) findViewById(id);
    }


    private void initViews() {
    }

    protected void onReceiveExtras(Bundle bundle) {
    }

    protected abstract int getLayoutId();

    protected abstract void initContent(View parent);

    public void initData() {
    }

    protected void onFirstShow(boolean isFirstShow) {
    }

    @Override
    protected void onDestroy() {
        // super runs first, then the stack entry is removed, the dialog dismissed and the
        // onDestroyed hook called.
        super.onDestroy();

        //销毁当前页面
        ActivityStack.getInstance().pop(this);
        dismissDialog();
        onDestroyed();
    }

    public void onDestroyed() {
    }

    /**
     * 页面初始化之前的逻辑
     */
    protected void onPreCreate() {

    }

    public void showLoading() {
        // Passes true, so the loading view is made visible. The default setLoadingVisible
        // does nothing.
        setLoadingVisible(true);
    }

    /**
     * 设置全局loading是否可见
     *
     * @param aIsVisible 是否可见
     */
    public void setLoadingVisible(boolean aIsVisible) {
    }

    public void showWaitDialogDefault() {
        showWaitDialog(R.string.wait);
    }

    public void showWaitDialog(int resId) {
        // The single shared dialog is reused, and each call replaces its message.
        getProgressDialog().setMessage(getString(resId));
        DialogUtils.show(getProgressDialog());
    }

    public void hideWaitDialog() {
        DialogUtils.dismissSafely(getProgressDialog());
    }

    public void dismissDialog() {
        // Only a showing dialog is dismissed and dropped; a hidden one is kept for reuse.
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogUtils.dismissQuietly(progressDialog);
            progressDialog = null;
        }
    }

    public LXProgressDialog getProgressDialog() {
        // Created lazily, only once activity is set in onCreate, and returns null before that. It
        // can't be cancelled by touching outside; any other cancel goes to onDialogCancel.
        if (progressDialog == null && activity != null) {
            progressDialog = new LXProgressDialog(activity, null, true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogCancel();
                }
            });
        }
        return progressDialog;
    }

    public void onDialogCancel() {

    }

    public void showToast(String msg) {
        // Only shown when StringUtils.isNotEmpty accepts the message.
        if (StringUtils.isNotEmpty(msg)) {
            Logger.showToast(activity, msg);
        }
    }

    public void showToast(int msgId) {
        showToast(getString(msgId));
    }

    public void onReady() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("AbsBaseFragmentActivity", "AbsBaseFragmentActivity---onResume--->" + getClass().getSimpleName());
        // Analytics page start and end are paired in onResume and onPause, keyed by the class's
        // simple name.
        TCAgent.onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("AbsBaseFragmentActivity", "AbsBaseFragmentActivity---onPause--->" + getClass().getSimpleName());
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    @Override
    public void finish() {
        // The dialog is dismissed before finishing; the later call in onDestroy then finds the
        // field null and does nothing.
        dismissDialog();
        super.finish();
    }

    /**
     * Empty default for Intent events, delivered on the main thread whenever this instance is
     * registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {

    }

    // BEGIN: 权限相关方法
    public void requestPermissions(IPermissionEnum.PERMISSION... permissions) {
        // Uses page id 0 when the caller gives none.
        requestPermissions(0, permissions);
    }

    public void requestPermissions(int pageId, IPermissionEnum.PERMISSION... permissions) {
        PermissionManager.requestPermissions(this, null, pageId, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(this, null, requestCode, permissions,
                grantResults);
    }

    protected boolean isPermissionGranted(boolean[] grantResults) {
        return PermissionManager.allGranted(grantResults);
    }

    @CallSuper
    @Override
    public boolean onPermissionResult(int pageId, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        // A set callback consumes the result, is cleared, and the method returns true; subclasses
        // must call super because of @CallSuper.
        if (permissionCallback != null) {
            permissionCallback.onPermissionResult(pageId, permissions, grantResults);
            permissionCallback = null;
            return true;
        }

        return false;
    }

    public void setPermissionCallback(PermissionResultCallback callback) {
        permissionCallback = callback;
    }
    // END: 权限相关方法

    public interface PermissionResultCallback {
        /**
         * 权限回调
         *
         * @param pageId           回调标识
         * @param permissions      具体是哪些权限
         * @param grantResultArray 授权结果
         * @return 是否拦截次结果
         */
        boolean onPermissionResult(int pageId, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResultArray);
    }

}
