package com.lanterel.hifun.model.api;

import basic.common.model.BaseBean;

import io.reactivex.Observable;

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
    Observable<BaseBean> useCoupon(@Query("id") int goodsId,@Query("token")String token);
}
