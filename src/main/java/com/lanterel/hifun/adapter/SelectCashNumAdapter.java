/*
 * Binds each SelectCashNum option of a cash-amount picker, showing the amount with a 元 suffix and
 * a hint and description chosen from the amount string. Each option looks filled or outlined
 * according to its own select flag, so changing the selection only shows after the item is
 * rebound.
 */
package com.lanterel.hifun.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.user.SelectCashNum;

import java.util.List;

public class SelectCashNumAdapter extends BaseQuickAdapter {

  private Context context;

  public SelectCashNumAdapter(@Nullable Context context, @Nullable List<SelectCashNum> data) {
    super(R.layout.item_select_cash_num,data);
    this.context = context;
  }

  @Override
  protected void convert(BaseViewHolder holder, Object entity) {
    bindCashNum(holder,(SelectCashNum) entity);
  }

  protected void bindCashNum(BaseViewHolder helper, SelectCashNum item) {
    int position = helper.getLayoutPosition() - getHeaderLayoutCount();
    LinearLayout bottomLayout  = ((LinearLayout) (helper.getView(R.id.ll_num)));
    TextView numTv  = ((TextView) (helper.getView(R.id.tv_num)));
    TextView hiderTv = ((TextView) (helper.getView(R.id.tv_hite)));
    TextView desTv = ((TextView) (helper.getView(R.id.tv_desc)));
    if (item != null){
      // This is an exact string match, so "1" and "0.5" get the hint and the new-user text while
      // "1.0" or "0.50" would not; every other amount gets the seven-day login text.
      if (item.getCashNum().equals("1") || item.getCashNum().equals("0.5")){
        hiderTv.setVisibility(View.VISIBLE);
        desTv.setText("新用户专享");
      }else {
        hiderTv.setVisibility(View.GONE);
        desTv.setText("连续登录7天");
      }
      numTv.setText(item.getCashNum() + "元");
      // Selected options get white text on a filled background; unselected ones get accent-colored
      // text on an outlined background.
      if (item.isSelect()){
        numTv.setTextColor(context.getResources().getColor(R.color.white));
        desTv.setTextColor(context.getResources().getColor(R.color.white));
        bottomLayout.setBackgroundResource(R.drawable.bg_login_f54b5b);
      }else {
        numTv.setTextColor(context.getResources().getColor(R.color.public_txt_color_f54b5b));
        desTv.setTextColor(context.getResources().getColor(R.color.public_txt_color_f54b5b));
        bottomLayout.setBackgroundResource(R.drawable.bg_login_stroke_f54b5b);
      }
    }

  }
}
