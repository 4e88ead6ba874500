package com.prisalin.opendoc.open

import androidx.core.content.FileProvider

/**
 * Serves the documents that DocOpenAPI opens with other apps; authority "<package>.opendoc.fileprovider".
 */
class DocFileProvider : FileProvider()
