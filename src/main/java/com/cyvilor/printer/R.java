package com.cyvilor.printer;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689515;
        public static final int edit_hint_text_login_sms_code = 2131689524;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int printer_lib_food1 = 2131100428;
        public static final int food1 = 2131099912;
        public static final int food10 = 2131099913;
        public static final int food11 = 2131099914;
        public static final int food12 = 2131099915;
        public static final int food2 = 2131099916;
        public static final int food25 = 2131099917;
        public static final int food26 = 2131099918;
        public static final int food27 = 2131099919;
        public static final int food28 = 2131099920;
        public static final int food29 = 2131099921;
        public static final int food3 = 2131099922;
        public static final int food4 = 2131099923;
        public static final int food5 = 2131099924;
        public static final int food6 = 2131099925;
        public static final int food7 = 2131099926;
        public static final int food8 = 2131099927;
        public static final int food9 = 2131099928;
    }

}
