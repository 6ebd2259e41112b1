/*
 * Pairs a title with a page URL. AgreementListDialog shows the title and opens the URL on tap.
 */
package com.example.rczyclientapp.model;

/** An agreement in the agreement list: its title and page. */
public class PricityBean {
    public String pricityName;
    public String pricityUrl;

    public PricityBean(String pricityName, String pricityUrl) {
        this.pricityName = pricityName;
        this.pricityUrl = pricityUrl;
    }
}
