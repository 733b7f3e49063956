/*
 * Declares Retrofit endpoints for the mission area: ad start and end reports, the task list,
 * sign-in status, lottery calls, and the random luck box with its countdown. Every method is a
 * POST that passes the token as a query parameter and returns an Observable of the reply wrapped
 * in BaseBean.
 */
package com.lanterel.hifun.model.api;

import basic.common.model.BaseBean;

import com.lanterel.hifun.model.mission.LotteryResult;
import com.lanterel.hifun.model.mission.MissionList;
import com.lanterel.hifun.model.mission.RandomLuckBox;
import com.lanterel.hifun.model.mission.SignStatus;
import com.lanterel.hifun.model.mission.TreasureBoxResult;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * reportAdEnd and endAdTreasureBox call the same system/adEnd/ path with the same id and token
 * queries. They differ only in how the reply is parsed: reportAdEnd keeps a bare BaseBean, while
 * endAdTreasureBox reads a TreasureBoxResult.
 */
public interface MissionService {
    /**
     * 通知服务器广告开始
     */
    @POST("system/adStart/")
    Observable<BaseBean> startAd(@Query("type") String type, @Query("token")String token);

    /**
     * 通知服务器广告停止
     */
    @POST("system/adEnd/")
    Observable<BaseBean> reportAdEnd(@Query("id") int adId, @Query("token")String token);

    /**
     * 获得任务中心数据
     */
    @POST("task/getUserList/")
    Observable<BaseBean<MissionList>> getTaskList(@Query("token") String token);

    /**
     * 获得签到状态
     */
    @POST("sign/getStatus/")
    Observable<BaseBean<SignStatus>> getSignStatus(@Query("token") String token);

    /**
     * 宝箱广告完毕接口
     */
    @POST("system/adEnd/")
    Observable<BaseBean<TreasureBoxResult>> endAdTreasureBox(@Query("id") int id, @Query("token") String token);

    /**
     * 抽奖预查询当前游戏的获奖情况
     */
    @POST("lottery/pre/")
    Observable<BaseBean<Integer>> lotteryPre(@Query("token") String token);

    /**
     * 开始抽奖 游戏广告的上报id
     */
    @POST("lottery/doingEn/")
    Observable<BaseBean<LotteryResult>> lotteryResult(@Query("ad_id") String ad_id, @Query("token") String token);

    /**
     * 抽奖盲盒
     */
    @POST("lottery/getRandomLuckBox/")
    Observable<BaseBean<RandomLuckBox>> getRandomLuckBox(@Query("token") String token);

    /**
     * 抽奖盲盒总时间（秒）
     */
    @POST("lottery/getRandomLuckBoxCountdown/")
    Observable<BaseBean<Integer>> getRandomLuckBoxCountdown(@Query("token") String token);

}
