package com.prisalin.opendoc.open.model

/**
 * An app that documents can be opened with: its name (as the callers pass it), package and the
 * activity to start (null: the package's own choice). action replaces ACTION_VIEW when set.
 */
data class AppModel(
    val name: String,
    val packageName: String,
    val className: String?,
    val action: String?
)
