package com.zendetro.tuner2;

public final class R {
    public static final class array {
        public static final int main_tabs=0x7f090000;
    }
    public static final class attr {
        /** Ads attributes
         */
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
        /** Map attributes
         */
        public static final int mapType=0x7f010002;
        public static final int cameraBearing=0x7f010003;
        public static final int cameraTargetLat=0x7f010004;
        public static final int cameraTargetLng=0x7f010005;
        public static final int cameraTilt=0x7f010006;
        public static final int cameraZoom=0x7f010007;
        public static final int uiCompass=0x7f010008;
        public static final int uiRotateGestures=0x7f010009;
        public static final int uiScrollGestures=0x7f01000a;
        public static final int uiTiltGestures=0x7f01000b;
        public static final int uiZoomControls=0x7f01000c;
        public static final int uiZoomGestures=0x7f01000d;
        public static final int useViewLifecycle=0x7f01000e;
        public static final int zOrderOnTop=0x7f01000f;
        /** Progress attributes
         */
        public static final int animate=0x7f010010;
        public static final int strokeSize=0x7f010011;
        public static final int lightColor=0x7f010012;
        public static final int darkColor=0x7f010013;
    }
    public static final class color {
        public static final int black=0x7f05000c;
        public static final int bright_red=0x7f05000e;
        public static final int blue=0x7f050013;
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f050016;
        public static final int common_signin_btn_text_light=0x7f050017;
        public static final int darkgreen=0x7f050014;
        public static final int darkgrey=0x7f050011;
        public static final int grey=0x7f050010;
        public static final int lightgreen=0x7f050015;
        public static final int lightorange=0x7f05000b;
        public static final int orange=0x7f05000a;
        public static final int red=0x7f05000d;
        public static final int text_color=0x7f050018;
        public static final int transparent=0x7f050012;
        public static final int white=0x7f05000f;
    }
    public static final class drawable {
        public static final int album_art_frame=0x7f020000;
        public static final int black_box=0x7f020001;
        public static final int black_rounded_box=0x7f020002;
        public static final int borders=0x7f020003;
        public static final int btn_add_favorite=0x7f020004;
        public static final int btn_del_favorite=0x7f020005;
        public static final int btn_history=0x7f020006;
        public static final int btn_history_disabled=0x7f020007;
        public static final int btn_pause=0x7f020008;
        public static final int btn_play=0x7f020009;
        public static final int common_signin_btn_icon_dark=0x7f02000a;
        public static final int common_signin_btn_icon_disabled_dark=0x7f02000b;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02000c;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02000d;
        public static final int common_signin_btn_icon_disabled_light=0x7f02000e;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000f;
        public static final int common_signin_btn_icon_focus_light=0x7f020010;
        public static final int common_signin_btn_icon_light=0x7f020011;
        public static final int common_signin_btn_icon_normal_dark=0x7f020012;
        public static final int common_signin_btn_icon_normal_light=0x7f020013;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020014;
        public static final int common_signin_btn_icon_pressed_light=0x7f020015;
        public static final int common_signin_btn_text_dark=0x7f020016;
        public static final int common_signin_btn_text_disabled_dark=0x7f020017;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020018;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020019;
        public static final int common_signin_btn_text_disabled_light=0x7f02001a;
        public static final int common_signin_btn_text_focus_dark=0x7f02001b;
        public static final int common_signin_btn_text_focus_light=0x7f02001c;
        public static final int common_signin_btn_text_light=0x7f02001d;
        public static final int common_signin_btn_text_normal_dark=0x7f02001e;
        public static final int common_signin_btn_text_normal_light=0x7f02001f;
        public static final int common_signin_btn_text_pressed_dark=0x7f020020;
        public static final int common_signin_btn_text_pressed_light=0x7f020021;
        public static final int darkgreen_lightgreen_gradient=0x7f020022;
        public static final int default_art=0x7f020023;
        public static final int disclosure_btn=0x7f020024;
        public static final int grey_black_gradient=0x7f020025;
        public static final int grey_rounded_box=0x7f020026;
        public static final int ic_plusone_medium_off_client=0x7f020027;
        public static final int ic_plusone_small_off_client=0x7f020028;
        public static final int ic_plusone_standard_off_client=0x7f020029;
        public static final int ic_plusone_tall_off_client=0x7f02002a;
        public static final int ic_tab_artists=0x7f02002b;
        public static final int ic_tab_genres=0x7f02002c;
        public static final int ic_tab_map=0x7f02002d;
        public static final int ic_tab_player=0x7f02002e;
        public static final int ic_tab_search=0x7f02002f;
        public static final int icon=0x7f020030;
        public static final int loading=0x7f020031;
        public static final int map_pin=0x7f020032;
        public static final int map_pin_full=0x7f020033;
        public static final int map_pin_sel=0x7f020034;
        public static final int menu_about=0x7f020035;
        public static final int menu_settings=0x7f020036;
        public static final int no_art=0x7f020037;
        public static final int no_network=0x7f020038;
        public static final int orange_rounded_box=0x7f020039;
        public static final int popup_frame=0x7f02003a;
        public static final int search=0x7f02003b;
        public static final int tab_artists=0x7f02003c;
        public static final int tab_artists_unselected=0x7f02003d;
        public static final int tab_genres=0x7f02003e;
        public static final int tab_genres_unselected=0x7f02003f;
        public static final int tab_map=0x7f020040;
        public static final int tab_map_unselected=0x7f020041;
        public static final int tab_player=0x7f020042;
        public static final int tab_player_unselected=0x7f020043;
        public static final int tab_search=0x7f020044;
        public static final int tab_search_unselected=0x7f020045;
        public static final int tuner2_logo=0x7f020046;
    }
    public static final class id {
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int satellite=0x7f060002;
        public static final int terrain=0x7f060003;
        public static final int hybrid=0x7f060004;
        public static final int aboutWebView=0x7f060005;
        public static final int defaultrowid=0x7f060006;
        public static final int defaulttitle=0x7f060007;
        public static final int iconouterlinearlayout=0x7f060008;
        public static final int iconimg=0x7f060009;
        public static final int iconinnerlinearlayout=0x7f06000a;
        public static final int iconrowid=0x7f06000b;
        public static final int icontitle=0x7f06000c;
        public static final int iconsubtitle=0x7f06000d;
        public static final int iconbitrate=0x7f06000e;
        public static final int loadingprogress=0x7f06000f;
        public static final int overlayLayout=0x7f060010;
        public static final int txtLoading=0x7f060011;
        public static final int loadingProgressBar=0x7f060012;
        public static final int layout_tab_player=0x7f060013;
        public static final int layout_tab_genres=0x7f060014;
        public static final int genre_parent_list_view=0x7f060015;
        public static final int txtGenreBreadCrumb=0x7f060016;
        public static final int genre_child_list_view=0x7f060017;
        public static final int layout_tab_artists=0x7f060018;
        public static final int txtArtistBreadCrumb=0x7f06001a;
        public static final int artist_parent_list_view=0x7f060019;
        public static final int artist_child_list_view=0x7f06001b;
        public static final int layout_tab_search=0x7f06001c;
        public static final int search_list_view=0x7f060033;
        public static final int song_history_list_view=0x7f060034;
        public static final int subtitlelinearlayout=0x7f060035;
        public static final int subtitleinnerlinearlayout=0x7f060036;
        public static final int subtitlerowid=0x7f060037;
        public static final int subtitletitle=0x7f060038;
        public static final int subtitlesubtitle=0x7f060039;
        public static final int layout_tab_tunermap=0x7f06001d;
        public static final int popuplayout=0x7f06001e;
        public static final int popuptitle=0x7f06001f;
        public static final int disclosurebutton=0x7f060020;
        public static final int layout_player=0x7f060022;
        public static final int tuner2MapLogo=0x7f060021;
        public static final int tuner2PlayerLogo=0x7f060023;
        public static final int imgAlbumArt=0x7f060024;
        public static final int txtStation=0x7f060025;
        public static final int txtStationDescription=0x7f060026;
        public static final int txtArtistTitle=0x7f060027;
        public static final int buttonLayout=0x7f060028;
        public static final int btnFavorites=0x7f060029;
        public static final int btnHistory=0x7f06002a;
        public static final int btnPlay=0x7f06002b;
        public static final int btnSearch=0x7f060032;
        public static final int debug_info_layout=0x7f06002f;
        public static final int txtURL=0x7f060030;
        public static final int txtSearch=0x7f060031;
        public static final int layout_buffering=0x7f06002c;
        public static final int bufferingProgressBar=0x7f06002d;
        public static final int txtBuffering=0x7f06002e;
        public static final int menu_settings=0x7f06003a;
        public static final int menu_about=0x7f06003b;
        public static final int station_list_view=0x7f06003c;
        public static final int tunermap=0x7f06003d;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int about_view=0x7f030000;
        public static final int default_list_item_view=0x7f030001;
        public static final int icon_list_view=0x7f030002;
        public static final int loading_dialog_view=0x7f030003;
        public static final int loading_overlay=0x7f030004;
        public static final int main=0x7f030005;
        public static final int map_popup_view=0x7f030006;
        public static final int map_view=0x7f030007;
        public static final int player_view=0x7f030008;
        public static final int search_view=0x7f030009;
        public static final int song_history_dialog_view=0x7f03000a;
        public static final int subtitle_list_item_view=0x7f03000b;
    }
    public static final class menu {
        public static final int mainactivity_menu=0x7f0a0000;
    }
    public static final class string {
        public static final int app_name=0x7f070032;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_date_text=0x7f070010;
        public static final int common_google_play_services_update_button=0x7f070011;
        public static final int common_signin_button_text=0x7f070012;
        public static final int common_signin_button_text_long=0x7f070013;
        public static final int auth_client_using_bad_version_title=0x7f070014;
        public static final int auth_client_needs_enabling_title=0x7f070015;
        public static final int auth_client_needs_installation_title=0x7f070016;
        public static final int auth_client_needs_update_title=0x7f070017;
        public static final int auth_client_play_services_err_notification_msg=0x7f070018;
        public static final int auth_client_requested_by_msg=0x7f070019;
        public static final int debug_map_api_key=0x7f07001a;
        public static final int distribution_map_api_key=0x7f07001b;
        public static final int flurry_key=0x7f07001c;
        public static final int kuselocation=0x7f07001d;
        public static final int use_location_preference_category=0x7f07001e;
        public static final int use_location_preference_summary=0x7f070020;
        public static final int use_location_preference_title=0x7f07001f;
        public static final int empty_search_results=0x7f070021;
        public static final int station_search=0x7f070022;
        public static final int yes=0x7f070023;
        public static final int no=0x7f070024;
        public static final int confirm_delete_favorite=0x7f070025;
        public static final int delete_favorites=0x7f070026;
        public static final int add_remove_favorites=0x7f07002a;
        public static final int artists_unavailable=0x7f070029;
        public static final int removed_favorite=0x7f070028;
        public static final int added_favorite=0x7f070027;
        public static final int genres_unavailable=0x7f07002b;
        public static final int connecting=0x7f07002c;
        public static final int updating=0x7f07002d;
        public static final int station_song_history=0x7f07002e;
        public static final int view_song_history=0x7f07002f;
        public static final int loading=0x7f070030;
        public static final int buffering=0x7f070031;
        public static final int no_network_msg=0x7f070033;
        public static final int network_disconnected_msg=0x7f070034;
        public static final int network_disconnected_title=0x7f070035;
        public static final int retry=0x7f070036;
        public static final int okay_btn=0x7f070037;
        public static final int label_artist=0x7f070038;
        public static final int label_song=0x7f070039;
        public static final int label_genre=0x7f07003a;
        public static final int menu_settings=0x7f07003b;
        public static final int menu_about=0x7f07003c;
        public static final int no_song_history_title=0x7f07003d;
        public static final int no_song_history_msg=0x7f07003e;
        public static final int no_purchase_url=0x7f07003f;
        public static final int no_favorites=0x7f070040;
        public static final int song_history=0x7f070041;
        public static final int play_pause=0x7f070042;
        public static final int album_art=0x7f070043;
        public static final int feed_url=0x7f070044;
    }
    public static final class styleable {
        /** Description of AdView attributes.

	 */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.
          
          
          @attr name com.zendetro.tuner2:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.
          
          
          @attr name com.zendetro.tuner2:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 1;
        /** Description of MapFragment attributes.

	 */
        public static final int[] MapAttrs = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:uiCompass
        */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.
          
          
          @attr name com.zendetro.tuner2:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 13;
        /** Description of ProgressView attributes.

	 */
        public static final int[] ProgressView = {
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013
        };
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#animate}
          attribute's value can be found in the {@link #ProgressView} array.
          
          
          @attr name com.zendetro.tuner2:animate
        */
        public static final int ProgressView_animate = 0;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#darkColor}
          attribute's value can be found in the {@link #ProgressView} array.
          
          
          @attr name com.zendetro.tuner2:darkColor
        */
        public static final int ProgressView_darkColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#lightColor}
          attribute's value can be found in the {@link #ProgressView} array.
          
          
          @attr name com.zendetro.tuner2:lightColor
        */
        public static final int ProgressView_lightColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.zendetro.tuner2.R.attr#strokeSize}
          attribute's value can be found in the {@link #ProgressView} array.
          
          
          @attr name com.zendetro.tuner2:strokeSize
        */
        public static final int ProgressView_strokeSize = 1;
    };
    public static final class xml {
        public static final int tuner2_preferences=0x7f040000;
    }
};
