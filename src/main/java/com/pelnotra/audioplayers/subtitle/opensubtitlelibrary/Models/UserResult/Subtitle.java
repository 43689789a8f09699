/*
 * Plain record of one subtitle search result. toString returns the title, and the natural order
 * compares titles.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.UserResult;

public class Subtitle implements Comparable {

    public String title;
    public String encoding;
    public String subtitleFileId;
    public String languageCode;
    public String subFileName;
    public boolean isHearingImpaired;

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int compareTo(Object object) {
        // Raw Comparable: the cast throws ClassCastException for other types, and a null title on
        // either side throws NullPointerException.
        Subtitle compareSub = (Subtitle) object;
        return title.compareTo(compareSub.title);
    }
}
