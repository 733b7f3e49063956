package basic.common.widget.view;

import android.support.v7.widget.RecyclerView;

/**
 * An item decoration that takes its data (e.g. group titles by adapter position) and the height it
 * reserves for an item from the list screen that owns it.
 */
public abstract class AbsItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Typed as Object so each implementation picks its own data; getItemData and setItemData must
     * agree.
     */
    public abstract Object getItemData();

    public abstract void setItemData(Object data);

    public abstract void setItemPosition(int headerHeight);
}
