/*
 * Holds one tool grid entry: an icon, a label, and either a navigation action or a click callback.
 */
package com.prisalin.ydbox.function.tool.entrance

import android.view.View

class ToolEntrance(val icon: Int, val name: String, val actionId: Int?) {
    var clickCallback: View.OnClickListener? = null
}
