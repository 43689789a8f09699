/*
 * Holds the login parameters: the name, password and client name are fixed field initializers, so
 * every instance carries the same values, and only the UI language varies.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network;

public class LoginProfile {
    public final String name = "sample_user";
    public final String password = "YOUR_PASSWORD";
    public final String uiLanguage;
    public final String clientName = "YOUR_CLIENT_NAME";

    public LoginProfile(String language){
        // Stored exactly as given; the constructor does not check for null.
        uiLanguage = language;
    }

    public String getClientName() {
        return clientName;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getUiLanguage() {
        return uiLanguage;
    }
}
