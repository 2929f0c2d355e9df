package com.lanrelin.liveon.propertystreet.Dao;

/**
 * Carries the same aminity fields as AminitiesListDAO except aminityDesc; all are Strings and
 * unset ones stay null.
 */
public class ApprovedBankDAO {

    public String getAminityName() {
        return aminityName;
    }

    public void setAminityName(String aminityName) {
        this.aminityName = aminityName;
    }

    public String getAminityImage() {
        return aminityImage;
    }

    public void setAminityImage(String aminityImage) {
        this.aminityImage = aminityImage;
    }

    public String getAminityId() {
        return aminityId;
    }

    public void setAminityId(String aminityId) {
        this.aminityId = aminityId;
    }

    private String aminityName;
    private String aminityId;
    private String aminityImage;
}
