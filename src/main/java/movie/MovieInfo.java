/*
 * Carries the path of the video that subtitles are fetched for, so it can be passed between
 * Android components as a Parcelable.
 */
package movie;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video that subtitles are fetched for.
 */
public class MovieInfo implements Parcelable {

    /**
     * Full path of the video file.
     */
    public final String path;

    public MovieInfo(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the path is written, and createFromParcel reads it back in that same single step.
        dest.writeString(path);
    }

    public static final Creator<MovieInfo> CREATOR = new Creator<MovieInfo>() {
        @Override
        public MovieInfo createFromParcel(Parcel in) {
            return new MovieInfo(in.readString());
        }

        @Override
        public MovieInfo[] newArray(int size) {
            return new MovieInfo[size];
        }
    };
}
