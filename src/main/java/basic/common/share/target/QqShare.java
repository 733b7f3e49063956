/*
 * Shares to QQ or QZone by packing the params into a Bundle and starting QQCallBackAct with it.
 * The qzone flag, fixed at construction, picks the route: friends go through shareText with
 * share_type 0, and QZone goes through shareImage and shareWithType with share_type 1. Both routes
 * send the same ACT_TYPE and RESPONSE_TYPE extras. Null params start nothing.
 */
package basic.common.share.target;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import basic.common.login.QQCallBackAct;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;

import java.util.ArrayList;

/**
 * QQ/QQ空间分享
 */
public class QqShare extends ShareChannel {
	/**
	 * Sent as cflag; nothing shown here changes it from 0.
	 */
	private int shareFlag = 0;
	private boolean qzone = false;
	
	public QqShare(Context context, boolean qzone) {
		super(context);
		this.qzone = qzone;
	}

	@Override
	public void share(ShareParams shareParams) {
		if(shareParams != null){
			if(qzone){
				shareImage(shareParams.getTitle(), shareParams.getTargetUrl(),
						shareParams.getSummary(), shareParams.getImageUrl(),
						shareParams.isImageOnly(), shareParams.isRemoteImage());
			}else{
				shareText(shareParams.getTitle(), shareParams.getTargetUrl(),
						shareParams.getSummary(), shareParams.getImageUrl(),
						shareParams.isImageOnly(), shareParams.isRemoteImage());
			}
		}
		
	}

	/**
	 * 分享文本消息及图片消息（包含本地路径及网络路径）
	 */
	private void shareText(String title, String targetUrl, String summary, String imageUrl, boolean imageOnly, boolean isRemote) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		params.putString("appName", LXApplication.getInstance().getResources().getString(R.string.app_name));
		// req_type starts at 1 and is overwritten with 5 below for image-only shares, so the later
		// putInt wins.
		params.putInt("req_type", 1);
		params.putInt("cflag", shareFlag);
		// remoteImage decides the key: a network address goes under imageUrl, and a local file
		// path goes under imageLocalUrl.
		if (isRemote) {
			params.putString("imageUrl", imageUrl);
		} else {
			params.putString("imageLocalUrl", imageUrl);
		}
		if (imageOnly) {
			params.putInt("req_type", 5);
		}
		Intent intent =  new Intent(context, QQCallBackAct.class);
		intent.putExtra("com.lianxi.plugin.activity.QQCallBackAct_ACT_TYPE", 1);
		intent.putExtra("com.lianxi.plugin.activity.QQCallBackAct_share_data", params);
		intent.putExtra("com.lianxi.plugin.activity.QQCallBackAct_share_type", 0);
		intent.putExtra("com.lianxi.plugin.activity.QQCallBackAct_RESPONSE_TYPE",
				"com.lianxi.plugin.share.myShare_QQAndrQQZoneShare");
		context.startActivity(intent);		
	}

	/**
	 * 分享图片消息
	 */
	private void shareImage(String title, String targetUrl, String summary, String imageUrl, boolean imageOnly, boolean isRemote) {
		// 准备图片地址信息
		ArrayList<String> imageArray = new ArrayList<String>();
		// The single image is wrapped in a list because shareWithType puts images as a string
		// array list.
		imageArray.add(imageUrl);

		shareWithType(1, title, summary, targetUrl,
				imageArray, null, imageOnly, isRemote);
	}

	private void shareWithType(int type, String title, String summary,
			String targetUrl, ArrayList<String> remoteUrl, String localUrl, boolean imageOnly, boolean isRemote) {
		Bundle params = new Bundle();
		// Image-only shares send req_type 3 with just the summary and the images. Otherwise
		// req_type is the type argument, always 1 from shareImage, sent with title, summary and
		// targetUrl.
		if (imageOnly) {
			params.putInt("req_type", 3);
			params.putString("summary", summary);
			params.putStringArrayList("imageUrl", remoteUrl);
		} else {
			params.putInt("req_type", type);
			params.putString("title", title);
			params.putString("summary", summary);
			params.putString("targetUrl", targetUrl);

			params.putStringArrayList("imageUrl", remoteUrl);
			// videoPath is added only for type 4, which shareImage never passes.
			if (type == 4) {
				params.putString("videoPath", localUrl);
			}
		}
		Intent intent =  new Intent(context, QQCallBackAct.class);
		intent.putExtra("com.lianxi.plugin.activity.QQCallBackAct_ACT_TYPE", 1);
		intent.putExtra("com.lianxi.plugin.activity.QQCallBackAct_share_data", params);
		intent.putExtra("com.lianxi.plugin.activity.QQCallBackAct_share_type", 1);
		intent.putExtra("com.lianxi.plugin.activity.QQCallBackAct_RESPONSE_TYPE",
				"com.lianxi.plugin.share.myShare_QQAndrQQZoneShare");
		context.startActivity(intent);		
	}

}
