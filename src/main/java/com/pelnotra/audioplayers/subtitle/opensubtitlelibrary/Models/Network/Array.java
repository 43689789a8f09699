/*
 * Maps an XML-RPC <array> element, which wraps its values in one <data> child.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network;

import org.simpleframework.xml.Element;

public class Array {
    /**
     * Required element, so Simple XML rejects an <array> without a <data> child when reading.
     */
    @Element(name = "data")
    public Data mData;

    public Array(Data data){
        mData = data;
    }

    public Array() {}

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }
}
