package com.jaltania;

public final class R {
    public static final class anim {
        public static final int push_left_in=0x7f040000;
        public static final int push_left_out=0x7f040001;
        public static final int push_right_in=0x7f040002;
        public static final int push_right_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int bgColor=0x7f050001;
        public static final int blue=0x7f050008;
        public static final int dividerColor=0x7f050002;
        public static final int dividerLineColor=0x7f050003;
        public static final int listTextColor=0x7f050005;
        public static final int none=0x7f050004;
        public static final int textGrayColor=0x7f050007;
        public static final int textGreenColor=0x7f050006;
        public static final int themeColor=0x7f050000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int a=0x7f020000;
        public static final int appstore_button=0x7f020001;
        public static final int b=0x7f020002;
        public static final int blue=0x7f02001c;
        public static final int c=0x7f020003;
        public static final int callphone_button=0x7f020004;
        public static final int d=0x7f020005;
        public static final int experience_button=0x7f020006;
        public static final int goset_button=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int lightBlue=0x7f02001e;
        public static final int loginbr=0x7f020009;
        public static final int loginbutton=0x7f02000a;
        public static final int logo=0x7f02000b;
        public static final int registered_a=0x7f02000c;
        public static final int registered_b=0x7f02000d;
        public static final int registered_button=0x7f02000e;
        public static final int sel_btn_text=0x7f02000f;
        public static final int sel_btn_text1=0x7f020010;
        public static final int setgps_guide=0x7f020011;
        public static final int sethome_button=0x7f020012;
        public static final int sethome_guide=0x7f020013;
        public static final int setrestartserver_button=0x7f020014;
        public static final int setsms_button=0x7f020015;
        public static final int setsms_guide=0x7f020016;
        public static final int sosbutton1=0x7f020017;
        public static final int sosbutton2=0x7f020018;
        public static final int soshomebutton=0x7f020019;
        public static final int titleimage=0x7f02001a;
        public static final int user_logo=0x7f02001b;
        public static final int white=0x7f02001d;
    }
    public static final class id {
        public static final int InstrucViewFlipper=0x7f09000b;
        public static final int ReturnButton=0x7f09000c;
        public static final int Userlogo=0x7f090001;
        public static final int callphonebutton1=0x7f090004;
        public static final int callphonebutton2=0x7f090005;
        public static final int editTextAccount=0x7f09000d;
        public static final int editTextPassword=0x7f09000f;
        public static final int float_id=0x7f090012;
        public static final int guidance_button=0x7f090011;
        public static final int login_button=0x7f090010;
        public static final int login_logo=0x7f09000e;
        public static final int sethome_button=0x7f090008;
        public static final int setrestartserver_button=0x7f090009;
        public static final int setsms_button=0x7f09000a;
        public static final int textPhoneNumber1=0x7f090006;
        public static final int textPhoneNumber2=0x7f090007;
        public static final int textUsername=0x7f090003;
        public static final int textslogan=0x7f090002;
        public static final int titleimage=0x7f090000;
    }
    public static final class layout {
        public static final int activity_callphonecode=0x7f030000;
        public static final int activity_instructor=0x7f030001;
        public static final int activity_instructorregistered=0x7f030002;
        public static final int activity_instructorrestartserivce=0x7f030003;
        public static final int activity_instructorsethome=0x7f030004;
        public static final int activity_instructorsetsms=0x7f030005;
        public static final int activity_main=0x7f030006;
        public static final int float_layout=0x7f030007;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int floating=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int btn_big=0x7f080003;
        public static final int styleName=0x7f080002;
    }
}
