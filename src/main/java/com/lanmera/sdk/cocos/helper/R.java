package com.lanmera.sdk.cocos.helper;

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
        public static final int xa_icon_launcher = 2131492865;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int xa_app_name = 2131624159;

        private string() {
        }
    }
}
