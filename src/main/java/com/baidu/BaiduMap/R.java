package com.baidu.BaiduMap;

public final class R {
	public static final class styleable {
        public static final int ActionItem_action_title = 0;
         public static final int[] ActionItem = {
             0x7f010004
         };
         public static final int[] AsyncImageView = {
             0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
             0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
             0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
             0x7f010014
         };
        public static final int AsyncImageView_circle = 5;
        public static final int AsyncImageView_compress = 4;
        public static final int AsyncImageView_compressQuality = 8;
        public static final int AsyncImageView_compressTypeAlign = 1;
        public static final int AsyncImageView_errholder = 15;
        public static final int AsyncImageView_filecache = 9;
        public static final int AsyncImageView_imageHeight = 3;
        public static final int AsyncImageView_imageWidth = 2;
        public static final int AsyncImageView_img_add = 7;
        public static final int AsyncImageView_loading = 11;
        public static final int AsyncImageView_memorycache = 10;
        public static final int AsyncImageView_placeholder = 13;
        public static final int AsyncImageView_placeholderSrc = 14;
        public static final int AsyncImageView_scaled = 6;
        public static final int AsyncImageView_scaleType = 0;
        public static final int AsyncImageView_timestamp = 12;
         public static final int[] BMCheckBox = {
             0x7f010015
         };
        public static final int BMCheckBox_check = 0;
         public static final int[] CircleImageView = {
             0x7f010016, 0x7f010017
         };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
         public static final int[] CirclePageIndicator = {
             0x010100c4, 0x010100d4, 0x7f010000, 0x7f010002, 0x7f010018,
             0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c
         };
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 3;
         public static final int[] CircleProgressBar = {
             0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
             0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
             0x7f010027, 0x7f010028, 0x7f010029
         };
        public static final int CircleProgressBar_draw_progress_text = 1;
        public static final int CircleProgressBar_line_count = 0;
        public static final int CircleProgressBar_line_width = 2;
        public static final int CircleProgressBar_progress_background_color = 8;
        public static final int CircleProgressBar_progress_end_color = 4;
        public static final int CircleProgressBar_progress_shader = 11;
        public static final int CircleProgressBar_progress_start_color = 3;
        public static final int CircleProgressBar_progress_stroke_cap = 12;
        public static final int CircleProgressBar_progress_stroke_width = 7;
        public static final int CircleProgressBar_progress_text_color = 5;
        public static final int CircleProgressBar_progress_text_format_pattern = 9;
        public static final int CircleProgressBar_progress_text_size = 6;
        public static final int CircleProgressBar_style = 10;
         public static final int[] CircleProgressImageView = {
             0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
             0x7f01002f
         };
        public static final int CircleProgressImageView_fill = 1;
        public static final int CircleProgressImageView_inside_interval = 4;
        public static final int CircleProgressImageView_max = 0;
        public static final int CircleProgressImageView_paint_color = 3;
        public static final int CircleProgressImageView_paint_width = 2;
        public static final int CircleProgressImageView_text_color = 5;
         public static final int[] CropImageView = {
             0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034
         };
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
         public static final int[] CrossFadeIcon = {
             0x7f010035, 0x7f010036, 0x7f010037
         };
        public static final int CrossFadeIcon_highLayerIcon = 1;
        public static final int CrossFadeIcon_lowLayerBackground = 2;
        public static final int CrossFadeIcon_lowLayerIcon = 0;
         public static final int[] CrossTextView = {
             0x7f010038, 0x7f010039
         };
        public static final int CrossTextView_endTextColor = 1;
        public static final int CrossTextView_startTextColor = 0;
         public static final int[] DashView = {
             0x7f01003a, 0x7f01003b, 0x7f01003c
         };
        public static final int DashView_dashGap = 1;
        public static final int DashView_dashOrientation = 0;
        public static final int DashView_dashWidth = 2;
         public static final int[] LaserScannerForScan = {
             0x7f01003d
         };
        public static final int LaserScannerForScan_scan_bg = 0;
         public static final int[] NpcSkinCircleProgressBar = {
             0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
             0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
             0x7f010048, 0x7f010049, 0x7f01004a
         };
        public static final int NpcSkinCircleProgressBar_npc_draw_progress_text = 1;
        public static final int NpcSkinCircleProgressBar_npc_line_count = 0;
        public static final int NpcSkinCircleProgressBar_npc_line_width = 2;
        public static final int NpcSkinCircleProgressBar_npc_progress_background_color = 8;
        public static final int NpcSkinCircleProgressBar_npc_progress_end_color = 4;
        public static final int NpcSkinCircleProgressBar_npc_progress_shader = 11;
        public static final int NpcSkinCircleProgressBar_npc_progress_start_color = 3;
        public static final int NpcSkinCircleProgressBar_npc_progress_stroke_cap = 12;
        public static final int NpcSkinCircleProgressBar_npc_progress_stroke_width = 7;
        public static final int NpcSkinCircleProgressBar_npc_progress_text_color = 5;
        public static final int NpcSkinCircleProgressBar_npc_progress_text_format_pattern = 9;
        public static final int NpcSkinCircleProgressBar_npc_progress_text_size = 6;
        public static final int NpcSkinCircleProgressBar_npc_style = 10;
         public static final int[] NumberPickerView = {
             0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f,
             0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054,
             0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
             0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e,
             0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063,
             0x7f010064, 0x7f010065, 0x7f010066
         };
        public static final int NumberPickerView_npv_AlternativeHint = 27;
        public static final int NumberPickerView_npv_AlternativeTextArrayWithMeasureHint = 25;
        public static final int NumberPickerView_npv_AlternativeTextArrayWithoutMeasureHint = 26;
        public static final int NumberPickerView_npv_DividerColor = 2;
        public static final int NumberPickerView_npv_DividerHeight = 5;
        public static final int NumberPickerView_npv_DividerMarginLeft = 3;
        public static final int NumberPickerView_npv_DividerMarginRight = 4;
        public static final int NumberPickerView_npv_EmptyItemHint = 18;
        public static final int NumberPickerView_npv_HintText = 17;
        public static final int NumberPickerView_npv_ItemPaddingHorizontal = 21;
        public static final int NumberPickerView_npv_ItemPaddingVertical = 22;
        public static final int NumberPickerView_npv_MarginEndOfHint = 20;
        public static final int NumberPickerView_npv_MarginStartOfHint = 19;
        public static final int NumberPickerView_npv_MaxValue = 14;
        public static final int NumberPickerView_npv_MinValue = 13;
        public static final int NumberPickerView_npv_RespondChangeInMainThread = 23;
        public static final int NumberPickerView_npv_RespondChangeOnDetached = 16;
        public static final int NumberPickerView_npv_ShowCount = 0;
        public static final int NumberPickerView_npv_ShowDivider = 1;
        public static final int NumberPickerView_npv_TextArray = 12;
        public static final int NumberPickerView_npv_TextColorHint = 8;
        public static final int NumberPickerView_npv_TextColorNormal = 6;
        public static final int NumberPickerView_npv_TextColorSelected = 7;
        public static final int NumberPickerView_npv_TextEllipsize = 24;
        public static final int NumberPickerView_npv_TextSizeHint = 11;
        public static final int NumberPickerView_npv_TextSizeNormal = 9;
        public static final int NumberPickerView_npv_TextSizeSelected = 10;
        public static final int NumberPickerView_npv_WrapSelectorWheel = 15;
         public static final int[] PullToRefreshListView = {
             0x7f010069, 0x7f01006a
         };
        public static final int PullToRefreshListView_canRefreshFooter = 1;
        public static final int PullToRefreshListView_canRefreshHeader = 0;
         public static final int[] PullToRefresh = {
             0x7f010067, 0x7f010068
         };
        public static final int PullToRefresh_ptrDisableScrollingWhileRefresh = 1;
        public static final int PullToRefresh_ptrMode = 0;
         public static final int[] RecyclerView = {
             0x010100c4, 0x010100f1, 0x7f01006b, 0x7f01006c, 0x7f01006d,
             0x7f01006e
         };
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
         public static final int[] SlidingUpPanelLayout = {
             0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073,
             0x7f010074, 0x7f010075, 0x7f010076
         };
        public static final int SlidingUpPanelLayout_anchorPoint = 7;
        public static final int SlidingUpPanelLayout_dragView = 5;
        public static final int SlidingUpPanelLayout_fadeColor = 3;
        public static final int SlidingUpPanelLayout_flingVelocity = 4;
        public static final int SlidingUpPanelLayout_overlay = 6;
        public static final int SlidingUpPanelLayout_panelHeight = 0;
        public static final int SlidingUpPanelLayout_paralaxOffset = 2;
        public static final int SlidingUpPanelLayout_shadowHeight = 1;
         public static final int[] SurfaceViewForScan = {
             0x7f010077, 0x7f010078
         };
        public static final int SurfaceViewForScan_camera_mode_scan = 1;
        public static final int SurfaceViewForScan_camera_position = 0;
         public static final int[] SwipeListView = {
             0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d,
             0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082,
             0x7f010083, 0x7f010084
         };
        public static final int SwipeListView_swipeActionLeft = 8;
        public static final int SwipeListView_swipeActionRight = 9;
        public static final int SwipeListView_swipeAnimationTime = 1;
        public static final int SwipeListView_swipeBackView = 6;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeDrawableChecked = 10;
        public static final int SwipeListView_swipeDrawableUnchecked = 11;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeMode = 7;
        public static final int SwipeListView_swipeOffsetLeft = 2;
        public static final int SwipeListView_swipeOffsetRight = 3;
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
         public static final int[] SwitchRouteTopbar = {
             0x7f010085
         };
        public static final int SwitchRouteTopbar_imageOptionsVisibility = 0;
         public static final int[] TabItem = {
             0x7f010086, 0x7f010087
         };
        public static final int TabItem_tab_icon = 1;
        public static final int TabItem_tab_text = 0;
         public static final int[] TileView = {
             0x7f010088
         };
        public static final int TileView_src = 0;
         public static final int[] ViewPagerIndicator = {
             0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01008c, 0x7f01008d,
             0x7f01008e
         };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        
        public static final int[] defaultlayout = {
            0x7f01008f
        };
         public static final int defaultlayout_pageSign = 0;
	}

	public static final class xml {
		public static final int config = 0x7f060000;
        public static final int file_paths = 0x7f060001;
        public static final int hce_aid_list = 0x7f060002;
        public static final int nfc_tech_filter = 0x7f060003;
        public static final int pref_app_status = 0x7f060004;
        public static final int pref_coms = 0x7f060005;
        public static final int pref_general = 0x7f060006;
        public static final int pref_log = 0x7f060007;
        public static final int pref_server = 0x7f060008;
        public static final int pref_urlreplace = 0x7f060009;
        public static final int wallet_home_actionbar_back_color_selector = 0x7f06000a;
    }
}
