/*
 * Binds each CashHistory into a row of the withdrawal history list, showing the title, the amount
 * after a dollar sign, the full timestamp and a status label. The status code also sets the label
 * color, the amount color and the amount badge. Rows are grouped by month. A yyyy/MM header view
 * is shown on the first row and on any row whose month or year differs from the previous item's,
 * and is hidden on the others.
 */
package com.lanterel.hifun.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import basic.common.util.DateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.user.CashHistory;

import java.util.List;

public class CashHistoryListAdapter extends BaseQuickAdapter {

  private Context context;

  /**
   * Context is kept for the color lookups made while binding, and the list becomes
   * BaseQuickAdapter's mData.
   */
  public CashHistoryListAdapter(@Nullable Context context, @Nullable List<CashHistory> data) {
    super(R.layout.item_get_cash_history,data);
    this.context = context;
  }

  @Override
  protected void convert(BaseViewHolder holder, Object entity) {
    bindHistory(holder,(CashHistory) entity);
  }

  protected void bindHistory(BaseViewHolder helper, CashHistory item) {
    // Header views are subtracted from the layout position to give an index into mData, so the
    // previous-item lookup below reads the right entry.
    int position = helper.getLayoutPosition() - getHeaderLayoutCount();
    TextView spaceTv  = ((TextView) (helper.getView(R.id.spaceTime)));
    TextView titleTv  = ((TextView) (helper.getView(R.id.tv_title)));
    TextView timeTv = ((TextView) (helper.getView(R.id.tv_time)));
    TextView statusTv = ((TextView) (helper.getView(R.id.tv_status)));
    TextView cashNumTv = ((TextView) (helper.getView(R.id.tv_cash_num)));
    if (item != null){
      if (position == 0){
        spaceTv.setVisibility(View.VISIBLE);
      }else {
        // Both year and month must match to hide the header, so the same month in a different year
        // still starts a new group.
        if (DateUtil.isSameYear(((CashHistory) mData.get(position - 1)).getTime(), item.getTime()) && DateUtil
            .isSameMonth(((CashHistory) mData.get(position - 1)).getTime(), item.getTime())) {
          spaceTv.setVisibility(View.GONE);
        }else {
          spaceTv.setVisibility(View.VISIBLE);
        }
      }
      // The header text is set even while hidden, so a recycled row that later shows it has the
      // current month.
      spaceTv.setText(DateUtil.formatTime(item.getTime(), "yyyy/MM"));

      titleTv.setText(item.getTitle());
      cashNumTv.setText("$"+item.getCashNum());
      timeTv.setText(DateUtil.formatTime(item.getTime(), "yyyy/MM/dd HH:mm:ss"));
      // Status 1 and 2 share colors and badge and differ only in the label; any other code,
      // unknown ones included, shows as failed.
      if (item.getStatus() == 1){
        statusTv.setText("In progress");
        statusTv.setTextColor(context.getResources().getColor(R.color.public_txt_color_FFB700));
        cashNumTv.setTextColor(context.getResources().getColor(R.color.white));
        cashNumTv.setBackgroundResource(R.mipmap.icon_cash_history_success);
      }else if(item.getStatus() == 2){
        statusTv.setText("Successful");
        statusTv.setTextColor(context.getResources().getColor(R.color.public_txt_color_FFB700));
        cashNumTv.setTextColor(context.getResources().getColor(R.color.white));
        cashNumTv.setBackgroundResource(R.mipmap.icon_cash_history_success);
      }else {
        statusTv.setText("Failed");
        statusTv.setTextColor(context.getResources().getColor(R.color.public_txt_color_D7063B));
        cashNumTv.setTextColor(context.getResources().getColor(R.color.public_txt_color_666666));
        cashNumTv.setBackgroundResource(R.mipmap.icon_cash_history_faile);
      }

    }

  }
}
