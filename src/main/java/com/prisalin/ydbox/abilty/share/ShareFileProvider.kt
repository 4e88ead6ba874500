/*
 * A FileProvider subclass with no members of its own.
 */
package com.prisalin.ydbox.abilty.share

import androidx.core.content.FileProvider

internal class ShareFileProvider : FileProvider()
