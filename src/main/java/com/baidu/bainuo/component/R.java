package com.baidu.bainuo.component;

public final class R {
    public static final class anim {
        public static final int component_album_category_dismiss_from_top=0x7f050007;
        public static final int component_album_category_show_from_top=0x7f050008;
        /**
         * num back ground img scale in anim 
         */
        public static final int component_album_count_scale_in=0x7f050009;
        /**
         * num back ground img scale out anim 
         */
        public static final int component_album_count_scale_out=0x7f05000a;
        public static final int component_page_start_enter_in_from_bottom=0x7f05000b;
        public static final int component_page_start_enter_in_from_right=0x7f05000c;
        public static final int component_page_start_exit_out_to_bottom=0x7f05000d;
        public static final int component_page_start_exit_out_to_right=0x7f05000e;
        public static final int component_ptr_bear=0x7f05000f;
    }
    public static final class attr {
        public static final int endTextColor=0x7f010039;
        /**
         * 高位图片
         */
        public static final int highLayerIcon=0x7f010036;
        public static final int lowLayerBackground=0x7f010037;
        /**
         * 低位图片
         */
        public static final int lowLayerIcon=0x7f010035;
        public static final int startTextColor=0x7f010038;
    }
    public static final class color {
        /**
         * 未选中主题的字体颜色
         */
        public static final int component_actionbar_radiobutton=0x7f0e008e;
        /**
         * 选中主题的字体颜色
         */
        public static final int component_actionbar_radiobutton_selected=0x7f0e008f;
        public static final int component_actionsheet_item_highlight=0x7f0e0090;
        public static final int component_actionsheet_item_normal=0x7f0e0091;
        public static final int component_album_btn_white_text_color=0x7f0e0211;
        public static final int component_album_dialog_btn_normal=0x7f0e0092;
        public static final int component_album_dialog_btn_press=0x7f0e0093;
        public static final int component_background=0x7f0e0094;
        public static final int component_possible_result_points=0x7f0e0095;
        public static final int component_radiobutton_text_selector=0x7f0e0212;
        public static final int component_result_view=0x7f0e0096;
        public static final int component_search_btn_normal=0x7f0e0097;
        public static final int component_search_btn_press=0x7f0e0098;
        public static final int component_title_text_color=0x7f0e0099;
        public static final int component_viewfinder_frame=0x7f0e009a;
        public static final int component_viewfinder_laser=0x7f0e009b;
        public static final int component_viewfinder_mask=0x7f0e009c;
    }
    public static final class dimen {
        /**
         * 带角标的购物车入口宽度
         */
        public static final int comp_home_title_shoppingcart_container_width=0x7f0900bd;
        /**
         * 带角标的购物车入口中的购物车图标高度
         */
        public static final int comp_home_title_shoppingcart_icon_height=0x7f0900be;
        /**
         * 带角标的购物车图标margin-right
         */
        public static final int comp_home_title_shoppingcart_icon_margin_right_3=0x7f0900bf;
        /**
         * 带角标的购物车入口中的购物车图标宽度
         */
        public static final int comp_home_title_shoppingcart_icon_width=0x7f0900c0;
        public static final int comp_home_title_shoppingcart_icon_width_large=0x7f0900c1;
        /**
         * 带角标的购物车图标margin-right
         */
        public static final int comp_home_title_shoppingcart_margin_right=0x7f0900c2;
        /**
         * 带角标的购物车入口角标高度
         */
        public static final int comp_home_title_shoppingcart_red_point_heigth=0x7f0900c3;
        /**
         * 带角标的购物车入口角标宽度
         */
        public static final int comp_home_title_shoppingcart_red_point_width=0x7f0900c4;
        /**
         * 带角标的购物车入口角标字体大小
         */
        public static final int comp_home_title_shoppingcart_textsize=0x7f0900c5;
        /**
         * Actionbar 默认高度
         */
        public static final int component_actionbar_default_height=0x7f0900c9;
        /**
         * Actionbar 标题栏字体大小
         */
        public static final int component_actionbar_title_textsize=0x7f0900ca;
    }
    public static final class drawable {
        public static final int comment_create_over_del_normal=0x7f020183;
        public static final int comment_create_over_del_normal_low=0x7f020184;
        public static final int comment_create_over_del_press=0x7f020185;
        public static final int comment_create_over_del_selector=0x7f020186;
        public static final int component_actionbar_back_ic=0x7f0201b2;
        public static final int component_actionbar_back_ic_low=0x7f0201b3;
        public static final int component_actionbar_icon_bg=0x7f0201b4;
        public static final int component_actionbar_up=0x7f0201b5;
        /**
         * default icon
         */
        public static final int component_album_bg_icon_default=0x7f0201b6;
        public static final int component_album_bg_num=0x7f0201b7;
        public static final int component_album_bg_red_button_selector=0x7f0201b8;
        public static final int component_album_bg_trans=0x7f0201b9;
        public static final int component_album_bg_white_button_selector=0x7f0201ba;
        public static final int component_album_bt_red=0x7f0201bb;
        public static final int component_album_bt_red_disable=0x7f0201bc;
        public static final int component_album_bt_red_p=0x7f0201bd;
        public static final int component_album_bt_white_disable=0x7f0201be;
        public static final int component_album_category_list_divider=0x7f0201bf;
        public static final int component_album_categoty_down=0x7f0201c0;
        public static final int component_album_categoty_up=0x7f0201c1;
        public static final int component_album_count_bg=0x7f0201c2;
        public static final int component_album_dialog_cancel_normal=0x7f0201c3;
        public static final int component_album_dialog_cancel_press=0x7f0201c4;
        public static final int component_album_dialog_cancel_selector=0x7f0201c5;
        public static final int component_album_dialog_selector=0x7f0201c6;
        public static final int component_album_finish_loading=0x7f0201c7;
        public static final int component_album_grid_cb=0x7f0201c8;
        public static final int component_album_grid_cb_check=0x7f0201c9;
        public static final int component_album_grid_cb_check_oval=0x7f0201ca;
        public static final int component_album_grid_cb_uncheck=0x7f0201cb;
        public static final int component_album_grid_cb_uncheck_oval=0x7f0201cc;
        /**
         * Album 相机
         */
        public static final int component_album_main_camera=0x7f0201cd;
        public static final int component_button_white=0x7f0201ce;
        public static final int component_button_white_pressed=0x7f0201cf;
        /**
         * 角
         */
        public static final int component_camera_scan_left_bottom=0x7f0201d0;
        public static final int component_camera_scan_left_top=0x7f0201d1;
        /**
         * 扫描线
         */
        public static final int component_camera_scan_line=0x7f0201d2;
        public static final int component_camera_scan_right_bottom=0x7f0201d3;
        public static final int component_camera_scan_right_top=0x7f0201d4;
        public static final int component_daren_share_selector=0x7f0201d5;
        public static final int component_divider=0x7f0201d6;
        public static final int component_home_saoyisao_selector=0x7f0201d7;
        public static final int component_icon_arrows_red_down=0x7f0201d8;
        public static final int component_icon_arrows_red_down_low=0x7f0201d9;
        public static final int component_icon_background_default=0x7f0201da;
        public static final int component_icon_bubble=0x7f0201db;
        public static final int component_icon_bubble_trans=0x7f0201dc;
        public static final int component_icon_camera=0x7f0201dd;
        public static final int component_icon_camera_low=0x7f0201de;
        public static final int component_icon_email_normal=0x7f0201df;
        public static final int component_icon_email_normal_low=0x7f0201e0;
        public static final int component_icon_email_pressed=0x7f0201e1;
        public static final int component_icon_more=0x7f0201e2;
        public static final int component_icon_more_low=0x7f0201e3;
        public static final int component_icon_nav_ditu_normal=0x7f0201e4;
        public static final int component_icon_nav_ditu_normal_low=0x7f0201e5;
        public static final int component_icon_nav_ditu_pressed=0x7f0201e6;
        public static final int component_icon_nav_fenxiang_normal=0x7f0201e7;
        public static final int component_icon_nav_fenxiang_normal_low=0x7f0201e8;
        public static final int component_icon_nav_fenxiang_pressed=0x7f0201e9;
        public static final int component_icon_nav_quxiao_normal=0x7f0201ea;
        public static final int component_icon_nav_quxiao_normal_low=0x7f0201eb;
        public static final int component_icon_nav_quxiao_pressed=0x7f0201ec;
        public static final int component_icon_nav_saoyisao_normal=0x7f0201ed;
        public static final int component_icon_nav_saoyisao_normal_low=0x7f0201ee;
        public static final int component_icon_nav_saoyisao_pressed=0x7f0201ef;
        public static final int component_icon_nav_sousuo_normal=0x7f0201f0;
        public static final int component_icon_nav_sousuo_normal_low=0x7f0201f1;
        public static final int component_icon_nav_sousuo_pressed=0x7f0201f2;
        public static final int component_icon_nav_weishoucang_normal=0x7f0201f3;
        public static final int component_icon_nav_weishoucang_normal2=0x7f0201f4;
        public static final int component_icon_nav_weishoucang_normal2_low=0x7f0201f5;
        public static final int component_icon_nav_weishoucang_pressed=0x7f0201f6;
        public static final int component_icon_nav_yishoucang_normal=0x7f0201f7;
        public static final int component_icon_nav_yishoucang_normal2=0x7f0201f8;
        public static final int component_icon_nav_yishoucang_normal2_low=0x7f0201f9;
        public static final int component_icon_nav_yishoucang_pressed=0x7f0201fa;
        public static final int component_icon_shoppingcart_pink_normal=0x7f0201fb;
        public static final int component_icon_shoppingcart_pink_normal_low=0x7f0201fc;
        public static final int component_icon_shoppingcart_pink_pressed=0x7f0201fd;
        public static final int component_loading_failed_all=0x7f0201fe;
        /**
         * 地图按钮状态
         */
        public static final int component_map_icon_selector=0x7f0201ff;
        public static final int component_mine_red_point_big=0x7f020200;
        /**
         * 搜索栏放大镜按钮状态
         */
        public static final int component_nav_search_icon_selector=0x7f020201;
        public static final int component_ptr_bear1=0x7f020202;
        public static final int component_ptr_bear2=0x7f020203;
        public static final int component_ptr_bear3=0x7f020204;
        public static final int component_ptr_bear4=0x7f020205;
        public static final int component_ptr_bear5=0x7f020206;
        public static final int component_ptr_bear6=0x7f020207;
        public static final int component_ptr_bear7=0x7f020208;
        public static final int component_ptr_pulldown_default_arrow=0x7f020209;
        public static final int component_qrcode_background=0x7f02020a;
        public static final int component_qrcode_rect_background=0x7f02020b;
        public static final int component_radiobutton_background_left_selector=0x7f02020c;
        public static final int component_radiobutton_background_middle_selector=0x7f02020d;
        public static final int component_radiobutton_background_right_selector=0x7f02020e;
        public static final int component_radiobutton_left_bg_normal=0x7f02020f;
        public static final int component_radiobutton_left_bg_press=0x7f020210;
        public static final int component_radiobutton_middle_bg_normal=0x7f020211;
        public static final int component_radiobutton_middle_bg_press=0x7f020212;
        public static final int component_radiobutton_right_bg_normal=0x7f020213;
        public static final int component_radiobutton_right_bg_press=0x7f020214;
        public static final int component_search_bg=0x7f020215;
        public static final int component_search_button_bg=0x7f020216;
        public static final int component_selector_icon_email=0x7f020217;
        public static final int component_selector_icon_shoppingcart_pink=0x7f020218;
        public static final int component_tip_btn_selector=0x7f020219;
        public static final int component_tip_empty_default=0x7f02021a;
        public static final int component_tip_empty_groupon=0x7f02021b;
        public static final int component_tip_empty_order=0x7f02021c;
        public static final int component_tip_empty_ticket=0x7f02021d;
        public static final int component_tip_error_net=0x7f02021e;
        public static final int component_tip_loading=0x7f02021f;
        public static final int component_tip_loading1=0x7f020220;
        public static final int component_tip_loading2=0x7f020221;
        public static final int component_tip_loading3=0x7f020222;
        public static final int component_tip_loading4=0x7f020223;
        public static final int component_tip_loading5=0x7f020224;
        public static final int component_tip_loading6=0x7f020225;
        public static final int component_tip_loading7=0x7f020226;
        public static final int component_tip_loading8=0x7f020227;
        public static final int component_tip_loading9=0x7f020228;
        public static final int component_tip_olddefault=0x7f020229;
        public static final int component_title_bg=0x7f02022a;
        public static final int component_title_item_bg=0x7f02022b;
        public static final int component_title_item_bg_d=0x7f02022c;
        public static final int component_tuan_detail_collection_elector_no=0x7f02022d;
        public static final int component_tuan_detail_collection_elector_yes=0x7f02022e;
        public static final int component_web_stop_selector=0x7f02022f;
    }
    public static final class id {
        public static final int album_actionbar_center=0x7f0f02b2;
        public static final int album_actionbar_count=0x7f0f02b7;
        public static final int album_actionbar_count_bg=0x7f0f02b6;
        /**
         * Right finish button
         */
        public static final int album_actionbar_finish=0x7f0f02b8;
        public static final int album_actionbar_name=0x7f0f02b3;
        public static final int album_actionbar_name_img=0x7f0f02b4;
        public static final int album_actionbar_right=0x7f0f02b5;
        public static final int album_page_check=0x7f0f02c6;
        public static final int album_select_list_img=0x7f0f02c8;
        public static final int album_select_list_name=0x7f0f02c9;
        public static final int album_select_list_num=0x7f0f02ca;
        public static final int album_select_listview=0x7f0f02c7;
        public static final int bubbleicon_actionbar_container=0x7f0f02cd;
        public static final int check_thumbnail=0x7f0f02c4;
        public static final int comp_actionbar=0x7f0f029f;
        public static final int comp_actionbar_back=0x7f0f02a2;
        public static final int comp_actionbar_content=0x7f0f02a1;
        public static final int comp_actionbar_fade_back=0x7f0f02a7;
        public static final int comp_actionbar_fade_content=0x7f0f02a9;
        public static final int comp_actionbar_fade_icon=0x7f0f02a5;
        public static final int comp_actionbar_fade_title=0x7f0f02a8;
        public static final int comp_actionbar_home=0x7f0f02a0;
        public static final int comp_actionbar_icon=0x7f0f02ac;
        public static final int comp_actionbar_text=0x7f0f02ab;
        public static final int comp_actionbar_title=0x7f0f02a4;
        public static final int comp_actionbar_up=0x7f0f02a3;
        public static final int comp_actionsheet_item=0x7f0f02b1;
        public static final int comp_auto_focus=0x7f0f0003;
        public static final int comp_container=0x7f0f02af;
        public static final int comp_content=0x7f0f02d3;
        public static final int comp_content_fade=0x7f0f02d5;
        public static final int comp_decode=0x7f0f0004;
        public static final int comp_decode_failed=0x7f0f0005;
        public static final int comp_decode_succeeded=0x7f0f0006;
        public static final int comp_fade_actionbar=0x7f0f02a6;
        public static final int comp_fade_titleview=0x7f0f02d6;
        public static final int comp_launch_product_query=0x7f0f0007;
        public static final int comp_preview_view=0x7f0f02dd;
        public static final int comp_quit=0x7f0f0008;
        public static final int comp_restart_preview=0x7f0f0009;
        public static final int comp_return_scan_result=0x7f0f000a;
        public static final int comp_select_cancel=0x7f0f02b0;
        public static final int comp_select_capture=0x7f0f02cb;
        public static final int comp_select_gallery=0x7f0f02cc;
        public static final int comp_text_icon_menu=0x7f0f02aa;
        public static final int comp_tip_view=0x7f0f02df;
        public static final int comp_titleview=0x7f0f02d4;
        public static final int comp_viewfinder_view=0x7f0f02de;
        public static final int component_imageview=0x7f0f02d8;
        public static final int component_keyword=0x7f0f02ad;
        public static final int component_layout_pulltorefresh_header=0x7f0f02da;
        /**
         * 进度条
         */
        public static final int component_progressbar=0x7f0f02db;
        public static final int component_pull_to_refresh_content=0x7f0f02d7;
        public static final int component_search=0x7f0f02ae;
        public static final int component_textview_pulltorefresh_status=0x7f0f02d9;
        public static final int component_textview_pulltorefresh_time=0x7f0f02dc;
        public static final int grid_bar=0x7f0f02bf;
        public static final int grid_bar_done=0x7f0f02c1;
        public static final int grid_bar_num=0x7f0f02c2;
        /**
         * 图片预览按钮
         */
        public static final int grid_bar_preview=0x7f0f02c0;
        /**
         * 照片 gridview
         */
        public static final int grid_photos=0x7f0f02be;
        /**
         * Actionbar 气泡
         */
        public static final int icon_bubbleicon=0x7f0f02ce;
        public static final int icon_bubbleicon_count=0x7f0f02cf;
        public static final int icon_bubbleicon_count_bg_fade=0x7f0f02d1;
        public static final int icon_bubbleicon_count_fade=0x7f0f02d2;
        public static final int icon_bubbleicon_fade=0x7f0f02d0;
        public static final int icon_shoppingcart=0x7f0f02e1;
        public static final int icon_shoppingcart_count=0x7f0f02e2;
        public static final int icon_shoppingcart_count_bg_fade=0x7f0f02e4;
        public static final int icon_shoppingcart_count_fade=0x7f0f02e5;
        public static final int icon_shoppingcart_fade=0x7f0f02e3;
        /**
         * 缩略图
         */
        public static final int img_thumbnail=0x7f0f02c3;
        /**
         * Page 底部
         */
        public static final int page_bar=0x7f0f02ba;
        /**
         * page 完成
         */
        public static final int page_bar_done=0x7f0f02bc;
        public static final int page_bar_filter=0x7f0f02bb;
        /**
         * page中已选图片数目
         */
        public static final int page_bar_num=0x7f0f02bd;
        /**
         * 选择大图的pager
         */
        public static final int pager=0x7f0f02b9;
        public static final int progress=0x7f0f0207;
        public static final int shoppingcart_actionbar_container=0x7f0f02e0;
        public static final int title=0x7f0f011e;
        public static final int txt_thumbnail=0x7f0f02c5;
    }
    public static final class layout {
        public static final int comp_web_custom_title_center=0x7f04007d;
        /**
         * Actionbar 样板布局
         */
        public static final int component_actionbar=0x7f04007e;
        public static final int component_actionbar_fade_menu_text_and_icon=0x7f04007f;
        public static final int component_actionbar_for_fade=0x7f040080;
        public static final int component_actionbar_menu_text_and_icon=0x7f040081;
        public static final int component_actionbar_search=0x7f040082;
        public static final int component_actionbar_search_form=0x7f040083;
        public static final int component_actionsheet_dialog=0x7f040084;
        public static final int component_actionsheet_item=0x7f040085;
        public static final int component_album_actionbar=0x7f040086;
        public static final int component_album_bigview=0x7f040087;
        public static final int component_album_fragment_grid=0x7f040088;
        public static final int component_album_grid_item=0x7f040089;
        /**
         * Album  Main 的相机
         */
        public static final int component_album_main_camera=0x7f04008a;
        public static final int component_album_page_item=0x7f04008b;
        /**
         * 显示相册的list
         */
        public static final int component_album_select_list=0x7f04008c;
        public static final int component_album_select_list_item=0x7f04008d;
        public static final int component_album_selector_dialog=0x7f04008e;
        public static final int component_bubbleicon_actionbar_container=0x7f04008f;
        public static final int component_bubbleicon_actionbar_container_for_fade=0x7f040090;
        public static final int component_content=0x7f040091;
        public static final int component_content_for_fade=0x7f040092;
        /**
         * PullToRefresh bear animation
         */
        public static final int component_ptr_pulldown_bearanim=0x7f040093;
        public static final int component_ptr_pulldown_default=0x7f040094;
        /**
         * 扫描界面
         */
        public static final int component_qr_scanner=0x7f040095;
        public static final int component_shoppingcart_actionbar_container=0x7f040096;
        public static final int component_shoppingcart_actionbar_container_for_fade=0x7f040097;
    }
    public static final class raw {
        public static final int component_beep=0x7f070003;
    }
    public static final class string {
        /**
         * pull down text label
         */
        public static final int component_ptr_pulldown_label_lastupdate=0x7f08015a;
        public static final int component_ptr_pulldown_label_pull_to_refresh=0x7f08015b;
        public static final int component_ptr_pulldown_label_refreshing=0x7f08015c;
        public static final int component_ptr_pulldown_label_refreshing2=0x7f08015d;
        public static final int component_ptr_pulldown_label_release_for_refresh2=0x7f08015e;
        public static final int component_qrcode_tips=0x7f08015f;
        public static final int component_qrcode_title=0x7f080160;
    }
    public static final class style {
        public static final int component_dialog=0x7f0b009c;
        public static final int component_dialog_anim=0x7f0b009d;
    }
    public static final class styleable {
        /**
         * 用于 CrossFadeIcon 属性提取
         */
        public static final int[] CrossFadeIcon={
            0x7f010035, 0x7f010036, 0x7f010037
        };
        public static final int CrossFadeIcon_highLayerIcon=1;
        public static final int CrossFadeIcon_lowLayerBackground=2;
        public static final int CrossFadeIcon_lowLayerIcon=0;
        public static final int[] CrossTextView={
            0x7f010038, 0x7f010039
        };
        public static final int CrossTextView_endTextColor=1;
        public static final int CrossTextView_startTextColor=0;
    }
}
