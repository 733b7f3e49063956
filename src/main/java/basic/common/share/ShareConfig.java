/*
 * Builds share links and hands share requests to a channel. share asks ShareChannelFactory for the
 * target matching a channel name and passes it the ShareParams. buildGameShareUrl assembles a CDN
 * share-page URL for a recommended game, taking an invite code from LXApplication.
 */
package basic.common.share;

import android.content.Context;

import basic.common.config.ApiConfig;
import basic.common.config.H5Urls;
import basic.common.log.Logger;
import basic.common.share.target.ShareChannel;
import basic.common.share.target.ShareChannelFactory;
import basic.common.share.target.ShareParams;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.config.AppConfig;
import com.lanterel.hifun.model.game.RecommendGame;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareConfig {
	public static final String EVENT_URL = ApiConfig.apiHost+"/h5/index.html?eventid=";
	public static final String BASE_URL = H5Urls.appIconUrl;
	/**
	 * The page shared when a screen has no link of its own.
	 */
	public static final String DEFAULT_SHARE_URL = H5Urls.inviteLandingUrl;

	/**
	 * Passes the params to the channel the factory builds for shareChannel. Names the factory does
	 * not map produce no channel, and nothing is shared.
	 */
	public static void share(Context context, String shareChannel,boolean showToast , ShareParams shareParams){
		ShareChannel sharechannel = ShareChannelFactory.createChannel(context,shareChannel);
		if(sharechannel != null){
			sharechannel.share(shareParams);
		}
	}

	public static String buildGameShareUrl(RecommendGame gameInfo,int fromType){
		if(gameInfo==null){
			return "";
		}
		// url_type 2 shares the game's link_url as type link, and any other value shares play_url
		// as type sdk. The chosen url must be non-null, since startsWith is called on it.
		String type = "sdk";
		String url = gameInfo.getPlay_url();
		if(gameInfo.getUrl_type()==2){
			type = "link";
			url = gameInfo.getLink_url();
		}
		String urlPrix = "https";
		if(url.startsWith("https://")){
			urlPrix = "https";
		}else{
			if(url.startsWith("http://")){
				urlPrix = "http";
			}
		}
		urlPrix+= AppConfig.cdnHost+AppConfig.staticPathPrefix;

		String gameUrl = urlPrix+"/frontend/share_link/index.html?";
		try {
			url = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        String orient = gameInfo.getScreen() == 1 ? "landscape" : "portrait";
        // Source codes 1 to 4 become sharePath 74 to 77, so 3 gives 76; any other value, such as
        // 9, is sent unchanged. env is 0 when CURRENT_ENVIRONMENT is 1, otherwise 1.
        if(fromType == 1){
            fromType = 74;
        }else if(fromType == 2){
            fromType = 75;
        }else if(fromType == 3){
            fromType = 76;
        }else if(fromType == 4){
            fromType = 77;
        }

		gameUrl += "url="+url+"&type="+type+"&gameId="+gameInfo.getId()
		+ "&orient="+orient
		+"&env="+(ApiConfig.CURRENT_ENVIRONMENT== 1?0:1)
		+"&kxcode="+LXApplication.getInstance().getContact2().getInvite_code()
				+"&sharePath="+fromType;
		Logger.d("shareGame","gameUrl="+gameUrl);
		return gameUrl;
	}

}
