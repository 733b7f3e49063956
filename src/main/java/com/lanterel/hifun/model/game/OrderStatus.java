/*
 * Holds one payment order's state as returned by GameService.appAuthOrderState, which sends the
 * order id oid and the token. The class has only a getter and setter per field and no other logic.
 * The fields mix naming styles: most use lower-case words joined by underscores, while the last
 * two use camelCase. Renaming any field changes the key a name-based JSON mapper would look for,
 * so names must stay exactly as the server sends them.
 */
package com.lanterel.hifun.model.game;

public class OrderStatus {

    private int id;
    private int uid;
    private String in_trade_no;
    private int a_time;
    private int status;
    private int goldcoin;
    /**
     * money is a double, so an amount is a binary fraction. A decimal value such as 0.1 is not
     * stored exactly, and it should be rounded before display or equality checks.
     */
    private double money;
    private int pay_type;
    private int pay_category;
    /**
     * wx_prepay_id, wx_pre_order_back_info and wx_final_back_info are kept as plain Strings. Any
     * structured content in them stays unparsed by this class.
     */
    private String wx_prepay_id;
    private String third_bank_info;
    private String out_trade_no;
    private int done_time;
    private int trade_type;
    private String wx_pre_order_back_info;
    private String wx_final_back_info;

    /**
     * Unlike the fields above, these two use camelCase names. Their accessors are defined first in
     * the class, ahead of the accessors for id and the other order fields.
     */
    private String developerPayload;
    private String signedRequest;

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getSignedRequest() {
        return signedRequest;
    }

    public void setSignedRequest(String signedRequest) {
        this.signedRequest = signedRequest;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getIn_trade_no() {
        return in_trade_no;
    }

    public void setIn_trade_no(String in_trade_no) {
        this.in_trade_no = in_trade_no;
    }

    public int getA_time() {
        return a_time;
    }

    public void setA_time(int a_time) {
        this.a_time = a_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(int goldcoin) {
        this.goldcoin = goldcoin;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getPay_category() {
        return pay_category;
    }

    public void setPay_category(int pay_category) {
        this.pay_category = pay_category;
    }

    public String getWx_prepay_id() {
        return wx_prepay_id;
    }

    public void setWx_prepay_id(String wx_prepay_id) {
        this.wx_prepay_id = wx_prepay_id;
    }

    public String getThird_bank_info() {
        return third_bank_info;
    }

    public void setThird_bank_info(String third_bank_info) {
        this.third_bank_info = third_bank_info;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getDone_time() {
        return done_time;
    }

    public void setDone_time(int done_time) {
        this.done_time = done_time;
    }

    public int getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(int trade_type) {
        this.trade_type = trade_type;
    }

    public String getWx_pre_order_back_info() {
        return wx_pre_order_back_info;
    }

    public void setWx_pre_order_back_info(String wx_pre_order_back_info) {
        this.wx_pre_order_back_info = wx_pre_order_back_info;
    }

    public String getWx_final_back_info() {
        return wx_final_back_info;
    }

    public void setWx_final_back_info(String wx_final_back_info) {
        this.wx_final_back_info = wx_final_back_info;
    }
}
