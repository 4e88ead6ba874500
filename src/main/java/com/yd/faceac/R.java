package com.yd.faceac;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int transparent = 0x7f0601d6;
        public static final int yd_face_frame_bg = 0x7f0601ff;
        public static final int yd_face_frame_color = 0x7f060200;
        public static final int yd_face_text_color = 0x7f060201;

        private color() {
        }
    }

    public static final class drawable {
        public static final int circle = 0x7f08008c;

        private drawable() {
        }
    }

    public static final class id {
        public static final int face_tip = 0x7f090186;
        public static final int surface_view = 0x7f09041b;
        public static final int take_picture = 0x7f090439;
        public static final int tv_dialog_message = 0x7f0904bd;
        public static final int layout_loading_dialog = 0x7f090261;
        public static final int progressBar1 = 0x7f090351;
        public static final int sensors_analytics_debug_mode_cancel = 0x7f0903b6;
        public static final int sensors_analytics_debug_mode_message = 0x7f0903b7;
        public static final int sensors_analytics_debug_mode_only = 0x7f0903b8;
        public static final int sensors_analytics_debug_mode_title = 0x7f0903b9;
        public static final int sensors_analytics_debug_mode_track = 0x7f0903ba;
        public static final int sensors_analytics_loading = 0x7f0903bb;
        public static final int sensors_analytics_pairing_code = 0x7f0903bc;
        public static final int sensors_analytics_rotate_layout = 0x7f0903bd;
        public static final int sensors_analytics_tag_view_activity = 0x7f0903be;
        public static final int sensors_analytics_tag_view_fragment_name = 0x7f0903bf;
        public static final int sensors_analytics_tag_view_fragment_name2 = 0x7f0903c0;
        public static final int sensors_analytics_tag_view_id = 0x7f0903c1;
        public static final int sensors_analytics_tag_view_ignored = 0x7f0903c2;
        public static final int sensors_analytics_tag_view_onclick_timestamp = 0x7f0903c3;
        public static final int sensors_analytics_tag_view_properties = 0x7f0903c4;
        public static final int sensors_analytics_tag_view_rn_key = 0x7f0903c5;
        public static final int sensors_analytics_tag_view_tree_observer_listeners = 0x7f0903c6;
        public static final int sensors_analytics_tag_view_value = 0x7f0903c7;
        public static final int sensors_analytics_tag_view_webview = 0x7f0903c8;
        public static final int sensors_analytics_tag_view_webview_visual = 0x7f0903c9;
        public static final int sensors_analytics_verification_code_title = 0x7f0903ca;
        public static final int sensorsdata_analytics_loading_image1 = 0x7f0903cb;
        public static final int sensorsdata_analytics_loading_image2 = 0x7f0903cc;
        public static final int sensorsdata_analytics_loading_image3 = 0x7f0903cd;
        public static final int sensorsdata_analytics_loading_image4 = 0x7f0903ce;
        public static final int sur_view = 0x7f090418;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_face_detector = 0x7f0c0025;
        public static final int dialog_loading = 0x7f0c00a0;
        public static final int sensors_analytics_debug_mode_dialog_content = 0x7f0c0141;
        public static final int sensors_analytics_dialog_loading = 0x7f0c0142;
        public static final int sensors_analytics_verification_code = 0x7f0c0143;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int face_tip = 0x7f0e001d;
        public static final int ic_cancel = 0x7f0e001e;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int face_verify = 0x7f1201a2;
        public static final int face_verify_tips = 0x7f1201a3;
        public static final int permission_camera_denied = 0x7f120227;
        public static final int permission_camera_never_askagain = 0x7f120228;
        public static final int permission_camera_rationale = 0x7f120229;
        public static final int rationale_audio = 0x7f1202a6;
        public static final int rationale_camera = 0x7f1202a7;
        public static final int time_tips = 0x7f1202fb;
        public static final int toast_app_crash = 0x7f120305;
        public static final int app_id = 0x7f120022;
        public static final int app_name = 0x7f120023;
        public static final int confirm_submit = 0x7f120063;
        public static final int go_immortal_txt = 0x7f1201b8;
        public static final int hand_id_card_tips = 0x7f1201b9;
        public static final int hand_id_card_title = 0x7f1201ba;
        public static final int id_card_confirm = 0x7f1201c1;
        public static final int id_card_front = 0x7f1201c2;
        public static final int id_card_number = 0x7f1201c3;
        public static final int id_card_side = 0x7f1201c4;
        public static final int immortal_approve_tips = 0x7f1201c5;
        public static final int immortal_title = 0x7f1201c6;
        public static final int input_id_card_hint = 0x7f1201c8;
        public static final int input_id_card_info = 0x7f1201c9;
        public static final int input_name_hint = 0x7f1201ca;
        public static final int shoot_id_card_front = 0x7f1202b5;
        public static final int shoot_id_card_side = 0x7f1202b6;
        public static final int shoot_tips_1 = 0x7f1202b7;
        public static final int shoot_tips_2 = 0x7f1202b8;
        public static final int shoot_tips_3 = 0x7f1202b9;
        public static final int shoot_tips_4 = 0x7f1202ba;
        public static final int shoot_tips_5 = 0x7f1202bb;
        public static final int shoot_tips_6 = 0x7f1202bc;
        public static final int start_shoot = 0x7f1202d2;
        public static final int start_shoot_tips = 0x7f1202d3;
        public static final int submit = 0x7f1202d7;
        public static final int tak_again = 0x7f1202d8;
        public static final int user_name = 0x7f120343;

        private string() {
        }
    }

    public static final class style {
        public static final int new_circle_progress = 0x7f130330;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 0x7f150003;

        private xml() {
        }
    }
}
