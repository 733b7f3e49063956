package com.lanterel.hifun.ui.common;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;

import basic.common.statics.AdCallback;
import basic.common.statics.AdConstants;
import basic.common.statics.AdManager;
import basic.common.update.UpdateManager;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.DrawerLayoutInformationView;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.presenter.user.BannerInitializeUtil;
import com.lanterel.hifun.presenter.user.UserInitializeUtil;
import com.lanterel.hifun.ui.game.GameFragment;
import com.lanterel.hifun.ui.message.MessageAndRecommendFragment;
import com.lanterel.hifun.ui.mission.MissionFragment;

/**
 * The main screen: four bottom tabs, games, messages, tasks and "my information". The extra "tab"
 * names the tab to show by its button's view id (Navigator.startMainActivity); any other value
 * shows the games. The tabs are switched by showing one and hiding the others, so each keeps its
 * state; the "my information" tab is the panel of DrawerLayoutInformationView. The messages and
 * tasks fragments have top bars of their own; the games and "my information" tabs share this
 * screen's.
 */
public class MainActivity extends AbsBaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup tabGroup;
    private Topbar topbar;
    private DrawerLayoutInformationView informationView;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initContent(View parent) {
        tabGroup = getView(R.id.rg_tab);
        topbar = getView(R.id.topbar);
        informationView = getView(R.id.information_view);
        topbar.setTitle("");
        tabGroup.setOnCheckedChangeListener(this);
        showTab(getIntent());
    }

    @Override
    public void initData() {
        eventBus.register(this);
        BannerInitializeUtil.getInstance().initBannerList();
        UpdateManager.getInstance().checkUpdate(true);
        // The ads' list and limits, then their first loads and the timer that reports their events
        final AdManager adManager = AdManager.getInstance(this, "main");
        adManager.getAdList(-1, new AdCallback() {
            @Override
            public void onResult(int code, String message) {
                if (code == AdConstants.SUCCESS) {
                    adManager.enqueueLoads();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTab(intent);
    }

    private void showTab(Intent intent) {
        int tab = intent.getIntExtra("tab", R.id.rbGame);
        if (tab != R.id.rbMessage && tab != R.id.rbMission && tab != R.id.rbMine) {
            tab = R.id.rbGame;
        }
        tabGroup.check(tab);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int id : new int[]{R.id.rbGame, R.id.rbMessage, R.id.rbMission}) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + id);
            if (restored != null && fragments.get(id) == null) {
                fragments.put(id, restored);
            }
        }
        for (int i = 0; i < fragments.size(); i++) {
            transaction.hide(fragments.valueAt(i));
        }
        boolean mine = checkedId == R.id.rbMine;
        informationView.setVisibility(mine ? View.VISIBLE : View.GONE);
        topbar.setVisibility(mine || checkedId == R.id.rbGame ? View.VISIBLE : View.GONE);
        setupTopbar();
        if (!mine) {
            Fragment fragment = fragments.get(checkedId);
            if (fragment == null) {
                fragment = checkedId == R.id.rbMessage ? new MessageAndRecommendFragment()
                        : checkedId == R.id.rbMission ? new MissionFragment() : new GameFragment();
                fragments.put(checkedId, fragment);
                transaction.add(R.id.fl_content, fragment, "tab" + checkedId);
            } else {
                transaction.show(fragment);
            }
        }
        // A new intent may arrive while the screen is stopped, after its state was saved
        transaction.commitAllowingStateLoss();
    }

    /**
     * The logo of the top bar opens the user's own page on the "my information" tab (3) and that
     * tab from the games tab (0).
     */
    private void setupTopbar() {
        Navigator.setupTopbarLogo(this, topbar, eventBus, tabGroup.getCheckedRadioButtonId() == R.id.rbMine ? 3 : 0);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // 金币或个人资料需要更新: 重新获取个人资料
        if ("com.lanterel.hifun.action.update.my.profile.need".equals(action)
                || "com.lanterel.hifun.action.need.updata.gold".equals(action)) {
            UserInitializeUtil.getInstance().getTokenOrGetOne();
        }
        if ("com.lanterel.hifun.action.update.my.profile.success".equals(action)
                || "com.lanterel.hifun.action.update.ui.show.success".equals(action)) {
            setupTopbar();
            informationView.updateContact(LXApplication.getInstance().getContact2());
        }
        if ("com.lanterel.hifun.action.update.banner.success".equals(action)) {
            informationView.loadBanners();
        }
        if ("com.lianxi.action.init.mission.success".equals(action)) {
            informationView.updateMissionRedDot();
        }
        // 新注册的用户登录后显示注册完成页
        if ("com.lanterel.hifun.action.update.login.process.end".equals(action)
                && intent.getIntExtra("isReg", 0) == 1) {
            startActivity(new Intent(this, RegisterCompleteActivity.class));
        }
    }

    @Override
    public void onDestroyed() {
        eventBus.unregister(this);
    }
}
