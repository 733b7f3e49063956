/*
 * Builds and caches the face picker's data: Unicode emoji characters and bracketed text labels,
 * each held as FaceObject values in insertion-ordered maps. The pages methods slice a map into
 * fixed-size pages, padding the last page with blank FaceObjects and closing every page with a
 * delete item. It also turns a face drawable into an ImageSpan covering the face's text. A
 * most-recent-first list of up to nine face keys is loaded once when the singleton is created and
 * is rewritten through PrefsUtils on every addOftenFace. getOftenFaces resolves those keys only
 * against unicodeEmojiMap, so it finds nothing until getUnicodeEmojiPages has filled that map.
 */
package basic.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import basic.common.log.Logger;
import basic.common.model.FaceObject;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One shared instance holds all maps, page lists and the recent-key list. Only getInstance takes a
 * lock; the other methods read and change the fields without one.
 */
public class FaceConversionUtil {

    /**
     * Number of Unicode face slots per page. Each built page holds this many slots plus one delete
     * item, so 27 items in all.
     */
    private int unicodeEmojiPageSize = 26;
    /**
     * Number of text face slots per page. Each built page holds 18 items: these 17 slots plus the
     * trailing delete item.
     */
    private int textEmojiPageSize = 17;

    /**
     * Filled on demand by getTextEmojiPages. Being a LinkedHashMap, it iterates in insertion
     * order, and that order sets where each face lands in the pages.
     */
    private LinkedHashMap<String, FaceObject> textEmojiMap = new LinkedHashMap<>();
    /**
     * Filled on demand by getUnicodeEmojiPages and also used by getOftenFaces to turn stored keys
     * back into FaceObjects. It stays empty until the pages are first requested.
     */
    private LinkedHashMap<String, FaceObject> unicodeEmojiMap = new LinkedHashMap<>();

    /**
     * Cache of the text pages. A non-empty list is returned as is, so the pages are built at most
     * once unless the map is empty.
     */
    private ArrayList<ArrayList<FaceObject>> textEmojiPages = new ArrayList<>();
    /**
     * Cache of the Unicode pages, built and reused the same way as the text pages.
     */
    private ArrayList<ArrayList<FaceObject>> unicodeEmojiPages = new ArrayList<>();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static FaceConversionUtil instance;
    /**
     * Private, so getInstance is the only way to get an instance. The constructor runs once per
     * process and reads the stored recent keys.
     */
    private FaceConversionUtil() {
        Logger.d("IM", "FaceConversionUtil structrue!!!");

        // Runs before any caller can reach addOftenFace, so the stored list is in place before new
        // keys are pushed onto it.
        loadOftenFaceKeys();
    }

    /**
     * 线程安全
     *
     * @return
     */
    public static synchronized FaceConversionUtil getInstance() {
        // The check and the creation run under the class lock, so two threads calling at once
        // still get a single instance.
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    /**
     * Keys of recently used faces, newest first. addOftenFace keeps it at no more than nine
     * entries and without repeats.
     */
    private ArrayList<String> oftenFaceKeys = new ArrayList<>();

    /**
     * Replaces the in-memory list with the stored value split on commas. With nothing stored, the
     * list stays empty.
     */
    private void loadOftenFaceKeys() {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing preference leaves
        // oftenFaceKeys as the empty list it was given.
        String oftenFaceStr = PrefsUtils.getStringOrEmpty(LXApplication.getInstance(), "SP_OFTEN_FACE", "KEY_OFTEN_FACE");
        if (!TextUtils.isEmpty(oftenFaceStr)) {
            // String.split drops trailing empty strings. A stored value such as "a,b," therefore
            // yields [a, b] with no empty key at the end. The list is wrapped in a new ArrayList
            // because Arrays.asList returns a fixed-size list, and addOftenFace needs to add and
            // remove.
            oftenFaceKeys = new ArrayList<>(Arrays.asList(oftenFaceStr.split(",")));
        }
    }

    /**
     * Joins the list into one string with a comma after every key, so [a, b] becomes "a,b,". An
     * empty list gives "". The result passes through StringUtils.encode before it is stored under
     * the same file and key that loadOftenFaceKeys reads.
     */
    private void saveOftenFaceKeys() {
        String oftenFaceStr = "";
        // The string is rebuilt by concatenation each time. That is fine for a list capped at nine
        // keys.
        for (int i = 0; i < oftenFaceKeys.size() ; i++) {
            oftenFaceStr += oftenFaceKeys.get(i) + ",";
        }
        oftenFaceStr = StringUtils.encode(oftenFaceStr);
        PrefsUtils.putString(LXApplication.getInstance(), "SP_OFTEN_FACE", "KEY_OFTEN_FACE", oftenFaceStr);
    }

    /**
     * Moves key to the front of the recent list and saves it, keeping at most nine keys with no
     * repeats. Example: with nine keys a..i, adding j drops i and gives j,a..h. Adding e instead
     * lifts e to the front and the size stays nine.
     */
    public void addOftenFace(String key) {
        // Below nine entries, there is room. Any earlier copy of key is removed, and if key is
        // absent remove does nothing.
        if (oftenFaceKeys.size() < 9) {
            // key is a String, so this calls remove(Object) and matches by equals, not by index.
            oftenFaceKeys.remove(key);
        } else { // oftenFaceKeys.size() >= 9
            // A repeated key is removed from its old place, which frees the slot without dropping
            // anything else.
            if (oftenFaceKeys.contains(key)) {
                oftenFaceKeys.remove(key);
            } else {
                // A new key evicts the last, oldest entry. Here the int argument calls
                // remove(int), the index form.
                oftenFaceKeys.remove(oftenFaceKeys.size()-1);
            }
        }

        // Inserting at index 0 keeps the list ordered newest first.
        oftenFaceKeys.add(0, key);
        // Every change is written out at once, so the stored order always matches the in-memory
        // list.
        saveOftenFaceKeys();
    }

    /**
     * Resolves each recent key, in order, to its FaceObject in unicodeEmojiMap. Keys that are not
     * found are skipped, so the result can be shorter than the key list. Before
     * getUnicodeEmojiPages has filled the map, the result is empty.
     */
    public ArrayList<FaceObject> getOftenFaces() {

        ArrayList<FaceObject> oftenFaces = new ArrayList<>();

        for (int i = 0; i< oftenFaceKeys.size() ; i++) {

            // Only the Unicode map is searched. A key from the text labels would not be found
            // here.
            FaceObject faceObject = unicodeEmojiMap.get(oftenFaceKeys.get(i));

            if (faceObject != null) {
                oftenFaces.add(faceObject);
            }
        }

        return oftenFaces;
    }


    /**
     * 插入的表情
     *
     * @param context
     * @param imgId
     * @param name
     * @return
     */
    public SpannableString buildFaceSpan(Context context,int imgId, String name, TextView textView) {
        // Returns null for a null or empty name, before any bitmap is decoded. Otherwise the
        // drawable with resource id imgId is scaled to a square and set as an ImageSpan over the
        // whole of name.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Bitmap bitmap = null;

        // Decodes the drawable at its stored resolution. The scaling below sets the size it is
        // shown at.
        bitmap = BitmapFactory.decodeResource(context.getResources(), imgId);

        int width = 0;
        int height = 0;
        // With a TextView, the icon is sized from the text size in pixels, so it tracks the font.
        // Without one, a fixed 25dp square is used.
        if (textView != null) {
            // getTextSize returns pixels as a float, and the cast truncates. For example, 31.5
            // becomes 31.
            width = (int) textView.getTextSize();
            // Text sizes above 29 px get 14 px added, and smaller ones get 5. Example: 32 gives
            // 46, while 20 gives 25. At 29 the result is 34 and at 30 it is 44, so the size jumps
            // at that point.
            if (width > 29) {
                width = width + 9;
                width = width + 5;
            } else {
                width = width + 5;
            }
            // The icon is always square, with height equal to the computed width.
            height = width;
        } else {
            // dp2px converts density-independent units to pixels for this device, so the fallback
            // looks the same size on any screen density.
            width = DisplayUtils.dp2px(context, 25.0F);
            height = DisplayUtils.dp2px(context, 25.0F);
        }

        // The final true turns on bilinear filtering, which smooths the scaled image. A new bitmap
        // is produced at exactly width by height.
        Bitmap im = Bitmap.createScaledBitmap(bitmap, width, height, true);

        ImageSpan imageSpan = new ImageSpan(context, im);
        SpannableString spannableString = new SpannableString(name);
        // The span covers every character of name, so the label text is drawn as the image
        // instead. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the label
        // outside the span.
        spannableString.setSpan(imageSpan, 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * unicode表情规则
     */
    public ArrayList<ArrayList<FaceObject>> getUnicodeEmojiPages() {
        // A non-empty cache is returned right away. Otherwise the map is built if needed and cut
        // into pages. Example with 30 faces: pageCount is 2 and maxCount is 54. Page 0 gets faces
        // 0 to 25 plus delete. Page 1 gets faces 26 to 29 and 22 blanks, then delete at i=52, and
        // the loop stops.
        if (unicodeEmojiPages != null && unicodeEmojiPages.size() > 0) {
            return unicodeEmojiPages;
        }

        // The map is built only when it is empty, so it is kept across calls and shared with
        // getOftenFaces.
        if (null == unicodeEmojiMap || unicodeEmojiMap.isEmpty()) {
            unicodeEmojiMap = buildUnicodeEmojiMap(LXApplication.getInstance());
        }

        // Adding 0d makes the division floating point so that ceil can round up. Integer division
        // would give 30/26 = 1 and lose the second page. An empty map gives 0 pages.
        int pageCount = (int) Math.ceil(unicodeEmojiMap.size() / (unicodeEmojiPageSize+0d));
        // Each page needs one extra slot for its delete item, so the loop runs long enough to fill
        // every page completely.
        int maxCount = pageCount * (unicodeEmojiPageSize + 1);

        Logger.d("IM", "maxCount = " + maxCount);
        // 1-based number of the page being filled. completedFlag - 1 is its index in
        // unicodeEmojiPages.
        int completedFlag = 1;
        // The cache check above means the list is empty here. Clearing it guarantees the fill
        // starts from zero pages.
        unicodeEmojiPages.clear();
        try {
            // All pages are created up front, because the loop below adds to pages by index.
            for (int i = 0; i < pageCount; i++) {
                unicodeEmojiPages.add(new ArrayList<FaceObject>());
            }
            Iterator<Map.Entry<String, FaceObject>> entries = unicodeEmojiMap.entrySet().iterator();
            for (int i = 0; i < maxCount; i++) {
                // The next face is taken before the boundary check. Once the map runs out, blank
                // FaceObjects pad the last page to full size.
                FaceObject p = entries.hasNext() ? entries.next().getValue() : new FaceObject();
                // A page is full when i reaches pageSize times the page number. The delete item
                // goes onto that finished page, and the face taken in this pass starts the next
                // page.
                if (i == (unicodeEmojiPageSize * completedFlag)) {//每页末尾存入一个删除图标
                    FaceObject deleteFaceObj = new FaceObject();
                    deleteFaceObj.setResourceId(R.drawable.selector_face_delete);
                    unicodeEmojiPages.get(completedFlag - 1).add(deleteFaceObj);
                    completedFlag++;
                }
                // After the last page gets its delete item, the counter passes pageCount. The face
                // taken in this last pass is dropped, and the loop ends before reaching maxCount.
                if (completedFlag > pageCount) {
                    break;
                }
                // Faces and blanks go onto the current page in map order.
                unicodeEmojiPages.get(completedFlag - 1).add(p);
            }
        } catch (Exception e) {
            // Any exception is only printed. The pages built up to that point are still returned
            // and cached.
            e.printStackTrace();
        }
        return unicodeEmojiPages;
    }

    /**
     * 构建unicode表情HashMap数据
     */
    public LinkedHashMap<String, FaceObject> buildUnicodeEmojiMap(final Context context) {
        // Returns a new insertion-ordered map on each call. Double-brace syntax creates an
        // anonymous LinkedHashMap subclass that keeps a reference to the enclosing instance. The
        // order of the puts is the order the faces appear on the pages.
        LinkedHashMap<String, FaceObject> emojiMaps = new LinkedHashMap<String, FaceObject>() {
            {
                // Each key is the text of a code point above the 16-bit range, built by
                // FaceObject.newString. The value is a FaceObject made from that same code point.
                put(FaceObject.newString(0x1F604), FaceObject.fromCodePoint(0x1F604));
                put(FaceObject.newString(0x1F603), FaceObject.fromCodePoint(0x1F603));
                put(FaceObject.newString(0x1F600), FaceObject.fromCodePoint(0x1F600));
                put(FaceObject.newString(0x1F60A), FaceObject.fromCodePoint(0x1F60A));
                // This code point fits in a single UTF-16 char, so Character.toString of the cast
                // value is enough. The value is built with fromChar instead of fromCodePoint.
                put(Character.toString((char)0x263a), FaceObject.fromChar((char)0x263a));
                put(FaceObject.newString(0x1F609), FaceObject.fromCodePoint(0x1F609));
                put(FaceObject.newString(0x1F60D), FaceObject.fromCodePoint(0x1F60D));
                put(FaceObject.newString(0x1F618), FaceObject.fromCodePoint(0x1F618));
                put(FaceObject.newString(0x1F61A), FaceObject.fromCodePoint(0x1F61A));
                put(FaceObject.newString(0x1F617), FaceObject.fromCodePoint(0x1F617));
                put(FaceObject.newString(0x1F619), FaceObject.fromCodePoint(0x1F619));
                put(FaceObject.newString(0x1F61C), FaceObject.fromCodePoint(0x1F61C));
                put(FaceObject.newString(0x1F61D), FaceObject.fromCodePoint(0x1F61D));
                put(FaceObject.newString(0x1F61B), FaceObject.fromCodePoint(0x1F61B));
                put(FaceObject.newString(0x1F633), FaceObject.fromCodePoint(0x1F633));
                put(FaceObject.newString(0x1F601), FaceObject.fromCodePoint(0x1F601));
                put(FaceObject.newString(0x1F614), FaceObject.fromCodePoint(0x1F614));
                put(FaceObject.newString(0x1F60C), FaceObject.fromCodePoint(0x1F60C));
                put(FaceObject.newString(0x1F612), FaceObject.fromCodePoint(0x1F612));
                put(FaceObject.newString(0x1F61E), FaceObject.fromCodePoint(0x1F61E));
                put(FaceObject.newString(0x1F623), FaceObject.fromCodePoint(0x1F623));
                put(FaceObject.newString(0x1F622), FaceObject.fromCodePoint(0x1F622));
                put(FaceObject.newString(0x1F602), FaceObject.fromCodePoint(0x1F602));
                put(FaceObject.newString(0x1F62D), FaceObject.fromCodePoint(0x1F62D));
                put(FaceObject.newString(0x1F62A), FaceObject.fromCodePoint(0x1F62A));
                put(FaceObject.newString(0x1F625), FaceObject.fromCodePoint(0x1F625));
                put(FaceObject.newString(0x1F630), FaceObject.fromCodePoint(0x1F630));
                put(FaceObject.newString(0x1F605), FaceObject.fromCodePoint(0x1F605));
                put(FaceObject.newString(0x1F613), FaceObject.fromCodePoint(0x1F613));
                put(FaceObject.newString(0x1F629), FaceObject.fromCodePoint(0x1F629));
                put(FaceObject.newString(0x1F629), FaceObject.fromCodePoint(0x1F629));
                put(FaceObject.newString(0x1F62B), FaceObject.fromCodePoint(0x1F62B));
                put(FaceObject.newString(0x1F628), FaceObject.fromCodePoint(0x1F628));
                put(FaceObject.newString(0x1F631), FaceObject.fromCodePoint(0x1F631));
                put(FaceObject.newString(0x1F620), FaceObject.fromCodePoint(0x1F620));
                put(FaceObject.newString(0x1F621), FaceObject.fromCodePoint(0x1F621));
                put(FaceObject.newString(0x1F624), FaceObject.fromCodePoint(0x1F624));
                put(FaceObject.newString(0x1F616), FaceObject.fromCodePoint(0x1F616));
                put(FaceObject.newString(0x1F606), FaceObject.fromCodePoint(0x1F606));
                put(FaceObject.newString(0x1F60B), FaceObject.fromCodePoint(0x1F60B));
                put(FaceObject.newString(0x1F637), FaceObject.fromCodePoint(0x1F637));
                put(FaceObject.newString(0x1F60E), FaceObject.fromCodePoint(0x1F60E));
                put(FaceObject.newString(0x1F634), FaceObject.fromCodePoint(0x1F634));
                put(FaceObject.newString(0x1F635), FaceObject.fromCodePoint(0x1F635));
                put(FaceObject.newString(0x1F632), FaceObject.fromCodePoint(0x1F632));
                put(FaceObject.newString(0x1F61F), FaceObject.fromCodePoint(0x1F61F));
                put(FaceObject.newString(0x1F626), FaceObject.fromCodePoint(0x1F626));
                put(FaceObject.newString(0x1F627), FaceObject.fromCodePoint(0x1F627));
                put(FaceObject.newString(0x1F608), FaceObject.fromCodePoint(0x1F608));
                put(FaceObject.newString(0x1F47F), FaceObject.fromCodePoint(0x1F47F));
                put(FaceObject.newString(0x1F62E), FaceObject.fromCodePoint(0x1F62E));
                put(FaceObject.newString(0x1F62C), FaceObject.fromCodePoint(0x1F62C));
                put(FaceObject.newString(0x1F610), FaceObject.fromCodePoint(0x1F610));
                put(FaceObject.newString(0x1F615), FaceObject.fromCodePoint(0x1F615));
                put(FaceObject.newString(0x1F62F), FaceObject.fromCodePoint(0x1F62F));
                put(FaceObject.newString(0x1F636), FaceObject.fromCodePoint(0x1F636));
                put(FaceObject.newString(0x1F607), FaceObject.fromCodePoint(0x1F607));
                put(FaceObject.newString(0x1F60F), FaceObject.fromCodePoint(0x1F60F));
                put(FaceObject.newString(0x1F611), FaceObject.fromCodePoint(0x1F611));
                put(FaceObject.newString(0x1F472), FaceObject.fromCodePoint(0x1F472));
                put(FaceObject.newString(0x1F473), FaceObject.fromCodePoint(0x1F473));
                put(FaceObject.newString(0x1F46E), FaceObject.fromCodePoint(0x1F46E));
                put(FaceObject.newString(0x1F477), FaceObject.fromCodePoint(0x1F477));
                put(FaceObject.newString(0x1F482), FaceObject.fromCodePoint(0x1F482));
                put(FaceObject.newString(0x1F476), FaceObject.fromCodePoint(0x1F476));
                put(FaceObject.newString(0x1F466), FaceObject.fromCodePoint(0x1F466));
                put(FaceObject.newString(0x1F467), FaceObject.fromCodePoint(0x1F467));
                put(FaceObject.newString(0x1F468), FaceObject.fromCodePoint(0x1F468));
                put(FaceObject.newString(0x1F469), FaceObject.fromCodePoint(0x1F469));
                put(FaceObject.newString(0x1F474), FaceObject.fromCodePoint(0x1F474));
                put(FaceObject.newString(0x1F475), FaceObject.fromCodePoint(0x1F475));
                put(FaceObject.newString(0x1F471), FaceObject.fromCodePoint(0x1F471));
                put(FaceObject.newString(0x1F47C), FaceObject.fromCodePoint(0x1F47C));
                put(FaceObject.newString(0x1F478), FaceObject.fromCodePoint(0x1F478));
                put(FaceObject.newString(0x1F63A), FaceObject.fromCodePoint(0x1F63A));
                put(FaceObject.newString(0x1F638), FaceObject.fromCodePoint(0x1F638));
                put(FaceObject.newString(0x1F63B), FaceObject.fromCodePoint(0x1F63B));
                put(FaceObject.newString(0x1F63D), FaceObject.fromCodePoint(0x1F63D));
                put(FaceObject.newString(0x1F63C), FaceObject.fromCodePoint(0x1F63C));
                put(FaceObject.newString(0x1F640), FaceObject.fromCodePoint(0x1F640));
                put(FaceObject.newString(0x1F63F), FaceObject.fromCodePoint(0x1F63F));
                put(FaceObject.newString(0x1F639), FaceObject.fromCodePoint(0x1F639));
                put(FaceObject.newString(0x1F63E), FaceObject.fromCodePoint(0x1F63E));
                put(FaceObject.newString(0x1F479), FaceObject.fromCodePoint(0x1F479));
                put(FaceObject.newString(0x1F47A), FaceObject.fromCodePoint(0x1F47A));
                put(FaceObject.newString(0x1F648), FaceObject.fromCodePoint(0x1F648));
                put(FaceObject.newString(0x1F649), FaceObject.fromCodePoint(0x1F649));
                put(FaceObject.newString(0x1F64A), FaceObject.fromCodePoint(0x1F64A));
                put(FaceObject.newString(0x1F480), FaceObject.fromCodePoint(0x1F480));
                put(FaceObject.newString(0x1F47D), FaceObject.fromCodePoint(0x1F47D));
                put(FaceObject.newString(0x1F4A9), FaceObject.fromCodePoint(0x1F4A9));
                put(FaceObject.newString(0x1F525), FaceObject.fromCodePoint(0x1F525));
                // Another single-char code point, keyed and built the same way as the other char
                // entries.
                put(Character.toString((char)0x2728), FaceObject.fromChar((char)0x2728));
                put(FaceObject.newString(0x1F31F), FaceObject.fromCodePoint(0x1F31F));
                put(FaceObject.newString(0x1F4AB), FaceObject.fromCodePoint(0x1F4AB));
                put(FaceObject.newString(0x1F4A5), FaceObject.fromCodePoint(0x1F4A5));
                put(FaceObject.newString(0x1F4A2), FaceObject.fromCodePoint(0x1F4A2));
                put(FaceObject.newString(0x1F4A6), FaceObject.fromCodePoint(0x1F4A6));
                put(FaceObject.newString(0x1F4A7), FaceObject.fromCodePoint(0x1F4A7));
                put(FaceObject.newString(0x1F4A4), FaceObject.fromCodePoint(0x1F4A4));
                put(FaceObject.newString(0x1F4A8), FaceObject.fromCodePoint(0x1F4A8));
                put(FaceObject.newString(0x1F442), FaceObject.fromCodePoint(0x1F442));
                put(FaceObject.newString(0x1F440), FaceObject.fromCodePoint(0x1F440));
                put(FaceObject.newString(0x1F443), FaceObject.fromCodePoint(0x1F443));
                put(FaceObject.newString(0x1F445), FaceObject.fromCodePoint(0x1F445));
                put(FaceObject.newString(0x1F444), FaceObject.fromCodePoint(0x1F444));
                put(FaceObject.newString(0x1F44D), FaceObject.fromCodePoint(0x1F44D));
                put(FaceObject.newString(0x1F44E), FaceObject.fromCodePoint(0x1F44E));
                put(FaceObject.newString(0x1F44C), FaceObject.fromCodePoint(0x1F44C));
                put(FaceObject.newString(0x1F44A), FaceObject.fromCodePoint(0x1F44A));
                // The char-based entries here and just below follow the same single-char pattern,
                // mixed in among the supplementary code points.
                put(Character.toString((char)0x270a), FaceObject.fromChar((char)0x270a));
                put(Character.toString((char)0x270c), FaceObject.fromChar((char)0x270c));
                put(FaceObject.newString(0x1F44B), FaceObject.fromCodePoint(0x1F44B));
                put(Character.toString((char)0x270b), FaceObject.fromChar((char)0x270b));
                put(FaceObject.newString(0x1F450), FaceObject.fromCodePoint(0x1F450));
                put(FaceObject.newString(0x1F446), FaceObject.fromCodePoint(0x1F446));
                put(FaceObject.newString(0x1F447), FaceObject.fromCodePoint(0x1F447));
                put(FaceObject.newString(0x1F449), FaceObject.fromCodePoint(0x1F449));
                put(FaceObject.newString(0x1F448), FaceObject.fromCodePoint(0x1F448));
                put(FaceObject.newString(0x1F64C), FaceObject.fromCodePoint(0x1F64C));
                put(FaceObject.newString(0x1F64F), FaceObject.fromCodePoint(0x1F64F));
                put(Character.toString((char)0x261d), FaceObject.fromChar((char)0x261d));
                put(FaceObject.newString(0x1F44F), FaceObject.fromCodePoint(0x1F44F));
                put(FaceObject.newString(0x1F4AA), FaceObject.fromCodePoint(0x1F4AA));
                put(FaceObject.newString(0x1F6B6), FaceObject.fromCodePoint(0x1F6B6));
                put(FaceObject.newString(0x1F3C3), FaceObject.fromCodePoint(0x1F3C3));
                put(FaceObject.newString(0x1F483), FaceObject.fromCodePoint(0x1F483));
                put(FaceObject.newString(0x1F46B), FaceObject.fromCodePoint(0x1F46B));
                put(FaceObject.newString(0x1F46A), FaceObject.fromCodePoint(0x1F46A));
                put(FaceObject.newString(0x1F46C), FaceObject.fromCodePoint(0x1F46C));
                put(FaceObject.newString(0x1F46D), FaceObject.fromCodePoint(0x1F46D));
                put(FaceObject.newString(0x1F48F), FaceObject.fromCodePoint(0x1F48F));
                put(FaceObject.newString(0x1F491), FaceObject.fromCodePoint(0x1F491));
                put(FaceObject.newString(0x1F46F), FaceObject.fromCodePoint(0x1F46F));
                put(FaceObject.newString(0x1F646), FaceObject.fromCodePoint(0x1F646));
                put(FaceObject.newString(0x1F645), FaceObject.fromCodePoint(0x1F645));
                put(FaceObject.newString(0x1F481), FaceObject.fromCodePoint(0x1F481));
                put(FaceObject.newString(0x1F64B), FaceObject.fromCodePoint(0x1F64B));
                put(FaceObject.newString(0x1F486), FaceObject.fromCodePoint(0x1F486));
                put(FaceObject.newString(0x1F487), FaceObject.fromCodePoint(0x1F487));
                put(FaceObject.newString(0x1F485), FaceObject.fromCodePoint(0x1F485));
                put(FaceObject.newString(0x1F470), FaceObject.fromCodePoint(0x1F470));
                put(FaceObject.newString(0x1F64E), FaceObject.fromCodePoint(0x1F64E));
                put(FaceObject.newString(0x1F64D), FaceObject.fromCodePoint(0x1F64D));
                put(FaceObject.newString(0x1F647), FaceObject.fromCodePoint(0x1F647));
                put(FaceObject.newString(0x1F3A9), FaceObject.fromCodePoint(0x1F3A9));
                put(FaceObject.newString(0x1F451), FaceObject.fromCodePoint(0x1F451));
                put(FaceObject.newString(0x1F452), FaceObject.fromCodePoint(0x1F452));
                put(FaceObject.newString(0x1F45F), FaceObject.fromCodePoint(0x1F45F));
                put(FaceObject.newString(0x1F45E), FaceObject.fromCodePoint(0x1F45E));
                put(FaceObject.newString(0x1F461), FaceObject.fromCodePoint(0x1F461));
                put(FaceObject.newString(0x1F460), FaceObject.fromCodePoint(0x1F460));
                put(FaceObject.newString(0x1F462), FaceObject.fromCodePoint(0x1F462));
                put(FaceObject.newString(0x1F455), FaceObject.fromCodePoint(0x1F455));
                put(FaceObject.newString(0x1F454), FaceObject.fromCodePoint(0x1F454));
                put(FaceObject.newString(0x1F45A), FaceObject.fromCodePoint(0x1F45A));
                put(FaceObject.newString(0x1F457), FaceObject.fromCodePoint(0x1F457));
                put(FaceObject.newString(0x1F3BD), FaceObject.fromCodePoint(0x1F3BD));
                put(FaceObject.newString(0x1F456), FaceObject.fromCodePoint(0x1F456));
                put(FaceObject.newString(0x1F458), FaceObject.fromCodePoint(0x1F458));
                put(FaceObject.newString(0x1F459), FaceObject.fromCodePoint(0x1F459));
                put(FaceObject.newString(0x1F45C), FaceObject.fromCodePoint(0x1F45C));
                put(FaceObject.newString(0x1F45C), FaceObject.fromCodePoint(0x1F45C));
                put(FaceObject.newString(0x1F45D), FaceObject.fromCodePoint(0x1F45D));
                put(FaceObject.newString(0x1F45B), FaceObject.fromCodePoint(0x1F45B));
                put(FaceObject.newString(0x1F453), FaceObject.fromCodePoint(0x1F453));
                put(FaceObject.newString(0x1F380), FaceObject.fromCodePoint(0x1F380));
                put(FaceObject.newString(0x1F302), FaceObject.fromCodePoint(0x1F302));
                put(FaceObject.newString(0x1F484), FaceObject.fromCodePoint(0x1F484));
                put(FaceObject.newString(0x1F49B), FaceObject.fromCodePoint(0x1F49B));
                put(FaceObject.newString(0x1F499), FaceObject.fromCodePoint(0x1F499));
                put(FaceObject.newString(0x1F49C), FaceObject.fromCodePoint(0x1F49C));
                put(FaceObject.newString(0x1F49A), FaceObject.fromCodePoint(0x1F49A));
                // Single-char entry, keyed with Character.toString like the others in that range.
                put(Character.toString((char)0x2764), FaceObject.fromChar((char)0x2764));
                put(FaceObject.newString(0x1F494), FaceObject.fromCodePoint(0x1F494));
                put(FaceObject.newString(0x1F497), FaceObject.fromCodePoint(0x1F497));
                put(FaceObject.newString(0x1F493), FaceObject.fromCodePoint(0x1F493));
                put(FaceObject.newString(0x1F495), FaceObject.fromCodePoint(0x1F495));
                put(FaceObject.newString(0x1F496), FaceObject.fromCodePoint(0x1F496));
                put(FaceObject.newString(0x1F49E), FaceObject.fromCodePoint(0x1F49E));
                put(FaceObject.newString(0x1F498), FaceObject.fromCodePoint(0x1F498));
                put(FaceObject.newString(0x1F48C), FaceObject.fromCodePoint(0x1F48C));
                put(FaceObject.newString(0x1F48B), FaceObject.fromCodePoint(0x1F48B));
                put(FaceObject.newString(0x1F48D), FaceObject.fromCodePoint(0x1F48D));
                put(FaceObject.newString(0x1F48E), FaceObject.fromCodePoint(0x1F48E));
                put(FaceObject.newString(0x1F464), FaceObject.fromCodePoint(0x1F464));
                put(FaceObject.newString(0x1F465), FaceObject.fromCodePoint(0x1F465));
                put(FaceObject.newString(0x1F4AC), FaceObject.fromCodePoint(0x1F4AC));
                put(FaceObject.newString(0x1F463), FaceObject.fromCodePoint(0x1F4AD));
            }
        };
        // The caller gets a fresh map. getUnicodeEmojiPages stores it in unicodeEmojiMap, and that
        // stored copy is what getOftenFaces looks keys up in.
        return emojiMaps;
    }

    /**
     * 获取文本表情
     *
     * @return
     */
    public ArrayList<ArrayList<FaceObject>> getTextEmojiPages() {
        // Same paging as the Unicode faces, with 17 faces per page. Example: with 20 faces,
        // pageCount is 2 and maxCount is 36. Page 0 gets faces 0 to 16 plus delete. Page 1 gets
        // faces 17 to 19, 14 blanks, then delete at i=34.
        if (textEmojiPages != null && textEmojiPages.size() > 0) {
            return textEmojiPages;
        }

        // The map is built only while empty. The built map is kept in textEmojiMap for later
        // calls.
        if (null == textEmojiMap || textEmojiMap.isEmpty()) {
            textEmojiMap = buildTextEmojiMap(LXApplication.getInstance());
        }

        // Floating division lets ceil round up a partial last page. Example: 20/17 is about 1.18,
        // which gives 2 pages.
        int pageCount = (int) Math.ceil(textEmojiMap.size() / (textEmojiPageSize+0d));
        // Page count times 18 covers 17 face slots plus the delete item on every page.
        int maxCount = pageCount * (textEmojiPageSize + 1);

        Logger.d("IM", "maxCount = " + maxCount);
        // 1-based page number being filled, used as completedFlag - 1 for the index.
        int completedFlag = 1;
        // The list is already empty after the cache check. Clearing it keeps the fill starting
        // from zero pages.
        textEmojiPages.clear();
        try {
            for (int i = 0; i < pageCount; i++) {
                textEmojiPages.add(new ArrayList<FaceObject>());
            }
            // Walks the map in insertion order, so the label order in buildTextEmojiMap becomes
            // the page order.
            Iterator<Map.Entry<String, FaceObject>> entries = textEmojiMap.entrySet().iterator();
            for (int i = 0; i < maxCount; i++) {
                // Blank FaceObjects take over once the map is exhausted, which pads the last page.
                FaceObject p = entries.hasNext() ? entries.next().getValue() : new FaceObject();
                // At each multiple of 17, the page in progress gets its delete item and filling
                // moves to the next page.
                if (i == (textEmojiPageSize * completedFlag)) {//每页末尾存入一个删除图标
                    FaceObject deleteFaceObj = new FaceObject();
                    deleteFaceObj.setResourceId(R.drawable.selector_face_delete);
                    textEmojiPages.get(completedFlag - 1).add(deleteFaceObj);
                    completedFlag++;
                }
                // Past the last page, the face taken in this pass is dropped and the loop ends.
                if (completedFlag > pageCount) {
                    break;
                }
                textEmojiPages.get(completedFlag - 1).add(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textEmojiPages;
    }

    /**
     * 构建文本表情HashMap数据
     *
     * @param context
     * @return
     */
    public LinkedHashMap<String, FaceObject> buildTextEmojiMap(final Context context) {
        // Returns a new insertion-ordered map from bracketed labels to FaceObjects. The anonymous
        // subclass holds both the enclosing instance and context.
        LinkedHashMap<String, FaceObject> emojiMaps = new LinkedHashMap<String, FaceObject>() {

            // The anonymous subclass inherits Serializable from LinkedHashMap, so it declares its
            // own version id.
            private static final long serialVersionUID = 0L;

            {
                // Each entry gives FaceObject the context, the name emoji_N and the same bracketed
                // label that serves as the map key. N counts up by one in insertion order.
                put("[微笑]", new FaceObject(context, "emoji_1", "[微笑]"));
                put("[大笑]", new FaceObject(context, "emoji_2", "[大笑]"));
                put("[呲牙]", new FaceObject(context, "emoji_3", "[呲牙]"));
                put("[可爱]", new FaceObject(context, "emoji_4", "[可爱]"));
                put("[憨笑]", new FaceObject(context, "emoji_5", "[憨笑]"));
                put("[色]", new FaceObject(context, "emoji_6", "[色]"));
                put("[亲亲]", new FaceObject(context, "emoji_7", "[亲亲]"));
                put("[俏皮]", new FaceObject(context, "emoji_8", "[俏皮]"));
                put("[坏笑]", new FaceObject(context, "emoji_9", "[坏笑]"));
                put("[奸笑]", new FaceObject(context, "emoji_10", "[奸笑]"));
                put("[阴险]", new FaceObject(context, "emoji_11", "[阴险]"));
                put("[得意]", new FaceObject(context, "emoji_12", "[得意]"));
                put("[偷笑]", new FaceObject(context, "emoji_13", "[偷笑]"));
                put("[贱笑]", new FaceObject(context, "emoji_14", "[贱笑]"));
                put("[满足]", new FaceObject(context, "emoji_15", "[满足]"));
                put("[感谢]", new FaceObject(context, "emoji_16", "[感谢]"));
                put("[问候]", new FaceObject(context, "emoji_17", "[问候]"));
                put("[尴尬]", new FaceObject(context, "emoji_18", "[尴尬]"));
                put("[吓死了]", new FaceObject(context, "emoji_19", "[吓死了]"));
                put("[生气]", new FaceObject(context, "emoji_20", "[生气]"));
                put("[难过]", new FaceObject(context, "emoji_21", "[难过]"));
                put("[抓狂]", new FaceObject(context, "emoji_22", "[抓狂]"));
                put("[疯了]", new FaceObject(context, "emoji_23", "[疯了]"));
                put("[鄙视]", new FaceObject(context, "emoji_24", "[鄙视]"));
                put("[KAO]", new FaceObject(context, "emoji_25", "[KAO]"));
                put("[切]", new FaceObject(context, "emoji_26", "[切]"));
                put("[偶西]", new FaceObject(context, "emoji_27", "[偶西]"));
                put("[偶多卡]", new FaceObject(context, "emoji_28", "[偶多卡]"));
                put("[糗大了]", new FaceObject(context, "emoji_29", "[糗大了]"));
                put("[敲打]", new FaceObject(context, "emoji_30", "[敲打]"));
                put("[无语]", new FaceObject(context, "emoji_31", "[无语]"));
                put("[不屑]", new FaceObject(context, "emoji_32", "[不屑]"));
                put("[傲慢]", new FaceObject(context, "emoji_33", "[傲慢]"));
                put("[批评]", new FaceObject(context, "emoji_34", "[批评]"));
                put("[可怜]", new FaceObject(context, "emoji_35", "[可怜]"));
                put("[汗]", new FaceObject(context, "emoji_36", "[汗]"));
                put("[快哭了]", new FaceObject(context, "emoji_37", "[快哭了]"));
                put("[流泪]", new FaceObject(context, "emoji_38", "[流泪]"));
                put("[大哭]", new FaceObject(context, "emoji_39", "[大哭]"));
                put("[撇嘴]", new FaceObject(context, "emoji_40", "[撇嘴]"));
                put("[吐]", new FaceObject(context, "emoji_41", "[吐]"));
                put("[衰]", new FaceObject(context, "emoji_42", "[衰]"));
                put("[擦汗]", new FaceObject(context, "emoji_43", "[擦汗]"));
                put("[委屈]", new FaceObject(context, "emoji_44", "[委屈]"));
                put("[害怕]", new FaceObject(context, "emoji_45", "[害怕]"));
                put("[投降]", new FaceObject(context, "emoji_46", "[投降]"));
                put("[叹气]", new FaceObject(context, "emoji_47", "[叹气]"));
                put("[晕]", new FaceObject(context, "emoji_48", "[晕]"));
                put("[生病]", new FaceObject(context, "emoji_49", "[生病]"));
                put("[闭嘴]", new FaceObject(context, "emoji_50", "[闭嘴]"));
                put("[惊讶]", new FaceObject(context, "emoji_51", "[惊讶]"));
                put("[发呆]", new FaceObject(context, "emoji_52", "[发呆]"));
                put("[抠鼻]", new FaceObject(context, "emoji_53", "[抠鼻]"));
                put("[再见]", new FaceObject(context, "emoji_54", "[再见]"));
                put("[吓]", new FaceObject(context, "emoji_55", "[吓]"));
                put("[吐血]", new FaceObject(context, "emoji_56", "[吐血]"));
                put("[流鼻血]", new FaceObject(context, "emoji_57", "[流鼻血]"));
                put("[羞]", new FaceObject(context, "emoji_58", "[羞]"));
                put("[睡]", new FaceObject(context, "emoji_59", "[睡]"));
                put("[酷]", new FaceObject(context, "emoji_60", "[酷]"));
                put("[嘘]", new FaceObject(context, "emoji_61", "[嘘]"));
                put("[鼓掌]", new FaceObject(context, "emoji_62", "[鼓掌]"));
                put("[安慰]", new FaceObject(context, "emoji_63", "[安慰]"));
                put("[哈欠]", new FaceObject(context, "emoji_64", "[哈欠]"));
                put("[白眼]", new FaceObject(context, "emoji_65", "[白眼]"));
                put("[饥饿]", new FaceObject(context, "emoji_66", "[饥饿]"));
                put("[困]", new FaceObject(context, "emoji_67", "[困]"));
                put("[悠闲]", new FaceObject(context, "emoji_68", "[悠闲]"));
                put("[奋斗]", new FaceObject(context, "emoji_69", "[奋斗]"));
                put("[疑问]", new FaceObject(context, "emoji_70", "[疑问]"));
                put("[点头]", new FaceObject(context, "emoji_71", "[点头]"));
                put("[摇头]", new FaceObject(context, "emoji_72", "[摇头]"));
                put("[左哼哼]", new FaceObject(context, "emoji_73", "[左哼哼]"));
                put("[哼]", new FaceObject(context, "emoji_74", "[哼]"));
                put("[右哼哼]", new FaceObject(context, "emoji_75", "[右哼哼]"));
                put("[戴口罩]", new FaceObject(context, "emoji_76", "[戴口罩]"));
                put("[无聊]", new FaceObject(context, "emoji_77", "[无聊]"));
                put("[囧]", new FaceObject(context, "emoji_78", "[囧]"));
                put("[听音乐]", new FaceObject(context, "emoji_79", "[听音乐]"));
                put("[怀疑]", new FaceObject(context, "emoji_80", "[怀疑]"));
                put("[庆祝]", new FaceObject(context, "emoji_81", "[庆祝]"));
                put("[赞成]", new FaceObject(context, "emoji_82", "[赞成]"));
                put("[反对]", new FaceObject(context, "emoji_83", "[反对]"));
                put("[早安]", new FaceObject(context, "emoji_84", "[早安]"));
                put("[晚安]", new FaceObject(context, "emoji_85", "[晚安]"));
                put("[真2]", new FaceObject(context, "emoji_86", "[真2]"));
                put("[打屁股]", new FaceObject(context, "emoji_87", "[打屁股]"));
                put("[问号]", new FaceObject(context, "emoji_88", "[问号]"));
                put("[爱]", new FaceObject(context, "emoji_89", "[爱]"));
                put("[运动]", new FaceObject(context, "emoji_90", "[运动]"));
                put("[干杯]", new FaceObject(context, "emoji_91", "[干杯]"));
                put("[砍你]", new FaceObject(context, "emoji_92", "[砍你]"));
                put("[西瓜]", new FaceObject(context, "emoji_93", "[西瓜]"));
                put("[咖啡]", new FaceObject(context, "emoji_94", "[咖啡]"));
                put("[饭]", new FaceObject(context, "emoji_95", "[饭]"));
                put("[猪头]", new FaceObject(context, "emoji_96", "[猪头]"));
                put("[玫瑰]", new FaceObject(context, "emoji_97", "[玫瑰]"));
                put("[凋谢]", new FaceObject(context, "emoji_98", "[凋谢]"));
                put("[嘴唇]", new FaceObject(context, "emoji_99", "[嘴唇]"));
                put("[爱心]", new FaceObject(context, "emoji_100", "[爱心]"));
                put("[心碎]", new FaceObject(context, "emoji_101", "[心碎]"));
                put("[祝福]", new FaceObject(context, "emoji_102", "[祝福]"));
                put("[闪电]", new FaceObject(context, "emoji_103", "[闪电]"));
                put("[炸弹]", new FaceObject(context, "emoji_104", "[炸弹]"));
                put("[血拼]", new FaceObject(context, "emoji_105", "[血拼]"));
                put("[瓢虫]", new FaceObject(context, "emoji_106", "[瓢虫]"));
                put("[便便]", new FaceObject(context, "emoji_107", "[便便]"));
                put("[骷髅]", new FaceObject(context, "emoji_108", "[骷髅]"));
                put("[月亮]", new FaceObject(context, "emoji_109", "[月亮]"));
                put("[太阳]", new FaceObject(context, "emoji_110", "[太阳]"));
                put("[礼物]", new FaceObject(context, "emoji_111", "[礼物]"));
                put("[拥抱]", new FaceObject(context, "emoji_112", "[拥抱]"));
                put("[OK]", new FaceObject(context, "emoji_113", "[OK]"));
                put("[强]", new FaceObject(context, "emoji_114", "[强]"));
                put("[弱]", new FaceObject(context, "emoji_115", "[弱]"));
                put("[握手]", new FaceObject(context, "emoji_116", "[握手]"));
                put("[胜利]", new FaceObject(context, "emoji_117", "[胜利]"));
                put("[抱拳]", new FaceObject(context, "emoji_118", "[抱拳]"));
                // The last entry, emoji_119, ends the list. Labels added here are appended to the
                // end of the last text page.
                put("[勾引]", new FaceObject(context, "emoji_119", "[勾引]"));

            }
        };
        // getTextEmojiPages stores this new map in textEmojiMap before slicing it into pages.
        return emojiMaps;
    }

}
