package ru.gartavik.pacientconsole;

public final class R {

    private R() {
        // Restrict instantiation
    }


    public static final class drawable {
        private drawable() {
            // Restrict instantiation
        }
        public static int ic_launcher = 2131165307;
        public static int launch_screen = 2131165315;
        public static int splash_image = 2131165357;
    }

    public static final class mipmap {
        private mipmap() {
            // Restrict instantiation
        }

        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;
        public static int ic_notification = 2131492866;

    }

    public static final class style {
        private style() {
            // Restrict instantiation
        }

        public static int AppTheme = 2131689480;
        public static int BaseAppTheme = 2131689742;
        public static int CollectionView = 2131689746;
        public static int SpinnerDatePicker = 2131689848;
        public static int SpinnerTimePicker = 2131689849;
        public static int VerticalScrollBox = 2131690182;
    }

}
