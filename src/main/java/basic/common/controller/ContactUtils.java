/*
 * Holds relation and account endpoint URLs built on the API base URL, plus helpers for contact
 * lists. sortContacts sorts in place with a multi-key comparator. loadCachedContacts returns the
 * in-memory contact cache, or fills it from a per-account file. The drawContactName methods put a
 * contact's name into a TextView and colour red the part that matches a search key. Matching reads
 * the model's sort key as space-separated tokens in pairs: even tokens are compared with the key,
 * and each following odd token is located in the name. The alpha string supplies one letter per
 * pair.
 */
package basic.common.controller;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import basic.common.cache.ContactCache;
import basic.common.log.Logger;
import basic.common.model.AbsModel;
import basic.common.model.BaseContact;
import basic.common.model.CloudContact;
import basic.common.model.Contact;
import basic.common.util.AppPaths;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import static basic.common.config.ApiConfig.apiBaseUrl;

public class ContactUtils {

    public static final String searchUrl = apiBaseUrl + "relation/searchAccount.jsp";
    public static final String followListUrl = apiBaseUrl + "relation/getFollowList";
    public static final String friendListUrl = apiBaseUrl + "relation/getFriendList";
    public static final String inviteListUrl = apiBaseUrl + "relation/getInviteList";
    public static final String contactListUrl = apiBaseUrl + "relation/getContactList";
    public static String setOauthMapUrl = apiBaseUrl + "oauth/setOauthMap";

    private static String mobilePersonUrl = apiBaseUrl + "account/getMobilePerson";
    private static String deleteContactUrl = apiBaseUrl + "relation/deleteContact";
    private static String deleteInviteUrl = apiBaseUrl + "relation/deleteInvite";
    private static String followPersonUrl = apiBaseUrl + "relation/followPerson";
    private static String unfollowPersonUrl = apiBaseUrl + "relation/unfollowPerson";
    private final static String resetQRCodeTimeUrl = apiBaseUrl + "account/getResetQRCodeTime";

    /**
     * 联系人排序：新朋友、常用联系人、联系人类型、黑名单、首字母
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseContact> ArrayList<T> sortContacts(ArrayList<T> contacts) {
        // A null list yields a new empty list; otherwise the given list itself is sorted and
        // returned.
        if (contacts == null) {
            return new ArrayList<>();
        }
        try {
            // Sets a process-wide system property asking for the legacy merge sort before calling
            // Collections.sort.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(contacts, new Comparator<T>() {
                @Override
                public int compare(T lhs, T rhs) {
                    return compareContacts(lhs, rhs);
                }

                public int compareContacts(T lhs, T rhs) {
                    // Key 1: when both are CloudContacts, one marked as a new friend comes first.
                    if (lhs instanceof CloudContact && rhs instanceof CloudContact) {
                        if (!((CloudContact) lhs).isMarkAsNewFriend() && ((CloudContact) rhs).isMarkAsNewFriend()) {
                            return 1;
                        } else if (((CloudContact) lhs).isMarkAsNewFriend() && !((CloudContact) rhs).isMarkAsNewFriend()) {
                            return -1;
                        }
                    }

                    // Key 2: often-used contacts first; only when both or neither are does a
                    // positive contact type go ahead of type 0.
                    if (lhs.isOften() == !rhs.isOften()) {
                        return !lhs.isOften() ? 1 : -1;
                    } else if (lhs.getContactType() > 0 && rhs.getContactType() == 0) {
                        return -1;
                    } else if (lhs.getContactType() == 0 && rhs.getContactType() > 0) {
                        return 1;
                    }

                    // Key 3: blacklisted contacts sink below the rest.
                    if (lhs.isBlack() && !rhs.isBlack()) {
                        return 1;
                    } else if (!lhs.isBlack() && rhs.isBlack()) {
                        return -1;
                    }


                    // Key 4: higher contact type first, e.g. type 2 before type 1.
                    if (lhs.getContactType() < rhs.getContactType()) {
                        return 1;
                    } else if (lhs.getContactType() > rhs.getContactType()) {
                        return -1;
                    }

                    // Key 5, by top character: letters A–Z come before everything else and sort
                    // alphabetically; two non-letters compare by char value; a non-letter lhs
                    // against a letter rhs falls through to the final return 1.
                    if ((lhs.getTopChar() >= 'A' && lhs.getTopChar() <= 'Z') || (rhs.getTopChar() < 'A' || rhs.getTopChar() > 'Z')) {
                        if ((rhs.getTopChar() < 'A' || rhs.getTopChar() > 'Z') && (lhs.getTopChar() >= 'A' && lhs.getTopChar() <= 'Z')) {
                            return -1;
                        }
                        if (lhs.getTopChar() > rhs.getTopChar()) {
                            return 1;
                        }
                        if (lhs.getTopChar() < rhs.getTopChar()) {
                            return -1;
                        }
                        return 0;
                    }
                    return 1;
                }
            });
        } catch (Exception e) {
            // An exception from the sort is printed, and the list is returned in whatever order
            // the sort left it.
            e.printStackTrace();
        }
        return contacts;

    }


    /**
     * 读缓存中的联系人
     *
     * @param context
     */
    @SuppressWarnings("unchecked")
    public static HashMap<Long, CloudContact> loadCachedContacts(Context context) {
        // The cache is used whenever it holds any contact; the file is read only when the cache is
        // empty.
        if (!ContactCache.getInstance().getContacts().isEmpty()) {
            return ContactCache.getInstance().getContacts();
        }
        // The file group_friend_2.tx is read under the current account id, and the cast expects a
        // HashMap<Long, CloudContact>.
        HashMap<Long, CloudContact> list = (HashMap<Long, CloudContact>) AppPaths.readObject(context, "group_friend_2.tx", LXApplication.getInstance().getAccountId()); // 加载缓存数据
        // The result is stored in the cache before being returned, so the next call can take the
        // cache path.
        ContactCache.getInstance().updateContacts(list);
        return list;
    }

    public static void drawContactNameByKey(Context context, AbsModel model, TextView tvName, String searchKey) {
        drawContactName(context, model, tvName, searchKey, true);
    }

    /**
     * 绘制联系人名称，有本地名称时附在后面
     */
    public static void drawContactName(Context context, AbsModel model, TextView name, String searchKey, boolean haveLocalName) {
        // Without haveLocalName the model's own name is drawn unchanged.
        if (!haveLocalName) {
            drawContactNameByKey(context, model, name, searchKey, model.getName());
            return;
        }
        if (model instanceof Contact) {
            Contact contact = (Contact) model;
            String localNamStr = contact.getLocalContact() == null ? null : contact.getLocalContact().getName();
            // The local name is appended in full-width parentheses only for Contacts that also
            // have a cloud contact; name Tom with local name Tommy draws Tom（Tommy）.
            if (!TextUtils.isEmpty(localNamStr) && contact.getCloudContact() != null) {
                drawContactNameByKey(context, model, name, searchKey, model.getName() + "（" + localNamStr + "）");
            } else {
                drawContactNameByKey(context, model, name, searchKey, model.getName());
            }
        } else {
            drawContactNameByKey(context, model, name, searchKey, model.getName());
        }
    }

    public static void drawContactNameByKey(Context context, AbsModel model, TextView name, String searchKey, String paintName) {
        // Any null argument here only logs an error and leaves the view untouched.
        if (context == null || model == null || name == null) {
            Logger.error("contact", "drawContactNameBySearchKey args is invalid !!!");
            return;
        }
        // Called before reading the sort key and alpha strings that the matching below depends on.
        model.initSortIndexByName();
        String newPrefixStr = model.getSort_key();
        String engPrefixStr = model.getfAlpha();

        try {
            // An empty key shows the plain name.
            if (StringUtils.isEmpty(searchKey)) {
                name.setText(paintName);
                return;
            }
            boolean hasHit = false;
            // 名称中直接包含关键字时高亮该部分，否则按拼音或首字母匹配
            if (paintName.toUpperCase(Locale.getDefault()).contains(searchKey)
                    && paintName.toUpperCase(Locale.getDefault()).indexOf(searchKey) + searchKey.length() <= paintName.length()) {
                hasHit = true;
                SpannableString ss = new SpannableString(paintName);
                // The key is searched in the upper-cased name, so only an upper-case key can hit
                // here; key ON in Tony is found at 1 and colours characters 1–2 of the original
                // text.
                ss.setSpan(new ForegroundColorSpan(Color.RED),
                        paintName.toUpperCase(Locale.getDefault()).indexOf(searchKey),
                        paintName.toUpperCase(Locale.getDefault()).indexOf(searchKey) + searchKey.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                name.setText(ss);
            } else if (newPrefixStr.contains(searchKey)) {
                // Checks each even token; the first one that contains the key makes the next token
                // the text to colour in the name, e.g. tokens "K1 N1 K2 N2" with a key inside K2
                // colour N2.
                for (int i = 0; i < newPrefixStr.split(" ").length; i += 2) {
                    String prefixStr = newPrefixStr.split(" ")[i];
                    if (prefixStr.contains(searchKey) && i + 1 < newPrefixStr.split(" ").length) {
                        String searchKeyNew = newPrefixStr.split(" ")[i + 1];
                        hasHit = true;
                        SpannableString ss = new SpannableString(paintName);
                        // If the paired token is not in the name, the name is still shown, just
                        // without a span.
                        if (paintName.contains(searchKeyNew) && (paintName.indexOf(searchKeyNew) + searchKeyNew.length() <= paintName.length())) {
                            ss.setSpan(new ForegroundColorSpan(Color.RED),
                                    paintName.indexOf(searchKeyNew), paintName.indexOf(searchKeyNew) + searchKeyNew.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        name.setText(ss);
                        break;
                    }
                }
            } else if (engPrefixStr.contains(searchKey)) {
                hasHit = true;
                // 首字母匹配：从匹配到的字开始，高亮与关键字等长的部分
                int index = engPrefixStr.indexOf(searchKey) * 2 + 1;
                // The alpha letter at position n maps to token 2n+1, so a match at position 1
                // reads token 3; the span is as long as the key, so a two-letter key colours two
                // characters starting where that token sits.
                if (index < newPrefixStr.split(" ").length) {
                    String searchKeyNew = newPrefixStr.split(" ")[index];
                    // Falls back to the plain name when the token index is past the end or the
                    // token is absent from the name.
                    if (paintName.contains(searchKeyNew) && paintName.indexOf(searchKeyNew) + searchKey.length() <= paintName.length()) {
                        SpannableString ss = new SpannableString(paintName);
                        ss.setSpan(new ForegroundColorSpan(Color.RED),
                                paintName.indexOf(searchKeyNew), paintName.indexOf(searchKeyNew) + searchKey.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        name.setText(ss);
                    } else {
                        name.setText(paintName);
                    }
                } else {
                    name.setText(paintName);
                }
            }
            // Reached when no branch matched, or when the sort key held the key only across token
            // boundaries so the pair loop set nothing.
            if (!hasHit) {
                name.setText(paintName);
            }
        } catch (Exception e) {
            // Any exception, such as one from a null sort key or alpha string, falls back to the
            // plain name.
            e.printStackTrace();
            name.setText(paintName);
        }
    }
}
