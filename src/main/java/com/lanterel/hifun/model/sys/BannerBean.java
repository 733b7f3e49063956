package com.lanterel.hifun.model.sys;

/**
 * One banner (system/banner/): its picture and where a tap leads.
 * is_relative 1 opens a page of the app named by relative_path ("1" the game game_id, "2" invite,
 * "3" tasks, "4" the lucky wheel); 2 opens the web page img_link.
 */
public class BannerBean {

    private String img;
    private int is_relative;
    /**
     * A string code ("1" to "4"), so compare it as text, not like is_relative.
     */
    private String relative_path;
    /**
     * Read only when relative_path is "1".
     */
    private int game_id;
    /**
     * Read only when is_relative is 2.
     */
    private String img_link;

    public String getImg() {
        return img;
    }

    public int getIs_relative() {
        return is_relative;
    }

    public String getRelative_path() {
        return relative_path;
    }

    public int getGame_id() {
        return game_id;
    }

    public String getImg_link() {
        return img_link;
    }
}
