package com.test.cocos;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int xa_bg_launcher = 2131100058;

        private drawable() {
        }
    }

    public static final class id {
        public static final int imageView = 2131165309;

        private id() {
        }
    }

    public static final class layout {
        public static final int xa_sdk_launch_activity = 2131361967;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;

        public static final int xa_icon_launcher = 2131492865;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int done = 2131623986;

        public static final int go = 2131623988;

        public static final int next = 2131624009;

        public static final int search = 2131624026;

        public static final int send = 2131624028;

        public static final int xa_app_name = 2131624159;

        private string() {
        }
    }
}
