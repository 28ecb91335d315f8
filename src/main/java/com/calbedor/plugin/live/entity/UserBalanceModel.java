/*
 * Read-only account balance held as a double, 0.0 until filled.
 */
package com.calbedor.plugin.live.entity;

/**
 * 用户余额
 */
public class UserBalanceModel extends BaseModel {

    private double accountbalance;

    public double getAccountbalance() {
        return accountbalance;
    }
}
