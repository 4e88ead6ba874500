/*
 * Keeps one account record of three strings (account uuid, p12 data, p12 password) in a single
 * private SharedPreferences file. The same class is also the plain holder that carries those
 * strings. storeAccountAndP12 writes all three fields in one edit, getAccountAndP12 reads them
 * back into a new instance, and cleanAccountAndP12 blanks them. The three static methods share the
 * file name and key constants, so a key changed in one place must match in all three.
 */
package com.meltera.idp4zerotrustlibrary.service.response;

import android.content.Context;
import android.content.SharedPreferences;

import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

public class AccountAndP12 {

    /**
     * File name and the three keys, all read by the static methods below; renaming one leaves
     * values already stored under the old string unreachable.
     */
    private static String ACCOUNT_AND_P12_SP = "JZYT_ACCOUNT_AND_P_SP";
    private static String ACCOUNT_AND_P12_UUID = "JZYT_ACCOUNT_AND_P_UUID";
    private static String ACCOUNT_AND_P12_DATA = "JZYT_ACCOUNT_AND_P_DATA";
    private static String ACCOUNT_AND_P12_PWD = "JZYT_ACCOUNT_AND_P_PWD";

    /**
     * Writes empty strings rather than removing the keys, so a later getAccountAndP12 returns "" and
     * not null. apply() writes to disk asynchronously.
     */
    public static void cleanAccountAndP12(Context context) {
        SharedPreferences preferences;
        if (context instanceof Context) {
            preferences = XMLParseInstrumentation.getSharedPreferences(context, ACCOUNT_AND_P12_SP, Context.MODE_PRIVATE);
        } else {
            preferences = context.getSharedPreferences(ACCOUNT_AND_P12_SP, Context.MODE_PRIVATE);
        }
        preferences.edit()
                .putString(ACCOUNT_AND_P12_UUID, "")
                .putString(ACCOUNT_AND_P12_DATA, "")
                .putString(ACCOUNT_AND_P12_PWD, "")
                .apply();
    }

    /**
     * Fields that were never stored come back null, and fields cleared by cleanAccountAndP12 come
     * back as empty strings.
     */
    public static AccountAndP12 getAccountAndP12(Context context) {
        SharedPreferences preferences;
        if (context instanceof Context) {
            preferences = XMLParseInstrumentation.getSharedPreferences(context, ACCOUNT_AND_P12_SP, Context.MODE_PRIVATE);
        } else {
            preferences = context.getSharedPreferences(ACCOUNT_AND_P12_SP, Context.MODE_PRIVATE);
        }
        AccountAndP12 accountAndP12 = new AccountAndP12();
        accountAndP12.setAccountUuid(preferences.getString(ACCOUNT_AND_P12_UUID,null));
        accountAndP12.setP12Data(preferences.getString(ACCOUNT_AND_P12_DATA,null));
        accountAndP12.setP12Pwd(preferences.getString(ACCOUNT_AND_P12_PWD,null));
        return accountAndP12;
    }

    /**
     * All three fields go in one edit and are replaced together. Per the SharedPreferences
     * contract, putString with a null value removes that key, so a later getAccountAndP12 returns
     * null for it. A null accountAndP12 throws a NullPointerException at the first getter.
     */
    public static void storeAccountAndP12(Context context, AccountAndP12 accountAndP12) {
        SharedPreferences preferences;
        if (context instanceof Context) {
            preferences = XMLParseInstrumentation.getSharedPreferences(context, ACCOUNT_AND_P12_SP, Context.MODE_PRIVATE);
        } else {
            preferences = context.getSharedPreferences(ACCOUNT_AND_P12_SP, Context.MODE_PRIVATE);
        }
        preferences.edit()
                .putString(ACCOUNT_AND_P12_UUID, accountAndP12.getAccountUuid())
                .putString(ACCOUNT_AND_P12_DATA, accountAndP12.getP12Data())
                .putString(ACCOUNT_AND_P12_PWD, accountAndP12.getP12Pwd())
                .apply();
    }

    /**
     * The fields are not validated; each may be null, empty or set, depending on how the instance
     * was filled.
     */
    private String accountUuid;
    private String p12Data;
    private String p12Pwd;

    /**
     * getAccountAndP12 uses this constructor and then fills the fields through the setters.
     */
    public AccountAndP12() {
    }

    public AccountAndP12(String accountUuid, String p12Data, String p12Pwd) {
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
