/*
 * Pairs a game screen's view with its presenter. Each of the four Presenter requests has a
 * matching View callback that receives the reply wrapped in a BaseBean. getRecommend and
 * getNewGame are answered with a List of RecommendGame, and getMoreFun and getGameList with a
 * GamePageInfo.
 */
package com.lanterel.hifun.contact.game;

import basic.common.base.BasePresenter;
import basic.common.base.BaseView;
import basic.common.model.BaseBean;

import com.lanterel.hifun.model.game.GamePageInfo;
import com.lanterel.hifun.model.game.RecommendGame;

import java.util.List;

public interface GameContact {

    interface View extends BaseView {
        /**
         * 精选
         */
        void getRecommendResult( BaseBean<List<RecommendGame>> bean);

        /**
         * 最新游戏
         */
        void getNewGameResult(BaseBean<List<RecommendGame>> bean);

        /**
         * 发现更多 --->
         */
        void getMoreFunResult(BaseBean<GamePageInfo> bean);

        /**
         *  打开游戏
         */

        void getGameListResult(BaseBean<GamePageInfo> bean);

        /**
         * This callback is shared by all four requests and takes no argument, so it cannot tell
         * which request failed.
         */
        void onError();
    }


    interface Presenter extends BasePresenter {

        /**
         * 精选
         * token
         */
        void getRecommend(String token);
        /**
         * 最新游戏
         */
        void getNewGame();
        /**
         * 发现更多 --->
         */
        void getMoreFun(int p);

        /**
         *  打开游戏
         */

        void getGameList(int p, String f);



    }
}
