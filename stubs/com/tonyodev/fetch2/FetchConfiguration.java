// Stands in for Fetch2's com.tonyodev.fetch2.FetchConfiguration and its Builder.
package com.tonyodev.fetch2;

import android.content.Context;

/**
 * Options are gathered in a Builder and copied into a fixed configuration at build, where a
 * concurrent limit below 1 is raised to 1, so a limit of 0 becomes 1.
 */
public class FetchConfiguration {
    final Context context;
    final String namespace;
    final int concurrentLimit;
    final long progressInterval;
    final boolean autoStart;

    private FetchConfiguration(Builder b) {
        context = b.context;
        namespace = b.namespace;
        concurrentLimit = Math.max(1, b.concurrentLimit);
        progressInterval = b.progressInterval;
        autoStart = b.autoStart;
    }

    public static class Builder {
        private final Context context;
        private String namespace = "LibGlobalFetchLib";
        private int concurrentLimit = 1;
        private long progressInterval = 2000;
        private boolean autoStart = true;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Accepted; the stand-in does not watch the network. */
        public Builder enableRetryOnNetworkGain(boolean enabled) {
            return this;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        public Builder setProgressReportingInterval(long millis) {
            progressInterval = millis;
            return this;
        }

        /** Whether downloads restored from an earlier session start again by themselves. */
        public Builder enableAutoStart(boolean enabled) {
            autoStart = enabled;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
