/*
 * Holds one account entry as plain fields, each with a getter and a setter and no logic of its
 * own. Every String field stays null until a setter or a parser fills it.
 */
package com.prisalin.ydbox.function.login.bean;

/**
 * One account (employee identity) of a user, as the server lists them (login.multipleAccountsMsgV4).
 */
public class MultipleAccountsBean {
    private String composeName;
    private String empName;
    private String orgCode;
    private String orgName;
    private String orgType;
    private String orgTypeName;
    private String userId;
    /**
     * empType is a primitive int, unlike the String fields beside it, so a missing value reads as
     * 0 rather than null and cannot be told apart from a real 0.
     */
    private int empType;

    public String getComposeName() {
        return composeName;
    }

    public void setComposeName(String composeName) {
        this.composeName = composeName;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getOrgTypeName() {
        return orgTypeName;
    }

    public void setOrgTypeName(String orgTypeName) {
        this.orgTypeName = orgTypeName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getEmpType() {
        return empType;
    }

    public void setEmpType(int empType) {
        this.empType = empType;
    }
}
