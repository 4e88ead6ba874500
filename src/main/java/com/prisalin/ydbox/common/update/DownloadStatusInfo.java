/*
 * A mutable holder for a download's status code, progress value and error message.
 */
package com.prisalin.ydbox.common.update;

public class DownloadStatusInfo {
    public int downloadStatus = 6;
    public int progress;
    public String errorMsg;
}
