package com.dev.downloader;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public static final int orbit = 2131820544;
    }

    public static final class string {
        private string() {
        }

        public static final int unikas_title = 2131558616;
        public static final int unikas_message = 2131558615;
    }
}
