package com.renrato.ftvApp;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int bt_back=0x7f020001;
        public static final int bt_back_normal=0x7f020002;
        public static final int bt_back_pressed=0x7f020003;
        public static final int bt_info=0x7f020004;
        public static final int bt_info_normal=0x7f020005;
        public static final int bt_info_pressed=0x7f020006;
        public static final int bt_reload=0x7f020007;
        public static final int bt_reload_normal=0x7f020008;
        public static final int bt_reload_pressed=0x7f020009;
        public static final int empty_list=0x7f02000a;
        public static final int header=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int launch_image=0x7f02000d;
        public static final int line=0x7f02000e;
    }
    public static final class id {
        public static final int SplashImageView=0x7f050012;
        public static final int TheSplashLayout=0x7f050011;
        public static final int btBack=0x7f050002;
        public static final int btImprintDetail=0x7f05000f;
        public static final int btImprintList=0x7f050008;
        public static final int btReload=0x7f050007;
        public static final int empty_list_view=0x7f050005;
        public static final int headerDetail=0x7f05000e;
        public static final int headerImprint=0x7f050001;
        public static final int layoutImprint=0x7f050000;
        public static final int layoutNewsListHeader=0x7f050006;
        public static final int lineBottom=0x7f05000d;
        public static final int listView=0x7f050004;
        public static final int thumbnail=0x7f050009;
        public static final int tvDate=0x7f05000a;
        public static final int tvDetail=0x7f05000c;
        public static final int tvHeadline=0x7f05000b;
        public static final int webViewImprint=0x7f050003;
        public static final int webViewNewsDetail=0x7f050010;
    }
    public static final class layout {
        public static final int imprint=0x7f030000;
        public static final int list=0x7f030001;
        public static final int list_header=0x7f030002;
        public static final int list_row=0x7f030003;
        public static final int news_detail=0x7f030004;
        public static final int splash=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
