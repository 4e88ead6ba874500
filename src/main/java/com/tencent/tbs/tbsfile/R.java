package com.tencent.tbs.tbsfile;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f120023;

        private string() {
        }
    }
}
