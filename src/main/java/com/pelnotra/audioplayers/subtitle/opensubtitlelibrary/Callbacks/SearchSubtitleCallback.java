/*
 * Builds a list of Subtitle objects from a subtitle-search API response and hands it to an
 * OnSearchSubtitle listener. Each value in the response is one result. The members of its struct
 * are matched by name: five known names fill Subtitle fields, and the rest are skipped. A failed
 * call, or a response for which extractValues gives null, ends in listener.onError() instead.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Callbacks;

import android.util.Log;

import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Member;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.MethodResponse;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Value;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult.Subtitle;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import base.BaseCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callback used to search subtitles on API
 */

public class SearchSubtitleCallback extends BaseCallback {

    public OnSearchSubtitle listener;

    /**
     * A listener is required because every path through onFailure and onResponse ends in a call on
     * it.
     */
    public SearchSubtitleCallback( OnSearchSubtitle onSearchSubtitleListener) {
        if(onSearchSubtitleListener == null)
            throw new IllegalArgumentException("on search listener can't be null");

        this.listener = onSearchSubtitleListener;
    }

    @Override
    public void onFailure(Call<MethodResponse> call, Throwable throwable) {
        throwable.printStackTrace();

        // Only the throwable's cause is tested, so a SocketTimeoutException passed in directly
        // takes the general branch. That branch logs the message, or "Unknown error" when the
        // message is null.
        if (throwable.getCause() instanceof SocketTimeoutException) {
            Log.e(this.toString(),"Slow network connection");
        } else {
            Log.i(this.toString(),"Error on searching subtitles");


            String error = throwable.getMessage() != null ? throwable.getMessage() : "Unknown error";
            Log.e(this.toString(),error);
        }

        listener.onError();
    }

    @Override
    public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
        Log.i(this.toString(),"Get a response for searching subtitles, parsing it");
        List<Value> values =  extractValues(response);


        // Parse response structure to subtitle element
        if(values != null) {

            // Parse subtitles from response
            List<Subtitle> subtitles = new ArrayList<>(values.size());
            // An empty values list still reaches onSubtitlesFound, as an empty list, rather than
            // onError.
            for(int i = 0; i < values.size(); i++) {
                List<Member> members = values.get(i).getStruct().getMembers();
                Subtitle subtitle = new Subtitle();

                for (int j = 0; j < members.size(); j++) {
                    // Every member's value is read as a string before its name is checked,
                    // including members that no case uses.
                    String actualValue = members.get(j).getValue().getString();

                    // Names must match exactly, case included. A name repeated within one struct
                    // leaves the later value in the field.
                    switch(members.get(j).getName()) {
                        case "IDSubtitleFile":
                            subtitle.subtitleFileId = actualValue;
                            break;
                        case "LanguageName":                        // get language name
                            // The language name is stored as the subtitle's title.
                            subtitle.title = actualValue;
                            break;

                        case "ISO639":
                            subtitle.languageCode = actualValue;
                            break;

                        case "SubEncoding":
                            subtitle.encoding = actualValue;
                            break;
                        case "SubFileName":                          //Parse file name
                            subtitle.subFileName = actualValue;
                            break;
                    }
                }

                // A result is added even when none of its members matched, leaving its fields as
                // new Subtitle() set them.
                subtitles.add(subtitle);
            }

            listener.onSubtitlesFound(subtitles);
        } else {
            Log.e(this.toString(),"Not found values in response");
            listener.onError();
        }
    }

    public interface OnSearchSubtitle extends CallbackError {
        void onSubtitlesFound(List<Subtitle> subtitles);
    }
}
