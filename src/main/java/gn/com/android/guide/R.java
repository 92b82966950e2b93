package gn.com.android.guide;

public final class R {
	public static final class anim {
		public static final int push_down_out = 0x7f040000;
		public static final int push_left_in = 0x7f040001;
		public static final int push_left_out = 0x7f040002;
		public static final int push_up_in = 0x7f040003;
		public static final int wallpaper_close_zoom_in = 0x7f040004;
		public static final int wallpaper_close_zoom_out = 0x7f040005;
		public static final int wallpaper_open_zoom_in = 0x7f040006;
		public static final int wallpaper_open_zoom_out = 0x7f040007;
	}
	/** attr支持对view 属性的扩充
	 */
	public static final class attr {
	}
	/** drawable 资源列表
	 */
	public static final class drawable {
		/** 第一页
		 */
		public static final int gionee_guide_1 = 0x7f020000;
		/** 第二页
		 */
		public static final int gionee_guide_2 = 0x7f020001;
		/** 第三页
		 */
		public static final int gionee_guide_3 = 0x7f020002;
		/** 第四页
		 */
		public static final int gionee_guide_4 = 0x7f020003;
		/** 第五页
		 */
		public static final int gionee_guide_5 = 0x7f020004;
		/** 用户条款图标
		 */
		public static final int gionee_service = 0x7f020005;
		public static final int gn_button_normal = 0x7f020006;
		public static final int gn_button_pressed = 0x7f020007;
		/** 用户条款图标背景 selector
		 */
		public static final int gn_button_selector = 0x7f020008;
		/** jump_tv selector
		 */
		public static final int gn_textview_selector = 0x7f020009;
		public static final int hotseat_scrubber_holo = 0x7f02000a;
		public static final int hotseat_track_holo = 0x7f02000b;
	}
	/** dimen 尺寸
	 */
	public static final class dimen {
		public static final int button_left_right = 0x7f060002;
		/** 输入框及标题距离屏幕两边的距离
		 */
		public static final int content_left_right = 0x7f060001;
		/** 标题和输入框文字距离屏幕的距离
		 */
		public static final int text_padding = 0x7f060004;
		public static final int text_size_button_and_title_normal = 0x7f060005;
		public static final int text_size_input_and_title_small = 0x7f060000;
		/** widget,如seekbar距离屏幕的距离
		 */
		public static final int widget_padding = 0x7f060003;
	}
	/** 颜色
	 */
	public static final class color {
		/** 用户条款点击选项背景颜色
		 */
		public static final int background_color = 0x7f050000;
		/** 白色
		 */
		public static final int white = 0x7f050001;
		/** 用户条款点击选项字体颜色，跳过向导颜色
		 */
		public static final int jump_color = 0x7f050002;
		/** 登陆界面文字颜色
		 */
		public static final int login_text = 0x7f050003;
		/** 用户条款点击选项字体阴影颜色
		 */
		public static final int shadow_color = 0x7f050004;
	}
	public static final class id {
		public static final int iv = 0x7f090008;
		public static final int jump_tv = 0x7f090005;
		public static final int login_ll = 0x7f090004;
		public static final int login_tv = 0x7f090006;
		/** 用户注册
		 */
		public static final int register_btn = 0x7f090003;
		public static final int scroll_fl = 0x7f090000;
		/** 滑动指示条
		 */
		public static final int scroll_iv = 0x7f090001;
		public static final int viewPager = 0x7f090002;
		/** 免费体验按钮的id
		 */
		public static final int welcom_btn = 0x7f090007;
	}
	/** 布局
	 */
	public static final class layout {
		/** boot_guide.xml欢迎界面
		 */
		public static final int boot_guide = 0x7f030000;
		public static final int new_fun = 0x7f030001;
		public static final int pager_item = 0x7f030002;
		/** popup_content.xml供用户条款点击时候显示PopupWindow的内容
		 */
		public static final int popup_content = 0x7f030003;
		/** register_guide.xml进入用户注册界面
		 */
		public static final int register_guide = 0x7f030004;
	}
	/** 文字的string资源
	 */
	public static final class string {
		/** 程序名称
		 */
		public static final int app_name = 0x7f070000;
		/** 退出提示
		 */
		public static final int exit_message = 0x7f070001;
		/** 取消退出字符
		 */
		public static final int cancel = 0x7f070003;
		/** 确认退出字符
		 */
		public static final int confirm = 0x7f070002;
		/** 退出提示对话框标题
		 */
		public static final int exit_title = 0x7f070004;
		/** 已有账号
		 */
		public static final int has_account = 0x7f070005;
		/** 用户登陆
		 */
		public static final int login = 0x7f070006;
		/** 用户注册
		 */
		public static final int welcome_register_button = 0x7f070007;
		/** 免费体验
		 */
		public static final int welcome_button = 0x7f070008;
		/** 跳过文字
		 */
		public static final int jump = 0x7f070009;
		/** 没有SIM卡
		 */
		public static final int no_simcard = 0x7f07000a;
		public static final int gionee_account_not_ready = 0x7f07000b;
		/** 退出向导对话框标题
		 */
		public static final int exit_guide = 0x7f07000c;
		/** 退出启动向导内容
		 */
		public static final int exit_boot_guide_content = 0x7f07000d;
		/** 退出注册向导内容
		 */
		public static final int exit_register_guide_content = 0x7f07000e;
	}
	/** 主题 theme.xml
	 */
	public static final class style {
		/** 设置向导页面布局透明度
		 */
		public static final int GN_Guide_Transparent = 0x7f080000;
		/** 设置button的样式
		 */
		public static final int Button_Style_Login = 0x7f080001;
		/** 动画
		 */
		public static final int GN_Activity_Animation = 0x7f080002;
		public static final int AnimationPreview = 0x7f080003;
		/** 应用程序一般主题应设置在此，如字体、颜色等
		 */
		public static final int AppBaseTheme = 0x7f080004;
	}
}
