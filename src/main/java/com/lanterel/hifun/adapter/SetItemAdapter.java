package com.lanterel.hifun.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import basic.common.util.StringUtils;
import basic.common.widget.adapter.BaseSwipeListAdapter;
import basic.common.widget.adapter.ViewHolder;

import com.lanterel.hifun.R;
import com.lanterel.hifun.model.user.SetItem;

import java.util.List;

/**
 * Rows of the settings lists: a gap between groups (with its group title, if any), or an entry
 * with its title, the value beside it, and a switch (type 1), an arrow (type 2) or, for the
 * log-out entry (type -1), its title alone in red in the middle. Gaps carry no listener, so they
 * can't be tapped.
 */
public class SetItemAdapter extends BaseSwipeListAdapter {

    public SetItemAdapter(Context context, List<SetItem> items) {
        super(context);
        setItems(items);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_set_list;
    }

    @Override
    public boolean isEnabled(int position) {
        // Gaps are disabled, so the list neither highlights them nor reports taps on them.
        return !((SetItem) getItem(position)).isSpace();
    }

    @Override
    public void bindItem(ViewHolder holder, Object t) {
        SetItem item = (SetItem) t;
        TextView spaceText = (TextView) holder.findView(R.id.tv_space);
        View entryLayout = holder.findView(R.id.ll_item);
        // Rows are recycled, so every bind sets the visibility of both the gap and the entry.
        if (item.isSpace()) {
            spaceText.setVisibility(View.VISIBLE);
            // A missing text is set to empty, so a recycled row doesn't keep the previous title.
            spaceText.setText(StringUtils.isEmpty(item.getText()) ? "" : item.getText());
            entryLayout.setVisibility(View.GONE);
            return;
        }
        spaceText.setVisibility(View.GONE);
        entryLayout.setVisibility(View.VISIBLE);

        TextView titleText = (TextView) holder.findView(R.id.tv_title);
        TextView nameText = (TextView) holder.findView(R.id.tv_name);
        CheckBox switchBox = (CheckBox) holder.findView(R.id.cb_switch);
        View arrow = holder.findView(R.id.tv_arrow);

        titleText.setText(item.getTitle());
        boolean logout = item.getType() == -1;
        titleText.setGravity(logout ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        // The colour is set on every bind, so a recycled log-out row doesn't leave another entry
        // red.
        titleText.setTextColor(context.getResources().getColor(logout ? R.color.public_txt_color_f54b5b : R.color.black));
        nameText.setText(StringUtils.isEmpty(item.getName()) ? "" : item.getName());
        switchBox.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        // The check state is set whatever the type, but only type 1 shows the box.
        switchBox.setChecked(item.isChecked());
        arrow.setVisibility(item.getType() == 2 ? View.VISIBLE : View.GONE);
    }
}
