/*
 * Shows the user's friends as a sorted, letter-indexed list. When there are fewer than five
 * friends, it appends a footer with up to five recommended people, who can be followed, unfollowed
 * or opened. Friend data comes from the ContactsListUtil singleton: pull-to-refresh and follow
 * events call its getFriendsList, and its success broadcast reaches onEventMainThread through the
 * event bus, which copies getFriendData into friendList and refreshes the side bar and footer.
 * initPersonList inflates the recommendation view before updateFooter or loadRecommendList use it.
 */
package com.lanterel.hifun.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.common.controller.ContactUtils;
import basic.common.http.HttpCallback;
import basic.common.library.recyclerview.SpringView;
import basic.common.model.AbsModel;
import basic.common.model.CloudContact;
import basic.common.util.PinyinUtils;
import basic.common.widget.fragment.AbsPersonListFragment;
import basic.common.widget.view.LXContactLogo;
import basic.common.widget.view.Topbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.adapter.RecommendPersonListAdapter;
import com.lanterel.hifun.im.ImMessageSender;
import com.lanterel.hifun.presenter.user.ContactsListUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人界面.
 */
public class FriendsFragment extends AbsPersonListFragment {

    /**
     * Backing list for the main adapter; it is cleared and refilled in place so the adapter keeps
     * the same list instance.
     */
    private ArrayList<CloudContact> friendList = new ArrayList<CloudContact>();

    // 推荐
    private View recommendView;
    private TextView recommendTitle;
    private RecyclerView recommendList;
    private RecommendPersonListAdapter recommendAdapter;
    private List<CloudContact> recommendContacts = new ArrayList<CloudContact>();
    /**
     * Container inside recommendView; the whole recommendView, not this layout, is what gets
     * attached as the adapter footer.
     */
    private LinearLayout footerLayout;


    @Override
    protected void onPersonClick(AbsModel model) {
        openContactProfile((CloudContact) model);
    }

    @Override
    protected void setEmptyView(View emptyView) {

    }

    /**
     * The untyped callbacks from the base class cast to CloudContact and forward to the typed
     * overloads at the end of the class. Every item in this list is a CloudContact.
     */
    @Override
    public boolean onBindCheckBox(BaseViewHolder viewHolder, Object model, CheckBox checkBox) {
        return onBindCheckBox(viewHolder, (CloudContact) model, checkBox);
    }

    @Override
    public boolean onBindImage(BaseViewHolder viewHolder, Object model, ImageView imageView) {
        return onBindImage(viewHolder, (CloudContact) model, imageView);
    }

    @Override
    public boolean onBindLogo(BaseViewHolder viewHolder, Object model, LXContactLogo logoView) {
        return onBindLogo(viewHolder, (CloudContact) model, logoView);
    }

    @Override
    public boolean bindSectionHeader(BaseViewHolder viewHolder, Object model, Object preModel, TextView titleText) {
        return bindSectionHeader(viewHolder, (CloudContact) model, (CloudContact) preModel, titleText);
    }

    @Override
    public boolean onBindText(BaseViewHolder viewHolder, Object model, TextView textView) {
        return onBindText(viewHolder, (CloudContact) model, textView);
    }

    @Override
    public void registerEventBus() {
        eventBus.register(this);
    }

    @Override
    public void unregisterEventBus() {
        eventBus.unregister(this);
    }

    /**
     * Handles three broadcast actions. A follow change reloads both friends and recommendations. A
     * friends-list success ends the refresh spinner and rebuilds the list. A contacts-list failure
     * only ends the spinner.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null)
            return;


        // A follow or unfollow can change who counts as a friend, so both lists are requested
        // again. Exceptions are swallowed so that a failed request does not break event delivery.
        if ("com.lanterel.hifun.action.update.follow.person.success".equals(intent.getAction())) {
            try {
                ContactsListUtil.getInstance().getFriendsList();
                loadRecommendList();
            } catch (Exception e) {
            }
        }

        // 更新联系人列表成功
        if ("com.lanterel.hifun.action.update.friends.list.success".equals(intent.getAction())) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            // Refills the shared list before updateSideBar and updateFooter, because both read
            // friendList.
            friendList.clear();
            friendList.addAll(ContactsListUtil.getInstance().getFriendData());
            updateSideBar();
            updateFooter();
        }


        // 更新联系人列表失败
        if ("com.lanterel.hifun.action.update.contacts.list.failed".equals(intent.getAction())) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        }
    }

    @Override
    protected void initTopbar(Topbar mTopbar) {
        mTopbar.setVisibility(View.GONE);
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    protected void openContactProfile(CloudContact model) {
        Navigator.startPersonInformation(context, model.getAccountId());
    }


    /**
     * Sorts in place on every call, so the adapter always receives friendList already ordered by
     * ContactUtils.
     */
    @Override
    protected ArrayList<CloudContact> getPersonList() {
        onSortList(friendList);
        return friendList;
    }

    /**
     * Sorts friendList regardless of the argument and returns false.
     */
    @Override
    public boolean onSortList(ArrayList personList) {
        ContactUtils.sortContacts(friendList);
        return false;
    }

    /**
     * The order matters: initRecommendView must create recommendView and its adapter before
     * updateFooter may attach it and before loadRecommendList's callback touches recommendTitle
     * and recommendList.
     */
    @Override
    protected void initPersonList() {
        TCAgent.onEvent(context, "通讯录_好友页面_展示次数");
        getSideBar().setVisibility(View.VISIBLE);
        // The letter index is built from friendList as it is at this point, before bindViews
        // refills it.
        getSideBar().loadLetters(null, PinyinUtils.buildLetterIndex(friendList));
        // 9001 and 9002 are view ids looked up through viewIdRegistry; only their backgrounds are
        // changed here.
        viewIdRegistry.findView(9001).setBackgroundResource(R.color.white);
        viewIdRegistry.findView(9002).setBackgroundResource(R.drawable.add_contact_search_edit_bg);

        initRecommendView();

        updateFooter();
        bindViews();

        loadRecommendList();

    }

    @Override
    protected void bindRecyclerView(View rootView) {
        super.bindRecyclerView(rootView);
        // Pull-to-refresh only calls getFriendsList. The list is redrawn later, when the success
        // or failure action arrives in onEventMainThread.
        refreshLayout.setHeader(new basic.common.library.recyclerview.DefaultRefreshHeader(context));
        refreshLayout.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                ContactsListUtil.getInstance().getFriendsList();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Fills the list synchronously from data ContactsListUtil already holds, so the screen shows
     * friends before any refresh completes.
     */
    private void bindViews() {
        refreshLayout.finishRefresh();

        friendList.clear();
        friendList.addAll(ContactsListUtil.getInstance().getFriendData());
        updateSideBar();
        updateFooter();

        ContactsListUtil.getInstance().upDataFriendEmpty();
    }

    /**
     * Both callbacks stop the refresh spinner. On success a parse failure (null) keeps the
     * previous recommendations, while an empty result clears them and hides the section through
     * updateRecommendVisibility.
     */
    private void loadRecommendList() {
        ServiceApi.getRecommendPersonList(new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject retObj) {
                refreshLayout.finishRefresh();

                if (retObj != null) {
                    try {
                        ArrayList<CloudContact> parsed = parseRecommendList(retObj);
                        if (parsed != null) {
                            recommendContacts.clear();
                            recommendContacts.addAll(parsed);
                        }
                        setupRecommendAdapter();
                        updateRecommendVisibility();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Object tag, String errconst) {
                refreshLayout.finishRefresh();
                showToast(errconst);
            }
        });
    }

    /**
     * Reads retObj.msg.list and builds one CloudContact per entry.
     */
    private ArrayList<CloudContact> parseRecommendList(JSONObject retObj) {
        ArrayList<CloudContact> contacts = new ArrayList<CloudContact>();
        try {
            if (retObj != null) {
                JSONObject msgObj = retObj.optJSONObject("msg");
                JSONArray array = msgObj.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    // The condition i <= 4 caps the result at five people. For example, a list of
                    // eight entries yields indices 0 to 4.
                    for (int i = 0; i < array.length() && i <= 4; i++) {
                        JSONObject personObj = array.getJSONObject(i);
                        CloudContact cloudContact = new CloudContact(personObj);
                        contacts.add(cloudContact);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse exception, including a missing "msg" object, returns null instead of a
            // partial list.
            return null;
        }
        return contacts;
    }

    private void initRecommendView() {

        // Inflated without a parent, because the view is later handed to the adapter as a footer.
        recommendView = LayoutInflater.from(context).inflate(R.layout.view_message_recommend_person_list, null);
        footerLayout = (LinearLayout) recommendView.findViewById(R.id.ll_footer);
        recommendTitle = (TextView) recommendView.findViewById(R.id.tv_recommend_title);
        recommendList = (RecyclerView) recommendView.findViewById(R.id.rv_recommend);
        // The recommendation list is frozen and has nested scrolling disabled, so it sits inside
        // the outer friends list without scrolling on its own.
        recommendList.setLayoutFrozen(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recommendList.setLayoutManager(linearLayoutManager);
        recommendList.setNestedScrollingEnabled(false);


        setupRecommendAdapter();
    }

    /**
     * Removing the footer first keeps addFooterView from attaching it twice. With 3 friends the
     * recommendations are shown; with 5 or more they are not.
     */
    private void updateFooter() {
        if (adapter != null) {
            adapter.removeFooterView(recommendView);
            if (friendList != null && friendList.size() < 5) {
                adapter.addFooterView(recommendView);
            }
        }
    }

    private void updateRecommendVisibility() {
        if (recommendContacts != null && recommendContacts.size() > 0) {
            recommendTitle.setVisibility(View.VISIBLE);
            recommendList.setVisibility(View.VISIBLE);
        } else {
            recommendTitle.setVisibility(View.GONE);
            recommendList.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is created once around recommendContacts, so later calls only notify it that the
     * shared list changed. The listeners are set again on each call and replace the earlier ones.
     */
    private void setupRecommendAdapter() {
        if (recommendAdapter == null) {
            recommendAdapter = new RecommendPersonListAdapter(context, recommendContacts);
            recommendList.setAdapter(recommendAdapter);
            recommendAdapter.notifyDataSetChanged();
        } else {
            recommendAdapter.notifyDataSetChanged();
        }

        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Ignores clicks whose index is past the end of recommendContacts, for example
                // when a tap lands while the list is being refilled.
                if (recommendContacts == null || recommendContacts.size() - 1 < i) {
                    return;
                }
                CloudContact contact = recommendContacts.get(i);
                Navigator.startPersonInformation(context, contact.getAccountId());
            }
        });

        recommendAdapter.setOnFollowActionListener(new RecommendPersonListAdapter.OnFollowActionListener() {
            @Override
            public void onFollowAction(int action, int position) {
                if (position < 0 || position >= recommendContacts.size()) {
                    return;
                }
                final CloudContact contact = recommendContacts.get(position);
                // Action 1 toggles follow based on isFollow (1 means followed). Action 2 opens the
                // person's profile.
                switch (action) {
                    // 关注
                    case 1:
                        if (contact.getIsFollow() == 1) {
                            unfollowContact(contact);
                        } else {
                            followContact(contact);
                        }
                        break;

                    case 2:
                        Navigator.startPersonInformation(context, contact.getAccountId());
                        break;

                }
            }
        });
    }

    /**
     * 关注.
     */
    private void followContact(final CloudContact contact) {
        showLoading();
        ServiceApi.addFollow(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object o, JSONObject jsonObject) {
                hideLoading();
                showToast(context.getString(R.string.follow_success));
                // Marks the contact followed locally, sends a greeting over a one-to-one IM
                // conversation, and posts the follow event. That event comes back through
                // onEventMainThread and reloads both lists.
                contact.setIsFollow(1);
                ImMessageSender.sendGreeting(contact, TIMConversationType.C2C);
                Navigator.postFollowPersonSuccess(eventBus, contact);
                updateSideBar();
            }

            @Override
            public void onError(Object o, String s) {
                hideLoading();
                showToast(s);
            }
        });
    }

    /**
     * 取消关注.
     */
    private void unfollowContact(final CloudContact contact) {
        ServiceApi.cancelFollow(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object o, JSONObject jsonObject) {
                hideLoading();
                // After unfollowing, isFollow is set to 2, and the same follow event is posted, so
                // the lists reload just as they do after a follow.
                contact.setIsFollow(2);
                // 发出取消关注成功，通知界面
                Navigator.postFollowPersonSuccess(eventBus, contact);
                updateSideBar();
            }

            @Override
            public void onError(Object o, String s) {
                hideLoading();
                showToast(s);
            }
        });

    }


    /**
     * 显示标识.
     */
    public boolean bindSectionHeader(BaseViewHolder viewHolder, CloudContact model, CloudContact preModel, TextView titleText) {
        // A header letter is shown for the first row and for any row whose top character differs
        // from the previous row. With Alice, Amy and Bob, the headers are A at Alice, none at Amy,
        // and B at Bob.
        titleText.setVisibility(View.VISIBLE);

        if (viewHolder.getPosition() == 0 || model.getTopChar() != preModel.getTopChar()) {
            titleText.setText(model.getTopChar() + "");
        } else {
            titleText.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * These typed hooks all return false.
     */
    public boolean onBindCheckBox(BaseViewHolder viewHolder, CloudContact model, CheckBox checkBox) {
        return false;
    }

    public boolean onBindImage(BaseViewHolder viewHolder, CloudContact model, ImageView imageView) {
        return false;
    }

    public boolean onBindText(BaseViewHolder viewHolder, CloudContact model, TextView textView) {
        return false;
    }

    public boolean onBindLogo(BaseViewHolder viewHolder, CloudContact model, LXContactLogo logoView) {
        return false;
    }
}
