package com.meltera.idp4zerotrustlibrary.service.response;

import android.content.Context;
import android.content.SharedPreferences;

import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

/**
 * Account UUID with p12 data and password, plus static helpers that keep all three in one private
 * SharedPreferences file.
 */
public class AccountAndPTwelve {

    private static String ACCOUNT_AND_P_SP = "JZYT_ACCOUNT_AND_P_SP";
    private static String ACCOUNT_AND_P_UUID = "JZYT_ACCOUNT_AND_P_UUID";
    private static String ACCOUNT_AND_P_DATA = "JZYT_ACCOUNT_AND_P_DATA";
    private static String ACCOUNT_AND_P_PWD = "JZYT_ACCOUNT_AND_P_PWD";

    /**
     * Writes empty strings rather than removing the keys, so a later getAccountAndP returns "" and
     * not null. apply() writes to disk asynchronously.
     */
    public static void cleanAccountAndP(Context context) {
        SharedPreferences preferences;
        if (context instanceof Context) {
            preferences = XMLParseInstrumentation.getSharedPreferences((Context) context, ACCOUNT_AND_P_SP, Context.MODE_PRIVATE);
        } else {
            preferences = context.getSharedPreferences(ACCOUNT_AND_P_SP, Context.MODE_PRIVATE);
        }
        preferences.edit()
                .putString(ACCOUNT_AND_P_UUID, "")
                .putString(ACCOUNT_AND_P_DATA, "")
                .putString(ACCOUNT_AND_P_PWD, "")
                .apply();
    }

    /**
     * Fields that were never stored come back null, and fields cleared by cleanAccountAndP come
     * back as empty strings.
     */
    public static AccountAndPTwelve getAccountAndP(Context context) {
        SharedPreferences preferences;
        if (context instanceof Context) {
            preferences = XMLParseInstrumentation.getSharedPreferences((Context) context, ACCOUNT_AND_P_SP, Context.MODE_PRIVATE);
        } else {
            preferences = context.getSharedPreferences(ACCOUNT_AND_P_SP, Context.MODE_PRIVATE);
        }
        AccountAndPTwelve accountAndP = new AccountAndPTwelve();
        accountAndP.setAccountUuid(preferences.getString(ACCOUNT_AND_P_UUID,null));
        accountAndP.setP12Data(preferences.getString(ACCOUNT_AND_P_DATA,null));
        accountAndP.setP12Pwd(preferences.getString(ACCOUNT_AND_P_PWD,null));
        return accountAndP;
    }

    /**
     * Overwrites all three keys together; a null getter value acts as removing that key. apply()
     * updates memory at once and disk later.
     */
    public static void storeAccountAndP(Context context, AccountAndPTwelve accountAndPTwelve) {
        SharedPreferences preferences;
        if (context instanceof Context) {
            preferences = XMLParseInstrumentation.getSharedPreferences((Context) context, ACCOUNT_AND_P_SP, Context.MODE_PRIVATE);
        } else {
            preferences = context.getSharedPreferences(ACCOUNT_AND_P_SP, Context.MODE_PRIVATE);
        }
        preferences.edit()
                .putString(ACCOUNT_AND_P_UUID, accountAndPTwelve.getAccountUuid())
                .putString(ACCOUNT_AND_P_DATA, accountAndPTwelve.getP12Data())
                .putString(ACCOUNT_AND_P_PWD, accountAndPTwelve.getP12Pwd())
                .apply();
    }

    private String accountUuid;
    private String p12Data;
    private String p12Pwd;

    public AccountAndPTwelve() {
    }

    public AccountAndPTwelve(String accountUuid, String p12Data, String p12Pwd) {
        this.accountUuid = accountUuid;
        this.p12Data = p12Data;
        this.p12Pwd = p12Pwd;
    }

    public String getAccountUuid() {
        return this.accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getP12Data() {
        return this.p12Data;
    }

    public void setP12Data(String p12Data) {
        this.p12Data = p12Data;
    }

    public String getP12Pwd() {
        return this.p12Pwd;
    }

    public void setP12Pwd(String p12Pwd) {
        this.p12Pwd = p12Pwd;
    }
}
