package com.dallefen.nekatur;

public final class R {
    public static final class anim {
        public static final int rotate=0x7f040000;
    }
    public static final class array {
        public static final int language=0x7f050000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int tabDark=0x7f060001;
        public static final int tabMedium=0x7f060000;
        public static final int tabNekaPressDown=0x7f060004;
        public static final int tabNekaPressUp=0x7f060003;
        public static final int tabTransparent=0x7f060002;
        public static final int translucent_black=0x7f060005;
    }
    public static final class dimen {
        public static final int corner_radius=0x7f070000;
        public static final int tab_space=0x7f070002;
        public static final int tab_space_bottom_line=0x7f070004;
        public static final int tab_space_plus1=0x7f070003;
        public static final int tab_space_top=0x7f070001;
        public static final int tab_space_unselected_top=0x7f070005;
    }
    public static final class drawable {
        public static final int alojamientos_icon=0x7f020000;
        public static final int alojamientos_over=0x7f020001;
        public static final int backgroundsplash=0x7f020002;
        public static final int backshare=0x7f020003;
        public static final int balloon_overlay_bg=0x7f020004;
        public static final int bg_webview_ficha=0x7f020005;
        public static final int btile=0x7f020006;
        public static final int close=0x7f020007;
        public static final int error=0x7f020008;
        public static final int flecha=0x7f020009;
        public static final int ic_dialog_info=0x7f02000a;
        public static final int ic_dialog_info_selected=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int ic_lock_power_off=0x7f02000d;
        public static final int ic_mark=0x7f02000e;
        public static final int ic_menu_find=0x7f02000f;
        public static final int ic_menu_find_selected=0x7f020010;
        public static final int ic_menu_home=0x7f020011;
        public static final int ic_menu_home_selected=0x7f020012;
        public static final int ic_menu_moreoverflow_normal_holo_dark=0x7f020013;
        public static final int ic_menu_moreoverflow_normal_holo_dark_selected=0x7f020014;
        public static final int ic_menu_moreoverflow_normal_holo_light=0x7f020015;
        public static final int ic_menu_search=0x7f020016;
        public static final int ic_menu_share=0x7f020017;
        public static final int ic_menu_share_selected=0x7f020018;
        public static final int ic_sysbar_quicksettings=0x7f020019;
        public static final int ico_camara=0x7f02001a;
        public static final int ico_casa_roja=0x7f02001b;
        public static final int ico_casa_verde=0x7f02001c;
        public static final int logo_nek_m=0x7f02001d;
        public static final int logo_splash=0x7f02001e;
        public static final int menusuperior=0x7f02001f;
        public static final int pestana_activo=0x7f020020;
        public static final int pestana_inactivo=0x7f020021;
        public static final int push=0x7f020022;
        public static final int push_icon=0x7f020023;
        public static final int push_over=0x7f020024;
        public static final int recursos=0x7f020025;
        public static final int recursos_over=0x7f020026;
        public static final int settings=0x7f020027;
        public static final int settings_over=0x7f020028;
        public static final int share=0x7f020029;
        public static final int share_over=0x7f02002a;
        public static final int splash=0x7f02002b;
        public static final int tab_bg_selected=0x7f02002c;
        public static final int tab_bg_selector=0x7f02002d;
        public static final int tab_bg_unselected=0x7f02002e;
        public static final int tab_config=0x7f02002f;
        public static final int tab_find=0x7f020030;
        public static final int tab_focus=0x7f020031;
        public static final int tab_home=0x7f020032;
        public static final int tab_indicator=0x7f020033;
        public static final int tab_map=0x7f020034;
        public static final int tab_not=0x7f020035;
        public static final int tab_press=0x7f020036;
        public static final int tab_selected=0x7f020037;
        public static final int tab_share=0x7f020038;
        public static final int tab_text_selector=0x7f020039;
        public static final int tab_unselected=0x7f02003a;
        public static final int twitter=0x7f02003b;
        public static final int wheel=0x7f02003c;
    }
    public static final class id {
        public static final int anim_example=0x7f0a000d;
        public static final int balloon_inner_layout=0x7f0a0017;
        public static final int balloon_main_layout=0x7f0a0016;
        public static final int buttonFicha=0x7f0a001f;
        public static final int buttonLlegar=0x7f0a0020;
        public static final int checkboxCasasRurales=0x7f0a0007;
        public static final int checkboxPuntosInteres=0x7f0a0008;
        public static final int close_img_button=0x7f0a0021;
        public static final int close_img_button_ficha=0x7f0a0013;
        public static final int error=0x7f0a000c;
        public static final int hybridcheck=0x7f0a0004;
        public static final int icon=0x7f0a000e;
        public static final int img_casa_rural=0x7f0a001a;
        public static final int lugar=0x7f0a001c;
        public static final int mapview=0x7f0a0005;
        public static final int nombre=0x7f0a001b;
        public static final int notifications=0x7f0a0009;
        public static final int ok=0x7f0a000b;
        public static final int progressbar=0x7f0a0012;
        public static final int progressbar2=0x7f0a000a;
        public static final int progressbarFicha=0x7f0a0015;
        public static final int pushcheck=0x7f0a0003;
        public static final int radiovalue=0x7f0a0002;
        public static final int seekBar1=0x7f0a0001;
        public static final int spinner=0x7f0a0000;
        public static final int tableLayout1=0x7f0a0018;
        public static final int tableLayout2=0x7f0a001d;
        public static final int tableRow1=0x7f0a0019;
        public static final int tableRow2=0x7f0a001e;
        public static final int tabsLayout=0x7f0a0010;
        public static final int textVer=0x7f0a0006;
        public static final int title=0x7f0a000f;
        public static final int webview=0x7f0a0011;
        public static final int webview_ficha=0x7f0a0014;
    }
    public static final class layout {
        public static final int config=0x7f030000;
        public static final int geolocate=0x7f030001;
        public static final int main=0x7f030002;
        public static final int notifications=0x7f030003;
        public static final int share=0x7f030004;
        public static final int splash=0x7f030005;
        public static final int tab=0x7f030006;
        public static final int tab_indicator=0x7f030007;
        public static final int tabmain=0x7f030008;
        public static final int tabs_bg=0x7f030009;
        public static final int webview=0x7f03000a;
        public static final int webview_ficha=0x7f03000b;
        public static final int window_balloon_overlay=0x7f03000c;
    }
    public static final class string {
        public static final int aleman=0x7f080010;
        public static final int app_name=0x7f080001;
        public static final int avisos=0x7f080016;
        public static final int buscar=0x7f080014;
        public static final int casas_rurales=0x7f08001c;
        public static final int castellano=0x7f08000d;
        public static final int catalan=0x7f080011;
        public static final int chooser_email=0x7f08001e;
        public static final int como_llegar=0x7f08001a;
        public static final int config=0x7f080018;
        public static final int configuration=0x7f080007;
        public static final int error_push_config=0x7f080006;
        public static final int error_share=0x7f080005;
        public static final int euskera=0x7f08000c;
        public static final int frances=0x7f08000f;
        public static final int hello=0x7f080000;
        public static final int hybrid=0x7f08000b;
        public static final int ingles=0x7f080012;
        public static final int italiano=0x7f08000e;
        public static final int language=0x7f080008;
        public static final int new_not=0x7f080013;
        public static final int ok_share=0x7f080004;
        public static final int push_not=0x7f08000a;
        public static final int radio=0x7f080009;
        public static final int recursos=0x7f080015;
        public static final int recursos_turisticos=0x7f08001d;
        public static final int share=0x7f080017;
        public static final int share_app=0x7f080003;
        public static final int splash_screen=0x7f080002;
        public static final int ver=0x7f08001b;
        public static final int ver_ficha=0x7f080019;
    }
    public static final class style {
        public static final int Theme_Transparent=0x7f090000;
    }
}
