/*
 * Declares Retrofit endpoints for an ad-statistics service. Four are form-encoded POSTs to .php
 * scripts, each sending its map as form fields and emitting the raw reply as a String. The fifth
 * is a GET to v1/ads that sends its map as query parameters and emits a parsed AdListResult.
 */
package com.lanterel.hifun.model.api;

import basic.common.statics.AdListResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * These paths have no trailing slash, unlike those in the other services here.
 */
public interface StatisticsService {
    /**
     * 对接统计广告 -- 激活上报
     */
    @FormUrlEncoded
    @POST("client.starts.php")
    Observable<String> startStatistics(@FieldMap Map<String, String> params);

    /**
     * 对接统计广告 -- 三方注册
     */
    @FormUrlEncoded
    @POST("client.thirdreg.php")
    Observable<String> thirdReg(@FieldMap Map<String, String> params);

    /**
     * 对接统计广告 -- 登录上报
     */
    @FormUrlEncoded
    @POST("local.login.php")
    Observable<String> localLogin(@FieldMap Map<String, String> params);

    /**
     * 对接统计广告 -- 自身（游戏）激活上报
     */
    @FormUrlEncoded
    @POST("client.getdata.php")
    Observable<String> getData(@FieldMap Map<String, String> params);


    /**
     * 聚合广告
     */
    @GET("v1/ads")
    Observable<AdListResult> getAds(@QueryMap Map<String, String> params);


}
