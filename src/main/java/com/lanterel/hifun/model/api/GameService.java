package com.lanterel.hifun.model.api;

import basic.common.model.BaseBean;

import com.lanterel.hifun.model.game.GamePageInfo;
import com.lanterel.hifun.model.game.GameStart;
import com.lanterel.hifun.model.game.OrderStatus;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.game.RewardRule;
import com.lanterel.hifun.model.game.WxPay;

import io.reactivex.q;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for games. Every call is a POST, and most pass their arguments as URL query
 * parameters, not in the body.
 */
public interface GameService {
    /**
     * 在线热门游戏
     */
    @POST("game/topOnline/")
    q<BaseBean<List<RecommendGame>>> getTopOnlineGames();

    /**
     * game轮播列表
     */
    @POST("game/exceptRecommendIndex/")
    q<BaseBean<GamePageInfo>> getExceptRecommendPage(@Query("page") int page);


    /**
     * 精选，页面
     */
    @POST("game/getList/")
    q<BaseBean<GamePageInfo>> getGameList(@Query("page") int page, @Query("f_key") String f);

    /**
     * 游戏启动接口
     */
    @POST("game/gameStart/")
    q<BaseBean<GameStart>> startGame(@Query("gameId") int gameId, @Query("token") String token, @Query("src") int src);

    /**
     * 游戏总情况
     */
    @POST("game/playedGameHistoryList/")
    q<BaseBean<List<RecommendGame>>> playedGameHistoryList(@Query("toUid") long toUid, @Query("token") String token);

    /**
     * 精选--》为你推荐
     */
    @POST("game/getRecommends/")
    q<BaseBean<List<RecommendGame>>> getRecommends(@Query("token") String token);

    /**
     * 查看订单状态
     */
    @POST("bank/appAuthOrderState/")
    q<BaseBean<OrderStatus>> appAuthOrderState(@Query("oid") String oid, @Query("token") String token);

    /**
     * 游戏结束接口
     */
    @FormUrlEncoded
    @POST("game/gameEnd/")
    q<BaseBean> gameEnd(@FieldMap Map<String, String> params);

    /**
     * 添加收藏游戏
     */
    @POST("game/addCollect/")
    q<BaseBean> addCollect(@Query("gameId") int gameId, @Query("token") String token);
    /**
     * 查询游戏获奖规则
     */
    @POST("game/getPlayGameRewardRule/")
    q<BaseBean<List<RewardRule>>> getGameRewardRule(@Query("token") String token);
    /**
     * 付游戏币下单
     */
    @FormUrlEncoded
    @POST("bank/payGameGoods/")
    q<BaseBean<WxPay>> payGameGoods(@FieldMap Map<String, String> params);

    /**
     * 取消收藏游戏
     */
    @POST("game/cancelCollect/")
    q<BaseBean> cancelCollect(@Query("gameId") int gameId, @Query("token") String token);

    /**
     * 获取用户作为开发者上传的游戏列表
     */
    @POST("game/getDevUploadGame/")
    q<BaseBean<List<RecommendGame>>> getDevUploadGame(@Query("token") String token);

    /**
     * 查询游戏详情
     */
    @POST("game/getGameInfo/")
    q<BaseBean<RecommendGame>> getGameInfo(@Query("gameid") int gameid, @Query("token") String token);

    /**
     * GameManager 审核游戏
     */
    @POST("game/getAdminGameCheck/")
    q<BaseBean<List<RecommendGame>>> getAdminGameCheck(@Query("token") String token);

    /**
     * 福利活动查询一天内用户在游戏中有效游戏的次数
     */
    @POST("lottery/getHappyLotteryPlayTime/")
    q<BaseBean<Integer>> getHappyLotteryPlayTime(@Query("token") String token);


}
