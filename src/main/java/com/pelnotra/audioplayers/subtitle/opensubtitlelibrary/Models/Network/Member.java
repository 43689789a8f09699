/*
 * Maps one <member> of an XML-RPC struct, pairing a <name> text with a nested <value>; both
 * elements are required, so reading a member missing either fails.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "member")
public class Member {

    @Element(name = "name")
    public String mName;

    @Element(name = "value")
    public Value mValue;

    /**
     * The no-argument constructor lets Simple XML create the object before filling the fields
     * during deserialization.
     */
    public Member() {}

    public Member(String name, Value value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public Value getValue() {
        return mValue;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setValue(Value value) {
        mValue = value;
    }
}
