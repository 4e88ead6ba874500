// Stands in for Fetch2's com.tonyodev.fetch2.Download: the record of one download.
package com.tonyodev.fetch2;

/**
 * This is a plain class with package fields that Fetch updates, while Fetch2 declares Download as
 * an interface.
 */
public class Download {
    final int id;
    final String url;
    final String file;
    final long created;
    volatile Status status = Status.NONE;
    volatile long downloaded;
    volatile long total = -1;
    volatile Error error = Error.NONE;

    Download(int id, String url, String file, long created) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public Status getStatus() {
        return status;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    public long getCreated() {
        return created;
    }

    public Error getError() {
        return error;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        if (total <= 0) return status == Status.COMPLETED ? 100 : -1;
        return (int) (downloaded * 100 / total);
    }
}
