package me.leolin.shortcutbadger;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130968628;
        public static final int font = 2130969167;
        public static final int fontProviderAuthority = 2130969169;
        public static final int fontProviderCerts = 2130969170;
        public static final int fontProviderFetchStrategy = 2130969172;
        public static final int fontProviderFetchTimeout = 2130969173;
        public static final int fontProviderPackage = 2130969174;
        public static final int fontProviderQuery = 2130969175;
        public static final int fontStyle = 2130969177;
        public static final int fontVariationSettings = 2130969178;
        public static final int fontWeight = 2130969179;
        public static final int ttcIndex = 2130970159;

        private attr() {
        }
    }

    public static final class color {
        public static final int androidx_core_ripple_material_light = 2131099676;
        public static final int androidx_core_secondary_text_default_material_light = 2131099677;
        public static final int notification_action_color_filter = 2131100660;
        public static final int notification_icon_bg_color = 2131100661;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165501;
        public static final int compat_button_inset_vertical_material = 2131165502;
        public static final int compat_button_padding_horizontal_material = 2131165503;
        public static final int compat_button_padding_vertical_material = 2131165504;
        public static final int compat_control_corner_material = 2131165505;
        public static final int compat_notification_large_icon_max_height = 2131165506;
        public static final int compat_notification_large_icon_max_width = 2131165507;
        public static final int notification_action_icon_size = 2131166324;
        public static final int notification_action_text_size = 2131166325;
        public static final int notification_big_circle_margin = 2131166326;
        public static final int notification_content_margin_start = 2131166327;
        public static final int notification_large_icon_height = 2131166328;
        public static final int notification_large_icon_width = 2131166329;
        public static final int notification_main_column_padding_top = 2131166330;
        public static final int notification_media_narrow_margin = 2131166331;
        public static final int notification_right_icon_size = 2131166332;
        public static final int notification_right_side_padding_top = 2131166333;
        public static final int notification_small_icon_background_padding = 2131166334;
        public static final int notification_small_icon_size_as_large = 2131166335;
        public static final int notification_subtext_size = 2131166336;
        public static final int notification_top_pad = 2131166337;
        public static final int notification_top_pad_large_text = 2131166338;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231538;
        public static final int notification_bg = 2131231539;
        public static final int notification_bg_low = 2131231540;
        public static final int notification_bg_low_normal = 2131231541;
        public static final int notification_bg_low_pressed = 2131231542;
        public static final int notification_bg_normal = 2131231543;
        public static final int notification_bg_normal_pressed = 2131231544;
        public static final int notification_icon_background = 2131231545;
        public static final int notification_template_icon_bg = 2131231547;
        public static final int notification_template_icon_low_bg = 2131231548;
        public static final int notification_tile_bg = 2131231549;
        public static final int notify_panel_notification_icon_bg = 2131231550;

        private drawable() {
        }
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = 2131296313;
        public static final int accessibility_custom_action_0 = 2131296314;
        public static final int accessibility_custom_action_1 = 2131296315;
        public static final int accessibility_custom_action_10 = 2131296316;
        public static final int accessibility_custom_action_11 = 2131296317;
        public static final int accessibility_custom_action_12 = 2131296318;
        public static final int accessibility_custom_action_13 = 2131296319;
        public static final int accessibility_custom_action_14 = 2131296320;
        public static final int accessibility_custom_action_15 = 2131296321;
        public static final int accessibility_custom_action_16 = 2131296322;
        public static final int accessibility_custom_action_17 = 2131296323;
        public static final int accessibility_custom_action_18 = 2131296324;
        public static final int accessibility_custom_action_19 = 2131296325;
        public static final int accessibility_custom_action_2 = 2131296326;
        public static final int accessibility_custom_action_20 = 2131296327;
        public static final int accessibility_custom_action_21 = 2131296328;
        public static final int accessibility_custom_action_22 = 2131296329;
        public static final int accessibility_custom_action_23 = 2131296330;
        public static final int accessibility_custom_action_24 = 2131296331;
        public static final int accessibility_custom_action_25 = 2131296332;
        public static final int accessibility_custom_action_26 = 2131296333;
        public static final int accessibility_custom_action_27 = 2131296334;
        public static final int accessibility_custom_action_28 = 2131296335;
        public static final int accessibility_custom_action_29 = 2131296336;
        public static final int accessibility_custom_action_3 = 2131296337;
        public static final int accessibility_custom_action_30 = 2131296338;
        public static final int accessibility_custom_action_31 = 2131296339;
        public static final int accessibility_custom_action_4 = 2131296340;
        public static final int accessibility_custom_action_5 = 2131296341;
        public static final int accessibility_custom_action_6 = 2131296342;
        public static final int accessibility_custom_action_7 = 2131296343;
        public static final int accessibility_custom_action_8 = 2131296344;
        public static final int accessibility_custom_action_9 = 2131296345;
        public static final int action_container = 2131296362;
        public static final int action_divider = 2131296364;
        public static final int action_image = 2131296365;
        public static final int action_text = 2131296372;
        public static final int actions = 2131296373;
        public static final int async = 2131296432;
        public static final int blocking = 2131296467;
        public static final int chronometer = 2131296604;
        public static final int dialog_button = 2131296846;
        public static final int forever = 2131297065;
        public static final int icon = 2131297150;
        public static final int icon_group = 2131297153;
        public static final int info = 2131297212;
        public static final int italic = 2131297226;
        public static final int line1 = 2131297389;
        public static final int line3 = 2131297391;
        public static final int normal = 2131297691;
        public static final int notification_background = 2131297699;
        public static final int notification_main_column = 2131297700;
        public static final int notification_main_column_container = 2131297701;
        public static final int right_icon = 2131297909;
        public static final int right_side = 2131297912;
        public static final int tag_accessibility_actions = 2131298223;
        public static final int tag_accessibility_clickable_spans = 2131298224;
        public static final int tag_accessibility_heading = 2131298225;
        public static final int tag_accessibility_pane_title = 2131298226;
        public static final int tag_screen_reader_focusable = 2131298231;
        public static final int tag_transition_group = 2131298233;
        public static final int tag_unhandled_key_event_manager = 2131298234;
        public static final int tag_unhandled_key_listeners = 2131298235;
        public static final int text = 2131298239;
        public static final int text2 = 2131298240;
        public static final int time = 2131298266;
        public static final int title = 2131298275;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361862;

        private integer() {
        }
    }

    public static final class layout {
        public static final int custom_dialog = 2131493021;
        public static final int notification_action = 2131493541;
        public static final int notification_action_tombstone = 2131493542;
        public static final int notification_template_custom_big = 2131493543;
        public static final int notification_template_icon_group = 2131493544;
        public static final int notification_template_part_chronometer = 2131493545;
        public static final int notification_template_part_time = 2131493546;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher;

        static {
            ic_launcher = 2131624086;
        }

        private mipmap() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131822125;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886570;
        public static final int TextAppearance_Compat_Notification_Info = 2131886571;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886572;
        public static final int TextAppearance_Compat_Notification_Time = 2131886573;
        public static final int TextAppearance_Compat_Notification_Title = 2131886574;
        public static final int Widget_Compat_NotificationActionContainer = 2131886938;
        public static final int Widget_Compat_NotificationActionText = 2131886939;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968628, 2130969322};
        public static final int[] FontFamily = new int[]{2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969167, 2130969177, 2130969178, 2130969179, 2130970159};
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};

        private styleable() {
        }
    }
}
