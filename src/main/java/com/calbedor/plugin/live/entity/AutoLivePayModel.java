/*
 * Read-only pay-order result: the fields have getters only, so only reflection can set them, not
 * calling code.
 */
package com.calbedor.plugin.live.entity;

/**
 * 自动充值下单结果：is_success 为 "true" 时已支付，否则到 cashier_url 收银台支付
 */
public class AutoLivePayModel extends BaseModel {

    private String is_success;
    private String cashier_url;

    public String getIs_success() {
        return is_success;
    }

    public String getCashier_url() {
        return cashier_url;
    }
}
