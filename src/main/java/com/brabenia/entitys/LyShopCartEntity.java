/*
 * Serializable cart line item holding product identity, quantity, price, totals and purchase
 * flags. Every field has a getter and setter that only read or assign it, and some fields are also
 * public, so direct writes and setter calls reach the same storage. Money totals and Nums are kept
 * as strings while Price is a double, so callers parse the totals themselves.
 */
package com.brabenia.entitys;

import java.io.Serializable;

public class LyShopCartEntity implements Serializable {
    /**
     * A fixed UID keeps Java serialization from deriving one from the class shape, so adding or
     * removing fields does not by itself fail the version check on older streams.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts at zero; nothing here changes it except setState.
     */
    private int state = 0;
    private int MailQty;
    public String Id;
    public String PID;
    public String Name;
    public String Pic;
    /**
     * Public and unbounded: nothing here rejects zero or negative quantities.
     */
    public int Qty;
    private String Url;
    private String PaymentTotal;
    private String MailPaymentTotal;
    private String MailPaymentTotal2;
    /**
     * Price is a double, so sums of it can carry binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    public double Price;
    /**
     * Kept as a string, separate from the boolean hasBuyTicket; no method here keeps the two in
     * step.
     */
    private String hasTicket;
    private boolean CanBuy;
    private String Nums;
    public boolean hasBuyTicket;
    private int ProductClass;
    private String Code;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMailQty() {
        return MailQty;
    }

    public void setMailQty(int mailQty) {
        MailQty = mailQty;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean getHasBuyTicket() {
        return hasBuyTicket;
    }

    public void setHasBuyTicket(boolean hasBuyTicket) {
        this.hasBuyTicket = hasBuyTicket;
    }

    public int getProductClass() {
        return ProductClass;
    }

    public void setProductClass(int productClass) {
        ProductClass = productClass;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String pID) {
        PID = pID;
    }

    public boolean getCanBuy() {
        return CanBuy;
    }

    public void setCanBuy(boolean canBuy) {
        CanBuy = canBuy;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getNums() {
        return Nums;
    }

    public void setNums(String nums) {
        Nums = nums;
    }

    public String getMailPaymentTotal2() {
        return MailPaymentTotal2;
    }

    public void setMailPaymentTotal2(String mailPaymentTotal2) {
        MailPaymentTotal2 = mailPaymentTotal2;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getPaymentTotal() {
        return PaymentTotal;
    }

    public void setPaymentTotal(String paymentTotal) {
        PaymentTotal = paymentTotal;
    }

    public String getHasTicket() {
        return hasTicket;
    }

    public void setHasTicket(String hasTicket) {
        this.hasTicket = hasTicket;
    }

    public String getMailPaymentTotal() {
        return MailPaymentTotal;
    }

    public void setMailPaymentTotal(String mailPaymentTotal) {
        MailPaymentTotal = mailPaymentTotal;
    }

}
