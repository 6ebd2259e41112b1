/*
 * Holds one withdrawal's time, serial number, card and BigDecimal amounts, plus a card-tail label
 * for display.
 */
package com.example.rczyclientapp.model;

import java.math.BigDecimal;

/**
 * A withdrawal as its result page shows it.
 */
public class PayResultBean {
    public String payAmountTime;
    //    交易流水号
    public String accountDetailsNo;
    public String bankName;
    public String cardNo;
    //    提现金额
    public BigDecimal cashOutMoney;
    //    手续费
    public BigDecimal serviceCharge;
    //    实际到账
    public BigDecimal actualAmountReceivedMoney;

    /** The card's last four digits, e.g. "(1234)"; empty without a card number. */
    public String getCardLastStr() {
        // cardNo "6222001234" gives "(1234)"; fewer than four characters give "".
        return cardNo == null || cardNo.length() < 4 ? "" : "(" + cardNo.substring(cardNo.length() - 4) + ")";
    }
}
