package basic.common.widget.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.controller.ViewFinder;
import basic.common.library.recyclerview.SpringView;
import basic.common.model.AbsModel;
import basic.common.util.PinyinUtils;
import basic.common.widget.adapter.NormalPersonAdapter;
import basic.common.widget.view.LXContactLogo;
import basic.common.widget.view.Topbar;
import basic.common.widget.view.sidebar.OnTouchingLetterChangedListener;
import basic.common.widget.view.sidebar.SideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment counterpart of AbsPersonListActivity: a person list under a SpringView, a search box
 * that filters it and an A–Z side bar that scrolls it. The subclass hands out its list in
 * getPersonList, sets it up in initPersonList and calls updateSideBar whenever it has refilled
 * it. Views are registered in viewIdRegistry under the activity's keys: 9001 the search box, 9002
 * its text, 9005 the side bar.
 * <p>
 * Subclasses override several hooks under either of two names; each first name falls through to
 * the second: onPersonClick to openProfile, onBind* to handle*, bindSectionHeader to
 * bindTopCharLabel, onSortList to buildSideBarIndex, initData to initArguments, and
 * onViewsReady / releaseResources to registerEventBus / unregisterEventBus.
 */
public abstract class AbsPersonListFragment<T extends AbsModel> extends AbsBaseFragment implements NormalPersonAdapter.ItemBindInterceptor<T> {

    protected Context context;
    /**
     * Keys 9001, 9002 and 9005 must match the ones used by the activity counterpart.
     */
    protected ViewFinder viewIdRegistry = new ViewFinder();
    /**
     * 下拉刷新
     */
    protected SpringView refreshLayout;
    protected RecyclerView recyclerView;
    protected NormalPersonAdapter<T> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fra_abs_person_list;
    }

    @Override
    protected void initView(View view) {
        // This relies on onAttach having run first, since activity is only set there.
        context = activity;
        viewIdRegistry.putView(view.findViewById(R.id.group_search_rl), 9001);
        viewIdRegistry.putView(view.findViewById(R.id.EditText_Search), 9002);
        viewIdRegistry.putView(view.findViewById(R.id.sideBar), 9005);
        initTopbar((Topbar) view.findViewById(R.id.topbar));
        // The adapter exists from here on; initPersonList and updateSideBar use it.
        bindRecyclerView(view);
        // These run after bindRecyclerView because their listeners and initPersonList read the
        // adapter.
        initSearchBar();
        initSideBar();
        initPersonList();
    }

    protected abstract void initTopbar(Topbar topbar);

    /**
     * The list to show. The adapter keeps this instance, so subclasses refill it in place.
     */
    protected abstract ArrayList<T> getPersonList();

    protected abstract void initPersonList();

    protected void bindRecyclerView(View rootView) {
        refreshLayout = (SpringView) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built on the list from getPersonList, so that method must already return
        // a non-null list at this point.
        adapter = new NormalPersonAdapter<>(context, getPersonList());
        // Routes the adapter's onBind* calls into this fragment's handle* hooks.
        adapter.setItemBindInterceptor(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's current data, possibly filtered, so the position maps to the
                // visible row.
                List<T> data = adapter.getData();
                // A click that lands as the filter shrinks the data can carry a position that is
                // no longer valid.
                if (position < 0 || position >= data.size()) {
                    return;
                }
                onPersonClick(data.get(position));
            }
        });
        // Inflated with no parent, so the root's layout_ attributes of the empty view are not
        // applied.
        setEmptyView(LayoutInflater.from(context).inflate(R.layout.layout_public_empty_view, null));
        recyclerView.setAdapter(adapter);
    }

    protected void setEmptyView(View emptyView) {
        adapter.setEmptyView(emptyView);
    }

    private void initSearchBar() {
        EditText searchText = viewIdRegistry.findView(9002);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every keystroke. The adapter's data then holds only the matches,
                // which both the click handler and the side bar read.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * A touched letter scrolls its first person in the shown rows to the top.
     */
    private void initSideBar() {
        getSideBar().setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onLetterTouching(String s, boolean isOnTouch) {
            }

            @Override
            public void onLetterChanged(String selectLetter, int position, float y) {
                List<T> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    // Only the first row whose top char equals the letter counts; a letter with no
                    // row scrolls nothing.
                    if (selectLetter.equals(String.valueOf(data.get(i).getTopChar()))) {
                        // Stops any fling, so the list does not carry on past the jump.
                        recyclerView.stopScroll();
                        ((LinearLayoutManager) recyclerView.getLayoutManager())
                                .scrollToPositionWithOffset(i + adapter.getHeaderLayoutCount(), 0);
                        return;
                    }
                }
            }
        });
    }

    protected SideBar getSideBar() {
        return viewIdRegistry.findView(9005, SideBar.class);
    }

    /**
     * Loads the side bar's letters from getPersonList() and shows that list again in full.
     */
    protected void updateSideBar() {
        ArrayList<T> personList = getPersonList();
        // The letters come from the whole list, not from the filtered rows.
        getSideBar().loadLetters(null, PinyinUtils.buildLetterIndex(personList));
        // Resetting to the full list also drops any filter still applied from the search text.
        adapter.resetData(personList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Click hook: override either this method or openProfile. Does nothing by default.
     */
    protected void onPersonClick(T model) {
        openProfile(model);
    }

    protected void openProfile(T model) {
    }

    /**
     * Returns whatever buildSideBarIndex returns, which is false unless a subclass overrides it.
     */
    public boolean onSortList(ArrayList<T> personList) {
        return buildSideBarIndex(personList);
    }

    public boolean buildSideBarIndex(ArrayList<T> personList) {
        return false;
    }

    @Override
    public boolean bindSectionHeader(BaseViewHolder helper, T item, T preItem, TextView titleText) {
        // The subclass gets the previous row as well, e.g. to compare its top char with this
        // row's.
        return bindTopCharLabel(helper, item, preItem, titleText);
    }

    public boolean bindTopCharLabel(BaseViewHolder helper, T item, T lastItem, TextView topCharLabel) {
        return false;
    }

    @Override
    public boolean onBindLogo(BaseViewHolder helper, T item, LXContactLogo logo) {
        return handleLogo(helper, item, logo);
    }

    public boolean handleLogo(BaseViewHolder helper, T item, LXContactLogo logo) {
        return false;
    }

    @Override
    public boolean onBindText(BaseViewHolder helper, T item, TextView name) {
        return handleText(helper, item, name);
    }

    public boolean handleText(BaseViewHolder helper, T item, TextView name) {
        return false;
    }

    @Override
    public boolean onBindImage(BaseViewHolder helper, T item, ImageView image) {
        return handleImage(helper, item, image);
    }

    public boolean handleImage(BaseViewHolder helper, T item, ImageView image) {
        return false;
    }

    @Override
    public boolean onBindCheckBox(BaseViewHolder helper, T item, CheckBox checkBox) {
        return handleCheckBox(helper, item, checkBox);
    }

    public boolean handleCheckBox(BaseViewHolder helper, T item, CheckBox checkBox) {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments is null when the fragment was created without arguments, so initArguments
        // must accept null.
        initArguments(getArguments());
    }

    protected void initArguments(Bundle bundle) {
    }

    @Override
    protected void onViewsReady() {
        // This pairs with unregisterEventBus in releaseResources. The view can be created again
        // after onDestroyView, and EventBus refuses a second register of the same object.
        registerEventBus();
    }

    @Override
    protected void releaseResources() {
        unregisterEventBus();
    }

    protected void registerEventBus() {
    }

    protected void unregisterEventBus() {
    }

    protected void showLoading() {
        showWaitDialog();
    }

    protected void hideLoading() {
        dismissProgressDialog();
    }
}
