/*
 * Holds only the Android context passed in at construction.
 */
package com.meltera.idp4zerotrustlibrary.service.busincess;

import android.content.Context;

public class IDTokenLoader {

    public Context context;

    public IDTokenLoader( Context context) {
        this.context = context;
    }

}
