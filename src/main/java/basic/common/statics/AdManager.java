package basic.common.statics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;

import basic.common.base.AdListCallback;
import basic.common.base.BaseView;
import basic.common.config.AppInfo;
import basic.common.network.request.EventManager;
import basic.common.log.Logger;
import basic.common.util.DeviceUtils;
import basic.common.util.NetworkUtil;
import basic.common.util.ToastUtil;
import basic.common.util.net.RetrofitHelper;
import basic.common.widget.application.LXApplication;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanterel.hifun.model.api.StatisticsService;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements BaseView so that getAdList can pass this instance to AdListCallback; the BaseView
 * methods at the end of the class have empty bodies.
 */
public class AdManager implements BaseView {

    /**
     * Ad id of the reward ad most recently chosen by showAd. It is static, so it is shared by
     * every named instance, and the SDK close, start and finish callbacks use it rather than their
     * own captured id to mark the shown entry and label events.
     */
    private static String currentRewardAdId = "";
    /**
     * Ad id of the interstitial most recently chosen by showAd; the Google interstitial close
     * callback uses it to reset that entry's status and label the close event.
     */
    private static String currentInterstitialAdId = "";
    /**
     * Game id passed to the latest showAd call. It is static and read by show and close callbacks
     * to label events and to pick the limit rule that updateConfigAfterShow increments.
     */
    private static int currentGameId = -1;
    public static String lastAdId = "";
    /**
     * DeviceUtils.getTime() when the current reward video started; finish and skip events record
     * the difference from this value as their duration.
     */
    private static long rewardShowTime;


    /**
     * Receives show results (SHOWN, CLOSED_COMPLETED, CLOSED_SKIPPED) from SDK callbacks. showAd
     * overwrites it on every call, so only the latest caller hears about later show and close
     * events, whichever instance triggers them.
     */
    private static AdCallback showListener;
    /**
     * Instances keyed by manager name; loadRewardVideo always goes through the "main" entry.
     */
    private static Map<String, AdManager> instances = new HashMap<>();
    /**
     * Added to SystemClock.elapsedRealtime() when an ad loads to form its expiry: 58 * 60 * 1000 =
     * 3,480,000 ms. The cache checks treat an entry as expired one second before that point.
     */
    private final long cacheTimeoutMillis = 58 * 60 * 1000; // 58min
    private final long cacheTimeoutSeconds = 58 * 60; // 58min
    /**
     * Multiplied by a rule's monitoring time in isAdLimitedForType to get the length of the
     * frequency window.
     */
    private final long hourInSeconds = 3600; //1h
    private String managerName;
    /**
     * Set by the SDK completion and reward callbacks and read on close to choose CLOSED_COMPLETED
     * over CLOSED_SKIPPED; the close callbacks reset it to false so the next video starts as not
     * completed.
     */
    private boolean rewardCompleted = false;
    /**
     * SDK ad objects keyed by ad id. loadAd2 creates each one once and reuses it for later loads,
     * and showAd looks up the same key to show it.
     */
    private Map<String, RewardedVideoAd> facebookRewardAds = new HashMap<>();
    private Map<String, InterstitialAd> facebookInterstitialAds = new HashMap<>();
    private Map<String, com.google.android.gms.ads.reward.RewardedVideoAd>  googleRewardAds = new HashMap<>();
    private Map<String, com.google.android.gms.ads.InterstitialAd>  googleInterstitialAds = new HashMap<>();
    /**
     * Pending reward load requests. Caller requests carry a callback and orientation 1 or 2;
     * refill requests added by SDK callbacks and enqueueLoads use orientation 3 and no callback.
     */
    private  Queue<AdLoadRequest> rewardRequestQueue = new LinkedList<>();
    private  Queue<AdLoadRequest> interstitialRequestQueue = new LinkedList<>();
    /**
     * Source codes compared with AdDetail.getSource(): 1 routes to the Google SDK, 2 to the
     * Facebook SDK. recordAdEvent's adSource argument uses the same numbers.
     */
    private int googleSource = 1;
    private int facebookSource = 2;
    /**
     * True while a reward load started by requestHandler has not yet reported back; with
     * rewardLastRequestTime it keeps the handler from starting a second load at the same time.
     */
    private boolean rewardRequesting = false;
    private long rewardLastRequestTime = 0;
    /**
     * Time of the last accepted reward showAd call, on the ToastUtil.getCurrentTime clock, used to
     * drop calls that come too close together.
     */
    private long lastRewardShowTime = 0;
    private boolean interstitialRequesting = false;
    private long interstitialLastRequestTime = 0;
    List<AdDetail> allAdDetails = new ArrayList<>();
    /**
     * Limit rules keyed by game id followed by ad type, for example "-12" for game -1 reward
     * video. Filled by saveAdConfig and updated in place by isAdLimitedForType and
     * updateConfigAfterShow.
     */
    private Map<String, AdTypeConfig> adTypeConfigs = new HashMap<String, AdTypeConfig>();
    /**
     * Per game-and-type flag, same key format as adTypeConfigs, saying whether the last ad list
     * for that game contained that type; isAdLimitedForType treats a missing or false flag as
     * limited.
     */
    private Map<String, Boolean> adTypeAvailable = new HashMap<String, Boolean>();
    /**
     * Ad entries for each format in server order. The order is the priority both for loading,
     * through the access index, and for choosing which cached ad to show.
     */
    private Vector<AdDetail> rewardAdList = new Vector<AdDetail>();
    private Vector<AdDetail> interstitialAdList = new Vector<AdDetail>();
    private Vector<AdDetail> bannerAdList = new Vector<AdDetail>();
    /**
     * Position of the last reward entry examined by getToLoadRewardAd; -1 means the next scan
     * starts at index 0. When it equals the last index, isRewardLoopEnd reports the loading round
     * as finished.
     */
    public int rewardAccessIndex = -1;
    public int interstitialAccessIndex = -1;
    private boolean syncRunning = true;
    Timer syncTimer = null;
    TimerTask syncTimerTask = null;
    /**
     * Application context used to build SDK ad objects when no Activity is available and to read
     * and write preferences.
     */
    private Context context;
    /**
     * Weak reference to the Activity passed at creation, if any, preferred over the application
     * context when creating SDK ad objects so the manager does not keep the Activity alive.
     */
    private WeakReference<Activity> activityRef;

    /**
     * An Activity is reduced to its Application for the stored context; any other kind of Context
     * (neither Activity nor Application) leaves context null. The Activity itself is kept only
     * through activityRef.
     */
    private AdManager(@NonNull Context context, String managerName) {
        this.managerName = managerName;
        if (context instanceof Activity) {
            this.context = ((Activity) context).getApplication();
        } else if (context instanceof Application) {
            this.context = context;
        }

        if(activityRef != null) {
            activityRef.clear();
        }

        this.activityRef = context instanceof Activity ? new WeakReference<Activity>((Activity) context) : null;
    }


    /**
     * Return the live vectors rather than copies, so callers and this class read and mutate the
     * same AdDetail objects.
     */
    public Vector<AdDetail> getRewardAdList() {
        return rewardAdList;
    }

    public Vector<AdDetail> getInterstitialAdList() {
        return interstitialAdList;
    }

    public Vector<AdDetail> getBannerAdList() {
        return bannerAdList;
    }

    public int getRewardAccessIndex() {
        return rewardAccessIndex;
    }

    public void setRewardAccessIndex(int index) {
        this.rewardAccessIndex = index;
    }

    public int getInterstitialAccessIndex() {
        return interstitialAccessIndex;
    }

    public void setInterstitialAccessIndex(int index) {
        this.interstitialAccessIndex = index;
    }

    // one instance per manager name, created on first use
    public static AdManager getInstance(@NonNull Context context, String managerName) {
        // The context is used only when the instance for this name is first created; later calls
        // with another context get the existing instance unchanged, including its Activity
        // reference and handler thread.
        if (instances.get(managerName) == null) {
            synchronized (AdManager.class) {
                if (instances.get(managerName) == null) {
                    Log.d("facebook", "AdManager getInstance instance == null myname:" + managerName);
                    instances.put(managerName, new AdManager(context, managerName));
                }
            }
        }

        return instances.get(managerName);
    }

    /**
     * Drops all SDK ad objects, pending load requests and limit rules, then empties the ad lists
     * and resets both access indices; adTypeAvailable flags are left as they are.
     */
    public void clearAll() {
        facebookRewardAds.clear();
        facebookInterstitialAds.clear();
        googleRewardAds.clear();
        googleInterstitialAds.clear();
        rewardRequestQueue.clear();
        interstitialRequestQueue.clear();
        adTypeConfigs.clear();
        initAdCache();
    }


    public void resetAccessIndex() {
        this.setRewardAccessIndex(-1);
        setInterstitialAccessIndex(-1);
    }

    /**
     * Empties all three ad lists and rewinds both access indices to -1 so the next load round
     * starts at the first entry.
     */
    public void initAdCache() {
        Log.d("facebook", "initAdCache");

        getRewardAdList().clear();
        getInterstitialAdList().clear();
        getBannerAdList().clear();
        resetAccessIndex();
    }


    // orientation: 1 landscape, 2 portrait; ad details with orientation 0 serve both; 3 marks an internal refill request
    public synchronized void loadAsync(final int gameid, final String type, final boolean isLandscape, final AdCallback callback) {
        // Checks run in a fixed order: the type-2 limit first, then an empty list triggers a
        // fetch, then an existing cache answers at once, and only otherwise is a load queued. The
        // callback fires synchronously in the first three cases and later from the handler in the
        // last.
        if (type.equals("rewardVideo")) {
            if (isAdLimitedForType(gameid, 2)) {
                if (callback != null) {
                    callback.onResult(AdConstants.LIMITED, "AdLimitedError");
                }
                return;
            }

            // With no entries the ad list is fetched in the background and FAILURE is reported
            // immediately; a later call can succeed once the fetched list has been sorted in,
            // which sortAdList does only for game id -1.
            if (getRewardAdList().size() == 0) {
                getAdList(gameid, null);
                if (callback != null) {
                    callback.onResult(AdConstants.FAILURE, "AdLoadError");
                }
                Log.d("facebook", "facebook rewardVideo loadAsync getRewardADConfigNum() == 0");
                return;
            }
            // A loaded, unexpired entry matching the orientation (or orientation 0) is enough to
            // report SUCCESS without starting any load.
            if (hasRewardCache(isLandscape ? 1 : 2)) {
                if (callback != null) {
                    callback.onResult(AdConstants.SUCCESS, "hasRewardCacheData");
                }

                Log.d("facebook", "facebook rewardVideo loadAsync 200 hasRewardCacheData");
                return;
            }

            // If the previous loading round ended on the last entry, rewinding to -1 lets
            // getToLoadRewardAd start the next scan at index 0.
            if (isRewardLoopEnd()) {
                setRewardAccessIndex(-1);
            }

            // The request is queued before the message is sent because the handler takes its work
            // from the queue, not from the message; the message only wakes the handler on its
            // Looper thread.
            Message msg = Message.obtain();
            msg.what = 1;
            AdLoadRequest adRequest = new AdLoadRequest(isLandscape ? 1 : 2);
            adRequest.setCallback(callback);
            rewardRequestQueue.add(adRequest);

            requestHandler.sendMessage(msg);
        } else if (type.equals("interstitial")) {
            // Interstitial branch: same sequence as the reward branch, but checks limit type 1,
            // uses the interstitial list and queue, and wakes the handler with what 2.
            if (isAdLimitedForType(gameid, 1)) {
                if (callback != null) {
                    callback.onResult(AdConstants.LIMITED, "AdLimitedError");
                }
                return;
            }

            if (getInterstitialAdList().size() == 0) {
                getAdList(gameid, null);
                if (callback != null) {
                    callback.onResult(AdConstants.FAILURE, "AdLoadError");
                }
                Log.d("facebook", "facebook rewardVideo loadAsync getRewardADConfigNum() == 0");
                return;
            }
            if (hasInterstitialCache(isLandscape ? 1 : 2)) {
                if (callback != null) {
                    callback.onResult(AdConstants.SUCCESS, "hasRewardCacheData");
                }
                Log.d("facebook", "facebook rewardVideo loadAsync 200 hasRewardCacheData");
                return;
            }

            if (isInterstitialLoopEnd()) {
                setInterstitialAccessIndex(-1);
            }

            Message msg = Message.obtain();
            msg.what = 2;
            AdLoadRequest adRequest = new AdLoadRequest(isLandscape ? 1 : 2);
            adRequest.setCallback(callback);
            interstitialRequestQueue.add(adRequest);
            requestHandler.sendMessage(msg);
        }
    }

    /**
     * Starts a background refill round for each format: the reward access index is rewound and an
     * orientation-3 request queued, the interstitial side only when its list has entries. Then it
     * restarts the event sync timer. Refill requests carry no callback, so nothing is reported to
     * callers.
     */
    public void enqueueLoads() {
        Message msg = Message.obtain();
        msg.what = 1;

        setRewardAccessIndex(-1);

        AdLoadRequest adRequest = new AdLoadRequest(3);

        rewardRequestQueue.add(adRequest);

        requestHandler.sendMessage(msg);

        if (getInterstitialAdList().size() != 0) {
            Message msg2 = Message.obtain();
            msg2.what = 2;
            setInterstitialAccessIndex(-1);
            AdLoadRequest adRequest2 = new AdLoadRequest(3);
            interstitialRequestQueue.add(adRequest2);
            requestHandler.sendMessage(msg2);
        }

        // Each call cancels the previous timer first, so repeated calls keep a single sync
        // schedule.
        startSyncTimer();
    }

    // what 1: reward video request queue, what 2: interstitial request queue
    private Handler requestHandler = new Handler() {
        // Created in a field initializer, so the handler binds to the Looper of the thread that
        // constructs the instance; all queue draining and SDK load calls happen on that thread.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    synchronized (this) {
                        Log.d("facebook", "mRequesHandler begin rewardRequestQueue.size()" + rewardRequestQueue.size());

                        // Stops the round when the scan reached the last entry or at least three
                        // reward ads are cached. The access index is rewound, and if requests
                        // remain the handler re-posts itself so they start a new round from index
                        // 0.
                        if (isRewardLoopEnd() || hasEnoughRewardCache()) {

                            // restart request loop
                            displayRewardAdCache();

                            // A caller's request removed here is answered from the current cache.
                            AdLoadRequest droppedRequest = rewardRequestQueue.poll();
                            if (droppedRequest != null && droppedRequest.getOrientation() != 3 && droppedRequest.getCallback() != null) {
                                boolean cached = hasRewardCache(droppedRequest.getOrientation());
                                droppedRequest.getCallback().onResult(cached ? AdConstants.SUCCESS : AdConstants.FAILURE, cached ? "hasRewardCacheData" : "AdLoadError");
                            }

                            // Clearing the flag and stamping the time here lets the next message
                            // pass the in-flight guard immediately.
                            rewardRequesting = false;
                            rewardLastRequestTime = ToastUtil.getCurrentTime();

                            setRewardAccessIndex(-1);

                            Log.d("facebook", "mRequesHandler LooppingEnd end rewardRequestQueue.size()" + rewardRequestQueue.size());

                            if (!rewardRequestQueue.isEmpty()) {
                                Log.d("facebook", "mRequesHandler LooppingEnd rewardRequestQueue.size() != 0");
                                Message msg2 = Message.obtain();
                                msg2.what = 1;
                                requestHandler.sendMessage(msg2);
                            }
                            return;
                        }

                        // An empty queue means nothing to load; the flag is cleared so the next
                        // queued request is not held back by the guard.
                        if (rewardRequestQueue.isEmpty()) {

                            rewardRequesting = false;
                            rewardLastRequestTime = ToastUtil.getCurrentTime();
                            Log.d("facebook", "mRequesHandler isEmpty end rewardRequestQueue.size()" + rewardRequestQueue.size());

                            return;
                        }

                        // While a load is in flight, a message that arrives within 10 units of
                        // rewardLastRequestTime (last set when a load finished or a round stopped)
                        // returns without polling, leaving the request queued for a later message
                        // such as the SDK callback's refill message. After 10 units the guard is
                        // passed over so a load that never reported back cannot block the queue.
                        if (rewardRequesting) {
                            if (ToastUtil.getCurrentTime() - rewardLastRequestTime <= 10) {
                                Log.d("facebook", "mRequesHandler request is requestting, is refused");
                                Log.d("facebook", "mRequesHandler rewardRequestStatus end rewardRequestQueue.size()" + rewardRequestQueue.size());
                                return;
                            } else {
                                Log.d("facebook", "mRequesHandler rewardLastRequesResultTime > 10");
                            }
                        }

                        // The request is removed only after the guard, so a refused message never
                        // loses a request.
                        final AdLoadRequest adRequest = rewardRequestQueue.poll();

                        rewardRequesting = true;

                        Log.d("facebook", "mRequesHandler normal end rewardRequestQueue.size()" + rewardRequestQueue.size());
                        final int orientation = adRequest.getOrientation();

                        // Orientation-3 refill requests never report to a caller, so their
                        // callback is dropped here.
                        final AdCallback savedCallback = orientation != 3 ? adRequest.getCallback() : null;

                        // Called by loadAd2 and the SDK callbacks once the chosen ad has a result;
                        // it clears the in-flight flag and forwards the result to the original
                        // caller. It sends no message itself; the SDK callbacks queue the next
                        // refill.
                        AdLoadListener adListener = new AdLoadListener() {
                            @Override
                            public void onLoadResult(int code, int loadingOrientation, String msg) {
                                rewardRequesting = false;
                                rewardLastRequestTime = ToastUtil.getCurrentTime();

                                Log.d("facebook google", "mRequesHandler onfinish rewardVideo load code:" + code + "msg:" + msg);

                                if (loadingOrientation != 3 && savedCallback != null)
                                    savedCallback.onResult(code, msg);
                            }
                        };

                        // Picks the next entry needing a load from the access index onward and
                        // advances the index as it scans; for a refill request it can return a
                        // sentinel with listfull set.
                        AdDetail adDetail = getToLoadRewardAd(adRequest.getOrientation());

                        // The sentinel means a refill scan found nothing to load, so the round
                        // stops quietly; no callback exists for refills. Remaining requests are
                        // re-dispatched.
                        if (adDetail != null && adDetail.getListfull() == 1) {
                            rewardRequesting = false;
                            rewardLastRequestTime = ToastUtil.getCurrentTime();

                            if (!rewardRequestQueue.isEmpty()) {
                                Message msg2 = Message.obtain();
                                msg2.what = 1;
                                requestHandler.sendMessage(msg2);
                            }

                            Log.d("facebook google", "mRequesHandler getListfull() == 1");
                            return;
                        }

                        if (adDetail == null) { // all channel tried and no cache

                            // A caller's request gets FAILURE here because neither scan found an
                            // entry for its orientation.
                            if (orientation != 3 && savedCallback != null)
                                savedCallback.onResult(AdConstants.FAILURE, "AdLoadError");

                            rewardRequesting = false;
                            rewardLastRequestTime = ToastUtil.getCurrentTime();

                            if (!rewardRequestQueue.isEmpty()) {
                                Message msg2 = Message.obtain();
                                msg2.what = 1;
                                requestHandler.sendMessage(msg2);
                            }

                            Log.d("facebook google", "mRequesHandler notify no cache  100 AdLoadError");
                            return;// 获取不到可用广告
                        }

                        int source = adDetail.getSource();
                        String adid = adDetail.getAd();
                        int detailorientation = adDetail.getOrientation();

                        // The entry's own orientation decides the cache-full check in loadAd2,
                        // while the request orientation travels through to the listener so refill
                        // results stay unreported.
                        loadAd2("rewardVideo", source, adid, detailorientation, orientation, adListener);
                        break;
                    }

                case 2:
                    synchronized (this) {
                        // Interstitial twin of the reward case, driven by
                        // interstitialRequestQueue, interstitialRequesting and the interstitial
                        // access index, with the same stop rules: end of list or three cached ads.
                        if (isInterstitialLoopEnd() || hasEnoughInterstitialCache()) {

                            displayInterstitialAdCache();
                            AdLoadRequest droppedRequest = interstitialRequestQueue.poll();
                            if (droppedRequest != null && droppedRequest.getOrientation() != 3 && droppedRequest.getCallback() != null) {
                                boolean cached = hasInterstitialCache(droppedRequest.getOrientation());
                                droppedRequest.getCallback().onResult(cached ? AdConstants.SUCCESS : AdConstants.FAILURE, cached ? "hasInterstitialCacheData" : "AdLoadError");
                            }
                            interstitialRequesting = false;
                            interstitialLastRequestTime = ToastUtil.getCurrentTime();

                            setInterstitialAccessIndex(-1);

                            Log.d("facebook", "mRequesHandler LooppingEnd end rewardRequestQueue.size()" + interstitialRequestQueue.size());

                            if (!interstitialRequestQueue.isEmpty()) {
                                Log.d("facebook", "mRequesHandler LooppingEnd rewardRequestQueue.size() != 0");
                                Message msg2 = Message.obtain();
                                msg2.what = 2;
                                requestHandler.sendMessage(msg2);
                            }
                            return;
                        }

                        if (interstitialRequestQueue.isEmpty()) {

                            interstitialRequesting = false;
                            interstitialLastRequestTime = ToastUtil.getCurrentTime();
                            Log.d("facebook", "mRequesHandler isEmpty end rewardRequestQueue.size()" + interstitialRequestQueue.size());

                            return;
                        }

                        // Same 10-unit in-flight guard as the reward case, measured from
                        // interstitialLastRequestTime.
                        if (interstitialRequesting) {
                            if (ToastUtil.getCurrentTime() - interstitialLastRequestTime <= 10) {
                                Log.d("facebook", "mRequesHandler request is requestting, is refused");
                                Log.d("facebook", "mRequesHandler interstitialRequestStatus end rewardRequestQueue.size()" + interstitialRequestQueue.size());
                                return;
                            } else {
                                Log.d("facebook", "mRequesHandler interstitialLastRequesResultTime > 10");
                            }
                        }

                        final AdLoadRequest adRequest = interstitialRequestQueue.poll();

                        interstitialRequesting = true;

                        Log.d("facebook", "mRequesHandler normal end interstitialRequestQueue.size()" + interstitialRequestQueue.size());
                        final int orientation = adRequest.getOrientation();
                        final AdCallback savedCallback = orientation != 3 ? adRequest.getCallback() : null;

                        AdLoadListener adListener = new AdLoadListener() {
                            @Override
                            public void onLoadResult(int code, int loadingOrientation, String msg) {
                                interstitialRequesting = false;
                                interstitialLastRequestTime = ToastUtil.getCurrentTime();

                                Log.d("facebook google", "mRequesHandler onfinish interstitialVideo load code:" + code + "msg:" + msg);

                                if (loadingOrientation != 3 && savedCallback != null)
                                    savedCallback.onResult(code, msg);
                            }
                        };

                        // Scans the interstitial list from the access index; returns a listfull
                        // sentinel for an empty refill scan and null when a caller's orientation
                        // has nothing to load.
                        AdDetail adDetail = getToLoadInterstitialAd(adRequest.getOrientation());

                        // Sentinel from a refill scan: stop quietly and re-dispatch any queued
                        // requests.
                        if (adDetail != null && adDetail.getListfull() == 1) {
                            interstitialRequesting = false;
                            interstitialLastRequestTime = ToastUtil.getCurrentTime();
                            if (!interstitialRequestQueue.isEmpty()) {
                                Message msg2 = Message.obtain();
                                msg2.what = 2;
                                requestHandler.sendMessage(msg2);
                            }

                            Log.d("facebook google", "mRequesHandler 2 getListfull() == 1");
                            return;
                        }

                        if (adDetail == null) { // all channel tried and no cache

                            if (orientation != 3 && savedCallback != null)
                                savedCallback.onResult(AdConstants.FAILURE, "AdLoadError");

                            interstitialRequesting = false;
                            interstitialLastRequestTime = ToastUtil.getCurrentTime();

                            if (!interstitialRequestQueue.isEmpty()) {
                                Message msg2 = Message.obtain();
                                msg2.what = 2;
                                requestHandler.sendMessage(msg2);
                            }

                            Log.d("facebook google", "mRequesHandler 2  notify no cache  100 AdLoadError");
                            return;// 获取不到可用广告
                        }

                        int source = adDetail.getSource();
                        String adid = adDetail.getAd();
                        int detailorientation = adDetail.getOrientation();

                        // Starts the SDK load; the result arrives later through the listener
                        // registered in loadAd2.
                        loadAd2("interstitial", source, adid, detailorientation, orientation, adListener);
                        break;
                    }
            }

            // Reached only when a case falls through to break after starting a load; early returns
            // skip it.
            super.handleMessage(msg);
        }

    };

    /**
     * Starts one SDK load for the given format and source and registers listeners that update the
     * entry's status, report to adListener, record events and queue an orientation-3 refill. A
     * source matching neither googleSource nor facebookSource does nothing and calls no listener,
     * so the in-flight flag stays set until the handler's time guard lets a later message through.
     */
    public void loadAd2(String type, int source, final String adid, int adOrientation, final int requestOrientation, final AdLoadListener adListener) {
        Log.d("facebook google", "loadAd type:" + type);
        if (type.equals("rewardVideo")) {

            // When every entry matching the orientation is already cached, SUCCESS is reported
            // without loading and no refill is queued, so the round pauses until another message
            // arrives.
            if (isRewardCacheFull(adOrientation)) { // loop request but detect enough cached data
                if (adListener != null) {
                    adListener.onLoadResult(AdConstants.SUCCESS, requestOrientation, "RewardadCache full");
                }
                return;
            }

            // Google reward path: one RewardedVideoAd per ad id is created lazily, its listener
            // replaced on every load so callbacks reach the current adListener, then loadAd is
            // called with the ad id.
            if (source == googleSource) {
                Log.d("facebook google", "loadAd google rewardVideo adId:" + adid);
                try {
                    if (googleRewardAds.get(adid) == null) {
                        // The Activity is preferred while it is still alive; after it is collected
                        // the application context is used.
                        Activity activity = activityRef != null ? activityRef.get() : null;
                        googleRewardAds.put(adid, MobileAds.getRewardedVideoAdInstance(activity != null ? activity : context));
                    }

                    googleRewardAds.get(adid).setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                            Log.d("facebook google", "loadAd google rewardVideo onRewardedVideoAdLoaded adId:" + adid);
                            Log.d("facebook google", "loadAd google rewardVideo onRewardedVideoAdLoaded");

                            // Expiry is stored as elapsedRealtime plus 3,480,000 ms, and status
                            // becomes SUCCESS so the entry counts as cached.
                            updateRewardAdStatus(adid, SystemClock.elapsedRealtime() + cacheTimeoutMillis, AdConstants.SUCCESS);

                            if (adListener != null) {
                                adListener.onLoadResult(AdConstants.SUCCESS, requestOrientation, "AdLoaded");

                            }


                            // A fill event for game -1 carries no game id; recordAdEvent adds game
                            // ids only to impression, click, skip and finish events.
                            recordAdEvent(-1, adid, 2, 1, "ad_fill", 0, "");
                            // Each load result queues a refill request, so the handler keeps
                            // scanning the list until the round ends; this is what turns one
                            // caller request into a full preload round.
                            Message msg2 = Message.obtain();
                            msg2.what = 1;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            rewardRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);

                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                            // record show start time
                            rewardShowTime = DeviceUtils.getTime();

                            // The impression is attributed to the ad chosen by showAd, not to the
                            // id this listener was built for.
                            recordAdEvent(currentGameId, currentRewardAdId, 2, 1, "ad_imp", 0, "");
                            if (showListener != null) {
                                showListener.onResult(AdConstants.SHOWN, "VideoShow");
                            }
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            Log.d("facebook google", "loadAd google rewardVideo onRewardedVideoAdClosed");
                            Log.d("facebook google", "loadAd google rewardVideo onRewardedVideoAdClosed adId:" + adid);

                            // Status 0 with no expiry marks the shown entry as empty, making it
                            // eligible for loading again; the show is then counted against the
                            // reward rule of the current game.
                            updateRewardAdStatus(currentRewardAdId, 0, 0);
                            updateConfigAfterShow(currentGameId, 2);

                            // Completion is known only if onRewarded or onRewardedVideoCompleted
                            // fired before close; otherwise the close is reported as skipped and a
                            // skip event records how long the video ran.
                            if (rewardCompleted) {
                                if (showListener != null) {
                                    Log.d("facebook google", "loadAd google rewardVideo onRewardedVideoAdClosed RewardedVideoCompleted");
                                    showListener.onResult(AdConstants.CLOSED_COMPLETED, "FullRewardedVideoClosed");
                                } else {
                                    Log.d("facebook google", "loadAd google rewardVideo RewardedVideoCompleted QQRewardShowListener null");
                                }

                            } else {
                                if (showListener != null) {
                                    Log.d("facebook google", "loadAd google rewardVideo onRewardedVideoAdClosed not RewardedVideoCompleted");
                                    showListener.onResult(AdConstants.CLOSED_SKIPPED, "FullRewardedVideoClosed");
                                } else {
                                    Log.d("facebook google", "loadAd google rewardVideo not RewardedVideoCompleted QQRewardShowListener null");
                                }

                                recordAdEvent(currentGameId, currentRewardAdId, 2, 1, "ad_video_skip", (DeviceUtils.getTime() - rewardShowTime), "");

                            }
                            rewardCompleted = false;

                            // If the round had reached the last entry, rewinding lets the refill
                            // below scan from the first entry again.
                            if (isRewardLoopEnd()) {
                                setRewardAccessIndex(-1);
                            }


                            // After a close the cache has one fewer ad, so a refill round starts
                            // at once.
                            Message msg2 = Message.obtain();
                            msg2.what = 1;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            rewardRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorcode) {
                            Log.d("facebook google", "loadAd google rewardVideo onRewardedVideoAdFailedToLoad errorcode:" + errorcode);

                            Log.d("facebook google", "google onRewardedVideoAdFailedToLoad adid:" + adid);

                            // A failed entry has no expiry; getToLoadRewardAd will pick it again,
                            // at once for Google entries and after 30 units for others.
                            updateRewardAdStatus(adid, 0, AdConstants.FAILURE);

                            if (adListener != null) {
                                adListener.onLoadResult(AdConstants.FAILURE, requestOrientation, "RewardedVideoAdFailed");

                            }

                            // The error code is appended to the error text, which recordAdEvent
                            // stores only for fill-failed events.
                            recordAdEvent(currentGameId, adid, 2, 1, "ad_fill_failed", 0, "AdFailedToLoad" + errorcode);

                            Message msg2 = Message.obtain();
                            msg2.what = 1;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            rewardRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);
                        }

                        @Override
                        public void onRewarded(RewardItem rewardedItem) {
                            Log.d("facebook google", "google onRewarded");
                            // Either onRewarded or onRewardedVideoCompleted is enough to treat the
                            // video as completed at close.
                            rewardCompleted = true;
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            Log.d("facebook google", "google onRewardedVideoCompleted");
                            rewardCompleted = true;
                            recordAdEvent(currentGameId, currentRewardAdId, 2, 1, "ad_video_finish", DeviceUtils.getTime() - rewardShowTime, "");
                        }
                    });

                    // The ad-request event generates a fresh lifecycle id for this ad, which the
                    // later fill, impression and close events reuse.
                    googleRewardAds.get(adid).loadAd(adid, new AdRequest.Builder().build());
                    recordAdEvent(-1, adid, 2, 1, "ad_req", 0, "");
                } catch (Exception e) {
                    Log.d("facebook google", "reward source_google Exception:" + e.getMessage());
                    if (adListener != null) {
                        adListener.onLoadResult(AdConstants.FAILURE, requestOrientation, "RewardedVideoAdFailed");
                    }
                }

            } else if (source == facebookSource) {
                Log.d("facebook google", "loadAd facebook rewardVideo adId:" + adid);

                try {
                    // Facebook reward path: one RewardedVideoAd per ad id, built with the ad id,
                    // with a new listener attached before each load.
                    if (facebookRewardAds.get(adid) == null) {
                        Activity activity = activityRef != null ? activityRef.get() : null;
                        facebookRewardAds.put(adid, new RewardedVideoAd(activity != null ? activity : context, adid));
                    }
                    com.facebook.ads.RewardedVideoAdListener rewardedVideoAdListener = new com.facebook.ads.RewardedVideoAdListener() {
                        @Override
                        public void onError(Ad ad, AdError error) {
                            // Rewarded video ad failed to load
                            Log.d("facebook google", "facebook onError: " + error.getErrorMessage());

                            // Facebook callbacks identify the entry by the ad's placement id,
                            // which is the ad id the object was built with.
                            updateRewardAdStatus(ad.getPlacementId(), 0, AdConstants.FAILURE);

                            if (adListener != null) {
                                adListener.onLoadResult(AdConstants.FAILURE, requestOrientation, error.getErrorMessage());

                            }


                            recordAdEvent(currentGameId, ad.getPlacementId(), 2, 2, "ad_fill_failed", 0, error.getErrorMessage());

                            Message msg2 = Message.obtain();
                            msg2.what = 1;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            rewardRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.d("facebook google", "facebook_rewardedVideoAd onAdLoaded:" + ad.getPlacementId());

                            // Same expiry rule as the Google path: elapsedRealtime plus 3,480,000
                            // ms.
                            updateRewardAdStatus(ad.getPlacementId(), SystemClock.elapsedRealtime() + cacheTimeoutMillis, AdConstants.SUCCESS);

                            if (adListener != null) {
                                adListener.onLoadResult(AdConstants.SUCCESS, requestOrientation, "AdLoaded");

                            }

                            recordAdEvent(-1, ad.getPlacementId(), 2, 2, "ad_fill", 0, "");

                            Message msg2 = Message.obtain();
                            msg2.what = 1;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            rewardRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Rewarded video ad clicked
                            recordAdEvent(currentGameId, ad.getPlacementId(), 2, 2, "ad_click", 0, "");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Rewarded Video ad impression - the event will fire when the
                            // video starts playing
                            Log.d("facebook google", "facebook reward onLoggingImpression");
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            // Rewarded Video View Complete - the video has been played to the end.
                            rewardCompleted = true;
                            Log.d("facebook google", "facebook onRewardedVideoCompleted");
                            // Duration is measured from rewardShowTime, which showAd sets right
                            // after the Facebook show call.
                            recordAdEvent(currentGameId, currentRewardAdId, 2, 2, "ad_video_finish", DeviceUtils.getTime() - rewardShowTime, "");
                        }

                        @Override
                        public void onRewardedVideoClosed() {
                            Log.d("facebook google", "facebook onRewardedVideoClosed");
                            // The Rewarded Video ad was closed - this can occur during the video
                            // by closing the app, or closing the end card.
                            updateRewardAdStatus(currentRewardAdId, 0, 0);
                            updateConfigAfterShow(currentGameId, 2);

                            if (rewardCompleted) {
                                if (showListener != null) {
                                    showListener.onResult(AdConstants.CLOSED_COMPLETED, "FullRewardedVideoClosed");
                                }

                            } else {
                                if (showListener != null) {
                                    showListener.onResult(AdConstants.CLOSED_SKIPPED, "FullRewardedVideoClosed");
                                }
                                recordAdEvent(currentGameId, currentRewardAdId, 2, 2, "ad_video_skip", (DeviceUtils.getTime() - rewardShowTime), "");
                            }
                            rewardCompleted = false;

                            if (isRewardLoopEnd()) {
                                setRewardAccessIndex(-1);
                            }

                            // auto-load the next ad
                            Message msg2 = Message.obtain();
                            msg2.what = 1;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            rewardRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);
                        }
                    };

                    // The listener must be attached before loadAd so the load result reaches it.
                    facebookRewardAds.get(adid).setAdListener(rewardedVideoAdListener);

                    facebookRewardAds.get(adid).loadAd();
                    recordAdEvent(-1, adid, 2, 2, "ad_req", 0, "");
                } catch (Exception e) {
                    Log.d("facebook google", "reward source_facebook Exception:" + e.getMessage());
                    if (adListener != null) {
                        adListener.onLoadResult(AdConstants.FAILURE, requestOrientation, "RewardedVideoAdFailed");
                    }
                }
            }
        } else if (type.equals("interstitial")) {
            if (isInterstitialCacheFull(adOrientation)) { // loop request but detect enough cached data
                if (adListener != null) {
                    adListener.onLoadResult(AdConstants.SUCCESS, requestOrientation, "InterstitialadCache full");

                }
                return;
            }

            // Facebook interstitial path: one InterstitialAd per ad id, loaded with video caching
            // so a video creative is ready before it is shown.
            if (source == facebookSource) {
                Log.d("facebook google", "loadAd facebook interstitial adId:" + adid);

                try {
                    if (facebookInterstitialAds.get(adid) == null) {
                        Activity activity = activityRef != null ? activityRef.get() : null;
                        facebookInterstitialAds.put(adid, new InterstitialAd(activity != null ? activity : context, adid));
                    }

                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.d("facebook google", "facebook_interstitialAd:" + ad.getPlacementId() + "ErrorMessage:" + adError.getErrorMessage());

                            // Marks the entry failed with no expiry, reports FAILURE, records the
                            // SDK error text and queues a refill.
                            updateInterstitialAdStatus(ad.getPlacementId(), 0, AdConstants.FAILURE);

                            if (adListener != null) {
                                adListener.onLoadResult(AdConstants.FAILURE, requestOrientation, "FailedToLoad");
                            }

                            recordAdEvent(-1, ad.getPlacementId(), 1, 2, "ad_fill_failed", 0, adError.getErrorMessage());

                            Message msg2 = Message.obtain();
                            msg2.what = 2;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            interstitialRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.d("facebook google", "facebook_interstitialAd onAdLoaded");

                            // Same 3,480,000 ms expiry as the reward ads.
                            updateInterstitialAdStatus(ad.getPlacementId(), SystemClock.elapsedRealtime() + cacheTimeoutMillis, AdConstants.SUCCESS);

                            if (adListener != null) {
                                adListener.onLoadResult(AdConstants.SUCCESS, requestOrientation, "AdLoaded");

                            }

                            recordAdEvent(-1, ad.getPlacementId(), 1, 2, "ad_fill", 0, "");

                            Message msg2 = Message.obtain();
                            msg2.what = 2;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            interstitialRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            recordAdEvent(currentGameId, ad.getPlacementId(), 1, 2, "ad_click", 0, "");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Log.d("facebook", "facebook interstitial onLoggingImpression");
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            if (showListener != null) {
                                showListener.onResult(AdConstants.SHOWN, "VideoShow");
                            }
                            // Interstitial displayed callback
                            recordAdEvent(currentGameId, ad.getPlacementId(), 1, 2, "ad_imp", 0, "");
                            Log.d("facebook", "facebook interstitial onInterstitialDisplayed");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.d("facebook", "facebook interstitial onInterstitialDismissed");
                            // Interstitial dismissed callback
                            updateInterstitialAdStatus(ad.getPlacementId(), 0, 0);
                            // Resets the dismissed entry to empty, counts the show against the
                            // type-1 rule of the current game, then reports CLOSED_COMPLETED;
                            // interstitials have no skipped outcome.
                            updateConfigAfterShow(currentGameId, 1);

                            if (showListener != null) {
                                showListener.onResult(AdConstants.CLOSED_COMPLETED, "VideoClosed");
                            }
                            // Duration runs from interstitialShowTime, set by showAd for Facebook
                            // interstitials.
                            recordAdEvent(currentGameId, ad.getPlacementId(), 1, 2, "ad_video_skip", (DeviceUtils.getTime() - interstitialShowTime), "");

                            if (isInterstitialLoopEnd()) {
                                setInterstitialAccessIndex(-1);
                            }

                            Message msg2 = Message.obtain();
                            msg2.what = 2;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            interstitialRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);
                        }
                    };

                    facebookInterstitialAds.get(adid).setAdListener(interstitialAdListener);

                    facebookInterstitialAds.get(adid).loadAd(EnumSet.of(CacheFlag.VIDEO));
                    recordAdEvent(-1, adid, 1, 2, "ad_req", 0, "");
                } catch (Exception e) {
                    Log.d("facebook google", "Interstitial source_facebook Exception:" + e.getMessage());
                    if (adListener != null) {
                        adListener.onLoadResult(AdConstants.FAILURE, requestOrientation, "FailedToLoad");
                    }
                }
            } else if (source == googleSource) {
                Log.d("facebook google", "loadAd google interstitial adId:" + adid);

                try {
                    // The Google interstitial object needs its ad unit id set once at creation;
                    // later loads reuse it.
                    if (googleInterstitialAds.get(adid) == null) {
                        Activity activity = activityRef != null ? activityRef.get() : null;
                        com.google.android.gms.ads.InterstitialAd googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(activity != null ? activity : context);
                        googleInterstitialAd.setAdUnitId(adid);
                        googleInterstitialAds.put(adid, googleInterstitialAd);
                    }
                    // The listener is replaced on each load so its callbacks report to the
                    // adListener of the current request.
                    googleInterstitialAds.get(adid).setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Log.d("facebook google", "google_interstitialAd onAdClosed");
                            // The close resets the entry chosen by showAd, tracked in
                            // currentInterstitialAdId.
                            updateInterstitialAdStatus(currentInterstitialAdId, 0, 0);
                            updateConfigAfterShow(currentGameId, 1);

                            if (showListener != null) {
                                showListener.onResult(AdConstants.CLOSED_COMPLETED, "VideoClosed");
                            }

                            recordAdEvent(currentGameId, currentInterstitialAdId, 1, 1, "ad_video_skip", (DeviceUtils.getTime() - interstitialShowTime), "");


                            if (isInterstitialLoopEnd()) {
                                setInterstitialAccessIndex(-1);
                            }

                            Message msg2 = Message.obtain();
                            msg2.what = 2;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            interstitialRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorcode) {
                            Log.d("facebook google", "google_interstitialAd onAdFailedToLoad errorcode:" + errorcode);

                            updateInterstitialAdStatus(adid, 0, AdConstants.FAILURE);

                            if (adListener != null) {
                                adListener.onLoadResult(AdConstants.FAILURE, requestOrientation, "FailedToLoad");

                            }

                            recordAdEvent(currentGameId, adid, 1, 1, "ad_fill_failed", 0, "AdLoadError" + errorcode);

                            Message msg2 = Message.obtain();
                            msg2.what = 2;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            interstitialRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            Log.d("facebook", "google interstitial onAdOpened");
                            // For Google interstitials the show start time, impression event and
                            // SHOWN result all come from onAdOpened.
                            interstitialShowTime = DeviceUtils.getTime();
                            recordAdEvent(currentGameId, adid, 1, 1, "ad_imp", 0, "");

                            if (showListener != null) {
                                showListener.onResult(AdConstants.SHOWN, "VideoShow");
                            }
                        }

                        @Override
                        public void onAdLoaded() {

                            updateInterstitialAdStatus(adid, SystemClock.elapsedRealtime() + cacheTimeoutMillis, AdConstants.SUCCESS);

                            Log.d("facebook google", "google_interstitialAd onAdLoaded");


                            if (adListener != null) {
                                adListener.onLoadResult(AdConstants.SUCCESS, requestOrientation, "AdLoaded");
                            }


                            recordAdEvent(-1, adid, 1, 1, "ad_fill", 0, "");

                            Message msg2 = Message.obtain();
                            msg2.what = 2;
                            AdLoadRequest adRequest2 = new AdLoadRequest(3);
                            interstitialRequestQueue.add(adRequest2);
                            requestHandler.sendMessage(msg2);
                        }

                    });

                    com.google.android.gms.ads.InterstitialAd googleInterstitialAd = googleInterstitialAds.get(adid);
                    // A google interstitial that is already loading is not requested again. Its
                    // entry is marked FAILURE instead, and the pending load reports through the
                    // listener set above.
                    if (googleInterstitialAd != null && !googleInterstitialAd.isLoading()) {
                        googleInterstitialAd.loadAd(new AdRequest.Builder().build());
                        recordAdEvent(-1, adid, 1, 1, "ad_req", 0, "");
                    } else {
                        Log.d("facebook google", "google_interstitialAd isLoading");
                        updateInterstitialAdStatus(adid, 0, AdConstants.FAILURE);
                    }


                } catch (Exception e) {
                    Log.d("facebook google", "Interstitial source_google Exception:" + e.getMessage());
                    if (adListener != null) {
                        adListener.onLoadResult(AdConstants.FAILURE, requestOrientation, "FailedToLoad");
                    }
                }
            }
        }
    }

    /**
     * Start time of the current interstitial, shared by all instances; close events subtract it to
     * get their duration.
     */
    private static long interstitialShowTime;

    /**
     * Shows one cached ad of the given type for the orientation, choosing the first loaded,
     * unexpired entry. SDK callbacks registered in loadAd2 report later results through
     * showListener. When the chosen SDK object is missing or not loaded, the entry is marked
     * failed and FAILURE is reported. The activity argument is not used.
     */
    public void showAd(final Context activity, final int gameId, final String type, final boolean isLandscape, final AdCallback callback) {
        int orientation = isLandscape ? 1 : 2;
        Logger.error("facebook", "showAsync type：" + type);

        // The listener is replaced before any check, so even a call dropped by the debounce below
        // redirects later show and close events to this callback.
        AdManager.showListener = callback;

        currentGameId = gameId;

        try {
            if (type.equals("rewardVideo")) {
                // Reward calls fewer than 3 units apart on the ToastUtil clock are dropped without
                // a callback. Example: an accepted call at 100 blocks a call at 102, but a call at
                // 103 proceeds. The stamp is taken before the show attempt, so a failed attempt
                // also starts the 3-unit wait.
                long currentTime = ToastUtil.getCurrentTime();
                if (currentTime - lastRewardShowTime < 3) {
                    return;
                }
                lastRewardShowTime = ToastUtil.getCurrentTime();

                // The list order decides which cached ad wins when several are loaded for the
                // orientation.
                final AdDetail adDetail = getToShowRewardAd(orientation);

                if (adDetail == null) {
                    Log.d("facebook google", "getToShowRewardAd adDetail == null");
                    if (callback != null) {
                        callback.onResult(AdConstants.FAILURE, "show fail");
                    }
                    return;
                }

                // Stored before showing so the close and finish callbacks can find the entry that
                // was shown.
                currentRewardAdId = adDetail.getAd();

                if (adDetail.getSource() == googleSource) {
                    Log.d("facebook google", "showAsync source_google go show");
                    final com.google.android.gms.ads.reward.RewardedVideoAd googleRewardedVideoAd = googleRewardAds.get(adDetail.getAd());
                    Log.d("facebook google", "showAsync google_rewardedVideoAd go show");
                    // The Google show path records no impression here; onRewardedVideoStarted does
                    // that when playback begins.
                    if (googleRewardedVideoAd != null && googleRewardedVideoAd.isLoaded()) {
                        Log.d("facebook google", "showAsync google_rewardedVideoAd adid:" + adDetail.getAd());
                        Log.d("facebook google", "showAsync google_rewardedVideoAd real show");
                        googleRewardedVideoAd.show();
                    } else { // not loaded, don't show
                        // Marking the entry failed makes it a load candidate again and stops it
                        // being picked for the next show.
                        updateRewardAdStatus(adDetail.getAd(),
                                0, AdConstants.FAILURE);
                        if (callback != null) {
                            callback.onResult(AdConstants.FAILURE, "show fail");
                        }
                        Log.d("facebook google", "showAsync google_rewardedVideoAd show is not AdInvalidated");
                    }
                } else if (adDetail.getSource() == facebookSource) {
                    Log.d("facebook google", "showAsync facebook_rewardedVideoAd go show");
                    final RewardedVideoAd facebookRewardedVideoAd = facebookRewardAds.get(adDetail.getAd());
                    // Check if ad is already expired or invalidated, and do not show ad if that is the case
                    if (facebookRewardedVideoAd != null && facebookRewardedVideoAd.isAdLoaded() && !facebookRewardedVideoAd.isAdInvalidated()) {
                        Log.d("facebook google", "showAsync facebook_rewardedVideoAd show");
                        // The Facebook listener has no start callback, so the start time,
                        // impression event and SHOWN result are recorded right after show().
                        facebookRewardedVideoAd.show();
                        // record show start time
                        rewardShowTime = DeviceUtils.getTime();

                        recordAdEvent(gameId, currentRewardAdId, 2, 2, "ad_imp", 0, "");
                        if (showListener != null) {
                            showListener.onResult(AdConstants.SHOWN, "VideoShow");
                        }
                    } else {
                        updateRewardAdStatus(adDetail.getAd(),
                                0, AdConstants.FAILURE);
                        if (callback != null) {
                            callback.onResult(AdConstants.FAILURE, "show fail");
                        }
                        Log.d("facebook google", "showAsync facebook_rewardedVideoAd show is not AdInvalidated");
                    }
                }
            } else if (type.equals("interstitial")) {
                final AdDetail adDetail = getToShowInterstitialAd(orientation);

                // A missing interstitial returns without calling the callback, unlike the reward
                // branch.
                if (adDetail == null) {
                    Log.d("facebook google", "getToShowInterstitialAd adDetail == null");
                    return;
                }

                currentInterstitialAdId = adDetail.getAd();

                if (adDetail.getSource() == facebookSource) {
                    Log.d("facebook google", "showAsync facebook_interstitialAd go show");
                    final InterstitialAd facebookInterstitialAd = facebookInterstitialAds.get(adDetail.getAd());
                    if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded() && !facebookInterstitialAd.isAdInvalidated()) {
                        Log.d("facebook google", "showAsync facebook_interstitialAd real show");
                        // Only the start time is set here; the impression and SHOWN result come
                        // from onInterstitialDisplayed.
                        facebookInterstitialAd.show();
                        // record show start time
                        interstitialShowTime = DeviceUtils.getTime();
                    } else {
                        updateInterstitialAdStatus(adDetail.getAd(),
                                0, AdConstants.FAILURE);
                        if (callback != null) {
                            callback.onResult(AdConstants.FAILURE, "show fail");
                        }
                        Log.d("facebook google", "showAsync facebook_interstitialAd is not loaded");
                    }
                } else if (adDetail.getSource() == googleSource) {
                    Log.d("facebook google", "showAsync google_interstitialAd go show");
                    final com.google.android.gms.ads.InterstitialAd googleInterstitialAd = googleInterstitialAds.get(adDetail.getAd());
                    // isLoaded comes from the Google SDK; expiry has already been checked by
                    // getToShowInterstitialAd.
                    if (googleInterstitialAd != null && googleInterstitialAd.isLoaded()) {

                        Log.d("facebook google", "showAsync google_interstitialAd real show");
                        googleInterstitialAd.show();
                    } else {
                        updateInterstitialAdStatus(adDetail.getAd(),
                                0, AdConstants.FAILURE);
                        if (callback != null) {
                            callback.onResult(AdConstants.FAILURE, "show fail");
                        }
                        Log.d("facebook google", "showAsync google_interstitialAd is not loaded");
                    }
                }
            }
        } catch (Exception e) {
            Log.d("facebook google", "Interstitial show Exception:" + e.getMessage());
        }
    }


    /**
     * Returns the lifecycle id stored on the first reward entry whose ad id matches, or an empty
     * string when the id is null, empty or not in the list.
     */
    public String getRewardAdLifecycleId(String adId) {
        Log.d("facebook", "getAdLifecycleId");
        if (adId == null || adId.equals("")) {
            return "";
        }
        for (int index = 0; index < getRewardAdList().size(); index++) {
            if (getRewardAdList().get(index).getAd().equals(adId)) {
                Log.d("facebook", "getRewardAdLifecycleId adId:" + adId);
                return getRewardAdList().get(index).getAdLifecycleId();
            }
        }

        return "";
    }

    /**
     * Stores the lifecycle id on the first matching reward entry; an unknown ad id changes
     * nothing, so events after the request for that id will carry an empty lifecycle id.
     */
    public void updateRewardAdLifecycleId(String adId, String adLifecycleId) {
        if (adId == null || adId.equals("")) {
            return;
        }
        for (int index = 0; index < getRewardAdList().size(); index++) {
            if (getRewardAdList().get(index).getAd().equals(adId)) {
                getRewardAdList().get(index).setAdLifecycleId(adLifecycleId);
                Log.d("facebook", "updateAdLifecycleId adId:" + adId + "adLifecycleId:" + adLifecycleId);
                break;
            }
        }
        Log.d("facebook", "updateAdLifecycleId end");
    }

    /**
     * Interstitial counterpart of getRewardAdLifecycleId: first matching entry's id, or an empty
     * string.
     */
    public synchronized String getInterstitialAdLifecycleId(String adId) {
        Log.d("facebook", "updateInterstitialAdLifecycleId begin interstitialADList.size():" + getInterstitialAdList().size());

        if (adId == null || adId.equals("")) {
            return "";
        }

        for (int i = 0; i < getInterstitialAdList().size(); i++) {
            if (getInterstitialAdList().get(i).getAd().equals(adId)) {
                Log.d("facebook", "getInterstitialAdLifecycleId");
                return getInterstitialAdList().get(i).getAdLifecycleId();
            }
        }

        Log.d("facebook", "updateInterstitialAdLifecycleId end");
        return "";
    }


    /**
     * Sets the lifecycle id on the first interstitial entry with this ad id and stops at that
     * entry.
     */
    public synchronized void updateInterstitialAdLifecycleId(String adId, String adLifecycleId) {
        Log.d("facebook", "updateInterstitialAdLifecycleId begin interstitialADList.size():" + getInterstitialAdList().size());

        if (adId == null || adId.equals("")) {
            return;
        }

        for (int index = 0; index < getInterstitialAdList().size(); index++) {
            if (getInterstitialAdList().get(index).getAd().equals(adId)) {
                getInterstitialAdList().get(index).setAdLifecycleId(adLifecycleId);
                Log.d("facebook", "updateInterstitialAdLifecycleId changed ");
                break;
            }
        }

        Log.d("facebook", "updateInterstitialAdLifecycleId end");
    }


    /**
     * Banner counterpart of the lifecycle lookup: first matching banner entry's id, or an empty
     * string.
     */
    public synchronized String getBannerAdLifecycleId(String adId) {
        Log.d("facebook", "updateBannerAdLifecycleId begin BannerADList.size():" + getBannerAdList().size());

        if (adId == null || adId.equals("")) {
            return "";
        }

        for (int i = 0; i < getBannerAdList().size(); i++) {
            if (getBannerAdList().get(i).getAd().equals(adId)) {
                Log.d("facebook", "getBannerAdLifecycleId adId:" + adId);
                return getBannerAdList().get(i).getAdLifecycleId();
            }
        }

        return "";
    }


    /**
     * Unlike the other lifecycle setters there is no null or empty check, so a null adId is
     * compared against each banner id and matches none.
     */
    public synchronized void updateBannerAdLifecycleId(String adId, String adLifecycleId) {
        Log.d("facebook", "updateBannerAdLifecycleId begin BannerADList.size():" + getBannerAdList().size());
        for (int index = 0; index < getBannerAdList().size(); index++) {
            if (getBannerAdList().get(index).getAd().equals(adId)) {
                Log.d("facebook", "updateBannerAdLifecycleId");
                getBannerAdList().get(index).setAdLifecycleId(adLifecycleId);
                break;
            }
        }
        Log.d("facebook", "updateBannerAdLifecycleId end");
    }


    /**
     * Sets loaded status, request time and expiry on the first reward entry with this ad id.
     * Despite its name, timeoutSeconds receives an elapsedRealtime-based millisecond deadline from
     * the load callbacks, or 0 to mean no cached ad. The request time feeds the 30-unit retry wait
     * in getToLoadRewardAd.
     */
    public synchronized void updateRewardAdStatus(String adKey, long timeoutSeconds, int status) {
        Log.d("facebook", "updateRewardADStatus begin rewardADList.size():" + getRewardAdList().size());

        if (adKey == null || adKey.equals("")) {
            return;
        }
        for (int i = 0; i < getRewardAdList().size(); i++) {
            Log.d("facebook", "RewardADCashe index: " + i + " Source:" + getRewardAdList().get(i).getSource() + " Type:" + getRewardAdList().get(i).getType());

            Log.d("facebook", "RewardADCashe index: " + i + " Loaded:" + getRewardAdList().get(i).getLoaded());

            // Only the first match is updated, so duplicate ad ids in the list would leave later
            // copies untouched.
            if (getRewardAdList().get(i).getAd().equals(adKey)) {
                getRewardAdList().get(i).setLoaded(status);
                getRewardAdList().get(i).setRequestTime(ToastUtil.getCurrentTime());
                getRewardAdList().get(i).setTimeout(timeoutSeconds);
                Log.d("facebook", "updateRewardADStatus adId:" + adKey);
                Log.d("facebook", "RewardADCashe changed index: " + i + " status to Loaded:" + getRewardAdList().get(i).getLoaded());
                break;
            }
        }
        Log.d("facebook", "updateRewardADStatus end");
    }

    /**
     * Interstitial counterpart of updateRewardAdStatus: status, request time and expiry of the
     * first matching entry.
     */
    public synchronized void updateInterstitialAdStatus(String adKey, long timeoutSeconds, int status) {
        Log.d("facebook", "updateInterstitialADStatus begin interstitialADList.size():" + getInterstitialAdList().size());

        if (adKey == null || adKey.equals("")) {
            return;
        }
        for (int i = 0; i < getInterstitialAdList().size(); i++) {
            Log.d("facebook", "Interstitial Source:" + getInterstitialAdList().get(i).getSource() + " Type:" + getInterstitialAdList().get(i).getType());
            Log.d("facebook", "Interstitial index:" + i + " getLoaded:" + getInterstitialAdList().get(i).getLoaded());
            if (getInterstitialAdList().get(i).getAd().equals(adKey)) {
                getInterstitialAdList().get(i).setLoaded(status);
                getInterstitialAdList().get(i).setRequestTime(ToastUtil.getCurrentTime());
                getInterstitialAdList().get(i).setTimeout(timeoutSeconds);
                Log.d("facebook", "Interstitial changed index:" + i + " getLoaded:" + getInterstitialAdList().get(i).getLoaded());
                break;
            }
        }
        Log.d("facebook", "updateInterstitialADStatus end");
    }


    /**
     * Logs every reward entry's source, type, id, status and orientation; it changes no state.
     */
    public synchronized void displayRewardAdCache() {
        Log.d("facebook google", "displayRewardADCashe rewardADList.size():" + getRewardAdList().size());
        for (int i = 0; i < getRewardAdList().size(); i++) {
            Log.d("facebook", "RewardADCashe getSource:" + getRewardAdList().get(i).getSource() + " getType:" + getRewardAdList().get(i).getType());
            Log.d("facebook", "RewardADCashe adid:" + getRewardAdList().get(i).getAd());
            Log.d("facebook", "RewardADCashe index:" + i + " getLoaded:" + getRewardAdList().get(i).getLoaded() + " getOrientation:" + getRewardAdList().get(i).getOrientation());
        }
    }

    public synchronized void displayInterstitialAdCache() {
        Log.d("facebook google", "displayInterstitialADCashe interstitialADList.size():" + getInterstitialAdList().size());


        for (int i = 0; i < getInterstitialAdList().size(); i++) {
            Log.d("facebook", "Interstitial getSource:" + getInterstitialAdList().get(i).getSource() + " getType:" + getInterstitialAdList().get(i).getType());
            Log.d("facebook", "Interstitial index:" + i + " getLoaded:" + getInterstitialAdList().get(i).getLoaded() + " getOrientation:" + getInterstitialAdList().get(i).getOrientation());
        }
    }


    /**
     * True only when the list has entries and every entry matching the orientation, or marked 0,
     * is loaded and not about to expire. If no entry matches at all the loop finds nothing to
     * reject and the result is true. Entries added by sortAdList all have orientation 0, so they
     * all count.
     */
    public synchronized boolean isRewardCacheFull(int orientation) {
        if (getRewardAdList().size() == 0) {
            Log.d("facebook", "getRewardADCasheStatus rewardADConfigNum == 0");
            return false;
        }
        Log.d("facebook", "getRewardADCasheStatus rewardADList.size():" + getRewardAdList().size());
        for (int i = 0; i < getRewardAdList().size(); i++) {

            if (getRewardAdList().get(i).getOrientation() == orientation || getRewardAdList().get(i).getOrientation() == 0) {
                if (getRewardAdList().get(i).getLoaded() != AdConstants.SUCCESS) {
                    return false;
                } else {
                    // Expiry check used by all cache methods: an entry whose deadline is within
                    // 1000 ms is demoted to FAILURE with no expiry. Example: loaded at
                    // elapsedRealtime 1,000,000 gives deadline 4,480,000, and it expires once
                    // elapsedRealtime reaches 4,479,000.
                    if (SystemClock.elapsedRealtime() >= getRewardAdList().get(i).getTimeout() - 1000) {
                        getRewardAdList().get(i).setLoaded(AdConstants.FAILURE);
                        getRewardAdList().get(i).setTimeout(0);
                        return false;
                    }
                }
            }
        }

        Log.d("facebook", "getRewardADCasheStatus cache full");
        return true;
    }

    /**
     * Interstitial counterpart of isRewardCacheFull, with the same orientation and one-second
     * expiry rules.
     */
    public synchronized boolean isInterstitialCacheFull(int orientation) {
        if (getInterstitialAdList().size() == 0) {
            return false;
        }
        Log.d("facebook google", "getInterstitialADCasheStatus interstitialADList.size():" + getInterstitialAdList().size());

        for (int i = 0; i < getInterstitialAdList().size(); i++) {

            if (getInterstitialAdList().get(i).getOrientation() == orientation || getInterstitialAdList().get(i).getOrientation() == 0) {
                if (getInterstitialAdList().get(i).getLoaded() != AdConstants.SUCCESS) {
                    return false;
                } else {
                    if (SystemClock.elapsedRealtime() >= getInterstitialAdList().get(i).getTimeout() - 1000) {
                        getInterstitialAdList().get(i).setLoaded(AdConstants.FAILURE);
                        getInterstitialAdList().get(i).setTimeout(0);
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Counts reward entries that are loaded and not expiring, across every orientation, demoting
     * expired ones as it goes. Example: four entries with three loaded, one of them within a
     * second of its deadline, give a count of 2 and return false.
     */
    public synchronized boolean hasEnoughRewardCache() {
        Log.d("facebook", "hasEnoughRewardCache");
        if (getRewardAdList().size() == 0) {
            return false;
        }

        int loaded_cache_num = 0;
        for (int i = 0; i < getRewardAdList().size(); i++) {
            if (getRewardAdList().get(i).getLoaded() == AdConstants.SUCCESS) {
                if (SystemClock.elapsedRealtime() >= getRewardAdList().get(i).getTimeout() - 1000) {
                    getRewardAdList().get(i).setLoaded(AdConstants.FAILURE);
                    getRewardAdList().get(i).setTimeout(0);
                    continue;
                }
                loaded_cache_num++;
            }
        }

        // Three cached ads end a loading round in requestHandler.
        if (loaded_cache_num >= 3) {
            Log.d("facebook", "hasEnoughRewardCache true");
            return true;
        } else {
            Log.d("facebook", "hasEnoughRewardCache false");
            return false;
        }
    }

    /**
     * True as soon as one loaded, unexpired entry matches the orientation or is marked 0; expired
     * matches are demoted and skipped.
     */
    public synchronized boolean hasRewardCache(int orientation) {
        if (getRewardAdList().size() == 0) {
            return false;
        }

        for (int i = 0; i < getRewardAdList().size(); i++) {
            if (getRewardAdList().get(i).getLoaded() == AdConstants.SUCCESS) {
                if (getRewardAdList().get(i).getOrientation() == orientation || getRewardAdList().get(i).getOrientation() == 0) {
                    if (SystemClock.elapsedRealtime() >= getRewardAdList().get(i).getTimeout() - 1000) {
                        getRewardAdList().get(i).setLoaded(AdConstants.FAILURE);
                        getRewardAdList().get(i).setTimeout(0);
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Interstitial counterpart of hasEnoughRewardCache, with the same threshold of three.
     */
    public synchronized boolean hasEnoughInterstitialCache() {
        Log.d("facebook", "hasEnoughInterstitialCashe");
        if (getInterstitialAdList().size() == 0) {
            return false;
        }

        int loaded_cache_num = 0;
        for (int i = 0; i < getInterstitialAdList().size(); i++) {
            if (getInterstitialAdList().get(i).getLoaded() == AdConstants.SUCCESS) {
                if (SystemClock.elapsedRealtime() >= getInterstitialAdList().get(i).getTimeout() - 1000) {
                    getInterstitialAdList().get(i).setLoaded(AdConstants.FAILURE);
                    getInterstitialAdList().get(i).setTimeout(0);
                    continue;
                }
                loaded_cache_num++;
            }
        }

        if (loaded_cache_num >= 3) {
            Log.d("facebook", "hasEnoughInterstitialCashe true");
            return true;
        } else {
            Log.d("facebook", "hasEnoughInterstitialCashe false");
            return false;
        }
    }

    /**
     * Interstitial counterpart of hasRewardCache.
     */
    public synchronized boolean hasInterstitialCache(int orientation) {
        if (getInterstitialAdList().size() == 0) {
            return false;
        }

        for (int i = 0; i < getInterstitialAdList().size(); i++) {
            if (getInterstitialAdList().get(i).getLoaded() == AdConstants.SUCCESS) {
                if (getInterstitialAdList().get(i).getOrientation() == orientation || getInterstitialAdList().get(i).getOrientation() == 0) {
                    if (SystemClock.elapsedRealtime() >= getInterstitialAdList().get(i).getTimeout() - 1000) {
                        getInterstitialAdList().get(i).setLoaded(AdConstants.FAILURE);
                        getInterstitialAdList().get(i).setTimeout(0);
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses the next reward entry to load. The first scan runs from one past the access index to
     * the end, updating the index at every step; caller requests fall back to a second scan from
     * index 0. Empty or failed entries qualify when the orientation matches; expired loaded
     * entries are demoted and returned for reload.
     */
    public synchronized AdDetail getToLoadRewardAd(int orientation) {

        if (getRewardAdList().size() == 0) {
            return null;
        }
        int size = getRewardAdList().size();
        // The start wraps to 0 only from the last index. Example: with 4 entries, index -1 starts
        // at 0, index 1 scans 2 and 3, and index 3 wraps to 0 and scans all four.
        for (int i = (getRewardAccessIndex() + 1) % size; i < size; i++) {
            setRewardAccessIndex(i);
            Log.d("facebook", "getToLoadRewardAd rewardAccessIndex:" + getRewardAccessIndex());
            AdDetail adDetail = getRewardAdList().get(i);
            if (adDetail.getLoaded() == AdConstants.FAILURE || adDetail.getLoaded() == 0) {//0 means no cache
                if (orientation == 3 || adDetail.getOrientation() == orientation || adDetail.getOrientation() == 0) {
                    if (adDetail.getSource() == googleSource) { // google fetch every time
                        if (!isAdLimitedForAd(adDetail.getAd())) {
                            return adDetail;
                        }
                    } else {
                        // Non-Google entries are retried only after more than 30 units on the
                        // ToastUtil clock since their last status change, recorded by
                        // updateRewardAdStatus.
                        if ((ToastUtil.getCurrentTime() - adDetail.getRequestTime()) > 30) {
                            Log.d("facebook", "getToLoadRewardAd loop1 inner toload index:" + i);
                            if (!isAdLimitedForAd(adDetail.getAd())) {
                                return adDetail;
                            }
                        }
                    }
                }
            } else if (adDetail.getLoaded() == AdConstants.SUCCESS) {
                // A loaded entry past its deadline is demoted and returned directly, so it is
                // reloaded without waiting out the retry interval.
                if (SystemClock.elapsedRealtime() >= adDetail.getTimeout() - 1000) {
                    getRewardAdList().get(i).setLoaded(AdConstants.FAILURE);
                    getRewardAdList().get(i).setTimeout(0);
                    if (!isAdLimitedForAd(getRewardAdList().get(i).getAd())) {
                        return getRewardAdList().get(i);
                    }
                }
            }
        }

        // Caller requests rescan from 0 so entries before the access index are not missed; the
        // index ends at whatever position this scan stops on.
        if (orientation != 3) {
            for (int i = 0; i < size; i++) {
                setRewardAccessIndex(i);
                Log.d("facebook", "getToLoadRewardAd loop2 rewardAccessIndex:" + getRewardAccessIndex());
                AdDetail adDetail = getRewardAdList().get(i);
                if (adDetail.getLoaded() == AdConstants.FAILURE || adDetail.getLoaded() == 0) {
                    if (adDetail.getOrientation() == orientation || adDetail.getOrientation() == 0) {
                        if (adDetail.getSource() == googleSource) { // google fetch every time
                            if (!isAdLimitedForAd(adDetail.getAd())) {
                                return adDetail;
                            }
                        } else {
                            if ((ToastUtil.getCurrentTime() - adDetail.getRequestTime()) > 30) {
                                Log.d("facebook", "getToLoadRewardAd loop1 inner toload index:" + i);
                                if (!isAdLimitedForAd(adDetail.getAd())) {
                                    return adDetail;
                                }
                            }
                        }
                    }
                } else if (adDetail.getLoaded() == AdConstants.SUCCESS) {
                    if (SystemClock.elapsedRealtime() >= adDetail.getTimeout() - 1000) {
                        getRewardAdList().get(i).setLoaded(AdConstants.FAILURE);
                        getRewardAdList().get(i).setTimeout(0);
                        if (!isAdLimitedForAd(getRewardAdList().get(i).getAd())) {
                            return getRewardAdList().get(i);
                        }
                    }
                }
            }
        } else {
            // Refill scans skip the second pass and return this sentinel, which requestHandler
            // treats as a quiet end of the round.
            AdDetail adDetail = new AdDetail();
            adDetail.setListfull(1);// this cached all ad races but no available data
            return adDetail;
        }

        // Reached only by a caller request when neither scan found a candidate; requestHandler
        // answers it with FAILURE.
        return null;
    }

    /**
     * True when any loaded reward entry is within one second of its deadline; unlike the other
     * checks it changes no status.
     */
    public boolean hasTimeoutRewardVideoCache() { //no  source or type check here
        Log.d("facebook", "hasTimeoutRewardVideoCache");
        if (getRewardAdList().size() == 0) {
            return false;
        }
        for (int i = 0; i < getRewardAdList().size(); i++) {
            if (getRewardAdList().get(i).getLoaded() == AdConstants.SUCCESS)
                if (SystemClock.elapsedRealtime() >= getRewardAdList().get(i).getTimeout() - 1000) {
                    Log.d("facebook", "hasTimeoutRewardVideoCache true");
                    return true;
                }
        }

        return false;
    }

    public boolean isAdLimited(int gameId, int type) {
        if (isAdLimitedForType(gameId, 2)) {
            return true;
        }
        return false;
    }

    /**
     * Interstitial counterpart of getToLoadRewardAd, with the same wrap-around scan, 30-unit retry
     * wait for non-Google entries and listfull sentinel for refill scans.
     */
    public synchronized AdDetail getToLoadInterstitialAd(int orientation) {

        if (getInterstitialAdList().size() == 0) {
            return null;
        }
        int size = getInterstitialAdList().size();
        for (int i = (getInterstitialAccessIndex() + 1) % size; i < size; i++) {
            setInterstitialAccessIndex(i);
            Log.d("facebook", "interstitialAccessIndex:" + getInterstitialAccessIndex());
            AdDetail adDetail = getInterstitialAdList().get(i);
            if (adDetail.getLoaded() == AdConstants.FAILURE || adDetail.getLoaded() == 0) {//0 means no cache
                if (orientation == 3 || adDetail.getOrientation() == orientation || adDetail.getOrientation() == 0) {
                    if (adDetail.getSource() == googleSource) { // google fetch every time
                        if (!isAdLimitedForAd(adDetail.getAd())) {
                            return adDetail;
                        }
                    } else {
                        if ((ToastUtil.getCurrentTime() - adDetail.getRequestTime()) > 30) {
                            Log.d("facebook", "getToLoadRewardAd loop1 inner toload index:" + i);
                            if (!isAdLimitedForAd(adDetail.getAd())) {
                                return adDetail;
                            }
                        }
                    }
                }
            } else if (adDetail.getLoaded() == AdConstants.SUCCESS) {
                if (SystemClock.elapsedRealtime() >= adDetail.getTimeout() - 1000) {
                    getInterstitialAdList().get(i).setLoaded(AdConstants.FAILURE);
                    getInterstitialAdList().get(i).setTimeout(0);
                    if (!isAdLimitedForAd(getInterstitialAdList().get(i).getAd())) {
                        return getInterstitialAdList().get(i);
                    }
                }
            }
        }

        if (orientation != 3) {
            for (int i = 0; i < size; i++) {
                setInterstitialAccessIndex(i);
                Log.d("facebook", "getToLoadInterstitialAd loop2 InterstitialAccessIndex:" + getInterstitialAccessIndex());
                AdDetail adDetail = getInterstitialAdList().get(i);
                if (adDetail.getLoaded() == AdConstants.FAILURE || adDetail.getLoaded() == 0) {
                    if (adDetail.getOrientation() == orientation || adDetail.getOrientation() == 0) {
                        if (adDetail.getSource() == googleSource) { // google fetch every time
                            if (!isAdLimitedForAd(adDetail.getAd())) {
                                return adDetail;
                            }
                        } else {
                            if ((ToastUtil.getCurrentTime() - adDetail.getRequestTime()) > 30) {
                                Log.d("facebook", "getToLoadRewardAd loop1 inner toload index:" + i);
                                if (!isAdLimitedForAd(adDetail.getAd())) {
                                    return adDetail;
                                }
                            }
                        }
                    }
                } else if (adDetail.getLoaded() == AdConstants.SUCCESS) {
                    if (SystemClock.elapsedRealtime() >= adDetail.getTimeout() - 1000) {
                        getInterstitialAdList().get(i).setLoaded(AdConstants.FAILURE);
                        getInterstitialAdList().get(i).setTimeout(0);
                        if (!isAdLimitedForAd(getInterstitialAdList().get(i).getAd())) {
                            return getInterstitialAdList().get(i);
                        }
                    }
                }
            }

        } else {
            AdDetail adDetail = new AdDetail();
            adDetail.setListfull(1);// this cached all ad races but no available data
            return adDetail;
        }

        return null;
    }

    /**
     * True when the list is empty or the last scan stopped on the last entry. Example: with 3
     * entries an access index of 2 ends the round.
     */
    public boolean isRewardLoopEnd() {
        int size = getRewardAdList().size();
        if (size == 0) {
            return true;
        }

        if (getRewardAccessIndex() == size - 1) {
            Log.d("facebook", "rewardRequestIsLooppingEnd true");
            return true;
        } else {
            Log.d("facebook", "rewardRequestIsLooppingEnd false");
            return false;
        }
    }

    /**
     * Interstitial counterpart of isRewardLoopEnd, read from the interstitial access index.
     */
    public boolean isInterstitialLoopEnd() {
        int size = getInterstitialAdList().size();
        if (size == 0) {
            return true;
        }

        if (getInterstitialAccessIndex() == size - 1) {
            Log.d("facebook", "isInterstitialRequesLooppingEnd true");
            return true;
        } else {
            Log.d("facebook", "isInterstitialRequesLooppingEnd false");
            return false;
        }
    }


    /**
     * Returns the first reward entry in list order that is loaded, matches the orientation or is
     * marked 0, and is not about to expire; expired ones are demoted on the way. It ignores the
     * access index.
     */
    public synchronized AdDetail getToShowRewardAd(int orientation) {
        Log.d("facebook", "getToShowRewardAd begin");

        if (getRewardAdList().size() == 0) {
            return null;
        }

        for (int i = 0; i < getRewardAdList().size(); i++) {
            Log.d("facebook", "find index:" + i + " getSource:" + getRewardAdList().get(i).getSource());
            Log.d("facebook", "find index:" + i + " getType:" + getRewardAdList().get(i).getType());
            Log.d("facebook", "find index:" + i + " getLoaded:" + getRewardAdList().get(i).getLoaded());
            Log.d("facebook", "find index:" + i + " getOrientation:" + getRewardAdList().get(i).getOrientation());
            if (getRewardAdList().get(i).getLoaded() == AdConstants.SUCCESS) {
                if (getRewardAdList().get(i).getOrientation() == orientation || getRewardAdList().get(i).getOrientation() == 0) {
                    AdDetail adDetail = getRewardAdList().get(i);

                    if (SystemClock.elapsedRealtime() >= adDetail.getTimeout() - 1000) {
                        getRewardAdList().get(i).setLoaded(AdConstants.FAILURE);
                        getRewardAdList().get(i).setTimeout(0);
                        continue;
                    }

                    Log.d("facebook", "finded index:" + i + " getSource:" + adDetail.getSource());
                    Log.d("facebook", "finded index:" + i + " getType:" + adDetail.getType());
                    Log.d("facebook", "finded index:" + i + " getLoaded:" + adDetail.getLoaded());
                    Log.d("facebook", "finded index:" + i + " getOrientation:" + adDetail.getOrientation());
                    Log.d("facebook", "finded index:" + i + " adid:" + adDetail.getAd());
                    Log.d("facebook", "getToShowRewardAd end");
                    if (!isAdLimitedForAd(adDetail.getAd())) {
                        return adDetail;
                    }
                }
            }
        }
        Log.d("facebook", "getToShowRewardAd end");
        return null;
    }

    /**
     * Same choice for interstitials. Expired entries are demoted and skipped; null means nothing
     * is ready to show.
     */
    public synchronized AdDetail getToShowInterstitialAd(int orientation) {
        Log.d("facebook", "getToShowInterstitialAd begin");
        if (getInterstitialAdList().size() == 0) {
            return null;
        }

        for (int i = 0; i < getInterstitialAdList().size(); i++) {
            Log.d("facebook", "find index:" + i + " getSource:" + getInterstitialAdList().get(i).getSource());
            Log.d("facebook", "find index:" + i + " getType:" + getInterstitialAdList().get(i).getType());
            Log.d("facebook", "find index:" + i + " getLoaded:" + getInterstitialAdList().get(i).getLoaded());
            if (getInterstitialAdList().get(i).getLoaded() == AdConstants.SUCCESS) {
                if (getInterstitialAdList().get(i).getOrientation() == orientation || getInterstitialAdList().get(i).getOrientation() == 0) {
                    AdDetail adDetail = getInterstitialAdList().get(i);
                    Log.d("facebook", "finded index:" + i + " getSource:" + adDetail.getSource());
                    Log.d("facebook", "finded index:" + i + " getType:" + adDetail.getType());
                    Log.d("facebook", "finded index:" + i + " getLoaded:" + adDetail.getLoaded());
                    Log.d("facebook", "getToShowInterstitialAd end");
                    if (SystemClock.elapsedRealtime() >= adDetail.getTimeout() - 1000) {
                        getInterstitialAdList().get(i).setLoaded(AdConstants.FAILURE);
                        getInterstitialAdList().get(i).setTimeout(0);
                        continue;
                    }

                    if (!isAdLimitedForAd(adDetail.getAd())) {
                        return adDetail;
                    }
                }
            }

        }
        Log.d("facebook", "getToShowInterstitialAd end");
        return null;
    }

    /**
     * Returns the first banner entry when type 3 is not limited for the game, otherwise null;
     * banners have no load or cache state here.
     */
    public synchronized AdDetail getToShowBannerAd(int gameId) {
        Log.d("facebook google", "getToShowBannerId myname:" + managerName);
        Log.d("facebook google", "getToShowBannerId getBannerADList size:" + getBannerAdList().size());

        if (isAdLimitedForType(gameId, 3)) {
            return null;
        }
        if (getBannerAdList().size() > 0) {
            if (getBannerAdList().size() > 0) {
                return getBannerAdList().get(0);
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * True only when interstitials exist, the type-4 rule for game -1 is not limiting, and a
     * portrait or orientation-0 interstitial is cached.
     */
    public boolean canShowInterstitial() {
        if (getInterstitialAdList().size() == 0) {
            return false;
        }

        if (isAdLimitedForType(-1, 4)) {
            return false;
        }

        if (!hasInterstitialCache(2)) {
            return false;
        }

        return true;
    }

    /**
     * Fetches ad entries and limit rules for a game. When no network is available it returns at
     * once without a callback. The response is handled on the main thread.
     */
    public void getAdList(final int gameId, final AdCallback callback) {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("gameid", String.valueOf(gameId));
        map.put("chid", AppInfo.getChannelId());
        map.put("userid", "" + LXApplication.getInstance().getAccountId());
        Log.d("facebook", "getAdList gameid:" + gameId);
        Log.d("facebook", "getAdList getAppChannelFeiDou():" + AppInfo.getChannelId());
        Log.d("facebook", "getAdList myname:" + managerName);

        // composite receives the subscription, but its body is empty, so the request is not
        // tracked or cancelled here.
        composite(RetrofitHelper.createAdRequest(StatisticsService.class)
                .getAds(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new AdListCallback<AdListResult>(this) {

                    @Override
                    public void onSuccess(AdListResult adListResult) {

                        // Rules and availability flags are saved first so limit checks reflect the
                        // new response before any list is rebuilt.
                        saveAdConfig(String.valueOf(gameId), adListResult);
                        saveAdListConfig(gameId, adListResult);
                        // Only the game -1 response rebuilds the ad lists; for any other game only
                        // the access indices are rewound.
                        if (gameId == -1) {
                            sortAdList(adListResult, callback);
                        } else {
                            resetAccessIndex();
                        }
                        if (adListResult != null) {
                            Log.d("getAdList", "getStatus:" + adListResult.getStatus());
                            Log.d("getAdList", "getMsg:" + adListResult.getMsg());
                            if (adListResult.getDataList() != null) {
                                Log.d("getAdList", "getData:" + adListResult.getDataList().size());
                            }
                        }
                    }

                    // Failures are logged and the callback is not called, so a caller waiting on
                    // it hears nothing.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Log.d("getAdList", "onError:" + Log.getStackTraceString(throwable));

                    }
                }));
        // Logged right after subscribing, before any response has arrived.
        Log.d("getAdList", "facebook getAdList success");

    }

    /**
     * Merges the response's limit rules into adTypeConfigs and preferences. When a persisted rule
     * has the same interval, window and frequency, the stored object with its show counter and
     * timestamps is kept, so counting continues across fetches and restarts; changed rules replace
     * it and start fresh.
     */
    private void saveAdConfig(String gameId, AdListResult adListResult) {

        Log.d("facebook", "saveAdConifg");
        if (adListResult == null || !"succ".equals(adListResult.getStatus())) {
            return;
        }
        List<AdDataConfig> dataList = adListResult.getConfigList();
        if (dataList != null && dataList.size() > 0) {

            for (int i = 0; i < dataList.size(); i++) {
                AdDataConfig adDataConfig = dataList.get(i);
                // Entries without a rule, with both frequency and interval at 0, without an ad id,
                // or with type 0 are skipped, so those types have no rule and isAdLimitedForType
                // lets them through when available.
                if (adDataConfig == null || adDataConfig.getAdTypeConfig() == null ||
                        (adDataConfig.getAdTypeConfig().getFrequency() == 0 && adDataConfig.getAdTypeConfig().getAdIntervalTime() == 0) ||
                        adDataConfig.getAd() == null ||
                        adDataConfig.getAd().equals("") ||
                        adDataConfig.getType() == 0) {
                    continue;
                }

                // The key is the game id string followed by the type number, for example "-1" and
                // 2 give "-12", matching the keys built in isAdLimitedForType and
                // updateConfigAfterShow.
                AdTypeConfig oldAdTypeConfig = AdPreferences.loadAdConfig(context, "adPreference", gameId + adDataConfig.getType());

                if (oldAdTypeConfig == null) {
                    Log.d("facebook", "saveAdConifg newTypeConfig gameid+getType()" + gameId + adDataConfig.getType());
                    adTypeConfigs.put(gameId + adDataConfig.getType(), adDataConfig.getAdTypeConfig());
                    AdPreferences.saveAdConfig(context, "adPreference", gameId + adDataConfig.getType(), adDataConfig.getAdTypeConfig());
                } else {
                    Log.d("facebook", "display oldAdTypeConfig");
                    displayOneConfig(oldAdTypeConfig);

                    if (isSameConfig(oldAdTypeConfig, adDataConfig.getAdTypeConfig())) {
                        Log.d("facebook", "saveAdConifg use oldTypeConfig");
                        adTypeConfigs.put(gameId + adDataConfig.getType(), oldAdTypeConfig);
                    } else {
                        Log.d("facebook", "saveAdConifg update newTypeConfig");
                        adTypeConfigs.put(gameId + adDataConfig.getType(), adDataConfig.getAdTypeConfig());
                        AdPreferences.saveAdConfig(context, "adPreference", gameId + adDataConfig.getType(), adDataConfig.getAdTypeConfig());
                    }
                }
            }
        }
    }

    // keys are gameId followed by ad type
    public boolean isAdLimitedForType(int gameId, int type) {
        // First gate: a type the last ad list did not include for this game is always limited.
        // Then the rule chooses interval only, frequency only, or both; with no rule, or both
        // values 0, the type is allowed.
        Log.d("facebook", "isAdLimitedForOneType type:" + type + " gameid:" + gameId);

        if (adTypeAvailable.get(gameId + "" + type) != null && adTypeAvailable.get(gameId + "" + type) == true) { // can serve

        } else {
            Log.d("facebook", "isAdLimitedForOneType hasAdMap true");
            return true;
        }

        // With the type available but no rule saved, nothing restricts showing it.
        if (adTypeConfigs.get(gameId + "" + type) == null) {
            Log.d("facebook", "isAdLimitedForOneType adTypeConfig == null false");
            return false;
        }

        AdTypeConfig adTypeConfig = adTypeConfigs.get(gameId + "" + type);

        // Interval-only rule. Example: interval 60, last show at 1000 and now 1050 give 50, under
        // 60, so the type is limited until 1060.
        if (adTypeConfig.getAdIntervalTime() != 0 && adTypeConfig.getFrequency() == 0) {
            long nowTime = ToastUtil.getCurrentTime();

            if ((nowTime - adTypeConfig.getLastAdShowTime()) >= adTypeConfig.getAdIntervalTime()) {
                Log.d("facebook", "isAdLimitedForOneType AdIntervalTime false");
                return false;
            } else {
                Log.d("facebook", "isAdLimitedForOneType nowIntervalTime:" + (nowTime - adTypeConfig.getLastAdShowTime()));
                Log.d("facebook", "isAdLimitedForOneType TypeConfig.getAdIntervalTime:" + adTypeConfig.getAdIntervalTime());
                Log.d("facebook", "isAdLimitedForOneType AdIntervalTime true");
                return true;
            }
        } else if (adTypeConfig.getAdIntervalTime() == 0 && adTypeConfig.getFrequency() != 0) {
            // The window is hourInSeconds times the rule's monitoring time on the ToastUtil clock;
            // after it passes, the window restarts now and the show count returns to 0. Example:
            // monitoring time 1, begin 10000, now 13601: 3601 exceeds 3600, so counting restarts.
            // This reset lives in memory until updateConfigAfterShow saves the rule.
            if (ToastUtil.getCurrentTime() - adTypeConfig.getMonitoringBeginTime() > (hourInSeconds * adTypeConfig.getMonitoringTime())) {
                adTypeConfigs.get(gameId + "" + type).setMonitoringBeginTime(ToastUtil.getCurrentTime()); //reset monitoring begin time
                adTypeConfigs.get(gameId + "" + type).setShowedNumber(0); // reset showno
            }

            // Frequency-only rule. Example: frequency 3 with 3 shows in the current window is
            // limited; a count of 2 still allows a show.
            if (adTypeConfig.getShowedNumber() >= adTypeConfig.getFrequency()) {

                Log.d("facebook", "isAdLimitedForOneType ShowedNumber:" + adTypeConfig.getShowedNumber());
                Log.d("facebook", "isAdLimitedForOneType Frequency:" + adTypeConfig.getFrequency());
                Log.d("facebook", "isAdLimitedForOneType Frequency true");
                return true;
            }

            Log.d("facebook", "isAdLimitedForOneType ShowedNumber:" + adTypeConfig.getShowedNumber());
            Log.d("facebook", "isAdLimitedForOneType Frequency:" + adTypeConfig.getFrequency());
            Log.d("facebook", "isAdLimitedForOneType Frequency false");
            return false;
        } else if (adTypeConfig.getAdIntervalTime() != 0 && adTypeConfig.getFrequency() != 0) {
            // Same window reset as the frequency-only branch.
            if (ToastUtil.getCurrentTime() - adTypeConfig.getMonitoringBeginTime() > (hourInSeconds * adTypeConfig.getMonitoringTime())) {
                adTypeConfigs.get(gameId + "" + type).setMonitoringBeginTime(ToastUtil.getCurrentTime()); //reset monitoring begin time
                adTypeConfigs.get(gameId + "" + type).setShowedNumber(0); // reset showno
            }

            // With both limits, a show needs the interval elapsed and the count under the
            // frequency; either failing limits the type.
            if ((ToastUtil.getCurrentTime() - adTypeConfig.getLastAdShowTime()) >= adTypeConfig.getAdIntervalTime() && (adTypeConfig.getShowedNumber() < adTypeConfig.getFrequency())) {
                Log.d("facebook", "isAdLimitedForOneType ShowedNumber:" + adTypeConfig.getShowedNumber());
                Log.d("facebook", "isAdLimitedForOneType Frequency:" + adTypeConfig.getFrequency());
                Log.d("facebook", "isAdLimitedForOneType Frequency or AdIntervalTime false");
                return false;
            } else {
                Log.d("facebook", "isAdLimitedForOneType nowIntervalTime:" + (ToastUtil.getCurrentTime() - adTypeConfig.getLastAdShowTime()));
                Log.d("facebook", "isAdLimitedForOneType TypeConfig.getAdIntervalTime:" + adTypeConfig.getAdIntervalTime());

                Log.d("facebook", "isAdLimitedForOneType ShowedNumber:" + adTypeConfig.getShowedNumber());
                Log.d("facebook", "isAdLimitedForOneType Frequency:" + adTypeConfig.getFrequency());
                Log.d("facebook", "isAdLimitedForOneType Frequency or AdIntervalTime true");

                return true;
            }
        }

        Log.d("facebook", "isAdLimitedForOneType Frequency 0 or AdIntervalTime 0 false");
        return false;
    }

    // no check of limit
    private boolean isAdLimitedForAd(String adId) {
        Log.d("facebook", "check isAdLimitedForOneAd adId:" + adId);

        return false;
    }


    // update to file
    public void updateConfigAfterShow(int gameId, int type) {
        // Counts one show under the game-and-type rule, stamps the show time and persists the
        // rule; with no rule for that key it only logs.
        Log.d("facebook", "updateConfigAfterShow");
        Log.d("facebook", "updateConfigAfterShow gameid:" + gameId);

        if (adTypeConfigs.get("" + gameId + type) != null) {
            Log.d("facebook", "updateConfigAfterShow AdTypeConfigMap");
            adTypeConfigs.get("" + gameId + type).setShowedNumber(adTypeConfigs.get("" + gameId + type).getShowedNumber() + 1);
            adTypeConfigs.get("" + gameId + type).setLastAdShowTime(ToastUtil.getCurrentTime());

            AdPreferences.saveAdConfig(context, "adPreference", "" + gameId + type, adTypeConfigs.get("" + gameId + type));
        }

        displayAdTypeConfig("" + gameId + type);
    }

    public void displayAdTypeConfig(String adType) {
        if (adTypeConfigs.get(adType) != null) {
            Log.d("facebook", "updateConfigAfterShow display type:" + adType + " ShowedNumber:" + adTypeConfigs.get(adType).getShowedNumber());
            Log.d("facebook", "updateConfigAfterShow Frequency:" + adTypeConfigs.get(adType).getFrequency());
            Log.d("facebook", "updateConfigAfterShow MonitoringBeginTime:" + adTypeConfigs.get(adType).getMonitoringBeginTime());
            Log.d("facebook", "updateConfigAfterShow MonitoringTime:" + adTypeConfigs.get(adType).getMonitoringTime());
            Log.d("facebook", "updateConfigAfterShow AdIntervalTime:" + adTypeConfigs.get(adType).getAdIntervalTime());
            Log.d("facebook", "updateConfigAfterShow LastAdShowTime:" + adTypeConfigs.get(adType).getLastAdShowTime());
        }
    }

    public void displayOneConfig(AdTypeConfig adTypeConfig) {
        if (adTypeConfig != null) {
            Log.d("facebook", "displayOneConfig ShowedNumber:" + adTypeConfig.getShowedNumber());
            Log.d("facebook", "displayOneConfig Frequency:" + adTypeConfig.getFrequency());
            Log.d("facebook", "displayOneConfig MonitoringBeginTime:" + adTypeConfig.getMonitoringBeginTime());
            Log.d("facebook", "displayOneConfig MonitoringTime:" + adTypeConfig.getMonitoringTime());
            Log.d("facebook", "displayOneConfig AdIntervalTime:" + adTypeConfig.getAdIntervalTime());
            Log.d("facebook", "displayOneConfig LastAdShowTime:" + adTypeConfig.getLastAdShowTime());
        }
    }

    /**
     * Compares only interval, monitoring time and frequency; counters and timestamps are ignored
     * so a re-sent unchanged rule keeps its progress.
     */
    private boolean isSameConfig(AdTypeConfig oldConfig, AdTypeConfig newConfig) {
        Log.d("facebook", "compareConfig");
        if (oldConfig == null || newConfig == null) {
            return false;
        }

        if (oldConfig.getAdIntervalTime() == newConfig.getAdIntervalTime() &&
                oldConfig.getMonitoringTime() == newConfig.getMonitoringTime() &&
                oldConfig.getFrequency() == newConfig.getFrequency()) {

            Log.d("facebook", "compareConfig true");
            return true;
        }

        return false;
    }

    // ad types: 1 interstitial, 2 reward video, 3 banner, 4 splash (served as interstitial)
    private void sortAdList(AdListResult adListResult, AdCallback callback) {
        // Rebuilds the three lists from a successful response; a failed status or an empty list
        // leaves the current lists and indices untouched and does not call the callback.
        if (adListResult == null || !"succ".equals(adListResult.getStatus())) {
            return;
        }
        List<AdDetail> dataList = adListResult.getDataList();
        if (dataList != null && dataList.size() > 0) {
            Log.d("facebook", "compareList false");
            // Clearing first also rewinds both access indices and discards load state, so every
            // entry of the new list starts as not loaded.
            initAdCache();

            for (int i = 0; i < dataList.size(); i++) {
                AdDetail adDetail = dataList.get(i);

                // Forcing orientation 0 makes every entry serve both landscape and portrait
                // requests.
                adDetail.setOrientation(0);

                if (adDetail.getType() == 1) {
                    getInterstitialAdList().add(adDetail);
                    Log.d("facebook", "add InterstitialType");
                } else if (adDetail.getType() == 2) {
                    getRewardAdList().add(adDetail);
                    Log.d("facebook", "add RewardType");
                } else if (adDetail.getType() == 3) {
                    getBannerAdList().add(adDetail);
                    Log.d("facebook", "add BannerType");
                } else if (adDetail.getType() == 4) {
                    // Splash entries become type 1 and join the interstitial list, so they load
                    // and show as interstitials.
                    adDetail.setType(1);
                    getInterstitialAdList().add(adDetail);
                    Log.d("facebook", "add SplashType");
                }
            }
            displayRewardAdCache();
            displayInterstitialAdCache();

            // SUCCESS is reported only after a non-empty successful list has been sorted in.
            if (callback != null) {
                callback.onResult(AdConstants.SUCCESS, "success");
            }

        }
    }

    /**
     * Rewrites availability flags for the game from the latest response; all four types are first
     * set to false, so any type missing from the response, or a failed response, blocks that type
     * in isAdLimitedForType.
     */
    private void saveAdListConfig(int gameId, AdListResult adListResult) {
        resetAdListConfig(gameId);
        if (adListResult == null || !"succ".equals(adListResult.getStatus())) {
            return;
        }
        List<AdDetail> dataList = adListResult.getDataList();
        if (dataList != null && dataList.size() > 0) {

            for (int i = 0; i < dataList.size(); i++) {
                AdDetail adDetail = dataList.get(i);

                if (adDetail.getType() == 1) {

                    adTypeAvailable.put(gameId + "1", true);


                    Log.d("facebook", "saveAdlistConfig InterstitialType");
                } else if (adDetail.getType() == 2) {

                    adTypeAvailable.put(gameId + "2", true);


                    Log.d("facebook", "saveAdlistConfig RewardType");
                } else if (adDetail.getType() == 3) {

                    adTypeAvailable.put(gameId + "3", true);


                    Log.d("facebook", "saveAdlistConfig BannerType");
                } else if (adDetail.getType() == 4) {

                    adTypeAvailable.put(gameId + "4", true);

                    // A splash entry also makes interstitials available, matching its move to the
                    // interstitial list in sortAdList.
                    adTypeAvailable.put(gameId + "1", true);


                    Log.d("facebook", "saveAdlistConfig SplashType");
                }
            }
        }
    }

    private void resetAdListConfig(int gameId) {
        adTypeAvailable.put(gameId + "1", false);
        adTypeAvailable.put(gameId + "2", false);
        adTypeAvailable.put(gameId + "3", false);
        adTypeAvailable.put(gameId + "4", false);
    }

    /**
     * Runs on the Timer thread, not the handler thread, each time the sync task fires.
     */
    private void loopRequest() {
        Log.d("facebook", "SyncService loopRequest");

        syncAds();
    }

    /**
     * Schedules the event sync: the first run comes after 6000 ms, then one every 7000 ms until
     * stopSyncTimer or the next call cancels it.
     */
    public void startSyncTimer() {
        Log.d("facebook", "SyncService startIntervalTimerTask");
        syncRunning = true;

        // A cancelled Timer cannot take new tasks, so a fresh Timer and TimerTask are built each
        // time.
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }

        if (syncTimerTask != null) {
            syncTimerTask.cancel();
            syncTimerTask = null;
        }

        syncTimer = new Timer();

        // 创建一个新的计时器任务。
        syncTimerTask = new TimerTask() {
            @Override
            public void run() {
                loopRequest();
            }
        };

        syncTimer.schedule(syncTimerTask, 6000, 7000);
    }

    /**
     * Cancels the periodic sync; saved events stay in preferences until a sync runs again.
     */
    public void stopSyncTimer() {
        Log.d("facebook", "SyncService stopIntervalTimerTask");
        syncRunning = false;

        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }

        if (syncTimerTask != null) {
            syncTimerTask.cancel();
            syncTimerTask = null;
        }
    }


    /**
     * Builds an Event with a fresh random event id and the current DeviceUtils time and saves it
     * under that id in the "eventPreference" store. Error text, duration and game id are kept only
     * for the events that use them, and the lifecycle id links each event to its ad's latest
     * request.
     */
    public void recordAdEvent(int gameId, String adId, int adType, int adSource, String event, long duration, String error) {

        Event adEvent = new Event();

        adEvent.setAd(adId);
        adEvent.setAdType(adType);
        adEvent.setAdSource(adSource);
        adEvent.setEvent(event);

        String eventId = UUID.randomUUID().toString();
        adEvent.setEventId(eventId);
        adEvent.setEventTime(DeviceUtils.getTime());

        // Only fill failures carry the error text; other events ignore the error argument.
        if (event.equals("ad_fill_failed")) {
            adEvent.setError(error);
        }

        if (event.equals("ad_video_finish") || event.equals("ad_video_skip")) {
            adEvent.setDuration(duration);
        }

        // Game id is attached only to events that happen while an ad is shown; requests and fills
        // carry none.
        if (event.equals("ad_imp") || event.equals("ad_click") || event.equals("ad_video_skip") || event.equals("ad_video_finish")) {
            adEvent.setGameId(gameId + "");
        }

        // An ad-request event starts a new lifecycle: a random id is stored on the matching entry
        // and later events for that ad read it back. Types other than 1, 2 and 3 get no lifecycle
        // id.
        if (adType == 2) {
            if (event.equals("ad_req")) {
                String rewardLifecycle = UUID.randomUUID().toString();
                updateRewardAdLifecycleId(adId, rewardLifecycle);
                adEvent.setAdLifecycleId(rewardLifecycle);
            } else {
                String rewardLifecycle = getRewardAdLifecycleId(adId);
                adEvent.setAdLifecycleId(rewardLifecycle);
            }
        } else if (adType == 1) {
            if (event.equals("ad_req")) {
                String lifecycle = UUID.randomUUID().toString();
                updateInterstitialAdLifecycleId(adId, lifecycle);
                adEvent.setAdLifecycleId(lifecycle);
            } else {
                String lifecycle = getInterstitialAdLifecycleId(adId);
                adEvent.setAdLifecycleId(lifecycle);
            }
        } else if (adType == 3) {
            if (event.equals("ad_req")) {
                String lifecycle = UUID.randomUUID().toString();
                updateBannerAdLifecycleId(adId, lifecycle);
                adEvent.setAdLifecycleId(lifecycle);
            } else {
                String lifecycle = getBannerAdLifecycleId(adId);
                adEvent.setAdLifecycleId(lifecycle);
            }
        }

        AdPreferences.saveEvent(context, "eventPreference", eventId, adEvent);
    }

    /**
     * Hands saved events to EventManager for reporting; called from the sync timer.
     */
    public void syncAds() {
        EventManager.getInstance(context).reportEvents();
    }

    /**
     * Loads a reward video through the "main" instance for game -1 and shows it as soon as the
     * load reports SUCCESS. Scene codes and placement strings choose which EventBus intent is
     * posted and which analytics events are logged when the video closes.
     */
    public void loadRewardVideo(final int scene, final String loadPlacement, final boolean isLandscape) {
        AdCallback loadListener = new AdCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d("facebook", "RewardVideoActivity load CustomAdListener code:" + code);
                // Only SUCCESS leads to a show and only FAILURE to a toast; a LIMITED result does
                // nothing.
                if (code == AdConstants.SUCCESS) {
                    Logger.error("RewardVideoActivity", "facebook loadAsync rewardVideo AdLoadSuccess");
                    AdCallback showListener = new AdCallback() {

                        @Override
                        public void onResult(int code, String msg) {
                            Log.d("facebook", "RewardVideoActivity show CustomAdListener code:" + code);
                            // A completed view posts the scene's intent on EventBus, and scenes
                            // 101, 103 and 104 also log an analytics event; scenes 102 and 105
                            // post an intent only.
                            if (code == AdConstants.CLOSED_COMPLETED) {
                                switch (scene) {
                                    case 101:
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "看视频开宝箱_激励视频广告_展示");
                                        Intent signinIntent = new Intent("com.lanterel.hifun.reward.video.closed");
                                        EventBus.getDefault().post(signinIntent);
                                        break;
                                    case 102:
                                        Intent signinIntent2 = new Intent("com.lanterel.hifun.action.video.finished.to.server");
                                        // Scene 102 passes the requested orientation along with
                                        // its intent.
                                        signinIntent2.putExtra("isLandscape", isLandscape);
                                        EventBus.getDefault().post(signinIntent2);
                                        break;
                                    case 103:
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "开心抽一抽_激励视频广告_展示");
                                        Intent withdrawIntent = new Intent("com.lanterel.hifun.withdraw.video.closed");
                                        EventBus.getDefault().post(withdrawIntent);
                                        break;
                                    case 104:
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "幸运大抽奖_激励视频广告_展示");
                                        Intent luckyWheelIntent = new Intent("com.lanterel.hifun.lucky.wheel.video.closed");
                                        EventBus.getDefault().post(luckyWheelIntent);
                                        break;
                                    case 105:
                                        Intent sign24Intent = new Intent("com.lanterel.hifun.sign.24.video.closed");
                                        EventBus.getDefault().post(sign24Intent);
                                        break;
                                }

                                // Placement strings "25", "26" and "27" each add one analytics
                                // event; other or empty placements add none.
                                if (loadPlacement != null && !loadPlacement.equals("")) {
                                    if (loadPlacement.equals("25")) {
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "查看游戏收益（悬浮球）_看视频有惊喜按钮_激励视频广告展示");
                                    } else if (loadPlacement.equals("26")) {
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "游戏总收益_点击观看视频有惊喜_激励视频广告展示");
                                    } else if (loadPlacement.equals("27")) {
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "签到页面_点击签到按钮_激励视频广告展示");
                                    }
                                }
                            } else if (code == AdConstants.CLOSED_SKIPPED) {

                                // A skipped view posts no intent; only scenes 101, 103 and 104 log
                                // their analytics event.
                                switch (scene) {
                                    case 101:
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "看视频开宝箱_激励视频广告_展示");
                                        break;
                                    case 104:
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "幸运大抽奖_激励视频广告_展示");
                                        break;
                                    case 103:
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "开心抽一抽_激励视频广告_展示");
                                        break;
                                }

                                if (loadPlacement != null && !loadPlacement.equals("")) {
                                    if (loadPlacement.equals("25")) {
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "查看游戏收益（悬浮球）_看视频有惊喜按钮_激励视频广告展示");
                                    } else if (loadPlacement.equals("26")) {
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "游戏总收益_点击观看视频有惊喜_激励视频广告展示");
                                    } else if (loadPlacement.equals("27")) {
                                        TCAgent.onEvent(activityRef != null ? activityRef.get(): context, "签到页面_点击签到按钮_激励视频广告展示");
                                    }
                                }
                            }
                        }
                    };

                    Log.d("facebook", "RewardVideoActivity showAd isLandscape:" + isLandscape);
                    // Shows through the "main" instance even when this instance has another name,
                    // which also makes this callback the static showListener.
                    getInstance(activityRef != null ? activityRef.get(): context, "main").showAd(activityRef != null ? activityRef.get(): context, -1, "rewardVideo", isLandscape, showListener);
                } else if (code == AdConstants.FAILURE) {
                    // The toast appears only for FAILURE, which includes an empty ad list or no
                    // loadable ad.
                    ToastUtil.showToast("Load Ad fail！");
                    Logger.error("RewardVideoActivity", "facebook loadAsync rewardVideo AdLoadError");
                }
            }
        };

        Logger.error("RewardVideoActivity", "facebook loadAsync rewardVideo isLandscape:" + isLandscape);

        // The Activity, when still held, is passed so a newly created "main" instance can use it;
        // an existing one ignores the context.
        getInstance(activityRef != null ? activityRef.get() : context, "main").loadAsync(-1, "rewardVideo", isLandscape, loadListener);

    }


    /**
     * Called by getAdList with its subscription; the body is empty, so the disposable is not
     * stored.
     */
    @Override
    public void composite(@NonNull Disposable disposable) {

    }

    /**
     * BaseView loading hooks have empty bodies.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }
}
