/*
 * Maps a channel name to a share target by exact, case-sensitive match. QQ and QZone both give
 * QqShare, and Wechat and WechatMoments both give WechatShare, differing only in the flag.
 */
package basic.common.share.target;

import android.content.Context;

public class ShareChannelFactory {
	public static ShareChannel createChannel(Context context, String shareChannel) {
		ShareChannel sharechannel = null;
		if("WechatMoments".equals(shareChannel)){
			sharechannel = new WechatShare(context, true);//微信朋友圈享
		}else if("Wechat".equals(shareChannel)){
			sharechannel = new WechatShare(context, false);//微信好友分享
		}else if("QQ".equals(shareChannel)){
			sharechannel = new QqShare(context, false);//QQ分享
		}else if("QZone".equals(shareChannel)){
			sharechannel = new QqShare(context, true);//QQ空间分享
		}else if("TencentWeibo".equals(shareChannel)){
			// 不支持
		}else if("ShortMessage".equals(shareChannel)){
			sharechannel = new SmsShare(context);//短信分享
		}else if("Email".equals(shareChannel)){
			// 不支持
		}
		
		// TencentWeibo, Email, null or an unknown name returns null.
		return sharechannel;
	}
}
