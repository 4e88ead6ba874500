/*
 * Binds each ToolEntrance into the tool_item_tool_entrance layout by setting its icon drawable and
 * name text. The data list may start null and is replaced later through setNewData.
 */
package com.prisalin.ydbox.function.tool.entrance

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prisalin.ydbox.R

class ToolsAdapter(data: MutableList<ToolEntrance>?) : BaseQuickAdapter<ToolEntrance, BaseViewHolder>(R.layout.tool_item_tool_entrance, data) {

    override fun convert(helper: BaseViewHolder, item: ToolEntrance) {
        helper.setImageResource(R.id.iv_tool_entrance, item.icon)
        helper.setText(R.id.tv_tool_entrance, item.name)
    }

}
