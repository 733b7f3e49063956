/*
 * Shows the outcome of one withdrawal. onReceiveExtras reads a CustomMessageWithdrawNotication
 * from the launching Intent, and initContent fills in a status icon, title, amount, apply and
 * dealing times and order number from it. A status of "1" counts as success and shows the place
 * row. Any other status hides the place row and shows a failure row, whose text comes from
 * ErrorMessages by failure code. If no notification arrives, the activity logs an error and
 * finishes.
 */
package com.lanterel.hifun.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.common.log.Logger;
import basic.common.util.DateUtil;
import basic.common.util.ErrorMessages;
import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.model.message.CustomMessageWithdrawNotication;

/**
 * 
* @ClassName: CustomWithdrawNoticationDetailsAct
* @Description: 提现结果详情
 */
public class CustomWithdrawNoticationDetailsAct extends AbsBaseFragmentActivity{

    private CustomMessageWithdrawNotication withdrawNotication;
    private Topbar topBar;
    private ImageView statusImage;
    private TextView titleText;
    private TextView cashText;
    private LinearLayout applyTimeLayout;
    private TextView applyTimeText;
    private LinearLayout dealingTimeLayout;
    private TextView dealingTimeText;
    private LinearLayout placeLayout;
    private TextView placeText;
    private LinearLayout orderLayout;
    private TextView orderText;
    private LinearLayout failedLayout;
    private TextView failedText;
    
	@Override
	protected int getLayoutId() {
		return R.layout.act_withdraw_notication_details;
	}

	@Override
	protected void onReceiveExtras(Bundle paramBundle) {
        // The notification is read from the Intent only when a non-null bundle was passed; a null
        // bundle leaves the field null and leads to the finish below.
        if(null !=  paramBundle){
        	withdrawNotication = (CustomMessageWithdrawNotication)getIntent().getSerializableExtra("withdrawNotication");
        }
        if (null == withdrawNotication) {
			Logger.error(activity, "Parameter error");
			finish();
			return;
		}
	}

	@Override
	protected void initContent(View sourceView) {
		topBar = (Topbar) sourceView.findViewById(R.id.topbar);
		statusImage = (ImageView) getView(R.id.iv_status);
		titleText = (TextView) getView(R.id.tv_title_result);
		cashText = (TextView) getView(R.id.tv_cash);
		applyTimeLayout = (LinearLayout) getView(R.id.ll_apply_time);
		applyTimeText = (TextView) getView(R.id.tv_apply_time);
		dealingTimeLayout = (LinearLayout) getView(R.id.ll_dealing_time);
		dealingTimeText = (TextView) getView(R.id.tv_dealing_time);
		placeLayout = (LinearLayout) getView(R.id.ll_place);
		placeText = (TextView) getView(R.id.tv_place);
		orderLayout = (LinearLayout) getView(R.id.ll_order);
		orderText = (TextView) getView(R.id.tv_order);
		failedLayout = (LinearLayout) getView(R.id.ll_failed);
		failedText = (TextView) getView(R.id.tv_failed);
		
		topBar.showTitle("View details");
		
		// Any status other than "1" is shown as a failure, both here and in the branch below.
		titleText.setText(withdrawNotication.getStatus().equals("1") ? "提现成功" : "提现失败");
		cashText.setText("￥" + withdrawNotication.getWithdrawNum());
		// Both times are read as long values and formatted with a 24-hour pattern down to seconds.
		applyTimeText.setText(DateUtil.formatTime(withdrawNotication.getLongApplyTime(), "yyyy-MM-dd HH:mm:ss"));
		dealingTimeText.setText(DateUtil.formatTime(withdrawNotication.getLongDealTime(), "yyyy-MM-dd HH:mm:ss"));
		orderText.setText(withdrawNotication.getOrderNumber());
		if (withdrawNotication.getStatus().equals("1")) {
			// On success the place, order and dealing-time rows are shown and the failure row is
			// hidden. The failure branch differs only in hiding the place row and showing the
			// failure row.
			placeLayout.setVisibility(View.VISIBLE);
			orderLayout.setVisibility(View.VISIBLE);
			dealingTimeLayout.setVisibility(View.VISIBLE);
			failedLayout.setVisibility(View.GONE);
			statusImage.setImageResource(R.mipmap.icon_withdraw_success);
		}else {
			placeLayout.setVisibility(View.GONE);
			orderLayout.setVisibility(View.VISIBLE);
			dealingTimeLayout.setVisibility(View.VISIBLE);
			failedLayout.setVisibility(View.VISIBLE);
			statusImage.setImageResource(R.mipmap.icon_withdraw_failed);
			// The looked-up message is used only when the code is positive, is not 200 and maps to
			// non-empty text. For example, code 0, code 200, or a code with no message all show
			// Unknown.
			if (withdrawNotication.getFailureCode() > 0 && withdrawNotication.getFailureCode() != 200 && StringUtils.isNotEmpty(ErrorMessages.getInstance().getMessage(withdrawNotication.getFailureCode()))) {
				failedText.setText(ErrorMessages.getInstance().getMessage(withdrawNotication.getFailureCode()));
			}else {
				failedText.setText("Unknown");
			}
		}
	}

}
