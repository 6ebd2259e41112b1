/*
 * Plain holder for a release's version name, build code, download link, update notes and
 * compulsion flag.
 */
package cn.lorlavel.wzlibrary.model;

/**
 * AppVersion
 */

public class AppVersion {

    public String updateContent;
    public boolean isCompulsion;
    public String downloadURL;
    public int buildCode;
    public String version;
}
