/*
 * Wraps either a section header title or a single SysInfoItem row.
 */
package com.prisalin.ydbox.function.tool.sysinfo

import com.chad.library.adapter.base.entity.SectionEntity

class SysInfoEntity : SectionEntity<SysInfoItem> {
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header) {}
    constructor(t: SysInfoItem) : super(t) {}
}
