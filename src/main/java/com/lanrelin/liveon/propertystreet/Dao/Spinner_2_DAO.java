/*
 * Same shape as Spinner_1_DAO, holding id_spinner_2 and name_spinner_2, but it is a separate type,
 * so neither can stand in for the other.
 */
package com.lanrelin.liveon.propertystreet.Dao;

public class Spinner_2_DAO {

    private String id_spinner_2;

    public String getName_spinner_2() {
        return name_spinner_2;
    }

    public void setName_spinner_2(String name_spinner_2) {
        this.name_spinner_2 = name_spinner_2;
    }

    public String getId_spinner_2() {
        return id_spinner_2;
    }

    public void setId_spinner_2(String id_spinner_2) {
        this.id_spinner_2 = id_spinner_2;
    }

    private String name_spinner_2;
}
