package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The <param> elements of a call or a response, in order, directly inside <params>.
 */
@Root(name = "params")
public class Params {
    @ElementList(inline = true)
    public List<Param> mParams;

    public Params(List<Param> params) {
        mParams = params;
    }

    public Params() {}

    public List<Param> getParams() {
        return mParams;
    }
}
