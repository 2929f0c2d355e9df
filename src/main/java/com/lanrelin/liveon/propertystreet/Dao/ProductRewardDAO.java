/*
 * One product reward entry as a plain bean of ten String fields with pass-through getters and
 * setters; fields never set stay null. It has the nine fields of CashRewardDAO plus product_img,
 * but it is a separate class with no shared parent, so code that handles both must go through each
 * type's accessors on its own.
 */
package com.lanrelin.liveon.propertystreet.Dao;

public class ProductRewardDAO {

    private String addenquiryid;
    /**
     * amount is held as text even for a product reward. Parse it before any sum, since null or
     * non-numeric text makes parsing throw.
     */
    private String amount;
    private String remark;
    private String add_date;
    /**
     * product_img is a plain String; nothing here loads, checks or builds an image from it.
     */
    private String product_img;

    public String getProduct_img() {
        return product_img;
    }

    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }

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
