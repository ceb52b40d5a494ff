/*
 * Stand-in for the unisdk order (billing platform, not rebuilt): a product, a count and a
 * description; SdkMgr.ntCheckOrder sets its status.
 */
package com.netease.ntunisdk.base;

public class OrderInfo {
    public static final int STATUS_UNPAID = 1;
    public static final int STATUS_PAID = 2;
    public static final int STATUS_ERROR = 3;

    private final String productId;
    private int count;
    private String orderDesc;
    private int orderStatus;

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getProductId() {
        return productId;
    }

    public int getCount() {
        return count;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public String toString() {
        return "OrderInfo{" + productId + " x" + count + " " + orderDesc + " status=" + orderStatus + "}";
    }
}
