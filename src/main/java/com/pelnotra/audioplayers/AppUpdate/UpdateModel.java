/*
 * Holds one update-check answer. The constructor fixes message, status, url and version code. The
 * new app's logo and title are left out of the constructor and are only filled in later through
 * their setters.
 */
package com.pelnotra.audioplayers.AppUpdate;

/**
 * The update check's answer: status 1 and 2 open the update screen, 3 the update dialog.
 */
public class UpdateModel {
    private final String message;
    private final int status;
    private final String url;
    private final int version_code;
    /**
     * This field and new_app_title start as null and stay null until their setters are called, so
     * readers must allow for null.
     */
    private String new_app_logo;
    private String new_app_title;

    /**
     * versionCode is stored as version_code and read back through getVersion_code.
     */
    public UpdateModel(String message, int status, String url, int versionCode) {
        this.message = message;
        this.status = status;
        this.url = url;
        this.version_code = versionCode;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getNew_app_logo() {
        return new_app_logo;
    }

    public void setNew_app_logo(String new_app_logo) {
        this.new_app_logo = new_app_logo;
    }

    public String getNew_app_title() {
        return new_app_title;
    }

    public void setNew_app_title(String new_app_title) {
        this.new_app_title = new_app_title;
    }
}
