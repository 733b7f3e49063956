/*
 * Binds each ShareItem's icon and title into a cus_group_sharemenu_item cell of the share menu's
 * grid; the dialog's click listener later reads that share_way text back to choose a route, so the
 * title set here drives behaviour.
 */
package basic.common.share;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;

import java.util.List;

public class GroupShareAdapter extends BaseQuickAdapter {
    private int unusedIndex = 0;
    private Context context;

    public GroupShareAdapter(Context context, List<ShareItem> itemList) {
        super(R.layout.cus_group_sharemenu_item, itemList);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The raw BaseQuickAdapter hands over Object, so every list item must be a ShareItem,
        // otherwise this cast throws ClassCastException.
        bindItem(helper, (ShareItem) item);
    }

    protected void bindItem(BaseViewHolder holder, ShareItem item) {
        LinearLayout ll_ll = (LinearLayout) holder.getView(R.id.ll_ll);

        TextView share_way = (TextView) holder.getView(R.id.share_way);
        ImageView share_icon = (ImageView) holder.getView(R.id.share_icon);
        share_icon.setImageDrawable(item.getIcon());
        share_way.setText(item.getTitle());
    }
}
