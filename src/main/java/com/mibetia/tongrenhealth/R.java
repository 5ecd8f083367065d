package com.mibetia.tongrenhealth;

/**
 * The app's resources
 * 
 */
public final class R {
    public static final class array {
        /**
         * Medicine explain data
         * 
         */
        public static final int med_explain=0x7f080001;
        /**
         * Medicine unit data
         * 
         */
        public static final int med_unit=0x7f080000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int al_white=0x7f05000d;
        public static final int basic_background=0x7f050000;
        public static final int black=0x7f05000e;
        public static final int content_text_selector=0x7f05001d;
        public static final int darkgray=0x7f05000f;
        public static final int deep_red=0x7f050001;
        public static final int dimgray=0x7f050019;
        public static final int dimgrey=0x7f05001a;
        public static final int floralwhite=0x7f050018;
        public static final int gray=0x7f05001b;
        public static final int lightblue=0x7f050006;
        public static final int lightblue_semi=0x7f050007;
        public static final int lightgray=0x7f050003;
        public static final int lightgreen=0x7f05000a;
        public static final int lightgreen_semi=0x7f05000b;
        public static final int lightgrey=0x7f050005;
        public static final int lightred=0x7f050008;
        public static final int lightred_semi=0x7f050009;
        public static final int med_color1=0x7f050010;
        public static final int med_color2=0x7f050011;
        public static final int med_color3=0x7f050012;
        public static final int med_color4=0x7f050013;
        public static final int med_color5=0x7f050014;
        public static final int med_color6=0x7f050015;
        public static final int med_color7=0x7f050016;
        public static final int med_color8=0x7f050017;
        public static final int red=0x7f05001c;
        public static final int text_selector=0x7f05001e;
        public static final int transparent=0x7f050002;
        public static final int white=0x7f05000c;
        public static final int whiteblue=0x7f050004;
    }
    public static final class dimen {
        /**
         * Normal margin
         * 
         */
        public static final int normal_margin=0x7f060000;
    }
    public static final class drawable {
        /**
         * About us icon
         * 
         */
        public static final int about_icon=0x7f020000;
        public static final int add_user_et=0x7f020001;
        /**
         * Back arrow
         * 
         */
        public static final int back_arraw=0x7f020002;
        public static final int base_set_icon=0x7f020003;
        public static final int basic_border=0x7f020004;
        public static final int bottle=0x7f020005;
        public static final int bottle1=0x7f020006;
        public static final int bottle2=0x7f020007;
        /**
         * Choice view selected and unslected state
         * 
         */
        public static final int choice_selected=0x7f020008;
        public static final int choice_unselected=0x7f020009;
        public static final int colon=0x7f02000a;
        public static final int days_mark=0x7f02000b;
        /**
         * Default user head icon
         * 
         */
        public static final int default_header=0x7f02000c;
        /**
         * Delete icon
         * 
         */
        public static final int del_icon_normal=0x7f02000d;
        public static final int edit_medic_bg=0x7f02000e;
        /**
         * Feedback icon
         * 
         */
        public static final int feedback_icon=0x7f02000f;
        public static final int go_left_icon=0x7f020010;
        public static final int go_right_icon=0x7f020011;
        public static final int holder_bg=0x7f020012;
        /**
         * Instruction icons
         * 
         */
        public static final int ins1=0x7f020013;
        public static final int ins2=0x7f020014;
        public static final int ins3=0x7f020015;
        public static final int ins4=0x7f020016;
        public static final int ins5=0x7f020017;
        public static final int insbg=0x7f020018;
        public static final int instructions_icon=0x7f020019;
        public static final int item_point_bg=0x7f02001a;
        /**
         * List item background
         * 
         */
        public static final int list_item_bg=0x7f02001b;
        public static final int loading_background=0x7f02001c;
        public static final int loading_bg=0x7f02001d;
        public static final int loading_img=0x7f02001e;
        /**
         * Colors to show different medicine
         * 
         */
        public static final int med_color1=0x7f02001f;
        public static final int med_color2=0x7f020020;
        public static final int med_color3=0x7f020021;
        public static final int med_color4=0x7f020022;
        public static final int med_color5=0x7f020023;
        public static final int med_color6=0x7f020024;
        public static final int med_color7=0x7f020025;
        public static final int med_color8=0x7f020026;
        /**
         * Shapes to show different medicine
         * 
         */
        public static final int med_shape1=0x7f020027;
        public static final int med_shape2=0x7f020028;
        public static final int med_shape3=0x7f020029;
        public static final int med_shape4=0x7f02002a;
        public static final int med_shape5=0x7f02002b;
        public static final int med_shape6=0x7f02002c;
        public static final int med_shape7=0x7f02002d;
        public static final int med_shape8=0x7f02002e;
        /**
         * Medicine share icon
         * 
         */
        public static final int medi_share=0x7f02002f;
        public static final int medicine_name_bg=0x7f020030;
        /**
         * Medicine operation icons
         * 
         */
        public static final int medicine_pause=0x7f020031;
        public static final int medicine_silent=0x7f020032;
        public static final int medicine_unpause=0x7f020033;
        public static final int medicine_unsilent=0x7f020034;
        public static final int medictip_icon=0x7f020035;
        /**
         * Unit counter minus icon
         * 
         */
        public static final int minus=0x7f020036;
        public static final int nbottle=0x7f020037;
        public static final int pause_selector=0x7f020038;
        /**
         * Unit counter plus icon
         * 
         */
        public static final int plus=0x7f020039;
        public static final int prompt_box_bg=0x7f02003a;
        public static final int remind_clk=0x7f02003b;
        public static final int remind_days=0x7f02003c;
        public static final int remind_explain=0x7f02003d;
        /**
         * Score icon
         * 
         */
        public static final int score_icon=0x7f02003e;
        public static final int selector_common_background=0x7f02003f;
        public static final int selector_dialog_btn=0x7f020040;
        public static final int selector_nextbtn=0x7f020041;
        public static final int selector_set_module=0x7f020042;
        public static final int selector_switch=0x7f020043;
        public static final int selector_timeset=0x7f020044;
        public static final int selector_topbtn=0x7f020045;
        public static final int set_icon=0x7f020046;
        public static final int shape_base_dialog=0x7f020047;
        public static final int shape_dialogbtn_normal=0x7f020048;
        public static final int shape_dialogbtn_pressed=0x7f020049;
        public static final int shape_indot=0x7f02004a;
        public static final int shape_indot_select=0x7f02004b;
        /**
         * Shape style of layout frame
         * 
         */
        public static final int shape_layout_frame=0x7f02004c;
        public static final int shape_layout_frame_pressed=0x7f02004d;
        public static final int shape_meditem_infos=0x7f02004e;
        public static final int shape_meditem_withstoke=0x7f02004f;
        public static final int share_selector=0x7f020050;
        public static final int silent_selector=0x7f020051;
        public static final int stat_notify_alarm=0x7f020052;
        /**
         * Switch
         * 
         */
        public static final int switch_off=0x7f020053;
        public static final int switch_on=0x7f020054;
        public static final int time_txt=0x7f020055;
        /**
         * Time set checked and unchecked effect
         * 
         */
        public static final int timeset_checked=0x7f020056;
        public static final int timeset_unchecked=0x7f020057;
        public static final int trc_icon=0x7f020058;
        /**
         * Unit icon
         * 
         */
        public static final int unit_icon=0x7f020059;
        public static final int user_header_icon=0x7f02005a;
        public static final int user_nmark=0x7f02005b;
        public static final int userhead_a1=0x7f02005c;
        public static final int userhead_a2=0x7f02005d;
        public static final int userhead_a3=0x7f02005e;
        public static final int userhead_a4=0x7f02005f;
        public static final int userhead_a5=0x7f020060;
        public static final int userhead_a6=0x7f020061;
        public static final int userhead_a7=0x7f020062;
        public static final int userhead_a8=0x7f020063;
        public static final int userhead_b1=0x7f020064;
        public static final int userhead_b2=0x7f020065;
        public static final int userhead_b3=0x7f020066;
        public static final int userhead_b4=0x7f020067;
        public static final int userhead_b5=0x7f020068;
        public static final int userhead_b6=0x7f020069;
        public static final int userhead_b7=0x7f02006a;
        public static final int userhead_b8=0x7f02006b;
    }
    public static final class id {
        public static final int ab_desc=0x7f0a0085;
        public static final int ab_icon=0x7f0a0086;
        public static final int about_layout=0x7f0a0082;
        public static final int aboutdivider=0x7f0a0083;
        public static final int abtv=0x7f0a0084;
        public static final int adm_mdname=0x7f0a0044;
        public static final int adm_mntitle=0x7f0a0042;
        public static final int adm_period=0x7f0a0048;
        public static final int adm_prdtitle=0x7f0a0046;
        public static final int adm_tktitle=0x7f0a004a;
        public static final int adu_indi=0x7f0a008a;
        public static final int aduntv=0x7f0a008d;
        public static final int after_meal=0x7f0a003e;
        public static final int alarm_mname=0x7f0a000f;
        public static final int alert_confirm=0x7f0a0013;
        public static final int alm_content=0x7f0a0010;
        public static final int alm_tips=0x7f0a0011;
        public static final int amdivider1=0x7f0a0043;
        public static final int amdivider2=0x7f0a0047;
        public static final int amdivider3=0x7f0a004b;
        public static final int amdivider4=0x7f0a0050;
        public static final int amdivider5=0x7f0a0056;
        public static final int ame_header=0x7f0a0007;
        public static final int ame_uname=0x7f0a0006;
        public static final int ams_des=0x7f0a0009;
        public static final int ava_tv=0x7f0a008e;
        public static final int avatars_gallary=0x7f0a008f;
        public static final int base_desc=0x7f0a0071;
        public static final int basedivider=0x7f0a006f;
        public static final int baseset_layout=0x7f0a006e;
        public static final int basett=0x7f0a0075;
        public static final int basettv=0x7f0a0070;
        public static final int before_meal=0x7f0a003d;
        public static final int bottle=0x7f0a000c;
        public static final int bottle_layout=0x7f0a000b;
        public static final int bs_icon=0x7f0a0072;
        public static final int calendarView=0x7f0a0095;
        public static final int calender=0x7f0a00b2;
        public static final int calender_header=0x7f0a00b3;
        public static final int colon=0x7f0a0097;
        public static final int colors_flow=0x7f0a000e;
        public static final int contentlayout=0x7f0a0091;
        public static final int count_layout=0x7f0a0035;
        public static final int ct_count=0x7f0a0001;
        public static final int ct_divider=0x7f0a0037;
        public static final int ct_minus=0x7f0a0002;
        public static final int ct_plus=0x7f0a0003;
        public static final int ct_title=0x7f0a0036;
        public static final int cur_sel_date=0x7f0a00b4;
        public static final int days_choose=0x7f0a0066;
        public static final int days_count=0x7f0a0067;
        public static final int days_mark=0x7f0a004d;
        public static final int del_medicine=0x7f0a0058;
        public static final int delete=0x7f0a00b9;
        public static final int dnd_end=0x7f0a0022;
        public static final int dnd_exp=0x7f0a0019;
        public static final int dnd_from=0x7f0a001e;
        public static final int dnd_set=0x7f0a0017;
        public static final int dnd_set_field=0x7f0a0018;
        public static final int dnd_setting=0x7f0a001c;
        public static final int dnd_start=0x7f0a0021;
        public static final int dnd_to=0x7f0a001f;
        public static final int dndf_tag=0x7f0a001d;
        public static final int dnds_switch=0x7f0a001b;
        public static final int dnds_title=0x7f0a001a;
        public static final int dndto_tag=0x7f0a0020;
        public static final int dots_group=0x7f0a0024;
        public static final int exp_divider=0x7f0a003b;
        public static final int exp_group=0x7f0a003c;
        public static final int exp_layout=0x7f0a0039;
        public static final int exp_title=0x7f0a003a;
        public static final int fb_desc=0x7f0a0080;
        public static final int fb_divider=0x7f0a007e;
        public static final int fb_edit=0x7f0a009a;
        public static final int fb_icon=0x7f0a0081;
        public static final int fb_tips=0x7f0a0099;
        public static final int fbtv=0x7f0a007f;
        public static final int feedback_layout=0x7f0a007d;
        public static final int form_tmcare=0x7f0a0052;
        public static final int form_tms=0x7f0a004c;
        public static final int header_layout=0x7f0a0005;
        public static final int holder=0x7f0a00b8;
        public static final int ic_count=0x7f0a00a6;
        public static final int ic_minus=0x7f0a00a5;
        public static final int ic_plus=0x7f0a00a7;
        public static final int ic_time=0x7f0a00a4;
        public static final int imageView1=0x7f0a0025;
        public static final int in_meal=0x7f0a003f;
        public static final int ins_desc=0x7f0a0076;
        public static final int ins_divider=0x7f0a0074;
        public static final int ins_icon=0x7f0a0077;
        public static final int ins_item_im=0x7f0a00a8;
        public static final int ins_pager=0x7f0a0023;
        public static final int instructions_layout=0x7f0a0073;
        public static final int ma_cancel=0x7f0a00a0;
        public static final int ma_contentlayout=0x7f0a009c;
        public static final int ma_title=0x7f0a009b;
        public static final int main_add=0x7f0a00be;
        public static final int main_setic=0x7f0a00bc;
        public static final int main_title=0x7f0a00bd;
        public static final int mback=0x7f0a00ba;
        public static final int med_clk=0x7f0a009d;
        public static final int med_count=0x7f0a00af;
        public static final int med_days=0x7f0a00ac;
        public static final int med_desc=0x7f0a00ae;
        public static final int med_listView=0x7f0a002a;
        public static final int med_name=0x7f0a00ab;
        public static final int med_pause=0x7f0a009f;
        public static final int med_pic=0x7f0a00aa;
        public static final int med_share=0x7f0a009e;
        public static final int med_timer=0x7f0a00ad;
        public static final int medic_edit=0x7f0a0008;
        public static final int medicine_show=0x7f0a0012;
        public static final int medname_rl=0x7f0a0041;
        public static final int medperiod_rl=0x7f0a0045;
        public static final int meds_im=0x7f0a00a9;
        public static final int mem_name=0x7f0a0057;
        public static final int mem_title=0x7f0a0055;
        public static final int member_rl=0x7f0a0054;
        public static final int message=0x7f0a0092;
        public static final int mu_minus=0x7f0a002f;
        public static final int mu_plus=0x7f0a0031;
        public static final int name_et=0x7f0a008c;
        public static final int name_layout=0x7f0a008b;
        public static final int negativeButton=0x7f0a0093;
        public static final int next_cal=0x7f0a00b6;
        public static final int no_exp=0x7f0a0040;
        public static final int nsa=0x7f0a00bb;
        public static final int positiveButton=0x7f0a0094;
        public static final int pre_cal=0x7f0a00b5;
        public static final int pro_box_set=0x7f0a0015;
        public static final int prompt_box_set=0x7f0a0014;
        public static final int score_desc=0x7f0a007b;
        public static final int score_divider=0x7f0a0079;
        public static final int score_icon=0x7f0a007c;
        public static final int score_layout=0x7f0a0078;
        public static final int score_tv=0x7f0a007a;
        public static final int sd_date=0x7f0a0060;
        public static final int sd_divider=0x7f0a005e;
        public static final int sd_edate=0x7f0a006d;
        public static final int sd_edivider=0x7f0a006b;
        public static final int sd_endexp=0x7f0a006c;
        public static final int sd_endset=0x7f0a0062;
        public static final int sd_endtitle=0x7f0a006a;
        public static final int sd_exp=0x7f0a005f;
        public static final int sd_minus=0x7f0a0068;
        public static final int sd_per_exp=0x7f0a0063;
        public static final int sd_period=0x7f0a0061;
        public static final int sd_plus=0x7f0a0069;
        public static final int sd_setdate=0x7f0a005c;
        public static final int sd_title=0x7f0a005d;
        public static final int sd_uname=0x7f0a005a;
        public static final int set_minite=0x7f0a0098;
        public static final int setted_hour=0x7f0a0096;
        public static final int shapes_flow=0x7f0a000a;
        public static final int tablet=0x7f0a000d;
        public static final int takecare_rl=0x7f0a004e;
        public static final int taktime_rl=0x7f0a0049;
        public static final int tc_exp=0x7f0a0051;
        public static final int tc_tcount=0x7f0a0053;
        public static final int tc_title=0x7f0a004f;
        public static final int textView2=0x7f0a0016;
        public static final int time_point=0x7f0a0000;
        public static final int title=0x7f0a0090;
        public static final int toggle_layout=0x7f0a0064;
        public static final int tp_listview=0x7f0a0038;
        public static final int tps_list=0x7f0a0059;
        public static final int ts_gridview=0x7f0a0089;
        public static final int ts_indi=0x7f0a0088;
        public static final int ts_tv=0x7f0a00b0;
        public static final int type_switch=0x7f0a0065;
        public static final int u_front=0x7f0a00b1;
        public static final int uim=0x7f0a00a2;
        public static final int ume_divider=0x7f0a0029;
        public static final int ume_headers=0x7f0a0026;
        public static final int ume_prompt=0x7f0a0028;
        public static final int ume_urs=0x7f0a0027;
        public static final int uname=0x7f0a00a3;
        public static final int unit_choose=0x7f0a002e;
        public static final int unit_click=0x7f0a0032;
        public static final int unit_count=0x7f0a0030;
        public static final int unit_icon=0x7f0a0034;
        public static final int unit_layout=0x7f0a002b;
        public static final int unit_list=0x7f0a00a1;
        public static final int unit_title=0x7f0a002c;
        public static final int unit_tv=0x7f0a0033;
        public static final int unitdivider=0x7f0a002d;
        public static final int user_header=0x7f0a005b;
        public static final int user_list=0x7f0a0004;
        public static final int user_name=0x7f0a0087;
        public static final int view_content=0x7f0a00b7;
    }
    public static final class layout {
        public static final int active_times_layout=0x7f030000;
        public static final int activity_add_user=0x7f030001;
        public static final int activity_addmedi=0x7f030002;
        public static final int activity_alarm=0x7f030003;
        public static final int activity_basicset=0x7f030004;
        public static final int activity_dndset=0x7f030005;
        public static final int activity_instructions=0x7f030006;
        public static final int activity_loading=0x7f030007;
        public static final int activity_main=0x7f030008;
        public static final int activity_med_unit=0x7f030009;
        public static final int activity_medicine=0x7f03000a;
        public static final int activity_medunit=0x7f03000b;
        public static final int activity_setdate=0x7f03000c;
        public static final int activity_setting=0x7f03000d;
        public static final int activity_timeset=0x7f03000e;
        public static final int dialog_adduser=0x7f03000f;
        public static final int dialog_base_layout=0x7f030010;
        public static final int dialog_calendarview=0x7f030011;
        public static final int dialog_exacttime=0x7f030012;
        public static final int dialog_feedback=0x7f030013;
        public static final int dialog_medicine_action=0x7f030014;
        public static final int dialog_normal_layout=0x7f030015;
        public static final int dialog_unit=0x7f030016;
        public static final int item_add_user=0x7f030017;
        public static final int item_count_layout=0x7f030018;
        public static final int item_ins_fragment=0x7f030019;
        public static final int item_med_img=0x7f03001a;
        public static final int item_med_pics=0x7f03001b;
        public static final int item_mediclist=0x7f03001c;
        public static final int item_time_set=0x7f03001d;
        public static final int item_users=0x7f03001e;
        public static final int pop_calender=0x7f03001f;
        public static final int slide_view_merge=0x7f030020;
        public static final int topbar=0x7f030021;
        public static final int topbar_main=0x7f030022;
    }
    public static final class raw {
        public static final int fallbackring=0x7f040000;
        public static final int in_call_alarm=0x7f040001;
    }
    public static final class string {
        /**
         * About us information
         * 
         */
        public static final int about_us=0x7f070041;
        public static final int about_us_exp=0x7f070042;
        public static final int add=0x7f07001a;
        public static final int add_alarm_bell=0x7f07001f;
        public static final int add_alarm_bell_exp=0x7f070020;
        public static final int add_medicine=0x7f07001d;
        public static final int add_member=0x7f07001c;
        public static final int add_user_exp=0x7f07003a;
        public static final int affirm=0x7f070015;
        public static final int after_meal=0x7f070034;
        /**
         * Application's name
         * 
         */
        public static final int app_name=0x7f070000;
        public static final int avatar=0x7f070039;
        public static final int back=0x7f070014;
        /**
         * Basic settings
         * 
         */
        public static final int basic_set=0x7f070013;
        /**
         * Basic settings explain
         * 
         */
        public static final int basic_set_exp=0x7f070043;
        public static final int before_meal=0x7f070033;
        public static final int cancel=0x7f070017;
        public static final int clock=0x7f07002a;
        public static final int confirm=0x7f070016;
        public static final int continuity=0x7f070022;
        public static final int count=0x7f070018;
        public static final int delete=0x7f070012;
        public static final int dnd_period_exp=0x7f07000d;
        public static final int dnd_period_set=0x7f070008;
        public static final int dnd_set=0x7f070009;
        public static final int dnd_timefromexp=0x7f07000a;
        public static final int end_date=0x7f070028;
        public static final int everyday=0x7f070025;
        public static final int feedback=0x7f07003f;
        public static final int feedback_exp=0x7f070040;
        public static final int formlist=0x7f070031;
        public static final int hint_edit_mname=0x7f07001e;
        public static final int image_desc=0x7f070001;
        public static final int in_meal=0x7f070035;
        public static final int instructions=0x7f07003b;
        public static final int instructions_exp=0x7f07003c;
        public static final int med_exp=0x7f070036;
        public static final int medicine_features=0x7f070010;
        /**
         * Medicine name
         * 
         */
        public static final int medicine_name=0x7f07000e;
        /**
         * Medicine unit
         * 
         */
        public static final int medicine_unit=0x7f070032;
        public static final int member=0x7f07000f;
        public static final int name=0x7f070038;
        public static final int next=0x7f070019;
        public static final int no_exp=0x7f070037;
        public static final int once=0x7f070026;
        public static final int pause=0x7f07002c;
        public static final int promp_box_set=0x7f070006;
        public static final int promp_set_exp=0x7f070007;
        public static final int save=0x7f07001b;
        public static final int score_us=0x7f07003d;
        public static final int score_us_exp=0x7f07003e;
        public static final int set_date_exp=0x7f07002d;
        public static final int set_enddate_exp=0x7f07002e;
        public static final int set_period_type_exp=0x7f07002f;
        public static final int setdate=0x7f070021;
        public static final int settime=0x7f070030;
        public static final int setting=0x7f070011;
        public static final int share=0x7f07002b;
        public static final int stage=0x7f070024;
        public static final int start_date=0x7f070027;
        public static final int tag_ic_count=0x7f070045;
        public static final int tag_ic_minus=0x7f070047;
        public static final int tag_ic_plus=0x7f070046;
        public static final int take_med_care=0x7f070004;
        public static final int take_med_period=0x7f070005;
        public static final int take_med_time=0x7f070003;
        public static final int take_med_tip=0x7f070002;
        public static final int time_set_exp=0x7f070023;
        public static final int timeshaft=0x7f07000c;
        public static final int to=0x7f07000b;
        public static final int ume_prompt=0x7f070044;
        public static final int unit=0x7f070029;
    }
    public static final class style {
        /**
         * Application theme
         * 
         */
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int Dialog=0x7f090003;
        /**
         * Dialog with transparent back ground
         * 
         */
        public static final int TransparentDialog=0x7f090004;
        public static final int alarm_alert=0x7f090002;
    }
}
