/*
 * Holds display strings: a tip, an example's description, image and title, and three field titles.
 */
package cn.lorlavel.wzlibrary.model;

public class ScanOilConfig {
    public String tipString;
    public String exampleDesc;
    public String exampleImage;
    public String exampleTitle;
    public String amountTitle;
    public String literTitle;
    public String unitTitle;
}
