/*
 * Holds one catalog entry (a display name, a link and an image address). MainActivity fills it
 * through the setters while parsing the catalog XML and reads it when building the exit dialog.
 */
package com.midevex.carkey;

public class AppItem {

    private String appName;
    private String appUrl;
    private String imgUrl;

    public AppItem() {

    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
