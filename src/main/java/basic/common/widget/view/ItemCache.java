/*
 * Holds a process-wide list of message items and turns it into a JSON array string through
 * toString. The list is static, so every caller sees the same items. The private constructor
 * limits the class to its single eager instance.
 */
package basic.common.widget.view;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemCache {
    private static ItemCache instance = new ItemCache();

    private static final ArrayList<MessageItem> items = new ArrayList<>();

    private ItemCache(){

    }

    /**
     * The fields are package-private, so only code in this package can fill them; clickable
     * defaults to true.
     */
    public static class MessageItem{
        String parent;
        String child;
        long keyId;
        String fromWho;
        String msg;
        String icon;
        boolean clickable = true;
        int type;
    }

    @Override
    public String toString() {
        if(items == null || items.isEmpty()){
            return "";
        }
        // Each item becomes one object with eight keys. org.json drops a key whose value is null,
        // so an item with a null msg is written without a msg key.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < items.size(); i++) {
                MessageItem item = items.get(i);
                JSONObject json = new JSONObject( );
                json.put("parent", item.parent);
                json.put("child", item.child);
                json.put("fromWho", item.fromWho);
                json.put("keyId", item.keyId);
                json.put("msg", item.msg);
                json.put("icon", item.icon);
                json.put("clickable", item.clickable);
                json.put("type", item.type);
                jsonArray.put(json);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
