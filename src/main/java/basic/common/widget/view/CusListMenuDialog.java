/*
 * Builds a full-width menu anchored to the bottom from a string array shown through an
 * ArrayAdapter. A tap on an item closes the menu and then reports the tapped position together
 * with the adapter, so the listener can read the item's text from it. The Cancel row and a touch
 * outside only close the menu.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lanterel.hifun.R;

/**
 * A menu at the bottom of the screen: one row per item and, unless turned off, a Cancel row. A tap
 * on an item closes the menu and reports the item's position.
 */
public class CusListMenuDialog extends Dialog {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(BaseAdapter adapter, int position);
    }

    private final ArrayAdapter<String> adapter;
    private OnMenuItemClickListener onMenuItemClickListener;

    public CusListMenuDialog(Context context, String[] items) {
        // The two-argument form always shows the Cancel row.
        this(context, items, true);
    }

    public CusListMenuDialog(Context context, String[] items, boolean showCancel) {
        super(context, R.style.transparentFrameWindowStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cus_list_menu_dialog);
        setCanceledOnTouchOutside(true);
        // The window is placed after setContentView: it sits at the bottom, stretches across the
        // screen's width, and is only as tall as its rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // An empty array gives a menu with no item rows, leaving only the Cancel row if it is
        // shown.
        adapter = new ArrayAdapter<>(context, R.layout.item_list_menu, items);
        ListView listView = (ListView) findViewById(R.id.lv_menu);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(adapter, position);
                }
            }
        });

        View cancel = findViewById(R.id.tv_cancel);
        // GONE rather than INVISIBLE, so a hidden Cancel row takes up no space.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Only calls show; position, size and rows were all fixed in the constructor.
     */
    public void showMenu() {
        show();
    }
}
