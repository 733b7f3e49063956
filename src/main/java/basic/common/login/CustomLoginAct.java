/*
 * Base screen for two-field forms with a top bar and one action button. initContent binds the
 * views and lets the subclass configure them in setupViews, then wires the button. When checkInput
 * passes, the button shows a wait dialog and calls requestLogin. The response goes to
 * onLoginResult after the dialog is dismissed, while a network error only shows a toast.
 * Subclasses supply the request, the result handling, the view setup and the input check.
 */
package basic.common.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import basic.common.http.HTTPException;
import basic.common.http.HttpCallback2;
import basic.common.log.Logger;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

public abstract class CustomLoginAct extends AbsBaseFragmentActivity {
    private Button loginButton;
    public LoginEditLayout firstInput;
    public LoginEditLayout secondInput;
    public Topbar topbar;
    public View rootView;

    @Override
    protected int getLayoutId() {
        return R.layout.cus_act_login;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initContent(View contentView) {
        this.rootView = contentView;
        // Fields are bound before setupViews runs, so subclasses can use firstInput, secondInput
        // and topbar there.
        this.loginButton = (Button) getView(R.id.btn_goon);
        this.firstInput = (LoginEditLayout) getView(R.id.cvEditLayout_1);
        this.secondInput = (LoginEditLayout) getView(R.id.cvEditLayout_2);
        this.topbar = (Topbar) getView(R.id.topbar);
        initViews();
        setupViews();
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check opens no dialog; subclasses report the reason themselves.
                if (CustomLoginAct.this.checkInput()) {
                    CustomLoginAct.this.showWaitDialogDefault();
                    CustomLoginAct.this.requestLogin(new HttpCallback2() {
                        @Override
                        public void onComplete(Object object, String result) {
                            CustomLoginAct.this.dismissDialog();
                            CustomLoginAct.this.onLoginResult(result);
                        }

                        @Override
                        public void onError(Object object, HTTPException exception) {
                            CustomLoginAct.this.dismissDialog();
                            // No result callback runs on error, so subclasses only ever see server
                            // responses.
                            Logger.toastNetError(CustomLoginAct.this.activity);
                        }
                    });
                }
            }
        });
    }

    private void initViews() {
    }

    @Override
    protected void onReceiveExtras(Bundle bundle) {
    }

    @Override
    protected void onFirstShow(boolean arg0) {
    }

    public abstract void requestLogin(HttpCallback2 callback2);

    public abstract void onLoginResult(String result);

    public abstract void setupViews();

    public abstract boolean checkInput();
}
