package basic.common.model;

import basic.common.util.DateUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user's profile as the server gives it (user/getOne/, the follow, fan, friend, recommend and
 * search lists): the current user's own and every other user's.
 * <p>
 * The keys are the server's: the name comes from "nickname" and the gender from "sex" (the names
 * user/upInfo/ takes them under), the flags towards the viewer from "isFollow", "isBother" and
 * "selfBlack" (1 yes, 2 no), the gold coins from the "goldInfo" object, and "a_time" (the sign-up
 * time) in seconds.
 */
public class CloudContact extends BaseContact implements Serializable {

    /**
     * Kept fixed so contacts serialized before a compatible field change still read back.
     */
    private static final long serialVersionUID = -3125594711365186917L;

    private int isFollow;
    private int isBother;
    private int selfBlack;
    /**
     * Set here so a contact made with the no-argument constructor also has zero coins rather than
     * a null goldInfo.
     */
    private GoldInfo goldInfo = new GoldInfo();
    private double exchangeRate;
    private String invite_code;
    private long invite_uid;
    /**
     * Sign-up time in milliseconds.
     */
    private long a_time;
    private String cellphone;
    private String wechat_uid;
    private String qq_uid;
    private String facebook_uid;
    private String google_uid;
    private int hidden_gps;
    private String money_token;
    private int todayTime;
    private String remark;
    /**
     * Set on this side only: a new friend sorts before the others.
     */
    private boolean markAsNewFriend;

    public CloudContact() {
    }

    public CloudContact(JSONObject json) {
        // Fixed first, so a null json or a missing or null key reads as 0 or "" instead of failing
        // or giving the text "null".
        json = FixedJSONObject.fixJSONObject(json);
        setId(json.optLong("id"));
        setName(json.optString("nickname"));
        setLogo(json.optString("logo"));
        setGender(json.optInt("sex"));
        // These three read 0 when the key is missing, which is neither 1 (yes) nor 2 (no).
        isFollow = json.optInt("isFollow");
        isBother = json.optInt("isBother");
        selfBlack = json.optInt("selfBlack");
        // Never null: a missing goldInfo object gives a GoldInfo of zeros.
        goldInfo = new GoldInfo(json.optJSONObject("goldInfo"));
        // 0 when the server leaves the rate out.
        exchangeRate = json.optDouble("exchangeRate", 0);
        invite_code = json.optString("invite_code");
        invite_uid = json.optLong("invite_uid");
        // Converted from the server's seconds to the milliseconds this field holds.
        a_time = DateUtil.secondsToMillis(json.optLong("a_time"));
        cellphone = json.optString("cellphone");
        wechat_uid = json.optString("wechat_uid");
        qq_uid = json.optString("qq_uid");
        facebook_uid = json.optString("facebook_uid");
        google_uid = json.optString("google_uid");
        hidden_gps = json.optInt("hidden_gps");
        money_token = json.optString("money_token");
        todayTime = json.optInt("todayTime");
        remark = json.optString("remark");
    }

    /**
     * 1: the viewer follows this user.
     */
    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * 1: the viewer muted this user's messages.
     */
    public int getIsBother() {
        return isBother;
    }

    public void setIsBother(int isBother) {
        this.isBother = isBother;
    }

    /**
     * 1: the viewer blocked this user.
     */
    public int getSelfBlack() {
        return selfBlack;
    }

    public void setSelfBlack(int selfBlack) {
        this.selfBlack = selfBlack;
    }

    public GoldInfo getGoldInfo() {
        return goldInfo;
    }

    public void setGoldInfo(GoldInfo goldInfo) {
        this.goldInfo = goldInfo;
    }

    /**
     * Money (yuan) per gold coin.
     */
    public double getExchangeRate() {
        return exchangeRate;
    }

    public String getInvite_code() {
        return invite_code;
    }

    /**
     * The inviter's id; 0 when nobody invited this user.
     */
    public long getInvite_uid() {
        return invite_uid;
    }

    public long getA_time() {
        return a_time;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getWechat_uid() {
        return wechat_uid;
    }

    public void setWechat_uid(String wechat_uid) {
        this.wechat_uid = wechat_uid;
    }

    public void setQq_uid(String qq_uid) {
        this.qq_uid = qq_uid;
    }

    public String getFacebook_uid() {
        return facebook_uid;
    }

    public void setFacebook_uid(String facebook_uid) {
        this.facebook_uid = facebook_uid;
    }

    public String getGoogle_uid() {
        return google_uid;
    }

    public void setGoogle_uid(String google_uid) {
        this.google_uid = google_uid;
    }

    /**
     * 1: the location is hidden from the profile.
     */
    public int getHidden_gps() {
        return hidden_gps;
    }

    public void setHidden_gps(int hidden_gps) {
        this.hidden_gps = hidden_gps;
    }

    /**
     * The withdrawal password.
     */
    public String getMoney_token() {
        return money_token;
    }

    public void setMoney_token(String money_token) {
        this.money_token = money_token;
    }

    /**
     * Today's play time.
     */
    public int getTodayTime() {
        return todayTime;
    }

    /**
     * The viewer's memo name for this user.
     */
    public String getRemark() {
        return remark;
    }

    public boolean isMarkAsNewFriend() {
        return markAsNewFriend;
    }
}
