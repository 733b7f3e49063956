/*
 * Sets up the About screen: a title, a version line prefixed with an environment label, and an
 * agreement text whose whole length is a link to the user-agreement screen. initContent fills the
 * views, then launchStartActivityIfNeeded builds the link.
 */
package com.lanterel.hifun.ui.user;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import basic.common.config.ApiConfig;
import basic.common.config.AppInfo;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;

/**
 * 类描述：关于界面
 */
public class SettingAboutAct extends AbsBaseFragmentActivity {
    private TextView agreementText;

    private TextView versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_about;
    }

    @Override
    protected void initContent(View view) {

        Topbar topbar = (Topbar) view.findViewById(R.id.topbar);

        agreementText = (TextView) view.findViewById(R.id.tv_agree);
        versionText = (TextView) view.findViewById(R.id.versions);
        topbar.setTitle("About");
        // Environment 1 and 2 each get a label, and any other value gets none. "Version " plus " "
        // leaves two spaces before the version name.
        versionText.setText((ApiConfig.environment == 1 ? "开发" : ApiConfig.environment == 2 ? "测试" : "")
                + "Version " + " " + AppInfo.getVersionName());

        launchStartActivityIfNeeded();
    }

    public void launchStartActivityIfNeeded() {
        // The empty prefix and suffix make indexOf return 0, so the span runs from 0 to the phrase
        // length and covers the whole text.
        String agree = "" + "Agreements & Privacy Policies" + "";
        try {
            SpannableString spannableStr = new SpannableString(agree);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the default link drawing, then overrides the colour and turns
                    // underlining on.
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.public_txt_color_ff3f47f4));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    Navigator.startUserAgreement(activity);
                }
            };
            spannableStr.setSpan(span, agree.indexOf("Agreements & Privacy Policies"), agree.indexOf("Agreements & Privacy Policies") + "Agreements & Privacy Policies".length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The transparent highlight hides the tap highlight. LinkMovementMethod is what lets
            // the span receive clicks.
            agreementText.setHighlightColor(getResources().getColor(R.color.transparent));
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(spannableStr);
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above throws, the same words are shown as plain text with no link.
            agreementText.setText(agree);
        }

    }

}
