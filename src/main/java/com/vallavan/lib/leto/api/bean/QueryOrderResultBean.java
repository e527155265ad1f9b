package com.vallavan.lib.leto.api.bean;

public class QueryOrderResultBean {
    private String cp_order_id;
    private String status;

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getStatus() {
        return status;
    }
}
