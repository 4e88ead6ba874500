/*
 * Empty FileProvider subclass, so the manifest can register its own provider class.
 */
package com.prisalin.android.nav.performance

import androidx.core.content.FileProvider

class ShareFileProvider : FileProvider() {}
