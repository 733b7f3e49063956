/*
 * Shares to WeChat through WxShareHelper. The moments flag set at construction is passed to every
 * call, so one class serves both friends and Moments.
 */
package basic.common.share.target;

import android.content.Context;

import basic.common.share2.WxShareHelper;

/**
 * 微信好友/朋友圈分享
 */
public class WechatShare extends ShareChannel {
	private boolean moments = false;

	public WechatShare(Context context, boolean moments) {
		super(context);
		this.moments = moments;
	}

	@Override
	public void share(ShareParams shareParams) {
		if(shareParams != null){
			// Only share types 0, 1, 5 and 16 reach the helper; null params or any other type
			// share nothing and raise no error.
			if(shareParams.getShareType() == 0){
				WxShareHelper.shareText(context, shareParams.getTitle(), shareParams.getTargetUrl(), moments);
			}else if(shareParams.getShareType() == 1){
				WxShareHelper.shareImage(context, shareParams.getTitle(), shareParams.getBitmap(), moments);
			}else if(shareParams.getShareType() == 5){
				WxShareHelper.shareVideo(context, shareParams.getVideoPath(), shareParams.getTitle(), shareParams.getTargetUrl(), shareParams.getAudioUrl(), moments);
			}else if(shareParams.getShareType() == 16){
				WxShareHelper.shareWebpage(context, shareParams.getTargetUrl(), shareParams.getTitle(), shareParams.getSummary(), shareParams.getImageUrl(), moments);
			}
		}
	}
}
