/*
 * Holds a single balance as a BigDecimal, keeping exact decimal digits.
 */
package com.example.rczyclientapp.model;

import java.math.BigDecimal;

public class BalanceBean {
    //    平台账户余额
    public BigDecimal balance;
}
