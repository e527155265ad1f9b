package com.vallavan.lib.leto.api.ad.vast;

/**
 * One VAST Ad element. id and sequence come from its attributes; inLine stays null until an InLine
 * tag is parsed.
 */
public class Ad {
    public String id;
    public String sequence;
    public InLine inLine;

    public InLine getInLine() {
        return this.inLine;
    }

    public void setInLine(InLine inLine2) {
        this.inLine = inLine2;
    }

    public void setId(String id2) {
        this.id = id2;
    }

    public void setSequence(String sequence2) {
        this.sequence = sequence2;
    }
}
