package q.rorbin.verticaltablayout;

public final class R {

    public R() {
    }

    public static final class styleable {

        public styleable() {
        }

        public static final int VerticalTabLayout_indicator_color = 0;
        public static final int VerticalTabLayout_indicator_corners = 1;
        public static final int VerticalTabLayout_indicator_gravity = 2;
        public static final int VerticalTabLayout_indicator_width = 3;
        public static final int VerticalTabLayout_tab_height = 4;
        public static final int VerticalTabLayout_tab_margin = 5;
        public static final int VerticalTabLayout_tab_mode = 6;
        public static final int[] VerticalTabLayout
                = {2130903267, 2130903268, 2130903269, 2130903270, 2130903534, 2130903535, 2130903536};
    }

    public static final class string {

        public string() {
        }

        public static final int app_name = 2131558489;
    }

    public static final class layout {

        public layout() {
        }

        public static final int item_qtabview = 2131361947;
    }

    public static final class id {

        public id() {
        }

        public static final int fill = 2131230887;
        public static final int fixed = 2131230896;
        public static final int left = 2131231052;
        public static final int right = 2131231202;
        public static final int scrollable = 2131231227;
    }

    public static final class drawable {

        public drawable() {
        }

        public static final int man_01_none = 2131165520;
        public static final int man_01_pressed = 2131165521;
        public static final int man_02_none = 2131165522;
        public static final int man_02_pressed = 2131165523;
        public static final int man_03_none = 2131165524;
        public static final int man_03_pressed = 2131165525;
        public static final int man_04_none = 2131165526;
        public static final int man_04_pressed = 2131165527;
    }

    public static final class color {

        public color() {
        }

        public static final int colorAccent = 2131034179;
        public static final int colorPrimary = 2131034180;
        public static final int colorPrimaryDark = 2131034181;
    }

    public static final class attr {

        public attr() {
        }

        public static final int indicator_color = 2130903267;
        public static final int indicator_corners = 2130903268;
        public static final int indicator_gravity = 2130903269;
        public static final int indicator_width = 2130903270;
        public static final int tab_height = 2130903534;
        public static final int tab_margin = 2130903535;
        public static final int tab_mode = 2130903536;
    }
}
