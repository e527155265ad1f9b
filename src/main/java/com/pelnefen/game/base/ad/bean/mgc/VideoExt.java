/*
 * Plain data with public fields and no logic; any field left unset stays null, or zero for the two
 * numeric ones.
 */
package com.pelnefen.game.base.ad.bean.mgc;

/** A video ad's preview and end card. */
public class VideoExt {
    public String preimgurl;
    public String endhtml;
    public String endimgurl;
    public String endiconurl;
    public String endtitle;
    public String enddesc;
    public String endbuttonurl;
    public String endbutton;
    public long endcomments;
    public int endrating;
}
