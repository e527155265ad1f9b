/*
 * Carries one payment's outcome to whoever listens for it. Every field is final and set once by
 * the constructor, so an event cannot change after it is posted, and the getters only read.
 */
package com.pelnefen.game.base.event;

/** A payment's outcome for a game: status 1 paid. */
public class PayResultEvent {
    private final String appId;
    private final int status;
    private final String cpOrderId;
    private final String orderId;
    private final float amount;

    public PayResultEvent(String appId, int status, String cpOrderId, String orderId, float amount) {
        this.appId = appId;
        this.status = status;
        this.cpOrderId = cpOrderId;
        this.orderId = orderId;
        this.amount = amount;
    }

    public String getAppId() {
        return appId;
    }

    public int getStatus() {
        return status;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getAmount() {
        return amount;
    }
}
