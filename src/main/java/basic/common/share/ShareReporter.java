/*
 * Static helpers that announce shares through EventBus: one posts a plain success Intent, the
 * other clears UserModel's share fields, sends the share to ServiceApi and, on a successful
 * response, posts an Intent chosen by content type. Posted Intents reach EventBus subscribers for
 * Intent, not Android broadcast receivers.
 */
package basic.common.share;

import android.content.Context;
import android.content.Intent;

import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.model.manager.UserModel;

import basic.common.http.HttpCallback;
import basic.common.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 分享辅助类
 */
public class ShareReporter {

    /**
     * 通知分享成功
     *
     * @param context
     */
    public static void notifyShareSuccess(Context context) {
        Intent intent = new Intent("share_suc");
        EventBus.getDefault().post(intent);
    }

    /**
     * 上报分享
     *
     * @param contentType        分享内容类型
     * @param contentSkinType    内容皮肤类型
     * @param shareChannel       分享通道
     * @param contentId          内容ID
     * @param rankingShareSource 分享来源
     */
    public static void reportShare(final int contentType, int contentSkinType, int shareChannel, long contentId, int rankingShareSource) {
        // The five zero arguments mirror this method's parameters, and the reset runs before the
        // contentType check, so it happens even when nothing is sent.
        UserModel.setShare(0, 0, 0, 0L, 0);
        if (contentType == 0) {// 如果contentType为零，直接返回;
            return;
        }
        ServiceApi.share(contentType, contentSkinType, shareChannel, contentId, rankingShareSource, new HttpCallback() {

            @Override
            public void onSucceed(Object data, JSONObject responseRightJson) {
                try {
                    if (responseRightJson != null) {
                        // Only the 62 branch uses shareId, passing the response's msg field as an
                        // extra; 72 and 73 post bare actions, and other types post nothing.
                        String shareId = responseRightJson.optString("msg");
                        if (contentType == 72) {// 微信分享成功弹窗
                            Intent intent = new Intent(
                                    "com.lanterel.hifun.action.start.weixin_shared_success_window");
                            EventBus.getDefault().post(intent);
                        } else if (contentType == 73) {// QQ分享成功弹窗
                            Intent intent = new Intent(
                                    "com.lanterel.hifun.action.start.qq_shared_success_window");
                            EventBus.getDefault().post(intent);
                        } else if (contentType == 62) {//弹窗
                            try {
                                Intent intent = new Intent(
                                        "com.lanterel.hifun.action.withdraw_success_window");
                                intent.putExtra("shareId", shareId);
                                EventBus.getDefault().post(intent);
                            } catch (NumberFormatException e1) {
                                e1.printStackTrace();
                            }
                        }
                        Logger.d("share", "share report success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d("share", "share report failure");
                }
            }

            @Override
            public void onError(Object data, String errorMessage) {
                Logger.d("share", "share report failure");
            }
        });
    }
}
