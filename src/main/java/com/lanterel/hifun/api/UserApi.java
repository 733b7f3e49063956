/*
 * Wrappers for the contact, follow, fan, search and profile requests, each building a fresh
 * RequestParams with a literal action name and sending it through HttpClient.send with the
 * caller's callback. getUpAvatarUrl is the exception: it sends nothing and returns the upload URL
 * with params.build() appended.
 */
package com.lanterel.hifun.api;

import basic.common.http.HttpCallback;
import basic.common.http.HttpClient;
import basic.common.http.RequestParams;
import basic.common.util.NetworkUtil;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;
import com.lanterel.hifun.config.AppConfig;

public class UserApi {
	public static final String contactListUrl = AppConfig.apiRootUrl
			+ "imMsg/contactList/";
	public static final String followListUrl = AppConfig.apiRootUrl
			+ "fans/getFollowList/";
	public static final String fansListUrl = AppConfig.apiRootUrl
			+ "fans/getFansList/";
	public static final String searchUrl = AppConfig.apiRootUrl
			+ "index/search/";
	public static final String upInfoUrl = AppConfig.apiRootUrl
			+ "user/upInfo/";
	public static final String upAvatarUrl = AppConfig.apiRootUrl
			+ "user/upAvatar/";

	public static void loadContactList(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("contactList");
		HttpClient.send(contactListUrl, params, httpCallback);
	}

	public static void loadFollowList(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("followList");
		HttpClient.send(followListUrl, params, httpCallback);
	}

	public static void loadFansList(HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.setAction("getFansList");
		HttpClient.send(fansListUrl, params, httpCallback);
	}

	public static void search(String keyword, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.setAction("search");
		HttpClient.send(searchUrl, params, httpCallback);
	}

	public static void updateInfo(String nickName, String userName, int sex,
			String sign, String day, String ps, HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		// Each optional field is put only when given: strings must pass StringUtils.isNotEmpty and
		// sex must be above zero. So updateInfo("Ann", null, 0, "", null, null, cb) sends only
		// nickname and token. day goes out under the key summary.
		if (StringUtils.isNotEmpty(nickName)) {
			params.put("nickname", nickName);
		}
		if (sex > 0) {
			params.put("sex", sex);
		}
		if (StringUtils.isNotEmpty(sign)) {
			params.put("sign", sign);
		}
		if (StringUtils.isNotEmpty(day)) {
			params.put("summary", day);
		}
		if (StringUtils.isNotEmpty(ps)) {
			// ps is replaced by its NetworkUtil.md5 digest before it is put, so the plain text
			// never enters params.
			params.put("ps", NetworkUtil.md5(ps));
		}
		// token is put explicitly from LXApplication.getToken2() on every call, even when no
		// optional field was set.
		params.put("token",
				LXApplication.getInstance().getToken2());
		params.setAction("upInfo");
		HttpClient.send(upInfoUrl, params, httpCallback);
	}

	public static String getUpAvatarUrl() {
		RequestParams params = new RequestParams();
		params.setAction("upAvatar");
		// Nothing is sent here; the caller receives upAvatarUrl followed directly by whatever
		// params.build() returns.
		return upAvatarUrl + params.build();
	}
}
