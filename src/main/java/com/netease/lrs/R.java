package com.netease.lrs;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon = 2130837504;
        public static final int uni_gm_back = 2130837505;
        public static final int uni_gm_c = 2130837506;
        public static final int uni_gm_c_p = 2130837507;
        public static final int uni_gm_c_s = 2130837508;
        public static final int uni_gm_close = 2130837509;
        public static final int uni_gm_f_alert_dialog_bg = 2130837510;
        public static final int uni_gm_f_baoxiang = 2130837511;
        public static final int uni_gm_f_close = 2130837512;
        public static final int uni_gm_f_expand_bg = 2130837513;
        public static final int uni_gm_f_icon = 2130837514;
        public static final int uni_gm_f_icon_press = 2130837515;
        public static final int uni_gm_f_jingling = 2130837516;
        public static final int uni_gm_f_libao = 2130837517;
        public static final int uni_gm_f_luntan = 2130837518;
        public static final int uni_gm_f_red = 2130837519;
        public static final int uni_gm_f_xiaoxi = 2130837520;
        public static final int uni_gm_f_zhuanshu = 2130837521;
        public static final int uni_gm_l_b = 2130837522;
        public static final int uni_gm_l_b_p = 2130837523;
        public static final int uni_gm_l_b_s = 2130837524;
        public static final int uni_gm_l_q = 2130837525;
        public static final int uni_gm_l_q_p = 2130837526;
        public static final int uni_gm_l_q_s = 2130837527;
        public static final int uni_gm_p_b = 2130837528;
        public static final int uni_gm_p_b_p = 2130837529;
        public static final int uni_gm_p_b_s = 2130837530;
        public static final int uni_gm_p_q = 2130837531;
        public static final int uni_gm_p_q_p = 2130837532;
        public static final int uni_gm_p_q_s = 2130837533;
        public static final int uni_gm_r = 2130837534;
        public static final int uni_gm_r_p = 2130837535;
        public static final int uni_gm_r_s = 2130837536;
        public static final int unisdk_protocol_green_btn_selector = 2130837537;
        public static final int unisdk_protocol_left = 2130837538;
        public static final int unisdk_protocol_left_white = 2130837539;
        public static final int unisdk_protocol_line = 2130837540;
        public static final int unisdk_protocol_logo = 2130837541;
        public static final int unisdk_protocol_logo_long = 2130837542;
        public static final int unisdk_protocol_red_btn_selector = 2130837543;
        public static final int unisdk_protocol_right = 2130837544;
        public static final int unisdk_protocol_right_white = 2130837545;
        public static final int unisdk_webview_close = 2130837546;
    }
    public static final class dimen {
        public static final int uni_gm_f_confirm_dialog_height = 2131165188;
        public static final int uni_gm_f_confirm_dialog_width = 2131165187;
        public static final int uni_gm_f_expand_item_line_height = 2131165186;
        public static final int uni_gm_f_expand_item_line_width = 2131165185;
        public static final int uni_gm_f_expand_item_margin = 2131165184;
        public static final int uni_gm_top_bar_margin = 2131165189;
        public static final int unisdk_protocol_view_bottom_height = 2131165191;
        public static final int unisdk_protocol_view_btn_width = 2131165192;
        public static final int unisdk_protocol_view_top_height = 2131165190;
    }
    public static final class color {
        public static final int uni_gm_text_color = 2131099648;
        public static final int uni_gm_text_focus_color = 2131099649;
        public static final int unisdk_protocol_color_dark_green = 2131099652;
        public static final int unisdk_protocol_color_dark_red = 2131099654;
        public static final int unisdk_protocol_color_light_green = 2131099651;
        public static final int unisdk_protocol_color_light_red = 2131099653;
        public static final int unisdk_protocol_color_white = 2131099650;
    }
    public static final class bool {
        public static final int unisdk_common_isTablet = 2131361792;
    }
    public static final class array {
        public static final int uni_gm_img_pick_dlg_items = 2131230720;
    }
    public static final class id {
        public static final int back = 2131427336;
        public static final int bottom_layout = 2131427329;
        public static final int cancel_tv = 2131427330;
        public static final int close = 2131427335;
        public static final int confirm1_tv = 2131427328;
        public static final int content_view = 2131427334;
        public static final int forward = 2131427337;
        public static final int icon_iv = 2131427332;
        public static final int icon_red_iv = 2131427333;
        public static final int mLinearLayout = 2131427357;
        public static final int mRelativeLayout = 2131427358;
        public static final int mWebView = 2131427360;
        public static final int progressBar1 = 2131427356;
        public static final int protocol_agree_tv = 2131427351;
        public static final int protocol_center_layout = 2131427352;
        public static final int refresh = 2131427338;
        public static final int sure_tv = 2131427331;
        public static final int tv_back = 2131427359;
        public static final int unisdk_protocol_accept_btn = 2131427350;
        public static final int unisdk_protocol_accept_ll = 2131427349;
        public static final int unisdk_protocol_botttom_layout = 2131427344;
        public static final int unisdk_protocol_confirm_btn = 2131427346;
        public static final int unisdk_protocol_confirm_ll = 2131427345;
        public static final int unisdk_protocol_left_btn = 2131427353;
        public static final int unisdk_protocol_logo_iv = 2131427341;
        public static final int unisdk_protocol_page_tv = 2131427343;
        public static final int unisdk_protocol_reject_btn = 2131427348;
        public static final int unisdk_protocol_reject_ll = 2131427347;
        public static final int unisdk_protocol_right_btn = 2131427354;
        public static final int unisdk_protocol_title_tv = 2131427342;
        public static final int unisdk_protocol_top_layout = 2131427340;
        public static final int unisdk_protocol_tv = 2131427355;
        public static final int web = 2131427339;
    }
    public static final class layout {
        public static final int uni_gm_confirm_dialog = 2130903040;
        public static final int uni_gm_float_view = 2130903041;
        public static final int uni_gm_web_dialog_landscape = 2130903042;
        public static final int uni_gm_web_dialog_portrait = 2130903043;
        public static final int unisdk_protocol_view = 2130903044;
        public static final int unisdk_webview_progressdialog = 2130903045;
        public static final int webview_activity = 2130903046;
    }
    public static final class string {
        public static final int APP_ID_QQ = 2131034148;
        public static final int APP_ID_WX = 2131034149;
        public static final int APP_ID_WX_PAY = 2131034150;
        public static final int APP_SECRET_QQ = 2131034151;
        public static final int APP_SECRET_WB = 2131034153;
        public static final int APP_SECRET_WX = 2131034152;
        public static final int app_name = 2131034154;
        public static final int is_confirm_exit = 2131034120;
        public static final int is_confirm_exit_2 = 2131034129;
        public static final int is_confirm_exit_3 = 2131034138;
        public static final int is_confirm_exit_4 = 2131034147;
        public static final int ok = 2131034118;
        public static final int ok_2 = 2131034127;
        public static final int ok_3 = 2131034136;
        public static final int ok_4 = 2131034145;
        public static final int permission_agree = 2131034113;
        public static final int permission_agree_2 = 2131034122;
        public static final int permission_agree_3 = 2131034131;
        public static final int permission_agree_4 = 2131034140;
        public static final int permission_config = 2131034115;
        public static final int permission_config_2 = 2131034124;
        public static final int permission_config_3 = 2131034133;
        public static final int permission_config_4 = 2131034142;
        public static final int permission_exit = 2131034116;
        public static final int permission_exit_2 = 2131034125;
        public static final int permission_exit_3 = 2131034134;
        public static final int permission_exit_4 = 2131034143;
        public static final int permission_explanation = 2131034117;
        public static final int permission_explanation_2 = 2131034126;
        public static final int permission_explanation_3 = 2131034135;
        public static final int permission_explanation_4 = 2131034144;
        public static final int permission_ok = 2131034114;
        public static final int permission_ok_2 = 2131034123;
        public static final int permission_ok_3 = 2131034132;
        public static final int permission_ok_4 = 2131034141;
        public static final int permission_title = 2131034112;
        public static final int permission_title_2 = 2131034121;
        public static final int permission_title_3 = 2131034130;
        public static final int permission_title_4 = 2131034139;
        public static final int ret = 2131034119;
        public static final int ret_2 = 2131034128;
        public static final int ret_3 = 2131034137;
        public static final int ret_4 = 2131034146;
        public static final int uni_gm_f_close = 2131034158;
        public static final int uni_gm_f_close_cancel = 2131034161;
        public static final int uni_gm_f_close_confirm1 = 2131034159;
        public static final int uni_gm_f_close_confirm2 = 2131034160;
        public static final int uni_gm_f_close_sure = 2131034162;
        public static final int uni_gm_f_msg = 2131034157;
        public static final int uni_gm_f_private = 2131034156;
        public static final int uni_gm_img_pick_dlg_title = 2131034155;
        public static final int unisdk_protocol_accept = 2131034165;
        public static final int unisdk_protocol_confirm = 2131034164;
        public static final int unisdk_protocol_reject = 2131034166;
        public static final int unisdk_protocol_title = 2131034163;
    }
    public static final class style {
        public static final int uni_gm_dialog = 2131296256;
        public static final int unisdk_protocol_dialog = 2131296257;
        public static final int unisdk_webview_dialog = 2131296258;
    }
    public static final class xml {
        public static final int gm_provider_paths = 2130968576;
        public static final int provider_paths = 2130968577;
    }
}
