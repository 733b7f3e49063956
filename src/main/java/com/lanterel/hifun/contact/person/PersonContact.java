/*
 * Contract for a profile screen: playedGameHistoryList(uid, token) asks for a user's played-game
 * history, which comes back to the view as a List of RecommendGame in playedGameHistoryListResult,
 * with onError as the failure callback.
 */
package com.lanterel.hifun.contact.person;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;
import basic.common.model.BaseBean;

import com.lanterel.hifun.model.game.RecommendGame;

import java.util.List;

public interface PersonContact {
    interface View extends BaseView {
        /**
         * 游戏总情况
         */
        void playedGameHistoryListResult(BaseBean<List<RecommendGame>> games);
        void onError();

    }


    interface Presenter extends BasePresenter {
        /**
         * 游戏总情况
         */
        void playedGameHistoryList(long uid,String token);
    }
}
