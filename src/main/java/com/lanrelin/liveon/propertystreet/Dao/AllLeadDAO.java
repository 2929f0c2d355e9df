/*
 * Holds one lead record as a plain mutable bean. Every field is a String with a getter that
 * returns it and a setter that replaces it, and no method reads or derives any other field.
 * Nothing is parsed or checked, so numbers and dates are kept as whatever text the caller sets,
 * and any field never set stays null. Setters may be called in any order and any number of times;
 * the last value wins.
 */
package com.lanrelin.liveon.propertystreet.Dao;

public class AllLeadDAO{

    /**
     * Ids are Strings here, so compare them with equals: == on two equal ids read from different
     * sources can be false.
     */
    private String addenquiryid;
    private String sysloginid;
    private String personname;
    private String  projectid;
    private String emailid;
    private String visittype;
    private String travelclass;
    private String tourrequestid;
    private String tourrequestname;
    private String mobno;
    /**
     * nofadult and noofchild hold counts as text. Arithmetic needs Integer.parseInt first, which
     * throws NumberFormatException on null, on "" or on any non-digit text.
     */
    private String nofadult;
    private String noofchild;
    /**
     * requestdate and the tour dates are kept exactly as set, with no format check. Comparing or
     * ordering them as strings only works if every caller uses one zero-padded layout, such as
     * year-month-day.
     */
    private String requestdate;
    private String tourstartdate;
    private String tourenddate;
    /**
     * tourdays is stored on its own and is not computed from tourstartdate and tourenddate, so
     * setting either date leaves it unchanged.
     */
    private String tourdays;
    private String tourstartdest;
    private String firstdest;
    private String tourenddest;
    /**
     * Each id field here has a separate name field: hoteltypeid with hoteltypename, and
     * travelingmodeid with travelingmodename. Setting one neither looks up nor clears the other,
     * so callers must keep each pair in step.
     */
    private String hoteltypeid;
    private String hoteltypename;
    private String travelingmodeid;
    private String travelingmodename;
    private String tourreqstatus;
    /**
     * The underscore carries into the accessor names getAdd_date and setAdd_date.
     */
    private String add_date;

    /**
     * stagearray is a single String, not an array. Any list it carries lives only in its text and
     * is never split here.
     */
    public String getStagearray() {
        return stagearray;
    }

    public void setStagearray(String stagearray) {
        this.stagearray = stagearray;
    }

    /**
     * Fields declared after their accessors, like this one and projectname, behave the same as
     * those declared at the top.
     */
    private String stagearray;

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    private String projectname;

    public String getAddenquiryid() {
        return addenquiryid;
    }

    public void setAddenquiryid(String addenquiryid) {
        this.addenquiryid = addenquiryid;
    }

    public String getSysloginid() {
        return sysloginid;
    }

    public void setSysloginid(String sysloginid) {
        this.sysloginid = sysloginid;
    }

    public String getPersonname() {
        return personname;
    }

    public void setPersonname(String personname) {
        this.personname = personname;
    }

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public String getVisittype() {
        return visittype;
    }

    public void setVisittype(String visittype) {
        this.visittype = visittype;
    }

    public String getTravelclass() {
        return travelclass;
    }

    public void setTravelclass(String travelclass) {
        this.travelclass = travelclass;
    }

    public String getTourrequestid() {
        return tourrequestid;
    }

    public void setTourrequestid(String tourrequestid) {
        this.tourrequestid = tourrequestid;
    }

    public String getTourrequestname() {
        return tourrequestname;
    }

    public void setTourrequestname(String tourrequestname) {
        this.tourrequestname = tourrequestname;
    }

    public String getMobno() {
        return mobno;
    }

    public void setMobno(String mobno) {
        this.mobno = mobno;
    }

    public String getNofadult() {
        return nofadult;
    }

    public void setNofadult(String nofadult) {
        this.nofadult = nofadult;
    }

    public String getNoofchild() {
        return noofchild;
    }

    public void setNoofchild(String noofchild) {
        this.noofchild = noofchild;
    }

    public String getRequestdate() {
        return requestdate;
    }

    public void setRequestdate(String requestdate) {
        this.requestdate = requestdate;
    }

    public String getTourstartdate() {
        return tourstartdate;
    }

    public void setTourstartdate(String tourstartdate) {
        this.tourstartdate = tourstartdate;
    }

    public String getTourenddate() {
        return tourenddate;
    }

    public void setTourenddate(String tourenddate) {
        this.tourenddate = tourenddate;
    }

    public String getTourdays() {
        return tourdays;
    }

    public void setTourdays(String tourdays) {
        this.tourdays = tourdays;
    }

    public String getTourstartdest() {
        return tourstartdest;
    }

    public void setTourstartdest(String tourstartdest) {
        this.tourstartdest = tourstartdest;
    }

    public String getFirstdest() {
        return firstdest;
    }

    public void setFirstdest(String firstdest) {
        this.firstdest = firstdest;
    }

    public String getTourenddest() {
        return tourenddest;
    }

    public void setTourenddest(String tourenddest) {
        this.tourenddest = tourenddest;
    }

    public String getHoteltypeid() {
        return hoteltypeid;
    }

    public void setHoteltypeid(String hoteltypeid) {
        this.hoteltypeid = hoteltypeid;
    }

    public String getHoteltypename() {
        return hoteltypename;
    }

    public void setHoteltypename(String hoteltypename) {
        this.hoteltypename = hoteltypename;
    }

    public String getTravelingmodeid() {
        return travelingmodeid;
    }

    public void setTravelingmodeid(String travelingmodeid) {
        this.travelingmodeid = travelingmodeid;
    }

    public String getTravelingmodename() {
        return travelingmodename;
    }

    public void setTravelingmodename(String travelingmodename) {
        this.travelingmodename = travelingmodename;
    }

    public String getTourreqstatus() {
        return tourreqstatus;
    }

    public void setTourreqstatus(String tourreqstatus) {
        this.tourreqstatus = tourreqstatus;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
}
