/*
 * Holds one label and value pair; either may be null.
 */
package com.prisalin.ydbox.function.tool.sysinfo

data class SysInfoItem(val name: String?, val value: String?)
