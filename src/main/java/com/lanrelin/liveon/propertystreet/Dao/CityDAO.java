package com.lanrelin.liveon.propertystreet.Dao;

/**
 * One city of the city picker: its id and name.
 */
public class CityDAO {

    private String cityid;
    private String cityname;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
