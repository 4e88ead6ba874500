/*
 * Data holder for an employee's name, code, working state, phone, job and cp fields, all nullable.
 */
package com.prisalin.android.nav.data

data class UserInfo(
        val realName: String?,
        val empCode: String?,
        val workingState: String?,
        val phoneNo: String?,
        val cpCode: String?,
        val jobCode: String?,
        val jobName: String?,
        val cpName: String?,
        val cpType: String?
)
