/*
 * Parses a language-list API response into SubtitleLanguage objects for an OnLanguagesExtract
 * listener. Each response value becomes one language, filled from struct members named "ISO639"
 * and "LanguageName", and other members are ignored. A failed call, or null values from
 * extractValues, ends in onError.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Callbacks;

import android.util.Log;

import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Member;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.MethodResponse;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Value;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult.SubtitleLanguage;

import java.util.ArrayList;
import java.util.List;

import base.BaseCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callback to obtain possible languages for the files
 */

public class SubtitleLanguagesCallback extends BaseCallback {
    public OnLanguagesExtract listener;

    /**
     * A null listener is refused up front, because both outcomes of a response call it.
     */
    public SubtitleLanguagesCallback( OnLanguagesExtract listener) {
        if(listener == null)
            throw new IllegalArgumentException("language extractor listener can't be null");

        this.listener = listener;
    }

    @Override
    public void onFailure(Call<MethodResponse> call, Throwable t) {
        // t.toString() gives the exception class along with any message, so this line still names
        // the error when the message is null.
        Log.i("SubtitleLanguagesCallback","Error extracting languages    --  "
        + t.toString());

        // Log the message only when there is one
        if (t.getMessage() != null)
        Log.e("SubtitleLanguagesCallback",t.getMessage());

        if(listener != null) listener.onError();
    }

    @Override
    public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
        List<Value> values = extractValues(response);

        // An empty list passes this check and is delivered as an empty list of languages, not as
        // an error.
        if (values != null) {

            ArrayList<SubtitleLanguage> languages = new ArrayList<>();
            for(int i = 0; i < values.size(); i++) {
                List<Member> members = values.get(i).getStruct().getMembers();

                SubtitleLanguage language = new SubtitleLanguage();

                for (int j = 0; j < members.size(); j++) {
                    String value = members.get(j).getValue().getString();

                    // If a struct repeats a name, the last occurrence wins, and a struct with
                    // neither name still adds a language whose fields are unset.
                    switch(members.get(j).getName()) {
                        case "ISO639":
                            language.languageCode = value;
                            break;
                        case "LanguageName":
                            language.name = value;
                            break;
                    }
                }

                languages.add(language);
            }

            // Notify retrieved languages
            listener.onLanguagesExtracted(languages);
        } else {
            Log.e("SubtitleLanguagesCallback","Not found values in response");
            listener.onError();
        }
    }

    public interface OnLanguagesExtract extends CallbackError {
        void onLanguagesExtracted(List<SubtitleLanguage> languages);
    }
}
