/*
 * Receives calls from JavaScript running in a WebView and forwards each one to the game activity
 * on the UI thread. A single entry point takes a function name and a JSON argument string. The
 * body is posted to the UI thread, the string is parsed, and the name's prefix picks which
 * activity method to call, with arguments read from the JSON. The full function name is always
 * passed through unchanged as the first argument, so the activity receives any suffix the caller
 * appended. Names that match no prefix, and arguments that are not valid JSON, lead to no call.
 */
package basic.common.bridge;

import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanterel.hifun.ui.common.GameWebViewJsActivity;

import basic.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js桥 供js调用原生代码
 *
 */
public class JsBridge {
    /**
     * Log tag: the runtime class name, so a subclass would log under its own name.
     */
    private final String           tag = this.getClass().getName();

    private final WebView          webView;

    /**
     * Every bridged call ends in a method of this activity, and its runOnUiThread is what moves
     * the work off the JavaScript thread.
     */
    private final GameWebViewJsActivity activity;

    public JsBridge(@NonNull WebView webView, @NonNull GameWebViewJsActivity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * The annotation exposes this method to page scripts. WebView invokes such methods on its own
     * background thread, not the UI thread, which is why the body is posted with runOnUiThread and
     * the method returns before the activity method runs.
     */
    @JavascriptInterface
    public void native_launchFunc(String funcName, String jsonStr) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d(tag, "funcName=" + funcName + ";jsonStr=" + jsonStr);

                try {
                    // Parsing happens before dispatch, so malformed JSON, including an empty
                    // string, throws here and skips every branch, even those that read no fields;
                    // callers must send at least "{}".
                    JSONObject object = new JSONObject(jsonStr);
                    // Dispatch is by prefix in this order and the first match wins, so a new name
                    // that is a prefix of a later one would shadow it; for example
                    // "initializeAsync_3" still reaches this branch.
                    if (funcName.startsWith("initializeAsync")) {
                        activity.initializeAsync(funcName);
                    } else if (funcName.startsWith("setLoadingProgress")) {
                        // optDouble gives NaN for a missing key, and casting NaN to int yields 0;
                        // other values are truncated, so 45.7 becomes 45.
                        int progress = (int) object.optDouble("progress");
                        activity.setProgressAsync(funcName, progress);
                    } else if (funcName.startsWith("startGameAsync")) {
                        activity.startGameAsync(funcName);
                    } else if (funcName.startsWith("shareAsync")) {
                        String text = object.optString("text");
                        activity.shareAsync(funcName, text);
                    } else if (funcName.startsWith("getID")) {
                        activity.getIdAsync(funcName);
                    } else if (funcName.startsWith("getName")) {
                        activity.getNameAsync(funcName); // 平台上的用户名
                    } else if (funcName.startsWith("getPhoto")) {
                        activity.getPhotoAsync(funcName); //用户头像
                    } else if (funcName.startsWith("getInfoAsync")) {
                        activity.getInfoAsync(funcName); // 获取当前平台 用户基本信息
                    } else if (funcName.startsWith("getInterstitialAdAsync")) {
                        activity.getInterstitialAdAsync(funcName); // 获取插屏广告实例
                    } else if (funcName.startsWith("getRewardedVideoAsync")) {
                        activity.getRewardedVideoAsync(funcName); // 获取视频广告实例
                    } else if (funcName.startsWith("getBannerAdAsync")) {
                        Logger.d(tag, "banner广告初始化=" + funcName + ";jsonStr=" + jsonStr);
                        // optInt returns 0 for missing or non-numeric fields, so an absent
                        // position or size arrives as 0 rather than failing.
                        int left = object.optInt("left");
                        int top = object.optInt("top");
                        int width = object.optInt("width");
                        int height = object.optInt("height");
                        activity.getBannerAdAsync(funcName, left, top, width, height); // 获取banner广告实例
                    } else if (funcName.startsWith("loadAsync")) {
                        String id = object.optString("id");
                        String type = object.optString("type");
                        String brandType = object.optString("brandType");
                        activity.loadAdAsync(funcName, id, type, brandType); // 预加载广告
                    } else if (funcName.startsWith("showAsync")) {
                        String id = object.optString("id");
                        activity.showAdAsync(funcName, id); // 显示广告
                    } else if (funcName.startsWith("hideBannerAsync")) {
                        Logger.d(tag, "关闭banner广告=" + funcName + ";jsonStr=" + jsonStr);
                        String id = object.optString("id");
                        activity.hideBannerAsync(funcName, id); // 关闭banner广告
                    } else if (funcName.startsWith("getLeaderboardAsync")) {
                        Logger.d(tag, "获取小游戏的排行榜实例=" + funcName + ";jsonStr=" + jsonStr);
                        activity.getLeaderboardAsync(funcName); // 获取小游戏的排行榜实例
                    } else if (funcName.startsWith("getEntryCountAsync")) {
                        Logger.d(tag, "获取排行榜的总数量=" + funcName + ";jsonStr=" + jsonStr);
                        activity.getEntryCountAsync(funcName); // 获取排行榜的总数量
                    } else if (funcName.startsWith("setScoreAsync")) {
                        Logger.d(tag, "设置当前玩家排行榜分数=" + funcName + ";jsonStr=" + jsonStr);
                        int score = object.optInt("score");
                        String extra = object.optString("extra");
                        activity.setScoreAsync(funcName, score, extra); // 设置当前玩家排行榜分数
                    } else if (funcName.startsWith("getPlayerEntryAsync")) {
                        Logger.d(tag, "获取当前玩家的排名信息=" + funcName + ";jsonStr=" + jsonStr);
                        // Here ordering defaults to descending when isDescend is absent, whereas
                        // getEntriesAsync below defaults to false through the one-argument
                        // optBoolean.
                        boolean isDescend = object.optBoolean("isDescend", true);
                        activity.getPlayerEntryAsync(funcName, isDescend); // 获取当前玩家的排名信息
                    } else if (funcName.startsWith("getEntriesAsync")) {
                        Logger.d(tag, "检索一组排行榜上榜分数，并按排行榜上的得分名次排序=" + funcName + ";jsonStr=" + jsonStr);
                        // count and offset both become 0 when absent.
                        int count = object.optInt("count");
                        int offset = object.optInt("offset");
                        boolean isDescend = object.optBoolean("isDescend");
                        activity.getEntriesAsync(funcName, count, offset, isDescend); // 检索一组排行榜上榜分数，并按排行榜上的得分名次排序
                    } else if (funcName.startsWith("setDataAsync")) {
                        Logger.d(tag, "设置要保存到指定云存储的当前玩家 的数据=" + funcName + ";jsonStr=" + jsonStr);
                        // optString yields an empty string for a missing key, so a missing key or
                        // value is passed on as empty text.
                        String key = object.optString("key");
                        String value = object.optString("value");
                        activity.setDataAsync(funcName, key, value); // 设置要保存到指定云存储的当前玩家 的数据
                    } else if (funcName.startsWith("getDataAsync")) {
                        Logger.d(tag, "从指定的云存储中检索当前玩家的数据=" + funcName + ";jsonStr=" + jsonStr);
                        String key = object.optString("key");
                        activity.getDataAsync(funcName, key); // 从指定的云存储中检索当前玩家的数据
                    } else if (funcName.startsWith("paymentReady")) {
                        Logger.d(tag, "支付初始化=" + funcName + ";jsonStr=" + jsonStr);
                        activity.paymentReady(funcName);
                    } else if (funcName.startsWith("getCatalogAsync")) {
                        Logger.d(tag, "获取商品列表=" + funcName + ";jsonStr=" + jsonStr);
                        activity.getCatalogAsync(funcName);
                    } else if (funcName.startsWith("purchaseAsync")) {
                        Logger.d(tag, "购买商品=" + funcName + ";jsonStr=" + jsonStr);
                        // The JSON key is "productID" with capital letters; the price is forwarded
                        // as text, not parsed as a number.
                        String productId = object.optString("productID");
                        String price = object.optString("price");
                        String developerPayload = object.optString("developerPayload");
                        activity.purchaseAsync(funcName, productId, price, developerPayload);
                    } else if (funcName.startsWith("getPurchasesAsync")) {
                        Logger.d(tag, "获得所有未消耗的商品列表=" + funcName + ";jsonStr=" + jsonStr);
                        activity.getPurchasesAsync(funcName);
                    } else if (funcName.startsWith("consumePurchaseAsync")) {
                        Logger.d(tag, "消耗购买的商品=" + funcName + ";jsonStr=" + jsonStr);
                        String purchaseToken = object.optString("purchaseToken");
                        activity.consumePurchaseAsync(funcName, purchaseToken);
                    } else if (funcName.startsWith("apkDownLoad")) {
                        Logger.d(tag, "apk下载=" + funcName + ";jsonStr=" + jsonStr);
                        String downLoadUrl = object.optString("downLoadUrl");
                        activity.downloadApkAsync(funcName, downLoadUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
