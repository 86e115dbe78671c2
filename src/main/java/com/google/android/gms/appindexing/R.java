package com.google.android.gms.appindexing;

public final class R {
    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130903120, 2130903215, 2130903216};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = new int[]{2130903112, 2130903137, 2130903328};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131558448;
        public static final int auth_google_play_services_client_google_display_name = 2131558449;
        public static final int common_google_play_services_api_unavailable_text = 2131558472;
        public static final int common_google_play_services_enable_button = 2131558473;
        public static final int common_google_play_services_enable_text = 2131558474;
        public static final int common_google_play_services_enable_title = 2131558475;
        public static final int common_google_play_services_install_button = 2131558476;
        public static final int common_google_play_services_install_text_phone = 2131558477;
        public static final int common_google_play_services_install_text_tablet = 2131558478;
        public static final int common_google_play_services_install_title = 2131558479;
        public static final int common_google_play_services_invalid_account_text = 2131558480;
        public static final int common_google_play_services_invalid_account_title = 2131558481;
        public static final int common_google_play_services_network_error_text = 2131558482;
        public static final int common_google_play_services_network_error_title = 2131558483;
        public static final int common_google_play_services_notification_ticker = 2131558484;
        public static final int common_google_play_services_restricted_profile_text = 2131558485;
        public static final int common_google_play_services_restricted_profile_title = 2131558486;
        public static final int common_google_play_services_sign_in_failed_text = 2131558487;
        public static final int common_google_play_services_sign_in_failed_title = 2131558488;
        public static final int common_google_play_services_unknown_issue = 2131558489;
        public static final int common_google_play_services_unsupported_text = 2131558490;
        public static final int common_google_play_services_unsupported_title = 2131558491;
        public static final int common_google_play_services_update_button = 2131558492;
        public static final int common_google_play_services_update_text = 2131558493;
        public static final int common_google_play_services_update_title = 2131558494;
        public static final int common_google_play_services_updating_text = 2131558495;
        public static final int common_google_play_services_updating_title = 2131558496;
        public static final int common_google_play_services_wear_update_text = 2131558497;
        public static final int common_open_on_phone = 2131558498;
        public static final int common_signin_button_text = 2131558499;
        public static final int common_signin_button_text_long = 2131558500;

        private string() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296263;

        private integer() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131230763;
        public static final int adjust_width = 2131230764;
        public static final int auto = 2131230797;
        public static final int dark = 2131230881;
        public static final int icon_only = 2131231009;
        public static final int light = 2131231078;
        public static final int none = 2131231183;
        public static final int normal = 2131231184;
        public static final int standard = 2131231378;
        public static final int wide = 2131231560;
        public static final int wrap_content = 2131231562;

        private id() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165359;
        public static final int common_google_signin_btn_icon_dark = 2131165360;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131165361;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165362;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165363;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131165364;
        public static final int common_google_signin_btn_icon_light = 2131165365;
        public static final int common_google_signin_btn_icon_light_disabled = 2131165366;
        public static final int common_google_signin_btn_icon_light_focused = 2131165367;
        public static final int common_google_signin_btn_icon_light_normal = 2131165368;
        public static final int common_google_signin_btn_icon_light_pressed = 2131165369;
        public static final int common_google_signin_btn_text_dark = 2131165370;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165371;
        public static final int common_google_signin_btn_text_dark_focused = 2131165372;
        public static final int common_google_signin_btn_text_dark_normal = 2131165373;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165374;
        public static final int common_google_signin_btn_text_light = 2131165375;
        public static final int common_google_signin_btn_text_light_disabled = 2131165376;
        public static final int common_google_signin_btn_text_light_focused = 2131165377;
        public static final int common_google_signin_btn_text_light_normal = 2131165378;
        public static final int common_google_signin_btn_text_light_pressed = 2131165379;
        public static final int common_ic_googleplayservices = 2131165380;
        public static final int common_plus_signin_btn_icon_dark = 2131165381;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131165382;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131165383;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131165384;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131165385;
        public static final int common_plus_signin_btn_icon_light = 2131165386;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131165387;
        public static final int common_plus_signin_btn_icon_light_focused = 2131165388;
        public static final int common_plus_signin_btn_icon_light_normal = 2131165389;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131165390;
        public static final int common_plus_signin_btn_text_dark = 2131165391;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131165392;
        public static final int common_plus_signin_btn_text_dark_focused = 2131165393;
        public static final int common_plus_signin_btn_text_dark_normal = 2131165394;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131165395;
        public static final int common_plus_signin_btn_text_light = 2131165396;
        public static final int common_plus_signin_btn_text_light_disabled = 2131165397;
        public static final int common_plus_signin_btn_text_light_focused = 2131165398;
        public static final int common_plus_signin_btn_text_light_normal = 2131165399;
        public static final int common_plus_signin_btn_text_light_pressed = 2131165400;

        private drawable() {
        }
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131034168;
        public static final int common_google_signin_btn_text_dark = 2131034169;
        public static final int common_google_signin_btn_text_dark_default = 2131034170;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034171;
        public static final int common_google_signin_btn_text_dark_focused = 2131034172;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034173;
        public static final int common_google_signin_btn_text_light = 2131034174;
        public static final int common_google_signin_btn_text_light_default = 2131034175;
        public static final int common_google_signin_btn_text_light_disabled = 2131034176;
        public static final int common_google_signin_btn_text_light_focused = 2131034177;
        public static final int common_google_signin_btn_text_light_pressed = 2131034178;
        public static final int common_plus_signin_btn_text_dark = 2131034179;
        public static final int common_plus_signin_btn_text_dark_default = 2131034180;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131034181;
        public static final int common_plus_signin_btn_text_dark_focused = 2131034182;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131034183;
        public static final int common_plus_signin_btn_text_light = 2131034184;
        public static final int common_plus_signin_btn_text_light_default = 2131034185;
        public static final int common_plus_signin_btn_text_light_disabled = 2131034186;
        public static final int common_plus_signin_btn_text_light_focused = 2131034187;
        public static final int common_plus_signin_btn_text_light_pressed = 2131034188;

        private color() {
        }
    }

    public static final class attr {
        public static final int buttonSize = 2130903112;
        public static final int circleCrop = 2130903120;
        public static final int colorScheme = 2130903137;
        public static final int imageAspectRatio = 2130903215;
        public static final int imageAspectRatioAdjust = 2130903216;
        public static final int scopeUris = 2130903328;

        private attr() {
        }
    }

    private R() {
    }
}
