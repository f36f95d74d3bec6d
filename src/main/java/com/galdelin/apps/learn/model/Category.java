package com.galdelin.apps.learn.model;

/**
 * One row of the category table. Every column is kept as text.
 */
public class Category {
    /**
     * Every column is a String, so the free flag compares as the text "1" and never as a number.
     */
    private String id, english, thumbnail, status, tips, weight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    /**
     * The name of the thumbnail drawable.
     */
    public String getImageName() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * "1" marks a free category.
     */
    public String getFreeFlag() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The lowest edition that opens this category.
     */
    public String getEdition() {
        // "1" gives LITE; null or any other text gives PRO, e.g. "0" gives "PRO". Calling equals
        // on the literal keeps a null status from throwing.
        return ("1".equals(status) ? AppEdition.LITE : AppEdition.PRO).toString();
    }

    /**
     * The category's tips, as HTML.
     */
    public String getExtra() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
