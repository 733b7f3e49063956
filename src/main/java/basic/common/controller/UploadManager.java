/*
 * Tracks uploads keyed by a string id in a single eagerly created instance, and reads or changes
 * the entity list and listener only under the list's lock. startUpload creates or restarts an
 * UploadEntity, first firing and clearing the stored listener when pendingUstr equals the id. The
 * getDonePercent methods look up progress by uid or by string.
 */
package basic.common.controller;

import basic.common.model.UploadEntity;

import java.util.ArrayList;

public class UploadManager {

    private static UploadManager instance = new UploadManager();

    private final ArrayList<UploadEntity> entities;
    private UploadListener listener;
    private String pendingUstr;

    private UploadManager() {
        entities = new ArrayList<>();
    }

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * Returns 100 when no entity has this uid, so an unknown upload reads as finished.
     */
    public int getDonePercent(long uid) {
        synchronized (entities) {
            for (int j = 0; j < entities.size(); j++) {
                UploadEntity entity = entities.get(j);
                if (entity.getUid() == uid) {
                    return entity.getDonePercent();
                }
            }
            return 100;
        }
    }

    public int getDonePercent(String ustr) {
        synchronized (entities) {
            for (int j = 0; j < entities.size(); j++) {
                UploadEntity entity = entities.get(j);
                if (entity.getUstr().equals(ustr)) {
                    return entity.getDonePercent();
                }
            }
            return 100;
        }
    }

    public void startUpload(String ustr) {
        synchronized (entities) {
            // The listener fires at most once, since both it and pendingUstr are cleared after the
            // call.
            if (listener != null && ustr.equals(pendingUstr)) {
                listener.onUploadComplete(ustr);
                listener = null;
                pendingUstr = null;
            }
            for (int j = 0; j < entities.size(); j++) {
                UploadEntity entity = entities.get(j);
                if (entity.getUstr().equals(ustr)) {
                    // An entity with a nonzero uid is left untouched; only one whose uid is still
                    // 0 is reset to 0 percent and restarted.
                    if (entity.getUid() != 0) {
                        return;
                    }
                    entity.setDonePercent(0);
                    entity.start();
                    entity.setUploading(true);
                    return;
                }
            }
            UploadEntity entity = new UploadEntity();
            entity.setUstr(ustr);
            entity.start();
            entity.setUploading(true);
            entities.add(entity);
        }
    }


    public interface UploadListener {
        void onUploadComplete(String ustr);
    }

}
