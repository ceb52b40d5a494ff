package com.netease.ntunisdk.ngshare;

public final class R {
    public static final class attr {
    }

    public static final class bool {
        public static final int unisdk_common_isTablet = 0x7f0a0000;
    }

    public static final class color {
        public static final int unisdk_protocol_color_dark_green = 0x7f060004;
        public static final int unisdk_protocol_color_dark_red = 0x7f060006;
        public static final int unisdk_protocol_color_light_green = 0x7f060003;
        public static final int unisdk_protocol_color_light_red = 0x7f060005;
        public static final int unisdk_protocol_color_white = 0x7f060002;
    }

    public static final class dimen {
        public static final int unisdk_protocol_view_bottom_height = 0x7f070007;
        public static final int unisdk_protocol_view_btn_width = 0x7f070008;
        public static final int unisdk_protocol_view_top_height = 0x7f070006;
    }

    public static final class drawable {
        public static final int unisdk_protocol_green_btn_selector = 0x7f020021;
        public static final int unisdk_protocol_left = 0x7f020022;
        public static final int unisdk_protocol_left_white = 0x7f020023;
        public static final int unisdk_protocol_line = 0x7f020024;
        public static final int unisdk_protocol_logo = 0x7f020025;
        public static final int unisdk_protocol_logo_long = 0x7f020026;
        public static final int unisdk_protocol_red_btn_selector = 0x7f020027;
        public static final int unisdk_protocol_right = 0x7f020028;
        public static final int unisdk_protocol_right_white = 0x7f020029;
        public static final int unisdk_webview_close = 0x7f02002a;
        public static final int unishare_compat_floating_circle = 0x7f020194;
    }

    public static final class id {
        public static final int unisdk_protocol_accept_ll = 0x7f0b0015;
        public static final int unisdk_protocol_logo_iv = 0x7f0b000d;
        public static final int unisdk_protocol_page_tv = 0x7f0b000f;
        public static final int unisdk_protocol_left_btn = 0x7f0b0019;
        public static final int unisdk_protocol_right_btn = 0x7f0b001a;
        public static final int protocol_center_layout = 0x7f0b0018;
        public static final int unisdk_protocol_confirm_ll = 0x7f0b0011;
        public static final int progressBar1 = 0x7f0b001c;
        public static final int unisdk_protocol_reject_btn = 0x7f0b0014;
        public static final int protocol_agree_tv = 0x7f0b0017;
        public static final int unisdk_protocol_confirm_btn = 0x7f0b0012;
        public static final int unisdk_protocol_top_layout = 0x7f0b000c;
        public static final int unisdk_protocol_botttom_layout = 0x7f0b0010;
        public static final int unisdk_protocol_title_tv = 0x7f0b000e;
        public static final int unisdk_protocol_accept_btn = 0x7f0b0016;
        public static final int unisdk_protocol_tv = 0x7f0b001b;
        public static final int unisdk_protocol_reject_ll = 0x7f0b0013;
    }

    public static final class layout {
        public static final int unisdk_protocol_view = 0x7f030004;
        public static final int unisdk_webview_progressdialog = 0x7f030005;
    }

    public static final class string {
        public static final int unisdk_protocol_title = 0x7f050033;
        public static final int unisdk_protocol_confirm = 0x7f050034;
        public static final int unisdk_protocol_accept = 0x7f050035;
        public static final int unisdk_protocol_reject = 0x7f050036;
        public static final int unishare_compat_float_again_to_back = 0x7f050113;
        public static final int unishare_compat_float_agree = 0x7f050111;
        public static final int unishare_compat_float_message = 0x7f050110;
        public static final int unishare_compat_float_reject = 0x7f050112;
        public static final int unishare_compat_noapp_btn_download = 0x7f05010f;
        public static final int unishare_compat_noapp_message = 0x7f05010e;
        public static final int unishare_compat_noapp_title = 0x7f05010d;
    }

    public static final class style {
        public static final int unisdk_protocol_dialog = 0x7f090001;
        public static final int unisdk_webview_dialog = 0x7f090002;
    }

    public static final class xml {
        public static final int sharecompat_file_paths = 0x7f040003;
    }
}
