/*
 * Splits the account's stored custom faces into pages of eight for a picker. The faces are read
 * from a file and then served from a static cache: getFacePages calls loadCustomFaces when the
 * cache is empty, and loadCustomFaces refills the cache on each read.
 */
package basic.common.util;

import android.content.Context;

import basic.common.log.Logger;
import basic.common.model.FaceObject;
import basic.common.widget.application.LXApplication;

import java.util.ArrayList;

public class FaceUtil {

    private static ArrayList<FaceObject> cachedFaces = new ArrayList<FaceObject>();
    private static int FACES_PER_PAGE = 8;

    public static ArrayList<ArrayList<FaceObject>> getFacePages(Context context) {
        ArrayList<FaceObject> faces = new ArrayList<>();
        ArrayList<ArrayList<FaceObject>> facePages = new ArrayList<ArrayList<FaceObject>>();
        // Copying the cache keeps callers' lists apart from it. An empty cache means a file read
        // on every call.
        if (cachedFaces != null && !cachedFaces.isEmpty()) {
            faces.addAll(cachedFaces);
        } else {
            faces = loadCustomFaces(context);
        }
        if (faces != null && faces.size() > 0) {
            // The last page is padded with blank FaceObject entries. For example, 10 faces give 2
            // pages and 16 slots: indices 0-7 fill page 1, and from index 8 page 2 gets faces 8
            // and 9 plus six blanks.
            int pageSize = (int) Math.ceil((double) faces.size() / FACES_PER_PAGE);
            int maxCount = FACES_PER_PAGE * pageSize;
            Logger.d("IM", "maxCount = " + maxCount);
            facePages.clear();
            int pageIndex = 1;
            try {
                for (int j = 0; j < pageSize; j++) {
                    facePages.add(new ArrayList<FaceObject>());
                }
                for (int i = 0; i < maxCount; i++) {
                    FaceObject faceModel = i < faces.size() ? faces.get(i) : new FaceObject();
                    if (i == FACES_PER_PAGE * pageIndex) {
                        pageIndex++;
                    }
                    if (pageIndex > pageSize)
                        break;
                    facePages.get(pageIndex - 1).add(faceModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return facePages;

    }

    public static ArrayList<FaceObject> loadCustomFaces(Context context) {
        String dirPath = context.getFilesDir().getPath() + "/";
        // Uses one file per account in the app's files directory; a null read gives an empty list.
        Object object = AppPaths.readObject(dirPath + "face_custom1" + LXApplication.getInstance().getAccountId());

        ArrayList<FaceObject> faces = (ArrayList<FaceObject>) object;
        if (faces == null) {
            faces = new ArrayList<FaceObject>();
        }
        cachedFaces.clear();
        cachedFaces.addAll(faces);
        return faces;
    }

}
