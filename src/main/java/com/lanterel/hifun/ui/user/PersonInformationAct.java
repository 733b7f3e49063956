/*
 * Shows one account's profile page: a header with name, ID, gender and avatar, follow and message
 * buttons, and a three-column grid of the games that account has played. The account comes from
 * the "showAccountId" extra. For the signed-in user the header is filled at once from the
 * application's cached contact. For anyone else the contact is requested through the login
 * presenter, and getOneSResult builds it and fills the header. The game history arrives through a
 * ServiceApi callback into the shared games list that the adapter reads, and updateEmptyView shows
 * or hides the empty view from that list. Follow state lives in contact and is redrawn by
 * initViews after each follow or unfollow request, while event-bus intents (registered in
 * initData, unregistered in onDestroyed) can replace contact.
 */
package com.lanterel.hifun.ui.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.common.config.ErrorCodes;
import basic.common.http.HttpCallback;
import basic.common.log.Logger;
import basic.common.login.LoginApi;
import basic.common.model.BaseBean;
import basic.common.model.CloudContact;
import basic.common.util.ErrorMessages;
import basic.common.util.GameUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXContactLogo;
import basic.common.widget.view.Topbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.PersonGameListAdapter;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.contact.person.PersonContact;
import com.lanterel.hifun.contact.user.LoginContact;
import com.lanterel.hifun.im.ImMessageSender;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.presenter.person.PersonPresenter;
import com.lanterel.hifun.presenter.user.LoginPresenter;
import com.tencent.imsdk.TIMConversationType;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：个人信息（相当于个人主页）
 */
public class PersonInformationAct extends AbsBaseFragmentActivity implements View.OnClickListener, PersonContact.View, LoginContact.View {
    /**
     * Must be positive or the activity finishes. It is the account used for every request and is
     * compared with myAccountId to pick the own-profile path.
     */
    protected long accountId; // 显示的联系人
    /**
     * Null until it is taken from the cache or built from the server response. The follow
     * handlers, onClick and the friend-settings launch all read it.
     */
    protected CloudContact contact;
    private Topbar topbar;
    private LXContactLogo logoView;
    private ImageView genderIcon;
    private TextView nameText;
    private TextView idText;
    private TextView followButton;// 关注
    private LinearLayout messageLayout;
    private TextView messageButton;
    private RecyclerView gameList;
    private PersonGameListAdapter gameAdapter;
    private View emptyView;
    private ImageView emptyIcon;
    private TextView emptyText;
    private LoginContact.Presenter loginPresenter;
    private PersonContact.Presenter personPresenter;
    private long myAccountId;
    /**
     * One list shared by the history callback, the adapter and the item-click handler, so each of
     * them sees the same entries.
     */
    private List<RecommendGame> games = new ArrayList<RecommendGame>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_information;
    }

    @Override
    protected void onReceiveExtras(Bundle extras) {
        // Missing extras leave accountId at 0, which fails the check below.
        if (extras != null) {
            accountId = extras.getLong("showAccountId", 0);
        }
        if (accountId <= 0) {
            Logger.error(activity, "Invalid contacts");
            finish();
            return;
        }
        // Captured here so initContent can compare it with accountId.
        myAccountId = LXApplication.getInstance().getAccountId();
    }

    @Override
    protected void initContent(View view) {
        topbar = (Topbar) findViewById(R.id.topbar);
        logoView = (LXContactLogo) findViewById(R.id.logoView);
        genderIcon = (ImageView) findViewById(R.id.iv_gender);
        nameText = (TextView) findViewById(R.id.tv_name);
        idText = (TextView) findViewById(R.id.tv_id);
        followButton = (TextView) findViewById(R.id.tv_follow);
        messageLayout = (LinearLayout) findViewById(R.id.ll_message);
        messageButton = (TextView) findViewById(R.id.tv_message);

        gameList = (RecyclerView) findViewById(R.id.rv_list);

        nameText.setTextColor(getResources().getColor(R.color.public_txt_color_31373F));
        idText.setTextColor(getResources().getColor(R.color.public_txt_color_31373F));

        followButton.setOnClickListener(this);

        messageButton.setOnClickListener(this);

        gameList.setLayoutFrozen(true);
        emptyView = getView(R.id.view_empty);
        emptyIcon = (ImageView) getView(R.id.iv_tip);
        emptyText = (TextView) getView(R.id.tv_tip);
        emptyText.setText("There is no game record for the time being.");
        emptyIcon.setImageResource(R.mipmap.bg_play_game_empty);

        // Three columns that fill vertically, with nested scrolling turned off for the list.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        gameList.setLayoutManager(layoutManager);
        gameList.setNestedScrollingEnabled(false);
        loginPresenter = new LoginPresenter(this);
        personPresenter = new PersonPresenter(this);
        // History is requested right away, and a tap on the empty view repeats the request.
        loadGameHistory();
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadGameHistory();
            }
        });

        // Any other account shows a wait dialog and is fetched, and its header is drawn later in
        // getOneSResult. The own account is drawn at once from the cached contact.
        if (myAccountId != accountId) {
            showWaitDialogDefault();
            loginPresenter.getOneS(accountId, LXApplication.getInstance().getToken2());
            TCAgent.onEvent(activity, "别人的个人页_打开_展示次数");
        } else {
            TCAgent.onEvent(activity, "自己的个人页_打开_展示次数");
            contact = LXApplication.getInstance().getContact2();
            launchStartActivityIfNeeded();
        }
        // For the current user the right icon leads to profile editing, and the third option flag
        // is off for guests. For other accounts it leads to friend settings and the flag is always
        // on.
        if (LXApplication.getInstance().isCurrentUser(accountId)) {
            topbar.setRightIcon(R.mipmap.top_set, 4);
            topbar.setOptions(true, false, !LXApplication.getInstance().isGuest());
        } else {
            topbar.setRightIcon(R.drawable.top_point_menu, 4);
            topbar.setOptions(true, false, true);
        }
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onCenterClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                // Repeats the same check at click time, passing the currently held contact to
                // friend settings.
                if (LXApplication.getInstance().isCurrentUser(accountId)) {
                    TCAgent.onEvent(activity, "自己的个人页_编辑按钮_点击次数");
                    Navigator.startEditProfile(activity, LXApplication.getInstance().getAccountId());
                } else {
                    Navigator.startFriendSettings(activity, contact, false);
                }

            }
        });
    }

    /**
     * Fills the header from contact and does nothing while contact is null. It hides the follow
     * and message controls on the own profile, then calls initViews to draw the follow button.
     */
    private void launchStartActivityIfNeeded() {
        if (contact == null) {
            return;
        }
        nameText.setText(contact.getName());
        idText.setText(("ID：" + contact.getId()));
        // The icon is hidden when gender is 0 or below. Any value other than 2 gets the boy icon.
        genderIcon.setVisibility(contact.getGender() > 0 ? View.VISIBLE : View.GONE);
        // 性别 2 为女
        genderIcon.setImageResource(contact.getGender() == 2 ? R.mipmap.icon_gender_girl : R.mipmap.icon_gender_boy);
        logoView.bind(contact.getId(), contact.getLogo());
        if (LXApplication.getInstance().isCurrentUser(accountId)) {
            followButton.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
        } else {
            idText.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
        }
        initViews();
    }

    /**
     * Only isFollow == 1 counts as followed. Every other value, including 0 and 2, draws the
     * Follow style with the heart icon.
     */
    private void initViews() {
        if (contact == null) {
            return;
        }
        if (contact.getIsFollow() == 1) { // 已经关注
            // Removes the heart that the Follow style adds.
            followButton.setCompoundDrawables(null, null, null, null);
            followButton.setText("Followed");
            followButton.setTextColor(activity.getResources().getColor(R.color.public_txt_color_8B9BAF));
            followButton.setBackgroundResource(R.drawable.bg_person_followed);

        } else {
            Drawable drawableFollowIcon = activity.getResources().getDrawable(R.mipmap.icon_follow_heart);
            // setCompoundDrawables draws a drawable at its own bounds, so without this the icon
            // would have zero size and not show.
            drawableFollowIcon.setBounds(0, 0, drawableFollowIcon.getIntrinsicWidth(), drawableFollowIcon.getIntrinsicHeight());
            followButton.setCompoundDrawables(drawableFollowIcon, null, null, null);
            followButton.setText("Follow");
            followButton.setTextColor(activity.getResources().getColor(R.color.white));
            followButton.setBackgroundResource(R.drawable.bg_person_follow);
        }

    }

    /**
     * The first call creates the adapter on the games list and attaches it. Later calls only
     * notify it, which relies on games still being the same list instance.
     */
    private void refreshGameList() {
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        } else {
            gameAdapter = new PersonGameListAdapter(activity, games);
            gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Ignores positions past the end. For example, with 3 games, position 3 gives
                    // 2 < 3 and returns.
                    if (games == null || games.size() - 1 < position) {
                        return;
                    }
                    RecommendGame game = games.get(position);
                    // The second openGame argument differs between the own profile and someone
                    // else's.
                    if (LXApplication.getInstance().isCurrentUser(accountId)) {
                        GameUtil.openGame(activity, game, 3);
                    } else {
                        GameUtil.openGame(activity, game, 4);
                    }
                }
            });
            gameList.setAdapter(gameAdapter);
        }
    }

    private void loadGameHistory() {
        // On success the list is cleared and refilled from the "msg" array, skipping entries whose
        // id is 0 or below. A null response keeps the old entries. A parse exception keeps
        // whatever was read so far and skips both the redraw and the empty-view update.
        ServiceApi.loadPlayedGameHistory(accountId, new HttpCallback() {

            @Override
            public void onSucceed(Object tag, JSONObject msg) {
                dismissDialog();
                try {
                    if (msg != null) {
                        games.clear();
                        JSONArray array = msg.optJSONArray("msg");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                RecommendGame game = new RecommendGame(json);
                                if (game.getId() > 0) {
                                    games.add(game);
                                }

                            }

                        }

                    }
                    refreshGameList();
                    updateEmptyView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Object tag, String errorMsg) {
                dismissDialog();
                // On error the list is left as it was, and the empty view reflects it.
                showToast(errorMsg);
                updateEmptyView();
            }
        });
    }

    private void followPerson() {
        // On success it marks contact as followed, sends a C2C greeting message to the person,
        // posts the follow event on the bus, redraws the button and shows a toast. On failure only
        // a toast is shown.
        TCAgent.onEvent(activity, "别人的个人页_关注按钮_点击次数");
        showWaitDialogDefault();
        ServiceApi.addFollow(accountId, new HttpCallback() {

            @Override
            public void onSucceed(Object tag, JSONObject msg) {
                dismissDialog();
                contact.setIsFollow(1);
                ImMessageSender.sendGreeting(contact, TIMConversationType.C2C);
                Navigator.postFollowPersonSuccess(eventBus, contact);
                initViews();
                showToast(activity.getString(R.string.follow_success));
            }

            @Override
            public void onError(Object tag, String errorMsg) {
                dismissDialog();
                showToast(errorMsg);

            }
        });
    }

    private void unfollowPerson() {
        // Unlike follow, this shows no wait dialog, sends no greeting and shows no success toast.
        // Setting 2 makes initViews draw the Follow style.
        TCAgent.onEvent(activity, "别人的个人页_取消关注按钮_点击次数");
        ServiceApi.cancelFollow(accountId, new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject msg) {
                dismissDialog();
                contact.setIsFollow(2);
                Navigator.postFollowPersonSuccess(eventBus, contact);
                initViews();
            }

            @Override
            public void onError(Object tag, String errorMsg) {
                dismissDialog();
                showToast(errorMsg);
            }

        });

    }

    @Override
    public void onClick(View view) {
        // The follow button toggles on the current follow state, so a single tap either follows or
        // unfollows.
        switch (view.getId()) {
            case R.id.tv_follow:
                if (contact.getIsFollow() == 1) {
                    unfollowPerson();
                } else {
                    followPerson();
                }
                break;

            case R.id.tv_message:
                TCAgent.onEvent(activity, "别人的个人页_发消息按钮_点击次数");
                // Opens a one-to-one chat with the profile's account.
                Navigator.startChatCoverDetail(activity, accountId, TIMConversationType.C2C);
                break;
            default:
                break;
        }
    }

    @Override
    public void composite(io.reactivex.disposables.Disposable disposable) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void getOneSResult(String msg) {
        dismissDialog();
        try {
            JSONObject json = new JSONObject(msg);
            int code = json.optInt("code");
            JSONObject jsonData = json.optJSONObject("msg");
            if (code == 200 && jsonData != null) {
                contact = new CloudContact(jsonData);
                launchStartActivityIfNeeded();
            } else if (ErrorCodes.isSpecialCode(code)) {
                LoginApi.logoutAndShowLogin(activity, eventBus);
            } else {
                showToast(ErrorMessages.getInstance().getMessage(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTokenResult(String msg) {

    }

    @Override
    public void initData() {
        // Pairs with onDestroyed, so events arrive only while the activity is alive.
        eventBus.register(this);
    }

    @Override
    public void onDestroyed() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Blacklist, bother-setting and follow events carry an updated contact, which replaces the
        // held one only when it is present and the same person. The view is not redrawn here.
        if ("com.lanterel.hifun.action.update.black.person.success".equals(action) || "com.lanterel.hifun.action.update.Bother.set.person.success".equals(action) || "com.lanterel.hifun.action.update.follow.person.success".equals(action)) {

            CloudContact cloudContact = (CloudContact) intent.getSerializableExtra("showContact");
            // The sent contact is ignored when it is absent or belongs to another account.
            if (cloudContact != null && cloudContact.getId() == accountId) {
                contact = cloudContact;
            }
        }

        if ("com.lanterel.hifun.action.update.my.profile.success".equals(action)) {

            // Only when the held contact is the signed-in user is it swapped for the cached one
            // and the header redrawn.
            if (contact != null && contact.getId() == LXApplication.getInstance().getContact2().getId()) {
                contact = LXApplication.getInstance().getContact2();
                launchStartActivityIfNeeded();
            }
        }

    }

    @Override
    public void playedGameHistoryListResult(BaseBean<List<RecommendGame>> data) {
        dismissDialog();
        if (data.getMsg() != null) {
            games = data.getMsg();
            refreshGameList();
        }
        updateEmptyView();
    }

    @Override
    public void onError() {
        dismissDialog();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // The empty view is visible when the list is null or has no entries.
        if (games != null && games.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
