package com.kakao.kakaonavi;

/**
 * Holds only int constants grouped into nested classes a, b and c. Nothing here runs logic beyond
 * the static blocks that assign a few of them.
 */
public final class e {

  /**
   * Constants in this group start at 2131296263 and rise with gaps. Every value is unique within
   * the group, so any two names can be told apart by value.
   */
  public static final class a {
    public static final int action_bar = 2131296263;
    public static final int action_bar_activity_content = 2131296264;
    public static final int action_bar_container = 2131296265;
    public static final int action_bar_root = 2131296266;
    public static final int action_bar_spinner = 2131296267;
    public static final int action_bar_subtitle = 2131296268;
    public static final int action_bar_title = 2131296269;
    public static final int action_container = 2131296270;
    public static final int action_context_bar = 2131296271;
    public static final int action_divider = 2131296272;
    public static final int action_image = 2131296273;
    public static final int action_menu_divider = 2131296274;
    public static final int action_menu_presenter = 2131296275;
    public static final int action_mode_bar = 2131296276;
    public static final int action_mode_bar_stub = 2131296277;
    public static final int action_mode_close_button = 2131296278;
    public static final int action_text = 2131296279;
    public static final int actions = 2131296280;
    public static final int activity_chooser_view_content = 2131296281;
    public static final int activity_kakao_navi_web_view = 2131296282;
    public static final int add = 2131296283;
    public static final int alertTitle = 2131296284;
    public static final int async = 2131296287;
    public static final int blocking = 2131296291;
    public static final int buttonPanel = 2131296293;
    public static final int checkbox = 2131296299;
    public static final int chronometer = 2131296300;
    public static final int contentPanel = 2131296305;
    public static final int custom = 2131296307;
    public static final int customPanel = 2131296308;
    public static final int decor_content_parent = 2131296309;
    public static final int default_activity_button = 2131296310;
    public static final int edit_query = 2131296319;
    public static final int expand_activities_button = 2131296325;
    public static final int expanded_menu = 2131296326;
    public static final int forever = 2131296331;
    public static final int home = 2131296335;
    public static final int icon = 2131296337;
    public static final int icon_group = 2131296338;
    public static final int image = 2131296340;
    public static final int info = 2131296341;
    public static final int italic = 2131296344;
    public static final int kakao_login_activity_progress_bar = 2131296346;
    public static final int line1 = 2131296349;
    public static final int line3 = 2131296350;
    public static final int listMode = 2131296351;
    public static final int list_item = 2131296352;
    public static final int message = 2131296357;
    public static final int multiply = 2131296360;
    /**
     * This field has no initializer and is set in the static block below, so it is not a
     * compile-time constant. Other classes read it at run time instead of copying the number in,
     * and it cannot serve as a switch case label.
     */
    public static final int navi_web_view;
    public static final int none = 2131296364;
    public static final int normal = 2131296365;
    public static final int notification_background = 2131296366;
    public static final int notification_main_column = 2131296367;
    public static final int notification_main_column_container = 2131296368;
    public static final int parentPanel = 2131296372;
    public static final int progress_circular = 2131296376;
    public static final int progress_horizontal = 2131296377;
    public static final int radio = 2131296380;
    public static final int right_icon = 2131296382;
    public static final int right_side = 2131296383;
    public static final int screen = 2131296387;
    public static final int scrollIndicatorDown = 2131296389;
    public static final int scrollIndicatorUp = 2131296390;
    public static final int scrollView = 2131296391;
    public static final int search_badge = 2131296393;
    public static final int search_bar = 2131296394;
    public static final int search_button = 2131296395;
    public static final int search_close_btn = 2131296396;
    public static final int search_edit_frame = 2131296397;
    public static final int search_go_btn = 2131296398;
    public static final int search_mag_icon = 2131296399;
    public static final int search_plate = 2131296400;
    public static final int search_src_text = 2131296401;
    public static final int search_voice_btn = 2131296402;
    public static final int select_dialog_listview = 2131296403;
    public static final int shortcut = 2131296404;
    public static final int spacer = 2131296412;
    public static final int split_action_bar = 2131296413;
    public static final int src_atop = 2131296416;
    public static final int src_in = 2131296417;
    public static final int src_over = 2131296418;
    public static final int submenuarrow = 2131296422;
    public static final int submit_area = 2131296423;
    public static final int tabMode = 2131296424;
    public static final int tag_transition_group = 2131296425;
    public static final int text = 2131296426;
    public static final int text2 = 2131296427;
    public static final int textSpacerNoButtons = 2131296428;
    public static final int textSpacerNoTitle = 2131296429;
    public static final int time = 2131296433;
    public static final int title = 2131296434;
    public static final int titleDividerNoCustom = 2131296435;
    public static final int title_template = 2131296436;
    public static final int topPanel = 2131296438;
    public static final int uniform = 2131296445;
    public static final int up = 2131296446;
    public static final int wrap_content = 2131296452;

    static {
      // This must stay the only assignment. A blank static final that is assigned twice, or not at
      // all, fails to compile.
      navi_web_view = 2131296361;
    }
  }

  /**
   * This second group starts at 2131427328. It uses the same pattern of inline constants plus one
   * field set in the static block.
   */
  public static final class b {
    public static final int abc_action_bar_title_item = 2131427328;
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_menu_item_layout = 2131427330;
    public static final int abc_action_menu_layout = 2131427331;
    public static final int abc_action_mode_bar = 2131427332;
    public static final int abc_action_mode_close_item_material = 2131427333;
    public static final int abc_activity_chooser_view = 2131427334;
    public static final int abc_activity_chooser_view_list_item = 2131427335;
    public static final int abc_alert_dialog_button_bar_material = 2131427336;
    public static final int abc_alert_dialog_material = 2131427337;
    public static final int abc_alert_dialog_title_material = 2131427338;
    public static final int abc_dialog_title_material = 2131427339;
    public static final int abc_expanded_menu_layout = 2131427340;
    public static final int abc_list_menu_item_checkbox = 2131427341;
    public static final int abc_list_menu_item_icon = 2131427342;
    public static final int abc_list_menu_item_layout = 2131427343;
    public static final int abc_list_menu_item_radio = 2131427344;
    public static final int abc_popup_menu_header_item_layout = 2131427345;
    public static final int abc_popup_menu_item_layout = 2131427346;
    public static final int abc_screen_content_include = 2131427347;
    public static final int abc_screen_simple = 2131427348;
    public static final int abc_screen_simple_overlay_action_mode = 2131427349;
    public static final int abc_screen_toolbar = 2131427350;
    public static final int abc_search_dropdown_item_icons_2line = 2131427351;
    public static final int abc_search_view = 2131427352;
    public static final int abc_select_dialog_material = 2131427353;
    /**
     * Unlike its neighbours, this is set in the static block rather than inline, so it is read at
     * run time and cannot be used as a case label. Its value, 2131427356, sits between
     * abc_select_dialog_material (2131427353) and kakao_internal_login_activity (2131427373), so
     * declaration order still matches value order.
     */
    public static final int activity_kakao_navi_web_view;
    public static final int kakao_internal_login_activity = 2131427373;
    public static final int kakao_login_layout = 2131427374;
    public static final int notification_action = 2131427375;
    public static final int notification_action_tombstone = 2131427376;
    public static final int notification_template_custom_big = 2131427383;
    public static final int notification_template_icon_group = 2131427384;
    public static final int notification_template_part_chronometer = 2131427388;
    public static final int notification_template_part_time = 2131427389;
    public static final int select_dialog_item_material = 2131427390;
    public static final int select_dialog_multichoice_material = 2131427391;
    public static final int select_dialog_singlechoice_material = 2131427392;
    public static final int support_simple_spinner_dropdown_item = 2131427393;

    static {
      // Keep this value distinct from the inline ones in this group, because nothing here checks
      // for duplicates.
      activity_kakao_navi_web_view = 2131427356;
    }
  }

  /**
   * This third group starts at 2131558400. Declaration order does not strictly follow value order,
   * so sort by value rather than by position when looking for gaps or clashes.
   */
  public static final class c {
    public static final int abc_action_bar_home_description = 2131558400;
    public static final int abc_action_bar_up_description = 2131558401;
    public static final int abc_action_menu_overflow_description = 2131558402;
    public static final int abc_action_mode_done = 2131558403;
    /**
     * This entry (2131558405) is declared before one with the smaller value 2131558404, so these
     * two lines are out of numeric order.
     */
    public static final int abc_activitychooserview_choose_application = 2131558405;
    public static final int abc_activity_chooser_view_see_all = 2131558404;
    public static final int abc_capital_off = 2131558406;
    public static final int abc_capital_on = 2131558407;
    public static final int abc_font_family_body_1_material = 2131558408;
    public static final int abc_font_family_body_2_material = 2131558409;
    public static final int abc_font_family_button_material = 2131558410;
    public static final int abc_font_family_caption_material = 2131558411;
    public static final int abc_font_family_display_1_material = 2131558412;
    public static final int abc_font_family_display_2_material = 2131558413;
    public static final int abc_font_family_display_3_material = 2131558414;
    public static final int abc_font_family_display_4_material = 2131558415;
    public static final int abc_font_family_headline_material = 2131558416;
    public static final int abc_font_family_menu_material = 2131558417;
    public static final int abc_font_family_subhead_material = 2131558418;
    public static final int abc_font_family_title_material = 2131558419;
    public static final int abc_search_hint = 2131558420;
    public static final int abc_searchview_description_clear = 2131558421;
    public static final int abc_searchview_description_query = 2131558422;
    public static final int abc_searchview_description_search = 2131558423;
    public static final int abc_searchview_description_submit = 2131558424;
    public static final int abc_searchview_description_voice = 2131558425;
    public static final int abc_shareactionprovider_share_with = 2131558426;
    public static final int abc_shareactionprovider_share_with_application = 2131558427;
    public static final int abc_toolbar_collapse_description = 2131558428;
    public static final int app_name = 2131558430;
    public static final int com_kakao_account_cancel = 2131558434;
    public static final int com_kakao_account_cancel_tts = 2131558435;
    public static final int com_kakao_cancel_button = 2131558436;
    public static final int com_kakao_confirm_logout = 2131558437;
    public static final int com_kakao_confirm_unlink = 2131558438;
    public static final int com_kakao_kakaostory_account = 2131558439;
    public static final int com_kakao_kakaostory_account_tts = 2131558440;
    public static final int com_kakao_kakaotalk_account = 2131558441;
    public static final int com_kakao_kakaotalk_account_tts = 2131558442;
    public static final int com_kakao_login_button = 2131558443;
    public static final int com_kakao_login_button_tts = 2131558444;
    public static final int com_kakao_login_image_tts = 2131558445;
    public static final int com_kakao_logout_button = 2131558446;
    public static final int com_kakao_ok_button = 2131558447;
    public static final int com_kakao_other_kakaoaccount = 2131558448;
    public static final int com_kakao_other_kakaoaccount_tts = 2131558449;
    public static final int com_kakao_profile_nickname = 2131558450;
    public static final int com_kakao_profile_userId = 2131558451;
    public static final int com_kakao_talk_chooser_text = 2131558452;
    public static final int com_kakao_tokeninfo_button = 2131558453;
    public static final int com_kakao_unlink_button = 2131558454;
    /**
     * These five are blank finals set together in the static block. Each must be assigned exactly
     * once there, and other classes read them at run time rather than through a copied constant.
     */
    public static final int permission_error_app_location;
    public static final int permission_error_cancel;
    public static final int permission_error_location;
    public static final int permission_error_okay;
    public static final int permission_error_title;
    public static final int search_menu_title = 2131558478;
    public static final int status_bar_notification_info_overflow = 2131558479;

    static {
      // The values run from 2131558470 to 2131558474 in declaration order. They fall between
      // com_kakao_unlink_button (2131558454) and search_menu_title (2131558478).
      permission_error_app_location = 2131558470;
      permission_error_cancel = 2131558471;
      permission_error_location = 2131558472;
      permission_error_okay = 2131558473;
      permission_error_title = 2131558474;
    }
  }

}
