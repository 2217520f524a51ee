package com.baidu.baidumaps.debug;

public final class R {

    public static final class array {
        public static final int array_passport_env_name = 2131492864;
        public static final int array_passport_env_val = 2131492865;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296282;
        public static final int activity_vertical_margin = 2131296285;
        public static final int text_size_small = 2131296585;
    }

    public static final class id {
        public static final int action_export_phpui_setting = 2131694638;
        public static final int action_import_phpui_setting = 2131694639;
        public static final int action_save_phpui_setting = 2131694640;
        public static final int addButton = 2131693474;
        public static final int clear_log = 2131689585;
        public static final int com_download = 2131689990;
        public static final int com_install = 2131689984;
        public static final int com_launch = 2131689985;
        public static final int com_platform_info = 2131689987;
        public static final int com_replace = 2131689986;
        public static final int com_update_list = 2131689988;
        public static final int copy_nacrash_log = 2131689584;
        public static final int descriptionEt = 2131693470;
        public static final int descriptionTextView = 2131693473;
        public static final int descriptionTv = 2131693466;
        public static final int editText_phpui = 2131689599;
        public static final int expandableListView = 2131693476;
        public static final int functionPointEt = 2131693471;
        public static final int functionPointTv = 2131693467;
        public static final int log_list = 2131689586;
        public static final int nacrash_info = 2131689583;
        public static final int newUrlEt = 2131693469;
        public static final int newUrlTv = 2131693468;
        public static final int radio_btn = 2131693472;
        public static final int selectedValueTextView = 2131693475;
        public static final int setting_title = 2131692629;
        public static final int textView = 2131689598;
        public static final int tv_content = 2131689983;
        public static final int tv_content_com_update_list = 2131689989;
        public static final int tv_time = 2131690469;
        public static final int url_group_add = 2131693479;
        public static final int url_group_sync = 2131693481;
        public static final int url_shutdown = 2131693480;
        public static final int url_title_left_back = 2131693477;
        public static final int url_title_middle_detail = 2131693482;
        public static final int url_title_right_layout = 2131693478;
    }

    public static final class layout {
        public static final int activity_crash_log = 2130968578;
        public static final int activity_phpui_setting = 2130968580;
        public static final int com_debug = 2130968672;
        public static final int error_info_listitem = 2130968774;
        public static final int url_add_child = 2130969332;
        public static final int url_add_group = 2130969333;
        public static final int url_child_view = 2130969334;
        public static final int url_group_view = 2130969335;
        public static final int url_replace_page = 2130969336;
        public static final int url_replace_title = 2130969337;
    }

    public static final class menu {
        public static final int menu_phpui_setting = 2131755008;
    }

    public static final class string {
        public static final int phpui_setting_action_export = 2131231584;
        public static final int phpui_setting_action_import = 2131231585;
        public static final int phpui_setting_action_save = 2131231586;
        public static final int phpui_setting_desc = 2131231587;
        public static final int pref_header_general = 2131231600;
        public static final int pref_header_log = 2131231601;
        public static final int pref_header_log_leak = 2131231602;
        public static final int pref_header_log_render = 2131231603;
        public static final int pref_header_network = 2131231604;
        public static final int pref_phpui_server_desc = 2131231605;
        public static final int pref_title_app_build_number = 2131231606;
        public static final int pref_title_app_channel = 2131231607;
        public static final int pref_title_app_cuid = 2131231608;
        public static final int pref_title_app_imei = 2131231609;
        public static final int pref_title_app_monitor = 2131231610;
        public static final int pref_title_app_oem = 2131231611;
        public static final int pref_title_app_package = 2131231612;
        public static final int pref_title_app_version = 2131231613;
        public static final int pref_title_baseline_revision = 2131231614;
        public static final int pref_title_bduid = 2131231615;
        public static final int pref_title_com_debug = 2131231616;
        public static final int pref_title_com_debug_desc = 2131231617;
        public static final int pref_title_cpu_info = 2131231618;
        public static final int pref_title_engine_revision = 2131231619;
        public static final int pref_title_ip_address = 2131231620;
        public static final int pref_title_mac_address = 2131231621;
        public static final int pref_title_model_number = 2131231622;
        public static final int pref_title_navi_jar_info = 2131231623;
        public static final int pref_title_navi_so_info = 2131231624;
        public static final int pref_title_net = 2131231625;
        public static final int pref_title_os_version = 2131231626;
        public static final int pref_title_phone_info_string = 2131231627;
        public static final int pref_title_phpui_server = 2131231628;
        public static final int pref_title_screen_params = 2131231629;
        public static final int pref_title_sdk_version = 2131231630;
        public static final int pref_title_url_replace = 2131231631;
        public static final int pref_url_replace_desc = 2131231632;
        public static final int pref_view_log = 2131231633;
        public static final int title_activity_crash_info = 2131232122;
        public static final int title_activity_map_coms = 2131232123;
        public static final int title_activity_map_debug = 2131232124;
        public static final int title_activity_phpui_setting = 2131232125;
        public static final int title_activity_search_error = 2131232126;
        public static final int title_activity_url_replace = 2131232127;
    }

    public static final class style {
        public static final int RichTextSmall = 2131427388;
    }

    public static final class xml {
        public static final int pref_app_status = 2131099652;
        public static final int pref_coms = 2131099653;
        public static final int pref_general = 2131099654;
        public static final int pref_log = 2131099655;
        public static final int pref_server = 2131099656;
        public static final int pref_urlreplace = 2131099657;
    }
}
