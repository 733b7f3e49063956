package com.lanterel.hifun.model.api;

import basic.common.model.BaseBean;

import com.lanterel.hifun.model.user.Coupon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Endpoints of the user's coupons (props): the list and redeeming one.
 */
public interface CouponService {
    /**
     * 兑换优惠券
     */
    @POST("bank/useCoupon/")
    Observable<BaseBean> useCoupon(@Query("id") int goodsId,@Query("token")String token);

    /**
     * 我的道具列表
     */
    @POST("bank/getCouponList/")
    Observable<BaseBean<List<Coupon>>> getCouponList(@Query("token") String token);
}
