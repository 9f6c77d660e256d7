package com.jd.lib.un.utils;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int un_status_bar_view = 2131165809;
    }

    public static final class string {
        private string() {
        }

        public static final int privateKeyP2 = 2131624050;
        public static final int app_name = 2131623969;
    }

    public static final class color {
        private color() {
        }

        public static final int status_bar_bg = 2130969127;
        public static final int status_bar_bg_light = 2130969128;
    }
}
