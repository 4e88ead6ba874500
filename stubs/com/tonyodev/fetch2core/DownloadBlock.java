// Stands in for Fetch2's com.tonyodev.fetch2core.DownloadBlock (a downloaded byte range); the stand-in downloads in one block.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
    int getDownloadId();
}
