/*
 * Binds each RecommendGame into a game tile showing the name, the play count, the small logo image
 * and an optional bottom bar color parsed from the game's color string.
 */
package com.lanterel.hifun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.common.util.ImageLoader2;
import basic.common.util.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.game.RecommendGame;

import java.util.List;

public class PersonGameListAdapter extends BaseQuickAdapter {

  private Context context;

  public PersonGameListAdapter(@Nullable Context context, @Nullable List<RecommendGame> data) {
    super(R.layout.item_person_game,data);
    this.context = context;
  }

  @Override
  protected void convert(BaseViewHolder holder, Object entity) {
    bindGame(holder, (RecommendGame) entity);
  }

  protected void bindGame(BaseViewHolder helper, RecommendGame item) {
    TextView nameTv = ((TextView) (helper.getView(R.id.tv_name)));
    TextView numTv = ((TextView) (helper.getView(R.id.tv_num)));
    ImageView logo = (ImageView) helper.getView(R.id.iv_image);
    LinearLayout bottomLayout = (LinearLayout) helper.getView(R.id.ll_bottom);
    if (item != null) {
      // Only is_test == 1 adds the "测试-" prefix before the name; any other value shows the plain
      // name.
      if (item.getIs_test() == 1){
        nameTv.setText("测试-"+item.getName());
      }else {
        nameTv.setText(item.getName());
      }
      // Concatenating with "" makes the count a String; passing the int directly to setText would
      // be read as a string resource id.
      numTv.setText(""+item.getPlayed_num());
      // The same white logo background serves as both placeholder and error image.
      ImageLoader2.getInstance().load(context,logo,item.getSmall_img(), R.drawable.bg_game_logo_white, R.drawable.bg_game_logo_white);
      // Color.parseColor throws on a malformed string; the catch keeps binding going, and the bar
      // then keeps its previous color, as it also does for an empty color.
      try {
        if(StringUtils.isNotEmpty(item.getBackground_color())){
          bottomLayout.setBackgroundColor(Color.parseColor(item.getBackground_color()));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
