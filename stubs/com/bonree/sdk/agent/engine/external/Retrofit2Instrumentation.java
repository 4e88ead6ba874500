// Stand-in for the Bonree APM Retrofit2 wrappers: each hands on to the builder call it wraps.
package com.bonree.sdk.agent.engine.external;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class Retrofit2Instrumentation {
    public static Retrofit build(Retrofit.Builder builder) {
        return builder.build();
    }

    public static Retrofit.Builder client(Retrofit.Builder builder, OkHttpClient client) {
        return builder.client(client);
    }
}
