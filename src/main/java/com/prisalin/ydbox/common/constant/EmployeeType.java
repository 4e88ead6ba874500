package com.prisalin.ydbox.common.constant;

/**
 * 员工类型常量
 */
public interface EmployeeType {

    /**
     * 一般员工（即职能人员）
     */
    int FUNCTIONAL = 1 ;

    /**
     * 业务员
     */
    int SALESMAN = 2 ;

}
