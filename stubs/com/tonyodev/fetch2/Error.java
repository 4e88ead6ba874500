// Stands in for Fetch2's com.tonyodev.fetch2.Error (why a download failed).
package com.tonyodev.fetch2;

public enum Error {
    NONE(-1), UNKNOWN(0), HTTP_NOT_FOUND(1), FILE_NOT_CREATED(7), CONNECTION_TIMED_OUT(8),
    NO_NETWORK_CONNECTION(16), REQUEST_NOT_SUCCESSFUL(18), FAILED_TO_RENAME_FILE(22);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
