/*
 * Binds each SignLog into a day cell of a check-in list, labeling it with its ordinal day and an
 * icon for whether that day was signed.
 */
package com.lanterel.hifun.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.mission.SignLog;

import java.util.List;

public class SignLogAdapter extends BaseQuickAdapter {

  private Context context;

  public SignLogAdapter(@Nullable Context context, @Nullable List<SignLog> data) {
    super(R.layout.item_select_sign_log,data);
    this.context = context;
  }

  @Override
  protected void convert(BaseViewHolder holder, Object entity) {
    bindLog(holder,(SignLog) entity);
  }

  protected void bindLog(BaseViewHolder helper, SignLog item) {
    // Header rows are subtracted so the first data item counts as day 1.
    int position = helper.getLayoutPosition() - getHeaderLayoutCount();
    LinearLayout bgLayout  = ((LinearLayout) (helper.getView(R.id.ll_num)));
    TextView numTv  = ((TextView) (helper.getView(R.id.tv_day)));
    ImageView signIv = ((ImageView) (helper.getView(R.id.iv_sign)));
    if (item != null){
      // The day number comes from the list position, not from the item: position 0 gives 第1天 and
      // position 6 gives 第7天.
      numTv.setText("第"+(position + 1)+"天");
      // Only isSign == 1 counts as signed; any other value shows the unsigned icon.
      if (item.getIsSign() == 1){
        signIv.setImageResource(R.mipmap.icon_sign_log_success);
      }else {
        signIv.setImageResource(R.mipmap.icon_sign_log_un_success);

      }
    }

  }
}
