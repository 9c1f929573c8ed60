package com.almevia.platform;

public final class R {

    private R(){
    }

    public static final class string {
    	public static final int loading = 2131427383;
		public static final int register = 2131427404;
		public static final int input_code = 2131427375;
		public static final int rem_pwd = 2131427405;
		public static final int for_next = 2131427367;
		public static final int for_input_email = 2131427366;
		public static final int send_code = 2131427406;
		public static final int verification_code = 2131427449;
		public static final int set_pwd = 2131427408;
		
		public static final int confirm = 2131427348;
		public static final int confirm_pwd = 2131427349;
		public static final int confirm_pwd1 = 2131427350;
		public static final int confirm_pwd2 = 2131427351;
		
		public static final int reg_text1 = 2131427402;
		public static final int reg_text2 = 2131427403;
		public static final int login_account = 2131427384;
		public static final int login_btn = 2131427385;
		public static final int login_fpwd = 2131427386;
		public static final int login_pwd = 2131427387;
		public static final int login_reg_go = 2131427388;
		public static final int login_reg_text = 2131427389;
		/**协议**/
		public static final int law1 = 2131427378;
		public static final int law2 = 2131427379;
		public static final int law3 = 2131427380;
		public static final int law4 = 2131427381;
		public static final int law5 = 2131427382;

		private string() {
		}
    }

    public static final class style {
        public static final int bekko_ui_dialog = 2131492883;
        public static final int loading_dialog = 2131492884;

        private style() {
        }
    }

    public static final class color {
        public static final int bekko_common = 2130903040;
        public static final int bekko_common1 = 2130903041;
        public static final int bekko_common_textcolor = 2130903042;
        public static final int bekko_exitgame_cancel = 2130903043;
        public static final int bekko_hint = 2130903044;
        public static final int bekko_payColor = 2130903045;
        public static final int bekko_payExitBackground = 2130903046;
        public static final int bekko_payExitColor = 2130903047;
        public static final int bekko_pay_text_color = 2130903048;
        public static final int bekko_pay_text_color2 = 2130903049;
        public static final int bekko_paysuccess = 2130903050;
        public static final int bekko_text_pressed = 2130903051;
        public static final int common_bekko_0090FF = 2130903057;
        
        
		  public static final int jd_black = 2130903069;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bekko_account = 2131034114;
        public static final int bekko_back = 2131034115;
        public static final int bekko_bg = 2131034116;
        public static final int bekko_button_cannot = 2131034117;
        public static final int bekko_button_pressed = 2131034118;
        public static final int bekko_choose_account = 2131034119;
        public static final int bekko_gray_dialog = 2131034120;
        public static final int bekko_hide = 2131034121;
        public static final int bekko_input = 2131034123;
        public static final int bekko_little_kuang1 = 2131034124;
        public static final int bekko_loading2 = 2131034125;
        public static final int bekko_loading_bg = 2131034126;
        public static final int bekko_logo_hw = 2131034127;
        public static final int bekko_main = 2131034128;
        public static final int bekko_password = 2131034129;
        public static final int bekko_secondlogin_account = 2131034130;
        public static final int bekko_selector_button = 2131034131;
        public static final int bekko_selector_text = 2131034132;
        public static final int bekko_text_delete = 2131034133;
        public static final int checkbox = 2131034134;
        public static final int checkbox_checked = 2131034135;
        public static final int checkbox_normal = 2131034136;
        public static final int close = 2131034137;
        public static final int icon = 2131034164;

        private drawable() {
        }
    }

    public static final class id {
        public static final int account = 2131099681;
        public static final int bekkoBg = 2131099694;
        public static final int bekko_account = 2131099695;
        public static final int bekko_account_login = 2131099696;
        public static final int bekko_account_register_nextstep = 2131099697;
        public static final int bekko_back = 2131099698;
        public static final int bekko_choosepassword = 2131099699;
        public static final int bekko_editAccount = 2131099700;
        public static final int bekko_editPassword = 2131099701;
        public static final int bekko_ensurePassword = 2131099702;
        public static final int bekko_forgetPassword = 2131099703;
        public static final int bekko_inputAccount = 2131099704;
        public static final int bekko_inputPassword = 2131099705;
        public static final int bekko_mobile_register = 2131099706;
        public static final int bekko_newpwd = 2131099707;
        public static final int bekko_nextstep = 2131099708;
        public static final int bekko_registerAccount = 2131099709;
        public static final int bekko_sendVerifyCode = 2131099710;
        public static final int bekko_setpwd_finish = 2131099711;
        public static final int bekko_show_acclist = 2131099712;
        public static final int bekko_webview = 2131099713;
        public static final int btnAddLink = 2131099716;
        public static final int btnEnterGame = 2131099717;
        public static final int btnLogout = 2131099718;
        public static final int btnPay = 2131099719;
        public static final int btnPaySuccess = 2131099720;
        public static final int btnStart = 2131099721;
        
        public static final int delete = 2131099731;
        public static final int delete1 = 2131099732;
        public static final int delete2 = 2131099733;
        public static final int dialog_view = 2131099736;
        public static final int fullscreen_content = 2131099743;
        public static final int img = 2131099747;
        public static final int input_account = 2131099749;
        public static final int input_password = 2131099750;
        public static final int input_password2 = 2131099751;
        public static final int jd_checkbox_auto_login = 2131099753;
        public static final int jd_close_row = 2131099754;
        public static final int jd_product_name = 2131099755;
        public static final int jd_text_account = 2131099756;
        public static final int law1 = 2131099757;
        public static final int law2 = 2131099758;
        public static final int law3 = 2131099759;
        public static final int passwor2 = 2131099770;
        public static final int password = 2131099771;
        public static final int phoneNumber = 2131099773;
        public static final int policy = 2131099774;
        public static final int relativeLayout1 = 2131099783;
        public static final int service = 2131099788;
        public static final int text_register_account = 2131099804;
        public static final int text_rem = 2131099805;
        public static final int texta = 2131099806;
        public static final int textb = 2131099807;
        public static final int tipTextView = 2131099810;
        public static final int yzm = 2131099818;
        public static final int yzm_kuang = 2131099819;

        private id() {
        }
    }

    public static final class layout {
        public static final int bekko_account_login = 2131230720;
        public static final int bekko_account_register = 2131230721;
        public static final int bekko_dialog_loading = 2131230722;
        public static final int bekko_findpwd_send_msg = 2131230723;
        public static final int bekko_findpwd_send_msg_jp = 2131230724;
        public static final int bekko_forgetpwd = 2131230725;
        public static final int bekko_mail_code_register = 2131230726;
        public static final int bekko_mail_code_register_cn = 2131230727;
        public static final int bekko_mail_code_register_jp = 2131230728;
        public static final int bekko_mail_code_register_tw = 2131230729;
        public static final int bekko_set_newpwd = 2131230730;
        public static final int bekko_webview = 2131230731;
        
        
        public static final int jd_activity_start = 2131230734;
        public static final int jd_list_row = 2131230735;

        private layout() {
        }
    }

    public static final class anim {
        public static final int bekko_loading_animation = 2130771968;

        private anim() {
        }
    }

}
