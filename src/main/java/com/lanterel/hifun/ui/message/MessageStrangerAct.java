/*
 * Shows the signed-in user's IM conversations, minus those with followed contacts, as a list
 * screen. The presenter created in bindViews loads conversations and calls showConversations. That
 * fills the shared conversations list, fetches peer profiles for names and avatars, then loads the
 * follow list and narrows the same list down to strangers. The adapter is built over that list, so
 * each change to it is followed by notifyDataSetChanged. New messages arrive through onNewMessage,
 * which skips system conversations and followed peers before re-sorting, and the top-bar menu
 * marks every listed conversation read or deletes them all.
 */
package com.lanterel.hifun.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import basic.common.TIM.ConversationManager;
import basic.common.TIM.event.IMConfigRegistry;
import basic.common.TIM.presenter.ConversationPresenter;
import basic.common.TIM.chat.ConversationAdapter;
import basic.common.TIM.model.ConversationModel;
import basic.common.TIM.model.MessageParser;
import basic.common.TIM.model.ConversationItem;
import basic.common.TIM.viewfeatures.ConversationListView;
import basic.common.http.HttpCallback;
import basic.common.library.PullToRefreshBase;
import basic.common.library.PullToRefreshListView;
import basic.common.model.CloudContact;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusListMenuDialog;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.UserApi;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息-陌生人
 */
public class MessageStrangerAct extends AbsBaseFragmentActivity implements  AdapterView.OnItemClickListener, ConversationListView {

    private String tag = MessageStrangerAct.class.getSimpleName();

    private PullToRefreshListView refreshListView;
    /**
     * Backing list passed to the adapter in initAdapter; it is only ever cleared and refilled in
     * place, never reassigned, so the adapter keeps seeing the current entries.
     */
    private List<ConversationModel> conversations = new LinkedList<>();
    /**
     * Rebuilt on each showConversations call with the peers of the C2C and group conversations
     * only.
     */
    private List<String> peerIds;

    private ConversationPresenter conversationHelper;

    private Topbar topbar;
    private ConversationAdapter adapter;

    /**
     * Followed users from the last follow-list parse; splitByContacts and onNewMessage both
     * compare peers against these ids to decide who counts as a contact.
     */
    private ArrayList<CloudContact> contacts = new ArrayList<CloudContact>();

    private long userId;

    /**
     * Filled by splitByContacts on each follow-list success; only strangerConversations is copied
     * back into conversations.
     */
    private List<ConversationModel> friendConversations = new LinkedList<>();
    private List<ConversationModel> strangerConversations = new LinkedList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fra_im_conver_recommend_list;
    }

    @Override
    protected void initContent(View contentView) {
        userId = LXApplication.getInstance().getAccountId();
        bindViews(contentView);
    }

    @Override
    protected void onReceiveExtras(Bundle extras) {

    }

    @Override
    public void onResume() {
        // Re-sorts and redraws what is already loaded, then asks the shared conversation manager
        // to refresh.
        refreshConversations();
        ConversationManager.getInstance().refresh();
        super.onResume();
    }

    @Override
    public void showConversations(List<TIMConversation> conversationList) {
        // Only C2C and group conversations become list entries, but every conversation's peer goes
        // into tempIds, so the profile request covers all types.
        conversations.clear();
        peerIds = new ArrayList<String>();
        List<String> tempIds = new ArrayList<>();
        for (TIMConversation conversation : conversationList) {

            switch(conversation.getType()){
                case C2C:
                case Group:
                    conversations.add(new ConversationItem(conversation));
                    peerIds.add(conversation.getPeer());

                default:
                    break;
            }

            tempIds.add(conversation.getPeer());
        }

        // The profile request is asynchronous; on error only a log line is written, so neither the
        // names nor the contact split are applied on that pass.
        TIMFriendshipManager.getInstance().getUsersProfile(tempIds, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                showProfiles((List<TIMUserProfile>) o);
            }

            @Override
            public void onError(int i, String s) {

                Log.e(tag, "getUsersProfile failed: " + i +  " desc");
            }

            public void showProfiles(List<TIMUserProfile> profiles) {
                Log.e(tag, "getUsersProfile succ");
                // Each profile is matched against every list entry with the same peer id, so the
                // cost grows as profiles times conversations.
                for (int i = 0 ; i < profiles.size(); i++) {
                    TIMUserProfile profile = profiles.get(i);
                    for (int j = 0; j < conversations.size(); j++) {
                        // The cast holds because showConversations adds only ConversationItem
                        // entries before this runs.
                        ConversationItem conversationItem = (ConversationItem) conversations.get(j);
                        if (profile.getIdentifier().equals(conversationItem.getPeer())) {
                            conversationItem.setName(profiles.get(i).getNickName());
                            conversationItem.setFaceUrl(profiles.get(i).getFaceUrl());
                        }
                    }
                }

                // The split runs after names are set, so the stranger entries it keeps already
                // carry their nickname and face URL.
                splitByContacts();

                // Redraws with names straight away; the follow-list callback redraws again once
                // the split is done.
                adapter.notifyDataSetChanged();
            }
        });
    }

    // keeps only the conversations whose peer is not in the contact list
    private void splitByContacts(){
        UserApi.loadFollowList(new HttpCallback() {
            @Override
            public void onSucceed(Object data, JSONObject json) {
                // Contacts are replaced before the split so the comparison uses the freshly loaded
                // follow list.
                parseContacts(json);

                friendConversations.clear();
                strangerConversations.clear();
                if(conversations != null && conversations.size() > 0){
                    for(int i = 0; i<conversations.size();i++){
                        ConversationModel model = conversations.get(i);
                        boolean isInContact = false;
                        if(contacts != null && contacts.size() > 0){
                            for(int j = 0; j<contacts.size();j++){
                                // Ids are compared as strings, for example a contact id of 1024
                                // becomes "1024" and matches a peer of "1024".
                                String id = contacts.get(j).getId()+"";
                                if(id.equals(model.getPeer())){
                                    isInContact = true;
                                    break;
                                }
                            }
                        }
                        if(isInContact){
                            friendConversations.add(model);
                        }else{
                            strangerConversations.add(model);
                        }
                    }
                }
                // The shown list becomes the strangers only; with an empty follow list every
                // conversation stays.
                conversations.clear();
                conversations.addAll(strangerConversations);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object data, String errorMsg) {

            }
        });
    }

    private void parseContacts(JSONObject json){
        try {
            // Entries are parsed into a temporary list first, so if any entry throws, the catch
            // leaves contacts as they were instead of half-filled.
            ArrayList<CloudContact> tempList = new ArrayList<CloudContact>();
            // A null response or a missing or empty "msg" array still clears contacts, leaving
            // nobody counted as a contact.
            if (null != json) {
                JSONArray jsonArray = json.optJSONArray("msg");
                if(null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.getJSONObject(i);
                        tempList.add(new CloudContact(js));
                    }
                }
            }
            contacts.clear();
            contacts.addAll(tempList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onNewMessage(TIMMessage timMessage) {
        // A null message is treated only as a redraw request.
        if (timMessage == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        if(timMessage.getConversation().getType() == TIMConversationType.System) return;
        ConversationItem conversation = new ConversationItem(timMessage.getConversation());
        // Messages from followed contacts are dropped so they never appear on this stranger list.
        for (CloudContact contact : contacts) {
            if ((contact.getId() + "").equals(conversation.getPeer())) return;
        }
        // An entry equal to the new one is removed and reused, keeping the name and face already
        // set on it instead of a fresh, unnamed item.
        Iterator<ConversationModel> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            ConversationModel c = iterator.next();
            if (conversation.equals(c)) {
                conversation = (ConversationItem) c;
                iterator.remove();
                break;
            }
        }
        // The reused or new item gets the parsed last message and is appended, then sorting places
        // it by the list's own ordering.
        conversation.setLastMessage(MessageParser.parse(timMessage));
        conversations.add(conversation);
        Collections.sort(conversations);
        refreshConversations();
    }

    @Override
    public void refreshConversations() {
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu position indexes the conversations list directly.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ConversationModel model = conversations.get(info.position);
        if (model instanceof ConversationItem) {
            // Item id 1 is the id onContextItemSelected checks for deletion.
            menu.add(0, 1, 0, getString(R.string.conversation_del));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ConversationItem conversation = (ConversationItem) conversations.get(info.position);
        if (item.getItemId() == 1) {
            if (conversation != null) {
                // The entry leaves the list only when the presenter reports the deletion
                // succeeded.
                if (conversationHelper.deleteConversation(conversation.getType(), conversation.getPeer())) {
                    conversations.remove(conversation);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroyed, so onEventMainThread receives events
        // only between those two calls.
        eventBus.register(this);
    }

    @Override
    public void onDestroyed() {
        eventBus.unregister(this);
        // Stops the presenter created in bindViews so it no longer reports to this screen.
        conversationHelper.stop();
    }

    private void bindViews(View view){
        // The top bar must be found before initViews, which configures it.
        topbar = (Topbar) view.findViewById(R.id.topbar);
        initViews();
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // Pull-to-refresh is disabled; the list only changes through the callbacks in this class.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((ListView) refreshListView.getRefreshableView()).setDivider(null);
        ((ListView) refreshListView.getRefreshableView()).setSelector(R.color.transparent);
        ((ListView) refreshListView.getRefreshableView()).setHeaderDividersEnabled(true);
        ((ListView) refreshListView.getRefreshableView()).setOnItemClickListener(this);

        // The adapter is created before the presenter starts loading, so showConversations and the
        // later callbacks always find it set.
        initAdapter();
        conversationHelper = new ConversationPresenter(this);
        conversationHelper.loadConversations();
    }


    private void initViews(){
        topbar.setTitle("陌生人消息");
        topbar.setRightButton(R.drawable.top_point_menu, 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                showMenuDialog();
            }

            @Override
            public void onCenterClick(View v) {

            }
        });
    }

    private void showMenuDialog(){
        // Position 0 marks all listed conversations read and position 1 deletes them all, matching
        // the switch below.
        String itemNames[] = { "设为已读", "清空所有陌生人消息"};
        CusListMenuDialog dialog = new CusListMenuDialog(activity, itemNames);
        dialog.setOnMenuItemClickListener(new CusListMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(BaseAdapter menuAdapter, int position) {
                switch (position){
                    case 0:
                        if(conversations != null && conversations .size() > 0){
                            for(int i = 0; i<conversations .size(); i++){
                                // Every entry is marked read through a conversation built from
                                // its own type and peer.
                                ConversationItem item = (ConversationItem) conversations .get(i);
                                TIMConversation mConversation = TIMManager.getInstance().getConversation(
                                        item.getType(), item.getPeer());
                                TIMConversationExt conversationExt = new TIMConversationExt(mConversation);
                                conversationExt.setReadMessage(null, new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        Log.e(tag, "setReadMessage failed, code: " + code + "|desc: " + desc);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        Log.d(tag, "setReadMessage succ");
                                    }
                                });
                            }
                            // The registry refresh and redraw run right after the read requests
                            // are issued, without waiting for their callbacks.
                            IMConfigRegistry.getInstance().onRefresh();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if(conversations != null && conversations.size() > 0){
                            for(int i = 0; i<conversations .size(); i++){
                                ConversationItem item = (ConversationItem) conversations .get(i);
                                // Each deletion result is ignored, and the local list is cleared
                                // afterwards whatever the outcome.
                                conversationHelper.deleteConversation(item.getType(), item.getPeer());
                            }
                            conversations.clear();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.showMenu();
    }

    private void initAdapter(){
        // The adapter is given the conversations list itself, which is why later code edits that
        // list and then calls notifyDataSetChanged.
        adapter = new ConversationAdapter(activity,  R.layout.item_message_imcover_layout, conversations);
        ((ListView) refreshListView.getRefreshableView()).setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onEventMainThread(Intent event) {
        if(event == null) return;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int itemPo = position;
        // ListView positions count header views, so they are subtracted; with one header, a tap at
        // position 1 opens conversations index 0.
        itemPo -= ((ListView) refreshListView.getRefreshableView()).getHeaderViewsCount();
        ConversationModel model = conversations.get(itemPo);
        model.open(activity);
    }
}
