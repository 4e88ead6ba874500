/*
 * Binds sectioned system-info rows to a RecyclerView: header entries put their header text in
 * tv_title, and other entries put their item's name and value in tv_label and tv_value.
 */
package com.prisalin.ydbox.function.tool.sysinfo

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prisalin.ydbox.R

class SysInfoAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<SysInfoEntity>?) : BaseSectionQuickAdapter<SysInfoEntity, BaseViewHolder>(layoutResId, sectionHeadResId, data) {
    override fun convert(helper: BaseViewHolder, item: SysInfoEntity?) {
        helper.setText(R.id.tv_label, item?.t?.name)
        helper.setText(R.id.tv_value, item?.t?.value)
    }

    override fun convertHead(helper: BaseViewHolder?, item: SysInfoEntity?) {
        helper?.setText(R.id.tv_title, item?.header)
    }
}
