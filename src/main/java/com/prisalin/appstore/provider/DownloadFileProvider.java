/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.prisalin.appstore.provider;

import androidx.core.content.FileProvider;

public class DownloadFileProvider extends FileProvider {
}
