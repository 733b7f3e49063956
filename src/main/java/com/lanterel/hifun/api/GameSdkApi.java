/*
 * Wraps the game SDK's server endpoints as static request helpers. Each method fills a
 * RequestParams with the caller's fields and sets a tag naming the endpoint. It then passes the
 * URL, the params and the caller's HttpCallback to HttpClient.request, so results come back only
 * through that callback. requestAccessToken sends just the game id. The other nine methods each
 * also send an accessToken string and the same gameId, plus their own fields.
 */
package com.lanterel.hifun.api;

import basic.common.http.HttpCallback;
import basic.common.http.HttpClient;
import basic.common.http.RequestParams;

import com.lanterel.hifun.config.AppConfig;

/**
 * 游戏SDK接口
 */
public class GameSdkApi {

    /**
     * The URLs are built once, when the class loads, by appending a path to AppConfig.BASE_URL
     * with no separator. BASE_URL must therefore already end where a path can begin. Every path
     * here ends in a slash.
     */
    public static final String accessTokenUrl = AppConfig.BASE_URL + "sdk/getAccessToken/";
    public static final String rankCountUrl = AppConfig.BASE_URL + "sdk/getRankCount/";
    public static final String rankListUrl = AppConfig.BASE_URL + "sdk/getRankList/";
    public static final String userRankUrl = AppConfig.BASE_URL + "sdk/getUserRank/";
    public static final String setRankListScoreUrl = AppConfig.BASE_URL + "sdk/setRankListScore/";
    public static final String setCacheDataUrl = AppConfig.BASE_URL + "sdk/setCacheData/";
    public static final String getCacheDataUrl = AppConfig.BASE_URL + "sdk/getCacheData/";
    public static final String goodsInfoUrl = AppConfig.BASE_URL + "sdk/getGoodsInfo/";
    public static final String unwasteGoodsUrl = AppConfig.BASE_URL + "sdk/getUnwasteGoods/";
    public static final String wasteGoodsUrl = AppConfig.BASE_URL + "sdk/wasteGoods/";

    /**
     * 获取访问令牌
     */
    public static void requestAccessToken(int gameId, HttpCallback httpCallback) {
        RequestParams params = new RequestParams();
        // The game id is the only parameter of this request; no accessToken is sent.
        params.put("gameId", gameId);
        // Each method sets its own distinct tag string on its params. The tag is separate from the
        // URL, which is passed on its own.
        params.setTag("getAccessTokenURL");
        HttpClient.request(accessTokenUrl, params, httpCallback);
    }

    /**
     * 获取我的排行榜所有排行数
     */
    public static void requestRankCount(String accessToken, int gameId, HttpCallback httpCallback) {
        RequestParams params = new RequestParams();
        // The token is forwarded as given; nothing here checks it for null or emptiness before the
        // request goes out.
        params.put("accessToken", accessToken);
        params.put("gameId", gameId);
        params.setTag("getRankCountURL");
        HttpClient.request(rankCountUrl, params, httpCallback);
    }

    /**
     * 获取我的排行榜排行列表
     */
    public static void requestRankList(String accessToken, int gameId, int everyPageNum, int offset, int isDesc, HttpCallback httpCallback) {
        RequestParams params = new RequestParams();
        params.put("accessToken", accessToken);
        params.put("gameId", gameId);
        // The page size, offset and isDesc flag go to the server unchecked. No range or sign
        // checks happen on this side, and isDesc is an int rather than a boolean.
        params.put("everyPageNum", everyPageNum);
        params.put("offset", offset);
        params.put("isDesc", isDesc);
        params.setTag("getRankListURL");
        HttpClient.request(rankListUrl, params, httpCallback);
    }

    /**
     * 获取我的排行榜我的排行成绩
     */
    public static void requestUserRank(String accessToken, int gameId, int isDesc, HttpCallback httpCallback) {
        RequestParams params = new RequestParams();
        params.put("accessToken", accessToken);
        params.put("gameId", gameId);
        // The same isDesc int as in requestRankList is sent here for the single-user lookup.
        // Callers will likely want both calls to use the same value.
        params.put("isDesc", isDesc);
        params.setTag("getUserRankURL");
        HttpClient.request(userRankUrl, params, httpCallback);
    }

    /**
     * 设置我的排行榜我的排行成绩
     */
    public static void requestSetRankListScore(String accessToken, int gameId, int score, HttpCallback httpCallback) {
        RequestParams params = new RequestParams();
        params.put("accessToken", accessToken);
        params.put("gameId", gameId);
        // The score is sent as a plain int, so a larger value must be narrowed by the caller
        // before calling.
        params.put("score", score);
        params.setTag("setRankListScoreURL");
        HttpClient.request(setRankListScoreUrl, params, httpCallback);
    }

    /**
     * 上传一个缓存数据
     */
    public static void requestSetCacheData(String accessToken, int gameId, String dataKey, String dataValue, HttpCallback httpCallback) {
        RequestParams params = new RequestParams();
        params.put("accessToken", accessToken);
        params.put("gameId", gameId);
        // dataKey and dataValue are both plain strings. requestGetCacheData reads back by the same
        // dataKey, so the two calls must agree on key spelling.
        params.put("dataKey", dataKey);
        params.put("dataValue", dataValue);
        params.setTag("setCacheDataURL");
        HttpClient.request(setCacheDataUrl, params, httpCallback);
    }

    /**
     * 获取一个缓存数据
     */
    public static void requestGetCacheData(String accessToken, int gameId, String dataKey, HttpCallback httpCallback) {
        RequestParams params = new RequestParams();
        params.put("accessToken", accessToken);
        params.put("gameId", gameId);
        // Only the key is sent. The value comes back through the callback.
        params.put("dataKey", dataKey);
        params.setTag("getCacheDataURL");
        HttpClient.request(getCacheDataUrl, params, httpCallback);
    }

    /**
     * 获取游戏商品信息
     */
    public static void requestGoodsInfo(String accessToken, int gameId, HttpCallback httpCallback) {
        RequestParams params = new RequestParams();
        params.put("accessToken", accessToken);
        params.put("gameId", gameId);
        params.setTag("getGoodsInfoURL");
        HttpClient.request(goodsInfoUrl, params, httpCallback);
    }

    /**
     * 获取未核销商品信息
     */
    public static void requestUnwasteGoods(String accessToken, int gameId, HttpCallback httpCallback) {
        RequestParams params = new RequestParams();
        params.put("accessToken", accessToken);
        params.put("gameId", gameId);
        // Sends only the token and game id, no filter fields. requestWasteGoods then takes an oid
        // string.
        params.setTag("getUnwasteGoodsURL");
        HttpClient.request(unwasteGoodsUrl, params, httpCallback);
    }

    /**
     * 核销交易商品信息
     */
    public static void requestWasteGoods(String accessToken, int gameId, String oid, HttpCallback httpCallback) {
        RequestParams params = new RequestParams();
        params.put("accessToken", accessToken);
        params.put("gameId", gameId);
        // The oid string goes to the server as given, alongside the same token and game id as the
        // other calls.
        params.put("oid", oid);
        params.setTag("wasteGoodsURL");
        HttpClient.request(wasteGoodsUrl, params, httpCallback);
    }

}
