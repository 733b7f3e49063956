package basic.common.widget.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds a list row's view, its position and the child views looked up in it so far.
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();
    private int position;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        // BaseSwipeListAdapter reads this tag back from reused rows.
        convertView.setTag(this);
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // A missing id is stored as null, which get cannot tell from an absent entry, so it is
            // looked up again next time.
            views.put(id, view);
        }
        return view;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
