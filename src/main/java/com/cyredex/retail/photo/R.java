package com.cyredex.retail.photo;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int photo_background = 0x7f04023d;
        public static final int photo_background_drawable = 0x7f04023e;
        public static final int photo_foreground_drawable = 0x7f04023f;
        public static final int photo_gravity = 0x7f040240;
        public static final int photo_margin = 0x7f040241;
        public static final int photo_mode = 0x7f040242;
        public static final int photo_radius = 0x7f040243;
        public static final int photo_selected_background = 0x7f040244;
    }

    public static final class color {
        private color() {
        }

        public static final int photo_primary = 0x7f060118;
        public static final int photo_primary_dark = 0x7f060119;
        public static final int photo_color_F2F2F2 = 0x7f060117;
    }

    public static final class id {
        private id() {
        }

        public static final int center = 0x7f09007e;
        public static final int indicator = 0x7f0900fc;
        public static final int inside = 0x7f0900fe;
        public static final int left = 0x7f090130;
        public static final int outside = 0x7f09017d;
        public static final int right = 0x7f0901bf;
        public static final int solo = 0x7f0901eb;
        public static final int iv_arrow = 0x7f090103;
        public static final int tv_vertical = 0x7f09024e;
        public static final int rlt_parent = 0x7f0901c4;
        public static final int view_pager = 0x7f09025c;
    }

    public static final class layout {
        private layout() {
        }

        public static final int photo_activity_photo_preview = 0x7f0c0097;
        public static final int photo_release_to_view_details = 0x7f0c0099;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int photo_icon_banner_red_default = 0x7f0e002a;
        public static final int photo_icon_banner_red_selected = 0x7f0e002b;
        public static final int photo_icon_circular_arrow = 0x7f0e002c;
    }

    public static final class string {
        private string() {
        }

        public static final int photo_gallery_not_install = 0x7f1100ec;
        public static final int photo_release_to_view_details = 0x7f1100ef;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] PhotoCircleIndicator;
        public static final int PhotoCircleIndicator_photo_background = 0;
        public static final int PhotoCircleIndicator_photo_background_drawable = 1;
        public static final int PhotoCircleIndicator_photo_foreground_drawable = 2;
        public static final int PhotoCircleIndicator_photo_gravity = 3;
        public static final int PhotoCircleIndicator_photo_margin = 4;
        public static final int PhotoCircleIndicator_photo_mode = 5;
        public static final int PhotoCircleIndicator_photo_radius = 6;
        public static final int PhotoCircleIndicator_photo_selected_background = 7;

        static {
            PhotoCircleIndicator = new int[]{0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040240, 0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244};
        }
    }

    public static final class xml {
        private xml() {
        }

        public static final int photo_file_paths_public = 0x7f140002;
    }

}
