/*
 * Retrofit endpoint that POSTs to system/banner/ with the token as a query parameter and emits the
 * banner list wrapped in a BaseBean.
 */
package com.lanterel.hifun.model.api;

import basic.common.model.BaseBean;

import com.lanterel.hifun.model.sys.BannerBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BannerService {
    /**
     * 游戏里的广告位
     */
    @POST("system/banner/")
    Observable<BaseBean<List<BannerBean>>> getBanners(@Query("token") String token);
}
