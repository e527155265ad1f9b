package ccom.leto.game.sdk;

public final class R {

    public static final class drawable {
        public static final int leto_ad_interstitial_close_bg = com.caishi.murphy.game.R.drawable.leto_ad_interstitial_close_bg;

        public static final int leto_adext_default_icon = com.caishi.murphy.game.R.drawable.leto_adext_default_icon;
        public static final int leto_adext_default_icon_back = com.caishi.murphy.game.R.drawable.leto_adext_default_icon_back;

        public static final int leto_adext_close = com.caishi.murphy.game.R.drawable.leto_adext_close;
        public static final int leto_adext_extra_ad_border = com.caishi.murphy.game.R.drawable.leto_adext_extra_ad_border;
        public static final int leto_adext_round_rect_dark_hollow_r9 = com.caishi.murphy.game.R.drawable.leto_adext_round_rect_dark_hollow_r9;
        public static final int leto_adext_round_rect_dark_r12 = com.caishi.murphy.game.R.drawable.leto_adext_round_rect_dark_r12;
        public static final int leto_adext_video_btn_bg = com.caishi.murphy.game.R.drawable.leto_adext_video_btn_bg;

        public static final int leto_btn_category = com.caishi.murphy.game.R.drawable.leto_btn_category;
        public static final int leto_btn_close_half_selected = com.caishi.murphy.game.R.drawable.leto_btn_close_half_selected;
        public static final int leto_btn_close_half_selector = com.caishi.murphy.game.R.drawable.leto_btn_close_half_selector;
        public static final int leto_btn_close_half_unselect = com.caishi.murphy.game.R.drawable.leto_btn_close_half_unselect;
        public static final int leto_btn_close_selected = com.caishi.murphy.game.R.drawable.leto_btn_close_selected;
        public static final int leto_btn_close_selector = com.caishi.murphy.game.R.drawable.leto_btn_close_selector;
        public static final int leto_btn_close_unselect = com.caishi.murphy.game.R.drawable.leto_btn_close_unselect;
        public static final int leto_btn_more_half_selected = com.caishi.murphy.game.R.drawable.leto_btn_more_half_selected;
        public static final int leto_btn_more_half_selector = com.caishi.murphy.game.R.drawable.leto_btn_more_half_selector;
        public static final int leto_btn_more_half_unselect = com.caishi.murphy.game.R.drawable.leto_btn_more_half_unselect;
        public static final int leto_btn_more_selected = com.caishi.murphy.game.R.drawable.leto_btn_more_selected;
        public static final int leto_btn_more_selector = com.caishi.murphy.game.R.drawable.leto_btn_more_selector;
        public static final int leto_btn_more_unselect = com.caishi.murphy.game.R.drawable.leto_btn_more_unselect;
        public static final int leto_btn_new_game = com.caishi.murphy.game.R.drawable.leto_btn_new_game;
        public static final int leto_btn_ranking = com.caishi.murphy.game.R.drawable.leto_btn_ranking;
        public static final int leto_btn_recommended = com.caishi.murphy.game.R.drawable.leto_btn_recommended;

        public static final int leto_bubble_bg = com.caishi.murphy.game.R.drawable.leto_bubble_bg;
        public static final int leto_bubble_left_arrow = com.caishi.murphy.game.R.drawable.leto_bubble_left_arrow;
        public static final int leto_bubble_right_arrow = com.caishi.murphy.game.R.drawable.leto_bubble_right_arrow;
        public static final int leto_cgc_award_box_icon = com.caishi.murphy.game.R.drawable.leto_cgc_award_box_icon;
        public static final int leto_cgc_h_divider_gray = com.caishi.murphy.game.R.drawable.leto_cgc_h_divider_gray;
        public static final int leto_cgc_right_arrow_thin = com.caishi.murphy.game.R.drawable.leto_cgc_right_arrow_thin;
        public static final int leto_cgc_rule_coupon_progress = com.caishi.murphy.game.R.drawable.leto_cgc_rule_coupon_progress;
        public static final int leto_cgc_rule_defeat_player = com.caishi.murphy.game.R.drawable.leto_cgc_rule_defeat_player;
        public static final int leto_cgc_rule_video_award = com.caishi.murphy.game.R.drawable.leto_cgc_rule_video_award;
        public static final int leto_cgc_v_divider_gray = com.caishi.murphy.game.R.drawable.leto_cgc_v_divider_gray;
        public static final int leto_cgc_weekly_game_rule_cell_bg = com.caishi.murphy.game.R.drawable.leto_cgc_weekly_game_rule_cell_bg;
        public static final int leto_challenge_award_claim_btn_bg = com.caishi.murphy.game.R.drawable.leto_challenge_award_claim_btn_bg;

        public static final int leto_coin_anim = com.caishi.murphy.game.R.drawable.leto_coin_anim;
        public static final int leto_coin_float_close = com.caishi.murphy.game.R.drawable.leto_coin_float_close;
        public static final int leto_coin_float_popup_bg = com.caishi.murphy.game.R.drawable.leto_coin_float_popup_bg;
        public static final int leto_coin_float_progress_bar = com.caishi.murphy.game.R.drawable.leto_coin_float_progress_bar;
        public static final int leto_coin_float_view_bg = com.caishi.murphy.game.R.drawable.leto_coin_float_view_bg;
        public static final int leto_coin_gift = com.caishi.murphy.game.R.drawable.leto_coin_gift;
        public static final int leto_coin_gift_0 = com.caishi.murphy.game.R.drawable.leto_coin_gift_0;
        public static final int leto_coin_gift_10 = com.caishi.murphy.game.R.drawable.leto_coin_gift_10;
        public static final int leto_coin_gift_12 = com.caishi.murphy.game.R.drawable.leto_coin_gift_12;
        public static final int leto_coin_gift_14 = com.caishi.murphy.game.R.drawable.leto_coin_gift_14;
        public static final int leto_coin_gift_16 = com.caishi.murphy.game.R.drawable.leto_coin_gift_16;
        public static final int leto_coin_gift_18 = com.caishi.murphy.game.R.drawable.leto_coin_gift_18;
        public static final int leto_coin_gift_2 = com.caishi.murphy.game.R.drawable.leto_coin_gift_2;
        public static final int leto_coin_gift_4 = com.caishi.murphy.game.R.drawable.leto_coin_gift_4;
        public static final int leto_coin_gift_6 = com.caishi.murphy.game.R.drawable.leto_coin_gift_6;
        public static final int leto_coin_gift_8 = com.caishi.murphy.game.R.drawable.leto_coin_gift_8;
        public static final int leto_coin_gift_get = com.caishi.murphy.game.R.drawable.leto_coin_gift_get;
        public static final int leto_coin_new_float_progress_bar = com.caishi.murphy.game.R.drawable.leto_coin_new_float_progress_bar;
        public static final int leto_coin_new_float_view_bg = com.caishi.murphy.game.R.drawable.leto_coin_new_float_view_bg;

        public static final int leto_coupon_progress_bar = com.caishi.murphy.game.R.drawable.leto_coupon_progress_bar;
        public static final int leto_dailytask_dialog_title = com.caishi.murphy.game.R.drawable.leto_dailytask_dialog_title;
        public static final int leto_dialog_close = com.caishi.murphy.game.R.drawable.leto_dialog_close;
        public static final int leto_dialog_redpacket_close = com.caishi.murphy.game.R.drawable.leto_dialog_redpacket_close;

        public static final int leto_error_dialog_bg = com.caishi.murphy.game.R.drawable.leto_error_dialog_bg;
        public static final int leto_error_dialog_button = com.caishi.murphy.game.R.drawable.leto_error_dialog_button;
        public static final int leto_error_dialog_button_normal = com.caishi.murphy.game.R.drawable.leto_error_dialog_button_normal;
        public static final int leto_error_dialog_button_pressed = com.caishi.murphy.game.R.drawable.leto_error_dialog_button_pressed;

        public static final int leto_exit_dialog_background = com.caishi.murphy.game.R.drawable.leto_exit_dialog_background;
        public static final int leto_exit_dialog_close = com.caishi.murphy.game.R.drawable.leto_exit_dialog_close;
        public static final int leto_favorite_dialog_background = com.caishi.murphy.game.R.drawable.leto_favorite_dialog_background;
        public static final int leto_favorite_dialog_btn_left = com.caishi.murphy.game.R.drawable.leto_favorite_dialog_btn_left;
        public static final int leto_favorite_dialog_btn_right = com.caishi.murphy.game.R.drawable.leto_favorite_dialog_btn_right;
        public static final int leto_favorite_selected = com.caishi.murphy.game.R.drawable.leto_favorite_selected;
        public static final int leto_favorite_unselect = com.caishi.murphy.game.R.drawable.leto_favorite_unselect;
        public static final int leto_game_category_bg = com.caishi.murphy.game.R.drawable.leto_game_category_bg;
        public static final int leto_game_club = com.caishi.murphy.game.R.drawable.leto_game_club;
        public static final int leto_game_tag_bg = com.caishi.murphy.game.R.drawable.leto_game_tag_bg;
        public static final int leto_game_top_game_bg = com.caishi.murphy.game.R.drawable.leto_game_top_game_bg;

        public static final int leto_gift_claim = com.caishi.murphy.game.R.drawable.leto_gift_claim;
        public static final int leto_gift_open_1 = com.caishi.murphy.game.R.drawable.leto_gift_open_1;
        public static final int leto_gift_open_10 = com.caishi.murphy.game.R.drawable.leto_gift_open_10;
        public static final int leto_gift_open_11 = com.caishi.murphy.game.R.drawable.leto_gift_open_11;
        public static final int leto_gift_open_12 = com.caishi.murphy.game.R.drawable.leto_gift_open_12;
        public static final int leto_gift_open_2 = com.caishi.murphy.game.R.drawable.leto_gift_open_2;
        public static final int leto_gift_open_3 = com.caishi.murphy.game.R.drawable.leto_gift_open_3;
        public static final int leto_gift_open_4 = com.caishi.murphy.game.R.drawable.leto_gift_open_4;
        public static final int leto_gift_open_5 = com.caishi.murphy.game.R.drawable.leto_gift_open_5;
        public static final int leto_gift_open_6 = com.caishi.murphy.game.R.drawable.leto_gift_open_6;
        public static final int leto_gift_open_7 = com.caishi.murphy.game.R.drawable.leto_gift_open_7;
        public static final int leto_gift_open_8 = com.caishi.murphy.game.R.drawable.leto_gift_open_8;
        public static final int leto_gift_open_9 = com.caishi.murphy.game.R.drawable.leto_gift_open_9;
        public static final int leto_anim_gift_open = com.caishi.murphy.game.R.drawable.leto_anim_gift_open;

        public static final int leto_gray_cross = com.caishi.murphy.game.R.drawable.leto_gray_cross;
        public static final int leto_guess_you_like_bg = com.caishi.murphy.game.R.drawable.leto_guess_you_like_bg;
        public static final int leto_ic_arrow_back = com.caishi.murphy.game.R.drawable.leto_ic_arrow_back;

        public static final int leto_ic_coin = com.caishi.murphy.game.R.drawable.leto_ic_coin;
        public static final int leto_ic_loading = com.caishi.murphy.game.R.drawable.leto_ic_loading;
        public static final int leto_integral_download_bg = com.caishi.murphy.game.R.drawable.leto_integral_download_bg;
        public static final int leto_integral_download_progressbar_style = com.caishi.murphy.game.R.drawable.leto_integral_download_progressbar_style;
        public static final int leto_integral_download_task_app_icon_bg = com.caishi.murphy.game.R.drawable.leto_integral_download_task_app_icon_bg;
        public static final int leto_integral_download_task_descript_bg = com.caishi.murphy.game.R.drawable.leto_integral_download_task_descript_bg;

        public static final int leto_anim_navigation_loading = com.caishi.murphy.game.R.drawable.leto_anim_navigation_loading;
        public static final int leto_anim_white_loading = com.caishi.murphy.game.R.drawable.leto_anim_white_loading;
        public static final int leto_black_gradient_bar = com.caishi.murphy.game.R.drawable.leto_black_gradient_bar;

        public static final int abc_tab_indicator_material = com.caishi.murphy.game.R.drawable.abc_tab_indicator_material;
        public static final int abc_cab_background_top_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_cab_background_top_mtrl_alpha;
        public static final int abc_control_background_material = com.caishi.murphy.game.R.drawable.abc_control_background_material;
        public static final int abc_dialog_material_background = com.caishi.murphy.game.R.drawable.abc_dialog_material_background;
        public static final int abc_edit_text_material = com.caishi.murphy.game.R.drawable.abc_edit_text_material;
        public static final int abc_ic_ab_back_material = com.caishi.murphy.game.R.drawable.abc_ic_ab_back_material;
        public static final int abc_ic_arrow_drop_right_black_24dp = com.caishi.murphy.game.R.drawable.abc_ic_arrow_drop_right_black_24dp;
        public static final int abc_ic_clear_material = com.caishi.murphy.game.R.drawable.abc_ic_clear_material;
        public static final int abc_ic_commit_search_api_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_ic_commit_search_api_mtrl_alpha;
        public static final int abc_ic_go_search_api_material = com.caishi.murphy.game.R.drawable.abc_ic_go_search_api_material;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = com.caishi.murphy.game.R.drawable.abc_ic_menu_copy_mtrl_am_alpha;
        public static final int abc_ic_menu_cut_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_ic_menu_cut_mtrl_alpha;
        public static final int abc_ic_menu_overflow_material = com.caishi.murphy.game.R.drawable.abc_ic_menu_overflow_material;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = com.caishi.murphy.game.R.drawable.abc_ic_menu_paste_mtrl_am_alpha;
        public static final int abc_ic_menu_selectall_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_ic_menu_selectall_mtrl_alpha;
        public static final int abc_ic_menu_share_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_ic_menu_share_mtrl_alpha;
        public static final int abc_ic_search_api_material = com.caishi.murphy.game.R.drawable.abc_ic_search_api_material;
        public static final int abc_ic_star_black_16dp = com.caishi.murphy.game.R.drawable.abc_ic_star_black_16dp;
        public static final int abc_ic_star_black_36dp = com.caishi.murphy.game.R.drawable.abc_ic_star_black_36dp;
        public static final int abc_ic_star_black_48dp = com.caishi.murphy.game.R.drawable.abc_ic_star_black_48dp;
        public static final int abc_ic_star_half_black_16dp = com.caishi.murphy.game.R.drawable.abc_ic_star_half_black_16dp;
        public static final int abc_ic_star_half_black_36dp = com.caishi.murphy.game.R.drawable.abc_ic_star_half_black_36dp;
        public static final int abc_ic_star_half_black_48dp = com.caishi.murphy.game.R.drawable.abc_ic_star_half_black_48dp;
        public static final int abc_ic_voice_search_api_material = com.caishi.murphy.game.R.drawable.abc_ic_voice_search_api_material;
        public static final int abc_item_background_holo_dark = com.caishi.murphy.game.R.drawable.abc_item_background_holo_dark;
        public static final int abc_item_background_holo_light = com.caishi.murphy.game.R.drawable.abc_item_background_holo_light;
        public static final int abc_list_divider_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_list_divider_mtrl_alpha;
        public static final int abc_list_focused_holo = com.caishi.murphy.game.R.drawable.abc_list_focused_holo;
        public static final int abc_list_longpressed_holo = com.caishi.murphy.game.R.drawable.abc_list_longpressed_holo;
        public static final int abc_list_pressed_holo_dark = com.caishi.murphy.game.R.drawable.abc_list_pressed_holo_dark;
        public static final int abc_list_pressed_holo_light = com.caishi.murphy.game.R.drawable.abc_list_pressed_holo_light;
        public static final int abc_list_selector_background_transition_holo_dark = com.caishi.murphy.game.R.drawable.abc_list_selector_background_transition_holo_dark;
        public static final int abc_list_selector_background_transition_holo_light = com.caishi.murphy.game.R.drawable.abc_list_selector_background_transition_holo_light;
        public static final int abc_list_selector_disabled_holo_dark = com.caishi.murphy.game.R.drawable.abc_list_selector_disabled_holo_dark;
        public static final int abc_list_selector_disabled_holo_light = com.caishi.murphy.game.R.drawable.abc_list_selector_disabled_holo_light;
        public static final int abc_list_selector_holo_dark = com.caishi.murphy.game.R.drawable.abc_list_selector_holo_dark;
        public static final int abc_list_selector_holo_light = com.caishi.murphy.game.R.drawable.abc_list_selector_holo_light;
        public static final int abc_menu_hardkey_panel_mtrl_mult = com.caishi.murphy.game.R.drawable.abc_menu_hardkey_panel_mtrl_mult;
        public static final int abc_popup_background_mtrl_mult = com.caishi.murphy.game.R.drawable.abc_popup_background_mtrl_mult;
        public static final int abc_ratingbar_indicator_material = com.caishi.murphy.game.R.drawable.abc_ratingbar_indicator_material;
        public static final int abc_ratingbar_material = com.caishi.murphy.game.R.drawable.abc_ratingbar_material;
        public static final int abc_ratingbar_small_material = com.caishi.murphy.game.R.drawable.abc_ratingbar_small_material;
        public static final int abc_scrubber_control_off_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_scrubber_control_off_mtrl_alpha;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = com.caishi.murphy.game.R.drawable.abc_scrubber_control_to_pressed_mtrl_000;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = com.caishi.murphy.game.R.drawable.abc_scrubber_control_to_pressed_mtrl_005;
        public static final int abc_scrubber_primary_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_scrubber_primary_mtrl_alpha;
        public static final int abc_scrubber_track_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_scrubber_track_mtrl_alpha;
        public static final int abc_seekbar_thumb_material = com.caishi.murphy.game.R.drawable.abc_seekbar_thumb_material;
        public static final int abc_seekbar_tick_mark_material = com.caishi.murphy.game.R.drawable.abc_seekbar_tick_mark_material;
        public static final int abc_seekbar_track_material = com.caishi.murphy.game.R.drawable.abc_seekbar_track_material;
        public static final int abc_spinner_mtrl_am_alpha = com.caishi.murphy.game.R.drawable.abc_spinner_mtrl_am_alpha;
        public static final int abc_spinner_textfield_background_material = com.caishi.murphy.game.R.drawable.abc_spinner_textfield_background_material;
        public static final int abc_switch_thumb_material = com.caishi.murphy.game.R.drawable.abc_switch_thumb_material;
        public static final int abc_switch_track_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_switch_track_mtrl_alpha;
        public static final int abc_tab_indicator_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_tab_indicator_mtrl_alpha;
        public static final int abc_text_cursor_material = com.caishi.murphy.game.R.drawable.abc_text_cursor_material;
        public static final int abc_text_select_handle_left_mtrl_dark = com.caishi.murphy.game.R.drawable.abc_text_select_handle_left_mtrl_dark;
        public static final int abc_text_select_handle_left_mtrl_light = com.caishi.murphy.game.R.drawable.abc_text_select_handle_left_mtrl_light;
        public static final int abc_text_select_handle_middle_mtrl_dark = com.caishi.murphy.game.R.drawable.abc_text_select_handle_middle_mtrl_dark;
        public static final int abc_text_select_handle_middle_mtrl_light = com.caishi.murphy.game.R.drawable.abc_text_select_handle_middle_mtrl_light;
        public static final int abc_text_select_handle_right_mtrl_dark = com.caishi.murphy.game.R.drawable.abc_text_select_handle_right_mtrl_dark;
        public static final int abc_text_select_handle_right_mtrl_light = com.caishi.murphy.game.R.drawable.abc_text_select_handle_right_mtrl_light;
        public static final int abc_textfield_activated_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_textfield_activated_mtrl_alpha;
        public static final int abc_textfield_default_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_textfield_default_mtrl_alpha;
        public static final int abc_textfield_search_activated_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_textfield_search_activated_mtrl_alpha;
        public static final int abc_textfield_search_default_mtrl_alpha = com.caishi.murphy.game.R.drawable.abc_textfield_search_default_mtrl_alpha;
        public static final int abc_textfield_search_material = com.caishi.murphy.game.R.drawable.abc_textfield_search_material;

        public static final int abc_vector_test = com.caishi.murphy.game.R.drawable.abc_vector_test;
        public static final int design_bottom_navigation_item_background = com.caishi.murphy.game.R.drawable.design_bottom_navigation_item_background;
        public static final int design_fab_background = com.caishi.murphy.game.R.drawable.design_fab_background;
        public static final int design_ic_visibility = com.caishi.murphy.game.R.drawable.design_ic_visibility;
        public static final int design_ic_visibility_off = com.caishi.murphy.game.R.drawable.design_ic_visibility_off;
        public static final int design_password_eye = com.caishi.murphy.game.R.drawable.design_password_eye;
        public static final int design_snackbar_background = com.caishi.murphy.game.R.drawable.design_snackbar_background;

        public static final int avd_hide_password = com.caishi.murphy.game.R.drawable.avd_hide_password;
        public static final int avd_show_password = com.caishi.murphy.game.R.drawable.avd_show_password;

        public static final int leto_ad_close = com.caishi.murphy.game.R.drawable.leto_ad_close;
    }
}
