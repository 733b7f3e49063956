package basic.common.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.model.AbsModel;
import basic.common.widget.view.LXContactLogo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the letter-indexed person lists: the index letter, avatar, name, an image and a check
 * box. Each part goes first to the ItemBindInterceptor, which returns true when it bound the part
 * itself; otherwise the row shows the avatar and name and hides the rest. getFilter() keeps the
 * persons whose name or pinyin keys contain the text, getContactFilter() those under one index
 * letter; both work on the whole list last given by the constructor or resetData, and an empty
 * text shows that list again.
 */
public class NormalPersonAdapter<T extends AbsModel> extends BaseQuickAdapter<T, BaseViewHolder> implements Filterable {

    private ArrayList<T> allData;
    private ItemBindInterceptor<T> itemBindInterceptor;
    private FilterResultListener<T> filterResultListener;
    private Filter filter;
    private Filter contactFilter;

    public NormalPersonAdapter(Context context, ArrayList<T> data) {
        super(R.layout.item_normal_person, data);
        this.mContext = context;
        // The shown list and allData start as the same object. Filtering replaces only mData.
        this.allData = data;
    }

    public void setItemBindInterceptor(ItemBindInterceptor<T> itemBindInterceptor) {
        this.itemBindInterceptor = itemBindInterceptor;
    }

    public void setFilterResultListener(FilterResultListener<T> filterResultListener) {
        this.filterResultListener = filterResultListener;
    }

    /**
     * Takes the list itself as the whole list and shows it; the caller notifies the change.
     */
    public void resetData(ArrayList<T> data) {
        allData = data;
        // The list is not copied, so later changes to it show both in the whole list and in what
        // is shown.
        mData = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Header rows shift the layout positions. Subtracting them gives the index in mData.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        // The first row gets null as preItem.
        T preItem = position > 0 ? mData.get(position - 1) : null;

        TextView topChar = helper.getView(R.id.tv_top_char);
        // An interceptor that returns true must set the view's visibility itself, because a reused
        // row may have the view hidden from an earlier bind.
        if (itemBindInterceptor == null || !itemBindInterceptor.bindSectionHeader(helper, item, preItem, topChar)) {
            topChar.setVisibility(View.GONE);
        }
        LXContactLogo logo = helper.getView(R.id.logo);
        if (itemBindInterceptor == null || !itemBindInterceptor.onBindLogo(helper, item, logo)) {
            logo.bind(item.getId(), item.getLogo(), item.getPersonGender());
        }
        TextView name = helper.getView(R.id.tv_name);
        if (itemBindInterceptor == null || !itemBindInterceptor.onBindText(helper, item, name)) {
            name.setText(item.getName());
        }
        ImageView image = helper.getView(R.id.iv_image);
        if (itemBindInterceptor == null || !itemBindInterceptor.onBindImage(helper, item, image)) {
            image.setVisibility(View.GONE);
        }
        CheckBox checkBox = helper.getView(R.id.cb_check);
        if (itemBindInterceptor == null || !itemBindInterceptor.onBindCheckBox(helper, item, checkBox)) {
            checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new PersonFilter(false);
        }
        return filter;
    }

    public Filter getContactFilter() {
        if (contactFilter == null) {
            contactFilter = new PersonFilter(true);
        }
        return contactFilter;
    }

    private class PersonFilter extends Filter {

        private final boolean byLetter;

        PersonFilter(boolean byLetter) {
            this.byLetter = byLetter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The key is trimmed and upper-cased in the default locale, as is the text in
            // contains, so the match ignores case.
            String key = constraint == null ? "" : constraint.toString().trim().toUpperCase(Locale.getDefault());
            // An empty key gives back the allData object itself, not a copy.
            List<T> result = allData;
            if (key.length() > 0) {
                result = new ArrayList<T>();
                for (T item : allData) {
                    // The letter filter needs the key to equal the top char exactly, e.g. "A"
                    // keeps only persons under A, and "AB" keeps none.
                    if (byLetter ? key.equals(String.valueOf(item.getTopChar())) : matches(item, key)) {
                        result.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown list becomes the result. A later filter with an empty text brings back
            // allData.
            mData = (List<T>) results.values;
            notifyDataSetChanged();
            if (filterResultListener != null) {
                filterResultListener.onFiltered(mData);
            }
        }
    }

    private static boolean matches(AbsModel item, String key) {
        // The key is matched as a substring of the name, getSort_key or getfAlpha. Any one of them
        // is enough.
        return contains(item.getName(), key) || contains(item.getSort_key(), key) || contains(item.getfAlpha(), key);
    }

    private static boolean contains(String text, String key) {
        // A null field never matches.
        return text != null && text.toUpperCase(Locale.getDefault()).contains(key);
    }

    /**
     * Binds the parts of a row in place of the adapter; each method returns true when it did. By
     * default the adapter binds them all.
     */
    public interface ItemBindInterceptor<T> {

        /**
         * preItem is the item of the row above, or null for the first row.
         */
        default boolean bindSectionHeader(BaseViewHolder helper, T item, T preItem, TextView titleText) {
            return false;
        }

        default boolean onBindLogo(BaseViewHolder helper, T item, LXContactLogo logo) {
            return false;
        }

        default boolean onBindText(BaseViewHolder helper, T item, TextView name) {
            return false;
        }

        default boolean onBindImage(BaseViewHolder helper, T item, ImageView image) {
            return false;
        }

        default boolean onBindCheckBox(BaseViewHolder helper, T item, CheckBox checkBox) {
            return false;
        }
    }

    public interface FilterResultListener<T> {

        /**
         * Called after each filtering with the list now shown, which may be allData itself.
         */
        void onFiltered(List<T> dataSet);
    }
}
