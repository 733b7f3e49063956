/*
 * Reports statistics events to StatisticsService at AppConfig.apiBaseUrl and hands each raw
 * response string to a matching view callback. The events are a local login, a third-party
 * registration, starts and a data query. All four methods share one shape. They skip silently when
 * offline, send the map as given, run on an IO thread, deliver on the main thread and register the
 * subscription via view.composite. Errors are only printed, so the view hears nothing about a
 * failed or skipped report.
 */
package com.lanterel.hifun.presenter.user;

import basic.common.util.NetworkUtil;
import basic.common.util.net.RetrofitHelper;

import com.lanterel.hifun.config.AppConfig;
import com.lanterel.hifun.contact.user.StatisticsContact;
import com.lanterel.hifun.model.api.StatisticsService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class StatisticsPresenter implements StatisticsContact.Presenter {
    private StatisticsContact.View view;

    public StatisticsPresenter(StatisticsContact.View view) {
        this.view = view;
    }

    @Override
    public void statisticsLogin(Map<String, String> map) {
        // Offline reports are dropped with no toast and no retry.
        if (!NetworkUtil.isAvailable()) {
            return;
        }
        // createString is given AppConfig.apiBaseUrl as the base URL, and the response arrives
        // unparsed as a String.
        view.composite(RetrofitHelper.createString(StatisticsService.class, AppConfig.apiBaseUrl).localLogin(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        view.statisticsLoginResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed; statisticsLoginResult is not called, so the
                        // view cannot tell a failed report from one still in flight.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void statisticsThirdreg(Map<String, String> map) {
        if (!NetworkUtil.isAvailable()) {
            return;
        }
        view.composite(RetrofitHelper.createString(StatisticsService.class, AppConfig.apiBaseUrl).thirdReg(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        view.statisticsThirdregResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void statisticsStarts(Map<String, String> map) {
        if (!NetworkUtil.isAvailable()) {
            return;
        }
        view.composite(RetrofitHelper.createString(StatisticsService.class, AppConfig.apiBaseUrl).startStatistics(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        view.statisticsStartsResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void statisticsGetdata(Map<String, String> map) {
        if (!NetworkUtil.isAvailable()) {
            return;
        }
        view.composite(RetrofitHelper.createString(StatisticsService.class, AppConfig.apiBaseUrl).getData(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        view.statisticsGetdataResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
