/*
 * Abstract base for letter-index views. It holds the touch listener that subclasses call, and
 * declares how letters are loaded and how a selection is cleared.
 */
package basic.common.widget.view.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;

public abstract class SideBar extends View {

    /**
     * Null until set; QuickSideBarView checks it before each callback.
     */
    protected OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListView(ListView listView) {
        // Passes a null map, which in QuickSideBarView loads an empty letter list.
        loadLetters(listView, null);
    }

    public abstract void loadLetters(ListView listView, HashMap<Character, Integer> map);

    public abstract void clearSelection();

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

}
