/*
 * Lets the user search for other users by a numeric query, browse a server-supplied recommendation
 * list, follow or unfollow people in either list, and share an invite link. initContent binds the
 * views, then initViews sets up the search box, both RecyclerViews and the header row, and only
 * then are click listeners and Facebook sharing wired. Search results and recommendations are held
 * in two lists that each network callback clears and refills in place before notifying the
 * matching adapter. Follow, block and profile changes arrive as intents on the event bus in
 * onEventMainThread, which patches both lists. Facebook share outcomes return through
 * onActivityResult.
 */
package com.lanterel.hifun.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.config.H5Urls;
import basic.common.http.HttpCallback;
import basic.common.log.Logger;
import basic.common.model.CloudContact;
import basic.common.share.ShareHelper;
import basic.common.share.ShareReporter;
import basic.common.util.StringUtils;
import basic.common.util.ToastUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import basic.common.util.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.RecommendPersonListAdapter;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.api.UserApi;
import com.lanterel.hifun.im.ImMessageSender;
import com.lanterel.hifun.model.manager.UserModel;
import com.tencent.imsdk.TIMConversationType;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加好友页面
 */
public class AddContactActivity extends AbsBaseFragmentActivity {

    private static final String TAG = "AddContactActivity";

    private Topbar topbar;

    private RelativeLayout searchGroupLayout;
    private EditText searchEditText;
    private RelativeLayout clearSearchLayout;
    private LinearLayout beforeSearchLayout;
    private LinearLayout afterSearchLayout;
    private RecyclerView searchResultRecycler;

    /**
     * Passed to searchResultAdapter's constructor; the code only ever clears, refills, patches or
     * removes from it in place, then calls notifyDataSetChanged.
     */
    private List<CloudContact> searchResults = new ArrayList<>();
    private RecommendPersonListAdapter searchResultAdapter;

    /**
     * First bound from the activity layout, then reassigned in initHeaderView to the header's
     * title view, so later visibility changes act on the header copy.
     */
    private TextView recommendTitleText;
    private RecyclerView recommendRecycler;
    private List<CloudContact> recommendContacts = new ArrayList<>();
    private RecommendPersonListAdapter recommendAdapter;

    private View headerView;
    private LinearLayout headerLayout;
    private TextView myIdText;
    private TextView wxText;
    private TextView qqText;
    private TextView phoneText;

    /**
     * Created in initFacebookShare and fed from onActivityResult, which lets the share dialog's
     * registered callback receive the outcome.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_contact;
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroyed, so onEventMainThread receives intents only
        // while the activity is alive.
        eventBus.register(this);
    }

    @Override
    public void onDestroyed() {
        eventBus.unregister(this);
    }


    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        // Runs after the base styling, so this red status bar color is the one left in place.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.public_txt_color_f54b5b), 0);
    }

    @Override
    protected void initContent(View view) {
        topbar = (Topbar) findViewById(R.id.topbar);
        searchGroupLayout = (RelativeLayout) findViewById(R.id.group_search_rl);
        searchEditText = (EditText) findViewById(R.id.EditText_Search);
        clearSearchLayout = (RelativeLayout) findViewById(R.id.btn_del_search_parent);
        beforeSearchLayout = (LinearLayout) findViewById(R.id.ll_before);
        afterSearchLayout = (LinearLayout) findViewById(R.id.ll_after);
        searchResultRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        // The box starts empty, so the clear button starts hidden; the TextWatcher toggles it from
        // then on.
        clearSearchLayout.setVisibility(View.INVISIBLE);
        recommendTitleText = (TextView) findViewById(R.id.tv_recommend_title);
        recommendRecycler = (RecyclerView) findViewById(R.id.rv_recommend);

        // Order matters: initViews inflates the header where the wx, qq and phone views are found,
        // so bindClickListeners would hit null fields if it ran first.
        initViews();
        bindClickListeners();
        initFacebookShare();
    }

    private void initViews() {
        //topbar
        topbar.setTitle(activity.getString(R.string.add_contact_title));
        topbar.setTopBarStyle(3);
        // Only the left button does anything; it closes the page, while the right and middle
        // callbacks are empty.
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                finish();
            }
        });

        //searchgroup
        searchGroupLayout.setBackgroundResource(R.color.white);
        searchEditText.setBackgroundResource(R.drawable.add_contact_search_edit_bg);
        searchEditText.setHint(activity.getString(R.string.add_contact_search_hint));
        // Restricts the soft keyboard to digits for the search query.
        searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button for any non-empty text and hides it again once the field
                // is emptied, for example after a backspace or the clear button itself.
                if (StringUtils.isEmpty(searchEditText.getText().toString())) {
                    clearSearchLayout.setVisibility(View.INVISIBLE);
                } else {
                    clearSearchLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 点击键盘发送键或回车键查询
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Triggers on the IME send action or on an Enter key event; event is null for pure
                // IME actions, hence the null check. Empty text is ignored and the sent query is
                // trimmed.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 搜索
                    if (StringUtils.isNotEmpty(searchEditText.getText().toString())) {
                        searchContacts(searchEditText.getText().toString().trim());
                    }
                }
                // Returning false leaves the event unconsumed, so the system's default handling
                // also runs.
                return false;
            }

        });

        //搜索结果list
        searchResultRecycler.setLayoutFrozen(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        searchResultRecycler.setLayoutManager(linearLayoutManager);
        searchResultRecycler.setNestedScrollingEnabled(false);
        initSearchResultAdapter();

        //推荐列表
        recommendRecycler.setLayoutFrozen(true);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity);
        recommendRecycler.setLayoutManager(linearLayoutManager2);
        recommendRecycler.setNestedScrollingEnabled(false);
        initRecommendAdapter();
        // The request is asynchronous, so it returns at once; initHeaderView then needs
        // recommendAdapter, which initRecommendAdapter has just created.
        loadRecommendContacts();

        //list头view
        initHeaderView();
    }

    private void initFacebookShare() {
        // The callback manager must exist before registerCallback, which ties the dialog's results
        // to it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.debug(TAG, "facebook share success");
                ToastUtil.show("Share Success");
                // Reads back the share parameters stored by the most recent UserModel.setShare
                // call, which the wx click handler makes just before opening the dialog.
                ShareReporter.reportShare(UserModel.getShareFlag(),
                        UserModel.getShareGameId(),
                        UserModel.getPlatform(),
                        UserModel.getSharetoUid(),
                        UserModel.getPlatformMethod());
            }

            @Override
            public void onError(FacebookException error) {
                Logger.debug(TAG, "facebook share error" + error.getMessage() + error.getCause());
                ToastUtil.show("Share Error:" + error.getMessage());
            }

            @Override
            public void onCancel() {
                Logger.debug(TAG, "facebook share cancel");
                ToastUtil.show("Share Cancel");
            }
        });
    }

    private void bindClickListeners() {
        clearSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also hides the clear button through the TextWatcher; the
                // results are then emptied, the adapter refreshed and the pre-search panel shown
                // again.
                searchEditText.setText("");
                searchResults.clear();
                initSearchResultAdapter();
                updateSearchResultVisibility();
            }
        });

        wxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通过Facebook分享邀请链接
                UserModel.setShare(78, 0, 6, 0L, 2);
                // If the dialog cannot show link content, nothing is opened and nothing is
                // reported, though the share parameters stay set.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(buildInviteShareUrl()))
                            .build();

                    shareDialog.show(shareLinkContent);
                }
            }
        });
        qqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //QQ
                showToast("In development");
            }
        });
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the share is reported straight after handing the text to ShareHelper,
                // rather than from a result callback as in the Facebook path.
                UserModel.setShare(78, 0, 0, 0L, 2);
                ShareHelper.shareText(AddContactActivity.this, buildInviteShareUrl(), "");
                ShareReporter.reportShare(UserModel.getShareFlag(),
                        UserModel.getShareGameId(),
                        UserModel.getPlatform(),
                        UserModel.getSharetoUid(),
                        UserModel.getPlatformMethod());
            }
        });
    }

    private String buildInviteShareUrl() {
        // Built from the current user held by the application; getContact2 must return a non-null
        // contact here.
        CloudContact user = LXApplication.getInstance().getContact2();
        String username = "";
        try {
            username = URLEncoder.encode(user.getName(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The name is URL-encoded as UTF-8, so "Li Ming" becomes "Li+Ming", giving
        // inviteLandingUrl + "username=Li+Ming&code=" + invite code; if encoding fails the name
        // stays empty. Since "username=" is appended directly, inviteLandingUrl has to end in "?"
        // or "&" for a valid query.
        return H5Urls.inviteLandingUrl + "username=" + username + "&code=" + user.getInvite_code();
    }

    private void initHeaderView() {
        // Inflated without a parent and attached below as a header of the recommendation adapter,
        // so the ID text and invite buttons scroll as the first row of that list.
        headerView = LayoutInflater.from(activity).inflate(R.layout.view_add_friend_header, null);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.ll_header);
        recommendTitleText = (TextView) headerView.findViewById(R.id.tv_recommend_title);
        myIdText = (TextView) headerView.findViewById(R.id.tv_my_id);
        wxText = (TextView) headerView.findViewById(R.id.tv_wx);
        qqText = (TextView) headerView.findViewById(R.id.tv_qq);
        phoneText = (TextView) headerView.findViewById(R.id.tv_phone);

        // recommendAdapter must already exist, which initViews guarantees by calling
        // initRecommendAdapter before this method.
        recommendAdapter.addHeaderView(headerView);
        showMyId();
    }

    private void showMyId() {
        // The string resource is a format with one %s slot, filled with the current user's numeric
        // id turned into text.
        myIdText.setText(String.format(activity.getString(R.string.add_contact_my_id), "" + LXApplication.getInstance().getContact2().getId()));
    }

    private void loadRecommendContacts() {
        // A null body is ignored silently; on errors the server message is shown as a toast.
        ServiceApi.loadRecommendList(new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject obj) {
                if (obj != null) {
                    try {
                        ArrayList<CloudContact> parsed = parseContactList(obj);
                        // A null result means parsing failed, so the old recommendations are kept,
                        // yet the adapter and title visibility are still refreshed.
                        if (parsed != null) {
                            recommendContacts.clear();
                            recommendContacts.addAll(parsed);
                        }
                        initRecommendAdapter();
                        updateRecommendVisibility();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Object tag, String message) {
                showToast(message);
            }
        });

    }

    private ArrayList<CloudContact> parseContactList(JSONObject ob) {
        ArrayList<CloudContact> lst = new ArrayList<>();
        if (ob != null) {
            try {
                // Expects the shape {"msg": {"list": [...]}}; if "msg" is missing, optJSONObject
                // returns null and the chained call throws, which the catch turns into a null
                // result.
                JSONArray array = ob.optJSONObject("msg").optJSONArray("list");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        CloudContact contact = new CloudContact(item);
                        lst.add(contact);
                    }
                }
            } catch (Exception e) {
                // Null signals a parse failure and is distinct from the empty list returned when
                // "list" is missing or empty.
                lst = null;
            }
        }
        return lst;
    }

    private void updateRecommendVisibility() {
        // Only the title's visibility depends on the list; the RecyclerView is left visible in
        // both branches, so its header row keeps showing.
        if (recommendContacts != null && recommendContacts.size() > 0) {
            recommendTitleText.setVisibility(View.VISIBLE);
            recommendRecycler.setVisibility(View.VISIBLE);
        } else {
            recommendTitleText.setVisibility(View.GONE);
            recommendRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void initRecommendAdapter() {
        // The adapter is created and attached once; later calls only notify it of data changes.
        if (recommendAdapter == null) {
            recommendAdapter = new RecommendPersonListAdapter(activity, recommendContacts);
            recommendRecycler.setAdapter(recommendAdapter);
            recommendAdapter.notifyDataSetChanged();
        } else {
            recommendAdapter.notifyDataSetChanged();
        }

        // Listeners are set again on every call, each time replacing the previous ones with
        // equivalent ones.
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rejects positions past the end: with 3 contacts, size minus one is 2, so
                // position 3 returns early.
                if (recommendContacts == null || recommendContacts.size() - 1 < position) {
                    return;
                }
                CloudContact contact = recommendContacts.get(position);
                Navigator.startPersonInformation(activity, contact.getAccountId());
            }
        });

        recommendAdapter.setFollowListener(new RecommendPersonListAdapter.OnItemActionListener() {
            @Override
            public void onFollowAction(int action, int position) {
                // Negative positions are dropped before position is used as an index into
                // recommendContacts.
                if (position < 0 || position > recommendContacts.size()) {
                    return;
                }

                CloudContact contact = recommendContacts.get(position);
                // Action 1 toggles the follow state, with getIsFollow() equal to 1 meaning
                // followed; action 2 opens the profile; any other action is ignored.
                switch (action) {
                    case 1:
                        if (contact.getIsFollow() == 1) {
                            unfollowContact(contact);
                        } else {
                            followContact(contact);
                        }
                        break;
                    case 2:
                        Navigator.startPersonInformation(activity, contact.getAccountId());
                        break;
                }
            }
        });
    }

    /**
     * Swaps the two panels: any result shows the after-search panel, while an empty list brings
     * the before-search panel back.
     */
    private void updateSearchResultVisibility() {
        if (searchResults != null && searchResults.size() > 0) {
            beforeSearchLayout.setVisibility(View.GONE);
            afterSearchLayout.setVisibility(View.VISIBLE);
        } else {
            beforeSearchLayout.setVisibility(View.VISIBLE);
            afterSearchLayout.setVisibility(View.GONE);
        }
    }

    private void initSearchResultAdapter() {
        if (searchResultAdapter == null) {
            searchResultAdapter = new RecommendPersonListAdapter(activity, searchResults);
            searchResultRecycler.setAdapter(searchResultAdapter);
            searchResultAdapter.notifyDataSetChanged();
        } else {
            searchResultAdapter.notifyDataSetChanged();
        }

        searchResultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same bounds rule as the recommendation list: a position equal to the size
                // returns early.
                if (searchResults == null || searchResults.size() - 1 < position) {
                    return;
                }
                CloudContact contact = searchResults.get(position);
                Navigator.startPersonInformation(activity, contact.getAccountId());
            }
        });

        searchResultAdapter.setFollowListener(new RecommendPersonListAdapter.OnItemActionListener() {
            @Override
            public void onFollowAction(int action, int position) {
                // Only action 1 is handled for search results; action 2 does nothing in this list,
                // unlike in the recommendation list.
                if (position < 0 || position > searchResults.size()) {
                    return;
                }

                CloudContact contact = searchResults.get(position);
                // A contact whose getIsFollow() is 1 is unfollowed; any other value leads to a
                // follow request.
                if (action == 1) {
                    if (contact.getIsFollow() == 1) {
                        unfollowContact(contact);
                    } else {
                        followContact(contact);
                    }

                }
            }
        });
    }

    /**
     * 搜索用户
     */
    private void searchContacts(String text) {
        // On success the results are replaced and a toast appears when none were found; a null
        // body also toasts.
        UserApi.search(text, new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject obj) {
                try {
                    if (obj != null) {
                        searchResults.clear();
                        searchResults.addAll(parseSearchResults(obj));
                        if (searchResults.size() == 0) {
                            showToast("No search user");
                        }
                        initSearchResultAdapter();
                        updateSearchResultVisibility();
                    } else {
                        showToast("No search user");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object tag, String message) {
                // Search errors are only logged, so the user sees no message.
                Logger.error(activity, message);
            }
        });
    }


    private ArrayList<CloudContact> parseSearchResults(JSONObject ob) {
        ArrayList<CloudContact> lst = new ArrayList<>();
        if (ob != null) {
            try {
                // Search responses carry the array directly under "msg", unlike recommendations,
                // which nest it under "msg" then "list"; any failure yields null.
                JSONArray array = ob.optJSONArray("msg");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        CloudContact contact = new CloudContact(item);
                        lst.add(contact);
                    }
                }
            } catch (Exception e) {
                lst = null;
            }
        }
        return lst;
    }

    private void followContact(final CloudContact contact) {
        // Records an analytics event, then shows the wait dialog that both callbacks dismiss.
        TCAgent.onEvent(activity, "添加好友页面_关注按钮_点击次数");
        showWaitDialogDefault();
        ServiceApi.addFollow(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject obj) {
                dismissDialog();
                showToast(activity.getString(R.string.follow_success));
                // Marks the contact as followed locally so the button redraws; afterwards an IM
                // C2C conversation message is sent and a follow change is posted on the event bus.
                contact.setIsFollow(1);
                searchResultAdapter.notifyDataSetChanged();
                //添加关注后，发送建立会话消息
                ImMessageSender.sendConversationMessage(contact, TIMConversationType.C2C);
                //发送关注列表已更改广播
                Navigator.postFollowPersonSuccess(eventBus, contact);
            }

            @Override
            public void onError(Object tag, String message) {
                dismissDialog();
                showToast(message);
            }
        });
    }

    private void unfollowContact(final CloudContact contact) {
        // Failure leaves the contact's follow state unchanged and shows no message.
        ServiceApi.cancelFollow(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject obj) {
                dismissDialog();
                // The value 2 is the state this code writes for an unfollowed contact;
                // followContact writes 1.
                contact.setIsFollow(2);
                searchResultAdapter.notifyDataSetChanged();
                //发送关注列表已更改广播
                Navigator.postFollowPersonSuccess(eventBus, contact);
            }

            @Override
            public void onError(Object tag, String message) {
                dismissDialog();
            }
        });
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // Handles three actions by comparing the action string; each carries the changed
        // CloudContact under the "showContact" extra, and a null extra ends handling.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        // Replaces every search result with a matching id by the received object, so the list
        // reflects its new state.
        if ("com.lanterel.hifun.action.update.Bother.set.person.success".equals(action)) {
            CloudContact contact = (CloudContact) intent.getSerializableExtra("showContact");
            if (contact == null) {
                return;
            }
            if (searchResults != null && searchResults.size() > 0) {
                for (int i = 0; i < searchResults.size(); i++) {
                    CloudContact one = searchResults.get(i);
                    if (one.getId() == contact.getId()) {
                        searchResults.set(i, contact);
                    }
                }
            }
            searchResultAdapter.notifyDataSetChanged();
        }

        // Search results with a matching id are replaced by the received contact; in
        // recommendations the matching contact is removed instead.
        if ("com.lanterel.hifun.action.update.follow.person.success".equals(action)) {
            CloudContact inputContact = (CloudContact) intent.getSerializableExtra("showContact");
            if (inputContact == null) {
                return;
            }
            if (inputContact == null) {
                return;
            }
            //更新搜索结果Adapter
            if (searchResults != null && searchResults.size() > 0) {
                for (int i = 0; i < searchResults.size(); i++) {
                    CloudContact one = searchResults.get(i);
                    if (one.getId() == inputContact.getId()) {
                        searchResults.set(i, inputContact);
                    }
                }
            }
            searchResultAdapter.notifyDataSetChanged();

            //更新推荐列表Adapter
            if (recommendContacts != null && recommendContacts.size() > 0) {
                for (int i = 0; i < recommendContacts.size(); i++) {
                    CloudContact one = recommendContacts.get(i);
                    if (one.getId() == inputContact.getId()) {
                        // Breaking right after the removal avoids walking on with shifted indices
                        // and removes only the first match.
                        recommendContacts.remove(i);
                        break;
                    }
                }
            }
            recommendAdapter.notifyDataSetChanged();
            refreshRecommendIfEmpty();
        }

        // A contact matching the received one is removed from the search results; recommendations
        // are left as they are.
        if ("com.lanterel.hifun.action.update.black.person.success".equals(action)) {
            CloudContact inputContact = (CloudContact) intent.getSerializableExtra("showContact");
            if (inputContact == null) {
                return;
            }

            if (searchResults != null && searchResults.size() > 0) {
                for (int i = 0; i < searchResults.size(); i++) {
                    CloudContact one = searchResults.get(i);
                    if (one.getId() == inputContact.getId()) {
                        searchResults.remove(i);
                        break;
                    }
                }
            }
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    private void refreshRecommendIfEmpty() {
        // Reloads only when no recommendations remain, for example after the last recommended
        // person is followed and removed.
        boolean needRequest = true;
        if (recommendContacts != null && recommendContacts.size() > 0) {
            needRequest = false;
        }
        if (needRequest) {
            loadRecommendContacts();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here lets the Facebook SDK deliver the share result to the callback
        // registered in initFacebookShare.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
