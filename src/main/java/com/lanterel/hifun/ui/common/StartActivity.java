/*
 * Splash screen that decides where the app goes after launch: to the main screen, or into a game
 * when a deferred app link carries a game id. onCreate queues a 5-second fallback jump, starts
 * token and UI-config initialization, and fetches deferred app link data, which may set
 * isFromDeepLink and targetGameId. A profile-success Intent posted on EventBus marks the profile
 * loaded, cancels the fallback, loads the linked game if there is one, and calls tryNavigateNext.
 * tryNavigateNext leaves the screen only once every load it needs has finished. The flags
 * profileLoaded, gameLoaded, isFromDeepLink and targetGameId are the state these callbacks share.
 */
package com.lanterel.hifun.ui.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import basic.common.base.BaseCallback;
import basic.common.base.BaseDataActivity;
import basic.common.login.LoginApi;
import basic.common.model.BaseBean;
import basic.common.log.Logger;
import basic.common.util.net.RetrofitHelper;
import basic.common.util.GameUtil;
import basic.common.widget.application.LXApplication;

import com.facebook.applinks.AppLinkData;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.api.GameService;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.manager.UserModel;
import com.lanterel.hifun.presenter.user.UiShowInitializeUtil;
import com.lanterel.hifun.presenter.user.UserInitializeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends BaseDataActivity {
    private boolean profileLoaded = false;
    private boolean gameLoaded = false;
    private boolean isFromDeepLink = false;
    /**
     * These message codes must match the literal case labels 100 and 101 in the handler's switch.
     */
    private int jumpDelayedWhat = 100;
    private int cancelJumpWhat = 101;
    private int targetGameId;
    private static final String TAG = "StartActivity";
    /**
     * Message 100 is the timeout jump to the main screen. Message 101 only drops a pending 100, so
     * the timeout no longer fires.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    handler.removeMessages(jumpDelayedWhat);
                    LoginApi.goMainAct(ctx);
                    finish();
                    break;
                case 101:
                    if (handler.hasMessages(jumpDelayedWhat)) {
                        handler.removeMessages(jumpDelayedWhat);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private RecommendGame recommendGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        if (android.os.Build.VERSION.SDK_INT >= 28) {
            disableHiddenApiWarning();
        }

        EventBus.getDefault().register(this);
        // 设置超时，5秒后没有返回profile成功就跳过
        handler.sendEmptyMessageDelayed(jumpDelayedWhat, 5000);
        UserInitializeUtil.getInstance().getTokenOrGetOne();
        UiShowInitializeUtil.getInstance().getUiShowConfig();

        // The deferred link lookup completes asynchronously. If the profile event arrives before
        // this callback sets isFromDeepLink, tryNavigateNext takes the non-link branch and opens
        // the main screen.
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        if (appLinkData != null) {
                            isFromDeepLink = true;
                            UserModel.setIsFromDeepLink(true);
                            String targetUrl = appLinkData.getTargetUri().toString();
                            targetGameId = 0;
                            try {
                                targetGameId = Integer.parseInt(targetUrl.substring(targetUrl.indexOf("myapp://gameid/") + 15));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.i(TAG, "App Link Target URL: " + appLinkData.getTargetUri().toString() + "\n" + targetGameId);
                        }
                    }
                });
    }

    /**
     * Makes a PackageParser$Package constructor accessible through reflection, then sets the
     * mHiddenApiWarningShown field of the current ActivityThread to true. Each step has its own
     * try block, so a failure in the first still lets the second run; failures are only printed.
     */
    private void disableHiddenApiWarning() {
        try {
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field activityThread1 = cls.getDeclaredField("mHiddenApiWarningShown");
            activityThread1.setAccessible(true);
            activityThread1.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for Intents posted to EventBus. Only the profile-success action is
     * handled; all other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.lanterel.hifun.action.get.my.profile.success".equals(action)) {
            Log.i(TAG, "App Link Target URL: ACTION_GET_MY_PROFILE_SUCCESS");
            profileLoaded = true;
            if (isFromDeepLink && targetGameId != 0) {
                Log.i(TAG, "App Link Target URL: PROFILE_SUCCESS+go get game");
                // For a link with a game id, navigation now also waits for loadRecommendGame to
                // set gameLoaded.
                loadRecommendGame(targetGameId);
            }
            // Cancels the 5-second fallback. After this, only tryNavigateNext or the game
            // request's callbacks leave this screen.
            handler.sendEmptyMessage(cancelJumpWhat);
            tryNavigateNext();
        }
    }

    private void tryNavigateNext() {
        // A deep link without a game id loads no game, so it goes to the main page
        if (isFromDeepLink && targetGameId != 0) {
            // The profile event and the game callback each call this method, so whichever of the
            // two finishes second triggers the jump.
            if (profileLoaded && gameLoaded) {
                if (recommendGame != null) {
                    Log.i(TAG, "App Link Target URL: one suc game suc game !=null");
                    GameUtil.openGame(this, recommendGame, 0);
                    finish();
                } else {
                    Log.i(TAG, "App Link Target URL: one suc game suc game =null");
                    LoginApi.goMainAct(ctx);
                    finish();
                }
            }
        } else {
            if (profileLoaded) {
                Log.i(TAG, "App Link Target URL: get one suc to main");
                LoginApi.goMainAct(ctx);
                finish();
            }
        }
    }

    /**
     * Fetches game info on the io scheduler and handles the result on the main thread, where
     * recommendGame and gameLoaded are set alongside the other navigation flags.
     */
    private void loadRecommendGame(int gameId) {
        Disposable disposable = RetrofitHelper.create(GameService.class).getGameInfo(gameId, LXApplication.getInstance().getToken2()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseCallback<BaseBean<RecommendGame>>(this) {
            @Override
            public void onSuccess(BaseBean<RecommendGame> result) {
                // Any code other than 200, like a request error in onError, sends the user to the
                // main screen instead of waiting for a game.
                if (result.getCode() == 200) {
                    if (result.getMsg() != null) {
                        recommendGame = result.getMsg();
                    }
                    gameLoaded = true;
                    tryNavigateNext();
                    Logger.error(TAG, "get recommendGame success");
                } else {
                    Log.i(TAG, "App Link Target URL: get game failure");
                    LoginApi.goMainAct(ctx);
                    finish();
                    Logger.error(TAG, "get recommendGame failure");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.i(TAG, "App Link Target URL: get game error");
                LoginApi.goMainAct(ctx);
                finish();
                Logger.error(TAG, "get recommendGame failure");
            }
        });
        // Hands the subscription to composite from BaseDataActivity.
        composite(disposable);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so this activity stops receiving profile
        // events once destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean hasFragment() {
        return false;
    }

    @Override
    protected String getCustomTitle() {
        return "启动页";
    }
}
