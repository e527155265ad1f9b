/*
 * Holds a game's ids, names, urls and flags for reading: the private fields have getters but no
 * setters or constructor, so they can be set only by reflection, as a JSON parser does.
 */
package com.pelnefen.game.base.bean;

/** A game as the SDK server describes it. */
public class GameModel {
    private String id;
    private String name;
    private String icon;
    private String packageurl;
    private String version;
    private String apkurl;
    private String apkpackagename;
    private int is_collect;
    private int is_more;
    private int highrewardcoin;
    /**
     * The one public field, read and written directly; unlike the others it has no getter.
     */
    public int is_open_ad;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageurl() {
        return packageurl;
    }

    public String getVersion() {
        return version;
    }

    public String getApkurl() {
        return apkurl;
    }

    public String getApkpackagename() {
        return apkpackagename;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public int getIs_more() {
        return is_more;
    }

    public int getHighrewardcoin() {
        return highrewardcoin;
    }
}
