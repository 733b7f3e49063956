package com.lanterel.hifun.presenter.mission;

import android.content.Intent;

import basic.common.base.BaseCallback;
import basic.common.base.BaseView;
import basic.common.log.Logger;
import basic.common.model.BaseBean;
import basic.common.util.net.RetrofitHelper;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.model.api.MissionService;
import com.lanterel.hifun.model.mission.MissionList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily created singleton that keeps the task centre's lists (task/getUserList/). The lists are
 * empty until the first answer; each new list is announced with the EventBus Intent
 * "com.lianxi.action.init.mission.success", after which the callers read getMissionList.
 */
public class MissionListUtil implements BaseView {
    private final String TAG = MissionListUtil.class.getSimpleName();
    private static MissionListUtil instantce;
    private MissionList missionList;

    public static MissionListUtil getInstance() {
        if (instantce == null) {
            instantce = new MissionListUtil();
        }
        return instantce;
    }

    /**
     * Starts with an empty MissionList, so getMissionList and missionNum never see null before the
     * first answer.
     */
    public MissionListUtil() {
        this.missionList = new MissionList();
    }

    public void upDataMissionList() {
        RetrofitHelper.create(MissionService.class).getTaskList(LXApplication.getInstance().getToken2())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean<MissionList>>(this) {
                    @Override
                    public void onSuccess(BaseBean<MissionList> model) {
                        // Other codes keep the lists as they were.
                        if (model.getCode() == 200 && model.getMsg() != null) {
                            // Replaced whole, not merged: a MissionList taken from getMissionList
                            // earlier keeps the old lists.
                            missionList = model.getMsg();
                            // Posted only after the field is set, so a listener reading
                            // getMissionList sees the new lists.
                            EventBus.getDefault().post(new Intent("com.lianxi.action.init.mission.success"));
                            Logger.error(TAG, "get mission list success");
                        } else {
                            Logger.error(TAG, "get mission list failure");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.error(TAG, "get mission list failure");
                    }
                });
    }

    public MissionList getMissionList() {
        return missionList;
    }

    /**
     * The number of tasks still open, both lists together (the server leaves out the done ones).
     */
    public int missionNum() {
        // 0 until the first answer arrives.
        return missionList.getGrowUp().size() + missionList.getDaily().size();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void composite(Disposable d) {

    }
}
