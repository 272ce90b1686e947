package com.nordenia.wlbmiddleware;

public final class R {
	public static final class anim {
		public static final int activity_in=2130968576;
		public static final int activity_out=2130968577;
		public static final int delete_btn_hide=2130968578;
		public static final int delete_btn_show=2130968579;
		public static final int hide=2130968587;
		public static final int kb_hide=2130968588;
		public static final int kb_show=2130968589;
		public static final int popuwindow_dimiss=2130968590;
		public static final int popuwindow_show=2130968591;
		public static final int push_bottom_in=2130968594;
		public static final int push_bottom_out=2130968595;
		public static final int show=2130968596;
		public static final int slide_in_left=2130968603;
		public static final int slide_in_right=2130968604;
	}
	public static final class array {
		public static final int baseinfo=2131165188;
		public static final int billstatus=2131165189;
		public static final int defaultunit=2131165190;
		public static final int defaultunit1=2131165191;
		public static final int infodialog=2131165187;
		public static final int t_base_vchconfig=2131165185;
		public static final int t_base_vchconfigdetail=2131165186;
		public static final int t_base_vchtype=2131165184;
	}
	public static final class attr {
		public static final int activeColor=2130771977;
		public static final int activeRadius=2130771985;
		public static final int activeType=2130771983;
		public static final int border_color=2130771988;
		public static final int border_overlay=2130771989;
		public static final int border_width=2130771987;
		public static final int btnHeight=2130771976;
		public static final int btnWidth=2130771975;
		public static final int centered=2130771980;
		public static final int circleSeparation=2130771984;
		public static final int fadeOut=2130771981;
		public static final int hdpHeight=2130771969;
		public static final int hdpWeight=2130771971;
		public static final int hpdGravity=2130771970;
		public static final int hpdWidth=2130771968;
		public static final int imgHeight=2130771973;
		public static final int imgScaleType=2130771974;
		public static final int imgWidth=2130771972;
		public static final int inactiveColor=2130771978;
		public static final int inactiveType=2130771982;
		public static final int pstsDividerColor=2130771992;
		public static final int pstsDividerPadding=2130771995;
		public static final int pstsIndicatorColor=2130771990;
		public static final int pstsIndicatorHeight=2130771993;
		public static final int pstsScrollOffset=2130771997;
		public static final int pstsTabBackground=2130771998;
		public static final int pstsTabPaddingLeftRight=2130771996;
		public static final int pstsUnderlineHeight=2130771994;
		public static final int pstsUnderlineColor=2130771991;
		public static final int pstsTextAllCaps=2130772000;
		public static final int pstsShouldExpand=2130771999;
		public static final int pstsSetSelectedText=2130772001;
		public static final int radius=2130771979;
		public static final int sidebuffer=2130771986;
	}
	public static final class color {
		public static final int backColor=2131230794;
		
		public static final int background=2131230806;
		public static final int basic_color=2131230747;
		public static final int bigred=2131230757;
		public static final int black=2131230787;
		public static final int blue=2131230782;
		public static final int brulywood=2131230762;
		public static final int btn_textColor=2131230773;

		public static final int cb_color_grey=2131230770;

		public static final int choosebill_childitemcolor=2131230813;
		public static final int choosebill_dividercolor=2131230814;

		public static final int choosebill_textblackcolor=2131230811;
		public static final int choosebill_textgraycolor=2131230812;

		public static final int common_textcolor=2131230754;
 

		public static final int common_title=2131230786;

		public static final int crimson=2131230755;
 

		public static final int dark_gray=2131230779;
 

		public static final int darkblue=2131230751;

	 
		public static final int darkgrey=2131230752;
		public static final int darkgray=2131230778;


		public static final int dateGreyColor=2131230758;
		public static final int deepcolor=2131230803;
		public static final int deepdimgray=2131230767;
		public static final int deepgray=2131230768;
		public static final int deepskyblue=2131230744;


		public static final int deepwhite=2131230756;

		public static final int defaultTextColor=2131230796;

		public static final int detail_bgColor=2131230795;

		public static final int devide_line=2131230781;
		public static final int dimgray=2131230766;


		public static final int firebrick=2131230763;
		public static final int gallery_background=2131230817;
		public static final int gallery_black=2131230823;
		public static final int gallery_blue=2131230825;
		public static final int gallery_dark_gray=2131230816;
		public static final int gallery_folder_bg=2131230821;
		public static final int gallery_green=2131230824;
		public static final int gallery_orange=2131230828;
		public static final int gallery_photo_mask=2131230815;
		public static final int gallery_red=2131230827;
		public static final int gallery_separation=2131230818;
		public static final int gallery_text_black=2131230820;
		public static final int gallery_text_gray=2131230819;
		public static final int gallery_white=2131230822;
		public static final int gallery_yellow=2131230826;
		public static final int gold=2131230789;
		public static final int gray=2131230801;
		public static final int gray_font=2131230785;
		public static final int grays=2131230784;
		public static final int headerback=2131230746;
		public static final int imgbg_lightblack;
		public static final int indianred=2131230760;

		public static final int lavenderblush=2131230765;

		public static final int light_gray=2131230780;
		public static final int lightcoral;
		public static final int lightgrey=2131230753;


		public static final int ll_background=2131230772;
		public static final int login_bg=2131230721;
		public static final int login_layout_bg=2131230723;

		public static final int login_text_normoal=2131230722;


		public static final int main_text_color=2131230748;
		public static final int mistyrose=2131230761;
		public static final int naming=2131230805;

		public static final int oa_basebg_grey=2131230724;
		public static final int orange=2131230802;

		public static final int orange_yellow=2131230807;
		public static final int palevioletred=2131230764;
		public static final int possible_result_points;
		public static final int pull_refresh_textview=2131230788;
		public static final int red=2131230792;
 
		public static final int refresh_head_bg=2131230791;

		public static final int remote_connect_text=2131230809;
		public static final int remote_disconnect_text=2131230810;
		
		public static final int result_view;
		public static final int row_background=2131230776;
		public static final int shadowcolor=2131230804;

		public static final int theme_color=2131230777;
		public static final int transparent=2131230790;
		public static final int tv_color=2131230771;
		public static final int tv_color_grey=2131230774;
		public static final int tv_color_mulblue=2131230775;
		public static final int tv_color_pblue=2131230769;


		public static final int viewfinder_frame=2131230797;

		public static final int viewfinder_laser=2131230749;
		
		public static final int viewfinder_mask;
		public static final int waste_red=2131230793;

		public static final int weekblue=2131230745;
		public static final int white=2131230750;
		public static final int whites=2131230783;

		public static final int wlb_actionbar_bg_darkblue=2131230729;
		public static final int wlb_actionbar_fastcode_bg_darkblue=2131230730;

		public static final int wlb_actionmode=2131230731;
		public static final int wlb_background_all=2131230728;

		public static final int wlb_background_tab_pressed=2131230726;

		public static final int wlb_bo_actionbar_bg_darkblue=2131230727;

		public static final int wlb_divider_lightblue_color=2131230738;

		public static final int wlb_drawer_gray=2131230733;
		public static final int wlb_footnote_lightgrey=2131230742;

		public static final int wlb_lightblack=2131230736;
		public static final int wlb_lightgray=2131230735;
		public static final int wlb_mainpage_bg=2131230732;
		public static final int wlb_moneyamount_blue=2131230734;

		public static final int wlb_offlinemap_tabtitle=2131230743;
		public static final int wlb_table_divider_lightgray;
		public static final int wlb_tableheader_lightshiningblue;
		public static final int wlb_titlealert_blue=2131230740;
		public static final int wlb_titlealert_yellow=2131230741;
		public static final int wlb_white_color=2131230737;
		public static final int wtransparent=2131230808;
		public static final int textcolor=2131230829;
		public static final int umeng_fb_color_btn_normal=2131230831;
		public static final int umeng_fb_color_btn_pressed=2131230830;
		static {
			imgbg_lightblack=2131230720;
			lightcoral=2131230759;

			possible_result_points=2131230799;
			result_view=2131230800;
			viewfinder_mask=2131230798;
			wlb_table_divider_lightgray=2131230725;
			wlb_tableheader_lightshiningblue=2131230739;
		}
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=2131296256;
		public static final int activity_vertical_margin=2131296257;
		public static final int bottom_tab_font_size=2131296260;
		public static final int bottom_tab_padding_drawable=2131296258;
		public static final int bottom_tab_padding_up=2131296259;
		public static final int btn_height_34=2131296299;
		public static final int btn_height_35=2131296348;
		public static final int btn_height_40=2131296339;
		public static final int btn_marginBottom_15=2131296446;
		public static final int btn_marginLeft_10=2131296293;
		public static final int btn_marginLeft_20=2131296442;
		public static final int btn_marginLeft_45=2131296290;
		public static final int btn_marginLeft_5=2131296347;
		public static final int btn_marginRight_10=2131296324;
		public static final int btn_marginRight_20=2131296443;
		public static final int btn_marginRight_45=2131296291;
		public static final int btn_marginRight_5=2131296318;
		public static final int btn_marginTop_10=2131296341;
		public static final int btn_marginTop_12=2131296356;
		public static final int btn_marginTop_15=2131296445;
		public static final int btn_marginTop_20=2131296444;
		public static final int btn_marginTop_5=2131296283;
		public static final int btn_margin_2=2131296411;
		public static final int btn_paddingBottom_5=2131296377;
		public static final int btn_paddingLeft_10=2131296378;
		public static final int btn_paddingLeft_6=2131296364;
		public static final int btn_paddingRight_10=2131296379;
		public static final int btn_paddingTop_5=2131296380;
		public static final int btn_padding_10=2131296412;
		public static final int btn_width_100=2131296355;
		public static final int btn_width_200=2131296340;
		public static final int btn_width_30=2131296361;
		public static final int btn_width_40=2131296402;
		public static final int btn_width_60=2131296403;
		public static final int btn_width_80=2131296404;
		public static final int cb_marginLeft_5=2131296353;
		public static final int common_distance=2131296265;
		public static final int common_textsize=2131296264;
		public static final int et_marginLeft_10=2131296328;
		public static final int et_marginLeft_2=2131296352;
		public static final int et_marginLeft_3=2131296297;
		public static final int et_marginRight_10=2131296381;
		public static final int et_marginTop_10=2131296322;
		public static final int et_paddingLeft_4=2131296298;
		public static final int et_paddingLeft_5=2131296317;
		public static final int et_paddingRight_5=2131296363;
		public static final int et_padding_10=2131296370;
		public static final int et_padding_5=2131296382;
		public static final int et_textSize=2131296271;
		public static final int fl_paddingTop_10=2131296393;
		public static final int floatwindow_item_id=2131296262;
		public static final int floatwindow_item_param=2131296263;

		public static final int floatwindow_item_text=2131296261;
		public static final int gv_horizontalSpacing_10=2131296389;
		public static final int gv_verticalSpacing_10=2131296390;
		public static final int ib_marginLeft_20=2131296395;
		public static final int iv_height_15=2131296374;
		public static final int iv_height_20=2131296368;
		public static final int iv_height_280=2131296415;
		public static final int iv_height_80=2131296432;
		public static final int iv_height_90=2131296311;
		public static final int iv_marginBottom_40=2131296325;
		public static final int iv_marginLeft_10=2131296366;
		public static final int iv_marginLeft_20=2131296416;
		public static final int iv_marginRight_20=2131296417;
		public static final int iv_marginRight_5=2131296369;
		public static final int iv_marginTop_10=2131296418;
		public static final int iv_marginTop_40=2131296326;
		public static final int iv_width_20=2131296373;
		public static final int iv_width_30=2131296367;
		public static final int iv_width_80=2131296433;
		public static final int iv_width_90=2131296310;
		public static final int ll_height_37=2131296344;
		public static final int ll_height_40=2131296295;
		public static final int ll_height_45=2131296359;
		public static final int ll_height_48=2131296296;
		public static final int ll_height_50=2131296329;
		public static final int ll_marginBottom_20=2131296323;
		public static final int ll_marginBottom_60=2131296289;
		public static final int ll_marginLeft_10=2131296302;
		public static final int ll_marginLeft_20=2131296319;
		public static final int ll_marginLeft_25=2131296362;
		public static final int ll_marginLeft_3=2131296437;
		public static final int ll_marginLeft_35=2131296280;
		public static final int ll_marginLeft_5=2131296396;
		public static final int ll_marginRight_10=2131296303;
		public static final int ll_marginRight_15=2131296426;
		public static final int ll_marginRight_2=2131296287;
		public static final int ll_marginRight_20=2131296320;
		public static final int ll_marginRight_3=2131296438;
		public static final int ll_marginRight_35=2131296281;
		public static final int ll_marginRight_5=2131296316;
		public static final int ll_marginTop_10=2131296421;
		public static final int ll_marginTop_15=2131296282;
		public static final int ll_marginTop_20=2131296321;
		public static final int ll_marginTop_3=2131296309;
		public static final int ll_marginTop_5=2131296288;
		public static final int ll_marginTop_80=2131296401;
		public static final int ll_margin_5=2131296301;
		public static final int ll_minHeight_30=2131296397;
		public static final int ll_minWidth_100=2131296399;
		public static final int ll_paddingBottom_15=2131296304;
		public static final int ll_paddingBottom_20=2131296388;
		public static final int ll_paddingLeft_10=2131296430;
		public static final int ll_paddingLeft_14=2131296314;
		public static final int ll_paddingLeft_30=2131296305;
		public static final int ll_paddingRight_10=2131296294;
		public static final int ll_paddingRight_12=2131296315;
		public static final int ll_paddingRight_14=2131296360;
		public static final int ll_paddingRight_30=2131296306;
		public static final int ll_paddingTop_10=2131296354;
		public static final int ll_paddingTop_15=2131296307;
		public static final int ll_padding_10=2131296441;
		public static final int ll_padding_15=2131296312;
		public static final int ll_padding_2=2131296400;
		public static final int ll_padding_5=2131296346;
		public static final int ll_width_60=2131296358;
		public static final int lmlv_marginTop_5=2131296300;
		public static final int lv_height_200=2131296408;
		public static final int lv_marginLeft_10=2131296405;
		public static final int lv_marginRight_10=2131296406;
		public static final int lv_marginTop_10=2131296375;
		public static final int lv_minHeight_20=2131296407;
		public static final int lv_width_150=2131296424;
		public static final int rl_height_20=2131296384;
		public static final int rl_height_40=2131296372;
		public static final int rl_height_45=2131296365;
		public static final int rl_height_47=2131296292;
		public static final int rl_height_60=2131296383;
		public static final int rl_marginBottom_10=2131296336;
		public static final int rl_marginBottom_20=2131296394;
		public static final int rl_marginLeft_5=2131296419;
		public static final int rl_marginRight_5=2131296420;
		public static final int rl_margin_50=2131296429;
		public static final int rl_paddingBottom_4=2131296431;
		public static final int rl_paddingLeft_5=2131296342;
		public static final int rl_paddingRight_5=2131296343;
		public static final int rl_padding_5=2131296376;
		public static final int spinner_height_40=2131296338;
		public static final int spinner_height_48=2131296337;
		public static final int spinner_marginLeft_2=2131296410;
		public static final int spinner_width_235=2131296409;
		public static final int textSize_10=2131296331;
		public static final int textSize_12=2131296267;
		public static final int textSize_13=2131296268;
		public static final int textSize_13_=2131296332;
		public static final int textSize_14=2131296269;
		public static final int textSize_14_=2131296270;
		public static final int textSize_15=2131296272;

		public static final int textSize_16=2131296273;

		public static final int textSize_18=2131296274;
		public static final int textSize_20=2131296275;
		public static final int textSize_25=2131296333;
		public static final int textSize_8=2131296330;
		public static final int textSize_title=2131296334;
		public static final int textsize=2131296266;
		public static final int tv_height_30=2131296423;
		public static final int tv_height_40=2131296357;
		public static final int tv_marginLeft_10=2131296313;
		public static final int tv_marginLeft_13=2131296327;
		public static final int tv_marginLeft_15=2131296385;
		public static final int tv_marginLeft_2=2131296351;
		public static final int tv_marginLeft_20=2131296413;
		public static final int tv_marginLeft_3=2131296434;
		public static final int tv_marginLeft_35=2131296278;
		public static final int tv_marginRight_15=2131296386;
		public static final int tv_marginRight_20=2131296414;
		public static final int tv_marginRight_3=2131296435;
		public static final int tv_marginTop_10=2131296398;
		public static final int tv_marginTop_13=2131296277;
		public static final int tv_marginTop_20=2131296286;
		public static final int tv_marginTop_218=2131296276;
		public static final int tv_marginTop_23=2131296284;
		public static final int tv_marginTop_3=2131296436;
		public static final int tv_marginTop_35=2131296279;
		public static final int tv_marginTop_5=2131296285;
		public static final int tv_maxWidth_200=2131296387;
		public static final int tv_paddingLeft_3=2131296425;
		public static final int tv_paddingLeft_5=2131296350;
		public static final int tv_paddingRight_5=2131296345;
		public static final int tv_paddingTop_5=2131296308;
		public static final int tv_padding_5=2131296371;
		public static final int tv_size=2131296392;
		public static final int tv_width_150=2131296422;
		public static final int tv_width_154=2131296427;
		public static final int tv_width_220=2131296439;
		public static final int tv_width_250=2131296440;
		public static final int tv_width_60=2131296428;
		public static final int tv_width_70=2131296349;
		public static final int tv_width_80=2131296391;
		public static final int vp_height_450=2131296335;
		public static final int widget_padding=2131296447;
		public static final int wlb_actionbar_height=2131296457;
		public static final int wlb_dp_0=2131296448;
		public static final int wlb_dp_1=2131296449;
		public static final int wlb_dp_2=2131296450;
		public static final int wlb_notice_headpic_widthhight=2131296465;
		public static final int wlb_notice_titlepic_widthhight=2131296464;
		public static final int wlb_spinnerwidth_middle=2131296467;
		public static final int wlb_spinnerwidth_small=2131296466;
		public static final int wlb_textsize_10=2131296461;
		public static final int wlb_textsize_12=2131296460;
		public static final int wlb_textsize_14=2131296459;
		public static final int wlb_textsize_16=2131296463;
		public static final int wlb_textsize_18=2131296462;
		public static final int wlb_widget_height=2131296458;
		public static final int wlb_widget_margin_or_padding=2131296452;
		public static final int wlb_widget_margin_or_padding_large=2131296453;
		public static final int wlb_widget_margin_or_padding_small=2131296451;
		public static final int wlb_widget_margin_or_padding_xlarge=2131296454;
		public static final int wlb_widget_margin_or_padding_xxlarge=2131296455;
		public static final int wlb_widget_margin_or_padding_xxxlarge=2131296456;
	}
	public static final class drawable {
		public static final int action_delete=2130837504;
		public static final int actionbar_actionbutton_add=2130837507;
		public static final int actionbar_actionbutton_add_flattheme=2130837508;
		public static final int actionbar_actionbutton_barcode=2130837509;
		public static final int actionbar_actionbutton_delete=2130837510;
		public static final int actionbar_actionbutton_delete_flattheme=2130837511;
		public static final int actionbar_actionbutton_overflowmenu=2130837513;
		public static final int actionbar_actionbutton_overflowmenu_flattheme=2130837514;
		public static final int actionbar_actionbutton_save=2130837515;
		public static final int actionbar_actionbutton_save_flattheme=2130837516;
		public static final int actionbar_actionbutton_search=2130837517;

		public static final int actionbar_actionbutton_upload=2130837518;

		public static final int back=2130837529;
		public static final int back_btn=2130837530;
		public static final int back_n=2130837532;
		public static final int back_p=2130837533;
		public static final int bg_listitem_highlight=2130837535;
		public static final int bg_small=2130837536;
		public static final int bg_tab_bluelight=2130837537;

		public static final int btn_account_n=2130837543;
		
		public static final int btn_account_p=2130837544;

		public static final int btn_autogetaddress=2130837547;
 
		public static final int btn_border=2130837549;

		public static final int btn_close_normal=2130837550;
		public static final int btn_delsearchkey_n=2130837552;
		public static final int btn_delsearchkey_p=2130837553;

		public static final int btn_green=2130837554;
		public static final int btn_information_bg_s=2130837555;

		public static final int btn_login_linkset=2130837559;



		public static final int btn_style_information_bg=2130837570;
		public static final int btn_titlebar_filter=2130837571;

		public static final int btn_titlebar_filter_press=2130837572;
		public static final int btn_titlebar_help=2130837573;
		public static final int btn_titlebar_help_press=2130837574;
		public static final int checkbox=2130837577;

		public static final int delete_btn=2130837601;
		public static final int dot1_w=2130837603;
		public static final int dot2_w=2130837604;

		public static final int edittextbg_login=2130837608;
		public static final int expandable_menu=2130837609;
		public static final int expandable_menu_btn=2130837610;
		public static final int flattheme_barchart_normal=2130837611;
		public static final int flattheme_barchart_press=2130837612;
		public static final int flattheme_linechart_normal=2130837613;
		public static final int flattheme_linechart_press=2130837614;
		public static final int flattheme_linkset_addserver=2130837615;
		public static final int flattheme_linkset_editserver=2130837616;
		public static final int flattheme_linkset_testserver=2130837617;
		public static final int flattheme_linksetting_addserver_normal=2130837618;

		public static final int flattheme_linksetting_addserver_press=2130837619;
		public static final int flattheme_linksetting_editserver_normal=2130837620;
		public static final int flattheme_linksetting_editserver_press=2130837621;
		public static final int flattheme_linksetting_testserver_normal=2130837622;
		public static final int flattheme_linksetting_testserver_press=2130837623;
		public static final int flattheme_selector_actionbar_barchart=2130837624;
		public static final int flattheme_selector_actionbar_linechart=2130837625;
		public static final int flatthemes_back_default=2130837626;
		public static final int flatthemes_back_press=2130837627;
		public static final int flatthemes_blue_btn_default=2130837628;
		public static final int flatthemes_blue_btn_press=2130837629;
		public static final int flatthemes_btn_back=2130837630;
		public static final int flatthemes_btn_rightok=2130837631;
		public static final int flatthemes_btn_selector=2130837632;
		public static final int flatthemes_edit_text_selector=2130837633;
		public static final int flatthemes_login_btn_nomal=2130837634;
		public static final int flatthemes_login_btn_press=2130837635;
		public static final int flatthemes_login_btn_selector=2130837636;
		public static final int flatthemes_ok_nomal=2130837637;
		public static final int flatthemes_ok_press=2130837638;
		public static final int flatthemes_title_bar=2130837639;
		public static final int float_big_bg=2130837640;
		public static final int github_loading_outer=2130837641;
		public static final int homepage_submenu_round_corner_rectangle=2130837646;
		public static final int ic_launcher=2130837647;
		public static final int icon_downarrow_normal=2130837652;
		public static final int icon_downarrow_press=2130837653;
		public static final int icon_fuzzy_query=2130837654;
		public static final int img_guide_billdetail_change=2130837660;
		public static final int img_guide_billdetail_config=2130837661;
		public static final int img_guide_billnew=2130837662;
		public static final int img_guide_ikonw=2130837663;
		public static final int img_guide_next=2130837664;
		public static final int img_guide_print_connect=2130837665;
		public static final int img_guide_print_scan=2130837666;
		public static final int lanya=2130837667;
		public static final int last=2130837668;
		public static final int line_notice=2130837670;
		public static final int linearlayout=2130837671;
		public static final int list_focused_oa=2130837672;
		public static final int list_p=2130837673;
		public static final int list_pressed_oa=2130837674;
		public static final int login_button=2130837675;
		public static final int logout_bg=2130837677;
		public static final int logout_frame=2130837678;
		public static final int lt_main_n=2130837679;
		public static final int lt_main_p=2130837680;
		public static final int menu1=2130837682;
		public static final int menu2=2130837683;
		public static final int menu3=2130837684;
		public static final int menu4=2130837685;
		public static final int menu_btn_nomal=2130837686;
		public static final int menu_btn_press=2130837687;
		public static final int menu_btn_selector=2130837688;
		public static final int menu_dropdown_panel_oa=2130837689;
		public static final int menu_main=2130837691;
		public static final int menumore=2130837692;
		public static final int message_placeholder_picture=2130837693;
		public static final int new_actionbar_up=2130837704;
		public static final int new_btn=2130837705;
		public static final int new_btn_normal=2130837706;
		public static final int new_btn_press=2130837707;
		public static final int new_checkbox=2130837708;
		public static final int new_checkbox_checked=2130837709;
		public static final int new_checkbox_checked_normal=2130837710;
		public static final int new_icon_downarrow=2130837711;
		public static final int new_icon_login_psd=2130837712;
		public static final int new_icon_login_server=2130837713;
		public static final int new_icon_login_user=2130837714;
		public static final int new_icon_logo=2130837715;
		public static final int new_setting=2130837716;
		public static final int next=2130837717;
		public static final int oa_bg_chooseitem_normal=2130837742;
		public static final int oa_bg_chooseitem_press=2130837743;
		public static final int oa_bgeachline_white=2130837744;
		public static final int oa_btn_addpicture_normal=2130837745;
		public static final int oa_btn_addpicture_press=2130837746;
		public static final int oa_icon_hasattachment27grey=2130837750;
		public static final int oathemes_add=2130837755;
		public static final int oathemes_add_nor=2130837756;
		public static final int oathemes_add_prs=2130837757;
		public static final int oathemes_btn_addpicture=2130837758;
		public static final int oathemes_btn_leftmenu=2130837759;
		public static final int oathemes_btn_leftmenu_nomal=2130837760;
		public static final int oathemes_btn_leftmenu_press=2130837761;
		public static final int oathemes_left_menu_bg=2130837762;
		public static final int oathemes_leftmenu_action=2130837763;
		public static final int oathemes_leftmenu_action_nor=2130837764;
		public static final int oathemes_leftmenu_action_prs=2130837765;
		public static final int oathemes_leftmenu_home=2130837766;
		public static final int oathemes_leftmenu_right=2130837767;
		public static final int oathemes_notif_mark=2130837768;
		public static final int pagersliding_background_tab=2130837773;
		public static final int person=2130837774;
		public static final int person_small=2130837775;
		public static final int photochooser_checker=2130837776;
		public static final int popumenu_selector=2130837777;
		public static final int popumenu_spinner_selector=2130837778;
		public static final int preview_image_failure=2130837785;
		public static final int progressbar=2130837786;
		public static final int refuse_btn=2130837790;
		public static final int refuse_chat=2130837791;
		public static final int refuse_chat_press=2130837792;
		public static final int rotate_loading_github=2130837802;
		public static final int scrollbar=2130837803;
		public static final int searchgoods_bg=2130837812;
		public static final int sel_btn_account=2130837813;
		public static final int sel_btn_customer=2130837814;
		public static final int sel_btn_del=2130837815;
		public static final int sel_edit_input=2130837818;
		public static final int sel_list_main=2130837819;
		public static final int selector_titlebar_detaile_click=2130837829;
		public static final int selector_titlebar_filter_click=2130837830;
		public static final int selector_titlebar_help_click=2130837831;
		public static final int semi_black=2130837990;
		public static final int shape_dialog=2130837837;
		public static final int shape_start_bg=2130837838;
		public static final int shelf_dialog_btn=2130837839;
		public static final int spinner_ab_default_oa=2130837841;
		public static final int spinner_ab_focused_oa=2130837842;
		public static final int spinner_ab_pressed_oa=2130837843;
		public static final int submenu_linkset=2130837847;
		public static final int tab_bg=2130837856;
		public static final int title_bar=2130837868;
		public static final int titlebar_right_btn=2130837879;
		public static final int titlebar_right_btn_press=2130837880;
		public static final int transparent=2130837991;
		public static final int umeng_fb_arrow_right=2130837884;
		public static final int umeng_fb_back_normal=2130837885;
		public static final int umeng_fb_back_selected=2130837886;
		public static final int umeng_fb_back_selector=2130837887;
		public static final int umeng_fb_bar_bg=2130837888;
		public static final int umeng_fb_btn_bg_selector=2130837889;
		public static final int umeng_fb_conversation_bg=2130837890;
		public static final int umeng_fb_gradient_green=2130837891;
		public static final int umeng_fb_gradient_orange=2130837892;
		public static final int umeng_fb_gray_frame=2130837893;
		public static final int umeng_fb_list_item=2130837894;
		public static final int umeng_fb_list_item_pressed=2130837895;
		public static final int umeng_fb_list_item_selector=2130837896;
		public static final int umeng_fb_logo=2130837897;
		public static final int umeng_fb_point_new=2130837898;
		public static final int umeng_fb_point_normal=2130837899;
		public static final int umeng_fb_reply_left_bg=2130837900;
		public static final int umeng_fb_reply_right_bg=2130837901;
		public static final int umeng_fb_see_list_normal=2130837902;
		public static final int umeng_fb_see_list_pressed=2130837903;
		public static final int umeng_fb_see_list_selector=2130837904;
		public static final int umeng_fb_statusbar_icon=2130837905;
		public static final int umeng_fb_submit_selector=2130837906;
		public static final int umeng_fb_tick_normal=2130837907;
		public static final int umeng_fb_tick_selected=2130837908;
		public static final int umeng_fb_tick_selector=2130837909;
		public static final int umeng_fb_top_banner=2130837910;
		public static final int umeng_fb_user_bubble=2130837911;
		public static final int umeng_fb_write_normal=2130837912;
		public static final int umeng_fb_write_pressed=2130837913;
		public static final int umeng_fb_write_selector=2130837914;
		public static final int upgrade=2130837915;
		public static final int wheel_bg=2130837916;
		public static final int wheel_bg_holo=2130837917;
		public static final int wheel_val=2130837918;
		public static final int wheel_val_holo=2130837919;
		public static final int whole_jw_phono_new_nor=2130837920;
		public static final int wlb_actionbar_camera=2130837921;
		public static final int wlb_actionbar_camera_flattheme=2130837922;
		public static final int wlb_actionbar_close=2130837923;
		public static final int wlb_background=2130837925;
		public static final int wlb_background_tab=2130837926;
		public static final int wlb_btn_check_off_focused_holo_light=2130837927;
		public static final int wlb_btn_check_off_holo_light=2130837928;
		public static final int wlb_btn_check_off_pressed_holo_light=2130837929;
		public static final int wlb_btn_check_on_focused_holo_light=2130837930;
		public static final int wlb_btn_check_on_holo_light=2130837931;
		public static final int wlb_btn_check_on_pressed_holo_light=2130837932;
		public static final int wlb_btn_default_disabled_holo_light=2130837933;
		public static final int wlb_btn_default_focused_holo_light=2130837934;
		public static final int wlb_btn_default_normal_holo_light=2130837935;
		public static final int wlb_btn_default_pressed_holo_light=2130837936;
		public static final int wlb_btn_login_downarrow=2130837937;
		public static final int wlb_btn_radio_off_focused_holo_light=2130837938;
		public static final int wlb_btn_radio_off_holo_light=2130837939;
		public static final int wlb_btn_radio_off_pressed_holo_light=2130837940;
		public static final int wlb_btn_radio_on_focused_holo_light=2130837941;
		public static final int wlb_btn_radio_on_holo_light=2130837942;
		public static final int wlb_btn_radio_on_pressed_holo_light=2130837943;
		public static final int wlb_btn_search=2130837944;
		public static final int wlb_btn_search_normal=2130837945;
		public static final int wlb_btn_search_pressed=2130837946;
		public static final int wlb_btn_updateserver=2130837948;
		public static final int wlb_btn_updateserver_normal=2130837949;
		public static final int wlb_btn_updateserver_press=2130837950;
		public static final int wlb_button=2130837951;
		public static final int wlb_checkbox=2130837953;
		public static final int wlb_edittext=2130837955;
		public static final int wlb_imagebtn_addserver=2130837957;
		public static final int wlb_imagebtn_addserver_normal=2130837958;
		public static final int wlb_imagebtn_addserver_press=2130837959;
		public static final int wlb_imagebtn_editserver=2130837960;
		public static final int wlb_imagebtn_editserver_normal=2130837961;
		public static final int wlb_imagebtn_editserver_press=2130837962;
		public static final int wlb_imagebtn_testserver=2130837963;
		public static final int wlb_imagebtn_testserver_normal=2130837964;
		public static final int wlb_imagebtn_testserver_press=2130837965;
		public static final int wlb_imagebtn_updateserver=2130837966;
		public static final int wlb_imagebtn_updateserver_normal=2130837967;
		public static final int wlb_imagebtn_updateserver_press=2130837968;
		public static final int wlb_lightblue_divider=2130837969;
		public static final int wlb_listview_item_fedback=2130837970;
		public static final int wlb_logo=2130837971;
		public static final int wlb_menu_dropdown_panel=2130837972;
		public static final int wlb_radiobutton=2130837973;
		public static final int wlb_spinner=2130837974;
		public static final int wlb_spinner_default_holo_light=2130837975;
		public static final int wlb_spinner_disabled_holo_light=2130837976;
		public static final int wlb_spinner_focused_holo_light=2130837977;
		public static final int wlb_spinner_pressed_holo_light=2130837978;
		public static final int wlb_tab_selected=2130837979;
		public static final int wlb_tab_unselected=2130837980;
		public static final int wlb_textfield_activated_holo_light=2130837981;
		public static final int wlb_textfield_default_holo_light=2130837982;
		public static final int wlb_textfield_disabled_focused_holo_light=2130837983;
		public static final int wlb_textfield_disabled_holo_light=2130837984;
		public static final int wlb_textfield_focused_holo_light=2130837985;
		public static final int wlb_whitebg_with_corner=2130837987;
		public static final int wlb_whitebg_with_corner_add_border=2130837988;
		public static final int xlistview_arrow=2130837989;
	}
	public static final class id {
		public static final int et_serverport=0x7f0b0404;
		public static final int et_serveraddress=0x7f0b0403;
		public static final int et_servername=0x7f0b0402;
		public static final int tv_NewUpdateDate=0x7f0b0401;
		public static final int tv_memo=0x7f0b0400;
		public static final int HorizontalScrollView01=2131427559;
		public static final int IDbt_bludel=2131427794;
		public static final int IDbt_bluscan=2131427793;
		public static final int action_add=2131428111;
		public static final int action_camera=2131428120;
		public static final int action_complete=2131428124;
		public static final int action_confirmpicture=2131428109;
		public static final int action_delete=2131428110;
		public static final int action_savepicture=2131428117;

		public static final int action_submit=2131428116;
		public static final int action_up=2131428123;
		public static final int auto_focus=2131427329;
		public static final int back=2131427806;
		public static final int base_scandevices=2131427788;
		public static final int baseinfo_button_delete=2131428070;
		public static final int baseinfo_button_ok=2131427665;
		public static final int baseinfo_button_search=2131428071;
		public static final int baseinfo_cbx=2131427666;
		public static final int baseinfo_edittext_key=2131428069;
		public static final int big_window_layout=2131427803;
		public static final int bottom=2131427708;
		public static final int btnContinueScan=2131427661;
		public static final int btnIKonw=2131427921;
		public static final int btnNext=2131427920;

		public static final int btnPlus=2131427659;
		public static final int btnReduce=2131427657;
		
		public static final int btnSave=2131427660;
		public static final int btnSelectClass=2131427682;

		public static final int btn_action_second=2131427801;
		public static final int btn_action_third=2131427800;
		public static final int btn_addserver=2131427462;
		public static final int btn_autogetAddress=2131427356;
		
		public static final int btn_backpar=2131427558;
		public static final int btn_delete=2131427494;
		public static final int btn_deletepar=2131427352;
		public static final int btn_editserver=2131427463;
		public static final int btn_get=2131427938;
		public static final int btn_sort=2131427937;
		public static final int btn_testserver=2131427461;
		public static final int btn_title_back=2131427799;
		public static final int btn_updateserver=2131427464;
		public static final int center=2131427341;
		public static final int center_vertical=2131427342;
		public static final int chkGalleryPhotoSelector=2131427970;
		public static final int close=2131427804;
		public static final int codeCancel=2131427406;
		public static final int codeOk=2131427410;
		public static final int codereturn=2131427407;
		public static final int content=2131427388;
		public static final int content_frame=2131427451;


		public static final int datePicker=2131427783;
		public static final int decode=2131427330;

		public static final int decode_failed=2131427331;
		public static final int decode_succeeded=2131427332;
		public static final int dialog_progress2=2131427413;
		public static final int edtNum=2131427658;
		public static final int encode_failed=2131427333;
		public static final int encode_succeeded=2131427334;
		public static final int et_address=2131427355;
		public static final int et_ctypememo=2131427364;
		public static final int et_email=2131427361;
		public static final int et_fullname=2131427354;

		public static final int et_mobile=2131427359;
		public static final int et_person=2131427357;
		public static final int et_tel=2131427360;

		public static final int et_usercode=2131427353;
		public static final int fastmenu=2131427805;
		public static final int fill=2131427344;
		public static final int fillXY=2131427343;
		public static final int fl_container=2131427533;
		public static final int fl_photoitem=2131427864;
		public static final int flattheme_title_bar=2131427798;
		public static final int gv_photodisplay=2131427534;
		public static final int homepage=2131427450;
		public static final int hp=2131427929;

		public static final int id_item_btn=2131427784;
		public static final int image_vp=2131427456;
		public static final int img=2131427848;
		public static final int img_ptypeimg=2131427667;

		public static final int img_guide=2131427919;
		public static final int img_menuname=2131427925;

		public static final int indicator=2131427455;
		public static final int inquire_ll_main=2131427662;
		public static final int item=2131427839;

		public static final int item_appname=2131427541;
		public static final int item_cb=2131427773;
		public static final int item_detail=2131427543;
		public static final int item_discription=2131427842;
		public static final int item_downapp=2131427840;
		public static final int item_fl=2131427967;
		public static final int item_image=2131427540;
		public static final int item_ll=2131427961;
		public static final int item_openapp=2131427542;
		public static final int item_rl=2131427962;

		public static final int item_uninstallapp=2131427841;

		public static final int ivGalleryFolderImage=2131427963;
		public static final int ivGalleryIndicator=2131427966;
		public static final int ivGalleryPhotoImage=2131427968;
		public static final int iv_item=2131427852;
		public static final int iv_select=2131427851;
		public static final int keyboard_view=2131428032;
		public static final int launch_product_query=2131427335;
		public static final int layoutcontent=2131427656;
		public static final int listView=2131427561;
		public static final int listview=2131427544;
		public static final int ll_backpar=2131427557;
		public static final int ll_below=2131427953;
		public static final int ll_bottom=2131427537;
		public static final int ll_buckets=2131427535;
		public static final int ll_choosebucket=2131427538;
		public static final int ll_content=2131427616;

		public static final int ll_gallery_pick_main=2131427971;
		public static final int ll_gone=2131427672;
		public static final int ll_loading=2131427382;
		public static final int ll_mobile=2131427358;
		public static final int ll_partype=2131427350;
		public static final int ll_photoview=2131427812;
		public static final int ll_price=2131427362;
		public static final int ll_suggest=2131427618;
		
		public static final int ll_title_opfun=2131427936;
 

		public static final int ll_top=2131427669;
		public static final int ll_white=2131427946;
		

		public static final int load_more=2131427941;


		public static final int loading=2131427457;
		public static final int loadmore_child=2131427939;
		

		public static final int login_btn_login=2131427954;
		public static final int login_btn_settings=2131427955;
		public static final int login_edittext_ac=2131427948;
		
		public static final int login_edittext_id=2131427950;
		public static final int login_edittext_psw=2131427952;

		public static final int login_imgbtn_account=2131427949;
		public static final int login_imgbtn_user=2131427951;
		
		public static final int login_ll_account=2131427947;
		public static final int login_ll_user=2131427608;
		public static final int logo=2131427943;
		public static final int logout_cancle=2131427924;
		public static final int logout_comfirm=2131427923;
		public static final int lv_bucket=2131427536;
		public static final int modifyname=2131427409;
		public static final int new_devices=2131427792;
		public static final int noPicture=2131427453;
		public static final int pager_layout=2131427452;
		public static final int paired_devices=2131427790;
		public static final int percent=2131427811;
		public static final int preview_view=2131427403;
		public static final int progressCount_text=2131428052;
		public static final int progressbar=2131428053;
		
		public static final int ptype_button_scan=2131427802;
		public static final int pull_to_refresh_progress=2131427940;
		public static final int qtydialog_layout=2131427654;
		public static final int quit=2131427336;
		public static final int relativeLayout1=2131428037;
		public static final int restart_preview=2131427337;
		public static final int return_scan_result=2131427338;
		public static final int rl_center=2131427668;
		public static final int rl_content=2131427942;
		public static final int rl_titlebar=2131427935;
		public static final int rvGalleryImage=2131427972;
		public static final int scrollView=2131427349;
		public static final int searchLayout=2131427664;
		public static final int search_book_contents_failed=2131427339;
		public static final int search_book_contents_succeeded=2131427340;
		public static final int selected_view=2131427328;
		public static final int small_window_layout=2131427810;
		public static final int stroke=2131427345;
		public static final int submenu_id=2131427808;
		public static final int submenu_param=2131427809;
		public static final int submenu_text=2131427807;
		public static final int testserver_btnclear=2131428036;
		public static final int testserver_btntest=2131428035;
		public static final int testserver_edttestresult=2131428034;
		public static final int testserver_tvtestaddress=2131428033;
		public static final int timePicker=2131427903;
		public static final int timerecoder=2131427412;
		public static final int title=2131427405;
		public static final int title_layout=2131427560;
		public static final int title_new_devices=2131427791;
		public static final int title_paired_devices=2131427789;
		public static final int tochoosepic=2131427930;
		public static final int tvArea=2131427680;
		public static final int tvCheck=2131427681;
		public static final int tvCustom1=2131427673;
		public static final int tvFullName=2131427670;
		public static final int tvGalleryFolderName=2131427964;

		public static final int tvGalleryPhotoNum=2131427965;

		public static final int tvHint=2131427663;
		public static final int tvLoad=2131427795;
		public static final int tvParid=2131427675;
		public static final int tvSonnum=2131427674;

		public static final int tvStandard=2131427678;

		public static final int tvType=2131427679;
		public static final int tvTypeid=2131427676;
		public static final int tvUserCode=2131427671;
		public static final int tvUserDefined01=2131427677;
		public static final int tv_bucketname=2131427849;
		public static final int tv_checked=2131427866;
		public static final int tv_choosebucket=2131427539;
		public static final int tv_conectsys=2131427944;
		public static final int tv_hj=2131427556;
		public static final int tv_menuname=2131427926;
		public static final int tv_partype=2131427351;
		public static final int tv_photoamount=2131427850;
		public static final int tv_price=2131427363;
		public static final int tv_sum=2131427555;
		public static final int tv_version=2131427945;
		public static final int tv_yszt=2131427956;
		public static final int txtPname=2131427655;
		public static final int txtResult=2131427402;
		public static final int txtTitle=2131427408;
		public static final int txt_title=2131427796;
		public static final int umeng_fb_back=2131428039;
		public static final int umeng_fb_contact_header=2131428038;
		public static final int umeng_fb_contact_info=2131428041;
		public static final int umeng_fb_contact_update_at=2131428042;
		public static final int umeng_fb_conversation_contact_entry=2131428044;
		public static final int umeng_fb_conversation_header=2131428043;
		public static final int umeng_fb_conversation_list_wrapper=2131428045;
		public static final int umeng_fb_list_reply_header=2131428050;
		public static final int umeng_fb_reply_content=2131428049;
		public static final int umeng_fb_reply_content_wrapper=2131428047;
		public static final int umeng_fb_reply_date=2131428051;
		public static final int umeng_fb_reply_list=2131428046;
		public static final int umeng_fb_save=2131428040;
		public static final int umeng_fb_send=2131428048;
		public static final int update=2131427348;
		public static final int userfreedback_btnsend=2131427620;
		public static final int userfreedback_phone=2131427617;


		public static final int userfreedback_suggest=2131427619;
		public static final int vGalleryPhotoMask=2131427969;
		public static final int vcheck=2131427865;
		public static final int view_pager=2131427454;
		public static final int viewfinder_view=2131427404;
		public static final int webconfigure_Ok=2131428029;
		public static final int webconfigure_address=2131428026;
		public static final int webconfigure_delete=2131428028;

		public static final int webconfigure_name=2131428025;

		public static final int webconfigure_port=2131428027;

		public static final int workprocess=2131427411;
		public static final int xlist=2131427387;
		public static final int xlistview_footer_content=2131428075;
		public static final int xlistview_footer_hint_textview=2131428077;
		public static final int xlistview_footer_progressbar=2131428076;
		public static final int xlistview_header_arrow=2131428082;
		public static final int xlistview_header_content=2131428078;
		public static final int xlistview_header_hint_textview=2131428080;
		public static final int xlistview_header_progressbar=2131428083;
		public static final int xlistview_header_text=2131428079;
		
		public static final int xlistview_header_time=2131428081;
	}
	public static final class layout {
		public static final int action_search_layout=2130903042;


		public static final int activity_about=2130903043;
		public static final int activity_addctype=2130903044;
		public static final int activity_capture=2130903057;

	
		public static final int activity_fragementparent=2130903061;
		public static final int activity_goodspicture=2130903062;
		
		public static final int activity_hasdeletexlistview=2130903063;


		public static final int activity_linkset=2130903066;
		public static final int activity_linksetthreebutton=2130903067;


		public static final int activity_photodisplay=2130903078;


		public static final int activity_picture=2130903079;

		public static final int activity_plugin_detail=2130903080;

		public static final int activity_plugin_main=2130903081;

		public static final int activity_report=2130903087;

		public static final int activity_userfeedback=2130903098;


		public static final int activity_xlistview=2130903100;

		public static final int alert_inputnumwhenscanbarcode=2130903101;

		public static final int baseinfo=2130903102;
		public static final int baseinfoitem=2130903103;
		public static final int baseinfolist=2130903104;
		public static final int date_select=2130903125;
		public static final int delete_btn=2130903126;
		public static final int device_list=2130903129;
		public static final int device_name=2130903130;
		public static final int dialog_layout=2130903131;
		public static final int flatthemes_title_bar=2130903134;
		public static final int float_window_big=2130903135;
		public static final int float_window_big_item=2130903136;
		public static final int float_window_small=2130903137;
		public static final int horizontalphotoview=2130903139;
		public static final int item_app=2130903143;
		public static final int item_bucketlist=2130903145;

		public static final int item_horizontalphotoview=2130903146;
		public static final int item_imageview_listview=2130903148;
		public static final int item_photolist=2130903151;
		public static final int layout_datetimepicker=2130903168;
		public static final int layout_guide_billdetail_change=2130903174;
		public static final int layout_guide_billdetail_config=2130903175;
		public static final int layout_guide_print_connect=2130903177;

		public static final int layout_guide_print_scan=2130903178;

		public static final int layout_logout=2130903180;
		public static final int layout_main_submenu=2130903181;
		public static final int layout_photochooser=2130903183;

		public static final int layout_titlebar=2130903187;
		public static final int listfooter_more=2130903188;

		public static final int login_layout=2130903189;
		public static final int login_layout_small=2130903190;

		public static final int photopicker_item_camera=2130903194;
		public static final int photopicker_item_folder=2130903195;
		public static final int photopicker_item_photo=2130903196;
		public static final int photopicker_main=2130903197;
		public static final int server_config=2130903205;
		public static final int symbols_layout=2130903208;
		public static final int test_server=2130903209;
		public static final int title_back=2130903210;
		public static final int title_backandscan=2130903211;
		public static final int toast_textview=2130903212;
		public static final int umeng_fb_activity_contact = 2130903213;
		public static final int umeng_fb_activity_conversation = 2130903214;
		public static final int umeng_fb_list_header = 2130903215;
		public static final int umeng_fb_list_item = 2130903216;
		public static final int umeng_fb_new_reply_alert_dialog = 2130903217;
		public static final int upgrade_apk=2130903218;

		public static final int view_null = 2130903220;

		public static final int wlb_item_spinner = 2130903224;
		public static final int wlb_layout_search = 2130903225;
		public static final int xlistview_footer=2130903232;
		public static final int xlistview_header=2130903233;
	}
	public static final class menu {
		public static final int main=2131558400;
		public static final int menu_confirmpicture=2131558413;
		public static final int menu_delete=2131558414;
		public static final int menu_savepicture=2131558419;

		public static final int menu_savewithoutpicture=2131558420;


		public static final int menu_submit=2131558426;
		public static final int menu_tc=2131558427;
		public static final int menu_tc_forcustomer=2131558428;
		public static final int photochoosemenu=2131558429;
	}
	public static final class raw {
		public static final int beep=2131099648;

	}
	public static final class string {
		public static final int exit_hint_message=0x7f0c033d;
		public static final int AtypecwInfoActivity_shortcut=2131493035;

		public static final int BaseInfoActivity_msg_fuzzy_noback=2131493032;
		public static final int BaseInfoActivity_msg_noback=2131493033;

		public static final int BaseInfoAsyncLoader_msg_postnoupdate=2131493116;

		public static final int BaseInfoAsyncLoader_msg_postupdatesuccess=2131493117;

		public static final int BaseInfoAsyncLoader_msg_preload=2131493115;

		public static final int BaseInfoAsyncLoader_sub_loading=2131493118;

		public static final int BillFactory_msg_no_resubmit=2131492968;

		public static final int BillFactory_permission_resubmit=2131492967;

		public static final int Bill_msg_emptyblockno=2131492992;

		public static final int Bill_msg_emptyqty=2131492991;

		public static final int Bill_msg_emptytotal=2131492989;

		public static final int Bill_msg_no_allowdiscount=2131492970;

		public static final int Bill_msg_totalminus=2131492990;



		public static final int Bill_permission_allowchangeetype=2131492975;

		public static final int Bill_permission_allowchangestock=2131492974;

		public static final int Bill_permission_allowdiscount=2131492969;

		public static final int Bill_permission_allowsalelargess=2131492971;

		public static final int Bill_permission_allowsalewipezero=2131492972;

		public static final int Bill_permission_allowschangeprice=2131492973;

		public static final int BtypeInfoActivity_address=2131493048;

		public static final int DepartmentInfoActivity_name=2131493049;

		public static final int DownloadAsyncTask_msg_callbackconnectfail=2131493137;

		public static final int DownloadAsyncTask_msg_callbackupdatecancel=2131493136;


		public static final int DownloadAsyncTask_msg_callbackupdatefail=2131493138;

		public static final int DownloadInstall_sub_progress=2131493139;

		public static final int DownloadInstall_sub_title=2131493140;


		public static final int DownloadManage_msg_wrongdatagetfail=2131493143;

		public static final int DownloadManage_msg_wronghaslatest=2131493141;


		public static final int DownloadManage_msg_wrongnetconnect=2131493142;

		public static final int DownloadManage_sub_apklog=2131493147;

		public static final int DownloadManage_sub_apksize=2131493146;

		public static final int DownloadManage_sub_apkversion=2131493145;

		public static final int DownloadManage_sub_cancel=2131493150;

		public static final int DownloadManage_sub_download=2131493149;


		public static final int DownloadManage_sub_progresscontent=2131493144;

		public static final int DownloadManage_sub_title=2131493148;

		public static final int EmloyeeInfoActivity_telphone=2131493050;

		public static final int HttpAsyncTaskBase_sub_wrongback=2131493010;

		public static final int ImageTools_sub_font=2131493000;

		public static final int IndustrytradeApplication_msg_wronginit=2131492966;

		public static final int IntentUtil_msg_nosdcard=2131493151;

		public static final int LinkSetActivity_msg_testserver=2131493102;

		public static final int LinkSetActivity_sub_newupdatedate=2131493101;

		public static final int LinkSetActivity_sub_operator=2131493097;

		public static final int LinkSetActivity_sub_servermemo=2131493098;

		public static final int LinkSetActivity_sub_servermemo1=2131493099;

		public static final int LinkSetActivity_sub_servermemo2=2131493100;

		public static final int MyBluetoothManager_msg_hasconnected=2131493066;

		public static final int MyBluetoothManager_msg_nobluetooth=2131493065;

		public static final int MyBluetoothManager_sub_connecting=2131493067;

		public static final int MyBluetoothManager_sub_connectsuccess=2131493069;

		public static final int MyBluetoothManager_sub_disconnect=2131493068;

		public static final int MyBluetoothManager_sub_failreason=2131493070;

		public static final int PtypeInfoActivity_msg_choosecunhuo=2131493064;

		public static final int PtypeInfoActivity_sub_format=2131493060;

		public static final int PtypeInfoActivity_sub_kucun=2131493062;

		public static final int PtypeInfoActivity_sub_price=2131493063;


		public static final int PtypeInfoActivity_sub_type=2131493061;

		public static final int ServerConfig_msg_existsipandport=2131493110;

		public static final int ServerConfig_msg_existssamename=2131493109;

		public static final int ServerConfig_msg_wrongdelete=2131493104;

		public static final int ServerConfig_msg_wrongnulladdress=2131493106;

		public static final int ServerConfig_msg_wrongnullname=2131493105;

		public static final int ServerConfig_msg_wrongnullport=2131493108;


		public static final int ServerConfig_msg_wrongaddressformat=2131493107;

		public static final int SigninService_msg_wrongnumber=2131493183;

		public static final int SigninService_sub_details=2131493184;

		public static final int StockInfoActivity_name=2131493051;

		public static final int TestServerAddress_sub_testaddress=2131493111;

		public static final int TestServerAddress_sub_testfail=2131493113;

		public static final int TestServerAddress_sub_testsuccess=2131493112;

		public static final int about_compey=2131493132;



		public static final int abtn_add=2131492915;
		public static final int abtn_barcode=2131492914;

		public static final int abtn_clearsearchcondition=2131492934;
		public static final int abtn_download=2131492931;
		public static final int abtn_newnotice=2131492933;

		public static final int abtn_up=2131492932;

		public static final int abtn_overflowmenu_title=2131492916;
		public static final int abtn_signinpath=2131492918;
		public static final int abtn_overflowmenu_choiceall=2131492919;
		public static final int abtn_overflowmenu_delete=2131492920;
		public static final int abtn_overflowmenu_commit=2131492917;
		public static final int abtn_overflowmenu_attachment=2131492921;

		public static final int abtn_overflowmenu_save=2131492922;

		public static final int abtn_overflowmenu_confirm=2131492923;

		public static final int abtn_overflowmenu_upload=2131492924;

		public static final int abtn_overflowmenu_print=2131492925;
		public static final int abtn_overflowmenu_djpz=2131492926;

		public static final int abtn_overflowmenu_templet=2131492927;

		public static final int abtn_overflowmenu_savetemplet=2131492928;

		public static final int abtn_overflowmenu_deletetemplet=2131492929;

		public static final int abtn_title_search=2131492930;

		public static final int action_camera=2131492911;

		public static final int action_complete=2131492912;

		public static final int addctype=2131493189;

		public static final int address=2131493193;

		public static final int addserver=2131493080;

		public static final int alert_chooseserver=2131493172;

		public static final int alert_chooseuser=2131493173;
		public static final int all_folder=2131493233;

		public static final int app_dir=2131492995;

		public static final int app_name=2131492940;

		public static final int atypecwtitle=2131493034;
		public static final int back=2131493085;
		public static final int backpar=2131493119;
		public static final int baidu_neterror=2131493181;

		public static final int baidu_unknowerror=2131493182;
		public static final int basebuttonok=2131493029;
		public static final int basebuttonpre=2131493030;
		public static final int basebuttonreturn=2131493031;
		public static final int basecbx=2131493028;
		public static final int baseinfo_namepy=2131493052;

		public static final int basic_cangku=2131493046;

		public static final int basic_cunhuo=2131493045;

		public static final int basic_gongyingshang=2131493044;

		public static final int basic_kehu=2131493043;

		public static final int beyondmaxlength=2131492909;

		public static final int bt_not_enabled_leaving=2131493225;

		public static final int btnplus=2131493229;
 

		public static final int btnreduce=2131493230;

		public static final int btypetitle=2131493037;


		public static final int button_scan=2131493224;


		public static final int cancel=2131493005;


		public static final int check_sdcard=2131493020;

		public static final int clear=2131493091;

		public static final int close=2131493024;

		public static final int confirm=2131493004;
		public static final int confirm_out=2131493019;

		public static final int connect_error=2131493011;

		public static final int continuescanqty=2131493228;

		public static final int couldnotsubmit=2131492993;

		public static final int ctypeclass=2131493039;

		public static final int ctypememo=2131493200;

		public static final int cvc=2131493133;

		public static final int date=2131493027;


		public static final int db_dir=2131492996;
		public static final int delete=2131493103;
		public static final int deleteserver_hint=2131493086;

		public static final int departmenttitle=2131493042;

		public static final int determine=2131493002;

		public static final int downloadMessage=2131493071;

		public static final int download_downloading=2131493018;

		public static final int download_preparing=2131493009;

		public static final int editserver=2131493081;

		public static final int email=2131493197;

		public static final int employeetitle=2131493038;

		public static final int errMsg=2131492946;

		public static final int error=2131493180;

		public static final int exit=2131493006;

		public static final int field_averageprice=2131492898;

		public static final int field_bcfullname=2131492890;

		public static final int field_bfullname=2131492889;

		public static final int field_busercode=2131492888;

		public static final int field_cfullname=2131492887;

		public static final int field_cusercode=2131492886;

		public static final int field_inorderqty=2131492901;

		public static final int field_kfullname=2131492892;

		public static final int field_kusercode=2131492891;

		public static final int field_outorderqty=2131492902;

		public static final int field_pfullname=2131492885;

		public static final int field_price=2131492899;

		public static final int field_ptypeid=2131492883;

		public static final int field_pusercode=2131492884;

		public static final int field_qty=2131492897;

		public static final int field_recordcount=2131492904;

		public static final int field_sonnum=2131492893;

		public static final int field_standard=2131492895;

		public static final int field_total=2131492900;

		public static final int field_type=2131492896;

		public static final int field_unit1=2131492894;

		public static final int field_virtualqty=2131492903;

		public static final int finish=2131493237;

		public static final int folder_name=2131493231;

		public static final int fullname=2131493191;

		public static final int gallery_all_folder=2131493241;

		public static final int gallery_finish=2131493243;

		public static final int gallery_folder_name=2131493247;

		public static final int gallery_gallery=2131493244;

		public static final int gallery_msg_no_camera=2131493246;

		public static final int gallery_photo_num=2131493248;

		public static final int gallery_pickertitle=2131493249;

		public static final int gallery_send=2131493245;

		public static final int gallery_shoot=2131493242;

		public static final int goodspicture=2131493227;

		public static final int headportrait_dir=2131492998;

		public static final int hello_world=2131492941;

		public static final int image_num=2131493232;

		public static final int img_dir=2131492997;

		public static final int insertserialno=2131493015;

		public static final int label_back=2131492950;

		public static final int label_back_=2131492951;

		public static final int label_cancel=2131492949;

		public static final int label_delete=2131492952;

		public static final int label_ok=2131492948;

		public static final int linkset_noservercanedit=2131492910;

		public static final int linksetting=2131493176;

		public static final int load_more=2131492944;
 

		public static final int loading_ischeckingupdate=2131493217;

		public static final int login=2131492936;

		public static final int login_server=2131493179;


		public static final int login_success=2131492939;

		public static final int memo=2131493092;


		public static final int memo_bossoffice=2131493093;

		public static final int menu_detail_about=2131493126;

		public static final int menu_detail_cancellation=2131493127;

		public static final int menu_detail_changepssword=2131493226;

		public static final int menu_detail_linkset=2131493122;

		public static final int menu_detail_logout=2131493128;

		public static final int menu_detail_printset=2131493124;

		public static final int menu_detail_userfreedback=2131493125;

		public static final int menu_detail_userset=2131493123;

		public static final int menu_settings=2131493021;

		public static final int mobile=2131493195;

		public static final int mobilebigger=2131493134;

		public static final int more_data=2131492945;

		public static final int msg_amount_limit=2131493240;

		public static final int msg_no_camera=2131493239;

		public static final int natification_newmsg=2131493152;

		public static final int netserverwork_error=2131493023;

		public static final int network_error=2131493022;

		public static final int newupdatedate=2131493084;

		public static final int nextrow=2131492953;

		public static final int no=2131493203;

		public static final int noauditlimit=2131493211;
 
		public static final int nobackpar=2131493121;

		public static final int nodatafound=2131493160;

		public static final int nolocaldatabasefound=2131493158;

		public static final int nolocalserverfound=2131493157;

		public static final int none_found=2131493221;

		public static final int none_paired=2131493220;

		public static final int nonetwork=2131493025;

		public static final int noplugin=2131493155;

		public static final int noreportdatafound=2131493161;

		public static final int nosd=2131493213;

		public static final int nosigninlimit=2131493208;

		public static final int nosigninreportlimit=2131493210;

		public static final int nosigninselflimit=2131493209;

		public static final int nosonnum=2131493120;

		public static final int notice_deleteerror=2131492988;

		public static final int notice_deletemsg_hasreply=2131492987;

		public static final int notice_msg_modifyotherauthor=2131492985;

		public static final int notice_msg_notallowadd=2131492981;

		public static final int notice_msg_notallowdeletereply=2131492986;

		public static final int notice_msg_notallowmodify=2131492982;

		public static final int notice_msg_notallowreply=2131492983;

		public static final int notice_msg_notallowview=2131492984;

		public static final int notice_permission_allowadd=2131492976;

		public static final int notice_permission_allowdelete=2131492979;

		public static final int notice_permission_allowmodify=2131492977;

		public static final int notice_permission_allowreply=2131492978;

		public static final int notice_permission_allowview=2131492980;

		public static final int notmoredata=2131493014;

		public static final int nousername=2131492937;

		public static final int offlinemap=2131493206;

		public static final int open=2131493026;

		public static final int operator=2131493078;

		public static final int partype=2131493190;

		public static final int pdaysale_eemplloyee=2131492881;

		public static final int pdaysale_end_date=2131492874;

		public static final int pdaysale_form_official=2131492877;

		public static final int pdaysale_form_uncommit=2131492876;

		public static final int pdaysale_returnreport=2131492880;

		public static final int pdaysale_rule_content=2131492871;

		public static final int pdaysale_saleman=2131492875;

		public static final int pdaysale_salereport=2131492879;

		public static final int pdaysale_search_title=2131492868;

		public static final int pdaysale_select=2131492869;

		public static final int pdaysale_select_eemplloyee=2131492882;

		public static final int pdaysale_select_rule=2131492870;

		public static final int pdaysale_select_search=2131492872;

		public static final int pdaysale_start_date=2131492873;

		public static final int pdaysale_title=2131492867;

		public static final int pdaysale_trans_to_requisition=2131492878;

		public static final int permission_submitbillautosignin=2131493047;

		public static final int person=2131493194;

		public static final int picture=2131493236;

		public static final int pleasechooseserver=2131493171;

		public static final int pleasechooseusername=2131493174;

		public static final int pleaseenteryourname=2131493169;

		public static final int pleaseenteryourpassword=2131493170;

		public static final int pleaseupdatedemoserver=2131492908;

		public static final int pleaseupdateserver=2131493159;

		public static final int plugin=2131493156;

		public static final int pre_price=2131493198;

		public static final int print_blankspace=2131492864;

		public static final int print_line=2131492865;

		public static final int prompt=2131493003;

		public static final int pswdwrong=2131492938;

		public static final int ptr_last_updated=2131492965;

		public static final int ptr_pull_to_refresh=2131492962;

		public static final int ptr_refreshing=2131492964;

		public static final int ptr_release_to_refresh=2131492963;

		public static final int ptypetitle=2131493036;

		public static final int receive_package_error=2131493017;

		public static final int rememberpassword=2131493175;

		public static final int report_sub_subtotal=2131493165;

		public static final int report_sub_sumnumber=2131493166;
 
		public static final int report_sub_sumqty=2131493168;

		public static final int report_sub_sumtotal=2131493167;

		public static final int saving_picture=2131492999;

		public static final int scan_text=2131493215;

		public static final int scan_title=2131493216;


		public static final int scanning=2131493218;

		public static final int searchfirst=2131492947;

		public static final int select=2131493077;

		public static final int select_device=2131493219;

		public static final int select_price=2131493199;

		public static final int selectauditor=2131493214;

		public static final int selectpricture=2131493212;

		public static final int selectserver=2131493087;

		public static final int sending_request=2131493001;

		public static final int server_ip=2131493095;

		public static final int server_name=2131493094;

		public static final int server_not_match=2131493012;

		public static final int server_prot=2131493096;

		public static final int servertext=2131493083;

		public static final int sheet=2131493234;

		public static final int shoot=2131493235;

		public static final int sigdnin=2131493207;

		public static final int signin=2131493204;

		public static final int stock=2131493041;

		public static final int stocktitle=2131493040;

		public static final int sub_sumnumber=2131492905;

		public static final int sub_sumqty=2131492907;

		public static final int sub_sumtotal=2131492906;

		public static final int submit=2131493201;

		public static final int submit_fail=2131493188;

		public static final int submit_success=2131493187;

		public static final int submiting=2131493186;

		public static final int submitmore=2131492994;

		public static final int submitserialno=2131493016;

		public static final int sumbitnoticeright=2131493153;

		public static final int sumbitnoticewrong=2131493154;

		public static final int tc_area=2131493057;

		public static final int tc_blockno=2131493076;

		public static final int tc_format=2131493055;

		public static final int tc_pprice=2131493059;

		public static final int tc_price=2131493054;

		public static final int tc_qty=2131493053;

		public static final int tc_rownum=2131493072;

		public static final int tc_standard=2131493073;

		public static final int tc_type=2131493074;

		public static final int tc_typeforptype=2131493056;

		public static final int tc_unitname=2131493075;

		public static final int tel=2131493196;

		public static final int temp_date=2131493238;

		public static final int test=2131493090;

		public static final int testfailorversionwrong=2131493114;

		public static final int testlinkserver=2131493088;

		public static final int testserver=2131493079;

		public static final int testserver_changepassword_info=2131493013;

		public static final int testserveraddress=2131493089;

		public static final int text_space=2131493058;

		public static final int title_login=2131493178;

		public static final int title_other_devices=2131493223;

		public static final int title_paired_devices=2131493222;

		public static final int total_symbol=2131492866;

		public static final int trajectory=2131493205;
 
		public static final int umeng_fb_back = 2131493252;

		public static final int umeng_fb_contact_info = 2131493255;

		public static final int umeng_fb_contact_info_hint = 2131493250;
	 
		public static final int umeng_fb_contact_title = 2131493254;

		public static final int umeng_fb_contact_update_at = 2131493251;

		public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131493263;

		public static final int umeng_fb_notification_content_formatter_single_msg = 2131493262;

		public static final int umeng_fb_notification_ticker_text=2131493261;
 
		public static final int umeng_fb_powered_by = 2131493260;

		public static final int umeng_fb_reply_content_default = 2131493258;

		public static final int umeng_fb_reply_content_hint = 2131493256;

		public static final int umeng_fb_reply_date_default = 2131493259;

		public static final int umeng_fb_send = 2131493257;

		public static final int umeng_fb_title = 2131493253;

		public static final int update=2131493135;

		public static final int updateserver=2131493082;

		public static final int uploading_xdpt=2131492913;

		public static final int uploadright=2131493007;

		public static final int uploadwrong=2131493008;

		public static final int usercode=2131493192;

		public static final int userconfig_shortcutmenu=2131493185;

		public static final int userfeedback_no_phone=2131493162;

		public static final int userfeedback_no_suggest=2131493163;

		public static final int userfeedback_over_hint=2131493164;

		public static final int userfreedback_phone=2131493130;

		public static final int userfreedback_send=2131493131;

		public static final int userfreedback_suggest=2131493129;

		public static final int usernamepswdnotnull=2131492935;

		public static final int wlbprocess=2131492943;

		public static final int wlbshareduserId=2131492942;

		public static final int xlistview_footer_hint_nomore=2131492961;

		public static final int xlistview_footer_hint_normal=2131492958;

		public static final int xlistview_footer_hint_ready=2131492960;

		public static final int xlistview_footer_hint_reload=2131492959;

		public static final int xlistview_header_hint_loading=2131492956;

		public static final int xlistview_header_hint_normal=2131492954;

		public static final int xlistview_header_hint_ready=2131492955;

		public static final int xlistview_header_last_time=2131492957;

		public static final int yes=2131493202;

		public static final int yszt=2131493177;
	}
	public static final class style {
		public static final int AnimBottom=2131361820;
		public static final int AnimationActivity=2131361831;

		public static final int AppBaseTheme=2131361817;
		public static final int AppTheme=2131361818;
		public static final int CustomTabPageIndicator_Text=2131361930;
		public static final int DialogStyleBottom=2131361821;
		public static final int FlatThemes=2131361792;
		public static final int FlatThemes_TextAppearance=2131361799;
		public static final int FlatThemes_TextAppearance_WindowTitle=2131361800;
		public static final int FlatThemes_Widget_Button=2131361793;
		public static final int FlatThemes_Widget_EditText=2131361794;
		public static final int FlatThemes_Widget_ListView=2131361795;
		public static final int FlatThemes_Widget_TabWidget=2131361797;
		public static final int FlatThemes_Widget_TextView_ListSeparator=2131361801;
		public static final int FlatThemes_WindowTitle=2131361796;
		public static final int FlatThemes_WindowTitleBackground=2131361798;
		public static final int IndustryTrade=2131361847;
		public static final int IndustryTrade_TextAppearance=2131361854;
		public static final int IndustryTrade_TextAppearance_WindowTitle=2131361855;
		public static final int IndustryTrade_Widget_Button=2131361848;
		public static final int IndustryTrade_Widget_EditText=2131361849;
		public static final int IndustryTrade_Widget_ListView=2131361850;
		public static final int IndustryTrade_Widget_TabWidget=2131361852;
		public static final int IndustryTrade_Widget_TextView_ListSeparator=2131361856;
		public static final int IndustryTrade_WindowTitle=2131361851;
		public static final int IndustryTrade_WindowTitleBackground=2131361853;
		public static final int KdCheckBox=2131361832;
		public static final int OA_ActionDropDown=2131361806;
		public static final int OA_PopupMenu=2131361808;
		public static final int OA_TextAppearance_Widget_PopupMenu=2131361807;
		public static final int PopupAnimation=2131361869;
		public static final int TabText=2131361877;
		public static final int Theme_FlatThemes=2131361802;
		public static final int Theme_FlatThemes_NoTitleBar=2131361803;
		public static final int Theme_Holo_WLB=2131361910;
		public static final int Theme_Holo_WLB_BO=2131361917;
		public static final int Theme_Holo_WLB_FastCode=2131361911;
		public static final int Theme_Holo_WLB_Light=2131361913;
		public static final int Theme_Holo_WLB_OA=2131361804;
		public static final int Theme_Holo_WLB_OA_OAMain=2131361809;
		public static final int Theme_IndustryTrade=2131361875;
		public static final int Theme_IndustryTrade_NoTitleBar=2131361876;
		public static final int Theme_OA_Light=2131361805;
		public static final int WLB_ActionBar=2131361919;
		public static final int WLB_ActionBar_BO=2131361918;
		public static final int WLB_ActionBar_FastCode=2131361912;
		public static final int WLB_ActionBar_OA=2131361810;
		public static final int WLB_BO_Widget_TitleText=2131361921;
		public static final int WLB_PopuMenu=2131361916;
		public static final int WLB_PopumenuText=2131361914;
		public static final int WLB_Theme_Widget=2131361915;
		public static final int WLB_Widget_ActionBar_actionMenuTextAppearance=2131361920;
		public static final int WLB_Widget_Button=2131361924;
		public static final int WLB_Widget_CheckBox=2131361927;
		public static final int WLB_Widget_EditText=2131361925;
		public static final int WLB_Widget_ListView=2131361929;
		public static final int WLB_Widget_RadioButton=2131361928;
		public static final int WLB_Widget_Spinner=2131361926;
		public static final int WLB_Widget_TextView_Default=2131361923;
		public static final int WLB_Widget_TitleText=2131361922;
		public static final int dialog=2131361819;
		public static final int edit_inforeport=2131361866;
		public static final int et_projectsearch_eachrow=2131361865;
		public static final int floatwindow_item_id=2131361859;
		public static final int floatwindow_item_param=2131361860;
		public static final int floatwindow_item_text=2131361858;
		public static final int gd_ll_style=2131361842;
		public static final int homepage_submenu_imageview_style=2131361844;
		public static final int homepage_submenu_parent_gridview_style=2131361843;
		public static final int homepage_submenu_parent_linearlayout_style=2131361846;
		public static final int homepage_submenu_textview_style=2131361845;
		public static final int image_leftmenu_left=2131361814;
		public static final int image_leftmenu_right=2131361815;
		public static final int information_tab_bottom=2131361857;
		public static final int kb_anim_style=2131361824;
		public static final int ll_projectsearch_basefile_eachrow=2131361864;
		public static final int mcs_menu_btn_style1=2131361836;
		public static final int mcs_menu_btn_style2=2131361837;
		public static final int mcs_menu_btn_style3=2131361839;
		public static final int mcs_menu_btn_style4=2131361838;
		public static final int menu_btn=2131361840;
		public static final int metro_bg_style=2131361833;
		public static final int metro_menu_btn_style=2131361835;
		public static final int metro_menu_style=2131361834;
		public static final int msg=2131361822;
		public static final int muledittext=2131361825;
		public static final int mypopwindow_anim_style=2131361823;
		public static final int oa_basebg_style=2131361872;
		public static final int oa_basebgwithpadding_style=2131361871;
		public static final int oa_portrait=2131361909;
		public static final int oa_pulltorefresh=2131361874;
		public static final int passwordStyle=2131361870;
		public static final int popwindow_delete_btn_anim_style=2131361816;
		public static final int rl_leftmenu=2131361812;
		public static final int second_right_gd_ll_style=2131361841;
		public static final int tc_select_date=2131361863;
		public static final int tc_select_text=2131361862;
		public static final int tc_text=2131361861;
		public static final int text01=2131361828;
		public static final int text02=2131361829;
		public static final int text03=2131361830;
		public static final int text_noreply=2131361873;
		public static final int textview_title=2131361826;
		public static final int textview_title1=2131361827;
		public static final int tv_searchbtype_eachrow=2131361867;
		public static final int tv_searchbtype_eachrowhint=2131361868;
		public static final int txt_leftmenu=2131361813;
		public static final int wlb_background_all=2131361891;
		public static final int wlb_big_lightblue_style=2131361879;
		public static final int wlb_billlist_eachline=2131361881;
		public static final int wlb_billlist_edittext=2131361884;
		public static final int wlb_billlist_filedtitle=2131361882;
		public static final int wlb_billlist_textfiled=2131361883;
		public static final int wlb_clearbtn_small=2131361906;
		public static final int wlb_companyplatform_title=2131361892;
		public static final int wlb_default_gray_style=2131361878;
		public static final int wlb_detail_eachline=2131361885;
		public static final int wlb_detail_edittext=2131361887;
		public static final int wlb_detail_filedtitle=2131361886;
		public static final int wlb_detail_textfiled=2131361888;
		public static final int wlb_middle_lightblack_style=2131361880;
		public static final int wlb_moneyamount_style_light_blue=2131361890;
		public static final int wlb_notice_author=2131361895;
		public static final int wlb_notice_content=2131361899;
		public static final int wlb_notice_footnote=2131361900;
		public static final int wlb_notice_footnote_alert=2131361901;
		public static final int wlb_notice_image_title=2131361897;
		public static final int wlb_notice_replyauthor=2131361896;
		public static final int wlb_notice_subtitle=2131361898;
		public static final int wlb_notice_title=2131361894;
		public static final int wlb_noticelist_title=2131361893;
		public static final int wlb_searchbtn_special=2131361907;
		public static final int wlb_searchinfo_textview=2131361905;
		public static final int wlb_textcolor_normal=2131361908;
		public static final int wlb_textview_widthinweight3=2131361889;
		public static final int wlb_userconfig_eachline=2131361903;
		public static final int wlb_userconfig_eachtitle=2131361902;
		public static final int wlb_userconfig_filedtitle=2131361904;
		public static final int wrap_content_parent=2131361811;
	}
	public static final class styleable {
		public static final int CircleFlowIndicator_activeColor=0;
		public static final int CircleFlowIndicator_activeRadius=8;
		public static final int CircleFlowIndicator_activeType=6;
		public static final int CircleFlowIndicator_centered=3;
		public static final int CircleFlowIndicator_circleSeparation=7;
		public static final int CircleFlowIndicator_fadeOut=4;
		public static final int CircleFlowIndicator_inactiveColor=1;
		public static final int CircleFlowIndicator_inactiveType=5;
		public static final int CircleFlowIndicator_radius=2;
		public static final int CircleImageView_border_color=1;
		public static final int CircleImageView_border_overlay=2;
		public static final int CircleImageView_border_width=0;
		public static final int PagerSlidingTabStrip_pstsDividerColor=2;
		public static final int PagerSlidingTabStrip_pstsDividerPadding=5;
		public static final int PagerSlidingTabStrip_pstsIndicatorColor=0;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight=3;
		public static final int PagerSlidingTabStrip_pstsScrollOffset=7;
		public static final int PagerSlidingTabStrip_pstsSetSelectedText=11;
		public static final int PagerSlidingTabStrip_pstsShouldExpand=9;
		public static final int PagerSlidingTabStrip_pstsTabBackground=8;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight=6;
		public static final int PagerSlidingTabStrip_pstsTextAllCaps=10;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor=1;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight=4;
		public static final int ViewFlow_sidebuffer=0;
		public static final int horizontalPhotoDisplay_btnHeight=8;
		public static final int horizontalPhotoDisplay_btnWidth=7;
		public static final int horizontalPhotoDisplay_hdpHeight=1;
		public static final int horizontalPhotoDisplay_hdpWeight=3;
		public static final int horizontalPhotoDisplay_hpdGravity=2;
		public static final int horizontalPhotoDisplay_hpdWidth=0;
		public static final int horizontalPhotoDisplay_imgHeight=5;
		public static final int horizontalPhotoDisplay_imgScaleType=6;
		public static final int horizontalPhotoDisplay_imgWidth=4;
		public static final int[] CircleFlowIndicator={2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982,
				2130771983, 2130771984, 2130771985};
		public static final int[] CircleImageView={2130771987, 2130771988, 2130771989};
		public static final int[] PagerSlidingTabStrip={2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995,
				2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001};
		public static final int[] ViewFlow={2130771986};
		public static final int[] horizontalPhotoDisplay={2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
				2130771974, 2130771975, 2130771976};
	}
	public static final class xml {
		public static final int filepaths=2131034112;
		public static final int symbols=2131034113;
	}
}
