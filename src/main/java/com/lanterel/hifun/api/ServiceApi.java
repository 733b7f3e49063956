/*
 * Static wrappers over the app's HTTP backend. Each URL constant is a path under
 * AppConfig.apiRootUrl. Each method builds a fresh RequestParams, puts its arguments under the
 * server's field names, sets a literal action name and passes all of it, with the caller's
 * HttpCallback, to HttpClient.send. No state is kept between calls, and no method waits for or
 * reads a reply; whatever comes back is left to the callback. The add and cancel calls for the
 * follow, bother and black lists share one shape, each keyed by a single toUid.
 */
package com.lanterel.hifun.api;

import basic.common.http.HttpCallback;
import basic.common.http.HttpClient;
import basic.common.http.RequestParams;
import basic.common.util.StringUtils;
import com.lanterel.hifun.config.AppConfig;

public class ServiceApi {

	/**
	 * Each URL is concatenated once, when the class is initialized, so a later change to
	 * AppConfig.apiRootUrl is not picked up by these constants. Every path here ends with a
	 * trailing slash.
	 */
	public static final String receiveMsgUrl = AppConfig.apiRootUrl
			+ "imMsg/receive/";
	public static final String appVersionInfoUrl = AppConfig.apiRootUrl
			+ "index/getAppVersionInfo/";
	public static final String recommendListUrl = AppConfig.apiRootUrl
			+ "fans/recommendList/";
	public static final String blackListUrl = AppConfig.apiRootUrl
			+ "user/blackList/";
	public static final String uiShowConfigUrl = AppConfig.apiRootUrl
			+ "index/getUiShowConfig/";
	public static final String addFansUrl = AppConfig.apiRootUrl
			+ "fans/add/";
	public static final String cancelFansUrl = AppConfig.apiRootUrl
			+ "fans/cancel/";	
	public static final String addBotherUrl = AppConfig.apiRootUrl
			+ "user/addBother/";
	public static final String cancelBotherUrl = AppConfig.apiRootUrl
			+ "user/cancelBother/";
	public static final String addBlackUrl = AppConfig.apiRootUrl
			+ "user/addBlack/";
	public static final String cancelBlackUrl = AppConfig.apiRootUrl
			+ "user/cancelBlack/";
	public static final String setMemoNameUrl = AppConfig.apiRootUrl
			+ "user/setMemoName/";
	public static final String reportUserUrl = AppConfig.apiRootUrl
			+ "user/reportUser/";
	public static final String playedGameHistoryUrl = AppConfig.apiRootUrl
			+ "game/playedGameHistoryList/";
	public static final String imGameInviteUrl = AppConfig.apiRootUrl
			+ "game/getImGameInvite/";
	public static final String todayPlayGameTimeUrl = AppConfig.apiRootUrl
			+ "game/todayPlayGameTimeTotal/";
	public static final String setUserCodeUrl = AppConfig.apiRootUrl
			+ "invite/setUserCode/";	
	public static final String feedbackUrl = AppConfig.apiRootUrl
			+ "system/feedback/";
	public static final String goldLogUrl = AppConfig.apiRootUrl
			+ "bank/getGoldLog/";
	public static final String getMoneyUrl = AppConfig.apiRootUrl
			+ "bank/getMoney/";
	public static final String moneyElementUrl = AppConfig.apiRootUrl
			+ "bank/getMoneyElement/";
	public static final String osWithdrawalLogUrl = AppConfig.apiRootUrl
			+ "bank/getOsWithdrawalLog/";
	public static final String xinGeThirdPushTokenUrl = AppConfig.apiRootUrl
			+ "userSafe/setXinGeThirdPushToken/";
	public static final String initTaskUrl = AppConfig.apiRootUrl
			+ "task/init/";
	public static final String triggerTaskUrl = AppConfig.apiRootUrl
			+ "task/trigger/";

	public static final String goldcoinExchangeUsdUrl = AppConfig.apiRootUrl
			+ "index/goldcoinExchangeUSD/";
	public static final String goldcoinInfoUrl = AppConfig.apiRootUrl
			+ "bank/getGoldcoinInfo/";
	public static final String signListLogUrl = AppConfig.apiRootUrl
			+ "sign/getListLog/";
	public static final String getServerUrl = AppConfig.apiRootUrl
			+ "index/getServer/";
	public static final String webSocketLoginUrl = AppConfig.apiRootUrl
			+ "login/webSocketLogin/";
	public static final String doing24Url = AppConfig.apiRootUrl
			+ "sign/doing24/";
	public static final String get24ListUrl = AppConfig.apiRootUrl
			+ "sign/get24List/";
	public static final String feidouBindUidUrl = AppConfig.apiRootUrl
			+ "index/feidouBindUid/";
	public static final String shareUrl = AppConfig.apiRootUrl
			+ "system/share/";
	public static final String osWithdrawalUrl = AppConfig.apiRootUrl
			+ "bank/getOsWithdrawal/";
	public static final String withdrawOperationUrl = AppConfig.apiRootUrl
			+ "bank/withdrawOperation/";

	/**
	 * The recipient id goes out as toUid, the same key the follow, bother, black, report and
	 * history calls use for their target user. type, title and content are put as given, with no
	 * checks here.
	 */
	public static void sendMessage(long recipient, int type, String title,
			String content, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("toUid", recipient);
		params.put("type", type);
		params.put("title", title);
		params.put("content", content);
		params.setAction("receive");
		HttpClient.send(receiveMsgUrl, params, httpCallback);
	}

	/**
	 * The channelId argument is sent under the key appCode, not channelId.
	 */
	public static void getAppVersionInfo(int channelId,
			HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("appCode", channelId);
		params.setAction("getAppVersionInfo");
		HttpClient.send(appVersionInfoUrl, params, httpCallback);
	}

	public static void loadRecommendList(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("recommendList");
		HttpClient.send(recommendListUrl, params, httpCallback);
	}

	/**
	 * The people to follow under the friends list: the same list as loadRecommendList.
	 */
	public static void getRecommendPersonList(HttpCallback httpCallback) {
		loadRecommendList(httpCallback);
	}

	public static void loadBlackList(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("blackList");
		HttpClient.send(blackListUrl, params, httpCallback);
	}

	public static void loadUiShowConfig(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("getUiShowConfig");
		HttpClient.send(uiShowConfigUrl, params, httpCallback);
	}

	/**
	 * addFollow and cancelFollow send identical parameters, a single toUid, and differ only in URL
	 * and action name. The bother and black pairs below follow the same shape.
	 */
	public static void addFollow(long uid, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("toUid", uid);
		params.setAction("addFollow");
		HttpClient.send(addFansUrl, params, httpCallback);
	}

	public static void cancelFollow(long uid, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("toUid", uid);
		params.setAction("cancelFollow");
		HttpClient.send(cancelFansUrl, params, httpCallback);
	}
	
	public static void addBother(long uid, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("toUid", uid);
		params.setAction("addBother");
		HttpClient.send(addBotherUrl, params, httpCallback);
	}

	public static void cancelBother(long uid, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("toUid", uid);
		params.setAction("cancelBother");
		HttpClient.send(cancelBotherUrl, params, httpCallback);
	}

	public static void addBlack(long uid, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("toUid", uid);
		params.setAction("addBlack");
		HttpClient.send(addBlackUrl, params, httpCallback);
	}

	public static void cancelBlack(long uid, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("toUid", uid);
		params.setAction("cancelBlack");
		HttpClient.send(cancelBlackUrl, params, httpCallback);
	}

	/**
	 * reportMsg is sent under the key content; the text is not checked or trimmed here.
	 */
	public static void reportUser(long uid, String reportMsg,
			HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("toUid", uid);
		params.put("content", reportMsg);
		params.setAction("reportUser");
		HttpClient.send(reportUserUrl, params, httpCallback);
	}

	public static void loadPlayedGameHistory(long uid,
			HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("toUid", uid);
		params.setAction("playedGameHistoryList");
		HttpClient.send(playedGameHistoryUrl, params, httpCallback);
	}

	public static void loadImGameInvite(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("getImGameInvite");
		HttpClient.send(imGameInviteUrl, params, httpCallback);
	}

	public static void loadTodayPlayGameTimeTotal(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("todayPlayGameTimeTotal");
		HttpClient.send(todayPlayGameTimeUrl, params, httpCallback);
	}

	/**
	 * Action strings are literals and need not match the path: this one is setUserCodeUrl, while
	 * the path ends in setUserCode. Several calls below do the same, so copy the literal exactly
	 * when editing rather than deriving it from the URL or the method name.
	 */
	public static void setUserCode(String userCode, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("code", userCode);
		params.setAction("setUserCodeUrl");
		HttpClient.send(setUserCodeUrl, params, httpCallback);
	}

	public static void sendFeedback(String feedbackContent, String contact, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		// type is fixed at 1 and pics is always put with an empty value. Every feedback therefore
		// carries these four fields, whatever the caller supplies.
		params.put("type", 1);
		params.put("content", feedbackContent);		
		params.put("contact", contact);
		params.put("pics", "");
		params.setAction("feedbackUrl");
		HttpClient.send(feedbackUrl, params, httpCallback);
	}

	public static void loadGoldLog(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("getGoldLogUrl");
		HttpClient.send(goldLogUrl, params, httpCallback);
	}
	public static void getMoney(int elementId,String shareId,HttpCallback httpCallback) {
		RequestParams params = new RequestParams();		
		params.put("elementId", elementId);	
		// Whenever StringUtils.isNotEmpty rejects shareId, the text -1 is sent instead, so the
		// field is always present. For example, getMoney(3, "", cb) sends elementId=3 and
		// shareId=-1.
		params.put("shareId", StringUtils.isNotEmpty(shareId)?shareId:"-1");	
		params.setAction("getMoneyUrl");
		HttpClient.send(getMoneyUrl, params, httpCallback);
	}
	public static void loadMoneyElement(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("getMoneyElementUrl");
		HttpClient.send(moneyElementUrl, params, httpCallback);
	}
	
	public static void loadOsWithdrawalLog(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("getOsWithdrawalLog");
		HttpClient.send(osWithdrawalLogUrl, params, httpCallback);
	}
	
	public static void setXinGeThirdPushToken(String accesToken,HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		// The argument goes out under the key accessToken, spelled differently from the parameter
		// name.
		params.put("accessToken", accesToken);
		params.setAction("setXinGeThirdPushTokenUrl");
		HttpClient.send(xinGeThirdPushTokenUrl, params, httpCallback);
	}
	
	public static void initTask(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("initTaskUrl");
		HttpClient.send(initTaskUrl, params, httpCallback);
	}

	public static void exchangeGoldcoinToUsd(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		// No amount or currency field is put; the request carries only the action name.
		params.setAction("goldcoinExchangeRMBUrl");
		HttpClient.send(goldcoinExchangeUsdUrl, params, httpCallback);
	}
	public static void loadGoldcoinInfo(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("getGoldcoinInfoUrl");
		HttpClient.send(goldcoinInfoUrl, params, httpCallback);
	}
	public static void loadSignListLog(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("getListLog");
		HttpClient.send(signListLogUrl, params, httpCallback);
	}
	public static void getServer(int protocol,HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		// The protocol argument is sent under the key channel.
		params.put("channel", protocol);
		params.setAction("getServer");
		HttpClient.send(getServerUrl, params, httpCallback);
	}
	/**
	 * Binds the real-time link the server greeted with clientId to the user of the token.
	 */
	public static void webSocketLogin(String clientId, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		// The key is client_id in snake case, unlike the camel-case keys used elsewhere, and is
		// kept as written.
		params.put("client_id", clientId);
		params.setAction("webSocketLogin");
		HttpClient.send(webSocketLoginUrl, params, httpCallback);
	}
	public static void doing24(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("doing24");
		HttpClient.send(doing24Url, params, httpCallback);
	}
	public static void get24List(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("get24List");
		HttpClient.send(get24ListUrl, params, httpCallback);
	}
	public static void feidouBindUid(String accesToken,HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		// The value passed as accesToken is sent under the key feidouUid.
		params.put("feidouUid", accesToken);
		params.setAction("feidouBindUid");
		HttpClient.send(feidouBindUidUrl, params, httpCallback);
	}
	public static void share(int shareType, int gameId,
			int platformType,long toUid,int methodType, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("type", shareType);
		// gameId and toUid are added only when greater than zero, so zero or a negative value
		// leaves the field out; type, platform and platformMethod are always sent. For example,
		// share(1, 0, 2, 5, 3, cb) sends type=1, platform=2, toUid=5 and platformMethod=3, with no
		// gameId.
		if(gameId>0)params.put("gameId", gameId);
		params.put("platform", platformType);
		if(toUid>0){
			params.put("toUid", toUid);
		}
		params.put("platformMethod", methodType);
		params.setAction("share");
		HttpClient.send(shareUrl, params, httpCallback);
	}
	public static void loadOsWithdrawal(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("getOsWithdrawal");
		HttpClient.send(osWithdrawalUrl, params, httpCallback);
	}
	
	/**
	 * elementId is a long here, while getMoney takes an int for its elementId. payPalAddr is put
	 * as given, with no format check.
	 */
	public static void withdrawOperation(long elementId,String payPalAddr,HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("elementId", elementId);
		params.put("payPalAddr", payPalAddr);
		params.setAction("withdrawOperation");
		HttpClient.send(withdrawOperationUrl, params, httpCallback);
	}

}
