/*
 * Classifies employees by the empType of an AccountBean, comparing it with EmployeeType.SALESMAN,
 * and maps a type code to its display name.
 */
package com.prisalin.ydbox.common.constant;

import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.function.home.bean.AccountBean;

/**
 * 员工工具类
 */
public class EmployeeUtils {
    /**
     * 判断当前用户是否是业务员
     */
    public static boolean isSalesman() {
        // Requires AccountManager to already hold an account, because the returned bean is used
        // without a null check.
        AccountBean accountBean = AccountManager.getInstance().getMultipleAccounts();
        return accountBean.getEmpType() == EmployeeType.SALESMAN;
    }

    /**
     * 判断传入用户是否是业务员
     */
    public static boolean isSalesman(AccountBean accountBean) {
        return accountBean.getEmpType() == EmployeeType.SALESMAN;
    }

    /**
     * 根据type获取对应的名称
     *
     * @param type int
     * @return String
     */
    public static String getEmployeeName(int type) {
        if (type == EmployeeType.SALESMAN) {
            return "业务员";
        }
        // Any code other than SALESMAN (2) falls here, including unknown values such as 0 or 3.
        return "职能人员";
    }

}
