/*
 * Fills each row of the earnings statement list from an EarningsRecord: title, description, a
 * yyyy-MM-dd HH:mm:ss timestamp and a coin amount formatted with thousands separators.
 */
package com.lanterel.hifun.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import basic.common.util.DateUtil;
import basic.common.util.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.user.EarningsRecord;

import java.util.List;

public class EarningsRecordListAdapter extends BaseQuickAdapter {

  private Context context;

  public EarningsRecordListAdapter(@Nullable Context context, @Nullable List<EarningsRecord> data) {
    super(R.layout.item_wallet_statement,data);
    this.context = context;
  }

  @Override
  protected void convert(BaseViewHolder holder, Object entity) {
    bindRecord(holder,(EarningsRecord) entity);
  }

  protected void bindRecord(BaseViewHolder helper, EarningsRecord item) {
    int position = helper.getLayoutPosition() - getHeaderLayoutCount();
    TextView taskNameTv = ((TextView) (helper.getView(R.id.taskNameTv)));
    TextView coinTv = ((TextView) (helper.getView(R.id.coinTv)));
    TextView taskDesc = ((TextView) (helper.getView(R.id.taskDesc)));
    TextView timeTv = ((TextView) (helper.getView(R.id.timeTv)));
    View spaceView = helper.getView(R.id.spaceView);
    // A null item leaves the recycled row's previous texts in place.
    if (item != null){

      taskNameTv.setText(item.getTitle());
      // Only amounts above zero get a leading "+"; zero and negative amounts are shown as
      // formatThousands renders them, with nothing added.
      coinTv.setText((item.getGoldNum() > 0?"+":"")+StringUtils.formatThousands(item.getGoldNum())+"");
      taskDesc.setText(item.getDesc());
      timeTv.setText(DateUtil.formatTime(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
    }

  }
}
