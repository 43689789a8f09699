/*
 * Describes a subtitle language by display name and language code; toString and ordering both use
 * the name.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult;

import android.content.Context;

import com.pelnotra.audioplayers.R;

public class SubtitleLanguage  implements Comparable{
    public String name;
    public String languageCode;

    /**
     * Leaves both fields null, so name must be set before the object is sorted or compared.
     */
    public SubtitleLanguage(){}

    public SubtitleLanguage(String languageCode, Context context) {
        // The label always comes from the text_all string resource, whatever languageCode is
        // passed; only the code differs between such entries.
        name = context.getString(R.string.text_all);
        this.languageCode = languageCode;
    }

    @Override
    public String toString() {
        return name;
    }
    @Override
    public int compareTo(Object object) {
        SubtitleLanguage compareLanguage = (SubtitleLanguage) object;
        return name.compareTo(compareLanguage.name);
    }
}
