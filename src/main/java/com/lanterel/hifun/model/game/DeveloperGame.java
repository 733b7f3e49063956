/*
 * Holds one developer game's ten fields, set either through the setters or all at once from a
 * JSONObject by the second constructor. That constructor passes the object through
 * FixedJSONObject.fixJSONObject and then reads every key with optInt or optString, so an absent
 * key yields 0 or an empty string instead of an exception.
 */
package com.lanterel.hifun.model.game;

import basic.common.model.FixedJSONObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 开发者游戏
 */
public class DeveloperGame implements Serializable {

    /**
     * RecommendGame and UnreviewedGame use the same value, but serialization compares the UID only
     * against the same class, so the shared number does not link them. Changing it makes
     * previously serialized DeveloperGame data unreadable.
     */
    private static final long serialVersionUID = -7324576295280504118L;

    /**
     * Leaves every field at its Java default, 0 for ints and null for Strings, whereas the JSON
     * constructor gives empty strings for absent text keys.
     */
    public DeveloperGame(){}

    public DeveloperGame(JSONObject obj){
        // The parameter is reassigned to whatever fixJSONObject returns, and all the reads below
        // use that returned object.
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
    }

    private int id;
    private int screen;
    private String name;
    private String small_img;
    private String list_img;
    private String index_reco_img;
    private String summary;
    private String background_color;
    private String play_url;
    private int played_num;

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
}
