/*
 * Simple XML converter for Double fields: read parses the element text with Double.valueOf, and
 * write emits only the integer part.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Network.MethodBodyGenerator;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class DoubleConverter implements Converter {
    @Override
    public Object read(InputNode inputNode) throws Exception {
        return Double.valueOf(inputNode.getValue());
    }

    @Override
    public void write(OutputNode outputNode, Object number) throws Exception {
        double doub = (double) number;
        // The long cast truncates toward zero, so 3.9 is written as "3" and -2.7 as "-2".
        long truncated = (long) doub;
        String longInString = String.valueOf(truncated);
        outputNode.setValue(longInString);
    }
}
