/*
 * Mutable order data for SuperPlatform.pay, which passes order, productName and price to
 * BillingStandIn.purchase and reports its boolean result.
 */
package cn.mibetia.supersdk.open;

public class PayInfo {
    private int price;
    private String serverId;
    private String productName;
    private int productNumber;
    private String order;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
