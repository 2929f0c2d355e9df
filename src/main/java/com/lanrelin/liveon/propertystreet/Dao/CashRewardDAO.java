/*
 * One cash reward entry as a plain bean of nine String fields, each with a getter and setter that
 * pass the value through unchanged; fields never set stay null. ProductRewardDAO repeats the same
 * fields plus product_img but shares no type with this class, so a change to one is not carried
 * over to the other.
 */
package com.lanrelin.liveon.propertystreet.Dao;

public class CashRewardDAO {

    private String addenquiryid;
    /**
     * amount is text, so totalling rewards needs parsing first, and null or non-numeric text makes
     * that parsing throw.
     */
    private String amount;
    private String remark;
    private String add_date;

    public String getEnquiryname() {
        return enquiryname;
    }

    public void setEnquiryname(String enquiryname) {
        this.enquiryname = enquiryname;
    }

    private String enquiryname;

    public String getFinanceid() {
        return financeid;
    }

    public void setFinanceid(String financeid) {
        this.financeid = financeid;
    }

    private String financeid;

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getTrndate() {
        return trndate;
    }

    public void setTrndate(String trndate) {
        this.trndate = trndate;
    }

    public String getV_type() {
        return v_type;
    }

    public void setV_type(String v_type) {
        this.v_type = v_type;
    }

    private String staffid;
    /**
     * trndate and add_date are two separate date strings; neither is ever filled from the other.
     */
    private String trndate;
    private String v_type;

    public String getAddenquiryid() {
        return addenquiryid;
    }

    public void setAddenquiryid(String addenquiryid) {
        this.addenquiryid = addenquiryid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
}
