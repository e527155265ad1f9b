/*
 * Holds one Ad element of a VAST document: its id and sequence attributes and its InLine body,
 * filled in by VastParser.
 */
package com.vallavan.lib.leto.api.ad.vast;

public class Ad {
    public String id;
    public String sequence;
    public InLine inLine;

    public InLine getInLine() {
        return this.inLine;
    }

    public void setInLine(InLine inLine) {
        this.inLine = inLine;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
