/*
 * Builds a WeChat pay request from order fields supplied by the caller, adds a timestamp and a
 * locally computed signature, and passes the request to the SDK. The constructor registers the
 * configured app id. If WeChat is missing, it only shows a toast and does not stop pay from being
 * called. pay must finish filling payRequest before createSign runs, because the signature is
 * computed from that field's values.
 */
package basic.common.pay;

import android.content.Context;
import android.support.annotation.NonNull;

import basic.common.config.ApiConfig;
import basic.common.util.NetworkUtil;
import basic.common.util.ToastUtil;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WxPayHelper{
	private PayReq payRequest;

	public IWXAPI wxApi;

	
	public WxPayHelper(Context context){
		//new一个IWXAPI对象，得到Api 
		wxApi = WXAPIFactory.createWXAPI(context, null);
		//将该app注册到微信 
		wxApi.registerApp(ApiConfig.wxAppId);
		if(!wxApi.isWXAppInstalled()){
		    ToastUtil.show("未安装微信");
		}
	}
	
	/**
	 * 微信支付
	 * 
	 * @param appid 应用id
	 * @param partnerId 商家向财付通申请的商家id
	 * @param prepayId 预支付订单ID
	 * @param nonceStr 随机字符串
	 * @param sign 未使用，签名在本地生成
	 */
	public void pay(String appid, String partnerId, String prepayId,
			String nonceStr,String sign) {
		
		// A new request replaces the previous one on each call. createSign reads it, so every
		// field below must be set before the sign line.
		payRequest = new PayReq();
		payRequest.appId = appid;
		payRequest.partnerId = partnerId;
		payRequest.prepayId = prepayId;
		payRequest.nonceStr = nonceStr;
		payRequest.timeStamp = createTimeStamp();
		payRequest.packageValue = "Sign=WXPay";
		payRequest.sign = createSign();
		wxApi.sendReq(payRequest);
	}
	
	/**
	 * 将请求参数按key排序后进行签名
	 * @return 签名后的字符串
	 */
	@NonNull
	private String createSign(){

			Map<String, String> keyValue = new HashMap<String, String>();
			keyValue.put("appid", payRequest.appId);
			keyValue.put("partnerid",payRequest.partnerId);
			keyValue.put("prepayid",payRequest.prepayId);
			keyValue.put("package", payRequest.packageValue);
			keyValue.put("noncestr", payRequest.nonceStr);
			keyValue.put("timestamp", payRequest.timeStamp);

			ArrayList<String> params = new ArrayList<String>();
			params.add("appid");
			params.add("partnerid");
			params.add("prepayid");
			params.add("package");
			params.add("noncestr");
			params.add("timestamp");

			// Sorting by String order gives appid, noncestr, package, partnerid, prepayid,
			// timestamp.
			sortParams(params);

			String stringA = "";
			// The result looks like
			// "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=Q&timestamp=T". Values
			// are joined as they are, with no URL encoding.
			for (int i = 0, size = params.size(); i < size; i ++) {
				if (i == 0) {
					stringA += params.get(i) + "=" + keyValue.get(params.get(i));
				} else {
					stringA += "&" + params.get(i) + "=" + keyValue.get(params.get(i));
				}
			}

			// The configured key goes last, after "&key=", and the uppercased result of
			// NetworkUtil.md5 over the whole string is the signature.
			String stringSignTmp = stringA + "&key=" + ApiConfig.signSecret;
			String sign = NetworkUtil.md5(stringSignTmp).toUpperCase();
			
			return sign;
	}
	
	/**
	 * 获取时间戳
	 * @return string
	 */
	private String createTimeStamp() {
		// Milliseconds are divided by 1000 with truncation, so 5999 ms gives "5".
		return (new Date().getTime()/1000) + "";
	}
	
	/**
	 * 排序参数
	 * @param param
	 */
	private static void sortParams(ArrayList<String> param) {
		Collections.sort(param);
	}
	
}
