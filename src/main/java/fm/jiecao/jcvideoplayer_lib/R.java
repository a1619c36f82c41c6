package fm.jiecao.jcvideoplayer_lib;

public final class R {
	public static final class dimen {
		public static final int activity_vertical_margin = 0x7f09004d;
		public static final int media_controller_view_height = 0x7f09007e;
	}

	public static final class drawable {
		public static final int biz_video_expand = 0x7f020050;
		public static final int click_video_error_selector = 0x7f020066;
		public static final int click_video_pause_selector = 0x7f020067;
		public static final int click_video_play_selector = 0x7f020068;
		public static final int common_btn = 0x7f020069;
		public static final int common_btn_focused = 0x7f02006a;
		public static final int common_btn_normal = 0x7f02006b;
		public static final int enlarge_video = 0x7f020076;
		public static final int ic_back_white = 0x7f020082;
		public static final int new_pause_video = 0x7f0200f1;
		public static final int new_pause_video_press = 0x7f0200f2;
		public static final int new_play_error = 0x7f0200f3;
		public static final int new_play_error_press = 0x7f0200f4;
		public static final int new_play_video = 0x7f0200f5;
		public static final int new_play_video_press = 0x7f0200f6;
		public static final int seek_progress = 0x7f02010c;
		public static final int seek_thumb = 0x7f02010d;
		public static final int seek_thumb_normal = 0x7f02010e;
		public static final int seek_thumb_press = 0x7f02010f;
		public static final int shrink_video = 0x7f020110;
		public static final int title_gradient_bg = 0x7f020113;
		public static final int video_loading = 0x7f02017c;
		public static final int video_loading_icon = 0x7f02017d;
		public static final int video_progress = 0x7f02017e;
	}

	public static final class color {
		public static final int biz_audio_progress_bg = 0x7f0d000c;
		public static final int biz_audio_progress_first = 0x7f0d000d;
		public static final int biz_audio_progress_second = 0x7f0d000e;
		public static final int black_a10_color = 0x7f0d0010;
		public static final int default_bg = 0x7f0d001d;
		public static final int white_fafaf8 = 0x7f0d007b;
	}

	public static final class id {
		public static final int bottom_control = 0x7f0e0176;
		public static final int bottom_progressbar = 0x7f0e017b;
		public static final int cover = 0x7f0e0174;
		public static final int current = 0x7f0e0177;
		public static final int fullscreen = 0x7f0e017a;
		public static final int jcvideoplayer = 0x7f0e0090;
		public static final int ll_back = 0x7f0e007e;
		public static final int loading = 0x7f0e011f;
		public static final int parentview = 0x7f0e0173;
		public static final int progress = 0x7f0e0178;
		public static final int start = 0x7f0e002b;
		public static final int thumb = 0x7f0e0175;
		public static final int title = 0x7f0e0058;
		public static final int title_container = 0x7f0e017c;
		public static final int total = 0x7f0e0179;
	}

	public static final class layout {
		public static final int activity_fullscreen = 0x7f04001e;
		public static final int video_control_view = 0x7f040088;
	}

	public static final class string {
		public static final int app_name = 0x7f070041;
	}
}
