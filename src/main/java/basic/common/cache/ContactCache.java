/*
 * Keeps a per-user contact cache in static maps behind a lazily created singleton. Every
 * getInstance call checks the logged-in account. With no account, all maps are replaced by empty
 * ones. When the account changes, the local cache is reloaded from that user's persisted
 * "LocalCache1" file. updateContacts replaces the contact map and passes each remark on to
 * ContactRemarkHelper.
 */
package basic.common.cache;

import basic.common.model.CloudContact;
import basic.common.util.AppPaths;
import basic.common.util.ContactRemarkHelper;
import basic.common.log.Logger;
import basic.common.widget.application.LXApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ContactCache {
    private static ContactCache INSTANCE;
    private static long LAST_USER = 0;

    private static HashMap<Long, CloudContact> LOCALCACHE;
    private static HashMap<Long, CloudContact> MEMORYCACHE;
    /**
     * These maps are static, so resets in the constructor and in getInstance affect every holder
     * of an instance.
     */
    private static HashMap<Long, CloudContact> contacts;

    public static ContactCache getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ContactCache();
        }
        long userId = LXApplication.getInstance().getAccountId();
        if (userId == 0) {
            // Account id 0 means no user; resetting LAST_USER ensures the next login reloads that
            // user's file.
            LAST_USER = 0;
            LOCALCACHE = new HashMap<>();
            MEMORYCACHE = new HashMap<>();
            contacts = new HashMap<>();
        } else {
            // Reload the persisted cache when the logged-in user changes
            if (LAST_USER != userId) {
                LAST_USER = userId;
                String filename = AppPaths.getUserDir(LXApplication.getInstance(), userId) + "LocalCache1";
                // A null read result falls back to an empty map.
                HashMap<Long, CloudContact> cache = (HashMap<Long, CloudContact>) AppPaths.readObject(filename);
                if (cache != null) {
                    LOCALCACHE = cache;
                    Logger.log("LocalCache","Cache Size = " + new File(filename).length());

                } else {
                    LOCALCACHE = new HashMap<>();
                }
            } else if (LOCALCACHE == null) {
                LOCALCACHE = new HashMap<>();
            }
        }
        return INSTANCE;
    }

    /**
     * Public, and it resets the static memory cache and contacts, so constructing another instance
     * clears what the singleton holds.
     */
    public ContactCache() {
        MEMORYCACHE = new HashMap<>();
        contacts = new HashMap<>();
    }

    /**
     * A null map leaves the contacts unchanged; otherwise it replaces them and pushes each
     * contact's remark to ContactRemarkHelper.
     */
    public void updateContacts(Map<Long, CloudContact> c) {
        if (c != null) {
            // The map is copied, so later changes to the caller's map do not alter the cache.
            contacts = new HashMap<>(c);
            for (Map.Entry<Long, CloudContact> r : contacts.entrySet()) {
                ContactRemarkHelper.getInstance().setRemark(r.getKey(), r.getValue().getRemark());
            }
        }
    }

    /**
     * Returns the live map, so changes made by callers go straight into the cache.
     */
    public HashMap<Long, CloudContact> getContacts() { return contacts; }
}
