/*
 * Holds one package offer plus an order number as strings, with field names matching the sample
 * keys.
 */
package cn.selvolia.com.friend.domain;

import java.io.Serializable;

public class ConsumptionDomain implements Serializable {

    /**
     * package_id : 3
     * package_cost : 1980
     * package_price : 1980
     * package_usable : 2
     */
    private String package_id;
    private String package_cost;
    private String package_price;
    private String package_usable;
    /**
     * Order number, absent from the sample keys above, so it may stay null when only package data
     * is filled.
     */
    private String order_no;

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getPackage_cost() {
        return package_cost;
    }

    public void setPackage_cost(String package_cost) {
        this.package_cost = package_cost;
    }

    public String getPackage_price() {
        return package_price;
    }

    public void setPackage_price(String package_price) {
        this.package_price = package_price;
    }

    public String getPackage_usable() {
        return package_usable;
    }

    public void setPackage_usable(String package_usable) {
        this.package_usable = package_usable;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
