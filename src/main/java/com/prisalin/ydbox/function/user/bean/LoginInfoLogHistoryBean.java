package com.prisalin.ydbox.function.user.bean;

/**
 * One entry of the login history (login.loginLogV2): period, city, number of logins and mobile
 * number. ui_type 100 marks the list's header row, which shows the chosen period.
 */
public class LoginInfoLogHistoryBean {
    private int ui_type;
    private String startTime;
    private String endTime;
    private String city;
    private int count;
    private String mobileNo;

    public int getUi_type() {
        return ui_type;
    }

    public LoginInfoLogHistoryBean setUi_type(int ui_type) {
        this.ui_type = ui_type;
        return this;
    }

    /** Sets the period shown by a header row. */
    public LoginInfoLogHistoryBean setStartAndEndTimer(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
