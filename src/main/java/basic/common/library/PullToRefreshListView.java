package basic.common.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can be pulled down to refresh (see PullToRefreshBase).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Built from the wrapper's own attrs, so the list takes the ListView attributes written on
        // this view in the layout.
        ListView listView = new ListView(context, attrs);
        // The layout's id stays with this wrapper.
        listView.setId(android.R.id.list);
        return listView;
    }
}
