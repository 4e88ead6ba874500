package com.prisalin.ydbox.logincount;

public final class R {

    private R() {
    }
}
