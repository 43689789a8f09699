/*
 * Request envelope serialized as <methodCall>, carrying the remote method name and its <params>;
 * it is the body type of one OpenSubtitleService.sendRequest overload.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "methodCall")
public class MethodCall {

    @Element(name = "methodName")
    public String mMethodName;

    @Element(name = "params")
    public Params mParams;

    /**
     * Both fields are required elements, so serializing with either left null makes Simple XML
     * fail instead of omitting the element.
     */
    public MethodCall(String methodName, Params params) {
        mMethodName = methodName;
        mParams = params;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public Params getParams() {
        return mParams;
    }

    public void setMethodName(String methodName) {
        mMethodName = methodName;
    }

    public void setParams(Params params) {
        mParams = params;
    }
}
