package com.lanrelin.liveon.propertystreet.Dao;

/**
 * One project of the add-lead project picker: its id and name.
 */
public class ProjectSpinnerDAO {

    private String projectid;
    private String projectname;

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
}
