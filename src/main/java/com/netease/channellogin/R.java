package com.netease.channellogin;

public final class R {
    public static final class drawable {
        public static final int netease_mpay_oversea__bg_login_landscape = 2130837593;
        public static final int netease_mpay_oversea__bg_login_portrait = 2130837594;
        public static final int netease_mpay_oversea__btn_login_amazon = 2130837601;
        public static final int netease_mpay_oversea__btn_login_dmm = 2130837602;
        public static final int netease_mpay_oversea__btn_login_facebook = 2130837603;
        public static final int netease_mpay_oversea__btn_login_google = 2130837604;
        public static final int netease_mpay_oversea__btn_login_googleplay = 2130837605;
        public static final int netease_mpay_oversea__btn_login_guest = 2130837606;
        public static final int netease_mpay_oversea__btn_login_line = 2130837607;
        public static final int netease_mpay_oversea__btn_login_more_landscape = 2130837608;
        public static final int netease_mpay_oversea__btn_login_more_portrait = 2130837609;
        public static final int netease_mpay_oversea__btn_login_nintendo = 2130837610;
        public static final int netease_mpay_oversea__btn_login_psn = 2130837613;
        public static final int netease_mpay_oversea__btn_login_steam = 2130837614;
        public static final int netease_mpay_oversea__btn_login_transfer = 2130837615;
        public static final int netease_mpay_oversea__btn_login_twitter = 2130837616;
        public static final int netease_mpay_oversea__btn_login_wechat = 2130837617;
        public static final int netease_mpay_oversea__ic_login_close_normal = 2130837655;
        public static final int netease_mpay_oversea__ic_login_close_pressed = 2130837656;
        public static final int netease_mpay_oversea__login_close = 2130837586;
    }
    public static final class dimen {
        public static final int netease_mpay_oversea__channel_btn_size_135 = 2131165204;
        public static final int netease_mpay_oversea__channel_btn_size_30 = 2131165205;
        public static final int netease_mpay_oversea__channel_btn_size_42 = 2131165206;
        public static final int netease_mpay_oversea__channel_icon_size_20 = 2131165207;
        public static final int netease_mpay_oversea__channel_login_margin_10 = 2131165208;
        public static final int netease_mpay_oversea__channel_login_margin_15 = 2131165209;
        public static final int netease_mpay_oversea__channel_login_margin_17 = 2131165210;
        public static final int netease_mpay_oversea__channel_login_margin_20 = 2131165211;
        public static final int netease_mpay_oversea__channel_login_margin_30 = 2131165212;
        public static final int netease_mpay_oversea__channel_login_margin_35 = 2131165213;
        public static final int netease_mpay_oversea__channel_login_margin_5 = 2131165214;
        public static final int netease_mpay_oversea__channel_login_margin_60 = 2131165215;
        public static final int netease_mpay_oversea__channel_login_more_320 = 2131165216;
        public static final int netease_mpay_oversea__channel_login_more_height_270 = 2131165217;
        public static final int netease_mpay_oversea__channel_login_more_height_360 = 2131165218;
        public static final int netease_mpay_oversea__channel_login_padding_10 = 2131165219;
        public static final int netease_mpay_oversea__channel_login_padding_15 = 2131165220;
        public static final int netease_mpay_oversea__channel_login_padding_2_5 = 2131165221;
        public static final int netease_mpay_oversea__channel_login_padding_36 = 2131165222;
        public static final int netease_mpay_oversea__channel_login_padding_5 = 2131165223;
        public static final int netease_mpay_oversea__channel_login_padding_8 = 2131165224;
        public static final int netease_mpay_oversea__channel_login_view_size_290 = 2131165225;
        public static final int netease_mpay_oversea__channel_login_view_size_435 = 2131165226;
        public static final int netease_mpay_oversea__channel_login_view_size_497 = 2131165227;
        public static final int netease_mpay_oversea__channel_text_size_13 = 2131165228;
        public static final int netease_mpay_oversea__channel_text_size_14 = 2131165229;
        public static final int netease_mpay_oversea__channel_text_view_size_87 = 2131165230;
    }
    public static final class color {
        public static final int netease_mpay_oversea__color_channel_login_transparent = 2131099672;
        public static final int netease_mpay_oversea__color_channel_login_transparent_1a = 2131099673;
        public static final int netease_mpay_oversea__color_channel_login_white = 2131099674;
    }
    public static final class id {
        public static final int netease_mpay_oversea__channel_login_content = 2131427361;
        public static final int netease_mpay_oversea__channel_login_home = 2131427363;
        public static final int netease_mpay_oversea__channel_login_items = 2131427365;
        public static final int netease_mpay_oversea__channel_login_last = 2131427366;
        public static final int netease_mpay_oversea__channel_login_last_icon = 2131427367;
        public static final int netease_mpay_oversea__channel_login_last_text = 2131427368;
        public static final int netease_mpay_oversea__channel_login_more = 2131427370;
        public static final int netease_mpay_oversea__channel_login_more_close_left = 2131427369;
        public static final int netease_mpay_oversea__channel_login_more_close_right = 2131427372;
        public static final int netease_mpay_oversea__channel_login_more_items = 2131427371;
        public static final int netease_mpay_oversea__close = 2131427364;
        public static final int netease_mpay_oversea__loading = 2131427362;
        public static final int netease_mpay_oversea__switch_channel_background = 2131427373;
        public static final int netease_mpay_oversea__switch_channel_text = 2131427374;
    }
    public static final class layout {
        public static final int netease_mpay_overease__channel_login = 2130903047;
        public static final int netease_mpay_overease__channel_login_home = 2130903048;
        public static final int netease_mpay_overease__channel_login_more = 2130903049;
        public static final int netease_mpay_oversea__channel_login_item = 2130903050;
        public static final int netease_mpay_oversea__channel_login_item_small = 2130903051;
    }
    public static final class string {
        public static final int netease_mpay_oversea__login_channel_choose_type = 2131034196;
        public static final int netease_mpay_oversea__login_channel_last_login = 2131034197;
        public static final int netease_mpay_oversea__login_channel_more = 2131034198;
    }
    public static final class style {
        public static final int NeteaseMpay_channelLogin_Dialog = 2131296270;
    }
}
