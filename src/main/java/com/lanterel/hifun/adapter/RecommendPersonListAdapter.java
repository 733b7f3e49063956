/*
 * Binds each CloudContact into a recommended-person row with a name, an avatar and a follow button
 * whose look follows getIsFollow. Taps on the follow button and the avatar go to one listener as
 * action type 1 and 2, together with the row's data position. Both listener setters write the same
 * field, so the last one called wins.
 */
package com.lanterel.hifun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.common.model.CloudContact;
import basic.common.widget.view.LXContactLogo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;

import java.util.List;

public class RecommendPersonListAdapter extends BaseQuickAdapter {

  private Context context;

  public RecommendPersonListAdapter(@Nullable Context context, @Nullable List<CloudContact> data) {
    super(R.layout.item_message_recommend_person_layout,data);
    this.context = context;
  }

  @Override
  protected void convert(BaseViewHolder holder, Object entity) {
    bindContact(holder,(CloudContact) entity);
  }

  protected void bindContact(BaseViewHolder helper, CloudContact item) {
    // Header rows are excluded, and the value is fixed when the row is bound; it is final so the
    // click handlers below can capture it.
    final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
    TextView nameTv = ((TextView) (helper.getView(R.id.name)));
    TextView followTv = ((TextView) (helper.getView(R.id.tv_follow)));
    LXContactLogo logo = (LXContactLogo) helper.getView(R.id.logo);
    LinearLayout topLine = (LinearLayout) helper.getView(R.id.line_top);
    LinearLayout floorLine = (LinearLayout) helper.getView(R.id.line_bottom);
    if (item != null) {
      nameTv.setText(item.getName());
      logo.bind(item.getId(), item.getLogo(), item.getGender());

      // 1 means already followed: no icon, gray text and the followed background. Any other value
      // shows the heart icon with white text.
      if (item.getIsFollow() == 1){

        followTv.setCompoundDrawables(null,null,null,null);
        followTv.setText("Followed");
        followTv.setTextColor(context.getResources().getColor(R.color.public_txt_color_8B9BAF));
        followTv.setBackgroundResource(R.drawable.bg_person_followed);
      }else {
        Drawable img = context.getResources().getDrawable(R.mipmap.icon_follow_heart);
        // setCompoundDrawables uses the drawable's current bounds, so they must be set first or
        // the icon takes up no space.
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        followTv.setCompoundDrawables(img,null,null,null);
        followTv.setText("Follow");
        followTv.setTextColor(context.getResources().getColor(R.color.white));
        followTv.setBackgroundResource(R.drawable.bg_person_follow);
     }

      // Avatar taps report type 2.
      logo.setmClickListener(new LXContactLogo.ClickListener() {
        @Override public void onClick2() {
          if (followListener != null) {
            followListener.onFollowAction(2,position);
          }
        }
      });
      // Follow taps report type 1; the row itself does not change, and only updating isFollow in
      // the data and rebinding changes its look.
      followTv.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (followListener != null) {
            followListener.onFollowAction(1,position);
          }
        }
      });
    }
  }

  /**
   * Read when a click happens, so a listener set after binding still receives events.
   */
  protected OnItemActionListener followListener;

  /**
   * 关注事件监听
   * @param listener
   */
  public void setFollowListener(OnItemActionListener listener) {
    this.followListener = listener;
  }

  public interface OnItemActionListener {
    /**
     * type is 1 for the follow button and 2 for the avatar; position excludes headers.
     */
    void onFollowAction(int type,int position);
  }

  /**
   * Writes the same field as setFollowListener.
   */
  public void setOnFollowActionListener(OnFollowActionListener listener) {
    this.followListener = listener;
  }

  /**
   * The same follow and avatar taps, under the name the friends list uses.
   */
  public interface OnFollowActionListener extends OnItemActionListener {
  }

}
