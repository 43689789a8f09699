/*
 * Maps an XML-RPC <value>, which can hold an array, a double, an int, a string or a struct as
 * optional child elements. The single-argument constructors set exactly one of them, so one child
 * is written; the five-argument constructor sets them all. Doubles go through DoubleConverter, and
 * the <int> child is stored in mSubtitleId.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network;

import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Network.MethodBodyGenerator.DoubleConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "value")
public class Value {

    @Element(name = "array", required = false)
    public Array mArray;

    @Element(name = "double", required = false)
    @Convert(DoubleConverter.class)
    public Double mDouble;

    /**
     * Every <int> child lands here, whatever the number means in that reply.
     */
    @Element(name = "int", required = false)
    public Integer mSubtitleId;

    @Element(name = "string", required = false)
    public String mString;

    @Element(name = "struct", required = false)
    public Struct mStruct;

    public Value(Array array, Double doubleNumber, String string,
                 Struct struct, Integer subtitleId) {
        mArray = array;
        mDouble = doubleNumber;
        mString = string;
        mStruct = struct;
        mSubtitleId = subtitleId;
    }

    public Value() {}

    public Value(Array array) {
        mArray = array;
    }

    public Value(double doubleNumber) {
        mDouble = doubleNumber;
    }

    public Value(Struct struct) {
        mStruct = struct;
    }

    public Value(String string) {
        mString = string;
    }

    public Value(int subtitleId){mSubtitleId = subtitleId;}

    public Array getArray() {
        return mArray;
    }

    /**
     * Unboxes mDouble, so calling it when no <double> child was set or read throws
     * NullPointerException.
     */
    public double getDouble() {
        return mDouble;
    }

    public String getString() {
        return mString;
    }

    public Struct getStruct() {
        return mStruct;
    }

    /**
     * Unboxes mSubtitleId and throws NullPointerException if no <int> was present.
     */
    public int getSubtitleId() {
        return mSubtitleId;
    }

    public void setArray(Array array) {
        mArray = array;
    }

    public void setDouble(double doubleNumber) {
        mDouble = doubleNumber;
    }

    public void setString(String string) {
        mString = string;
    }

    public void setStruct(Struct struct) {
        mStruct = struct;
    }

    public void setSubtitleId(int id) {mSubtitleId = id;}
}
