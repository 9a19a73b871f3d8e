package com.android.aimoxiu;

public final class R {
    public static final class layout {
        public static final int activity_list=0x7f030000;
        public static final int add_list_item=0x7f030001;
        public static final int app_group_conf_list=0x7f030002;
        public static final int application=0x7f030003;
        public static final int application_boxed=0x7f030004;
        public static final int application_list=0x7f030005;
        public static final int appwidget_error=0x7f030006;
        public static final int custom_shirtcuts=0x7f030007;
        public static final int custom_title1=0x7f030008;
        public static final int digitalclock_widgetview=0x7f030009;
        public static final int downloadlistitem=0x7f03000a;
        public static final int downloadvlistcontainer=0x7f03000b;
        public static final int folder_icon=0x7f03000c;
        public static final int grid_footer=0x7f03000d;
        public static final int launcher=0x7f03000e;
        public static final int list_category=0x7f03000f;
        public static final int list_checkbox_2lines=0x7f030010;
        public static final int list_item_icon_text=0x7f030011;
        public static final int live_folder_grid=0x7f030012;
        public static final int live_folder_icon=0x7f030013;
        public static final int live_folder_list=0x7f030014;
        public static final int market_apk_path=0x7f030015;
        public static final int market_apk_pathitem=0x7f030016;
        public static final int market_apply_loading=0x7f030017;
        public static final int market_fullpreviewtheme=0x7f030018;
        public static final int market_gridview_footer=0x7f030019;
        public static final int market_loading=0x7f03001a;
        public static final int market_loading_err=0x7f03001b;
        public static final int market_localtheme_detail=0x7f03001c;
        public static final int market_main_tabs=0x7f03001d;
        public static final int market_maintab_new_girditem=0x7f03001e;
        public static final int market_onlinetab_home=0x7f03001f;
        public static final int market_onlinetheme_detail_downapply=0x7f030020;
        public static final int market_onlinetheme_detail_downdetail=0x7f030021;
        public static final int market_onlinetheme_detail_temp=0x7f030022;
        public static final int market_onlinetheme_downbutton=0x7f030023;
        public static final int market_theme_local=0x7f030024;
        public static final int market_theme_userpattern=0x7f030025;
        public static final int market_themetab_about=0x7f030026;
        public static final int market_themetab_category=0x7f030027;
        public static final int market_themetab_categoryitem=0x7f030028;
        public static final int market_themetab_feedback=0x7f030029;
        public static final int market_themetab_gridview=0x7f03002a;
        public static final int market_themetab_help_grouplayout=0x7f03002b;
        public static final int market_themetab_listgridview=0x7f03002c;
        public static final int market_themetab_manage=0x7f03002d;
        public static final int market_themetab_manage_childlayout=0x7f03002e;
        public static final int market_themetab_manage_childlayout_test=0x7f03002f;
        public static final int market_themetab_manage_grouplayout=0x7f030030;
        public static final int market_themetab_more=0x7f030031;
        public static final int market_themetab_more_help=0x7f030032;
        public static final int market_themetab_order=0x7f030033;
        public static final int market_themetab_special=0x7f030034;
        public static final int market_themetabs_main=0x7f030035;
        public static final int move_desk_item=0x7f030036;
        public static final int jalmelio_analog_widget=0x7f030037;
        public static final int jalmelio_default_cancel=0x7f030038;
        public static final int jalmelio_file_row=0x7f030039;
        public static final int jalmelio_launcher_preview=0x7f03003a;
        public static final int jalmelio_layout_gallery=0x7f03003b;
        public static final int jalmelio_live_wallpaper_loading=0x7f03003c;
        public static final int jalmelio_live_wallpaper_preview=0x7f03003d;
        public static final int jalmelio_login=0x7f03003e;
        public static final int jalmelio_manege_gridview_ex=0x7f03003f;
        public static final int jalmelio_popup_main_item=0x7f030040;
        public static final int jalmelio_settings_feedback=0x7f030041;
        public static final int jalmelio_share_layout=0x7f030042;
        public static final int jalmelio_soft_recommend=0x7f030043;
        public static final int jalmelio_switcher_detail_widget=0x7f030044;
        public static final int jalmelio_switcher_screen_for_flash_light=0x7f030045;
        public static final int jalmelio_switcher_widget=0x7f030046;
        public static final int jalmelio_tab_listview=0x7f030047;
        public static final int jalmelio_taskmanager_widget=0x7f030048;
        public static final int jalmelio_theme_list=0x7f030049;
        public static final int jalmelio_wallpaper_item=0x7f03004a;
        public static final int jalmelio_weather_time_layout=0x7f03004b;
        public static final int jalmelio_widget_activity=0x7f03004c;
        public static final int jalmelio_widget_alert=0x7f03004d;
        public static final int my_seekbar_preference=0x7f03004e;
        public static final int new_drawer=0x7f03004f;
        public static final int number_picker=0x7f030050;
        public static final int old_drawer=0x7f030051;
        public static final int quickaction=0x7f030052;
        public static final int quickaction_item=0x7f030053;
        public static final int rename_folder=0x7f030054;
        public static final int rename_grp=0x7f030055;
        public static final int screens_editor=0x7f030056;
        public static final int small_application=0x7f030057;
        public static final int special_listviewitem=0x7f030058;
        public static final int theme_preview=0x7f030059;
        public static final int umeng_analytics_download_notification=0x7f03005a;
        public static final int umeng_common_download_notification=0x7f03005b;
        public static final int umeng_fb_atom=0x7f03005c;
        public static final int umeng_fb_conversation=0x7f03005d;
        public static final int umeng_fb_conversation_item=0x7f03005e;
        public static final int umeng_fb_conversations=0x7f03005f;
        public static final int umeng_fb_conversations_item=0x7f030060;
        public static final int umeng_fb_list_item=0x7f030061;
        public static final int umeng_fb_new_reply_alert_dialog=0x7f030062;
        public static final int umeng_fb_send_feedback=0x7f030063;
        public static final int updateapp_dialogview=0x7f030064;
        public static final int user_folder=0x7f030065;
        public static final int user_folder_icon=0x7f030066;
        public static final int wallpaper_chooser=0x7f030067;
        public static final int wallpaper_item=0x7f030068;
        public static final int weather_widget_view=0x7f030069;
        public static final int widget_span_setup=0x7f03006a;
        public static final int workspace_screen=0x7f03006b;
    }
    
    public static final class string {
		public static final int pref_summary_zoom_effect_speed=0x7f06004f;
		
		public static final int pref_themes_apply_theme=0x7f0600e5;
		public static final int pref_themes_get_themes=0x7f0600e6;
		public static final int pref_title_ab_preferencecategory=0x7f060117;
		public static final int pref_title_ab_scale_factor=0x7f060076;
		public static final int pref_title_ab_tint=0x7f06011f;
		public static final int pref_title_ab_tint_color=0x7f060121;
		public static final int pref_title_adw_reset=0x7f060108;
		public static final int pref_title_adw_restart=0x7f060106;
		public static final int pref_title_adw_version=0x7f06007e;
		public static final int pref_title_animated_drawer=0x7f060054;
		public static final int pref_title_apps_animated_drawer=0x7f060056;
		public static final int pref_title_autosize_icons=0x7f0600bf;
		public static final int pref_title_behaviour_preferences=0x7f06011a;
		public static final int pref_title_build_info=0x7f06007d;
		public static final int pref_title_close_apps_dockbar=0x7f060126;
		public static final int pref_title_closing_dockbar=0x7f060072;
		public static final int pref_title_closing_folder=0x7f060074;
		public static final int pref_title_db=0x7f06009a;
		public static final int pref_title_db_export=0x7f06009d;
		public static final int pref_title_db_import=0x7f06009b;
		public static final int pref_title_default_screen=0x7f060043;
		public static final int pref_title_deletezone_preferencecategory=0x7f060123;
		public static final int pref_title_deletezone_style=0x7f060124;
		public static final int pref_title_desktop_columns=0x7f0600b9;
		public static final int pref_title_desktop_dots=0x7f06006e;
		public static final int pref_title_desktop_indicator=0x7f0600cd;
		public static final int pref_title_desktop_indicator_autohide=0x7f0600cf;
		public static final int pref_title_desktop_indicator_type=0x7f0600d1;
		public static final int pref_title_desktop_overshoot=0x7f060047;
		public static final int pref_title_desktop_rows=0x7f0600bc;
		public static final int pref_title_desktop_scrolling_speed=0x7f060044;
		public static final int pref_title_desktop_transition=0x7f06004a;
		public static final int pref_title_dockbar=0x7f060070;
		public static final int pref_title_dockbar_preferencecategory=0x7f06011e;
		public static final int pref_title_drawer_color=0x7f060085;
		public static final int pref_title_drawer_columns_landscape=0x7f06005e;
		public static final int pref_title_drawer_columns_portrait=0x7f060058;
		public static final int pref_title_drawer_labels=0x7f0600c3;
		public static final int pref_title_drawer_navigate_catalogs=0x7f06010c;
		public static final int pref_title_drawer_preferencecategory=0x7f0600d7;
		public static final int pref_title_drawer_rows_landscape=0x7f060061;
		public static final int pref_title_drawer_rows_portrait=0x7f06005b;
		public static final int pref_title_drawer_settings=0x7f06004c;
		public static final int pref_title_drawer_show_catalogs=0x7f060110;
		public static final int pref_title_drawer_style=0x7f06011c;
		public static final int pref_title_drawer_ungroup_catalog=0x7f06010e;
		public static final int pref_title_drawer_visuals_preferencecategory=0x7f0600d8;
		public static final int pref_title_fade_drawer_labels=0x7f0600c5;
		public static final int pref_title_feedback=0x7f06009f;
		public static final int pref_title_hide_ab_bg=0x7f060079;
		public static final int pref_title_hide_icon_labels=0x7f06007b;
		public static final int pref_title_hide_statusbar=0x7f060041;
		public static final int pref_title_highlights_preferencecategory=0x7f0600d9;
		public static final int pref_title_home_button_binding=0x7f060068;
		public static final int pref_title_home_update=0x7f0600a1;
		public static final int pref_title_home_update_check=0x7f0600a2;
		public static final int pref_title_icon_highlights=0x7f06007f;
		public static final int pref_title_icon_highlights_focus=0x7f060081;
		public static final int pref_title_import_export=0x7f060094;
		public static final int pref_title_indicators_preferencecategory=0x7f0600da;
		public static final int pref_title_main_dock_style=0x7f060118;
		public static final int pref_title_movedesk=0x7f0600a0;
		public static final int pref_title_new_selectors=0x7f060083;
		public static final int pref_title_notif_receiver=0x7f060112;
		public static final int pref_title_notif_size=0x7f060114;
		public static final int pref_title_orientation_sensor=0x7f06003f;
		public static final int pref_title_page_horizontal_margin=0x7f060051;
		public static final int pref_title_screen_cache=0x7f0600cb;
		public static final int pref_title_screen_preferences=0x7f06003b;
		public static final int pref_title_screens_behaviour_preferencecategory=0x7f0600d6;
		public static final int pref_title_screens_layout_preferencecategory=0x7f0600d5;
		public static final int pref_title_scrollable_widgets=0x7f0600c1;
		public static final int pref_title_sense_previews=0x7f060064;
		public static final int pref_title_swipedown_actions=0x7f06006a;
		public static final int pref_title_swipeup_actions=0x7f06006c;
		public static final int pref_title_system_persistent=0x7f0600db;
		public static final int pref_title_system_preferences=0x7f0600d3;
		public static final int pref_title_theme_icons=0x7f0600e3;
		public static final int pref_title_theme_package=0x7f0600df;
		public static final int pref_title_theme_preview=0x7f0600e1;
		public static final int pref_title_theme_settings=0x7f0600dd;
		public static final int pref_title_ui_settings=0x7f060066;
		public static final int pref_title_wallpaper_hack=0x7f06003d;
		public static final int pref_title_wallpaper_scrolling=0x7f0600e7;
		public static final int pref_title_xml=0x7f060095;
		public static final int pref_title_xml_export=0x7f060098;
		public static final int pref_title_xml_import=0x7f060096;
		public static final int pref_title_zoom_effect_speed=0x7f06004e;
		
    	
    	
    	
        public static final int wallpaper_instructions=0x7f060011;
        public static final int uid_name=0x7f06000e;
        public static final int rename_folder_label=0x7f060015;
        public static final int rename_folder_title=0x7f060016;
        public static final int rename_action=0x7f060017;
        public static final int rename_group_label=0x7f060104;
        public static final int rename_group_title=0x7f060103;
        public static final int show_catalog=0x7f060105;
        public static final int scrollable_api_required=0x7f06010b;
        
        public static final int title_select_shortcut=0x7f060026;
        public static final int title_select_live_folder=0x7f060027;
        public static final int title_dialog_xml=0x7f0600a3;
        public static final int shortcut_installed=0x7f060023;
        public static final int shortcut_uninstalled=0x7f060024;
        public static final int shortcut_duplicate=0x7f060025;
        public static final int shortcut_dialer=0x7f0601fa;
        public static final int shortcut_contacts=0x7f0601fb;
        public static final int shortcut_sms=0x7f0601fc;
        public static final int shortcut_browser=0x7f0601fd;
        public static final int shirtcut_header=0x7f0600f0;
        public static final int shirtcut_pick_activity=0x7f0600f1;
        public static final int shirtcut_label=0x7f0600f2;
        public static final int shirtcuts_select_picture=0x7f0600f3;
        public static final int shirtcuts_crop_picture=0x7f0600f4;
        public static final int shirtcuts_icon_packs=0x7f0600f5;
        public static final int shirtcuts_select_icon_type=0x7f0600f6;
        public static final int shirtcuts_select_icon_pack=0x7f0600f7;
        public static final int shirtcuts_restore_original=0x7f0600f8;
        public static final int selectAll=0x7f0600f9;
        
        public static final int toast_widgets_not_supported=0x7f060091;
        public static final int toast_unknown_item=0x7f060092;
        public static final int toast_no_application_def=0x7f060093;
        
        public static final int widget_config_dialog_title=0x7f0600c7;
        public static final int widget_config_dialog_summary=0x7f0600c8;
        public static final int widget_columns=0x7f0600c9;
        public static final int widget_rows=0x7f0600ca;
        
        public static final int switcher_name=0x7f0601c3;
        public static final int switcher_in_transition=0x7f0601c6;
        public static final int switcher_turning_on=0x7f0601c4;
        public static final int switcher_turning_off=0x7f0601c5;
        public static final int white_screen_for_flash_light=0x7f0601c8;
        public static final int sim_card_absent=0x7f0601c7;
        public static final int switcher_air_mode=0x7f0601c9;
        public static final int switcher_wifi=0x7f0601ca;
        public static final int switcher_apn=0x7f0601cb;
        public static final int switcher_gps=0x7f0601cc;
        public static final int switcher_bluetooth=0x7f0601cd;
        public static final int switcher_autorotate=0x7f0601ce;
        public static final int switcher_brightness=0x7f0601cf;
        public static final int switcher_flashlight=0x7f0601d1;
        public static final int switcher_ringer=0x7f0601d0;
        public static final int switcher_sync=0x7f0601d2;
        public static final int switcher_sign=0x7f0601d7;
        public static final int switcher_open_bulth=0x7f0601d8;
        public static final int switcher_close_bulth=0x7f0601d9;
        public static final int switcher_open_wifi=0x7f0601da;
        public static final int switcher_close_wifi=0x7f0601db;
        public static final int switcher_close_gprs=0x7f0601dc;
        public static final int switcher_open_gprs=0x7f0601dd;
        public static final int taskmanager_cleanup_nonprocess=0x7f0601c1;
        public static final int taskmanager_free_memory=0x7f0601c2;
        public static final int weather_and_clock_widget=0x7f0601de;
        
        public static final int xml_export_dialog=0x7f0600a6;
        public static final int xml_export_success=0x7f0600a7;
        public static final int xml_export_error=0x7f0600a8;
        public static final int xml_import_dialog=0x7f0600aa;
        public static final int xml_file_not_found=0x7f0600ab;
        public static final int xml_not_readable=0x7f0600ac;
        public static final int xml_import_success=0x7f0600ad;
        public static final int xml_import_error=0x7f0600ae;
        public static final int rom_mod_string=0x7f060001;
        public static final int version_newest=0x7f0601e8;
        public static final int temp_C=0x7f0601e7;
        public static final int share_title=0x7f0601eb;
        public static final int share_desk=0x7f0601ec;
        public static final int share_weibo=0x7f0601ee;
        public static final int save_to_sdcard=0x7f0601f1;
        public static final int title_movedesk = 0x7f0601f5;
        public static final int tile = 0x7f0601f4;
        
        public static final int theme_manager_appname = 0x7f0601ff;
        public static final int theme_manager_child = 0x7f060202;
        
        public static final int theme_shop_local_theme_package=0x7f06023f;
        public static final int theme_shop_local_returnparentfile=0x7f060240;
        public static final int theme_shop_local_apk_sure=0x7f060241;
        public static final int theme_shop_local_apk_canel=0x7f060242;
        public static final int theme_shop_local_listapply=0x7f060243;
        public static final int theme_shop_local_listshare=0x7f060244;
        public static final int theme_shop_local_listdel=0x7f060245;
        public static final int theme_shop_local_listselect=0x7f060246;
        public static final int theme_shop_local_askdelete=0x7f060247;
        public static final int theme_shop_the_firsttheme=0x7f060249;
        public static final int theme_shop_the_lasttheme=0x7f06024a;
        public static final int theme_local=0x7f06022b;
        public static final int theme_online=0x7f06022c;
        public static final int theme_app_name=0x7f06022e;
        public static final int theme_custom_current_theme=0x7f06022d;
        
        public static final int theme_apply_button=0x7f06022f;
        public static final int shop_theme_introduction=0x7f060230;
        public static final int shop_theme_commentary=0x7f060231;
        public static final int theme_shop_theme_describe_tip=0x7f060232;
        public static final int theme_shop_theme_share_tip=0x7f060233;
        public static final int theme_shop_theme_share_detail=0x7f060234;
        public static final int theme_shop_theme_comment=0x7f060235;
        public static final int theme_shop_theme_comment_detail=0x7f060236;
        public static final int theme_more_comment=0x7f060237;
        public static final int theme_shop_theme_same_recomment_tip=0x7f060238;
        public static final int theme_shop_dig_tip=0x7f06023a;
        public static final int theme_shop_author_other_theme=0x7f060239;
        public static final int theme_shop_author_other_theme_detail=0x7f06023e;
        public static final int theme_shop_store_tip=0x7f06023c;
        public static final int theme_shop_theme_downloading=0x7f06023d;
        public static final int theme_delete_success=0x7f06024b;
        
        public static final int theme_click_twotimes_exit=0x7f060252;
        
        public static final int theme_loadnewvision_err=0x7f060255;
        public static final int theme_loadnewhome_err=0x7f060256;
        public static final int theme_checkhome_title=0x7f060257;
        public static final int theme_checkdownloadhome_title=0x7f060258;
        public static final int theme_checkhome_cancel=0x7f060259;
        
        public static final int theme_download_change_title=0x7f06023b;
        
        public static final int theme_download_downloading=0x7f06025d;
        
        
        public static final int theme_download_success=0x7f06025c;
        public static final int theme_download_cannotmore_four=0x7f06025b;
        
        public static final int theme_shop_please_insertsd=0x7f060272;
        public static final int theme_shopmanage_nosdka=0x7f060254;
        
        public static final int theme_shoppackage_iserr=0x7f060253;
        
        public static final int theme_import_success=0x7f060251;
        public static final int theme_import_not_conformity=0x7f060250;
        
        
        public static final int theme_apply_fail_dip=0x7f06025e;
        public static final int shop_import_apk_button_dip=0x7f06025f;
        public static final int shop_givetheme_loading_dip=0x7f060260;
        public static final int shop_givetheme_loading_fail=0x7f060261;
        public static final int shop_givetheme_loading_fail_service=0x7f060262;
        public static final int shop_givetheme_loading_fail_no_specil=0x7f060263;
        
        public static final int shop_theme_download_name=0x7f060267;
        public static final int shop_theme_cancel_name=0x7f060268;
        public static final int shop_theme_confire_name=0x7f060269;
        public static final int shop_theme_cancel_message=0x7f06026a;
        public static final int shop_theme_download_count=0x7f06026b;
        public static final int shop_theme_download_success_dip=0x7f06026c;
        
        public static final int theme_shop_the_defaulttheme_delete=0x7f060270;
        public static final int theme_shop_the_firsttheme_delete=0x7f060271;
        
        public static final int shop_default_theme_packagename=0x7f06026f;
        public static final int shop_default_theme_name=0x7f06026e;
        public static final int shop_sdca_give_dip=0x7f060266;
        public static final int shop_net_setting_dip_title=0x7f060264;
        public static final int shop_net_setting_dip_title_message=0x7f060265;
        
        
        public static final int shop_online_theme_paging_loading_fail=0x7f06026d;
        
        public static final int update_tips=0x7f0601e1;
        
        public static final int shop_maintab_home=0x7f060201;
        public static final int shop_onlinetab_home_hot=0x7f060209;
        public static final int shop_onlinetab_home_new=0x7f060208;
        public static final int shop_onlinetab_home_recommend=0x7f06020a;
        public static final int shop_onlinetab_home_special=0x7f06020b;
        
        public static final int shop_order_theme_charge_title=0x7f060222;
        public static final int shop_order_theme_free_title=0x7f060223;
        public static final int shop_order_theme_weekly_title=0x7f060224;
        public static final int shop_order_theme_monthly_title=0x7f060225;
        public static final int shop_order_total_title=0x7f060226;
        public static final int shop_login_title=0x7f06021b;
        public static final int shop_login_username_tip=0x7f060219;
        public static final int shop_login_password_tip=0x7f06021a;
        
        public static final int shop_register_title=0x7f06021c;
        public static final int shop_menu_setting=0x7f060212;
        public static final int shop_menu_login=0x7f060213;
        public static final int shop_menu_update=0x7f060214;
        public static final int shop_menu_logout=0x7f060215;
        public static final int shop_menu_exit=0x7f060216;
        
        public static final int shop_login_username=0x7f060217;
        public static final int shop_login_password=0x7f060218;
        public static final int shop_account_login_tip_auto_login=0x7f06021d;
        public static final int shop_account_login_tip_forget_password=0x7f06021e;
        
        
        public static final int shop_besttab_moxiurecomend=0x7f06021f;
        public static final int shop_besttab_userrecommend=0x7f060220;
        public static final int shop_besttab_guesslike=0x7f060221;
        
        
        public static final int shop_category_btn_search=0x7f060227;
        
        public static final int text_list_loading=0x7f060210;
        public static final int text_list_footer=0x7f06020f;
        public static final int txt_loading=0x7f060211;
        
        public static final int umeng_preview=0x7f0602fa;
        public static final int umeng_reply=0x7f0602fb;
        public static final int umeng_reply_from_dev=0x7f0602fc;
        public static final int umeng_stateORdate=0x7f0602fd;
        public static final int umeng_content=0x7f0602fe;
        public static final int umeng_state=0x7f0602ff;
        public static final int ument_submit=0x7f060300;
    }
}
