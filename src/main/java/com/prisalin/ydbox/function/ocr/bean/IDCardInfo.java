/*
 * Holds the fields read from an identity card as public strings, any of which may be null;
 * toString prints all eight in a fixed labelled order, so a missing field shows as the text "null"
 * and issueOrg appears under the label "issue".
 */
package com.prisalin.ydbox.function.ocr.bean;

/**
 * 身份证信息
 */
public class IDCardInfo {
    /**
     * 姓名
     */
    public String name;
    /**
     * 居住地址
     */
    public String address;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 身份证号
     */
    public String cardId;
    /**
     * 效期
     */
    public String expirationDate;
    /**
     * 性别
     */
    public String gender;
    /**
     * 发证机关
     */
    public String issueOrg;
    /**
     * 国籍
     */
    public String nation;

    @Override
    public String toString() {
        return String.format("name:%s address:%s birthday:%s cardId:%s expirationDate:%s gender:%s issue:%s nation:%s"
                , name, address, birthday, cardId, expirationDate, gender, issueOrg, nation);
    }
}
