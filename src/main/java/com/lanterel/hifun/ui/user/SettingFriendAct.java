/*
 * Shows the settings screen for one contact: a list of SetItem rows built from the CloudContact
 * passed in the launch extras, plus a follow/unfollow button. initContent and initViews read
 * contact without a null check, so they rely on onReceiveExtras having set it. Most rows call a
 * ServiceApi request whose success callback updates a flag on the shared contact object, posts a
 * Navigator event on eventBus and redraws the adapter or button. Clearing history does not use
 * ServiceApi: it fetches up to 200 C2C messages through the Tencent IM SDK and removes each one
 * locally.
 */
package com.lanterel.hifun.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import basic.common.TIM.event.IMConfigRegistry;
import basic.common.controller.IPermissionEnum;
import basic.common.http.HttpCallback;
import basic.common.log.Logger;
import basic.common.model.CloudContact;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusListMenuDialog;
import basic.common.widget.view.LXDialog;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.SetItemAdapter;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.im.ImMessageSender;
import com.lanterel.hifun.model.user.SetItem;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingFriendAct extends AbsBaseFragmentActivity implements AdapterView.OnItemClickListener {

    private Topbar topbar;
    private ListView listView;
    /**
     * Rows in display order. The same list is handed to SetItemAdapter in initContent, and
     * onItemClick indexes into it.
     */
    private ArrayList<SetItem> items;
    private TextView followButton;
    private SetItemAdapter adapter;

    /**
     * The contact being configured. Follow, mute and block callbacks change its flags in place and
     * post it on eventBus.
     */
    protected CloudContact contact;
    /**
     * Kept as fields so each row's click listener can read and flip its own checked state.
     */
    private SetItem muteItem;
    /**
     * Stays null when the contact id is 100000 or 200000, because initViews then never builds the
     * Block row.
     */
    private SetItem blockItem;
    /**
     * Read from the isChat extra, so it is false when the extra is missing. When true, initViews
     * adds the mute and clear-history rows and the follow button can be shown.
     */
    private boolean isChat;

    @Override
    public void initData() {
        // Pairs with the unregister in onDestroyed, and lets onEventMainThread receive posted
        // Intents.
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
    }

    @Override
    protected void onReceiveExtras(Bundle bundle) {
        // A null bundle or a missing showCloudContact extra leaves contact null. The activity then
        // logs and finishes, because every later step dereferences contact.
        if(null != bundle){
            contact = (CloudContact) bundle.getSerializable("showCloudContact");
            isChat = bundle.getBoolean("isChat");
        }
        if(null == contact){
            Logger.error(activity, "Invalid contact");
            finish();
            return;
        }
    }

    @Override
    protected void initContent(View v) {
        topbar = getView(R.id.topbar);
        topbar.setTitle("Setting");

        listView = (ListView) v.findViewById(R.id.set_list);
        followButton = (TextView) v.findViewById(R.id.tv_follow_cancle);
        listView.setOnItemClickListener(this);

        // initViews allocates items, so it must run before the adapter is created; in the reverse
        // order the adapter would receive null.
        initViews();
        adapter = new SetItemAdapter(this, items);
        listView.setAdapter(adapter);
        // The follow button appears only in chat mode and only for ids other than 100000 and
        // 200000, the same ids that also skip the Block and Report rows.
        if (isChat && contact.getId() != 100000L && contact.getId() != 200000L) {
            followButton.setVisibility(View.VISIBLE);
            launchStartActivityIfNeeded();
        } else {
            followButton.setVisibility(View.GONE);
        }
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An isFollow of 1 means the contact is followed, so a tap unfollows; any other
                // value follows.
                if (contact.getIsFollow() == 1) {
                    unfollowUser();
                } else {
                    followUser();
                }
            }
        });
    }

    /**
     * Styles followButton from contact.getIsFollow(). A value of 1 gives Unfollow with grey text
     * and the followed background; any other value gives Follow with white text. It is called
     * again after each successful follow change.
     */
    private void launchStartActivityIfNeeded() {
        if (contact.getIsFollow() == 1) {
            followButton.setText("Unfollow");
            followButton.setTextColor(activity.getResources().getColor(R.color.public_txt_color_8B9BAF));
            followButton.setBackgroundResource(R.drawable.bg_person_followed);
        } else {
            followButton.setText("Follow");
            followButton.setTextColor(activity.getResources().getColor(R.color.white));
            followButton.setBackgroundResource(R.drawable.bg_person_follow);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_friend_chat_list;
    }

    /**
     * Builds items in a fixed order. In chat mode it adds a separator and Mute, then a separator
     * and Clear Chat History. It always adds a separator. For ids other than 100000 and 200000 it
     * then adds Block, a separator, Report and a separator. SetItem(true) rows are separators; the
     * toggles get type 1 and the action rows get type 2.
     */
    private void initViews() {
        items = new ArrayList<>();
        if(isChat){
            SetItem item = new SetItem(true);
            items.add(item);
            muteItem = new SetItem("Mute Notifications", new SetItem.ClickLisener() {
                @Override
                public void onclick() {
                    // The toggle flips before the request is sent, so the row shows the new state
                    // while the request runs. The wait dialog is dismissed by whichever callback
                    // the request reaches.
                    showWaitDialogDefault();
                    muteItem.setChecked(!muteItem.isChecked());
                    adapter.notifyDataSetChanged();
                    if (muteItem.isChecked()) {
                        muteNotifications();
                    } else {
                        unmuteNotifications();
                    }
                }
            });
            muteItem.setType(1);
            // An isBother of 1 means muted; any other value shows the row unchecked.
            if (contact.getIsBother() == 1) {
                muteItem.setChecked(true);
            } else {
                muteItem.setChecked(false);
            }
            items.add(muteItem);
        }

        if (isChat) {
            SetItem item = new SetItem(true);
            items.add(item);
            SetItem item2 = new SetItem("Clear Chat History", new SetItem.ClickLisener() {
                @Override
                public void onclick() {
                    showClearHistoryDialog();
                }
            });
            item2.setType(2);
            items.add(item2);
        }

        SetItem item = new SetItem(true);
        items.add(item);

        if (contact.getId() != 100000L && contact.getId() != 200000L) {
            blockItem = new SetItem("Block", new SetItem.ClickLisener() {
                @Override
                public void onclick() {
                    // The row flips first, then blockUser or unblockUser runs. Their success
                    // callbacks redraw the list.
                    showWaitDialogDefault();
                    blockItem.setChecked(!blockItem.isChecked());
                    if (blockItem.isChecked()) {
                        blockUser();
                    } else {
                        unblockUser();
                    }
                }
            });
            blockItem.setType(1);
            // A selfBlack of 1 means blocked; any other value shows the row unchecked.
            if (contact.getSelfBlack() == 1) {
                blockItem.setChecked(true);
            } else {
                blockItem.setChecked(false);
            }
            items.add(blockItem);

            SetItem item2 = new SetItem(true);
            items.add(item2);

            SetItem reportItem = new SetItem("Report", new SetItem.ClickLisener() {
                @Override
                public void onclick() {
                    showReportDialog();
                }
            });
            reportItem.setType(2);
            items.add(reportItem);

            SetItem item3 = new SetItem(true);
            items.add(item3);
        }

    }

    /**
     * Offers six fixed reasons. The chosen position indexes menuArray, so the text sent to the
     * server is the label the user tapped.
     */
    private void showReportDialog() {
        final String[] menuArray = new String[]{"Junk marketing", "Harmful information", "Illegal information", "Obscene pornography", "Personal assault", "False identity"};

        CusListMenuDialog dialog = new CusListMenuDialog(activity, menuArray, false);
        dialog.setOnMenuItemClickListener(new CusListMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(BaseAdapter adapter, int position) {
                reportUser(contact.getId(), menuArray[position]);
            }
        });
        dialog.show();
    }

    private void reportUser(long userId, String reason) {
        showWaitDialogDefault();
        ServiceApi.reportUser(userId, reason, new HttpCallback() {
            @Override
            public void onSucceed(Object o, JSONObject jsonObject) {
                dismissDialog();
                showToast("Report success");
            }

            @Override
            public void onError(Object o, String s) {
                dismissDialog();
                showToast(s);
            }
        });
    }

    /**
     * On success it sets isFollow to 1, sends a C2C greeting through ImMessageSender, posts the
     * follow event and restyles the button. On error the flag and button stay as they were and the
     * server message is toasted.
     */
    private void followUser() {
        showWaitDialogDefault();
        ServiceApi.addFollow(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object o, JSONObject jsonObject) {
                dismissDialog();
                showToast(activity.getString(R.string.follow_success));
                contact.setIsFollow(1);

                ImMessageSender.sendGreeting(contact, TIMConversationType.C2C);
                Navigator.postFollowPersonSuccess(eventBus, contact);
                launchStartActivityIfNeeded();
            }

            @Override
            public void onError(Object o, String s) {
                dismissDialog();
                showToast(s);
            }
        });
    }

    /**
     * On success it sets isFollow to 2, a value launchStartActivityIfNeeded shows as Follow, then
     * posts the same follow event used for following.
     */
    private void unfollowUser() {
        ServiceApi.cancelFollow(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object o, JSONObject jsonObject) {
                dismissDialog();
                contact.setIsFollow(2);
                Navigator.postFollowPersonSuccess(eventBus, contact);
                launchStartActivityIfNeeded();
            }

            @Override
            public void onError(Object o, String s) {
                dismissDialog();
                showToast(s);
            }
        });
    }

    /**
     * On success it stores isBother 1 and posts the change. The row was already checked by its
     * click listener, so the notify only redraws it.
     */
    private void muteNotifications() {
        ServiceApi.addBother(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object o, JSONObject jsonObject) {
                dismissDialog();
                contact.setIsBother(1);
                Navigator.postBotherSetPersonSuccess(eventBus, contact);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object o, String s) {
                dismissDialog();
                showToast(s);
            }
        });
    }

    /**
     * On success it stores isBother 2, which initViews treats as not muted.
     */
    private void unmuteNotifications() {
        ServiceApi.cancelBother(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object o, JSONObject jsonObject) {
                dismissDialog();
                contact.setIsBother(2);
                Navigator.postBotherSetPersonSuccess(eventBus, contact);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object o, String s) {
                dismissDialog();
                showToast(s);
            }
        });
    }

    /**
     * On success it stores selfBlack 1, posts the block event and redraws the row the click
     * listener already flipped.
     */
    private void blockUser() {
        ServiceApi.addBlack(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object o, JSONObject jsonObject) {
                dismissDialog();
                contact.setSelfBlack(1);
                Navigator.postBlackPersonSuccess(eventBus, contact);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object o, String s) {
                dismissDialog();
                showToast(s);
            }
        });
    }

    /**
     * On success it stores selfBlack 2, which initViews treats as not blocked.
     */
    private void unblockUser() {
        ServiceApi.cancelBlack(contact.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object o, JSONObject jsonObject) {
                dismissDialog();
                contact.setSelfBlack(2);
                Navigator.postBlackPersonSuccess(eventBus, contact);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object o, String s) {
                dismissDialog();
                showToast(s);
            }
        });
    }

    @Override
    public boolean onPermissionResult(int resultCode, IPermissionEnum.PERMISSION[] permissions, boolean[] result) {
        // Forwards to the base handler, then always reports the result as handled.
        super.onPermissionResult(resultCode, permissions, result);
        if (permissions[0] == IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE) {
            boolean hasPermission = result[0];
        }
        return true;
    }

    /**
     * Deletion runs only from the positive button; closing the dialog any other way changes
     * nothing.
     */
    private void showClearHistoryDialog() {
        new LXDialog.Builder(activity).setMessage("Clear Chat History？").setPositiveButton(getString(R.string.ok), new LXDialog.Builder.ButtonClickListener() {
            @Override
            public void onClick3(DialogInterface dialog, View contentView) {
                // The wait dialog is dismissed right after clearChatMessages returns. The success
                // toast comes later, from the SDK callback.
                showWaitDialogDefault();
                clearChatMessages();
                dismissDialog();
            }
        }).create().show();
    }

    private void clearChatMessages() {
        // The peer is the contact id as a decimal string; for example, id 12345 gives "12345".
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, contact.getId() + "");
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        // Passing null as the start message and 200 as the count asks the SDK for at most 200
        // messages of this conversation.
        conversationExt.getMessage(200, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String des) {
            }

            // Fetch failures are ignored: nothing is deleted and no toast appears.
            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                deleteMessages(msgs);
            }

            // Removes each fetched message, then marks the app's conversation list stale and asks
            // IMConfigRegistry to refresh. The toast is shown even when the list is null or empty.
            private void deleteMessages(List<TIMMessage> msgs) {
                if (null != msgs && msgs.size() > 0) {
                    for (int i = 0; i < msgs.size(); i++) {
                        deleteMessage(msgs.get(i));
                    }
                }

                LXApplication.getInstance().setConversationsStale(true);
                IMConfigRegistry.getInstance().onRefresh();

                showToast("Delete successful");
            }

        });
    }

    /**
     * Removes a single message through the SDK's TIMMessageExt wrapper.
     */
    public void deleteMessage(TIMMessage msg) {
        TIMMessageExt msgExt = new TIMMessageExt(msg);
        boolean delResult = msgExt.remove();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView counts header views in position, so subtracting them gives the index into
        // items. For example, with one header, position 3 maps to items[2]; out-of-range results
        // are ignored.
        int realPos = position - listView.getHeaderViewsCount();
        if (realPos < 0 || realPos >= items.size()) {
            return;
        }
        SetItem item = items.get(realPos);
        item.getListener().onclick();
    }
}
