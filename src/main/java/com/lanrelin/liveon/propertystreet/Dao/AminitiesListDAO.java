/*
 * One amenity entry as a plain bean of four Strings (aminityName, aminityId, aminityDesc and
 * aminityImage), each with a getter and setter that store and return the value unchanged. Fields
 * never set stay null, and declaring fields after their accessors has no effect.
 */
package com.lanrelin.liveon.propertystreet.Dao;

public class AminitiesListDAO {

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

    public String getAminityDesc() {
        return aminityDesc;
    }

    public void setAminityDesc(String aminityDesc) {
        this.aminityDesc = aminityDesc;
    }

    private String aminityId;
    private String aminityDesc;
    private String aminityImage;
}
