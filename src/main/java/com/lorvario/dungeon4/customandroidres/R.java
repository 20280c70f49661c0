package com.lorvario.dungeon4.customandroidres;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0a0008;

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 0x7f0d0002;

        private xml() {
        }
    }
}
