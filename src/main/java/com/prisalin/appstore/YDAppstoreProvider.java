/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.prisalin.appstore;

import androidx.core.content.FileProvider;

public class YDAppstoreProvider extends FileProvider {
}
