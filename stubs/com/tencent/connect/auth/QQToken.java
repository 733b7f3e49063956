/*
 * Stand-in for the QQ Open SDK's QQToken (com.tencent.connect.auth), which can't run here (see
 * com.tencent.tauth.Tencent): the login (openid, access token) requests go with.
 */
package com.tencent.connect.auth;

public class QQToken {

    private String openId;
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        // expiresIn is ignored here; the real token keeps an expiry time from it.
        this.accessToken = accessToken;
    }
}
