/*
 * Maps an XML-RPC <struct> as the list of its <member> children, written directly inside the
 * struct.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class Struct {
    /**
     * Inline with no wrapper element; unlike the list in Data, this one keeps the default required
     * setting.
     */
    @ElementList(inline = true)
    public List<Member> mMembers;

    public Struct(List<Member> members){
        mMembers = members;
    }

    public Struct(){}

    public List<Member> getMembers() {
        return mMembers;
    }

    public void setMembers(List<Member> members) {
        mMembers = members;
    }
}
