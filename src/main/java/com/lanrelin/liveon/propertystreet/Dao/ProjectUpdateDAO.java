/*
 * Plain holder of the five strings one project update carries, with one getter and setter each and
 * no checks. A field that is never set stays null rather than "", so code that tests the image for
 * "" relies on whoever fills the object storing it.
 */
package com.lanrelin.liveon.propertystreet.Dao;

/**
 * One project update. proImage is the full image address or "", and proDate is already formatted
 * for display.
 */
public class ProjectUpdateDAO {

    private String proUpId;
    private String proTitle;
    private String proDesc;
    private String proImage;
    private String proDate;

    public String getProUpId() {
        return proUpId;
    }

    public void setProUpId(String proUpId) {
        this.proUpId = proUpId;
    }

    public String getProTitle() {
        return proTitle;
    }

    public void setProTitle(String proTitle) {
        this.proTitle = proTitle;
    }

    public String getProDesc() {
        return proDesc;
    }

    public void setProDesc(String proDesc) {
        this.proDesc = proDesc;
    }

    /**
     * May be "", null if never set, or a full address; a caller that loads it should handle all
     * three.
     */
    public String getProImage() {
        return proImage;
    }

    public void setProImage(String proImage) {
        this.proImage = proImage;
    }

    public String getProDate() {
        return proDate;
    }

    public void setProDate(String proDate) {
        this.proDate = proDate;
    }
}
