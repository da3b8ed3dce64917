/*
 * Holds one station's details, filled from a JSON object by the constructor and then read or
 * changed through plain getters and setters. The constructor reads the keys name, url, img,
 * radioId, categoryId, categoryName, isWebRadio and postName in that order, and never throws for a
 * missing key.
 */
package com.apps.liveonlineradio.models;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioDetails {
    private String radioName;
    private String url;
    private String imageUrl;
    private String radioId;
    private String categoryId;
    private String categoryName;
    private boolean isWebRadio;
    private String postName;

    public RadioDetails(JSONObject jsonObject) {
        // org.json's getString throws JSONException for a missing key, so parsing stops at the
        // first absent one. With only name and url present, imageUrl and every later field stay
        // null.
        try {
            this.setRadioName(jsonObject.getString("name"));
            this.setUrl(jsonObject.getString("url"));
            this.setImageUrl(jsonObject.getString("img"));
            this.setRadioId(jsonObject.getString("radioId"));
            this.setCategoryId(jsonObject.getString("categoryId"));
            this.setCategoryName(jsonObject.getString("categoryName"));
            // Only the exact string "1" gives true; "0", "true" or "" all give false.
            this.setWebRadio((jsonObject.getString("isWebRadio").equals("1")));
            this.setPostName(jsonObject.getString("postName"));

        }
        catch (JSONException e) {
            // The exception is printed and swallowed, so callers get a partly filled object and
            // must handle null fields.
            e.printStackTrace();
        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getIsWebRadio() { return isWebRadio; }

    public String getPostName() {
        return postName;
    }

    public String getRadioId() {
        return radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getUrl() {
        return url;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebRadio(boolean webRadio) {
        isWebRadio = webRadio;
    }
}
