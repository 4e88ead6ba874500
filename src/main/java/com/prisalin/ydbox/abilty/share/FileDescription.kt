package com.prisalin.ydbox.abilty.share

/**
 * 文件描述
 * @param originalPath String  文件源路径
 * @param name String 文件名
 * @param uriPath String  文件统一访问路径
 */
data class FileDescription(
    val originalPath: String,
    val name: String,
    val uriPath: String,
)
