package com.prisalin.ydh5.chooser;

import androidx.core.content.FileProvider;

/**
 * 文件提供
 */
public class ChooserFileProvider extends FileProvider {
}
