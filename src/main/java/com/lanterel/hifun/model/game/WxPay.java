package com.lanterel.hifun.model.game;

/**
 * The WeChat Pay order that bank/payGameGoods/ answers with (GameService.payGameGoods): the order
 * id that bank/appAuthOrderState/ checks, and the prepay fields WxPayHelper.pay sends to WeChat.
 */
public class WxPay {

    /**
     * Not part of the WeChat request; the order state is asked for with it once payment returns.
     */
    private String oid;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * The server's signature over the other prepay fields; changing any of them makes WeChat
     * refuse the request.
     */
    private String sign;

    public String getOid() {
        return oid;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getSign() {
        return sign;
    }
}
