/*
 * Declares Retrofit endpoints for accounts, all POSTs with query parameters. guestLogin and
 * getUserInfo emit the raw reply as a String for the caller to parse, while logout and
 * setHiddenGps emit a BaseBean.
 */
package com.lanterel.hifun.model.api;

import basic.common.model.BaseBean;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    /**
     * 游客登录
     */
    @POST("login/guest/")
    Observable<String> guestLogin();

    /**
     * 获取个人详情
     */
    @POST("user/getOne/")
    Observable<String> getUserInfo(@Query("toUid") long toUid, @Query("token")String token);


    /**
     * 退出登录
     */
    @POST("login/logout/")
    Observable<BaseBean> logout(@Query("token") String token);

    /**
     * 设置位置可见性
     */
    @POST("user/setHiddenGps/")
    Observable<BaseBean> setHiddenGps(@Query("status") int status, @Query("token") String token);

}
