/*
 * Turns a subtitle-download API response into a DownloadedSubtitle for an OnDownload listener. A
 * failed call, or a response with no values, ends in listener.onError(). Otherwise the first
 * value's struct is searched for a member named "data", and its string becomes the downloaded
 * subtitle.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Callbacks;

import android.util.Log;

import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Member;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.MethodResponse;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Value;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult.DownloadedSubtitle;

import java.util.List;

import base.BaseCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callback to download a subtitle file from the API
 */

public class DownloadSubtitleCallback extends BaseCallback {

    /**
     * Current on download listener
     */
    public final OnDownload listener;

    /**
     * Instance a download listener
     *
     * @param listener listener to determine download subtitle success
     */
    public DownloadSubtitleCallback(OnDownload listener) {
        this.listener = listener;
    }


    @Override
    public void onFailure(Call<MethodResponse> call, Throwable t) {
        // Both the throwable and its message are checked so that Log.e is never given a null
        // message, and the listener is told of the failure either way.
        if (t != null && t.getMessage() != null)
            Log.e(this.toString(), t.getMessage());
        listener.onError();
    }

    @Override
    public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
        List<Value> values = extractValues(response);

        if (values != null && values.size() != 0) {
            // Stays null when no member is named "data", and the listener then receives that null.
            DownloadedSubtitle result = null;
            // Only the first value is read, and any further values in the response are ignored.
            List<Member> members = values.get(0).getStruct().getMembers();

            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getName().equals("data")) {
                    result = new DownloadedSubtitle(
                            members.get(i).getValue().getString()
                    );

                    // Stops at the first "data" member, so a later duplicate is not used.
                    break;
                }
            }

            listener.onSubtitleDownloaded(result);
        } else {
            Log.e(this.toString(), "Not found values in response");
            listener.onError();
        }
    }


    public interface OnDownload extends CallbackError {

        /**
         * Called when a subtitle is downloaded; null when the response had no data
         *
         * @param file subtitle file
         */
        void onSubtitleDownloaded(DownloadedSubtitle file);
    }
}
