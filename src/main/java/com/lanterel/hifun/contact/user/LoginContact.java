/*
 * Contract for login: getToken and getOneS(uid, token) are answered by getTokenResult and
 * getOneSResult, which receive the raw reply as a String rather than a parsed BaseBean.
 */
package com.lanterel.hifun.contact.user;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;

public interface LoginContact {

    interface View extends BaseView {
        /**
         * 获取token
         */
        void getTokenResult(String guestBean);

        /**
         * 获取个人详情
         */
        void getOneSResult(String bean);
    }


    interface Presenter extends BasePresenter {
        /**
         * 获取token
         */
        void getToken();

        /**
         * 获取个人详情
         */
        void getOneS(long uid, String token);

    }
}
