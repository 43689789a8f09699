/*
 * Queries MediaStore's artist table for the _ID column alone and wraps each row in an ArtistModel,
 * in MediaStore's default artist order.
 */
package com.pelnotra.audioplayers.DataLoaderss;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the artists MediaStore knows, sorted by name.
 */
public class ArtistLoaderr {

    public static List<ArtistModel> getAllArtists(Context context) {
        List<ArtistModel> artists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID}, null, null, MediaStore.Audio.Artists.DEFAULT_SORT_ORDER);
        // A null cursor, for example when the provider is unavailable, yields an empty list rather
        // than an exception.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                artists.add(new ArtistModel(cursor.getLong(0)));
            }
            cursor.close();
        }
        return artists;
    }
}
