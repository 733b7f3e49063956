/*
 * Contract for reporting events to an ad-statistics service. Each of the four Presenter methods
 * takes a map of request parameters. It is answered by the View method with the same name plus
 * Result, which receives the reply as a raw String rather than a parsed BaseBean.
 */
package com.lanterel.hifun.contact.user;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;

import java.util.Map;

public interface StatisticsContact {

    interface View extends BaseView {
        /**
         * 对接统计广告 -- 激活上报
         */
        void statisticsStartsResult(String s);

        /**
         * 对接统计广告 -- 登录上报
         */
        void statisticsLoginResult(String s);

        /**
         * 对接统计广告 -- 自身活跃上报
         */
        void statisticsGetdataResult(String s);

        /**
         * 对接统计广告 -- 第三方三方注册
         */
        void statisticsThirdregResult(String s);
    }


    /**
     * Since the parameters are an untyped Map of Strings, the caller chooses every key and value.
     */
    interface Presenter extends BasePresenter {
        /**
         * 对接统计广告 -- 激活上报
         */
        void statisticsStarts(Map<String, String> params);

        /**
         * 对接统计广告 -- 登录上报
         */
        void statisticsLogin(Map<String, String> params);

        /**
         * 对接统计广告 --  自身活跃上报
         */
        void statisticsGetdata(Map<String, String> params);

        /**
         * 对接统计广告 -- 第三方三方注册
         */
        void statisticsThirdreg(Map<String, String> params);

    }
}
