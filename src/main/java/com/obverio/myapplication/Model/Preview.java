/*
 * Carries one grid entry: a wallpaper's id, image URL, name, category and download count, or an ad
 * marker when isAd is true.
 */
package com.obverio.myapplication.Model;

/**
 * One wallpaper of a previews page, as Gson reads it from the API, or, with isAd set, the ad
 * entry that MainActivity adds after each page.
 */
public class Preview {

    private int id;
    private String url;
    private String name;
    private int category;
    private int downloads;
    private boolean isAd;

    public Preview(int id, String url, String name, int category, int downloads, boolean isAd) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.category = category;
        this.downloads = downloads;
        this.isAd = isAd;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The tests map entries to ids through this getter, writing -1 for every entry where it
     * returns true, so ad rows can be told apart from wallpapers.
     */
    public boolean getIsAd() {
        return isAd;
    }
}
