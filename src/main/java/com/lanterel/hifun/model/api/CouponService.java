package com.lanterel.hifun.model.api;

import basic.common.model.BaseBean;

import io.reactivex.q;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Endpoint for redeeming a coupon.
 */
public interface CouponService {
    /**
     * 兑换优惠券
     */
    @POST("bank/useCoupon/")
    q<BaseBean> useCoupon(@Query("id") int goodsId,@Query("token")String token);
}
