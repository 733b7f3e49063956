/*
 * Shows the people the user blocked in a person-list screen. initViews loads them once, and the
 * sorted reply refills the list that getDataList hands to the screen. A confirmed tap sends the
 * unblock request; once it succeeds, the person is marked unblocked, dropped from the list and
 * announced on the event bus. Both requests show a server error as a toast.
 */
package com.lanterel.hifun.ui.common;

import android.content.DialogInterface;
import android.view.View;

import basic.common.controller.ContactUtils;
import basic.common.http.HttpCallback;
import basic.common.model.CloudContact;
import basic.common.widget.activity.AbsPersonListActivity;
import basic.common.widget.view.LXDialog;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.ServiceApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 黑名单: the people the user blocked (user/blackList/). Tapping one asks to unblock them
 * (user/cancelBlack/); once the server agrees they leave the list and the change is posted like
 * the one from the person's settings.
 */
public class BlackListAct extends AbsPersonListActivity<CloudContact> {

    /**
     * Empty until the first reply arrives, so the screen first shows no one.
     */
    private ArrayList<CloudContact> blackList = new ArrayList<CloudContact>();

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitle(getString(R.string.black_list_title));
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        loadBlackList();
    }

    @Override
    protected ArrayList<CloudContact> getDataList() {
        return blackList;
    }

    private void loadBlackList() {
        ServiceApi.loadBlackList(new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject json) {
                try {
                    ArrayList<CloudContact> contacts = new ArrayList<CloudContact>();
                    JSONArray array = json.optJSONArray("msg");
                    // A reply with no array under msg leaves the list empty instead of failing.
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // A malformed entry throws here and the catch drops the whole reply;
                            // the old list survives because it is cleared only after parsing ends.
                            contacts.add(new CloudContact(array.getJSONObject(i)));
                        }
                    }
                    // Refilled in place: the adapter holds this list.
                    blackList.clear();
                    // Sorting happens before the list is refilled, so the screen never shows the
                    // server's own order.
                    blackList.addAll(ContactUtils.sortContacts(contacts));
                    refreshData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object tag, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    protected void onModelClicked(final CloudContact contact) {
        // The person's name fills the placeholder in the resource string; only the positive button
        // starts the unblock.
        new LXDialog.Builder(activity).setMessage(String.format(getString(R.string.black_list_unblock), contact.getName()))
                .setPositiveButton(getString(R.string.ok), new LXDialog.Builder.ButtonClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, View contentView) {
                        unblock(contact);
                    }
                }).create().show();
    }

    private void unblock(final CloudContact contact) {
        // Both outcomes close this wait dialog before doing anything else.
        showWaitDialogDefault();
        ServiceApi.cancelBlack(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject json) {
                dismissDialog();
                // 2: no longer blocked, as SettingFriendAct marks it.
                contact.setSelfBlack(2);
                blackList.remove(contact);
                refreshData();
                // Posted after the removal, with the contact already marked 2, so listeners see
                // the unblocked state.
                Navigator.postBlackPersonSuccess(eventBus, contact);
            }

            @Override
            public void onError(Object tag, String msg) {
                dismissDialog();
                showToast(msg);
            }
        });
    }
}
