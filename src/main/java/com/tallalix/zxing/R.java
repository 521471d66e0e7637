package com.tallalix.zxing;

public final class R {
    private R(){}


    public static final class color {
        public static final int possible_result_points = 0x7f06011a;
        public static final int result_points = 0x7f060128;
        public static final int result_view = 0x7f06012a;
        public static final int viewfinder_laser = 0x7f060140;
        public static final int viewfinder_mask = 0x7f060141;
        public static final int transparent = 0x7f06013f;
        public static final int result_minor_text = 0x7f060127;
        public static final int contents_text = 0x7f06003c;
        public static final int status_text = 0x7f060132;
        public static final int encode_view = 0x7f0600bd;
        public static final int result_text = 0x7f060129;

        private color(){}
    }

    public static final class dimen {

        public static final int half_padding = 0x7f070129;
        public static final int standard_padding = 0x7f0701de;

        private dimen(){}
    }

    public static final class drawable {

        public static final int flash_default = 0x7f08009b;

        public static final int flash_open = 0x7f08009c;

        public static final int qr_scan_mask = 0x7f0800f6;

        public static final int qrcode_scan_corner = 0x7f0800f7;

        public static final int qrcode_scan_line = 0x7f0800f8;

        private drawable(){}
    }


    public static final class id {
        public static final int decode_failed = 0x7f0900af;
        public static final int decode_stop = 0x7f0900b0;
        public static final int auto_focus = 0x7f090055;
        public static final int decode = 0x7f0900ae;
        public static final int status_view = 0x7f0901f7;
        public static final int viewfinder_view = 0x7f09025d;
        public static final int result_view = 0x7f0901bd;
        public static final int return_scan_result = 0x7f0901be;
        public static final int restart_preview = 0x7f0901bc;
        public static final int quit = 0x7f0901b2;
        public static final int decode_succeeded = 0x7f0900b1;
        public static final int capture_container = 0x7f090074;
        public static final int capture_crop_view = 0x7f090075;
        public static final int capture_mask_top = 0x7f09007a;
        public static final int capture_mask_left = 0x7f090078;
        public static final int capture_mask_right = 0x7f090079;
        public static final int capture_mask_bottom = 0x7f090077;
        public static final int capture_flash = 0x7f090076;
        public static final int capture_scan_line = 0x7f09007c;
        public static final int tv_tip = 0x7f090249;
        public static final int capture_preview = 0x7f09007b;

        private id(){}
    }

    public static final class layout {
        public static final int capture = 0x7f0c0032;
        public static final int activity_qr_scan_v = 0x7f0c0023;
        public static final int activity_qr_scan = 0x7f0c0022;

        private layout(){}
    }

    public static final class raw {
        public static final int qr_sacn = 0x7f100001;
        public static final int notificationsound = 0x7f100000;

        private raw(){}
    }

    public static final class string {
        public static final int msg_unmount_usb = 0x7f1100bd;
        public static final int history_title = 0x7f110093;
        public static final int msg_default_format = 0x7f1100a6;
        public static final int history_clear_text = 0x7f11008e;
        public static final int msg_default_status = 0x7f1100a9;
        public static final int app_name = 0x7f11001d;
        public static final int scan_qr_code_prompt = 0x7f110129;
        public static final int app_picker_name = 0x7f11001e;
        public static final int bookmark_picker_name = 0x7f110021;
        public static final int button_add_calendar = 0x7f110023;
        public static final int button_add_contact = 0x7f110024;
        public static final int button_book_search = 0x7f110028;
        public static final int button_cancel = 0x7f110029;
        public static final int button_custom_product_search = 0x7f11002a;
        public static final int button_dial = 0x7f11002b;
        public static final int button_email = 0x7f11002c;
        public static final int button_get_directions = 0x7f11002d;
        public static final int button_mms = 0x7f11002e;
        public static final int button_ok = 0x7f11002f;
        public static final int button_open_browser = 0x7f110030;
        public static final int button_product_search = 0x7f110033;
        public static final int button_search_book_contents = 0x7f110034;
        public static final int button_share_app = 0x7f110035;
        public static final int button_share_bookmark = 0x7f110036;
        public static final int button_share_by_email = 0x7f110037;
        public static final int button_share_by_sms = 0x7f110038;
        public static final int button_share_clipboard = 0x7f110039;
        public static final int button_share_contact = 0x7f11003a;
        public static final int button_show_map = 0x7f11003b;
        public static final int button_sms = 0x7f11003c;
        public static final int button_web_search = 0x7f11003f;
        public static final int button_wifi = 0x7f110040;
        public static final int contents_contact = 0x7f110058;
        public static final int contents_email = 0x7f110059;
        public static final int contents_location = 0x7f11005a;
        public static final int contents_phone = 0x7f11005b;
        public static final int contents_sms = 0x7f11005c;
        public static final int contents_text = 0x7f11005d;
        public static final int history_clear_one_history_text = 0x7f11008d;
        public static final int history_email_title = 0x7f11008f;
        public static final int history_empty = 0x7f110090;
        public static final int history_empty_detail = 0x7f110091;
        public static final int history_send = 0x7f110092;
        public static final int menu_encode_mecard = 0x7f11009d;
        public static final int menu_encode_vcard = 0x7f11009e;
        public static final int menu_help = 0x7f11009f;
        public static final int menu_history = 0x7f1100a0;
        public static final int menu_settings = 0x7f1100a1;
        public static final int menu_share = 0x7f1100a2;
        public static final int msg_bulk_mode_scanned = 0x7f1100a4;
        public static final int msg_camera_framework_bug = 0x7f1100a5;
        public static final int msg_default_meta = 0x7f1100a7;
        public static final int msg_default_mms_subject = 0x7f1100a8;
        public static final int msg_default_time = 0x7f1100aa;
        public static final int msg_default_type = 0x7f1100ab;
        public static final int msg_encode_contents_failed = 0x7f1100ac;
        public static final int msg_error = 0x7f1100ad;
        public static final int msg_google_books = 0x7f1100ae;
        public static final int msg_google_product = 0x7f1100af;
        public static final int msg_intent_failed = 0x7f1100b0;
        public static final int msg_invalid_value = 0x7f1100b1;
        public static final int msg_redirect = 0x7f1100b2;
        public static final int msg_sbc_book_not_searchable = 0x7f1100b3;
        public static final int msg_sbc_failed = 0x7f1100b4;
        public static final int msg_sbc_no_page_returned = 0x7f1100b5;
        public static final int msg_sbc_page = 0x7f1100b6;
        public static final int msg_sbc_results = 0x7f1100b7;
        public static final int msg_sbc_searching_book = 0x7f1100b8;
        public static final int msg_sbc_snippet_unavailable = 0x7f1100b9;
        public static final int msg_share_explanation = 0x7f1100ba;
        public static final int msg_share_text = 0x7f1100bb;
        public static final int msg_sure = 0x7f1100bc;
        public static final int preferences_actions_title = 0x7f1100f2;
        public static final int preferences_auto_focus_title = 0x7f1100f3;
        public static final int preferences_auto_open_web_title = 0x7f1100f4;
        public static final int preferences_bulk_mode_summary = 0x7f1100f5;
        public static final int preferences_bulk_mode_title = 0x7f1100f6;
        public static final int preferences_copy_to_clipboard_title = 0x7f1100f7;
        public static final int preferences_custom_product_search_summary = 0x7f1100f8;
        public static final int preferences_custom_product_search_title = 0x7f1100f9;
        public static final int preferences_decode_1D_industrial_title = 0x7f1100fa;
        public static final int preferences_decode_1D_product_title = 0x7f1100fb;
        public static final int preferences_decode_Aztec_title = 0x7f1100fc;
        public static final int preferences_decode_Data_Matrix_title = 0x7f1100fd;
        public static final int preferences_decode_PDF417_title = 0x7f1100fe;
        public static final int preferences_decode_QR_title = 0x7f1100ff;
        public static final int preferences_device_bug_workarounds_title = 0x7f110100;
        public static final int preferences_disable_barcode_scene_mode_title = 0x7f110101;
        public static final int preferences_disable_continuous_focus_summary = 0x7f110102;
        public static final int preferences_disable_continuous_focus_title = 0x7f110103;
        public static final int preferences_disable_exposure_title = 0x7f110104;
        public static final int preferences_disable_metering_title = 0x7f110105;
        public static final int preferences_front_light_auto = 0x7f110106;
        public static final int preferences_front_light_off = 0x7f110107;
        public static final int preferences_front_light_on = 0x7f110108;
        public static final int preferences_front_light_summary = 0x7f110109;
        public static final int preferences_front_light_title = 0x7f11010a;
        public static final int preferences_general_title = 0x7f11010b;
        public static final int preferences_history_summary = 0x7f11010c;
        public static final int preferences_history_title = 0x7f11010d;
        public static final int preferences_invert_scan_summary = 0x7f11010e;
        public static final int preferences_invert_scan_title = 0x7f11010f;
        public static final int preferences_name = 0x7f110110;
        public static final int preferences_orientation_title = 0x7f110111;
        public static final int preferences_play_beep_title = 0x7f110112;
        public static final int preferences_remember_duplicates_summary = 0x7f110113;
        public static final int preferences_remember_duplicates_title = 0x7f110114;
        public static final int preferences_result_title = 0x7f110115;
        public static final int preferences_scanning_title = 0x7f110116;
        public static final int preferences_search_country = 0x7f110117;
        public static final int preferences_supplemental_summary = 0x7f110118;
        public static final int preferences_supplemental_title = 0x7f110119;
        public static final int preferences_vibrate_title = 0x7f11011a;
        public static final int result_address_book = 0x7f11011c;
        public static final int result_calendar = 0x7f11011d;
        public static final int result_email_address = 0x7f11011e;
        public static final int result_geo = 0x7f11011f;
        public static final int result_isbn = 0x7f110120;
        public static final int result_product = 0x7f110121;
        public static final int result_sms = 0x7f110122;
        public static final int result_tel = 0x7f110123;
        public static final int result_text = 0x7f110124;
        public static final int result_uri = 0x7f110125;
        public static final int result_wifi = 0x7f110126;
        public static final int sbc_name = 0x7f110128;
        public static final int wifi_changing_network = 0x7f110142;

        private string(){}
    }

    public static final class style {
        public static final int CaptureTheme = 0x7f1200dc;

        private style(){}
    }
}
