/*
 * Gateway action name that every AreaListRequest sends.
 */
package com.prisalin.android.nav.data

const val AREA_LIST_ACTION = "lowcode.open.custom.logic.list.distribution"
