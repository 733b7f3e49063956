/*
 * Runs the messaging screen: a pull-to-refresh list of IM conversations with a fixed header row
 * that opens the stranger-message screen, plus a footer of up to five recommended people shown
 * while fewer than five conversations exist. Conversations arrive through the ConversationListView
 * callbacks from ConversationPresenter. They are merged into a list shared with
 * ConversationAdapter, then given nicknames and avatars fetched from the IM friendship manager.
 * Recommendations come from ServiceApi and fill a list shared with RecommendPersonListAdapter.
 * Follow, block and settings broadcasts from the event bus keep that list current. An empty view
 * appears only when both lists are empty, and the topbar icon opens a popup menu for starting a
 * chat or adding a contact.
 */
package com.lanterel.hifun.ui.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import basic.common.TIM.ConversationManager;
import basic.common.TIM.chat.ConversationAdapter;
import basic.common.TIM.presenter.ConversationPresenter;
import basic.common.TIM.model.ConversationItem;
import basic.common.TIM.model.ConversationModel;
import basic.common.TIM.model.MessageParser;
import basic.common.TIM.viewfeatures.ConversationListView;
import basic.common.http.HttpCallback;
import basic.common.library.PullToRefreshBase;
import basic.common.library.PullToRefreshListView;
import basic.common.model.CloudContact;
import basic.common.log.Logger;
import basic.common.util.NetworkUtil;
import basic.common.widget.application.LXApplication;
import basic.common.widget.fragment.AbsBaseFragment;
import basic.common.widget.view.LXContactLogo;
import basic.common.widget.view.Topbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.RecommendPersonListAdapter;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.im.ImMessageSender;
import com.lanterel.hifun.presenter.user.ContactsListUtil;
import com.lanterel.hifun.ui.common.MainActivity;
import com.lanterel.hifun.ui.common.SelectFriendToTalkAct;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the list's item-click listener and the presenter's view. The conversations and
 * recommendContacts lists are owned here and handed by reference to their adapters, so every
 * change is made in place and followed by notifyDataSetChanged.
 */
public class MessageAndRecommendFragment extends AbsBaseFragment implements AdapterView.OnItemClickListener, ConversationListView {

    /**
     * Log tag used by the profile-request callbacks.
     */
    private String tag = MessageAndRecommendFragment.class.getSimpleName();

    private Topbar topbar;
    private View emptyView;
    private PullToRefreshListView listView;
    private ConversationAdapter adapter;
    private RecommendPersonListAdapter recommendAdapter;
    /**
     * Passed by reference to ConversationAdapter in initAdapter. Entries are cast back to
     * ConversationItem in several places, and the list is re-sorted with Collections.sort after
     * each merge.
     */
    private List<ConversationModel> conversations = new LinkedList<>();
    /**
     * Rebuilt on every showConversations call and holds only the peers of C2C and group
     * conversations.
     */
    private List<String> peerIds;
    private ArrayList<CloudContact> contacts = new ArrayList<>();

    /**
     * Shared by reference with RecommendPersonListAdapter, so it is cleared and refilled rather
     * than reassigned. parseContactList caps it at five entries.
     */
    private List<CloudContact> recommendContacts = new ArrayList<>();
    private ConversationPresenter presenter;

    private List<ConversationModel> friendConversations = new LinkedList<>();
    private List<ConversationModel> strangerConversations = new LinkedList<>();

    /**
     * Filled in onCreateView from the application's account id.
     */
    private long userId;

    /**
     * Replaced by a new window on every showPopupWindow call, and the menu click handlers dismiss
     * whichever window is current.
     */
    private PopupWindow popupWindow;


    /**
     * Fixed first row of the list, built in initMessageHeader and added as a ListView header
     * before the adapter is set.
     */
    private View headerView;

    /**
     * Footer view holding the recommendation title and recycler, added or removed by
     * updateFooterView according to the conversation count.
     */
    private View recommendView;
    private LinearLayout footerLayout;
    private TextView recommendTitleText;
    private RecyclerView recommendRecycler;

    /**
     * 获取当前用户id
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The account id is read before the view is returned, so it is set before initView's work.
        userId = LXApplication.getInstance().getAccountId();

        // Returns the inherited rootView as the fragment's view.
        return rootView;
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView(View view) {
        // Records an analytics event each time the page is opened, before the views are built.
        TCAgent.onEvent(activity, "消息页面_打开消息页面_打开次数");
        initViews(view);
        // Recommendations load only after initViews, because that call creates the recycler and
        // adapter the load result is pushed into.
        loadRecommendContacts();
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_im_conver_recommend_list;
    }

    @Override
    public void onResume() {
        // The list is re-sorted and redrawn in its current state before ConversationManager.load
        // is asked to run.
        refreshConversations();
        ConversationManager.getInstance().load();
        super.onResume();
    }

    /**
     * 会话迭代监听器
     */
    @Override
    public void showConversations(List<TIMConversation> sessionInfoList) {
        // The stale flag is set when the login process ends, a message is deleted or a chat is
        // cleared. It is used here once to drop the old conversations and then cleared, so later
        // loads merge instead of wiping the list.
        if (LXApplication.getInstance().isConversationsStale()) {
            conversations.clear();
            LXApplication.getInstance().setConversationsStale(false);
        }

        // ids collects the peer of every conversation, including system and invalid ones, for the
        // single profile request below, while peerIds takes only C2C and group peers.
        List<String> ids = new ArrayList<>();
        peerIds = new ArrayList<>();
        for (TIMConversation conversation : sessionInfoList) {
            switch (conversation.getType()) {
                case C2C: //单聊
                case Group: //群聊
                    // A fresh item is built, and if an equal item already exists, that existing
                    // object is reused and removed so any name and face set earlier survive. It is
                    // then appended, and sorting decides its final place.
                    ConversationItem c = new ConversationItem(conversation);
                    Iterator<ConversationModel> iterator = conversations.iterator();
                    while (iterator.hasNext()) {
                        ConversationModel conversationItem = iterator.next();
                        if (c.equals(conversationItem)) {
                            c = (ConversationItem) conversationItem;
                            iterator.remove();
                            break;
                        }
                    }
                    conversations.add(c);

                    peerIds.add(conversation.getPeer());
                    break;
                case System:
                    //系统消息、
                    break;
                case INVALID:
                    break;
            }

            // Sorting runs once per pass of the loop, so three conversations mean three sorts,
            // ending in ConversationModel's natural ordering.
            Collections.sort(conversations);
            ids.add(conversation.getPeer());
        }

        /**
         * 根据id获取信息
         */
        TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                // A failure only logs, so conversations keep whatever name and face they already
                // had, and the footer is not refreshed on this path.
                Logger.error(tag, "getUsersProfile failed: " + i + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                Logger.error(tag, "getUsersProfile succ");

                for (int i = 0; i < timUserProfiles.size(); i++) {
                    TIMUserProfile userProfile = timUserProfiles.get(i);
                    for (int j = 0; j < conversations.size(); j++) {
                        ConversationItem ci = (ConversationItem) conversations.get(j);
                        if (userProfile.getIdentifier().equals(ci.getPeer())) {
                            ci.setName(timUserProfiles.get(i).getNickName());
                            ci.setFaceUrl(timUserProfiles.get(i).getFaceUrl());
                        }
                    }
                }

                // The footer is recomputed only after profiles return; by then conversations holds
                // the merged list.
                updateFooterView();
                adapter.notifyDataSetChanged();
            }
        });
        // Runs right away, without waiting for the profile callback, so the empty view reflects
        // the merged conversations immediately.
        updateEmptyView();
    }

    @Override
    public void onNewMessage(TIMMessage message) {
        // A null message only redraws the current list.
        if (null == message) {
            adapter.notifyDataSetChanged();
            return;
        }

        // System conversations are never added, which matches the filtering in showConversations.
        if (message.getConversation().getType() == TIMConversationType.System) {
            return;
        }

        // newCon stays true only if no equal conversation is found, and only then is a profile
        // fetched.
        boolean newCon = true;
        ConversationItem conversationItem = new ConversationItem(message.getConversation());
        Iterator<ConversationModel> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            ConversationModel item = iterator.next();
            if (conversationItem.equals(item)) {
                conversationItem = (ConversationItem) item;
                iterator.remove();
                newCon = false;
                break;
            }
        }
        // The parsed last message is set on either the reused item or the new one. The item is
        // then re-added and re-sorted, so it moves to wherever the ordering places it.
        conversationItem.setLastMessage(MessageParser.parse(message));
        conversations.add(conversationItem);
        Collections.sort(conversations);
        // refreshConversations sorts again and notifies the adapter.
        refreshConversations();

        // Existing entries already carry a name and face, so only a new peer triggers a profile
        // request, with a one-element id list.
        if (newCon) {
            List<String> ids = new ArrayList<>();
            ids.add(conversationItem.getPeer());
            TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int i, String s) {
                    Logger.error(tag, "getUsersProfile failed: " + i + " desc");
                }

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    Logger.error(tag, "getUsersProfile succ");
                    for (int i = 0; i < timUserProfiles.size(); i++) {
                        TIMUserProfile userProfile = timUserProfiles.get(i);
                        for (int j = 0; j < conversations.size(); j++) {
                            ConversationItem ci = (ConversationItem) conversations.get(j);
                            if (userProfile.getIdentifier().equals(ci.getPeer())) {
                                ci.setName(timUserProfiles.get(i).getNickName());
                                ci.setFaceUrl(timUserProfiles.get(i).getFaceUrl());
                            }
                        }
                    }
                    // Unlike showConversations, this callback leaves the footer and the empty view
                    // as they are.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void refreshConversations() {
        // Keeps the shared list ordered before the adapter redraws.
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof MainActivity) {

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // List positions count header rows, so these are subtracted first. With one header,
        // long-pressing position 3 maps to conversations index 2, and the header itself maps to -1
        // and gets no menu.
        int mPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
        if (mPosition < 0 || mPosition >= conversations.size()) {
            return;
        }

        ConversationModel conversationItem = conversations.get(mPosition);
        if (conversationItem instanceof ConversationItem) {
            // Item id 1 is the delete action that onContextItemSelected checks.
            menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.conversation_del));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Uses the same header offset as onCreateContextMenu to find the conversation index.
        int mPosition = info.position - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
        ConversationItem conversationItem = (ConversationItem) conversations.get(mPosition);
        if (item.getItemId() == 1) {
            if (conversationItem != null) {
                // The entry is removed locally only when the presenter reports that the deletion
                // succeeded.
                boolean deleted = presenter.deleteConversation(conversationItem.getType(), conversationItem.getPeer());

                if (deleted) {
                    conversations.remove(conversationItem);
                    // Falling below five conversations brings the recommendation footer back. For
                    // example, deleting one of 5 leaves 4, so updateFooterView adds it.
                    if (null != conversations && conversations.size() < 5) {
                        updateFooterView();
                    }

                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
            }

        }
        // The superclass result is returned whether or not the delete item was chosen.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onViewsReady() {
        //注册事件
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        //注销事件
        eventBus.unregister(this);
        // The presenter is stopped after the event bus is unregistered, when the fragment releases
        // its resources.
        presenter.stop();
    }

    /**
     * 接收到隐性消息
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (null == intent) {
            return;
        }

        String action = intent.getAction();

        // A profile update rebuilds the topbar logo with the same arguments initTopbar uses.
        if ("com.lanterel.hifun.action.update.my.profile.success".equals(action)) {
            Navigator.setupTopbarLogo(getActivity(), topbar, eventBus, 1);
        }

        // When login ends, recommendations reload and the stale flag is set, so the next
        // showConversations clears the list and rebuilds it.
        if ("com.lanterel.hifun.action.update.login.process.end".equals(action)) {
            loadRecommendContacts();
            LXApplication.getInstance().setConversationsStale(true);
        }

        // A settings change replaces every recommendation with the received contact's id. There is
        // no break, so each match is replaced.
        if ("com.lanterel.hifun.action.update.Bother.set.person.success".equals(action)) {
            CloudContact mContact = (CloudContact) intent.getSerializableExtra("showContact");
            // A broadcast without the showContact extra ends handling here.
            if (mContact == null) {
                return;
            }
            if (recommendContacts != null && recommendContacts.size() > 0) {
                for (int i = 0; i < recommendContacts.size(); i++) {
                    if (recommendContacts.get(i).getId() == mContact.getId()) {
                        recommendContacts.set(i, mContact);
                    }
                }
            }

            recommendAdapter.notifyDataSetChanged();
            refreshRecommendIfEmpty();
        }

        // Following someone removes the first recommendation with that id, and the list is fetched
        // again if that emptied it.
        if ("com.lanterel.hifun.action.update.follow.person.success".equals(action)) {
            CloudContact mContact = (CloudContact) intent.getSerializableExtra("showContact");
            if (mContact == null) {
                return;
            }
            if (recommendContacts != null && recommendContacts.size() > 0) {
                for (int i = 0; i < recommendContacts.size(); i++) {
                    if (recommendContacts.get(i).getId() == mContact.getId()) {
                        recommendContacts.remove(i);
                        break;
                    }
                }
            }
            recommendAdapter.notifyDataSetChanged();
            refreshRecommendIfEmpty();
        }

        // Blocking someone removes the matching recommendation in the same way as following.
        if ("com.lanterel.hifun.action.update.black.person.success".equals(action)) {
            CloudContact mContact = (CloudContact) intent.getSerializableExtra("showContact");
            if (mContact == null) {
                return;
            }
            if (recommendContacts != null && recommendContacts.size() > 0) {
                for (int i = 0; i < recommendContacts.size(); i++) {
                    if (recommendContacts.get(i).getId() == mContact.getId()) {
                        recommendContacts.remove(i);
                        break;
                    }
                }
            }

            recommendAdapter.notifyDataSetChanged();
            refreshRecommendIfEmpty();
        }
    }

    /**
     * 推荐列表为空时重新加载
     */
    private void refreshRecommendIfEmpty() {
        // A null or empty list triggers a reload. For example, following the last remaining
        // recommended person removes it and calls loadRecommendContacts.
        boolean isEmpty = recommendContacts == null || recommendContacts.size() <= 0;
        if (isEmpty) {
            loadRecommendContacts();
        }
    }

    /**
     * 更新推荐列表显示与隐藏
     */
    private void updateRecommendVisibility() {
        // Title and recycler are shown or hidden together; whether the footer itself is attached
        // is decided separately by updateFooterView.
        if (recommendContacts != null && recommendContacts.size() > 0) {
            recommendTitleText.setVisibility(View.VISIBLE);
            recommendRecycler.setVisibility(View.VISIBLE);
        } else {
            recommendTitleText.setVisibility(View.GONE);
            recommendRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化推荐
     */
    private void initRecommendAdapter() {
        // The adapter is created once over the shared list, and later calls only notify it. Both
        // listeners below are set again on every call, replacing the previous ones.
        if (recommendAdapter == null) {
            recommendAdapter = new RecommendPersonListAdapter(activity, recommendContacts);
            recommendRecycler.setAdapter(recommendAdapter);
            recommendAdapter.notifyDataSetChanged();
        } else {
            recommendAdapter.notifyDataSetChanged();
        }

        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Ignores positions past the end; with 3 contacts, position 3 returns here.
                if (recommendContacts == null || recommendContacts.size() - 1 < position) {
                    return;
                }

                final CloudContact mContact = recommendContacts.get(position);
                Navigator.startPersonInformation(activity, mContact.getAccountId());
            }
        });

        recommendAdapter.setFollowListener(new RecommendPersonListAdapter.OnItemActionListener() {
            @Override
            public void onFollowAction(int action, int position) {
                if (position < 0 || position >= recommendContacts.size()) {
                    return;
                }

                final CloudContact mContact = recommendContacts.get(position);

                // Action 1 toggles following: an isFollow of 1 means already followed, so that
                // unfollows, and any other value follows. Action 2 opens the person's profile.
                switch (action) {

                    case 1:
                        //点击关注
                        if (mContact.getIsFollow() == 1) {
                            unfollowContact(mContact);
                        } else {
                            TCAgent.onEvent(activity, "消息列表_关注推荐用户按钮_点击次数");
                            followContact(mContact);
                        }
                        break;

                    case 2:
                        Navigator.startPersonInformation(activity, mContact.getAccountId());
                        break;
                }
            }
        });

    }

    private void followContact(final CloudContact contact) {
        // The wait dialog is shown before the request and dismissed in both callbacks.
        showWaitDialog();
        ServiceApi.addFollow(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object data, JSONObject result) {
                dismissProgressDialog();
                // On success the contact is marked followed, a toast shows, and a greeting is sent
                // over C2C. The contact is then dropped from recommendations, the list reloads if
                // empty, and ContactsListUtil is told of the change.
                contact.setIsFollow(1);
                showToast(activity.getString(R.string.follow_success));
                ImMessageSender.sendGreeting(contact, TIMConversationType.C2C);

                if (recommendContacts != null && recommendContacts.size() > 0) {
                    for (int i = 0; i < recommendContacts.size(); i++) {
                        if (recommendContacts.get(i).getId() == contact.getId()) {
                            recommendContacts.remove(i);
                            break;
                        }
                    }
                }
                recommendAdapter.notifyDataSetChanged();
                refreshRecommendIfEmpty();
                ContactsListUtil.getInstance().upFollowPerson(contact);
            }

            @Override
            public void onError(Object data, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }
        });
    }

    private void unfollowContact(final CloudContact contact) {
        // Unfollowing keeps the contact in the recommendations and only sets isFollow to 2, so the
        // adapter redraws that entry.
        ServiceApi.cancelFollow(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object data, JSONObject result) {
                dismissProgressDialog();
                contact.setIsFollow(2);
                recommendAdapter.notifyDataSetChanged();
                ContactsListUtil.getInstance().upFollowPerson(contact);
            }

            @Override
            public void onError(Object data, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Reads the list array under msg. A null result gives an empty list, while any failure gives
     * null so the caller keeps the previous recommendations. A missing msg object counts as a
     * failure, because data is null and the lookup throws.
     */
    private ArrayList<CloudContact> parseContactList(JSONObject result) {
        ArrayList<CloudContact> list = new ArrayList<>();
        if (result == null) {
            return list;
        }
        try {
            JSONObject data = result.optJSONObject("msg");
            JSONArray array = data.optJSONArray("list");

            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Indexes 0 to 4 are read, so at most five contacts are kept; an array of 8
                    // yields 5.
                    if (i > 4) {
                        break;
                    }
                    JSONObject detail = array.getJSONObject(i);
                    CloudContact contact = new CloudContact(detail);
                    list.add(contact);
                }
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    private void initMessageHeader() {
        // Inflated with no parent so it can be added as a ListView header. Of the views looked up,
        // only the logo is given content here, and a tap on the row opens MessageStrangerAct.
        headerView = LayoutInflater.from(activity).inflate(R.layout.view_message_header_message, null);

        LXContactLogo mPaidLogo = (LXContactLogo) headerView.findViewById(R.id.logo);
        TextView mNameText = (TextView) headerView.findViewById(R.id.name);
        TextView mLastMessage = (TextView) headerView.findViewById(R.id.last_message);
        TextView mTime = (TextView) headerView.findViewById(R.id.message_time);
        TextView unReadNumText = (TextView) headerView.findViewById(R.id.unread_num);

        mPaidLogo.setLogoResource(R.mipmap.ic_launcher);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MessageStrangerAct.class);
                Navigator.startActivity(activity, intent);
            }
        });

    }

    private void initRecommendView() {
        // Built once. footerLayout, the title and the recycler all live inside this footer, so
        // updateRecommendVisibility and updateFooterView act on the same view tree.
        recommendView = LayoutInflater.from(activity).inflate(R.layout.view_message_recommend_person_list, null);

        footerLayout = (LinearLayout) recommendView.findViewById(R.id.ll_footer);
        recommendTitleText = (TextView) recommendView.findViewById(R.id.tv_recommend_title);
        recommendRecycler = (RecyclerView) recommendView.findViewById(R.id.rv_recommend);

        recommendRecycler.setLayoutFrozen(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recommendRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is turned off for the recycler embedded in the ListView footer.
        recommendRecycler.setNestedScrollingEnabled(false);
        initRecommendAdapter();
    }

    /**
     * 更新页脚布局
     * <p/>
     * 当conversations.size() < 5时，添加推荐布局
     * 当conversations.size() >= 5时，删除推荐布局
     */
    private void updateFooterView() {
        ((ListView) listView.getRefreshableView()).removeFooterView(recommendView);
        // The footer is removed before it is added, so repeated calls never attach it twice. For
        // example, 3 conversations leave it attached and 6 leave it detached.
        if (null != conversations && conversations.size() < 5) {
            ((ListView) listView.getRefreshableView()).addFooterView(recommendView);
        }
    }

    /**
     * 初始化视图组件View
     */
    private void initViews(View view) {
        topbar = (Topbar) view.findViewById(R.id.topbar);
        initTopbar();

        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // A pull from the top reloads only the recommendations, not the conversations.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        //去除分割线
        ((ListView) listView.getRefreshableView()).setDivider(null);
        ((ListView) listView.getRefreshableView()).setSelector(R.color.transparent);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecommendContacts();
            }
        });

        //初始化列表头布局
        initMessageHeader();
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
        //添加列表底布局
        initRecommendView();
        updateFooterView();

        //设置头部分割线
        ((ListView) listView.getRefreshableView()).setHeaderDividersEnabled(true);
        ((ListView) listView.getRefreshableView()).setOnItemClickListener(this);
        // The context menu is registered on the inner ListView, so the menuInfo the two menu
        // methods receive is an AdapterContextMenuInfo.
        registerForContextMenu(listView.getRefreshableView());


        initAdapter();

        // The presenter is handed this fragment as its view. Loading starts only after
        // initAdapter, because the callbacks call adapter.notifyDataSetChanged.
        presenter = new ConversationPresenter(this);
        presenter.loadConversations();

        // updateEmptyView skips a null emptyView, so calls that run before this lookup change
        // nothing. A tap on the empty view reloads recommendations.
        emptyView = view.findViewById(R.id.view_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecommendContacts();
            }
        });

    }

    /**
     * 初始化导航ToolBar工具栏
     */
    private void initTopbar() {
        topbar.setTitle("");
        //设置icon主题
        topbar.setIcon(R.mipmap.top_message_add, 4);
        // The logo click opens the main activity, and the icon click opens the popup menu from
        // showPopupWindow.
        Navigator.setupTopbarLogo(getActivity(), topbar, eventBus, 1);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLogoClick(View v) {
                Navigator.startMainActivity(getActivity(), 3);
            }

            @Override
            public void onIconClick(View v) {
                showPopupWindow();
            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    /**
     * 初始化会话适配器
     */
    private void initAdapter() {
        // The adapter receives conversations by reference, so merges and deletions show up after a
        // notify.
        adapter = new ConversationAdapter(getActivity(), R.layout.item_message_imcover_layout, conversations);
        ((ListView) listView.getRefreshableView()).setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The adapter reports row actions through RecommendPersonListAdapter's listener type;
        // action 1 opens the conversation at that position, and out-of-range positions are
        // ignored.
        adapter.setListener(new RecommendPersonListAdapter.OnItemActionListener() {
            @Override
            public void onFollowAction(int action, final int position) {
                if (position < 0 || position >= conversations.size()) {
                    return;
                }

                switch (action) {

                    case 1:
                        conversations.get(position).open(getActivity());
                        break;

                }
            }
        });
    }


    /**
     * 加载推荐列表
     */
    private void loadRecommendContacts() {
        // Without a network no request is made; only the empty view is recomputed.
        if (!NetworkUtil.isNetworkAvailable()) {
            updateEmptyView();
            return;
        }
        ServiceApi.loadRecommendList(new HttpCallback() {
            @Override
            public void onSucceed(Object data, JSONObject result) {
                // Stops the pull-to-refresh indicator on success, as onError also does.
                listView.onRefreshComplete();
                if (result != null) {

                    try {
                        // The list is refilled in place so the adapter keeps its reference. A reply
                        // that does not parse keeps the previous list.
                        ArrayList<CloudContact> parsed = parseContactList(result);
                        if (parsed != null) {
                            recommendContacts.clear();
                            recommendContacts.addAll(parsed);
                        }
                        // initRecommendAdapter notifies the adapter, and the visibility update
                        // then matches the refilled list.
                        initRecommendAdapter();
                        updateRecommendVisibility();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The empty view is recomputed even when the result is null.
                updateEmptyView();
            }

            @Override
            public void onError(Object data, String msg) {
                listView.onRefreshComplete();
                showToast(msg);
                updateEmptyView();
            }
        });
    }

    /**
     * A new popup and content view are inflated on each call.
     */
    private void showPopupWindow() {
        // 获取popupwindow视图内容
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.layout_main_act_pop_up_window, null);

        // 菜单项点击监听器
        contentView.findViewById(R.id.board).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

        contentView.findViewById(R.id.start_to_chat_frame).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }

                        //启动选择好友到界面
                        Intent intent = new Intent(activity, SelectFriendToTalkAct.class);
                        Navigator.startActivity(activity, intent);

                    }
                });
        contentView.findViewById(R.id.add_friend_frame).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null)
                            popupWindow.dismiss();

                        Intent intent = new Intent(activity, AddContactActivity.class);
                        Navigator.startActivity(activity, intent);

                    }
                });
        contentView.findViewById(R.id.qrcode_frame).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

        // A full-screen window with a transparent background that also reacts to outside touches,
        // shown at the top-left of the container view.
        popupWindow = new PopupWindow(contentView,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity
                .getResources().getColor(R.color.transparent)));
        popupWindow.setAnimationStyle(R.style.GuidePopupAnimation);
        popupWindow.update();
        popupWindow.showAtLocation((View) rootView.findViewById(R.id.container),
                Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 点击会话条目
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Uses the same header offset as the context menu, so a tap on the header maps to -1 and
        // is ignored.
        int mPosition = position - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
        if (mPosition < 0 || mPosition >= conversations.size()) {
            return;
        }
        // Opening is delegated to the conversation model with the host activity.
        conversations.get(mPosition).open(getActivity());
    }


    private void updateEmptyView() {
        // The empty view shows only when both lists are empty. For example, 0 conversations and 2
        // recommendations keep it hidden.
        boolean isHasLocalData = !(recommendContacts == null || recommendContacts.size() <= 0);
        boolean isHasServiceData = !(conversations == null || conversations.size() <= 0);
        boolean isEmpty = !isHasLocalData && !isHasServiceData;

        if (isEmpty) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

}
