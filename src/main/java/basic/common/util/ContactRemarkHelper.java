/*
 * Keeps a per-account map from user id to remark text, read through AppPaths when getInstance sees
 * a new account id and written back on the task queue after each change. getInstance must run
 * before the other methods, since they read the static map it sets up.
 */
package basic.common.util;

import android.text.TextUtils;

import basic.common.cache2.TaskQueue;
import basic.common.widget.application.LXApplication;

import java.util.HashMap;

public class ContactRemarkHelper {

    private static ContactRemarkHelper instance = new ContactRemarkHelper();
    private static HashMap<Long, String> remarkMap;
    private static long userId;

    public synchronized static ContactRemarkHelper getInstance() {
        long curId = LXApplication.getInstance().getAccountId();
        // With no account (id 0), the map is replaced by an empty one on every call and nothing is
        // loaded.
        if (curId == 0) {
            remarkMap = new HashMap<Long, String>();
        } else {
            if (userId != curId) {
                userId = curId;
                String dir = AppPaths.getUserDir(LXApplication.getInstance(), userId);
                HashMap obj = (HashMap) AppPaths.readObject(dir + "ContactRemarkHelper_3");
                if (obj != null) {
                    remarkMap = obj;
                } else {
                    remarkMap = new HashMap<Long, String>();
                }
            } else if (remarkMap == null) {
                remarkMap = new HashMap<Long, String>();
            }
        }
        return instance;
    }

    public void setRemark(final long userId, final String remark) {
        // The parameter shadows the field, so this compares against the current account and keeps
        // no remark for oneself. Empty remarks and ids that already have one are ignored, so the
        // first remark wins.
        if (userId == ContactRemarkHelper.userId) {
            return;
        }
        if (TextUtils.isEmpty(remark)) {
            return;
        }
        if (getRemarkMap().get(userId) != null) {
            return;
        }

        getRemarkMap().put(userId, remark);
        saveRemarks();
    }

    public String getRemark(long userId) {
        return getRemarkMap().get(userId);
    }

    private static synchronized HashMap<Long, String> getRemarkMap() {
        return remarkMap;
    }

    public static void saveRemarks() {
        // The account id is taken now, but the map is copied only when the queued task runs, so
        // changes made before then are included.
        final long uid = ContactRemarkHelper.userId;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HashMap<Long, String> map = new HashMap<Long, String>(getRemarkMap());
                AppPaths.writeObject(LXApplication.getInstance(), "ContactRemarkHelper_3", uid, map);
            }
        };

        TaskQueue.getInstance().postTask(112, runnable);
    }


}
