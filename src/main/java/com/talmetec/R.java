package com.talmetec;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}

        public static int drawer_enter = 2130771996;

        public static int drawer_exit = 2130771997;
    }
    public static final class color {
        private color() {}

        public static int bgColor = 2131099681;

        public static int colorAccent = 2131099697;

        public static int colorPrimary = 2131099698;

        public static int colorPrimaryDark = 2131099699;

        public static int fgColor = 2131099755;

        public static int ic_launcher_background = 2131099760;

        public static int item_text_primary = 2131099761;

        public static int item_text_secondary = 2131099762;

        public static int item_text_tertiary = 2131099763;

        public static int ledgerAccent = 2131099764;

        public static int ledgerBackdrop = 2131099765;

        public static int ledgerFg = 2131099766;

        public static int ledgerMuted = 2131099767;

        public static int ledgerPaper = 2131099768;

        public static int settings_button_primary_text = 2131099871;

        public static int settings_button_text = 2131099872;

        public static int starColor = 2131099873;

        public static int widgetColor = 2131099884;
    }
    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_padding = 2131165266;

        public static int activity_vertical_padding = 2131165267;

        public static int button_bottom_margin = 2131165269;

        public static int button_top_margin = 2131165270;

        public static int fab_fg_margin = 2131165334;

        public static int item_icon_star = 2131165345;

        public static int item_icon_width_height = 2131165346;

        public static int item_text_primary = 2131165347;

        public static int item_text_secondary = 2131165348;

        public static int item_text_tertiary = 2131165349;

        public static int ledger_grip_long = 2131165353;

        public static int ledger_grip_short = 2131165354;

        public static int ledger_nav_button = 2131165355;

        public static int ledger_navigator_height = 2131165356;

        public static int ledger_pill_button = 2131165357;

        public static int ledger_pill_button_padding = 2131165358;

        public static int ledger_toolbar_button = 2131165359;

        public static int ledger_toolbar_width = 2131165360;

        public static int padding_list_row = 2131165606;

        public static int widget_height = 2131165628;

        public static int widget_horizontal_half_margin = 2131165629;

        public static int widget_horizontal_margin = 2131165630;

        public static int widget_horizontal_padding = 2131165631;

        public static int widget_vertical_half_margin = 2131165632;

        public static int widget_vertical_margin = 2131165633;

        public static int widget_vertical_padding = 2131165634;
    }
    public static final class drawable {
        private drawable() {}

        public static int bg_synth_pill = 2131230807;

        public static int dialog_rounded_bg = 2131230840;

        public static int eink_button_solid = 2131230841;

        public static int eink_edit_bg = 2131230842;

        public static int eink_press_bg = 2131230843;

        public static int ic_add = 2131230846;

        public static int ic_back = 2131230847;

        public static int ic_bar_sections = 2131230848;

        public static int ic_book = 2131230849;

        public static int ic_book_open = 2131230850;

        public static int ic_bookmark = 2131230851;

        public static int ic_calendar_today = 2131230852;

        public static int ic_camera = 2131230859;

        public static int ic_card = 2131230860;

        public static int ic_chat = 2131230861;

        public static int ic_clipboard = 2131230862;

        public static int ic_clock = 2131230863;

        public static int ic_cloud = 2131230865;

        public static int ic_dashboard_item_about = 2131230866;

        public static int ic_dashboard_item_calendar = 2131230867;

        public static int ic_dashboard_item_chat = 2131230868;

        public static int ic_dashboard_item_cloud = 2131230869;

        public static int ic_dashboard_item_feeds = 2131230870;

        public static int ic_dashboard_item_reader = 2131230871;

        public static int ic_edit = 2131230872;

        public static int ic_feed = 2131230873;

        public static int ic_film = 2131230874;

        public static int ic_flowchart = 2131230875;

        public static int ic_folder = 2131230876;

        public static int ic_globe = 2131230877;

        public static int ic_go_later = 2131230878;

        public static int ic_go_notes = 2131230879;

        public static int ic_grad_cap = 2131230880;

        public static int ic_grip = 2131230881;

        public static int ic_headphones = 2131230882;

        public static int ic_heart = 2131230883;

        public static int ic_history = 2131230884;

        public static int ic_image = 2131230885;

        public static int ic_launcher_foreground = 2131230887;

        public static int ic_menu = 2131230888;

        public static int ic_mic = 2131230889;

        public static int ic_nav_down = 2131230894;

        public static int ic_nav_down2 = 2131230895;

        public static int ic_nav_left = 2131230896;

        public static int ic_nav_right = 2131230897;

        public static int ic_nav_today = 2131230898;

        public static int ic_nav_up = 2131230899;

        public static int ic_nav_up2 = 2131230900;

        public static int ic_next = 2131230901;

        public static int ic_note_page = 2131230902;

        public static int ic_pause = 2131230903;

        public static int ic_pencil = 2131230904;

        public static int ic_person = 2131230905;

        public static int ic_pin = 2131230906;

        public static int ic_play = 2131230907;

        public static int ic_previous = 2131230908;

        public static int ic_quote = 2131230909;

        public static int ic_reader_view = 2131230910;

        public static int ic_refresh = 2131230911;

        public static int ic_send = 2131230912;

        public static int ic_settings = 2131230913;

        public static int ic_share = 2131230914;

        public static int ic_speaker = 2131230915;

        public static int ic_star = 2131230916;

        public static int ic_starred = 2131230917;

        public static int ic_stop = 2131230918;

        public static int ic_swap = 2131230919;

        public static int ic_text_size = 2131230920;

        public static int ic_toolbar_cloud_sync = 2131230921;

        public static int ic_toolbar_collapse = 2131230922;

        public static int ic_toolbar_copy = 2131230923;

        public static int ic_toolbar_crop = 2131230924;

        public static int ic_toolbar_cut = 2131230925;

        public static int ic_toolbar_eraser = 2131230926;

        public static int ic_toolbar_hand_draw = 2131230927;

        public static int ic_toolbar_hand_touch = 2131230928;

        public static int ic_toolbar_image = 2131230929;

        public static int ic_toolbar_lasso = 2131230930;

        public static int ic_toolbar_paste = 2131230931;

        public static int ic_toolbar_pen = 2131230932;

        public static int ic_toolbar_procrastinator = 2131230933;

        public static int ic_toolbar_redo = 2131230934;

        public static int ic_toolbar_rotate = 2131230935;

        public static int ic_toolbar_settings = 2131230936;

        public static int ic_toolbar_swipe_down = 2131230937;

        public static int ic_toolbar_swipe_up = 2131230938;

        public static int ic_toolbar_switch_side = 2131230939;

        public static int ic_toolbar_text = 2131230940;

        public static int ic_toolbar_trash = 2131230941;

        public static int ic_toolbar_undo = 2131230942;

        public static int ic_tv = 2131230943;

        public static int ic_video = 2131230944;

        public static int ic_wrench = 2131230945;

        public static int ledger_bar_bg = 2131230946;

        public static int settings_button_bg = 2131230982;

        public static int settings_button_primary_bg = 2131230983;

        public static int settings_fold_dashed = 2131230984;

        public static int settings_group_frame = 2131230985;

        public static int settings_hint_bar = 2131230986;

        public static int tool_active_bg = 2131230989;
    }
    public static final class font {
        private font() {}

        public static int atkinson_hyperlegible = 2131296256;

        public static int atkinson_hyperlegible_bold = 2131296257;

        public static int atkinson_hyperlegible_medium = 2131296258;

        public static int atkinson_hyperlegible_regular = 2131296259;

        public static int fast_mono = 2131296260;

        public static int fast_sans = 2131296261;

        public static int fast_serif = 2131296262;
    }
    public static final class id {
        private id() {}

        public static int AboutFragment = 2131361793;

        public static int BlueskyFragment = 2131361796;

        public static int BookshelfFragment = 2131361797;

        public static int CalendarCloudSyncFragment = 2131361799;

        public static int CalendarDayFragment = 2131361800;

        public static int CalendarGoogleDriveSyncFragment = 2131361801;

        public static int CalendarMonthFragment = 2131361802;

        public static int CalendarQuarterFragment = 2131361803;

        public static int CalendarSettingsFragment = 2131361804;

        public static int CalendarWeekFragment = 2131361805;

        public static int CalendarYearFragment = 2131361806;

        public static int CloudFragment = 2131361807;

        public static int CorrespondenceFragment = 2131361808;

        public static int DashboardFragment = 2131361809;

        public static int FeedArticleFragment = 2131361811;

        public static int FeedsFragment = 2131361812;

        public static int LedgerChatFragment = 2131361813;

        public static int LedgerItemsFragment = 2131361814;

        public static int LedgerMapFragment = 2131361815;

        public static int LedgerRhizomeFragment = 2131361816;

        public static int MailComposeFragment = 2131361818;

        public static int MessagesFragment = 2131361819;

        public static int MissedRhizomesFragment = 2131361820;

        public static int NotesTagsFragment = 2131361822;

        public static int PostsBrowserFragment = 2131361823;

        public static int PublishFragment = 2131361824;

        public static int QuickWinsFragment = 2131361825;

        public static int ReaderFragment = 2131361826;

        public static int ReadingLogFragment = 2131361827;

        public static int RolodexFragment = 2131361828;

        public static int RosterFragment = 2131361829;

        public static int SiteBoardsFragment = 2131361835;

        public static int SiteWebFragment = 2131361836;

        public static int TextNotesFragment = 2131361839;

        public static int YearInLedgerFragment = 2131361840;

        public static int aboutAppTitle = 2131361841;

        public static int aboutLineageLink = 2131361842;

        public static int aboutLineageMessage = 2131361843;

        public static int aboutLineageTitle = 2131361844;

        public static int aboutUpdateButton = 2131361845;

        public static int aboutUpdateHint = 2131361846;

        public static int aboutVersion = 2131361847;

        public static int action_to_about = 2131361899;

        public static int action_to_bluesky = 2131361900;

        public static int action_to_bookshelf = 2131361901;

        public static int action_to_calendar_cloud_sync = 2131361902;

        public static int action_to_calendar_day = 2131361903;

        public static int action_to_calendar_google_drive_sync = 2131361904;

        public static int action_to_calendar_month = 2131361905;

        public static int action_to_calendar_quarter = 2131361906;

        public static int action_to_calendar_settings = 2131361907;

        public static int action_to_calendar_week = 2131361908;

        public static int action_to_calendar_year = 2131361909;

        public static int action_to_cloud = 2131361910;

        public static int action_to_correspondence = 2131361911;

        public static int action_to_dashboard = 2131361912;

        public static int action_to_feeds = 2131361913;

        public static int action_to_ledger_chat = 2131361914;

        public static int action_to_ledger_items = 2131361915;

        public static int action_to_ledger_map = 2131361916;

        public static int action_to_ledger_rhizome = 2131361917;

        public static int action_to_mail_compose = 2131361918;

        public static int action_to_messages = 2131361919;

        public static int action_to_missed_rhizomes = 2131361920;

        public static int action_to_notes_tags = 2131361921;

        public static int action_to_posts_browser = 2131361922;

        public static int action_to_publish = 2131361923;

        public static int action_to_quick_wins = 2131361924;

        public static int action_to_reader = 2131361925;

        public static int action_to_reading_log = 2131361926;

        public static int action_to_rolodex = 2131361927;

        public static int action_to_roster = 2131361928;

        public static int action_to_settings = 2131361929;

        public static int action_to_site_boards = 2131361930;

        public static int action_to_site_web = 2131361931;

        public static int action_to_text_notes = 2131361932;

        public static int action_to_year_in_ledger = 2131361933;

        public static int add_bar = 2131361937;

        public static int add_contact_button = 2131361938;

        public static int add_event_button = 2131361939;

        public static int add_task_button = 2131361940;

        public static int api_key_edit = 2131361952;

        public static int art_annotate = 2131361954;

        public static int art_grip = 2131361955;

        public static int art_menu = 2131361956;

        public static int art_next = 2131361957;

        public static int art_page_down = 2131361958;

        public static int art_page_up = 2131361959;

        public static int art_parse = 2131361960;

        public static int art_pill = 2131361961;

        public static int art_prev = 2131361962;

        public static int art_rail = 2131361963;

        public static int art_star = 2131361964;

        public static int art_today = 2131361965;

        public static int art_transport = 2131361966;

        public static int article_back = 2131361967;

        public static int article_browser = 2131361968;

        public static int article_find_bar = 2131361969;

        public static int article_find_close = 2131361970;

        public static int article_find_count = 2131361971;

        public static int article_find_field = 2131361972;

        public static int article_find_next = 2131361973;

        public static int article_find_prev = 2131361974;

        public static int article_pane = 2131361975;

        public static int article_tap_left = 2131361976;

        public static int article_tap_right = 2131361977;

        public static int article_tap_zones = 2131361978;

        public static int article_title = 2131361979;

        public static int article_web = 2131361980;

        public static int ask_button = 2131361982;

        public static int ask_section_label = 2131361983;

        public static int auto_capture_switch = 2131361989;

        public static int auto_extract_hint = 2131361990;

        public static int auto_extract_switch = 2131361991;

        public static int auto_rotate_switch = 2131361992;

        public static int auto_sync_fields_group = 2131361993;

        public static int auto_sync_fold = 2131361994;

        public static int auto_sync_interval_spinner = 2131361995;

        public static int auto_sync_interval_spinner_layout = 2131361996;

        public static int auto_sync_interval_text = 2131361997;

        public static int auto_sync_section_label = 2131361998;

        public static int auto_sync_switch = 2131361999;

        public static int birthdays_container = 2131362004;

        public static int bluesky_close = 2131362006;

        public static int bluesky_content = 2131362007;

        public static int bluesky_refresh = 2131362008;

        public static int bluesky_settings = 2131362009;

        public static int bluesky_title = 2131362010;

        public static int books_section_label = 2131362011;

        public static int button_ask_ledger = 2131362015;

        public static int button_audiobookshelf = 2131362016;

        public static int button_backup = 2131362017;

        public static int button_backup_full = 2131362018;

        public static int button_bigme_fast = 2131362019;

        public static int button_book_catalog = 2131362020;

        public static int button_compare = 2131362021;

        public static int button_credits = 2131362022;

        public static int button_diagnostics = 2131362023;

        public static int button_export_names = 2131362024;

        public static int button_export_settings = 2131362025;

        public static int button_import_names = 2131362026;

        public static int button_import_settings = 2131362027;

        public static int button_mail_accounts = 2131362028;

        public static int button_manage_sites = 2131362029;

        public static int button_notification_categories = 2131362030;

        public static int button_pattern_sync = 2131362031;

        public static int button_restore = 2131362032;

        public static int button_shortcut = 2131362033;

        public static int button_sign_in = 2131362034;

        public static int button_storage = 2131362035;

        public static int button_text_size = 2131362036;

        public static int button_toggle_ad = 2131362037;

        public static int button_update_apk = 2131362038;

        public static int calendar_first_day_of_the_week_value = 2131362039;

        public static int calendar_section_label = 2131362040;

        public static int calendar_sync_button = 2131362041;

        public static int calendar_sync_cloud_last_modification = 2131362042;

        public static int calendar_sync_file_last_modification = 2131362043;

        public static int calendar_sync_name = 2131362044;

        public static int calendar_week_number_of_first_day_value = 2131362045;

        public static int calendar_week_number_of_last_day_value = 2131362046;

        public static int cancel_selection_button = 2131362048;

        public static int chat_rail = 2131362054;

        public static int cloud_account_login_button = 2131362069;

        public static int cloud_account_login_status_message = 2131362070;

        public static int cloud_account_login_user_id_message = 2131362071;

        public static int cloud_account_login_username_message = 2131362072;

        public static int cloud_account_message = 2131362073;

        public static int cloud_account_sign_up_button = 2131362074;

        public static int cloud_account_title = 2131362075;

        public static int cloud_google_drive_connect_button = 2131362076;

        public static int cloud_google_drive_disconnect_button = 2131362077;

        public static int cloud_google_drive_message = 2131362078;

        public static int cloud_google_drive_status_message = 2131362079;

        public static int cloud_google_drive_title = 2131362080;

        public static int cloud_monthly_button = 2131362081;

        public static int cloud_subscription_barrier = 2131362082;

        public static int cloud_subscription_message = 2131362083;

        public static int cloud_subscription_status_message = 2131362084;

        public static int cloud_title = 2131362085;

        public static int cloud_yearly_button = 2131362086;

        public static int col_doing_cards = 2131362087;

        public static int col_doing_head = 2131362088;

        public static int col_done_cards = 2131362089;

        public static int col_done_head = 2131362090;

        public static int col_todo_cards = 2131362091;

        public static int col_todo_head = 2131362092;

        public static int col_waiting_cards = 2131362093;

        public static int col_waiting_head = 2131362094;

        public static int community_section_label = 2131362096;

        public static int contact_avatar = 2131362098;

        public static int contact_name = 2131362099;

        public static int contact_sub = 2131362100;

        public static int contacts_recycler = 2131362101;

        public static int correspondence_close = 2131362107;

        public static int correspondence_container = 2131362108;

        public static int correspondence_hub_button = 2131362109;

        public static int correspondence_navigator = 2131362110;

        public static int correspondence_rail = 2131362111;

        public static int correspondence_refresh = 2131362112;

        public static int correspondence_text_size = 2131362113;

        public static int correspondence_title = 2131362114;

        public static int countdown_pill = 2131362116;

        public static int data_section_label = 2131362123;

        public static int delete_selected_button = 2131362129;

        public static int device_section_label = 2131362136;

        public static int diagnostics_app = 2131362137;

        public static int diagnostics_clear = 2131362138;

        public static int diagnostics_copy = 2131362139;

        public static int diagnostics_device = 2131362140;

        public static int diagnostics_last_crash = 2131362141;

        public static int diagnostics_log_count = 2131362142;

        public static int diagnostics_share = 2131362143;

        public static int directoryChip = 2131362147;

        public static int directory_divider = 2131362148;

        public static int directory_scroll = 2131362149;

        public static int divider_ask = 2131362154;

        public static int divider_auto_sync = 2131362155;

        public static int divider_books = 2131362156;

        public static int divider_data = 2131362157;

        public static int divider_gcal = 2131362158;

        public static int divider_locale = 2131362159;

        public static int divider_look = 2131362160;

        public static int divider_mail = 2131362161;

        public static int divider_rotation = 2131362162;

        public static int divider_sites = 2131362163;

        public static int divider_ultrabridge = 2131362164;

        public static int door_continue = 2131362165;

        public static int door_listen = 2131362166;

        public static int door_mail = 2131362167;

        public static int door_newnote = 2131362168;

        public static int door_notes = 2131362169;

        public static int door_read = 2131362170;

        public static int door_watch = 2131362171;

        public static int drawerLayout = 2131362178;

        public static int drawing_layout = 2131362179;

        public static int empty_text = 2131362187;

        public static int entry_blurb = 2131362192;

        public static int entry_image = 2131362193;

        public static int entry_meta = 2131362194;

        public static int entry_star = 2131362195;

        public static int entry_title = 2131362196;

        public static int event_excerpt = 2131362197;

        public static int event_header = 2131362198;

        public static int event_mark = 2131362199;

        public static int event_meta = 2131362200;

        public static int event_thumb = 2131362201;

        public static int event_title = 2131362202;

        public static int experiment_message = 2131362206;

        public static int experimental_title = 2131362207;

        public static int export_button = 2131362208;

        public static int feed_list_widget_empty = 2131362210;

        public static int feed_list_widget_header = 2131362211;

        public static int feed_list_widget_list = 2131362212;

        public static int feed_list_widget_root = 2131362213;

        public static int feed_row_marker = 2131362214;

        public static int feed_row_meta = 2131362215;

        public static int feed_row_root = 2131362216;

        public static int feed_row_thumb = 2131362217;

        public static int feed_row_title = 2131362218;

        public static int feeds_directory = 2131362219;

        public static int feeds_dw_next = 2131362220;

        public static int feeds_dw_prev = 2131362221;

        public static int feeds_goto = 2131362222;

        public static int feeds_grip = 2131362223;

        public static int feeds_hub_button = 2131362224;

        public static int feeds_later = 2131362225;

        public static int feeds_list_search = 2131362226;

        public static int feeds_nav_pill = 2131362227;

        public static int feeds_note = 2131362228;

        public static int feeds_page_down = 2131362229;

        public static int feeds_page_up = 2131362230;

        public static int feeds_parsed = 2131362231;

        public static int feeds_pill = 2131362232;

        public static int feeds_rail = 2131362233;

        public static int feeds_recycler = 2131362234;

        public static int feeds_star = 2131362235;

        public static int feeds_tts = 2131362236;

        public static int feeds_window_label = 2131362237;

        public static int floatNoteButton = 2131362245;

        public static int fragmentContent = 2131362248;

        public static int from_cloud_list_empty = 2131362250;

        public static int from_cloud_list_view = 2131362251;

        public static int from_cloud_list_view_layout = 2131362252;

        public static int from_cloud_text = 2131362253;

        public static int gcal_connect_button = 2131362254;

        public static int gcal_enable_switch = 2131362255;

        public static int gcal_fields_group = 2131362256;

        public static int gcal_fold = 2131362257;

        public static int gcal_id_input = 2131362258;

        public static int gcal_id_layout = 2131362259;

        public static int gcal_section_label = 2131362260;

        public static int goAppsButton = 2131362263;

        public static int go_icon = 2131362264;

        public static int go_label = 2131362265;

        public static int go_to_list = 2131362266;

        public static int go_to_title = 2131362267;

        public static int google_drive_background_sync = 2131362269;

        public static int google_drive_status_message = 2131362270;

        public static int goto_button = 2131362271;

        public static int gram_button = 2131362272;

        public static int highlight_button = 2131362281;

        public static int history_button = 2131362282;

        public static int hr2 = 2131362287;

        public static int import_button = 2131362295;

        public static int input_row = 2131362297;

        public static int items_board = 2131362302;

        public static int items_columns = 2131362303;

        public static int items_goto = 2131362304;

        public static int items_grip = 2131362305;

        public static int items_page_down = 2131362306;

        public static int items_page_up = 2131362307;

        public static int items_pill = 2131362308;

        public static int items_rail = 2131362309;

        public static int items_recycler = 2131362310;

        public static int later_select_bar = 2131362314;

        public static int later_select_cancel = 2131362315;

        public static int later_select_count = 2131362316;

        public static int later_select_delete = 2131362317;

        public static int later_select_divider = 2131362318;

        public static int learner_card = 2131362320;

        public static int ledger_button = 2131362321;

        public static int level_button = 2131362324;

        public static int li_assignee = 2131362325;

        public static int li_ink = 2131362326;

        public static int li_lead = 2131362327;

        public static int li_text = 2131362328;

        public static int li_toggle = 2131362329;

        public static int locales_spinner = 2131362337;

        public static int locales_spinner_layout = 2131362338;

        public static int locales_spinner_text = 2131362339;

        public static int look_section_label = 2131362340;

        public static int mail_as_sent_switch = 2131362342;

        public static int mail_compose_attach = 2131362343;

        public static int mail_compose_attach_chips = 2131362344;

        public static int mail_compose_attach_row = 2131362345;

        public static int mail_compose_body = 2131362346;

        public static int mail_compose_discard = 2131362347;

        public static int mail_compose_from = 2131362348;

        public static int mail_compose_send = 2131362349;

        public static int mail_compose_subject = 2131362350;

        public static int mail_compose_title = 2131362351;

        public static int mail_compose_to = 2131362352;

        public static int mail_list_widget_empty = 2131362353;

        public static int mail_list_widget_header = 2131362354;

        public static int mail_list_widget_list = 2131362355;

        public static int mail_list_widget_root = 2131362356;

        public static int mail_pictures_switch = 2131362357;

        public static int mail_row_marker = 2131362358;

        public static int mail_row_meta = 2131362359;

        public static int mail_row_root = 2131362360;

        public static int mail_row_title = 2131362361;

        public static int mail_section_label = 2131362362;

        public static int mainContentFrame = 2131362363;

        public static int mainProgress = 2131362364;

        public static int mainToolbar = 2131362365;

        public static int main_progress = 2131362366;

        public static int map_canvas = 2131362367;

        public static int map_close = 2131362368;

        public static int map_hint = 2131362369;

        public static int map_menu = 2131362370;

        public static int map_rail = 2131362371;

        public static int map_subject = 2131362372;

        public static int map_title = 2131362373;

        public static int messages_close = 2131362395;

        public static int messages_content = 2131362396;

        public static int messages_refresh = 2131362397;

        public static int messages_title = 2131362398;

        public static int messages_up = 2131362399;

        public static int mic_button = 2131362400;

        public static int model_edit = 2131362403;

        public static int names_hint = 2131362435;

        public static int navDown = 2131362436;

        public static int navExpand = 2131362437;

        public static int navGear = 2131362438;

        public static int navGoto = 2131362439;

        public static int navGrip = 2131362440;

        public static int navLeft = 2131362441;

        public static int navRight = 2131362442;

        public static int navUp = 2131362443;

        public static int navWidget = 2131362444;

        public static int navigation_main = 2131362452;

        public static int navigatorImageView = 2131362453;

        public static int next_button = 2131362455;

        public static int notePager = 2131362459;

        public static int notePagerLabel = 2131362460;

        public static int notePagerNext = 2131362461;

        public static int notePagerPrev = 2131362462;

        public static int notePagerSynth = 2131362463;

        public static int notePagerTab = 2131362464;

        public static int note_template_spinner = 2131362465;

        public static int note_template_spinner_layout = 2131362466;

        public static int note_template_spinner_text = 2131362467;

        public static int notesBand = 2131362468;

        public static int notesBandRow = 2131362469;

        public static int notes_column = 2131362470;

        public static int notes_goto = 2131362471;

        public static int notes_grip = 2131362472;

        public static int notes_page_down = 2131362473;

        public static int notes_page_up = 2131362474;

        public static int notes_pill = 2131362475;

        public static int notes_rail = 2131362476;

        public static int notes_scroll = 2131362477;

        public static int open_button = 2131362485;

        public static int origin_button = 2131362486;

        public static int passage_banner = 2131362495;

        public static int passage_clear = 2131362496;

        public static int passage_text = 2131362497;

        public static int passphrase_edit_text = 2131362498;

        public static int passphrase_layout = 2131362499;

        public static int password_edit_text = 2131362500;

        public static int password_text_layout = 2131362501;

        public static int period_text = 2131362507;

        public static int persona_button = 2131362508;

        public static int posts_close = 2131362512;

        public static int posts_compose = 2131362513;

        public static int posts_container = 2131362514;

        public static int posts_header_title = 2131362515;

        public static int posts_navigator = 2131362516;

        public static int posts_rail = 2131362517;

        public static int preset_row = 2131362518;

        public static int preset_scroll = 2131362519;

        public static int prev_button = 2131362520;

        public static int progress = 2131362521;

        public static int proposed_bar = 2131362524;

        public static int provider_claude = 2131362525;

        public static int provider_group = 2131362526;

        public static int provider_openai = 2131362527;

        public static int publish_action = 2131362528;

        public static int publish_close = 2131362529;

        public static int publish_container = 2131362530;

        public static int publish_header_title = 2131362531;

        public static int push_button = 2131362532;

        public static int question_edit = 2131362533;

        public static int reader_add_book = 2131362536;

        public static int reader_bar = 2131362537;

        public static int reader_empty = 2131362538;

        public static int reader_grip = 2131362539;

        public static int reader_rail = 2131362540;

        public static int reader_tap_left = 2131362541;

        public static int reader_tap_right = 2131362542;

        public static int reader_transport = 2131362543;

        public static int reader_web = 2131362544;

        public static int reading_goto = 2131362545;

        public static int reading_grip = 2131362546;

        public static int reading_page_down = 2131362547;

        public static int reading_page_up = 2131362548;

        public static int reading_pill = 2131362549;

        public static int reading_rail = 2131362550;

        public static int reading_recycler = 2131362551;

        public static int recording_bar = 2131362552;

        public static int recyclerView = 2131362554;

        public static int refresh_button = 2131362555;

        public static int remember_passphrase_checkbox = 2131362557;

        public static int rhizome_card = 2131362560;

        public static int rhizome_close = 2131362561;

        public static int rhizome_column = 2131362562;

        public static int rhizome_scroll = 2131362563;

        public static int rhizome_subject = 2131362564;

        public static int rhizome_title = 2131362565;

        public static int rotation_landscape_ccw_check = 2131362570;

        public static int rotation_landscape_cw_check = 2131362571;

        public static int rotation_manual_group = 2131362572;

        public static int rotation_portrait_check = 2131362573;

        public static int rotation_reverse_portrait_check = 2131362574;

        public static int rotation_section_hint = 2131362575;

        public static int rotation_section_label = 2131362576;

        public static int save_feed_button = 2131362580;

        public static int save_key_button = 2131362581;

        public static int save_note_button = 2131362583;

        public static int save_settings_button = 2131362585;

        public static int scope_articles = 2131362588;

        public static int scope_books = 2131362589;

        public static int scope_feed = 2131362590;

        public static int scope_media = 2131362591;

        public static int scope_planner = 2131362592;

        public static int scope_row = 2131362593;

        public static int scope_row_scroll = 2131362594;

        public static int scroll_view = 2131362601;

        public static int search_field = 2131362608;

        public static int secret_edit = 2131362614;

        public static int select_all_button = 2131362615;

        public static int select_button = 2131362616;

        public static int selection_bar = 2131362619;

        public static int selection_count = 2131362620;

        public static int semantic_action = 2131362622;

        public static int semantic_close = 2131362623;

        public static int semantic_column = 2131362624;

        public static int semantic_hub_button = 2131362625;

        public static int semantic_navigator = 2131362626;

        public static int semantic_rail = 2131362627;

        public static int semantic_scroll = 2131362628;

        public static int semantic_title = 2131362629;

        public static int settings_button = 2131362630;

        public static int settings_panel = 2131362631;

        public static int settings_toggle = 2131362632;

        public static int shelf_column = 2131362633;

        public static int shelf_grip = 2131362634;

        public static int shelf_page_down = 2131362635;

        public static int shelf_page_up = 2131362636;

        public static int shelf_pill = 2131362637;

        public static int shelf_rail = 2131362638;

        public static int shelf_scroll = 2131362639;

        public static int site_boards_close = 2131362645;

        public static int site_boards_content = 2131362646;

        public static int site_boards_covers = 2131362647;

        public static int site_boards_rail = 2131362648;

        public static int site_boards_refresh = 2131362649;

        public static int site_boards_title = 2131362650;

        public static int site_boards_up = 2131362651;

        public static int site_web_back = 2131362652;

        public static int site_web_close = 2131362653;

        public static int site_web_empty = 2131362654;

        public static int site_web_marks = 2131362655;

        public static int site_web_progress = 2131362656;

        public static int site_web_rail = 2131362657;

        public static int site_web_reload = 2131362658;

        public static int site_web_title = 2131362659;

        public static int site_web_view = 2131362660;

        public static int source_crm_button = 2131362669;

        public static int source_local_button = 2131362670;

        public static int speaker_toggle = 2131362672;

        public static int speaking_pill = 2131362673;

        public static int start_hour_spinner = 2131362688;

        public static int start_hour_spinner_layout = 2131362689;

        public static int start_hour_spinner_text = 2131362690;

        public static int surfaceView = 2131362697;

        public static int sync_backend_note = 2131362698;

        public static int sync_backend_spinner = 2131362699;

        public static int sync_backend_spinner_layout = 2131362700;

        public static int sync_backend_text = 2131362701;

        public static int sync_list_empty = 2131362702;

        public static int sync_list_view = 2131362703;

        public static int sync_list_view_layout = 2131362704;

        public static int tag_base_chrome = 2131362710;

        public static int tag_base_text_size = 2131362711;

        public static int tag_pill_delegate = 2131362715;

        public static int tag_pill_rotation_listener = 2131362716;

        public static int tag_toolbar_xml_lp = 2131362719;

        public static int tap_left = 2131362724;

        public static int tap_right = 2131362725;

        public static int tap_zones = 2131362726;

        public static int task_check_widget_count = 2131362727;

        public static int task_check_widget_empty = 2131362728;

        public static int task_check_widget_header = 2131362729;

        public static int task_check_widget_list = 2131362730;

        public static int task_check_widget_root = 2131362731;

        public static int task_row_check = 2131362732;

        public static int task_row_root = 2131362733;

        public static int task_row_since = 2131362734;

        public static int task_row_text = 2131362735;

        public static int templateImageView = 2131362736;

        public static int text_notes_date = 2131362752;

        public static int text_notes_edit = 2131362753;

        public static int text_notes_images = 2131362754;

        public static int text_notes_images_scroll = 2131362755;

        public static int text_notes_list = 2131362756;

        public static int text_notes_menu = 2131362757;

        public static int text_notes_navigator = 2131362758;

        public static int text_notes_new = 2131362759;

        public static int text_notes_next = 2131362760;

        public static int text_notes_prev = 2131362761;

        public static int text_notes_preview = 2131362762;

        public static int text_notes_preview_scroll = 2131362763;

        public static int text_notes_rail = 2131362764;

        public static int text_notes_render = 2131362765;

        public static int text_notes_title = 2131362766;

        public static int title = 2131362774;

        public static int titleImage = 2131362776;

        public static int title_divider = 2131362777;

        public static int title_text = 2131362779;

        public static int to_cloud_list_empty = 2131362780;

        public static int to_cloud_list_view = 2131362781;

        public static int to_cloud_list_view_layout = 2131362782;

        public static int to_cloud_text = 2131362783;

        public static int today_button = 2131362784;

        public static int token_edit = 2131362786;

        public static int toolEraser = 2131362787;

        public static int toolExpand = 2131362788;

        public static int toolGear = 2131362789;

        public static int toolGrip = 2131362790;

        public static int toolLasso = 2131362791;

        public static int toolPen = 2131362792;

        public static int toolRedo = 2131362793;

        public static int toolUndo = 2131362794;

        public static int toolWidget = 2131362795;

        public static int toolbarButtonGroup = 2131362796;

        public static int toolbarCalendarView = 2131362797;

        public static int toolbarCloudSync = 2131362798;

        public static int toolbarCopy = 2131362799;

        public static int toolbarDrawing = 2131362800;

        public static int toolbarEraser = 2131362801;

        public static int toolbarHandTouch = 2131362802;

        public static int toolbarImage = 2131362803;

        public static int toolbarLasso = 2131362804;

        public static int toolbarPaste = 2131362805;

        public static int toolbarPen = 2131362806;

        public static int toolbarProcrastinator = 2131362807;

        public static int toolbarRedo = 2131362808;

        public static int toolbarRotate = 2131362809;

        public static int toolbarSettings = 2131362810;

        public static int toolbarSwipeDown = 2131362811;

        public static int toolbarSwipeUp = 2131362812;

        public static int toolbarSwitchSide = 2131362813;

        public static int toolbarText = 2131362814;

        public static int toolbarToggle = 2131362815;

        public static int toolbarTrash = 2131362816;

        public static int toolbarUndo = 2131362817;

        public static int toolbar_back = 2131362818;

        public static int toolbar_next = 2131362819;

        public static int toolbar_pager = 2131362820;

        public static int toolbar_pages = 2131362821;

        public static int toolbar_previous = 2131362822;

        public static int transcript = 2131362826;

        public static int transcript_scroll = 2131362827;

        public static int ultrabridge_enable_switch = 2131362836;

        public static int ultrabridge_fields_group = 2131362837;

        public static int ultrabridge_fold = 2131362838;

        public static int ultrabridge_last_result = 2131362839;

        public static int ultrabridge_pass_input = 2131362840;

        public static int ultrabridge_pass_layout = 2131362841;

        public static int ultrabridge_section_label = 2131362842;

        public static int ultrabridge_url_input = 2131362843;

        public static int ultrabridge_url_layout = 2131362844;

        public static int ultrabridge_user_input = 2131362845;

        public static int ultrabridge_user_layout = 2131362846;

        public static int url_edit = 2131362851;

        public static int username_edit_text = 2131362853;

        public static int username_text_layout = 2131362854;

        public static int view_toggle_button = 2131362857;

        public static int widget_page_image = 2131362866;

        public static int widget_root = 2131362867;
    }
    public static final class layout {
        private layout() {}

        public static int activity_main = 2131558428;

        public static int calendar_widget_layout = 2131558430;

        public static int dialog_diagnostics = 2131558447;

        public static int dialog_go_to = 2131558448;

        public static int doors_widget_layout = 2131558449;

        public static int feed_list_widget_layout = 2131558450;

        public static int feed_list_widget_row = 2131558451;

        public static int fragment_about = 2131558452;

        public static int fragment_bluesky = 2131558453;

        public static int fragment_bookshelf = 2131558454;

        public static int fragment_calendar = 2131558455;

        public static int fragment_calendar_cloud_sync = 2131558456;

        public static int fragment_calendar_google_drive_sync = 2131558457;

        public static int fragment_calendar_settings = 2131558458;

        public static int fragment_cloud = 2131558459;

        public static int fragment_cloud_log_in_view = 2131558460;

        public static int fragment_cloud_sign_up_view = 2131558461;

        public static int fragment_correspondence = 2131558462;

        public static int fragment_dashboard = 2131558463;

        public static int fragment_feed_article = 2131558464;

        public static int fragment_feeds = 2131558465;

        public static int fragment_ledger_chat = 2131558466;

        public static int fragment_ledger_items = 2131558467;

        public static int fragment_ledger_map = 2131558468;

        public static int fragment_ledger_rhizome = 2131558469;

        public static int fragment_mail_compose = 2131558470;

        public static int fragment_messages = 2131558471;

        public static int fragment_notes_tags = 2131558472;

        public static int fragment_posts_browser = 2131558473;

        public static int fragment_publish = 2131558474;

        public static int fragment_reader = 2131558475;

        public static int fragment_reading_log = 2131558476;

        public static int fragment_rolodex = 2131558477;

        public static int fragment_semantic_surface = 2131558478;

        public static int fragment_site_boards = 2131558479;

        public static int fragment_site_web = 2131558480;

        public static int fragment_text_notes = 2131558481;

        public static int item_contact = 2131558484;

        public static int item_feed_entry = 2131558485;

        public static int item_go_to = 2131558486;

        public static int item_ledger_item = 2131558487;

        public static int item_reading_event = 2131558488;

        public static int list_item_calendar_sync = 2131558489;

        public static int list_item_locale = 2131558490;

        public static int list_item_square = 2131558491;

        public static int mail_list_widget_layout = 2131558492;

        public static int mail_list_widget_row = 2131558493;

        public static int task_check_widget_layout = 2131558547;

        public static int task_check_widget_row = 2131558548;

        public static int toolbar = 2131558564;

        public static int toolbar_drawing = 2131558565;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;

        public static int ic_launcher_calendar = 2131623937;

        public static int ic_launcher_foreground = 2131623938;

        public static int ic_launcher_round = 2131623939;

        public static int image_not_found = 2131623940;

        public static int logo = 2131623941;
    }
    public static final class navigation {
        private navigation() {}

        public static int navigation_main = 2131689472;
    }
    public static final class plurals {
        private plurals() {}

        public static int validation_field_too_long = 2131755009;
    }
    public static final class string {
        private string() {}

        public static int about_about_me_link = 2131886108;

        public static int about_about_me_message = 2131886109;

        public static int about_about_me_title = 2131886110;

        public static int about_app_title = 2131886111;

        public static int about_lineage_link = 2131886112;

        public static int about_lineage_message = 2131886113;

        public static int about_lineage_title = 2131886114;

        public static int about_other_links_discord_link = 2131886115;

        public static int about_other_links_facebook_link = 2131886116;

        public static int about_other_links_title = 2131886117;

        public static int about_other_links_translate_link = 2131886118;

        public static int about_other_links_webpage_link = 2131886119;

        public static int about_project_help_message_1 = 2131886120;

        public static int about_project_help_message_2 = 2131886121;

        public static int about_project_help_message_3 = 2131886122;

        public static int about_project_help_title = 2131886123;

        public static int about_project_home_link = 2131886124;

        public static int about_project_home_message = 2131886125;

        public static int about_project_home_title = 2131886126;

        public static int about_this_translation_contributors_list = 2131886127;

        public static int about_this_translation_contributors_title = 2131886128;

        public static int about_title = 2131886129;

        public static int about_update_button = 2131886130;

        public static int about_update_hint = 2131886131;

        public static int about_update_toast = 2131886132;

        public static int about_version_line = 2131886133;

        public static int app_name = 2131886136;

        public static int calendar_cloud_compare_button = 2131886141;

        public static int calendar_cloud_from_cloud_text = 2131886142;

        public static int calendar_cloud_nothing_to_sync = 2131886143;

        public static int calendar_cloud_passphrase_hint = 2131886144;

        public static int calendar_cloud_passphrase_mismatch = 2131886145;

        public static int calendar_cloud_passphrase_text = 2131886146;

        public static int calendar_cloud_sync_remember_passphrase = 2131886147;

        public static int calendar_cloud_title = 2131886148;

        public static int calendar_cloud_to_cloud_text = 2131886149;

        public static int calendar_day_all_day = 2131886150;

        public static int calendar_day_event_already_task = 2131886151;

        public static int calendar_day_event_made_task = 2131886152;

        public static int calendar_day_event_to_task = 2131886153;

        public static int calendar_day_notes = 2131886154;

        public static int calendar_day_notes_events = 2131886155;

        public static int calendar_day_notes_events_ex = 2131886156;

        public static int calendar_day_reading_events = 2131886157;

        public static int calendar_day_reading_events_count = 2131886158;

        public static int calendar_day_schedules = 2131886159;

        public static int calendar_day_tasks = 2131886160;

        public static int calendar_day_title = 2131886161;

        public static int calendar_day_untitled_event = 2131886162;

        public static int calendar_drawing_toolbar_calendar = 2131886163;

        public static int calendar_drawing_toolbar_clipboard_empty = 2131886164;

        public static int calendar_drawing_toolbar_cloud_sync = 2131886165;

        public static int calendar_drawing_toolbar_copied = 2131886166;

        public static int calendar_drawing_toolbar_copy = 2131886167;

        public static int calendar_drawing_toolbar_eraser = 2131886168;

        public static int calendar_drawing_toolbar_health = 2131886169;

        public static int calendar_drawing_toolbar_lasso = 2131886170;

        public static int calendar_drawing_toolbar_nothing_selected = 2131886171;

        public static int calendar_drawing_toolbar_paste = 2131886172;

        public static int calendar_drawing_toolbar_pasted = 2131886173;

        public static int calendar_drawing_toolbar_pen = 2131886174;

        public static int calendar_drawing_toolbar_settings = 2131886175;

        public static int calendar_drawing_toolbar_swipe_down = 2131886176;

        public static int calendar_drawing_toolbar_swipe_up = 2131886177;

        public static int calendar_drawing_toolbar_switch_side = 2131886178;

        public static int calendar_drawing_toolbar_text = 2131886179;

        public static int calendar_drawing_toolbar_touch = 2131886180;

        public static int calendar_drawing_toolbar_trash = 2131886181;

        public static int calendar_drawing_toolbar_trash_dialog_message = 2131886182;

        public static int calendar_drawing_toolbar_trash_dialog_title = 2131886183;

        public static int calendar_google_drive_background_sync = 2131886184;

        public static int calendar_google_drive_compare_button = 2131886185;

        public static int calendar_google_drive_connected = 2131886186;

        public static int calendar_google_drive_disconnected = 2131886187;

        public static int calendar_google_drive_nothing_to_sync = 2131886188;

        public static int calendar_google_drive_sync_button_download = 2131886189;

        public static int calendar_google_drive_sync_button_upload = 2131886190;

        public static int calendar_google_drive_sync_cloud_last_modification = 2131886191;

        public static int calendar_google_drive_sync_cloud_missing = 2131886192;

        public static int calendar_google_drive_sync_file_last_modification = 2131886193;

        public static int calendar_google_drive_sync_file_missing = 2131886194;

        public static int calendar_google_drive_title = 2131886195;

        public static int calendar_health_day_activity = 2131886196;

        public static int calendar_health_day_breakfast = 2131886197;

        public static int calendar_health_day_condition = 2131886198;

        public static int calendar_health_day_dinner = 2131886199;

        public static int calendar_health_day_do_it = 2131886200;

        public static int calendar_health_day_energy = 2131886201;

        public static int calendar_health_day_happiness = 2131886202;

        public static int calendar_health_day_lunch = 2131886203;

        public static int calendar_health_day_mood = 2131886204;

        public static int calendar_health_day_motivation = 2131886205;

        public static int calendar_health_day_overall = 2131886206;

        public static int calendar_health_day_pain = 2131886207;

        public static int calendar_health_day_productivity = 2131886208;

        public static int calendar_health_day_rate_it = 2131886209;

        public static int calendar_health_day_sleep = 2131886210;

        public static int calendar_health_day_snacks = 2131886211;

        public static int calendar_health_day_start_it = 2131886212;

        public static int calendar_health_day_stress = 2131886213;

        public static int calendar_health_day_wake_up = 2131886214;

        public static int calendar_health_day_water_cup = 2131886215;

        public static int calendar_health_day_water_dl = 2131886216;

        public static int calendar_health_day_weight = 2131886217;

        public static int calendar_main_title = 2131886218;

        public static int calendar_month_notes = 2131886219;

        public static int calendar_month_title = 2131886220;

        public static int calendar_navigator_day_button_text = 2131886221;

        public static int calendar_navigator_day_of_week_1_button_text = 2131886222;

        public static int calendar_navigator_day_of_week_2_button_text = 2131886223;

        public static int calendar_navigator_day_of_week_3_button_text = 2131886224;

        public static int calendar_navigator_day_of_week_4_button_text = 2131886225;

        public static int calendar_navigator_day_of_week_5_button_text = 2131886226;

        public static int calendar_navigator_day_of_week_6_button_text = 2131886227;

        public static int calendar_navigator_day_of_week_7_button_text = 2131886228;

        public static int calendar_navigator_day_of_week_button_text = 2131886229;

        public static int calendar_navigator_image = 2131886230;

        public static int calendar_navigator_month_1_button_text = 2131886231;

        public static int calendar_navigator_month_2_button_text = 2131886232;

        public static int calendar_navigator_month_3_button_text = 2131886233;

        public static int calendar_navigator_month_button_text = 2131886234;

        public static int calendar_navigator_next_button_text = 2131886235;

        public static int calendar_navigator_prev_button_text = 2131886236;

        public static int calendar_navigator_q1_button_text = 2131886237;

        public static int calendar_navigator_q2_button_text = 2131886238;

        public static int calendar_navigator_q3_button_text = 2131886239;

        public static int calendar_navigator_q4_button_text = 2131886240;

        public static int calendar_navigator_week_1_button_text = 2131886241;

        public static int calendar_navigator_week_2_button_text = 2131886242;

        public static int calendar_navigator_week_3_button_text = 2131886243;

        public static int calendar_navigator_week_4_button_text = 2131886244;

        public static int calendar_navigator_week_5_button_text = 2131886245;

        public static int calendar_navigator_week_6_button_text = 2131886246;

        public static int calendar_navigator_week_button_text = 2131886247;

        public static int calendar_navigator_year_button_text = 2131886248;

        public static int calendar_navigator_year_quarter_button_text = 2131886249;

        public static int calendar_quarter_notes = 2131886250;

        public static int calendar_quarter_title = 2131886251;

        public static int calendar_settings_ask_label = 2131886252;

        public static int calendar_settings_auto_rotate = 2131886253;

        public static int calendar_settings_auto_sync_enabled = 2131886254;

        public static int calendar_settings_auto_sync_interval_15_min = 2131886255;

        public static int calendar_settings_auto_sync_interval_1_hr = 2131886256;

        public static int calendar_settings_auto_sync_interval_6_hr = 2131886257;

        public static int calendar_settings_auto_sync_interval_daily = 2131886258;

        public static int calendar_settings_auto_sync_interval_text = 2131886259;

        public static int calendar_settings_auto_sync_label = 2131886260;

        public static int calendar_settings_backup_done = 2131886261;

        public static int calendar_settings_books_label = 2131886262;

        public static int calendar_settings_button_ask = 2131886263;

        public static int calendar_settings_button_audiobookshelf = 2131886264;

        public static int calendar_settings_button_backup = 2131886265;

        public static int calendar_settings_button_backup_full = 2131886266;

        public static int calendar_settings_button_book_catalog = 2131886267;

        public static int calendar_settings_button_diagnostics = 2131886268;

        public static int calendar_settings_button_export_names = 2131886269;

        public static int calendar_settings_button_export_settings = 2131886270;

        public static int calendar_settings_button_import_names = 2131886271;

        public static int calendar_settings_button_import_settings = 2131886272;

        public static int calendar_settings_button_mail_accounts = 2131886273;

        public static int calendar_settings_button_manage_sites = 2131886274;

        public static int calendar_settings_button_notification_categories = 2131886275;

        public static int calendar_settings_button_pattern_sync = 2131886276;

        public static int calendar_settings_button_restore = 2131886277;

        public static int calendar_settings_button_shortcut = 2131886278;

        public static int calendar_settings_button_storage = 2131886279;

        public static int calendar_settings_button_text_size = 2131886280;

        public static int calendar_settings_button_update_apk = 2131886281;

        public static int calendar_settings_calendar_label = 2131886282;

        public static int calendar_settings_capture_enable = 2131886283;

        public static int calendar_settings_community_label = 2131886284;

        public static int calendar_settings_data_label = 2131886285;

        public static int calendar_settings_device_label = 2131886286;

        public static int calendar_settings_extract_enable = 2131886287;

        public static int calendar_settings_extract_title = 2131886288;

        public static int calendar_settings_first_day_of_the_week_text = 2131886289;

        public static int calendar_settings_first_day_of_the_week_value = 2131886290;

        public static int calendar_settings_gcal_connect = 2131886291;

        public static int calendar_settings_gcal_connect_failed_toast = 2131886292;

        public static int calendar_settings_gcal_connected_toast = 2131886293;

        public static int calendar_settings_gcal_enable = 2131886294;

        public static int calendar_settings_gcal_id_hint = 2131886295;

        public static int calendar_settings_gcal_title = 2131886296;

        public static int calendar_settings_locale_summary = 2131886297;

        public static int calendar_settings_look_label = 2131886298;

        public static int calendar_settings_mail_as_sent = 2131886299;

        public static int calendar_settings_mail_label = 2131886300;

        public static int calendar_settings_mail_pictures = 2131886301;

        public static int calendar_settings_names_hint = 2131886302;

        public static int calendar_settings_pattern_sync_done = 2131886303;

        public static int calendar_settings_restore_done = 2131886304;

        public static int calendar_settings_rotation_hint = 2131886305;

        public static int calendar_settings_rotation_label = 2131886306;

        public static int calendar_settings_rotation_landscape_ccw = 2131886307;

        public static int calendar_settings_rotation_landscape_cw = 2131886308;

        public static int calendar_settings_rotation_portrait = 2131886309;

        public static int calendar_settings_rotation_reverse_portrait = 2131886310;

        public static int calendar_settings_select_locale_text = 2131886311;

        public static int calendar_settings_select_note_template_grid = 2131886312;

        public static int calendar_settings_select_note_template_lines = 2131886313;

        public static int calendar_settings_select_note_template_text = 2131886314;

        public static int calendar_settings_select_start_hour_empty = 2131886315;

        public static int calendar_settings_select_start_hour_text = 2131886316;

        public static int calendar_settings_shortcut_done = 2131886317;

        public static int calendar_settings_shortcut_failed = 2131886318;

        public static int calendar_settings_shortcut_long_label = 2131886319;

        public static int calendar_settings_shortcut_short_label = 2131886320;

        public static int calendar_settings_sync_backend_drive = 2131886321;

        public static int calendar_settings_sync_backend_drive_no_account = 2131886322;

        public static int calendar_settings_sync_backend_label = 2131886323;

        public static int calendar_settings_sync_backend_note = 2131886324;

        public static int calendar_settings_sync_backend_webdav = 2131886325;

        public static int calendar_settings_title = 2131886326;

        public static int calendar_settings_ultrabridge_disabled_toast = 2131886327;

        public static int calendar_settings_ultrabridge_enable = 2131886328;

        public static int calendar_settings_ultrabridge_enabled_toast = 2131886329;

        public static int calendar_settings_ultrabridge_missing_field = 2131886330;

        public static int calendar_settings_ultrabridge_pass_hint = 2131886331;

        public static int calendar_settings_ultrabridge_title = 2131886332;

        public static int calendar_settings_ultrabridge_url_hint = 2131886333;

        public static int calendar_settings_ultrabridge_user_hint = 2131886334;

        public static int calendar_settings_week_number_of_first_day_text = 2131886335;

        public static int calendar_settings_week_number_of_first_day_value = 2131886336;

        public static int calendar_settings_week_number_of_last_day_text = 2131886337;

        public static int calendar_settings_week_number_of_last_day_value = 2131886338;

        public static int calendar_template_image = 2131886339;

        public static int calendar_text_dialog_hint = 2131886340;

        public static int calendar_text_dialog_title = 2131886341;

        public static int calendar_time_box_day_brain_dump = 2131886342;

        public static int calendar_time_box_day_notes = 2131886343;

        public static int calendar_time_box_day_tasks = 2131886344;

        public static int calendar_time_box_day_time_box = 2131886345;

        public static int calendar_time_box_day_title = 2131886346;

        public static int calendar_week_notes = 2131886347;

        public static int calendar_week_title = 2131886348;

        public static int calendar_year_notes = 2131886349;

        public static int calendar_year_title = 2131886350;

        public static int cancel = 2131886358;

        public static int card_pick_panel = 2131886359;

        public static int card_render_failed = 2131886360;

        public static int card_saved_to_notes = 2131886361;

        public static int card_whole_page = 2131886362;

        public static int cloud_account_log_in_button = 2131886370;

        public static int cloud_account_log_in_dialog_title = 2131886371;

        public static int cloud_account_log_in_failed_dialog_message = 2131886372;

        public static int cloud_account_log_in_failed_dialog_title = 2131886373;

        public static int cloud_account_log_in_view_password_hint = 2131886374;

        public static int cloud_account_log_in_view_username_hint = 2131886375;

        public static int cloud_account_log_out_button = 2131886376;

        public static int cloud_account_log_out_dialog_message = 2131886377;

        public static int cloud_account_log_out_dialog_title = 2131886378;

        public static int cloud_account_login_status_message = 2131886379;

        public static int cloud_account_login_user_id_message = 2131886380;

        public static int cloud_account_login_username_message = 2131886381;

        public static int cloud_account_message = 2131886382;

        public static int cloud_account_sign_up_button = 2131886383;

        public static int cloud_account_sign_up_dialog_title = 2131886384;

        public static int cloud_account_sign_up_view_password_hint = 2131886385;

        public static int cloud_account_sign_up_view_username_conflict_error = 2131886386;

        public static int cloud_account_sign_up_view_username_hint = 2131886387;

        public static int cloud_account_title = 2131886388;

        public static int cloud_experimental_message = 2131886389;

        public static int cloud_experimental_title = 2131886390;

        public static int cloud_google_drive_connect_button = 2131886391;

        public static int cloud_google_drive_connected_toast = 2131886392;

        public static int cloud_google_drive_connection_failed_toast = 2131886393;

        public static int cloud_google_drive_disconnect_button = 2131886394;

        public static int cloud_google_drive_disconnected_toast = 2131886395;

        public static int cloud_google_drive_message = 2131886396;

        public static int cloud_google_drive_status_connected = 2131886397;

        public static int cloud_google_drive_status_not_connected = 2131886398;

        public static int cloud_google_drive_title = 2131886399;

        public static int cloud_loading = 2131886400;

        public static int cloud_logged_in = 2131886401;

        public static int cloud_not_logged_in = 2131886402;

        public static int cloud_subscription_message = 2131886403;

        public static int cloud_subscription_monthly_button = 2131886404;

        public static int cloud_subscription_status_message = 2131886405;

        public static int cloud_subscription_status_no_subs = 2131886406;

        public static int cloud_subscription_status_subs = 2131886407;

        public static int cloud_subscription_title = 2131886408;

        public static int cloud_subscription_yearly_button = 2131886409;

        public static int cloud_title = 2131886410;

        public static int dashboard_ad_settings_button_hide = 2131886431;

        public static int dashboard_ad_settings_button_show = 2131886432;

        public static int dashboard_device_mismatch_message = 2131886433;

        public static int dashboard_device_mismatch_title = 2131886434;

        public static int dashboard_item_about_title = 2131886435;

        public static int dashboard_item_calendar_title = 2131886436;

        public static int dashboard_item_cancel_alt = 2131886437;

        public static int dashboard_item_chat_title = 2131886438;

        public static int dashboard_item_cloud_title = 2131886439;

        public static int dashboard_item_delete_alt = 2131886440;

        public static int dashboard_item_edit_alt = 2131886441;

        public static int dashboard_item_erase_alt = 2131886442;

        public static int dashboard_item_feeds_title = 2131886443;

        public static int dashboard_item_kanban_planner_title = 2131886444;

        public static int dashboard_item_reader_title = 2131886445;

        public static int dashboard_item_save_alt = 2131886446;

        public static int dashboard_item_settings_alt = 2131886447;

        public static int dashboard_new_version_message = 2131886448;

        public static int dashboard_new_version_title = 2131886449;

        public static int dashboard_title = 2131886450;

        public static int default_web_client_id = 2131886452;

        public static int diagnostics_clear = 2131886454;

        public static int diagnostics_copy = 2131886455;

        public static int diagnostics_share = 2131886456;

        public static int drawer_menu_dashboard = 2131886457;

        public static int drawer_menu_facebook = 2131886458;

        public static int drawer_menu_forum = 2131886459;

        public static int drawer_menu_logout = 2131886460;

        public static int drawer_menu_twitter = 2131886461;

        public static int drawer_menu_website = 2131886462;

        public static int drawer_title = 2131886463;

        public static int eraser_clear_page = 2131886464;

        public static int export_message = 2131886467;

        public static int fab_add_item = 2131886469;

        public static int feeds_add_later = 2131886472;

        public static int feeds_added_later = 2131886473;

        public static int feeds_added_later_dl = 2131886474;

        public static int feeds_article_annotate = 2131886475;

        public static int feeds_article_browser = 2131886476;

        public static int feeds_article_first = 2131886477;

        public static int feeds_article_highlight = 2131886478;

        public static int feeds_article_last = 2131886479;

        public static int feeds_article_missing = 2131886480;

        public static int feeds_article_note = 2131886481;

        public static int feeds_article_note_hint = 2131886482;

        public static int feeds_article_parse = 2131886483;

        public static int feeds_article_parsing = 2131886484;

        public static int feeds_article_star = 2131886485;

        public static int feeds_article_unstar = 2131886486;

        public static int feeds_empty = 2131886487;

        public static int feeds_find = 2131886488;

        public static int feeds_find_close = 2131886489;

        public static int feeds_find_close_desc = 2131886490;

        public static int feeds_find_count = 2131886491;

        public static int feeds_find_hint = 2131886492;

        public static int feeds_find_next = 2131886493;

        public static int feeds_find_next_desc = 2131886494;

        public static int feeds_find_none = 2131886495;

        public static int feeds_find_nothing_open = 2131886496;

        public static int feeds_find_prev = 2131886497;

        public static int feeds_find_prev_desc = 2131886498;

        public static int feeds_later_empty = 2131886499;

        public static int feeds_marked_read = 2131886500;

        public static int feeds_marking_read = 2131886501;

        public static int feeds_need_creds = 2131886502;

        public static int feeds_next_article = 2131886503;

        public static int feeds_no_next = 2131886504;

        public static int feeds_no_prev = 2131886505;

        public static int feeds_note_saved = 2131886506;

        public static int feeds_nothing_to_mark = 2131886507;

        public static int feeds_open_external = 2131886508;

        public static int feeds_open_external_failed = 2131886509;

        public static int feeds_prev_article = 2131886510;

        public static int feeds_refresh = 2131886511;

        public static int feeds_save = 2131886512;

        public static int feeds_saved = 2131886513;

        public static int feeds_select_delete = 2131886514;

        public static int feeds_settings = 2131886515;

        public static int feeds_star = 2131886516;

        public static int feeds_starred = 2131886517;

        public static int feeds_title = 2131886518;

        public static int feeds_title_starred = 2131886519;

        public static int feeds_token_hint = 2131886520;

        public static int feeds_unstarred = 2131886521;

        public static int feeds_url_hint = 2131886522;

        public static int feeds_view_starred = 2131886523;

        public static int feeds_view_unread = 2131886524;

        public static int gcm_defaultSenderId = 2131886528;

        public static int go_group_day = 2131886529;

        public static int go_group_ledger = 2131886530;

        public static int go_group_views = 2131886531;

        public static int go_to_title = 2131886532;

        public static int google_api_key = 2131886533;

        public static int google_app_id = 2131886534;

        public static int google_crash_reporting_api_key = 2131886535;

        public static int google_storage_bucket = 2131886536;

        public static int gram_capture_saved = 2131886537;

        public static int gram_capture_title = 2131886538;

        public static int gram_capture_video = 2131886539;

        public static int kanban_planner_card_content = 2131886544;

        public static int kanban_planner_lane_doneTodayTitle = 2131886545;

        public static int kanban_planner_lane_dueSoonBacklogTitle = 2131886546;

        public static int kanban_planner_lane_plannedTodayTitle = 2131886547;

        public static int kanban_planner_main_title = 2131886548;

        public static int kanban_planner_no_due_date = 2131886549;

        public static int ledger_ai_key_needed = 2131886550;

        public static int ledger_chat_api_key_hint = 2131886551;

        public static int ledger_chat_api_key_hint_openai = 2131886552;

        public static int ledger_chat_ask = 2131886553;

        public static int ledger_chat_dictate = 2131886554;

        public static int ledger_chat_footer = 2131886555;

        public static int ledger_chat_hint = 2131886556;

        public static int ledger_chat_history = 2131886557;

        public static int ledger_chat_key_saved = 2131886558;

        public static int ledger_chat_model_hint = 2131886559;

        public static int ledger_chat_need_question = 2131886560;

        public static int ledger_chat_need_scope = 2131886561;

        public static int ledger_chat_passage_clear = 2131886562;

        public static int ledger_chat_provider_claude = 2131886563;

        public static int ledger_chat_provider_openai = 2131886564;

        public static int ledger_chat_save_feed = 2131886565;

        public static int ledger_chat_save_key = 2131886566;

        public static int ledger_chat_save_note = 2131886567;

        public static int ledger_chat_scope_articles = 2131886568;

        public static int ledger_chat_scope_books = 2131886569;

        public static int ledger_chat_scope_media = 2131886570;

        public static int ledger_chat_scope_planner = 2131886571;

        public static int ledger_chat_settings_toggle = 2131886572;

        public static int ledger_chat_subtitle = 2131886573;

        public static int ledger_chat_thinking = 2131886574;

        public static int ledger_chat_title = 2131886575;

        public static int ledger_close = 2131886576;

        public static int ledger_educate_filed = 2131886577;

        public static int ledger_educate_looking_up = 2131886578;

        public static int ledger_educate_open = 2131886579;

        public static int ledger_extract_added = 2131886580;

        public static int ledger_extract_day_only = 2131886581;

        public static int ledger_extract_done = 2131886582;

        public static int ledger_extract_unreadable = 2131886583;

        public static int ledger_items_empty = 2131886584;

        public static int ledger_items_title = 2131886585;

        public static int ledger_items_toggle = 2131886586;

        public static int ledger_persona = 2131886587;

        public static int ledger_picking_created = 2131886588;

        public static int ledger_picking_go = 2131886589;

        public static int ledger_selection_add_to = 2131886590;

        public static int ledger_selection_added_to = 2131886591;

        public static int ledger_selection_card = 2131886592;

        public static int ledger_selection_clipped = 2131886593;

        public static int ledger_selection_create = 2131886594;

        public static int ledger_selection_handwritten = 2131886595;

        public static int ledger_selection_nothing_to_add_to = 2131886596;

        public static int ledger_selection_pickings_name = 2131886597;

        public static int ledger_selection_switch_add = 2131886598;

        public static int ledger_selection_switch_create = 2131886599;

        public static int ledger_selection_title = 2131886600;

        public static int ledger_share_drop_on_page = 2131886601;

        public static int ledger_share_educate = 2131886602;

        public static int ledger_share_file_title = 2131886603;

        public static int ledger_share_filed = 2131886604;

        public static int ledger_share_listen = 2131886605;

        public static int ledger_share_read = 2131886606;

        public static int ledger_share_target_title = 2131886607;

        public static int ledger_share_watch = 2131886608;

        public static int list_empty = 2131886609;

        public static int list_loading = 2131886610;

        public static int main_all_denied_message = 2131886611;

        public static int main_all_granted_message = 2131886612;

        public static int main_ask_permissions_message = 2131886613;

        public static int main_ask_permissions_title = 2131886614;

        public static int main_not_logged_in = 2131886615;

        public static int main_read_calendar_permission_missing = 2131886616;

        public static int main_read_external_storage_permission_missing = 2131886617;

        public static int main_some_granted_message = 2131886618;

        public static int main_update = 2131886619;

        public static int main_update_not_now = 2131886620;

        public static int main_version = 2131886621;

        public static int main_write_external_storage_permission_missing = 2131886622;

        public static int map_drawing = 2131886623;

        public static int map_empty = 2131886624;

        public static int map_hint = 2131886625;

        public static int map_menu = 2131886626;

        public static int map_needs_key = 2131886627;

        public static int map_nothing_to_map = 2131886628;

        public static int map_title = 2131886629;

        public static int michaelfilter_intake_queued_count = 2131886657;

        public static int michaelfilter_intake_typed_dialog_hint = 2131886658;

        public static int notes_tags_empty = 2131886698;

        public static int notes_tags_title = 2131886699;

        public static int ok = 2131886700;

        public static int pill_layout_horizontal = 2131886709;

        public static int pill_layout_title = 2131886710;

        public static int pill_layout_vertical = 2131886711;

        public static int pill_layout_vertical_setting = 2131886712;

        public static int project_id = 2131886713;

        public static int quarter_abbreviation = 2131886714;

        public static int reader_aa = 2131886715;

        public static int reader_add_book = 2131886716;

        public static int reader_capture_failed = 2131886717;

        public static int reader_capture_highlight_note = 2131886718;

        public static int reader_capture_mic_denied = 2131886719;

        public static int reader_capture_no_camera = 2131886720;

        public static int reader_capture_note = 2131886721;

        public static int reader_capture_note_hint = 2131886722;

        public static int reader_capture_photo = 2131886723;

        public static int reader_capture_recording = 2131886724;

        public static int reader_capture_save = 2131886725;

        public static int reader_capture_saved = 2131886726;

        public static int reader_capture_stop = 2131886727;

        public static int reader_capture_title = 2131886728;

        public static int reader_capture_upload = 2131886729;

        public static int reader_capture_voice = 2131886730;

        public static int reader_controls = 2131886731;

        public static int reader_empty_title = 2131886732;

        public static int reader_font_larger = 2131886733;

        public static int reader_font_smaller = 2131886734;

        public static int reader_highlight = 2131886735;

        public static int reader_highlight_delete = 2131886736;

        public static int reader_highlight_delete_confirm = 2131886737;

        public static int reader_highlight_saved = 2131886738;

        public static int reader_import_failed = 2131886739;

        public static int reader_import_new = 2131886740;

        public static int reader_next = 2131886741;

        public static int reader_no_books = 2131886742;

        public static int reader_open = 2131886743;

        public static int reader_prev = 2131886744;

        public static int reader_read_aloud = 2131886745;

        public static int reader_select_first = 2131886746;

        public static int reader_settings_title = 2131886747;

        public static int reader_shelf_title = 2131886748;

        public static int reader_theme = 2131886749;

        public static int reading_log_ask = 2131886750;

        public static int reading_log_av_audio = 2131886751;

        public static int reading_log_av_photo = 2131886752;

        public static int reading_log_av_video = 2131886753;

        public static int reading_log_empty = 2131886754;

        public static int reading_log_export = 2131886755;

        public static int reading_log_open_hint = 2131886756;

        public static int reading_log_origin_all = 2131886757;

        public static int reading_log_range_all = 2131886758;

        public static int reading_log_search_hint = 2131886759;

        public static int reading_log_title = 2131886760;

        public static int reading_log_untitled = 2131886761;

        public static int rhizome_cannot_open = 2131886762;

        public static int rhizome_empty = 2131886763;

        public static int rhizome_title = 2131886764;

        public static int rotate_auto = 2131886765;

        public static int rotate_locked = 2131886766;

        public static int something_happened_action = 2131886773;

        public static int something_happened_error = 2131886774;

        public static int square_item_image = 2131886775;

        public static int surface_page_export_message = 2131886781;

        public static int text_notes_saved = 2131886785;

        public static int text_notes_saving = 2131886786;

        public static int toolbar_back_image = 2131886787;

        public static int toolbar_next_image = 2131886788;

        public static int toolbar_pages_placeholder = 2131886789;

        public static int toolbar_pages_template = 2131886790;

        public static int toolbar_previous_image = 2131886791;

        public static int util_fluent_day = 2131886841;

        public static int util_fluent_days = 2131886842;

        public static int util_fluent_hour = 2131886843;

        public static int util_fluent_hours = 2131886844;

        public static int util_fluent_minute = 2131886845;

        public static int util_fluent_minutes = 2131886846;

        public static int util_fluent_second = 2131886847;

        public static int util_fluent_seconds = 2131886848;

        public static int util_fluent_unknown = 2131886849;

        public static int validation_field_required = 2131886850;

        public static int validation_field_value_too_small = 2131886851;

        public static int webhook_add = 2131886853;

        public static int webhook_invalid = 2131886854;

        public static int webhook_key_hint = 2131886855;

        public static int webhook_manage = 2131886856;

        public static int webhook_name_hint = 2131886857;

        public static int webhook_none = 2131886858;

        public static int webhook_pick = 2131886859;

        public static int webhook_remove = 2131886860;

        public static int webhook_saved = 2131886861;

        public static int webhook_sent = 2131886862;

        public static int webhook_url_hint = 2131886863;

        public static int week_abbreviation = 2131886864;

        public static int widget_all_stars_description = 2131886865;

        public static int widget_all_stars_label = 2131886866;

        public static int widget_blog_description = 2131886867;

        public static int widget_blog_label = 2131886868;

        public static int widget_daily_pile_description = 2131886869;

        public static int widget_daily_pile_label = 2131886870;

        public static int widget_description = 2131886871;

        public static int widget_doors_description = 2131886872;

        public static int widget_doors_label = 2131886873;

        public static int widget_feed_description = 2131886874;

        public static int widget_feed_label = 2131886875;

        public static int widget_feed_list_description = 2131886876;

        public static int widget_feed_list_empty = 2131886877;

        public static int widget_feed_list_header = 2131886878;

        public static int widget_feed_list_label = 2131886879;

        public static int widget_full_label = 2131886880;

        public static int widget_mail_description = 2131886881;

        public static int widget_mail_label = 2131886882;

        public static int widget_mail_list_description = 2131886883;

        public static int widget_mail_list_empty = 2131886884;

        public static int widget_mail_list_header = 2131886885;

        public static int widget_mail_list_label = 2131886886;

        public static int widget_roster_description = 2131886887;

        public static int widget_roster_label = 2131886888;

        public static int widget_schedule_description = 2131886889;

        public static int widget_schedule_label = 2131886890;

        public static int widget_task_check_box = 2131886891;

        public static int widget_task_check_description = 2131886892;

        public static int widget_task_check_empty = 2131886893;

        public static int widget_task_check_header = 2131886894;

        public static int widget_task_check_label = 2131886895;

        public static int widget_task_list_description = 2131886896;

        public static int widget_task_list_label = 2131886897;

        public static int widget_tasks_notes_description = 2131886898;

        public static int widget_tasks_notes_label = 2131886899;
    }
    public static final class style {
        private style() {}

        public static int App_FloatingActionButton = 2131951624;

        public static int App_Text_Headline6 = 2131951625;

        public static int App_Theme = 2131951626;

        public static int DrawerAnimation = 2131951850;

        public static int LedgerAlertDialog = 2131951852;

        public static int LedgerAlertDialog_Large = 2131951853;

        public static int LedgerAlertDialog_Medium = 2131951854;

        public static int LedgerAlertDialog_Small = 2131951855;

        public static int LedgerModalOverlay = 2131951856;

        public static int LedgerModalOverlay_Large = 2131951857;

        public static int LedgerModalOverlay_Medium = 2131951858;

        public static int LedgerModalOverlay_Small = 2131951859;

        public static int Settings_Button = 2131951901;

        public static int Settings_Button_Primary = 2131951902;

        public static int Settings_FieldLabel = 2131951903;

        public static int Settings_Fold = 2131951904;

        public static int Settings_Group = 2131951905;

        public static int Settings_Hint = 2131951906;

        public static int Settings_Rule = 2131951907;

        public static int Settings_SectionHeading = 2131951908;

        public static int Settings_Toggle = 2131951909;
    }
    public static final class xml {
        private xml() {}

        public static int all_stars_widget_info = 2132082688;

        public static int backup_content = 2132082689;

        public static int backup_rules = 2132082690;

        public static int blog_widget_info = 2132082691;

        public static int calendar_widget_info = 2132082692;

        public static int daily_pile_widget_info = 2132082694;

        public static int doors_widget_info = 2132082695;

        public static int feed_list_widget_info = 2132082696;

        public static int feed_widget_info = 2132082697;

        public static int file_paths = 2132082698;

        public static int mail_list_widget_info = 2132082699;

        public static int mail_widget_info = 2132082700;

        public static int roster_widget_info = 2132082701;

        public static int schedule_widget_info = 2132082702;

        public static int task_check_widget_info = 2132082708;

        public static int task_list_widget_info = 2132082709;

        public static int tasks_notes_widget_info = 2132082710;
    }
}
