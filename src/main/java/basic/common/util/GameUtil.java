/*
 * Game helpers: a game opens either in the in-app web activity or as a WeChat mini program, chosen
 * by its url type. Other helpers set window flags for full-screen and immersive display and pick
 * or load game lists. Game data comes from UserModel or from JSON stored in PrefsStore. Mission
 * titles are looked up through MissionListUtil, and mission type codes are mapped to other codes.
 */
package basic.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import basic.common.config.ApiConfig;
import basic.common.widget.application.LXApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.manager.UserModel;
import com.lanterel.hifun.model.mission.MissionList;
import com.lanterel.hifun.presenter.mission.MissionListUtil;
import com.lanterel.hifun.ui.common.GameWebViewJsActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameUtil {
  public static void openGame(Context context, RecommendGame bean, int gamesource) {
    try {
      // A Context whose package name is null is replaced by the application instance before
      // anything is started.
      if (context.getPackageName() == null) {
        context = LXApplication.getInstance();
      }
      // Url types 0 to 2 open GameWebViewJsActivity with the game under "gamebean" and the source
      // under "gamesrc". Type 3 launches the mini program, other types do nothing, and any
      // exception is printed and swallowed.
      if (bean.getUrl_type() == 0 || bean.getUrl_type() == 1 || bean.getUrl_type() == 2) {
        context.startActivity(new Intent(context, GameWebViewJsActivity.class).putExtra("gamebean", bean).putExtra("gamesrc", gamesource));
      } else if (bean.getUrl_type() == 3) {
        launchMiniProgram(context,bean.getWx_userName(),bean.getWx_path(),bean. getWx_miniprogramType());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void setFullScreen(Activity mActivity) {
    WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    mActivity.getWindow().setAttributes(attrs);
    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
  }

  public static void setImmersiveMode(Activity activity) {
    // API 12 to 18 receive the View.GONE constant as the visibility value. API 19 and up hide
    // navigation with the immersive flag. API 11 and below are left unchanged.
    if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) { // lower api
      View v = activity.getWindow().getDecorView();
      v.setSystemUiVisibility(View.GONE);
    } else if (Build.VERSION.SDK_INT >= 19) {
      //for new api versions.
      View decorView = activity.getWindow().getDecorView();
      int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_IMMERSIVE;
      decorView.setSystemUiVisibility(uiOptions);
    }
  }

  public static RecommendGame randomGame() {
    List<RecommendGame> list = UserModel.getGameData();
    if (list != null && list.size() > 0) {
      // A uniform random pick from the stored list; null when the list is null or empty.
      int index = new Random().nextInt(list.size());
      return list.get(index);
    }
    return null;
  }
  public static void loadGameList(RecommendGameCallback callback){
    // Runs on a new thread, so onSuccess and onFailed are called off the main thread; a null or
    // empty parsed list reports failure.
    new Thread(new Runnable() {
      @Override
      public void run() {
        List<RecommendGame> list = new ArrayList<>();
        String sb = PrefsStore.getInstance(LXApplication.getInstance()).getGameListJson();
        if (sb != null) {
          Gson gson = new Gson();
          Type type = new TypeToken<List<RecommendGame>>() {
          }.getType();
          list = gson.fromJson(sb, type);
        }
        new ArrayList<>();
        if (list != null && list.size() > 0) {
          callback.onSuccess(list);
        } else {
          callback.onFailed();
        }
      }
    }).start();
  }
  public static List<RecommendGame> getGameList() {
    return UserModel.getGameData();
  }

  /**
   * Values below 0.1 give 100. Otherwise the value is scaled by 10000 and 1000 is subtracted, so
   * 0.25 gives 1500. If that reaches maxRawValue and the scaled value isn't exactly equal to it,
   * the cap rounded down to whole thousands is returned. For example, 0.5 with maxRawValue 3500
   * gives 4000 ≥ 3500, so the result is 3000. The division is on longs, so it truncates before
   * Math.floor.
   */
  public static int clampToThousand(double value, long maxRawValue) {
    if (value < 0.1) {
      return 100;
    }

    double raw = value * 10000;
    int result = (int) (raw - 1000);

    // 超过上限时按千向下取整
    if (result >= maxRawValue && raw != maxRawValue) {
      return (int) Math.floor(maxRawValue / 1000) * 1000;
    } else {
      return result;
    }
  }


  public static void setNotFocusable(Window window) {
      window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
  }

  public static void clearNotFocusable(Window window) {
    //设置Window Focusable
    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
  }
  public static void keepImmersive(Window window) {
    // Navigation is hidden at once, and every later system UI visibility change reapplies a
    // full-screen flag set, so bars that reappear are hidden again. The set uses sticky immersive
    // on API 19 and up and low profile below that.
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      @Override
      public void onSystemUiVisibilityChange(int visibility) {
        int uiOptions = 0;
        if (Build.VERSION.SDK_INT >= 19) {
         uiOptions=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                 |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        } else {
         uiOptions=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN
                 |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
      }
    });
  }

  /**小程序跳转*/
  private static void launchMiniProgram(Context context, String miniprogramId, String path, int miniprogramType) {
	  String wechatAppId = ApiConfig.wxAppId;
    final IWXAPI api = WXAPIFactory.createWXAPI(context, wechatAppId);
    // The configured WeChat app id is registered before use; without WeChat installed a toast is
    // shown and no request is sent.
    api.registerApp(wechatAppId);
    
    if (!api.isWXAppInstalled()) {
    	ToastUtil.show("未安装微信");
      return;
    }
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = miniprogramId; // 填小程序原始id
    req.path = path;                  // 拉起小程序页面的可带参路径
    req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
    api.sendReq(req);
  }

  public static String getMissionTitle(int taskId) {
    String name = "";
    // Both lists come from the current mission list. A later match overwrites an earlier one, so a
    // daily task with the same id wins over a grow-up task; "" is returned when nothing matches.
    List<MissionList.GrowUpBean> list = MissionListUtil.getInstance().getMissionList().getGrowUp();
    List<MissionList.DailyBean> mList = MissionListUtil.getInstance().getMissionList().getDaily();
    if (list != null) {
      for (MissionList.GrowUpBean bean : list) {
        if (bean.getTaskId() == taskId)
          name = bean.getTitle();
      }
    }

    if (mList != null) {
      for (MissionList.DailyBean bean : mList) {
        if (bean.getTaskId() == taskId)
          name = bean.getTitle();
      }
    }
    return name;
  }

  public static int mapMissionType(int type) {
    int missionType = 0;
    // Input types without a case map to 0; for example 11 gives 16 and 1 gives 17.
    switch (type) {
      case 11:
        missionType = 16;
        break;
      case 9:
        missionType = 14;
        break;
      case 8:
        missionType = 15;
        break;
      case 1:
        missionType = 17;
        break;
      case 2:
        missionType = 18;
        break;
      case 3:
        missionType = 19;
        break;
      case 4:
        missionType = 20;
        break;
    }
    return missionType;
  }
}
