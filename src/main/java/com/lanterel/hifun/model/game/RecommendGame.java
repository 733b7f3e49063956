/*
 * Holds one game entry shown in lists, built either through setters or from a JSONObject by the
 * second constructor. It is the element type of every game list in GameService and the contracts,
 * including the developer-upload and admin-check lists. It has the same ten fields as
 * DeveloperGame and UnreviewedGame plus is_test, link_url, url_type and three wx_ fields.
 */
package com.lanterel.hifun.model.game;

import basic.common.model.FixedJSONObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 精选--》为你推荐
 */
public class RecommendGame implements Serializable {

    /**
     * This value matches the one in DeveloperGame and UnreviewedGame, but Java checks it per
     * class. Adding a field while keeping this value leaves old serialized data readable, with the
     * new field at its default.
     */
    private static final long serialVersionUID = -7324576295280504118L;

    public RecommendGame(){}

    /**
     * fixJSONObject runs first, then each key is read with optInt or optString. An absent key
     * gives 0 or an empty string, and a numeric string is converted, so "played_num":"12" reads as
     * 12. A reply without wx_path gives an empty wx_path here, but the no-arg constructor leaves
     * it null, so emptiness checks must cover both cases.
     */
    public RecommendGame(JSONObject obj){
        obj = FixedJSONObject.fixJSONObject(obj);

        this.id = obj.optInt("id");
        this.screen = obj.optInt("screen");
        this.name = obj.optString("name");
        this.small_img = obj.optString("small_img");
        this.list_img = obj.optString("list_img");
        this.index_reco_img = obj.optString("index_reco_img");
        this.summary = obj.optString("summary");
        this.background_color = obj.optString("background_color");
        this.play_url = obj.optString("play_url");
        this.played_num = obj.optInt("played_num");
        this.is_test = obj.optInt("is_test");
        this.link_url = obj.optString("link_url");
        this.url_type = obj.optInt("url_type");
        this.wx_userName = obj.optString("wx_userName");
        this.wx_path = obj.optString("wx_path");
        this.wx_miniprogramType = obj.optInt("wx_miniprogramType");
    }

    //游戏ID
    private int id;
    private int screen;
    private String name;
    private String small_img;
    private String list_img;
    private String index_reco_img;
    //简介
    private String summary;
    //背景
    private String background_color;
    //游戏地址
    private String play_url;
    //游戏人数
    private int played_num;
    /**
     * is_test is read with optInt, which converts only numbers and numeric strings, so a JSON
     * boolean under this key reads as 0.
     */
    private int is_test;
    //安装包
    private String link_url;
    //游戏包类型
    private int url_type;

    /**
     * This key is mixed case, and JSONObject lookups are case-sensitive, so the key must match the
     * server's spelling exactly.
     */
    private String wx_userName;
    //小程序路径
    private String wx_path;
    //小程序类型
    private int wx_miniprogramType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }

    public String getList_img() {
        return list_img;
    }

    public void setList_img(String list_img) {
        this.list_img = list_img;
    }

    public String getIndex_reco_img() {
        return index_reco_img;
    }

    public void setIndex_reco_img(String index_reco_img) {
        this.index_reco_img = index_reco_img;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public int getPlayed_num() {
        return played_num;
    }

    public void setPlayed_num(int played_num) {
        this.played_num = played_num;
    }

    public int getIs_test() {
        return is_test;
    }

    public void setIs_test(int is_test) {
        this.is_test = is_test;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public int getUrl_type() {
        return url_type;
    }

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }

    public String getWx_userName() {
        return wx_userName;
    }

    public void setWx_userName(String wx_userName) {
        this.wx_userName = wx_userName;
    }

    public String getWx_path() {
        return wx_path;
    }

    public void setWx_path(String wx_path) {
        this.wx_path = wx_path;
    }

    public int getWx_miniprogramType() {
        return wx_miniprogramType;
    }

    public void setWx_miniprogramType(int wx_miniprogramType) {
        this.wx_miniprogramType = wx_miniprogramType;
    }
}
