package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Callbacks;

import android.util.Log;

import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Member;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.MethodResponse;

import java.util.List;

import base.BaseCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Simple login callback to contact open subtitles API
 */

public class LoginCallback extends BaseCallback {

    /**
     * Internal instance of login listener
     */
    public OnLogin listener;

    /**
     * Default constructor to instance new login callbacks
     *
     * @param onLogin login listener notifications
     */
    public LoginCallback(OnLogin onLogin) {
        // Rejecting null here lets every callback path call the listener without checks.
        if (onLogin == null) {
            throw new IllegalArgumentException("onLoginListener");
        }

        this.listener = onLogin;
    }

    @Override
    public void onFailure(Call<MethodResponse> call, Throwable throwable) {
        String error;
        // Falls back to an empty string so Log.e always gets a non-null message.
        if (throwable != null && throwable.getMessage() != null) {
            error = throwable.getMessage();
        } else error = "";
        Log.e(this.toString(), error);
        listener.onError();
    }

    @Override
    public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
        List<Member> members = extractMembers(response);

        // Loops members to obtain a member named "token"


        for (int i = 0; i < members.size(); i++) {
            // Exact, case-sensitive match; the first "token" member is delivered and the method
            // returns, so later members are never read.
            if (members.get(i).getName().equals("token")) {
                // Obtain token string
                listener.onTokenReceived(
                        members.get(i).getValue().getString()
                );

                return;
            }
        }


        // If doesn't found token throws an error
        Log.e(this.toString(), "No token found on response");
        // Reached only when no member is named "token".
        listener.onError();
    }

    /**
     * Login callbacks
     */
    public interface OnLogin extends CallbackError {

        /**
         * Invoked when tokens is parsed from network response
         *
         * @param token token obtained
         */
        void onTokenReceived(String token);

    }
}
