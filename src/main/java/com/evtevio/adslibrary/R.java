package com.evtevio.adslibrary;

public final class R {
    public static final class anim {
        public static final int scale_anim = 0x7f050011;
    }
    public static final class color {
        public static final int colorAccent = 0x7f0c0014;
        public static final int colorPrimary = 0x7f0c001b;
        public static final int colorPrimaryDark = 0x7f0c001c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f08001f;
        public static final int activity_vertical_margin = 0x7f08005a;
    }
    public static final class drawable {
        public static final int adloading1 = 0x7f020053;
        public static final int adloading10 = 0x7f020054;
        public static final int adloading11 = 0x7f020055;
        public static final int adloading12 = 0x7f020056;
        public static final int adloading2 = 0x7f020057;
        public static final int adloading3 = 0x7f020058;
        public static final int adloading4 = 0x7f020059;
        public static final int adloading5 = 0x7f02005a;
        public static final int adloading6 = 0x7f02005b;
        public static final int adloading7 = 0x7f02005c;
        public static final int adloading8 = 0x7f02005d;
        public static final int adloading9 = 0x7f02005e;
        public static final int close = 0x7f0200b3;
        public static final int error_image = 0x7f0200ca;
        public static final int error_image1 = 0x7f0200cb;
    }
    public static final class id {
        public static final int app_icon = 0x7f0e00f9;
        public static final int app_name = 0x7f0e007e;
        public static final int close = 0x7f0e008d;
        public static final int gridView = 0x7f0e00fb;
        public static final int image = 0x7f0e0048;
        public static final int ll = 0x7f0e00f2;
        public static final int otherapps = 0x7f0e00fa;
    }
    public static final class layout {
        public static final int activity_interstitial = 0x7f04001d;
        public static final int moreapp_ad_item = 0x7f040031;
        public static final int moreapp_ad_layout = 0x7f040032;
    }
    public static final class string {
        public static final int app_name = 0x7f070030;
        public static final int otherapps = 0x7f0700b1;
    }
    public static final class style {
        public static final int AppTheme = 0x7f0900a5;
    }
}
