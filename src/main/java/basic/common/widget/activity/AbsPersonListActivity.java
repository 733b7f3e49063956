/*
 * Base activity for a searchable, letter-indexed list of models. initContent registers views in
 * viewFinder under fixed integer keys, builds the adapter and wires the search box, side bar and
 * list touch handlers. Subclasses supply rows through getDataList and handle taps through
 * onModelClicked. refreshData pushes the current list to the side bar and the adapter, and
 * recomputes the floating group headers through onFiltered. Search state is shared through three
 * flags: hasSearchText from the text box and isSideBarActive from side-bar touches, which
 * updateSearchState combines into isSearching for resetSearch and onBackPressed. A side-bar letter
 * either scrolls to the header position stored in the item decoration or, when there is no
 * decoration, filters the adapter by that letter.
 */
package basic.common.widget.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import basic.common.controller.ViewFinder;
import basic.common.library.recyclerview.SpringView;
import basic.common.model.AbsModel;
import basic.common.util.DeviceUtils;
import basic.common.util.DisplayUtils;
import basic.common.util.PinyinUtils;
import basic.common.util.StringUtils;
import basic.common.widget.adapter.NormalPersonAdapter;
import basic.common.widget.view.AbsItemDecoration;
import basic.common.widget.view.EmptyRecyclerView;
import basic.common.widget.view.FloatingItemDecoration;
import basic.common.widget.view.Topbar;
import basic.common.widget.view.sidebar.OnTouchingLetterChangedListener;
import basic.common.widget.view.sidebar.QuickSideBarBubbleView;
import basic.common.widget.view.sidebar.SideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * T is the row model type; the activity is also its adapter's item-bind interceptor, the click
 * listener for the side search clear frame, and the side bar's letter listener.
 */
public abstract  class AbsPersonListActivity<T extends AbsModel> extends AbsBaseFragmentActivity implements View.OnClickListener, NormalPersonAdapter.ItemBindInterceptor<T>, OnTouchingLetterChangedListener {
    /**
     * Views are stored and looked up by integer keys assigned in bindViews and initSearchBar; for
     * example 9002 is the search EditText, 9005 the side bar and 9006 the side search group, so
     * any lookup key must match one of those registrations.
     */
    protected ViewFinder viewFinder = new ViewFinder();

    /**
     * 列表
     */
    protected RecyclerView recyclerView;
    /**
     * 通讯录适配器
     */
    protected NormalPersonAdapter<T> adapter;
    /**
     * 键盘控制器
     */
    protected InputMethodManager inputMethodManager;
    /**
     * 是否处于搜索状态
     */
    protected boolean isSearching = false;
    /**
     * 输入框是否有内容 true表示有内容
     */
    protected boolean hasSearchText = false;
    /**
     * 是否点击了侧面索引
     */
    protected boolean isSideBarActive = false;
    /**
     * 上拉刷新
     */
    protected SpringView springView;

    /**
     * item装饰器
     */
    protected AbsItemDecoration itemDecoration;

    /**
     * 选中某个index显示的气泡
     */
    protected QuickSideBarBubbleView sideBarBubble;

    @Override
    protected void initContent(View rootView) {
        // bindViews must run first, because the top bar lookup, initSearchBar and
        // setupRecyclerView all depend on views and the adapter it creates.
        bindViews();
        initTopbar(viewFinder.findView(9000, Topbar.class));
        initSearchBar();
        initViews();
        setupRecyclerView();

        // Runs last, dropping focus from the search EditText once every view is wired.
        clearSearchFocus();
    }

    protected void clearSearchFocus() {
        viewFinder.findView(9002).clearFocus();
    }

    /**
     * 可以在该方法中设置点击子条目默认的跳转
     */
    protected abstract void onModelClicked(T model);

    protected abstract void initTopbar(Topbar topbar);

    /**
     * setAdapter前调用
     */
    protected void beforeSetAdapter() {
    }

    /**
     * The hook runs before the adapter is attached, giving subclasses a point to adjust the list,
     * for example by calling addFloatingDecoration.
     */
    protected void setupRecyclerView() {
        beforeSetAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only after this call is itemDecoration non-null. That makes onFiltered compute header
     * positions and makes onLetterChanged scroll rather than filter. 34 dp is converted to pixels
     * before it reaches setItemPosition.
     */
    protected void addFloatingDecoration() {
        itemDecoration = new FloatingItemDecoration(this);
        itemDecoration.setItemPosition(DisplayUtils.dp2px(this, 34.0F));
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void bindViews() {
        // 控件以固定整数为key登记在viewFinder中
        viewFinder.putView(getView(R.id.topbar), 9000);

        viewFinder.putView(getView(R.id.group_search_rl), 9001);
        viewFinder.putView(getView(R.id.EditText_Search), 9002);
        viewFinder.putView(getView(R.id.btn_del_search), 9003);

        viewFinder.putView(getView(R.id.sideBar), 9005);

        viewFinder.putView(getView(R.id.ll_search_side), 9006);
        viewFinder.putView(getView(R.id.et_search_side), 9007);

        viewFinder.putView(getView(R.id.btn_del_search_side), 9008);

        viewFinder.putView(getView(R.id.search_parent), 10000);

        viewFinder.putView(getView(R.id.cus_hide_top_view), 9010);

        viewFinder.putView(getView(R.id.list_parent), 9999);

        viewFinder.putView(getView(R.id.block_touch_root), 9998);

        viewFinder.putView(getView(R.id.btn_del_search_side_frame), 9012);

        // The 9012 frame is handled in onClick, which closes the side search and clears the letter
        // filter.
        viewFinder.findView(9012).setOnClickListener(this);


        // Used to hide the keyboard on list and side-bar touches and in resetSearch.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // recyclerView has to exist before setEmptyView below, which checks its concrete type.
        initSpringAndRecycler();

        // createAdapter reads getDataList, so subclass data must be ready here; a null list gives
        // an empty adapter.
        adapter = createAdapter();
        adapter.setItemBindInterceptor(this);
        adapter.setFilterResultListener(new NormalPersonAdapter.FilterResultListener<T>() {

            @Override
            public void onFiltered(List<T> dataSet) {
                // Filter results are routed to onFiltered so the header positions follow the
                // filtered rows, not the full list.
                AbsPersonListActivity.this.onFiltered(dataSet);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DeviceUtils.hideKeyboard(activity, viewFinder.findView(9002, EditText.class));

                List<T> _data = adapter.getData();
                // Taps at positions outside the current data list are ignored instead of throwing.
                if (position < 0 || position >= _data.size()) {
                    return;
                }
                onModelClicked(_data.get(position));
            }
        });
        // 设置右侧触摸监听
        viewFinder.findView(9005, SideBar.class).setOnTouchingLetterChangedListener(this);
        viewFinder.findView(9005, SideBar.class).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden on every touch event; returning false still lets the side
                // bar handle the touch itself.
                inputMethodManager.hideSoftInputFromWindow(viewFinder.findView(9002, EditText.class).getWindowToken(), 0);
                return false;
            }
        });

        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        // Keeps any header rows visible together with the empty view.
        adapter.setHeaderAndEmpty(true);
        setEmptyView(emptyView);
        // May be null if the layout has no bubble; the letter callbacks check for that.
        sideBarBubble = (QuickSideBarBubbleView) findViewById(R.id.sideBarBubble);
    }

    protected void initSpringAndRecycler() {
        springView = (SpringView) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Hides the keyboard when the list is touched; returning false keeps normal scrolling and
        // item clicks working.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(viewFinder.findView(9002, EditText.class).getWindowToken(), 0);
                return false;
            }
        });
    }

    protected SideBar getSideBar() {
        return viewFinder.findView(9005, SideBar.class);
    }

    /**
     * 组装字符和index映射关系
     */
    protected HashMap<Character, Integer> buildLetterIndex(ArrayList<T> _data) {
        // Returns null unless at least one item has a positive id, so a list that is empty or has
        // only ids of 0 or below gives the side bar a null index map.
        boolean hasId = false;
        for (int i = 0; i < _data.size(); i++) {
            if (_data.get(i).getId() > 0) {
                hasId = true;
                break;
            }
        }
        HashMap<Character, Integer> letterIndexs = null;
        // 设置右侧[A-Z]快速定位栏
        if (hasId) {
            letterIndexs = PinyinUtils.buildLetterIndex(_data);
        }
        return letterIndexs;
    }

    protected void refreshData() {
        ArrayList<T> _data = getDataList();
        // A null list leaves the side bar and the adapter unchanged.
        if (_data == null) {
            return;
        }
        HashMap<Character, Integer> letterIndexs = buildLetterIndex(_data);

        // Header positions are computed from getDataList directly, before the adapter receives the
        // same list.
        refreshIndexes();

        viewFinder.findView(9005, SideBar.class).loadLetters(null, letterIndexs);
        adapter.resetData(_data);
        adapter.notifyDataSetChanged();
    }

    /**
     * 子类可重写方法
     */
    protected void refreshIndexes() {
        ArrayList<T> _data = getDataList();
        onFiltered(_data);
    }

    /**
     * Records the first position of each run of equal top chars, offset by the header count. With
     * 1 header and top chars A, A, B, i=0 stores {1:"A"}, i=1 is skipped, and i=2 stores {3:"B"}.
     * A letter that comes back after a different one gets a new entry. This is a no-op without a
     * decoration or with a null list.
     */
    protected void onFiltered(List<T> dataSet) {
        if (itemDecoration != null) {
            if (dataSet == null) {
                return;
            }
            int headerNum = adapter.getHeaderLayoutCount();

            Map<Integer, String> map = new HashMap<>();
            String checkedStr = "";
            for (int i = 0; i < dataSet.size(); i++) {
                String tempStr = "" + dataSet.get(i).getTopChar();

                if (!TextUtils.isEmpty(tempStr)) {
                    if (checkedStr.equals("") || !checkedStr.equals(tempStr)) {
                        map.put(i + headerNum, tempStr);
                        checkedStr = tempStr;
                    }
                }
            }
            itemDecoration.setItemData(map);
        }
    }

    protected abstract ArrayList<T> getDataList();

    /**
     * listView数据为空时设置布局  默认是EmptyRecyclerView(需要指定emptyView的父控件并attachEmptyView(parentViewId, emptyView))
     */
    protected void setEmptyView(View emptyView) {
        // An EmptyRecyclerView shows the empty view inside list_parent; any other RecyclerView
        // falls back to the adapter's empty view.
        if (recyclerView instanceof EmptyRecyclerView) {
            ((EmptyRecyclerView) recyclerView).attachEmptyView(R.id.list_parent, emptyView);
        } else {
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * 重置搜索状态
     */
    protected boolean resetSearch() {
        // Returns false when not searching, so onBackPressed goes on to its normal handling.
        if (!isSearching) {
            return false;
        }
        isSearching = false;
        isSideBarActive = false;
        hasSearchText = false;
        inputMethodManager.hideSoftInputFromWindow(AbsPersonListActivity.this.viewFinder.findView(9002, EditText.class).getWindowToken(), 0);
        // The flags are cleared first, so the text watcher fired by setText recomputes isSearching
        // as false and refilters with empty text.
        AbsPersonListActivity.this.viewFinder.findView(9002, EditText.class).setText("");
        AbsPersonListActivity.this.viewFinder.findView(9006).setVisibility(View.GONE);
        viewFinder.findView(9005, SideBar.class).clearSelection();
        return true;
    }

    /**
     * 共同判断是否处于搜索状态
     */
    protected void updateSearchState() {
        // Searching means either typed text or an active side-bar letter; clearing one leaves
        // isSearching true while the other remains.
        AbsPersonListActivity.this.isSearching = AbsPersonListActivity.this.hasSearchText || AbsPersonListActivity.this.isSideBarActive;
    }

    /**
     * 创建适配器的方法
     */
    protected NormalPersonAdapter<T> createAdapter() {
        ArrayList<T> data = getDataList();
        if (data == null) {
            data = new ArrayList<>();
        }
        return new NormalPersonAdapter<>(activity, data);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * init search bar
     *
     */
    protected void initSearchBar() {
        viewFinder.putView(getView(R.id.group_search_rl), 9001);
        viewFinder.putView(getView(R.id.EditText_Search), 9002);
        viewFinder.putView(getView(R.id.btn_del_search), 9003);

        // 9011, the clear button's parent, is registered only here and is the click target that
        // empties the search text.
        viewFinder.putView(getView(R.id.btn_del_search_parent), 9011);
        final View et_group = viewFinder.findView(9001);
        final View searchClear = viewFinder.findView(9003);
        final View btn_del_search_parent = viewFinder.findView(9011);
        final EditText searchEditText = viewFinder.findView(9002, EditText.class);

        // 监听内容变化,即为过滤查找
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The filter runs only after the adapter exists and the subclass has data; its
                // results come back through onFiltered.
                if (adapter != null && getDataList() != null) {
                    adapter.getFilter().filter(text);
                }
                if (StringUtils.isEmpty(searchEditText.getText().toString())) {
                    hasSearchText = false;
                    searchClear.setVisibility(View.INVISIBLE);
                } else {
                    hasSearchText = true;
                    searchClear.setVisibility(View.VISIBLE);
                }
                updateSearchState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.requestFocus();
                inputMethodManager.showSoftInput(searchEditText, 0);
            }
        });
        // Sets the starting state of the clear button, since the watcher only fires on later
        // edits.
        if (StringUtils.isEmpty(searchEditText.getText().toString())) {
            searchClear.setVisibility(View.INVISIBLE);

        }
        btn_del_search_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which refilters, hides the clear button and
                // updates the search state.
                searchEditText.setText("");
            }
        });
    }

    /**
     * 侧边索引触摸回调
     */
    @Override
    public void onLetterChanged(String s, int firstCharType, float offsetY) {
        // The letter is also echoed into the side search field 9007.
        isSideBarActive = true;
        updateSearchState();
        viewFinder.findTextView(9007).setText(s);
        if (itemDecoration != null) {
            // The first matching entry in the map's iteration order wins. With no match, position
            // keeps the last key visited, or 0 for an empty map.
            Map<Integer, String> map = (Map<Integer, String>) itemDecoration.getItemData();
            if (map != null) {
                int position = 0;
                Iterator<Map.Entry<Integer, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> next = iterator.next();
                    position = next.getKey();
                    String value = next.getValue();
                    if (value.equals(s)) {
                        break;
                    }
                }
                // Stopping any fling first keeps it from carrying the list past the jump target;
                // offset 0 puts the header row at the top.
                recyclerView.stopScroll();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //将索引的item置顶
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        } else {
            // Without a decoration there are no header positions, so the adapter is filtered by
            // the letter instead.
            adapter.getContactFilter().filter(s);
        }

        if (sideBarBubble != null) {
            sideBarBubble.setVisibility(View.VISIBLE);
            // "#" hides the bubble, "*" shows its image, and any other letter is shown as text;
            // the bubble follows the touch through offsetY.
            if ("#".equals(s)) {
                sideBarBubble.setVisibility(View.INVISIBLE);
            } else if ("*".equals(s)) {
                sideBarBubble.showImage();
            } else {
                sideBarBubble.showText(s);
            }
            sideBarBubble.setOffsetY(offsetY);
        }
    }

    @Override
    public void onLetterTouching(String s, boolean isSelected) {
        if (sideBarBubble != null) {
            boolean show = true;
            // The bubble stays hidden for "#" or an empty letter; otherwise it follows isSelected.
            if ("#".equals(s) || TextUtils.isEmpty(s)) {
                show = false;
            } else {
                show = isSelected;
            }
            sideBarBubble.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onBindText(BaseViewHolder helper, T item, TextView name) {
        // Default binding hook; subclasses override it to customise the name text.
        return false;
    }

    /**
     * 搜索点击事件
     */
    @Override
    public void onClick(View v) {

        // Only the side search is closed here. hasSearchText is left as it is, so isSearching
        // stays true while the search box still has text.
        if (v == viewFinder.findView(9012)) {
            viewFinder.findView(9006).setVisibility(View.GONE);
            adapter.getFilter().filter("");
            isSideBarActive = false;
            updateSearchState();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first leaves search mode, and only closes the screen when no search is
        // active.
        if (resetSearch()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_abs_person_list;
    }

    /**
     * 子类初始化界面
     */
    protected abstract void initViews();
}
