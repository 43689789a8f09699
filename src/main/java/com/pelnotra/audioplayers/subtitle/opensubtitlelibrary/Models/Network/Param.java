/*
 * Maps one positional <param> of a call or response, wrapping exactly one <value>.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="param")
public class Param {

    @Element(name = "value")
    public Value mValue;

    public Param(Value value) {
        mValue = value;
    }

    /**
     * Used by Simple XML to instantiate the object when reading.
     */
    public Param() {}

    public Value getValue() {
        return mValue;
    }

    public void setValue(Value value) {
        mValue = value;
    }
}
