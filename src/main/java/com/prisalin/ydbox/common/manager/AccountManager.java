/*
 * Keeps the current account's profile fields in the "account" preference store and tells
 * registered listeners when the account is saved or cleared. A single lazily created instance,
 * reached through getInstance, owns both the store and the listener list, so every caller shares
 * the same state. saveMultipleAccounts writes eight keys and then notifies, getMultipleAccounts
 * rebuilds a fresh bean from those keys, and clear notifies with null before wiping the store. The
 * three public static IDASS fields are global flags and a message that this class itself never
 * reads or writes.
 */
package com.prisalin.ydbox.common.manager;

import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.function.home.bean.AccountBean;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {
    /**
     * Keys under which each field is stored; each constant's name matches its string value, so
     * writing and reading use the same entry.
     */
    private static final String composeName = "composeName";
    private static final String empName = "empName";
    private static final String orgCode = "orgCode";
    private static final String orgName = "orgName";
    private static final String orgType = "orgType";
    private static final String orgTypeName = "orgTypeName";
    private static final String userId = "userId";
    private static final String empType = "empType";

    /**
     * 是否在idass中，解绑失败状态
     * 是为true         否为false
     */
    public static boolean IDASS_LOGIN_FAIL_STATUE = false;

    /**
     * 是否在idass中，解绑失败状态
     * 是为true         否为false
     */
    public static boolean IDASS_LOGIN_FAIL_TEMP_STATUE = false;

    /**
     * 记录idass解绑失败时错误信息
     */
    public static String IDASS_LOGIN_FAIL_MSG = "";
    /**
     * Listeners are called in registration order. The ArrayList is unsynchronized and accepts
     * duplicates, so a listener added twice is called twice, and remove drops only its first
     * occurrence.
     */
    private List<AccountUpdateListener> mAccountUpdateListeners;

    private SpUtils sharedPreferences;

    /**
     * Holder class: the instance is built the first time getInstance touches it, and class
     * initialization guarantees it is created once.
     */
    private static class SingletonInstance {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    private AccountManager() {
        mAccountUpdateListeners = new ArrayList<>();
        sharedPreferences = SpUtils.getInstance("account");
    }

    public static AccountManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /*====================================================================多账号 start====================================================================*/

    public void addAccountUpdateListener(AccountUpdateListener listener) {
        mAccountUpdateListeners.add(listener);
    }

    public void removeUpdateListener(AccountUpdateListener listener) {
        mAccountUpdateListeners.remove(listener);
    }

    /**
     * 保存多账号模块信息
     *
     * @param bean 多账号模块信息
     */
    public void saveMultipleAccounts(MultipleAccountsBean bean) {
        // bean must be non-null. Listeners are told after the new fields are written, so a listener
        // that reads getMultipleAccounts sees the new account.
        sharedPreferences.put(composeName, bean.getComposeName());
        sharedPreferences.put(empName, bean.getEmpName());
        sharedPreferences.put(orgCode, bean.getOrgCode());
        sharedPreferences.put(orgName, bean.getOrgName());
        sharedPreferences.put(orgType, bean.getOrgType());
        sharedPreferences.put(orgTypeName, bean.getOrgTypeName());
        sharedPreferences.put(userId, bean.getUserId());
        sharedPreferences.put(empType, bean.getEmpType());
        for (AccountUpdateListener listener : mAccountUpdateListeners) {
            if (listener != null) {
                listener.onAccountUpdate(bean);
            }
        }
    }

    /**
     * 获取多账号模块信息
     *
     * @return 多账号模块信息
     */
    public AccountBean getMultipleAccounts() {
        // Always returns a new bean, even when nothing was saved; its fields then hold whatever
        // SpUtils returns for missing keys, so callers must check fields rather than null.
        AccountBean bean = new AccountBean();

        bean.setComposeName(sharedPreferences.getString(composeName));
        bean.setEmpName(sharedPreferences.getString(empName));
        bean.setOrgCode(sharedPreferences.getString(orgCode));
        bean.setOrgName(sharedPreferences.getString(orgName));
        bean.setOrgType(sharedPreferences.getString(orgType));
        bean.setOrgTypeName(sharedPreferences.getString(orgTypeName));
        bean.setUserId(sharedPreferences.getString(userId));
        bean.setEmpType(sharedPreferences.getInt(empType));

        return bean;
    }

    /**
     * 获取用户id
     *
     * @return 用户id
     */
    public String getUserId() {
        return sharedPreferences.getString(userId);
    }
    public void setUserId(String value) {
        sharedPreferences.put(userId,value);
    }

    /*====================================================================多账号 end====================================================================*/

    public void clear() {
        // Listeners receive null while the old values are still stored, so they can read the
        // previous account before the store is emptied.
        for (AccountUpdateListener listener : mAccountUpdateListeners) {
            if (listener != null) {
                listener.onAccountUpdate(null);
            }
        }
        sharedPreferences.clear();
    }

    public interface AccountUpdateListener {
        void onAccountUpdate(MultipleAccountsBean bean);
    }

}
