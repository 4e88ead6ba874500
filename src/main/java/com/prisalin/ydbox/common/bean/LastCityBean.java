package com.prisalin.ydbox.common.bean;

/** Answer of the last-login-city query: the city and whether the account is special (0 = no). */
public class LastCityBean {
    private String lastLoginCity;
    private int special;

    public String getLastLoginCity() {
        return lastLoginCity;
    }

    public void setLastLoginCity(String lastLoginCity) {
        this.lastLoginCity = lastLoginCity;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }
}
