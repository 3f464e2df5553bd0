package com.zenriro.custom.ui.library.view;

public final class R {
	public static final class color {
		public static final int baise = 0x7f050002;
		public static final int datebg = 0x7f050008;
		public static final int home_biankuang = 0x7f050001;
		public static final int home_qianhui = 0x7f050003;
		public static final int home_top = 0x7f050000;
		public static final int new_headertop = 0x7f050009;
		public static final int new_my_color = 0x7f050006;
		public static final int new_page_button = 0x7f050004;
		public static final int new_xiaozi = 0x7f050005;
		public static final int resutrant = 0x7f050007;
		public static final int transparent = 0x7f05000b;
		public static final int white = 0x7f05000a;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
	}

	public static final class drawable {
		public static final int custom_dialog_white_corners_ackground = 0x7f02001f;
		public static final int ic_launcher = 0x7f020033;
	}

	public static final class id {
		public static final int custom_message = 0x7f09003a;
		public static final int custom_queding = 0x7f09003c;
		public static final int custom_quxiao = 0x7f09003b;
	}

	public static final class layout {
		public static final int custom_common_hinti_dalog = 0x7f030011;
	}

	public static final class string {
		public static final int action_settings = 0x7f070002;
		public static final int app_name = 0x7f070000;
		public static final int hello_world = 0x7f070001;
	}
}
