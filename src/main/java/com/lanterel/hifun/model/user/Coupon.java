package com.lanterel.hifun.model.user;

/**
 * One of the user's props (bank/getCouponList/): a voucher won in the happy draw, used through
 * bank/useCoupon/. {"id", "title", "desc", "status": 0 not used yet / 1 used}.
 */
public class Coupon {

    /**
     * The id bank/useCoupon/ is called with.
     */
    private int id;
    private String title;
    private String desc;
    /**
     * Compare with 0 and 1; it is a state code, not a count.
     */
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }
}
