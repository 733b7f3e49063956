package com.lanterel.hifun.model.game;

import java.util.List;

/**
 * One page of a game list (game/getList/, game/exceptRecommendIndex/):
 * {"list":[games], "pageInfo":{"totalPage":n}}.
 */
public class GamePageInfo {

    /**
     * Null when the reply has no "list".
     */
    private List<RecommendGame> list;
    /**
     * Null when the reply has no "pageInfo", so check it before reading totalPage.
     */
    private PageInfo pageInfo;

    public List<RecommendGame> getList() {
        return list;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * Where the page stands among all pages.
     */
    public static class PageInfo {

        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }
    }
}
