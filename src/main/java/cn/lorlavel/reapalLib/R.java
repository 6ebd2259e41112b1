package cn.lorlavel.reapalLib;

public final class R {

    public static final class anim {
        public static final int dl_in = 2130772001;
        public static final int dl_out = 2130772002;
    }

    public static final class color {
        public static final int black = 2131099692;
        public static final int purple_200 = 2131099951;
        public static final int purple_500 = 2131099952;
        public static final int purple_700 = 2131099953;
        public static final int teal_200 = 2131100015;
        public static final int teal_700 = 2131100016;
        public static final int white = 2131100064;
    }

    public static final class drawable {
        public static final int ac_bg = 2131230807;
        public static final int ic_launcher_background = 2131230872;
        public static final int ic_launcher_foreground = 2131230873;
    }

    public static final class id {
        public static final int content = 2131296462;
        public static final int rl_loading = 2131296948;
        public static final int web_view = 2131297235;
    }

    public static final class layout {
        public static final int activity_rb_pay = 2131492907;
        public static final int activity_rb_webview = 2131492908;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623946;
        public static final int ic_launcher_round = 2131623947;
    }

    public static final class string {
        public static final int app_name = 2131820660;
    }

    public static final class style {
        public static final int DialogAnim = 2131886323;
        public static final int PayKeyBoardDialog = 2131886342;
        public static final int Theme_RonngbaoLib = 2131886582;
    }

}
