/*
 * Holds one promoted app from the server list. Gson fills the four string fields from the JSON
 * keys named in @SerializedName, so those keys must match the server's spelling exactly, whatever
 * the Java names are. AdsActivity uses the package name both as the preference key behind the
 * badge and as the Play Store id, and passes the image string to Glide.
 */
package com.pelnotra.audioplayers.AppUpdate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("apps_id")
    @Expose
    private String appsId;
    @SerializedName("app_name")
    @Expose
    private String appName;
    @SerializedName("pakage_name")
    @Expose
    private String pakageName;
    @SerializedName("apps_image")
    @Expose
    private String appsImage;

    public String getAppsId() {
        return appsId;
    }

    public void setAppsId(String appsId) {
        this.appsId = appsId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPakageName() {
        return pakageName;
    }

    public void setPakageName(String pakageName) {
        this.pakageName = pakageName;
    }

    public String getAppsImage() {
        return appsImage;
    }

    public void setAppsImage(String appsImage) {
        this.appsImage = appsImage;
    }

}
