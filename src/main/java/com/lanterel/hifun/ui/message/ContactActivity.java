/*
 * Hosts the contacts screen: a top bar plus a three-page pager holding FriendsFragment,
 * FollowFragment and FansFragment under the tabs Friends, Follow and Fans. initContent finds the
 * views and wires the top bar: the left button finishes the screen and the right one opens
 * AddContactActivity. It then builds the pages. initData registers with EventBus and onDestroyed
 * unregisters. The fragments list is the same list handed to the pager adapter, so its index
 * matches the pager's current item, and onActivityResult relies on that to forward results to the
 * visible page.
 */
package com.lanterel.hifun.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import basic.common.util.DisplayUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.adapter.MyPagerAdapter;
import basic.common.widget.view.NoScrollViewPager;
import basic.common.widget.view.Topbar;

import basic.common.util.StatusBarUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.lanterel.hifun.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * 
 * @Description: 通讯录
 */
public class ContactActivity extends AbsBaseFragmentActivity {

	private final String tag = ContactActivity.class.getSimpleName();
	private Topbar topBar;
	private SlidingTabLayout tabLayout;
	private NoScrollViewPager viewPager;
	/**
	 * Holds the pages in tab order and is filled by launchStartActivityIfNeeded; calling that
	 * method again would append a second set of pages.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Tab captions, matched by index to the fragments list.
	 */
	private final String[] titles = new String[] { "Friends", "Follow", "Fans"};


    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.public_txt_color_f54b5b),0);
    }

	@Override
	protected void onReceiveExtras(Bundle paramBundle) {
	}
	
	@Override
	public void onEventMainThread(Intent event) {
	}

	/**
	 * 布局id
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_contact;
	}

	/**
	 * 加载控件以及相关点击事件
	 */
	@Override
	protected void initContent(View sourceView) {
		TCAgent.onEvent(activity, "通讯录_打开_展示次数");
		topBar = (Topbar) getView(R.id.topbar);
		tabLayout=(SlidingTabLayout)getView(R.id.tabLyout);
		viewPager=(NoScrollViewPager)getView(R.id.viewPager);
		tabLayout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.requestDisallowInterceptTouchEvent(false);
		topBar.setTopBarStyle(3);
		topBar.setTitle("");
		topBar.setRightButton(R.mipmap.contact_icon_add_friend_white,4);
		topBar.getLine().setVisibility(View.VISIBLE);
		topBar.setmListener(new Topbar.TopbarListener() {

			@Override
			public void onTitleClick(View sourceView) {
			}

			@Override
			public void onRightClick(View sourceView) {
				TCAgent.onEvent(activity, "通讯录_添加好友按钮_点击次数");
				Intent intent = new Intent(activity, AddContactActivity.class);
				activity.startActivity(intent);
			}

			@Override
			public void onLeftClick(View sourceView) {
				activity.finish();
			}
		});
		// Runs last because it needs viewPager and tabLayout, which are found above.
		launchStartActivityIfNeeded();
	}

	/**
	 * 创建好友、关注、粉丝三个页签并绑定到ViewPager
	 */
	private void launchStartActivityIfNeeded() {
		fragments.add(initViews());
		fragments.add(createFollowFragment());
		fragments.add(createFansFragment());
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments ,titles));
		// Each tab is one fifth of the screen width in dp, so three tabs do not fill the row. For
		// example, a width of 360 dp gives 72 per tab and a 52-wide indicator (72 minus 20).
		tabLayout.setTabWidth(DisplayUtils.px2dp(activity, DisplayUtils.getScreenWidth(activity)) / 5);
		tabLayout.setIndicatorWidth((DisplayUtils.px2dp(activity, DisplayUtils.getScreenWidth(activity)) / 5)-20);
		// Must follow setAdapter, because the tab layout takes its page titles from the pager's
		// adapter.
		tabLayout.setViewPager(viewPager);
	}
	
	private Fragment initViews(){
		Fragment fragment = new FriendsFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	private Fragment createFollowFragment(){
		Fragment fragment = new FollowFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;

	}
	private Fragment createFansFragment(){
		Fragment fragment = new FansFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	
	@Override
	public void initData(){
		// Registration lets onEventMainThread receive posted Intents; onDestroyed undoes it.
		eventBus.register(this);
	}
	
	@Override
	public void onDestroyed(){
		eventBus.unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Forwards the result only to the page now shown. Any exception, such as an index
			// outside the list, is caught and printed so the activity keeps running.
			fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
