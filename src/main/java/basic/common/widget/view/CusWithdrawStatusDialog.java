/*
 * Shows a withdrawal-result dialog whose icon, headline, optional description and button label are
 * all picked from the one integer status code given to the constructor. The constructor stores the
 * code and calls initView, which sets the layout, finds the four views and then calls bindData.
 * bindData fills each view by asking a switch-based lookup method for the same code. Pressing the
 * button passes the code to a registered ActionListener or, when none is set, dismisses the
 * dialog.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.util.StringUtils;

import com.lanterel.hifun.R;

public class CusWithdrawStatusDialog extends Dialog implements View.OnClickListener {

    private boolean autoDismiss = true;
    /**
     * The single input behind every icon, text and colour choice; it is also handed back unchanged
     * to ActionListener.onConfirm.
     */
    private int statusCode;
    private String withdrawInfo;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView descText;
    private TextView okButton;
    private ActionListener actionListener;
    protected Context context;

    public CusWithdrawStatusDialog(Context context, int statusCode, String withdrawInfo) {
        // The transparentFrameWindowStyle theme is applied by the Dialog super constructor, before
        // any content view exists.
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.statusCode = statusCode;
        this.withdrawInfo = withdrawInfo;
        // initView has to run after the fields are assigned, because bindData reads statusCode and
        // context.
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cus_withdraw_status_dialog, null);
        // Window features must be requested before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cus_withdraw_status_dialog);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        statusText = (TextView) findViewById(R.id.tv_status);
        descText = (TextView) findViewById(R.id.tv_desc);
        okButton = (TextView) findViewById(R.id.tv_ok);
        // bindData later installs its own listener on the same view, and that one replaces this
        // one.
        okButton.setOnClickListener(this);

        bindData();
    }

    private void bindData() {
        // actionListener is read at click time, so a listener attached with setActionListener
        // after construction still takes effect. When a listener is set, the dialog is not
        // dismissed here, and closing it is left to the listener.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onConfirm(statusCode);
                } else {
                    dismiss();
                }
            }
        });
        statusIcon.setImageResource(getIconRes());
        statusText.setText(getStatusText());
        // getTextColorRes returns a colour resource id, which has to be resolved to an ARGB value
        // before it is passed to setTextColor.
        statusText.setTextColor(context.getResources().getColor(getTextColorRes()));
        // An empty description hides the view with GONE, so it takes no layout space; for example,
        // code 8285 maps to "" and the dialog shows only the headline.
        if (StringUtils.isNotEmpty(getDescText())) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(getDescText());
        } else {
            descText.setVisibility(View.GONE);
        }
        okButton.setText(getButtonText());

    }

    /**
     * Chooses the icon by grouping codes. 200 gets the success image. 8285, 8286, 8287, 8301,
     * 8302, 8309 and 7027 get the short image. 7003 and 7021 get the review image, and 8283 gets
     * the not-bind image. 7002, 7004 to 7007, 7023 and any code not listed get the failed image.
     */
    private int getIconRes() {
        switch (statusCode) {
            case 200:
                return R.mipmap.icon_withdraw_success;
            case 8285:
            case 8301:
            case 8302:
            case 7027:
            case 8287:
            case 8286:
            case 8309:
                return R.mipmap.icon_withdraw_short;
            case 7023:
            case 7002:
            case 7004:
                return R.mipmap.icon_withdraw_failed;
            case 7003:
                return R.mipmap.icon_withdraw_withdraw_review;
            case 7021:
                return R.mipmap.icon_withdraw_withdraw_review;
            case 7005:
                return R.mipmap.icon_withdraw_failed;
            case 7007:
                return R.mipmap.icon_withdraw_failed;
            case 7006:
                return R.mipmap.icon_withdraw_failed;
            case 8283:
                return R.mipmap.icon_withdraw_not_bind;
            default:
                return R.mipmap.icon_withdraw_failed;
        }
    }

    /**
     * Every listed case falls through to default, so every code, including unknown ones, gets
     * public_txt_color_D7073B.
     */
    private int getTextColorRes() {
        switch (statusCode) {
            case 200:
            case 7023:
            case 7002:
            case 8285:
            case 8301:
            case 8286:
            case 8287:
            case 8283:
            default:
                return R.color.public_txt_color_D7073B;
        }
    }

    /**
     * Several codes share a headline: 7003 and 7021 return the same string, and any code not
     * listed returns the same string as 7023.
     */
    private String getStatusText() {
        switch (statusCode) {
            case 200:
                return "提现成功";
            case 8285:
                return "你的单次提现金额超过上限";
            case 8286:
                return "你的金币余额不足哦";
            case 8301:
                return "分享后才可提现哦";
            case 8302:
                return "需要先连续登陆7天哦~";
            case 8287:
                return "操作频繁 请稍后再试";
            case 8283:
                return "微信未绑定";
            case 7027:
                return "您已经提过了";
            case 7023:
                return "提现失败";
            case 8309:
                return "一天最多使用1张";
            case 7021:
                return "审核中";
            case 7003:
                return "审核中";
            case 7002:
                return "提现失败";
            case 7004:
                return "提现失败";
            case 7005:
                return "提现失败";
            case 7006:
                return "提现失败";
            case 7007:
                return "提现失败";
            default:
                return "提现失败";
        }
    }

    /**
     * Returns "" for codes whose dialog shows no description, and bindData treats that as hide.
     * Codes not listed get the same text as 7002 and 7005. The 7004 text contains a newline, so it
     * shows on two lines.
     */
    private String getDescText() {
        switch (statusCode) {
            case 200:
                return "5分钟内到账微信红包，请注意查收";
            case 8285:
                return "";
            case 8286:
                return "";
            case 8301:
                return "";
            case 8302:
                return "";
            case 8287:
                return "";
            case 7023:
                return "有未处理申请，请不要重复操作";
            case 8309:
                return "";
            case 7021:
                return "申请成功，审核通过将在三个工作日内到账";
            case 7003:
                return "申请成功，审核通过将在三个工作日内到账";
            case 7002:
                return "提现异常，请稍后再试";
            case 7004:
                return "微信未实名认证，\n请在微信【支付管理】内添加银行卡或验证身份证";
            case 7005:
                return "提现异常，请稍后再试";
            case 7006:
                return "今日提现次数已达上限，明天再来吧";
            case 7007:
                return "今日提现金额已达上限，明天再来吧";
            case 7027:
                return "";
            case 8283:
                return "提现至微信钱包，需要绑定微信哦";
            default:
                return "提现异常，请稍后再试";
        }
    }

    /**
     * Sets only the label; what the button does is left to the listener, which receives the raw
     * code and must switch on the same values to act, for example, on 8283 or 8301.
     */
    private String getButtonText() {
        switch (statusCode) {
            case 200:
                return "去赚钱";
            case 8285:
                return "去赚钱";
            case 8286:
                return "去赚钱";
            case 8301:
                return "去分享";
            case 8302:
                return "知道了";
            case 8287:
                return "去赚钱";
            case 7023:
                return "去赚钱";
            case 8309:
                return "知道了";
            case 7021:
                return "去赚钱";
            case 7003:
                return "去赚钱";
            case 7002:
                return "去赚更多的钱";
            case 7004:
                return "去赚更多的钱";
            case 7005:
                return "去赚更多的钱";
            case 7006:
                return "去赚钱";
            case 7007:
                return "去赚钱";
            case 7027:
                return "去赚钱";
            case 8283:
                return "立即绑定";
            default:
                return "去赚钱";
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Returns this so the call can be chained, e.g. new CusWithdrawStatusDialog(ctx, 200,
     * info).setActionListener(l).show().
     */
    public CusWithdrawStatusDialog setActionListener(
            ActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    /**
     * Receives the dialog's status code when the button is pressed; an implementation must dismiss
     * the dialog itself if it should close.
     */
    public interface ActionListener {
        void onConfirm(int statusCode);
    }

}
