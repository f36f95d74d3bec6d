package com.galdelin.apps.learn.model;

/**
 * One row of the phrase table. The plain getters return the female voice's texts, the Male ones
 * the male voice's.
 */
public class Phrase {
    private int id, categoryId, favorite, status;
    private String english, voice;
    /**
     * Each text is stored twice, once per voice. A reader picks the pair by the voice setting, as
     * FavouriteAdapter does.
     */
    private String tipsMale, tipsFemale, transPMale, transPFemale, transNMale, transNFemale;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    /**
     * The phrase as the user reads it in the list: its English text.
     */
    public String getText() {
        // This is the same value as getEnglish. WordActions copies it to the clipboard and shows
        // it in the toast.
        return english;
    }

    /**
     * The key that audio file names are built from.
     */
    public String getAudioKey() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The plain getters read the Female fields, so the male texts are reachable only through the
     * Male getters.
     */
    public String getNative() {
        return transNFemale;
    }

    public void setTransNFemale(String transNFemale) {
        this.transNFemale = transNFemale;
    }

    public String getMaleNative() {
        return transNMale;
    }

    public void setTransNMale(String transNMale) {
        this.transNMale = transNMale;
    }

    public String getPhonetic() {
        return transPFemale;
    }

    public void setTransPFemale(String transPFemale) {
        this.transPFemale = transPFemale;
    }

    public String getMalePhonetic() {
        return transPMale;
    }

    public void setTransPMale(String transPMale) {
        this.transPMale = transPMale;
    }

    public String getTips() {
        return tipsFemale;
    }

    public void setTipsFemale(String tipsFemale) {
        this.tipsFemale = tipsFemale;
    }

    public String getMaleTips() {
        return tipsMale;
    }

    public void setTipsMale(String tipsMale) {
        this.tipsMale = tipsMale;
    }
}
