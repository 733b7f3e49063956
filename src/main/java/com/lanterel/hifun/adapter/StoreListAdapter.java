/*
 * Binds each Commodity into a store tile, setting its name and loading its image through
 * ImageLoader2.
 */
package com.lanterel.hifun.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.common.util.ImageLoader2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.mall.Commodity;

import java.util.List;

public class StoreListAdapter extends BaseQuickAdapter {

  private Context context;

  public StoreListAdapter(@Nullable Context context, @Nullable List<Commodity> data) {
    super(R.layout.item_store_list,data);
    this.context = context;
  }

  @Override
  protected void convert(BaseViewHolder holder, Object entity) {
    bindCommodity(holder,(Commodity) entity);
  }

  protected void bindCommodity(BaseViewHolder helper, Commodity item) {
    // The view with id tv_price receives the commodity's name.
    TextView nameTv = ((TextView) (helper.getView(R.id.tv_price)));
    ImageView logo = (ImageView) helper.getView(R.id.iv_image);
    LinearLayout bottomLayout = (LinearLayout) helper.getView(R.id.ll_bottom);
    // A null item leaves the recycled tile's previous text and image.
    if (item != null) {
        nameTv.setText(item.getName());
        // Uses the ImageLoader2 overload that takes no placeholder or error drawable.
        ImageLoader2.getInstance().load(context,logo,item.getImg());
    }
  }
}
