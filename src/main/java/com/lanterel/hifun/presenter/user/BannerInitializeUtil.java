/*
 * Fetches banner entries from the banner service and keeps them in a process-wide singleton for
 * screens to read later. initBannerList sends the request with the application's token. On a
 * response with code 200 and a non-empty list, it replaces bannerList and posts an Intent on the
 * default EventBus, so listeners can re-read getBannerList. The class implements BaseView only so
 * it can be passed to BaseCallback, and its loading and composite hooks do nothing.
 */
package com.lanterel.hifun.presenter.user;

import android.content.Intent;

import basic.common.base.BaseCallback;
import basic.common.base.BaseView;
import basic.common.model.BaseBean;
import basic.common.log.Logger;
import basic.common.util.net.RetrofitHelper;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.model.api.BannerService;
import com.lanterel.hifun.model.sys.BannerBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BannerInitializeUtil implements BaseView {
    private final String TAG = BannerInitializeUtil.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static BannerInitializeUtil instantce;
    /**
     * Starts empty and is only ever replaced as a whole, by a successful fetch or by
     * setBannerList, never appended to.
     */
    private List<BannerBean> bannerList;

    public static BannerInitializeUtil getInstance() {
        if (instantce == null) {
            instantce = new BannerInitializeUtil();
        }
        return instantce;
    }

    public BannerInitializeUtil() {
        this.bannerList = new ArrayList<>();
    }

    public void initBannerList() {
        // The subscription is kept in a local CompositeDisposable instead of going through
        // composite, which does nothing in this class.
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(RetrofitHelper.create(BannerService.class).getBanners(LXApplication.getInstance().getToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean<List<BannerBean>>>(this) {
                    @Override
                    public void onSuccess(BaseBean<List<BannerBean>> model) {
                        // Only code 200 counts as success. A 200 with a null or empty list keeps
                        // the previous banners and posts no event, but is still logged as success.
                        if (model.getCode() == 200) {
                            if (model.getMsg() != null && model.getMsg().size() > 0) {
                                bannerList = model.getMsg();
                                EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.update.banner.success"));
                            }
                            Logger.error(TAG, "get banner success");
                        } else {
                            Logger.error(TAG, "get banner failure");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failures only log; bannerList keeps whatever it held before and no event
                        // is posted.
                        Logger.error(TAG, "get banner failure");
                    }
                })
        );
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    /**
     * There is no screen behind this object, so the loading and composite hooks required by
     * BaseView have nothing to do.
     */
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
