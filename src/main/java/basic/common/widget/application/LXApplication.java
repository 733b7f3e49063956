package basic.common.widget.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import basic.common.model.AccountInfo;
import basic.common.model.CloudContact;
import basic.common.model.GoldInfo;
import basic.common.util.AppConfigUtil;
import basic.common.util.ConnectionWatcher;
import basic.common.util.ImageLoader2;

import com.google.android.gms.ads.MobileAds;
import com.lanterel.hifun.service.WebSocketHander;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The application: the account the app runs with and the app-wide switches.
 * <p>
 * The account is a guest one (its token from saveGuestToken) until the user logs in (the token of
 * updateToken), plus the user's profile (updateCloudContact, updateGoldInfo). These are kept in
 * the preferences "account_info" and come back after a restart. The switches (ads, push, notify,
 * stale conversations, the web-socket server, the unread count) hold for the running process only.
 */
public class LXApplication extends Application {

    private static final String PREFS = "account_info";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_GUEST_TOKEN = "guest_token";
    private static final String KEY_CONTACT = "contact";

    private static LXApplication instance;

    private String token;
    private String guestToken;
    private CloudContact contact;
    private AccountInfo accountInfo;

    /**
     * These switches are not stored. A new process starts with ads and notify on and push off.
     */
    private boolean adEnabled = true;
    private boolean pushEnabled;
    private boolean notifyEnabled = true;
    private boolean conversationsStale;
    private String wsServer;
    private long unreadCount;

    public static LXApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that everything started below can reach the app through getInstance.
        instance = this;
        // Watches activity creations from here on, so the restart guard sees the launch screen.
        AppConfigUtil.getInstance();
        // The account is read synchronously here, so the token and profile are present before any
        // screen runs.
        loadAccount();
        TCAgent.init(this);
        MobileAds.initialize(this);
        // ImageLoader2 loads nothing before its default options are set (its class comment).
        ImageLoader2.getInstance().setDefaultOptions(new ImageLoader2.ImageOptions());
        // The real-time link is closed while the app is in the background and opened again when
        // it comes back, once the server has named its address.
        new ConnectionWatcher().register(this, new ConnectionWatcher.ConnectionListener() {
            @Override
            public void onForeground() {
                // Until setWsServer names a server, coming to the foreground does not open the
                // link.
                if (getWsServer() != null) {
                    WebSocketHander.getInstance().start();
                }
            }

            @Override
            public void onBackground() {
                WebSocketHander.getInstance().close();
            }
        });
    }

    // ---------------------------------------------------------------- account

    /**
     * The token the requests carry: the logged-in user's, else the guest's ("" when neither).
     */
    public String getToken2() {
        // An empty login token falls back to the guest token. Both are only ever set to non-null
        // strings, so after onCreate this never returns null.
        return !TextUtils.isEmpty(token) ? token : guestToken;
    }

    public String getToken() {
        return getToken2();
    }

    /**
     * Stores the token of a login.
     */
    public void updateToken(String token) {
        // A null token is stored as "", which isGuest and getToken2 treat as not logged in.
        this.token = token == null ? "" : token;
        prefs().edit().putString(KEY_TOKEN, this.token).apply();
    }

    /**
     * Stores the guest token ("" forgets it).
     */
    public void saveGuestToken(String guestToken) {
        this.guestToken = guestToken == null ? "" : guestToken;
        prefs().edit().putString(KEY_GUEST_TOKEN, this.guestToken).apply();
    }

    /**
     * True while the app runs as a guest (no login token).
     */
    public boolean isGuest() {
        // Only the login token counts; a guest token does not make isGuest false.
        return TextUtils.isEmpty(token);
    }

    /**
     * True when a user has logged in (not a guest).
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    /**
     * The profile of the account (an empty one until the first profile arrives).
     */
    public CloudContact getContact2() {
        // Non-null unless updateCloudContact was given null: loading, clearing and a failed read
        // all fall back to a new CloudContact.
        return contact;
    }

    public CloudContact getCurrentContact() {
        return contact;
    }

    public CloudContact getUserInfo() {
        return contact;
    }

    public void updateCloudContact(CloudContact contact) {
        this.contact = contact;
        saveContact();
    }

    /**
     * Puts the gold figures into the stored profile.
     */
    public void updateGoldInfo(GoldInfo goldInfo) {
        // This changes the profile object in place and then stores it, so anyone holding
        // getContact2's object sees the new figures.
        contact.setGoldInfo(goldInfo);
        saveContact();
    }

    /**
     * The user's id (the profile's). Not named getUserId: the android-all jar the app is built
     * against holds the platform's hidden ContextWrapper.getUserId(), an int.
     */
    public long getAccountId() {
        // The id comes from the profile, so it changes with updateCloudContact and
        // clearAccountInfo.
        return contact.getId();
    }

    public String getUserLogo() {
        return contact.getLogo();
    }

    public boolean isCurrentUser(long accountId) {
        return accountId == getAccountId();
    }

    /**
     * The login of the old account API (LoginDlg stores its token through it).
     */
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Forgets the login: its token, the profile and the old API's login. The guest token is left
     * to saveGuestToken.
     */
    public void clearAccountInfo() {
        // The token is set to "" in memory and its key removed, and loadAccount reads a missing
        // key as "", so the two agree after a restart.
        token = "";
        contact = new CloudContact();
        accountInfo = new AccountInfo();
        prefs().edit().remove(KEY_TOKEN).remove(KEY_CONTACT).apply();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void loadAccount() {
        SharedPreferences prefs = prefs();
        token = prefs.getString(KEY_TOKEN, "");
        guestToken = prefs.getString(KEY_GUEST_TOKEN, "");
        contact = readContact(prefs.getString(KEY_CONTACT, null));
        // The old API's login is not stored, so every process starts with an empty one.
        accountInfo = new AccountInfo();
    }

    /**
     * The profile is kept as its serialized form, in Base64.
     */
    private void saveContact() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // CloudContact and everything it holds, GoldInfo included, must be Serializable.
            // Otherwise writeObject throws an IOException, which is only logged, and the profile
            // stored before stays.
            out.writeObject(contact);
            out.close();
            // NO_WRAP keeps the string on one line, and readContact decodes it with the same flag.
            prefs().edit().putString(KEY_CONTACT, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static CloudContact readContact(String saved) {
        if (saved != null) {
            try {
                // A stored profile that cannot be read back gives an empty profile. The stored
                // string stays until the next save.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
                try {
                    return (CloudContact) in.readObject();
                } finally {
                    in.close();
                }
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                e.printStackTrace();
            }
        }
        // This is also the result when no profile is stored.
        return new CloudContact();
    }

    // ---------------------------------------------------------------- switches

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /**
     * Read by AdSwitchUtil.isAdEnabled.
     */
    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    /**
     * Set when the messages tab's conversation list must be rebuilt from scratch on its next load
     * (after a login, a deleted message or a cleared chat).
     */
    public void setConversationsStale(boolean conversationsStale) {
        this.conversationsStale = conversationsStale;
    }

    public boolean isConversationsStale() {
        return conversationsStale;
    }

    /**
     * The web-socket server the app talks to; null until it is known.
     */
    public void setWsServer(String wsServer) {
        this.wsServer = wsServer;
    }

    public String getWsServer() {
        return wsServer;
    }

    /**
     * Unread IM messages over all conversations.
     */
    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * The screen a restarted process goes back to (AbsBaseFragmentActivity's restart guard): the
     * manifest's launcher activity (StartActivity); null if there is none.
     */
    public Class<?> getLaunchActivityClass() {
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        try {
            // The component holds the activity's full class name, so the class can be loaded in
            // this process.
            return Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
