/*
 * Keeps the current user's followed, fans and friends lists in a process-wide singleton and
 * refreshes them from UserApi. Each get...List call starts a request. Its success handler parses
 * the JSON into CloudContact objects, replaces the matching list in place and posts a per-list
 * success Intent on the default EventBus. Request failures post a shared contacts-list-failed
 * Intent. upFollowPerson edits the cached lists locally after a follow change, and the
 * upData...Empty methods refetch a list only when it is empty.
 */
package com.lanterel.hifun.presenter.user;

import android.content.Intent;

import basic.common.http.HttpCallback;
import basic.common.model.CloudContact;

import com.lanterel.hifun.api.UserApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsListUtil {
    private final String TAG = ContactsListUtil.class.getSimpleName();
    private static ContactsListUtil instantce;
    /**
     * The three lists are created once and normally refilled in place, so references taken from
     * the getters follow later loads.
     */
    private List<CloudContact> friendData;
    private List<CloudContact> followData;
    private List<CloudContact> fansData;

    public static ContactsListUtil getInstance() {
        if (instantce == null) {
            instantce = new ContactsListUtil();
        }
        return instantce;
    }

    public ContactsListUtil() {
        friendData = new ArrayList<>();
        followData = new ArrayList<>();
        fansData = new ArrayList<>();
    }

    /**
     * Starts the three loads one after another; each reports through its own success event, and no
     * combined event is posted for all three.
     */
    public void upDataAllList(){
        getFollowedList();
        getFansList();
        getFriendsList();
    }

    public void getFollowedList() {
        UserApi.loadFollowList(new HttpCallback() {
            @Override
            public void onSucceed(Object sender, JSONObject json) {
                dealFollowedData(json);
            }

            @Override
            public void onError(Object sender, String info) {
                // The failed action is shared by all three lists, so a listener cannot tell which
                // load failed.
                EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.update.contacts.list.failed"));
            }
        });
    }

    private void dealFollowedData(JSONObject json) {
        try {
            // The result is built in a fresh list first, so an exception while parsing leaves the
            // cached followData untouched.
            List<CloudContact> cloudContactList = new ArrayList<>();
            // A null response or a missing or empty msg array yields an empty list, which still
            // clears the cache and posts success.
            if (null != json) {
                JSONArray jsonArray = json.optJSONArray("msg");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        cloudContactList.add(new CloudContact(jsonObject));
                    }
                }
            }
            // clear plus addAll keeps the same list object, so callers holding the result of
            // getFollowData see the new entries.
            followData.clear();
            followData.addAll(cloudContactList);
            EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.update.followed.list.success"));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.update.contacts.list.failed"));
        }
    }

    public void getFansList() {
        UserApi.loadFansList(new HttpCallback() {
            @Override
            public void onSucceed(Object sender, JSONObject json) {
                dealFansData(json);
            }

            @Override
            public void onError(Object sender, String info) {
                EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.update.contacts.list.failed"));
            }
        });
    }

    /**
     * Same flow as the follow parser, writing into fansData and posting the fans success action.
     */
    private void dealFansData(JSONObject json) {
        try {
            List<CloudContact> cloudContactList = new ArrayList<>();
            if (null != json) {
                JSONArray jsonArray = json.optJSONArray("msg");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        cloudContactList.add(new CloudContact(jsonObject));
                    }
                }
            }
            fansData.clear();
            fansData.addAll(cloudContactList);
            EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.update.fans.list.success"));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.update.contacts.list.failed"));
        }
    }

    public void getFriendsList() {
        UserApi.loadContactList(new HttpCallback() {
            @Override
            public void onSucceed(Object sender, JSONObject json) {
                dealFriendsData(json);
            }

            @Override
            public void onError(Object sender, String info) {
                EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.update.contacts.list.failed"));
            }
        });
    }

    private void dealFriendsData(JSONObject json) {
        try {
            List<CloudContact> cloudContactList = new ArrayList<>();
            if (null != json) {
                // Friends sit under msg.friend instead of directly in msg. If msg is not an
                // object, optJSONObject returns null and the chained call throws a
                // NullPointerException, which is caught below.
                JSONArray jsonArray = json.optJSONObject("msg").optJSONArray("friend");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        cloudContactList.add(new CloudContact(jsonObject));
                    }
                }
            }
            friendData.clear();
            friendData.addAll(cloudContactList);
            EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.update.friends.list.success"));
        } catch (Exception e) {
            // Here a parse failure is only printed; no EventBus event is posted.
            e.printStackTrace();
        }
    }


    /**
     * Applies a follow change to the cached lists. When getIsFollow() is 1, the contact is
     * appended to followData without checking for an entry with the same id, and the friends list
     * is reloaded from the server. Any other value removes the first entry with the same id from
     * followData and from friendData. Neither branch posts an event.
     */
    public void upFollowPerson(CloudContact friends) {
        if (friends == null) {
            return;
        }
        try {
            if (friends.getIsFollow() == 1) {
                this.followData.add(friends);
                this.getFriendsList();
            } else {
                if (this.followData != null && this.followData.size() > 0) {
                    for (int index = 0; index < this.followData.size(); ++index) {
                        CloudContact temp = this.followData.get(index);
                        if (temp.getId() == friends.getId()) {
                            // Removes the matched object and breaks at once, so the loop never
                            // runs over indices shifted by the removal.
                            this.followData.remove(temp);
                            break;
                        }
                    }
                }
                if (friendData != null && friendData.size() > 0) {
                    for (int index = 0; index < friendData.size(); ++index) {
                        CloudContact temp = friendData.get(index);
                        if (temp.getId() == friends.getId()) {
                            friendData.remove(temp);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refetches friends only while the cache is empty. If the server itself returns no friends,
     * the list stays empty and every call sends a new request.
     */
    public void upDataFriendEmpty(){
        if(friendData.size()==0){
            this.getFriendsList();
        }
    }
    public List<CloudContact> getFriendData() {
        return friendData;
    }

    /**
     * Replacing the list object means references obtained earlier from getFriendData no longer see
     * updates.
     */
    public void setFriendData(List<CloudContact> friendData) {
        this.friendData = friendData;
    }

    public void upDataFollowEmpty(){
        if(followData.size()==0){
            this.getFollowedList();
        }
    }

    public List<CloudContact> getFollowData() {
        return followData;
    }

    public void setFollowData(List<CloudContact> followData) {
        this.followData = followData;
    }

    public void upDataFansEmpty(){
        if(fansData.size()==0){
            this.getFansList();
        }
    }

    public List<CloudContact> getFansData() {
        return fansData;
    }

    public void setFansData(List<CloudContact> fansData) {
        this.fansData = fansData;
    }
}
