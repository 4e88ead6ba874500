/*
 * Plain holder of the profile fields, each read and written only through its own getter and
 * setter, with no checks and no defaults.
 */
package com.prisalin.ydbox.common.bean;

/**
 * The user's profile as the server sends it (getUserInfoV4); field names are the JSON keys.
 */
public class UserInfo {
    /**
     * Every field is a String, so values such as birthday and createTime reach callers as text
     * that they must parse themselves. A key absent from the answer leaves its field null.
     */
    private String areaCode;
    private String birthday;
    private String cardAddress;
    private String cardBackResId;
    private String cardFrontResId;
    private String cardOffice;
    private String cardType;
    private String cardValidity;
    /**
     * cardno keeps the all-lowercase spelling of its key, unlike the camel-case fields around it,
     * so renaming it would break the mapping from the JSON answer.
     */
    private String cardno;
    private String createTime;
    private String gender;
    private String id;
    private String liveRealVerify;
    private String mobileno;
    private String nation;
    private String policeVerify;
    private String realName;
    private String uniformId;
    private String uniformName;
    private String selfPortraitResUrl;
    private String email;
    /**
     * Same key as in LastCityBean, so both beans read lastLoginCity from their answers under one
     * name.
     */
    private String lastLoginCity;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCardAddress() {
        return cardAddress;
    }

    public void setCardAddress(String cardAddress) {
        this.cardAddress = cardAddress;
    }

    public String getCardBackResId() {
        return cardBackResId;
    }

    public void setCardBackResId(String cardBackResId) {
        this.cardBackResId = cardBackResId;
    }

    public String getCardFrontResId() {
        return cardFrontResId;
    }

    public void setCardFrontResId(String cardFrontResId) {
        this.cardFrontResId = cardFrontResId;
    }

    public String getCardOffice() {
        return cardOffice;
    }

    public void setCardOffice(String cardOffice) {
        this.cardOffice = cardOffice;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardValidity() {
        return cardValidity;
    }

    public void setCardValidity(String cardValidity) {
        this.cardValidity = cardValidity;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveRealVerify() {
        return liveRealVerify;
    }

    public void setLiveRealVerify(String liveRealVerify) {
        this.liveRealVerify = liveRealVerify;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getPoliceVerify() {
        return policeVerify;
    }

    public void setPoliceVerify(String policeVerify) {
        this.policeVerify = policeVerify;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUniformId() {
        return uniformId;
    }

    public void setUniformId(String uniformId) {
        this.uniformId = uniformId;
    }

    public String getUniformName() {
        return uniformName;
    }

    public void setUniformName(String uniformName) {
        this.uniformName = uniformName;
    }

    public String getSelfPortraitResUrl() {
        return selfPortraitResUrl;
    }

    public void setSelfPortraitResUrl(String selfPortraitResUrl) {
        this.selfPortraitResUrl = selfPortraitResUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLastLoginCity() {
        return lastLoginCity;
    }

    public void setLastLoginCity(String lastLoginCity) {
        this.lastLoginCity = lastLoginCity;
    }
}
