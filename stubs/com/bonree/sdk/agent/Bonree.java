// Stand-in for the Bonree APM agent entry point: no monitoring service; a reported exception goes to the log.
package com.bonree.sdk.agent;

import android.util.Log;

public class Bonree {
    public static void setCustomException(Throwable t) {
        Log.w("Bonree", "custom exception", t);
    }
}
