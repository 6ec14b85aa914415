package com.zenvatec.camera;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int secondaryTextColor=0x7f010002;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }

    public static final class color {
        public static final int black=0x7f050004;
        public static final int cream=0x7f050006;
        public static final int darkgray=0x7f050000;
        public static final int green=0x7f050003;
        public static final int lightgray=0x7f050001;
        public static final int orange=0x7f050009;
        public static final int pink=0x7f050007;
        public static final int red=0x7f050002;
        public static final int special_blue=0x7f050008;
        public static final int white=0x7f050005;
    }

    public static final class drawable {
        public static final int capture_48x=0x7f020000;
        public static final int compass_arrow=0x7f020001;
        public static final int eraser_48x=0x7f020002;
        public static final int facebook_icon=0x7f020003;
        public static final int ic_menu_camera=0x7f020004;
        public static final int ic_menu_edit=0x7f020005;
        public static final int ic_menu_info_details=0x7f020006;
        public static final int ic_menu_save=0x7f020007;
        public static final int ic_menu_send=0x7f020008;
        public static final int ic_menu_slideshow=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int login=0x7f02000b;
        public static final int login_button=0x7f02000c;
        public static final int login_down=0x7f02000d;
        public static final int logo_zenvatec_only_small=0x7f02000e;
        public static final int logout=0x7f02000f;
        public static final int logout_button=0x7f020010;
        public static final int logout_down=0x7f020011;
        public static final int photo_scribbler=0x7f020012;
        public static final int pick_brush_48x=0x7f020013;
        public static final int pick_colour_48x=0x7f020014;
        public static final int recycle_bin_48x=0x7f020015;
        public static final int trnsprnt_bkground=0x7f020016;
    }

    public static final class id {
        public static final int FeedbackClearButton=0x7f070007;
        public static final int FeedbackEditText=0x7f070005;
        public static final int FeedbackEmailEditText=0x7f070004;
        public static final int FeedbackSendButton=0x7f070006;
        public static final int Passlayout=0x7f070016;
        public static final int SettingsLinearLayoutAds=0x7f070014;
        public static final int TextView01=0x7f070001;
        public static final int TextView02=0x7f070002;
        public static final int TextView03=0x7f070003;
        public static final int ad=0x7f070015;
        public static final int buttonClick=0x7f07000a;
        public static final int deletePostButton=0x7f070011;
        public static final int discard_image=0x7f07000d;
        public static final int emailButton=0x7f070012;
        public static final int fb_upload=0x7f07000b;
        public static final int layout=0x7f070008;
        public static final int login=0x7f07000e;
        public static final int postButton=0x7f070010;
        public static final int preview=0x7f070009;
        public static final int requestButton=0x7f070013;
        public static final int save_image=0x7f07000c;
        public static final int tag=0x7f070017;
        public static final int text1=0x7f070000;
        public static final int uploadButton=0x7f07000f;
    }

    public static final class layout {
        public static final int about=0x7f030000;
        public static final int feedback=0x7f030001;
        public static final int main=0x7f030002;
        public static final int tagdlg=0x7f030003;
    }

    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int app_ver=0x7f060002;
        public static final int delete=0x7f060007;
        public static final int email=0x7f060008;
        public static final int hello=0x7f060000;
        public static final int link=0x7f060003;
        public static final int post=0x7f060006;
        public static final int request=0x7f060004;
        public static final int upload=0x7f060005;
    }

    public static final class styleable {
        public static final int com_admob_android_ads_AdView_backgroundColor=0;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_primaryTextColor=1;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor=2;

        public static final int[] com_admob_android_ads_AdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
    }
}
