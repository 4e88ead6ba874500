package com.prisalin.fileoperation.util

/**
 * File type and cache path helpers are the document viewer's (uni.extension.tbs.FileUtils).
 */
typealias FileUtils = com.prisalin.uni.extension.tbs.FileUtils
