package com.tencent.cloud.huiyansdkocr;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int font = 0x7f030096;
        public static int fontProviderAuthority = 0x7f030098;
        public static int fontProviderCerts = 0x7f030099;
        public static int fontProviderFetchStrategy = 0x7f03009a;
        public static int fontProviderFetchTimeout = 0x7f03009b;
        public static int fontProviderPackage = 0x7f03009c;
        public static int fontProviderQuery = 0x7f03009d;
        public static int fontStyle = 0x7f03009f;
        public static int fontWeight = 0x7f0300a1;
    }

    public static final class bool {
        private bool() {
        }

        public static int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class color {
        private color() {
        }

        public static int notification_action_color_filter = 0x7f05005d;
        public static int notification_icon_bg_color = 0x7f05005e;
        public static int primary_text_default_material_dark = 0x7f050063;
        public static int ripple_material_light = 0x7f050068;
        public static int secondary_text_default_material_dark = 0x7f050069;
        public static int secondary_text_default_material_light = 0x7f05006a;
        public static int wb_ocr_black = 0x7f050090;
        public static int wb_ocr_black_text = 0x7f050091;
        public static int wb_ocr_gray_gap = 0x7f050092;
        public static int wb_ocr_idcard_text_color = 0x7f050093;
        public static int wb_ocr_sdk_base_blue = 0x7f050094;
        public static int wb_ocr_sdk_guide_bg = 0x7f050095;
        public static int wb_ocr_view_color = 0x7f050096;
        public static int wb_ocr_water_mask_text = 0x7f050097;
        public static int wb_ocr_white = 0x7f050098;
        public static int wbcf_ocr_gray_gap = 0x7f0500c2;
        public static int wbcf_ocr_guide_text = 0x7f0500c3;
        public static int wbcf_ocr_sdk_base_blue_white = 0x7f0500c4;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int compat_button_inset_horizontal_material = 0x7f060051;
        public static int compat_button_inset_vertical_material = 0x7f060052;
        public static int compat_button_padding_horizontal_material = 0x7f060053;
        public static int compat_button_padding_vertical_material = 0x7f060054;
        public static int compat_control_corner_material = 0x7f060055;
        public static int notification_action_icon_size = 0x7f060072;
        public static int notification_action_text_size = 0x7f060073;
        public static int notification_big_circle_margin = 0x7f060074;
        public static int notification_content_margin_start = 0x7f060075;
        public static int notification_large_icon_height = 0x7f060076;
        public static int notification_large_icon_width = 0x7f060077;
        public static int notification_main_column_padding_top = 0x7f060078;
        public static int notification_media_narrow_margin = 0x7f060079;
        public static int notification_right_icon_size = 0x7f06007a;
        public static int notification_right_side_padding_top = 0x7f06007b;
        public static int notification_small_icon_background_padding = 0x7f06007c;
        public static int notification_small_icon_size_as_large = 0x7f06007d;
        public static int notification_subtext_size = 0x7f06007e;
        public static int notification_top_pad = 0x7f06007f;
        public static int notification_top_pad_large_text = 0x7f060080;
        public static int wb_ocr_cf_size2 = 0x7f0600a3;
        public static int wb_ocr_idcard_text_padding_top = 0x7f0600a4;
        public static int wb_ocr_idcard_text_size = 0x7f0600a5;
        public static int wb_ocr_size3 = 0x7f0600a6;
        public static int wbcf_ocr_protocol_title_size = 0x7f0600a7;
        public static int wbcf_ocr_protocol_txt_size = 0x7f0600a8;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int notification_action_background = 0x7f0700d2;
        public static int notification_bg = 0x7f0700d3;
        public static int notification_bg_low = 0x7f0700d4;
        public static int notification_bg_low_normal = 0x7f0700d5;
        public static int notification_bg_low_pressed = 0x7f0700d6;
        public static int notification_bg_normal = 0x7f0700d7;
        public static int notification_bg_normal_pressed = 0x7f0700d8;
        public static int notification_icon_background = 0x7f0700d9;
        public static int notification_template_icon_bg = 0x7f0700db;
        public static int notification_template_icon_low_bg = 0x7f0700dc;
        public static int notification_tile_bg = 0x7f0700dd;
        public static int notify_panel_notification_icon_bg = 0x7f0700de;
        public static int wb_bank_ocr_flash_off = 0x7f07012b;
        public static int wb_bank_ocr_flash_on = 0x7f07012c;
        public static int wb_ocr_camera_img = 0x7f07012d;
        public static int wb_ocr_down_id = 0x7f07012e;
        public static int wb_ocr_face_blue = 0x7f07012f;
        public static int wb_ocr_left_back = 0x7f070130;
        public static int wb_ocr_left_back_bank = 0x7f070131;
        public static int wb_ocr_left_exit = 0x7f070132;
        public static int wb_ocr_mask = 0x7f070133;
        public static int wb_ocr_mask_text = 0x7f070134;
        public static int wb_ocr_nation_blue = 0x7f070135;
        public static int wb_ocr_no_save_button = 0x7f070136;
        public static int wb_ocr_protocal_image = 0x7f070137;
        public static int wb_ocr_save_bg = 0x7f070138;
        public static int wb_ocr_save_button = 0x7f070139;
        public static int wb_ocr_toast_bg = 0x7f07013a;
        public static int wb_ocr_upper_id = 0x7f07013b;
        public static int wb_ocr_vehicle_license_original = 0x7f07013c;
        public static int wb_ocr_vehicle_license_transcript = 0x7f07013d;
        public static int wbcf_ocr_checkbox_style = 0x7f070147;
        public static int wbcf_ocr_protocol_btn_checked = 0x7f070148;
        public static int wbcf_ocr_protocol_btn_unchecked = 0x7f070149;
        public static int wbcf_ocr_protocol_checked = 0x7f07014a;
        public static int wbcf_ocr_protocol_uncheck = 0x7f07014b;
    }

    public static final class id {
        private id() {
        }

        public static int IDCardBarLabel = 0x7f080003;
        public static int IDCardRootContainer = 0x7f080004;
        public static int action_container = 0x7f080031;
        public static int action_divider = 0x7f080033;
        public static int action_image = 0x7f080034;
        public static int action_text = 0x7f08003a;
        public static int actions = 0x7f08003b;
        public static int async = 0x7f08004c;
        public static int backFullImageBG = 0x7f08004e;
        public static int backFullImageView = 0x7f08004f;
        public static int backFullRoundImageView = 0x7f080050;
        public static int back_mask = 0x7f080051;
        public static int bar_title = 0x7f080052;
        public static int blocking = 0x7f080056;
        public static int bottom = 0x7f080057;
        public static int camera_mask = 0x7f080065;
        public static int chronometer = 0x7f080078;
        public static int close_pic = 0x7f08007a;
        public static int close_pic_bank = 0x7f08007b;
        public static int end = 0x7f0800bd;
        public static int forever = 0x7f0800ce;
        public static int frontFullImageBG = 0x7f0800d0;
        public static int frontFullImageView = 0x7f0800d1;
        public static int frontFullRoundImageView = 0x7f0800d2;
        public static int front_mask = 0x7f0800d3;
        public static int icon = 0x7f08012a;
        public static int icon_group = 0x7f08012b;
        public static int idcardReturn = 0x7f08012d;
        public static int info = 0x7f080135;
        public static int italic = 0x7f080136;
        public static int left_image = 0x7f080141;
        public static int line1 = 0x7f080142;
        public static int line3 = 0x7f080143;
        public static int none = 0x7f08015e;
        public static int normal = 0x7f08015f;
        public static int notification_background = 0x7f080160;
        public static int notification_main_column = 0x7f080161;
        public static int notification_main_column_container = 0x7f080162;
        public static int right_icon = 0x7f08018c;
        public static int right_side = 0x7f08018d;
        public static int rl = 0x7f08018e;
        public static int status_bar_latest_event_content = 0x7f0801be;
        public static int statusbar_view = 0x7f0801c0;
        public static int tag_transition_group = 0x7f0801d5;
        public static int take_phone_down = 0x7f0801d9;
        public static int take_phone_up = 0x7f0801da;
        public static int test_tv = 0x7f0801db;
        public static int text = 0x7f0801dc;
        public static int text2 = 0x7f0801dd;
        public static int time = 0x7f0801e7;
        public static int title = 0x7f0801e9;
        public static int title_bar_bg = 0x7f0801eb;
        public static int toast_layout = 0x7f0801ee;
        public static int top = 0x7f0801ef;
        public static int translucent_view = 0x7f0801f1;
        public static int view_up = 0x7f080215;
        public static int water_mask_back = 0x7f08021b;
        public static int water_mask_front = 0x7f08021c;
        public static int wb_bank_ocr_fl = 0x7f08021d;
        public static int wb_bank_ocr_flash = 0x7f08021e;
        public static int wb_bank_ocr_rl = 0x7f08021f;
        public static int wb_ocr_toast_text = 0x7f080220;
        public static int wb_ocr_toast_tip = 0x7f080221;
        public static int wbcf_ocr_protocal_btn = 0x7f08023a;
        public static int wbcf_ocr_protocal_cb = 0x7f08023b;
        public static int wbcf_ocr_protocal_iv = 0x7f08023c;
        public static int wbcf_ocr_protocal_title_bar = 0x7f08023d;
        public static int wbcf_ocr_protocol_back = 0x7f08023e;
        public static int wbcf_ocr_protocol_details = 0x7f08023f;
        public static int wbcf_ocr_protocol_left_button = 0x7f080240;
        public static int wbcf_protocol_ocr__title_bar = 0x7f08024e;
        public static int wbcf_protocol_ocr_left_button = 0x7f08024f;
        public static int wbcf_protocol_ocr_ll = 0x7f080250;
        public static int wbcf_protocol_ocr_title = 0x7f080251;
        public static int wbcf_protocol_ocr_webview = 0x7f080252;
        public static int wbocr_button_no = 0x7f08025f;
        public static int wbocr_button_yes = 0x7f080260;
        public static int wbocr_dialog_tip = 0x7f080261;
        public static int wbocr_dialog_title = 0x7f080262;
        public static int wbocr_root_view = 0x7f080263;
        public static int wecamera_preview = 0x7f080265;
    }

    public static final class integer {
        private integer() {
        }

        public static int cancel_button_image_alpha = 0x7f090002;
        public static int status_bar_notification_info_maxnum = 0x7f090004;
    }

    public static final class layout {
        private layout() {
        }

        public static int notification_action = 0x7f0b005c;
        public static int notification_action_tombstone = 0x7f0b005d;
        public static int notification_template_custom_big = 0x7f0b005e;
        public static int notification_template_icon_group = 0x7f0b005f;
        public static int notification_template_part_chronometer = 0x7f0b0060;
        public static int notification_template_part_time = 0x7f0b0061;
        public static int wb_ocr_dialog_layout = 0x7f0b0075;
        public static int wb_ocr_guide_layout = 0x7f0b0076;
        public static int wb_ocr_idcard = 0x7f0b0077;
        public static int wb_ocr_idcard_edit = 0x7f0b0078;
        public static int wb_ocr_idcard_preview = 0x7f0b0079;
        public static int wb_ocr_protocol_layout = 0x7f0b007a;
        public static int wb_ocr_toast = 0x7f0b007b;
        public static int wb_ocr_vehicle_license_edit = 0x7f0b007c;
    }

    public static final class string {
        private string() {
        }

        public static int status_bar_notification_info_overflow = 0x7f0e01ef;
        public static int wb_bank_ocr_preview_tip = 0x7f0e023c;
        public static int wb_ocr_all_right_reserved = 0x7f0e023d;
        public static int wb_ocr_cancel = 0x7f0e023e;
        public static int wb_ocr_driver_license_figure_image_tip = 0x7f0e023f;
        public static int wb_ocr_figure_image = 0x7f0e0240;
        public static int wb_ocr_figure_image_tip = 0x7f0e0241;
        public static int wb_ocr_go_set = 0x7f0e0242;
        public static int wb_ocr_idcard_tips = 0x7f0e0243;
        public static int wb_ocr_national_emblem_image = 0x7f0e0244;
        public static int wb_ocr_national_emblem_image_tip = 0x7f0e0245;
        public static int wb_ocr_network_not_support = 0x7f0e0246;
        public static int wb_ocr_next_step = 0x7f0e0247;
        public static int wb_ocr_open_camera_permission = 0x7f0e0248;
        public static int wb_ocr_original_image = 0x7f0e0249;
        public static int wb_ocr_sure = 0x7f0e024a;
        public static int wb_ocr_tips = 0x7f0e024b;
        public static int wb_ocr_tips_open_permission = 0x7f0e024c;
        public static int wb_ocr_title_bar_content = 0x7f0e024d;
        public static int wb_ocr_transcript_image = 0x7f0e024e;
        public static int wb_ocr_upload_idcard = 0x7f0e024f;
        public static int wb_ocr_upload_vehicle_license_ = 0x7f0e0250;
        public static int wb_ocr_vehicle_license_figure_image_tip = 0x7f0e0251;
        public static int wb_ocr_vehicle_license_title_bar_content = 0x7f0e0252;
        public static int wb_ocr_vehicle_transcript_image_tip = 0x7f0e0253;
        public static int wb_ocr_verify_error = 0x7f0e0254;
    }

    public static final class style {
        private style() {
        }

        public static int TextAppearance_Compat_Notification = 0x7f0f0101;
        public static int TextAppearance_Compat_Notification_Info = 0x7f0f0102;
        public static int TextAppearance_Compat_Notification_Line2 = 0x7f0f0103;
        public static int TextAppearance_Compat_Notification_Time = 0x7f0f0104;
        public static int TextAppearance_Compat_Notification_Title = 0x7f0f0105;
        public static int Widget_Compat_NotificationActionContainer = 0x7f0f0176;
        public static int Widget_Compat_NotificationActionText = 0x7f0f0177;
        public static int wb_ocr_alert_button = 0x7f0f0184;
        public static int wb_ocr_idcard_text_12sp_style = 0x7f0f0185;
        public static int wb_ocr_save = 0x7f0f0186;
        public static int wb_ocr_white_text_18sp_style = 0x7f0f0187;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] FontFamily = {0x7f030098, 0x7f030099, 0x7f03009a, 0x7f03009b, 0x7f03009c, 0x7f03009d, 0x7f03009e};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int[] FontFamilyFont = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f030096, 0x7f03009f, 0x7f0300a0, 0x7f0300a1, 0x7f03016c};
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
    }
}
