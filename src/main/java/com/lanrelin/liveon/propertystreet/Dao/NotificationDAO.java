/*
 * Plain holder of three strings with one getter and setter each and no checks; each field stays
 * null until its setter runs, and NotificationAdapter hands the values to its text views as they
 * are.
 */
package com.lanrelin.liveon.propertystreet.Dao;

/**
 * One notification; datetime is already formatted for display.
 */
public class NotificationDAO {

    private String title;
    private String message;
    private String datetime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
