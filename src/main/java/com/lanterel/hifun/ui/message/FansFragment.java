/*
 * Lists the user's fans as a letter-indexed contact list inside ContactActivity's pager. The data
 * lives in ContactsListUtil: pull-to-refresh and the follow-success event ask it to fetch the fans
 * list. The fans-list-success event copies its cached data into contacts and updates the side bar.
 * getPersonList and buildSideBarIndex sort that same contacts list, and bindTopCharLabel puts a
 * letter header over the first row of each run of equal top chars. The four handle hooks return
 * false.
 */
package com.lanterel.hifun.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.controller.ContactUtils;
import basic.common.library.recyclerview.DefaultRefreshHeader;
import basic.common.library.recyclerview.SpringView;
import basic.common.model.CloudContact;
import basic.common.util.PinyinUtils;
import basic.common.widget.fragment.AbsPersonListFragment;
import basic.common.widget.view.LXContactLogo;
import basic.common.widget.view.Topbar;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.presenter.user.ContactsListUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class FansFragment extends AbsPersonListFragment<CloudContact> {
	/**
	 * Used by event handling, bindViews and getPersonList. It is cleared and refilled rather than
	 * replaced, so every caller of getPersonList sees the same list object.
	 */
	private ArrayList<CloudContact> contacts = new ArrayList<CloudContact>();

	@Override
	public void onViewsReady() {
		eventBus.register(this);
	}

	@Override
	public void releaseResources() {
		eventBus.unregister(this);

	}

	@Override
	public void onEventMainThread(Intent event) {
		if (event == null) {
			return;
		}else{
			if ("com.lanterel.hifun.action.update.follow.person.success".equals(event.getAction())) {
				try {
					// Following someone can change the fans list, so it is fetched again.
					// Exceptions are swallowed and the list keeps its old contents.
					ContactsListUtil.getInstance().getFansList();
				} catch (Exception e) {
				}
			}
			if ("com.lanterel.hifun.action.update.fans.list.success".equals(event.getAction())) {
				if (refreshLayout != null) {
					refreshLayout.finishRefresh();
				}
				contacts.clear();
				contacts.addAll(ContactsListUtil.getInstance().getFansData());
				updateSideBar();
			}

			// A failed contacts load only stops the refresh; the current list stays as it is.
			if ("com.lanterel.hifun.action.update.contacts.list.failed".equals(event.getAction())) {
				if(refreshLayout!=null){
					refreshLayout.finishRefresh();
				}
			}
		}
	}

	@Override
	protected void initTopbar(Topbar bar) {
			bar.setVisibility(View.GONE);
	}

	@Override
	protected void openProfile(CloudContact contact) {

			Navigator.startPersonInformation(activity,
					contact.getAccountId());
	}

	@Override
	protected void bindRecyclerView(View convertView) {
		super.bindRecyclerView(convertView);
		refreshLayout.setHeader(new DefaultRefreshHeader(activity));
		refreshLayout.setListener(new SpringView.SpringListener() {
			@Override
			public void onRefresh() {
				// Pulling down only requests a fetch; the list changes when the fans-list-success
				// event arrives.
				ContactsListUtil.getInstance().getFansList();
			}

			@Override
			public void onLoadMore() {
			}

		});
	}

	@Override
	protected ArrayList<CloudContact> getPersonList() {
		// Sorts contacts in place before returning it, so the sort runs on every call.
		buildSideBarIndex(contacts);
		return contacts;
	}

	@Override
	protected void initPersonList() {
		TCAgent.onEvent(activity, "通讯录_粉丝页面_展示次数");
		getSideBar().setVisibility(View.VISIBLE);
		getSideBar().loadLetters(
				null,
				PinyinUtils.buildLetterIndex(contacts));
		viewIdRegistry.findView(9001).setBackgroundResource(R.color.white);
		viewIdRegistry.findView(9002).setBackgroundResource(R.drawable.add_contact_search_edit_bg);
		bindViews();
	}
	
	private void bindViews() {
		// Fills the list from whatever ContactsListUtil already holds, without waiting for a
		// fetch.
		refreshLayout.finishRefresh();
		contacts.clear();
		contacts.addAll(ContactsListUtil.getInstance().getFansData());
		updateSideBar();
		ContactsListUtil.getInstance().upDataFansEmpty();
	}

	@Override
	protected void initData(Bundle paramBundle) {

	}

	@Override
	public boolean bindTopCharLabel(final BaseViewHolder helper, final CloudContact item,
			CloudContact lastItem, final TextView topCharLabel) {
		// 标签
		topCharLabel.setVisibility(View.VISIBLE);
		// Row 0 always gets a header. Later rows hide it when the previous item's top char
		// matches; for example, tops A, A, B show headers on rows 0 and 2 only.
		if (helper.getPosition() != 0
				&& lastItem.getTopChar() == item.getTopChar()) {
			topCharLabel.setVisibility(View.GONE);
		} else {
			topCharLabel.setText(item.getTopChar() + "");
		}
		return true;
	}

	@Override
	public boolean buildSideBarIndex(ArrayList contact) {
		// Sorts the fragment's own contacts list, not the argument, and returns false.
		ContactUtils.sortContacts(contacts);
		return false;
	}

	@Override
	public boolean handleCheckBox(final BaseViewHolder helper, final CloudContact item,
			final CheckBox cbCheck) {
		return false;
	}

	@Override
	public boolean handleImage(final BaseViewHolder helper, final CloudContact item,
			final ImageView image) {
		return false;
	}


	@Override
	public boolean handleText(final BaseViewHolder helper, final CloudContact item,
			final TextView textView) {
		return false;
	}

	@Override
	public boolean handleLogo(final BaseViewHolder helper, final CloudContact item,
			final LXContactLogo logo) {
		return false;
	}
}
