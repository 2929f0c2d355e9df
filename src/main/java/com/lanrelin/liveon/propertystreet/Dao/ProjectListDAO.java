/*
 * Plain holder of the six strings one project row carries, with one getter and setter each and no
 * checks. A field that is never set stays null rather than "", so the "" for a missing image holds
 * only when whoever fills the object stores it.
 */
package com.lanrelin.liveon.propertystreet.Dao;

/**
 * One project row of the project list. projectImage is the full image address, or "" when the
 * project has none.
 */
public class ProjectListDAO {

    /**
     * Kept as a String, so ids compare as text, not as numbers.
     */
    private String projectid;
    private String projectname;
    private String address;
    private String statename;
    private String cityname;
    private String projectImage;

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatename() {
        return statename;
    }

    public void setStatename(String statename) {
        this.statename = statename;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    /**
     * May be "", null if never set, or a full address; a caller that loads it should handle all
     * three.
     */
    public String getProjectImage() {
        return projectImage;
    }

    public void setProjectImage(String projectImage) {
        this.projectImage = projectImage;
    }
}
