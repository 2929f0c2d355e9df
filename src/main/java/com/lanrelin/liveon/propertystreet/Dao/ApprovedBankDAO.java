package com.lanrelin.liveon.propertystreet.Dao;

/**
 * One approved bank of a project: its name, logo and id, all Strings; unset ones stay null.
 */
public class ApprovedBankDAO {

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankImage() {
        return bankImage;
    }

    public void setBankImage(String bankImage) {
        this.bankImage = bankImage;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    private String bankName;
    private String bankId;
    private String bankImage;
}
