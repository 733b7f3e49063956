/*
 * Base for ListView adapters over a list of any element type. getView recycles rows through
 * ViewHolder, whose constructor stores it as the row's tag. Each non-null item, or a null one when
 * allowNullItem allows it, goes to the subclass's bindItem.
 */
package basic.common.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are inflated from getLayoutResId and filled by bindItem through a
 * ViewHolder. A row whose item is null is bound only if allowNullItem says so.
 */
public abstract class BaseSwipeListAdapter extends BaseAdapter {

    protected Context context;
    protected List<?> items;

    public BaseSwipeListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<?> items) {
        // The list is held as given, so later changes to it show only after another
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutResId(), parent, false);
            holder = new ViewHolder(convertView);
        } else {
            // The tag was set by the ViewHolder constructor when this row was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // This is set before binding so that bindItem reads this row's position and not the one
        // the recycled holder had before.
        holder.setPosition(position);
        Object item = getItem(position);
        if (item != null || allowNullItem()) {
            bindItem(holder, item);
        }
        return convertView;
    }

    public abstract int getLayoutResId();

    public abstract void bindItem(ViewHolder holder, Object t);

    protected boolean allowNullItem() {
        return false;
    }
}
