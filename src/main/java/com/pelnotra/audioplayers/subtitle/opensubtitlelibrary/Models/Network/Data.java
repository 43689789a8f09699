/*
 * Maps the <data> element of an XML-RPC array, holding its <value> entries as a list.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class Data {
    /**
     * Inline means the <value> elements sit directly inside <data> with no wrapper, and
     * required=false lets a <data> with no values be accepted.
     */
    @ElementList(inline = true, required = false)
    public List<Value> mValues;

    public Data(){}

    public Data(List<Value> values) {
        mValues = values;
    }

    public List<Value> getValues() {
        return mValues;
    }

    public void setValues(List<Value> values) {
        mValues = values;
    }
}
