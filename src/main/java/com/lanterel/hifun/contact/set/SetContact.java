/*
 * Contract for a settings screen: setHiddenGps and logout each take the session token, and their
 * replies come back through setHiddenGpsResult, which also carries an int status next to the
 * response, and logoutResult.
 */
package com.lanterel.hifun.contact.set;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;
import basic.common.model.BaseBean;

public interface SetContact {
    interface View extends BaseView {
        /**
         * 设置位置可见性
         */
        void setHiddenGpsResult(int status,BaseBean bean);

        /**
         * 注销登陆
         */
        void logoutResult(BaseBean bean);

        void onError();
    }


    interface Presenter extends BasePresenter {
        /**
         * 设置位置可见性
         */
        void setHiddenGps(int status,String token);

        /**
         * 注销登陆
         */
        void logout(String token);
    }
}
