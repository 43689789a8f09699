/*
 * Reply envelope read from a <methodResponse>, whose results are nested under <params>.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "methodResponse")
public class MethodResponse {

    /**
     * Required, so a response without <params> fails to deserialize.
     */
    @Element(name = "params")
    public Params mParams;

    public Params getParams(){
        return mParams;
    }

    public void setParams(Params params) {
        mParams = params;
    }
}
