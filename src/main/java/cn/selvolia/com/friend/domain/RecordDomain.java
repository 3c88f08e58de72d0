/*
 * Holds one paid order record as strings from the sample keys, plus a long package_usable that is
 * not in the sample. The accessors only store and return values, so formatting and parsing of
 * times and amounts happen elsewhere.
 */
package cn.selvolia.com.friend.domain;

import java.io.Serializable;

public class RecordDomain implements Serializable {

    /**
     * order_id : 3
     * order_no : 201603309944480613
     * member_id : 3
     * package_id : 33
     * payment_time : 2016年03月30日 18:56:00
     * payment_trade : 201603301856195207
     * payment_money : 0.01
     * package_content : 12个月
     * datetime_created : 1459335360
     */
    private String order_id;
    private String order_no;
    private String member_id;
    private String package_id;
    private String payment_time;
    private String payment_trade;
    /**
     * The sample amount has a decimal part and is kept as text, so this class loses no precision;
     * any conversion for arithmetic is left to the caller.
     */
    private String payment_money;
    private String package_content;
    /**
     * Separate from payment_time; the two samples use different formats, so neither can stand in
     * for the other without conversion.
     */
    private String datetime_created;

    /**
     * A long here while ConsumptionDomain keeps package_usable as a String, so copying between
     * them needs parsing; as a primitive it reads 0 until set.
     */
    private long package_usable;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public String getPayment_trade() {
        return payment_trade;
    }

    public void setPayment_trade(String payment_trade) {
        this.payment_trade = payment_trade;
    }

    public String getPayment_money() {
        return payment_money;
    }

    public void setPayment_money(String payment_money) {
        this.payment_money = payment_money;
    }

    public String getPackage_content() {
        return package_content;
    }

    public void setPackage_content(String package_content) {
        this.package_content = package_content;
    }

    public String getDatetime_created() {
        return datetime_created;
    }

    public void setDatetime_created(String datetime_created) {
        this.datetime_created = datetime_created;
    }

    public long getPackage_usable() {
        return package_usable;
    }

    public void setPackage_usable(long package_usable) {
        this.package_usable = package_usable;
    }
}
