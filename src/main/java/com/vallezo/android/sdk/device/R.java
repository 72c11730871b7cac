package com.vallezo.android.sdk.device;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f120038;
    }

    public static final class integer {
        private integer() {
        }

        public static int pin_code_min_count = 0x7f0b001d;
        public static int pin_code_max_count = 0x7f0b001c;
    }
}
