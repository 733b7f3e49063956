/*
 * Declares the Retrofit endpoints for games, game orders and a lottery play count, each returning
 * an RxJava Observable of the server reply wrapped in BaseBean. Most methods are POSTs that still
 * send their arguments as URL query parameters. gameEnd and payGameGoods are form-encoded and send
 * a whole field map as the body. Every method except getTopOnlineGames, getExceptRecommendPage,
 * getGameList and the two field-map calls passes a token query parameter.
 */
package com.lanterel.hifun.model.api;

import basic.common.model.BaseBean;

import com.lanterel.hifun.model.game.GamePageInfo;
import com.lanterel.hifun.model.game.GameStart;
import com.lanterel.hifun.model.game.OrderStatus;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.game.RewardRule;
import com.lanterel.hifun.model.game.WxPay;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GameService {
    /**
     * 在线热门游戏
     */
    @POST("game/topOnline/")
    Observable<BaseBean<List<RecommendGame>>> getTopOnlineGames();

    /**
     * game轮播列表
     */
    @POST("game/exceptRecommendIndex/")
    Observable<BaseBean<GamePageInfo>> getExceptRecommendPage(@Query("page") int page);


    /**
     * 精选，页面
     */
    @POST("game/getList/")
    Observable<BaseBean<GamePageInfo>> getGameList(@Query("page") int page, @Query("f_key") String f);

    /**
     * 游戏启动接口
     */
    @POST("game/gameStart/")
    Observable<BaseBean<GameStart>> startGame(@Query("gameId") int gameId, @Query("token") String token, @Query("src") int src);

    /**
     * 游戏总情况
     */
    @POST("game/playedGameHistoryList/")
    Observable<BaseBean<List<RecommendGame>>> playedGameHistoryList(@Query("toUid") long toUid, @Query("token") String token);

    /**
     * 精选--》为你推荐
     */
    @POST("game/getRecommends/")
    Observable<BaseBean<List<RecommendGame>>> getRecommends(@Query("token") String token);

    /**
     * 查看订单状态
     */
    @POST("bank/appAuthOrderState/")
    Observable<BaseBean<OrderStatus>> appAuthOrderState(@Query("oid") String oid, @Query("token") String token);

    /**
     * 游戏结束接口
     */
    @FormUrlEncoded
    @POST("game/gameEnd/")
    Observable<BaseBean> gameEnd(@FieldMap Map<String, String> params);

    /**
     * 添加收藏游戏
     */
    @POST("game/addCollect/")
    Observable<BaseBean> addCollect(@Query("gameId") int gameId, @Query("token") String token);
    /**
     * 查询游戏获奖规则
     */
    @POST("game/getPlayGameRewardRule/")
    Observable<BaseBean<List<RewardRule>>> getGameRewardRule(@Query("token") String token);
    /**
     * 付游戏币下单
     */
    @FormUrlEncoded
    @POST("bank/payGameGoods/")
    Observable<BaseBean<WxPay>> payGameGoods(@FieldMap Map<String, String> params);

    /**
     * 取消收藏游戏
     */
    @POST("game/cancelCollect/")
    Observable<BaseBean> cancelCollect(@Query("gameId") int gameId, @Query("token") String token);

    /**
     * 获取用户作为开发者上传的游戏列表
     */
    @POST("game/getDevUploadGame/")
    Observable<BaseBean<List<RecommendGame>>> getDevUploadGame(@Query("token") String token);

    /**
     * 查询游戏详情
     */
    @POST("game/getGameInfo/")
    Observable<BaseBean<RecommendGame>> getGameInfo(@Query("gameid") int gameid, @Query("token") String token);

    /**
     * GameManager 审核游戏
     */
    @POST("game/getAdminGameCheck/")
    Observable<BaseBean<List<RecommendGame>>> getAdminGameCheck(@Query("token") String token);

    /**
     * 福利活动查询一天内用户在游戏中有效游戏的次数
     */
    @POST("lottery/getHappyLotteryPlayTime/")
    Observable<BaseBean<Integer>> getHappyLotteryPlayTime(@Query("token") String token);


}
