/*
 * Describes one card for withdrawal; getPayName builds its display label.
 */
package com.example.rczyclientapp.model;

/**
 * A pay way (bank card) that the balance can be withdrawn to.
 */
public class PayAvaileBean {
    //    结算账户号
    public String settlementNo;
    //    银行编码, e.g. ICBC
    public String bankType;
    public String bankName;
    public String cardNo;
    //    是否为当前选中
    public boolean isSelect;

    /** The bank and the card's last four digits, e.g. "工商银行(1234)". */
    public String getPayName() {
        // cardNo "6222001234" adds "(1234)" to bankName. A null card number, or one shorter than
        // four characters, adds nothing, and a null bankName shows as "null".
        return bankName + (cardNo == null || cardNo.length() < 4 ? "" : "(" + cardNo.substring(cardNo.length() - 4) + ")");
    }
}
