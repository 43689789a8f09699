package com.pelnotra.audioplayers.DataLoaderss;

/**
 * An artist of MediaStore, by its id.
 */
public class ArtistModel {

    public long id;

    public ArtistModel(long id) {
        this.id = id;
    }
}
