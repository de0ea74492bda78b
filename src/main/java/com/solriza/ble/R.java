package com.solriza.ble;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int colorAccent = 0x7f060040;
        public static final int colorPrimary = 0x7f060041;
        public static final int colorPrimaryDark = 0x7f060042;
        public static final int wall_ble_bg_click_pressed = 0x7f0602d1;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int walle_ble_bg_click = 0x7f08018e;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_option = 0x7f090098;
        public static final int ib_back = 0x7f09016d;
        public static final int lv_content = 0x7f0901e2;
        public static final int pb_load = 0x7f090252;
        public static final int tv_mac_address = 0x7f090455;
        public static final int tv_name = 0x7f09045e;
        public static final int tv_rssi = 0x7f09046d;
        public static final int tv_title = 0x7f09047a;
    }

    public static final class layout {
        private layout() {
        }

        public static final int walle_ble_activity_scan_ble = 0x7f0c0129;
        public static final int walle_ble_item_scan_ble = 0x7f0c012a;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int walle_ble_ic_title_bar_back = 0x7f0e00d7;
    }

    public static final class string {
        private string() {
        }

        public static final int walle_ble_bind_device = 0x7f120349;
        public static final int walle_ble_ble_not_supported = 0x7f12034a;
        public static final int walle_ble_location_warn = 0x7f12034b;
        public static final int walle_ble_need_location = 0x7f12034c;
        public static final int walle_ble_scan = 0x7f12034d;
        public static final int walle_ble_stop = 0x7f12034e;
        public static final int walle_ble_unknown_device = 0x7f12034f;
    }
}
