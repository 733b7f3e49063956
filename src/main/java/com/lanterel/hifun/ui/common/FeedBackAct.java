/*
 * A feedback form: on submit, the trimmed feedback text and the contact text go to
 * ServiceApi.sendFeedback while a wait dialog shows. Success shows a toast and closes the screen.
 * Failure shows the server's error text and keeps the form, so the user can send again.
 */
package com.lanterel.hifun.ui.common;

import android.view.View;
import android.widget.EditText;

import basic.common.http.HttpCallback;
import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.ServiceApi;

import org.json.JSONObject;

/**
 * 反馈: the user's feedback and a way to reach them, sent to system/feedback/. Empty feedback is
 * not sent.
 */
public class FeedBackAct extends AbsBaseFragmentActivity {
    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initContent(View view) {
        Topbar topbar = getView(R.id.topbar);
        topbar.setTitle(getString(R.string.feedback_title));
        contentEdit = getView(R.id.et_content);
        contactEdit = getView(R.id.et_contact);
        getView(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming makes input of only spaces count as empty, so it is rejected below; the contact
        // is optional and is sent trimmed, possibly empty.
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showToast(R.string.feedback_empty);
            return;
        }
        showWaitDialogDefault();
        ServiceApi.sendFeedback(content, contactEdit.getText().toString().trim(), new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject json) {
                // Both callbacks dismiss the wait dialog before anything else, so it does not
                // outlive the request.
                dismissDialog();
                showToast(R.string.feedback_sent);
                finish();
            }

            @Override
            public void onError(Object tag, String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }
}
