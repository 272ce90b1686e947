package com.nordenia.wlbbossofficemenu;

public final class R {
	public static final class id {
		
		public static final int small_window_layout = 0x7f0b01e2;
		public static final int submenu_id = 0x7f0b01e0;
		public static final int submenu_param = 0x7f0b01e1;
		public static final int submenu_text = 0x7f0b01df;
		public static final int switch_autogetinfo = 0x7f0b025b;
		public static final int tabs = 0x7f0b0163;
		public static final int testserver_btnclear = 0x7f0b02c4;
		public static final int testserver_btntest = 0x7f0b02c3;
		public static final int testserver_edttestresult = 0x7f0b02c2;
		public static final int testserver_tvtestaddress = 0x7f0b02c1;
		public static final int text_noreply = 0x7f0b00b2;
		public static final int textcache = 0x7f0b01c4;
		public static final int textview_accounttotal = 0x7f0b0193;
		public static final int textview_afullname = 0x7f0b016c;
		public static final int textview_announcementtype = 0x7f0b00a1;
		public static final int textview_arivedate = 0x7f0b0189;
		public static final int textview_ausercode = 0x7f0b016d;
		public static final int textview_bfullname = 0x7f0b0075;
		public static final int textview_billselect = 0x7f0b01f3;
		public static final int textview_billtype = 0x7f0b0071;
		public static final int textview_cfullname = 0x7f0b00db;
		public static final int textview_dfullname = 0x7f0b018f;
		public static final int textview_efullname = 0x7f0b00c7;
		public static final int textview_enddate = 0x7f0b006f;
		
		
		public static final int textview_inspectedqtyall = 0x7f0b01ed;
		public static final int textview_inspectedqtyallshow = 0x7f0b01ec;
		public static final int textview_inspecterfullname = 0x7f0b01f9;
		public static final int textview_inspectiondate = 0x7f0b01f6;
		public static final int textview_inspectionkfullname = 0x7f0b01fc;
		public static final int textview_inspectionsummary = 0x7f0b01fe;
		public static final int textview_inspectqtyall = 0x7f0b01ef;
		public static final int textview_inspectqtyallshow = 0x7f0b01ee;
		public static final int textview_kfullname = 0x7f0b0077;
		public static final int textview_kfullname2 = 0x7f0b018d;
		public static final int textview_needinspectqtyall = 0x7f0b01f1;
		public static final int textview_needinspectqtyallshow = 0x7f0b01f0;
		
		public static final int textview_pfullname = 0x7f0b00c3;
		public static final int textview_price = 0x7f0b0168;
		public static final int textview_prioritytype = 0x7f0b00a5;
		public static final int textview_qty = 0x7f0b0169;
		public static final int textview_qtyall = 0x7f0b017f;
		public static final int textview_qtyallshow = 0x7f0b017e;
		public static final int textview_realtotal = 0x7f0b019a;
		public static final int textview_receiveaccount = 0x7f0b0194;
		public static final int textview_sendto = 0x7f0b00a3;
		public static final int textview_startdate = 0x7f0b006d;
	
		public static final int textview_subtotal = 0x7f0b016b;
		public static final int textview_summary = 0x7f0b019d;
		public static final int textview_totalall = 0x7f0b0181;
		public static final int textview_totalallshow = 0x7f0b0180;
		public static final int textview_userdefined01 = 0x7f0b01a0;
		public static final int textview_userdefined02 = 0x7f0b01a3;
		public static final int textview_userdefined03 = 0x7f0b01a6;
		public static final int textview_wipezerototal = 0x7f0b0197;
		
		
		public static final int workprocess = 0x7f0b0053;
		public static final int xlist = 0x7f0b003b;
		
	
		 public static final int txtResult=0x7f0b004a;
		/**
		 *保存该单位信息
		 */
		public static final int userconfig_savecompanymsg=0x7f0b0129;
		/**
		 *允许扫描二维码来识别单据
		 */
		public static final int userconfig_allowqrcodeforsalebill=0x7f0b0142;
		/**
		 *自动删除提交成功的草稿单据 
		 */
		public static final int userconfig_autodeletesumbitbill=0x7f0b0141;
		/**
		 *启用上销售批号页面
		 */
		public static final int userconfig_previousblockno=0x7f0b0140;
		/**
		 *打印开启蓝牙
		 */
		public static final int userconfig_blinkbluetooth=0x7f0b013f;
		/**
		 *允许开单加行数量
		 */
		public static final int userconfig_bautoaddup=0x7f0b013e;
		
		/**
		 *价格改变关闭草稿
		 */
		public static final int userconfig_bpricechange=0x7f0b013d;
		/**
		 *提取单据时自动获取图片
		 */
		public static final int userconfig_getpicture=0x7f0b013c;
		/**
		 *总是提取最新价格
		 */
		public static final int userconfig_btimelyprice=0x7f0b013b;
		/**
		 *使用该单位
		 */
		public static final int userconfig_idefaultunit=0x7f0b013a;
		/**
		 *使用差异包更新
		 */
		public static final int userconfig_usediffupdate=0x7f0b0143;
		public static final int userconfig_autogetinfo=0x7f0b0144;
		/**
		 *自定义菜单
		 */
		public static final int usersconfig_menuset=0x7f0b0145;
		/**
		 *启用付款账号选择
		 */
		
		public static final int usersconfig_payaccount=0x7f0b0138;
		/**
		 *启用收款账号选择
		 */
		public static final int usersconfig_receiveaccount=0x7f0b0135;
		
		/**
		 *启用供应商选择（采购系统）
		 */
		public static final int usersconfig_vendor=0x7f0b0133;
		/**
		 *启用客户选择（销售系统）
		 */
		public static final int usersconfig_scustomer=0x7f0b012c;
		
		public static final int usersconfig_setype=0x7f0b012a;
		/**
		 *启用远程打印
		 */
		public static final int usersconfig_printremote=0x7f0b0128;
		/**
		 *纸张宽度
		 */
		public static final int usersconfig_ipapersize=0x7f0b0125;
		/**
		 *打印样式设置
		 */
		public static final int usersconfig_printset=0x7f0b0126;
		public static final int usersconfig_sinstock=0x7f0b012e;
		public static final int usersconfig_soutstock=0x7f0b0130;
		public static final int update = 0x7f0b0014;
		
		public static final int selected_view = 0x7f0b0000;
		public static final int stroke = 0x7f0b0011;
		
		public static final int spinner_projectunit=0x7f0b00f1;
		public static final int spinner_signfrom=0x7f0b011b;
		
		public static final int title_paired_devices = 0x7f0b01cd;
		public static final int title_new_devices = 0x7f0b01cf;
		
		/**
		 * 用户反馈的id
		 */
		public static final int userfreedback_btnsend=0x7f0b0124;
		public static final int userfreedback_phone=0x7f0b0121;
		public static final int userfreedback_suggest=0x7f0b0123;
		public static final int submenu_gridview = 0x7f0b02be;
		public static final int submenu_image = 0x7f0b02bf;
		public static final int timePicker = 0x7f0b023f;
		
		/**
		 * 时间设置条
		 */
		public static final int timebar = 0x7f0b0248;
		
		/**
		 * webview界面的
		 */
		public static final int webView = 0x7f0b01e5;
		/**
		 * title界面的
		 */
		public static final int title_layout = 0x7f0b00e8;
		public static final int title_layout1 = 0x7f0b00f7;
		
		public static final int tv_remark = 0x7f0b0064;
		public static final int tv_tab2 = 0x7f0b0234;
		public static final int tv_tab3 = 0x7f0b0235;
		
		
		public static final int v_linediver  = 0x7f0b022e;
		public static final int tv_total = 0x7f0b024c;
		
		
		public static final int tv_tab1 = 0x7f0b0233;
			
		public static final int tv_contancts = 0x7f0b0062;

		public static final int tv_artotal = 0x7f0b006b;
		public static final int tv_preartotal = 0x7f0b006a;
		public static final int tv_bank = 0x7f0b0067;
		public static final int tv_account = 0x7f0b0068;
		public static final int tv_taxnumber = 0x7f0b0069;
		
		/**
		 * 部门查询的界面
		 */
		public static final int sl_deptsearch_fundmsg = 0x7f0b0065;
		public static final int sl_deptsearch_basefile =0x7f0b005b;
		/**
		 * 部门的详细信息中的id
		 */
				
		public static final int tv_name = 0x7f0b005e;
		public static final int tv_id = 0x7f0b005d;
		public static final int tv_address = 0x7f0b005f;
		public static final int tv_phone = 0x7f0b0060;
		public static final int tv_fax = 0x7f0b0061;
		public static final int tv_sum = 0x7f0b00e3;
		public static final int tv_hj = 0x7f0b00e4;		
		public static final int tv_yszt = 0x7f0b0274;
		public static final int tv_bucketname = 0x7f0b0209;
		public static final int tv_photoamount = 0x7f0b020a;
		public static final int tv_choosebucket = 0x7f0b00d3;
		
		
		public static final int webconfigure_name=0x7f0b02b9;
		public static final int webconfigure_address=0x7f0b02ba;		
		public static final int webconfigure_port=0x7f0b02bb;		
		public static final int webconfigure_delete=0x7f0b02bc;
		public static final int webconfigure_Ok=0x7f0b02bd;
		
				
		
		public static final int tv_tabHistory=0x7f0b002e;
		public static final int tv_tabDetail=0x7f0b002c;
		public static final int tv_tabNdx=0x7f0b002d;
		
		
		public static final int viewpager=0x7f0b0275;
		
		
		public static  final int tv_conectsys=0x7f0b0268;
		
		public static  final int tv_version=0x7f0b0269;
		
		public static  final int tv_password=0x7f0b01b6;
		public static  final int tv_password2=0x7f0b01b8;
		
		public static  final int tv_menuname=0x7f0b0256;
		
		
		public static  final int tv_menuitem=0x7f0b0258;
		
		
		public static  final int tv_message=0x7f0b01b2;
		public static  final int tvbefore_password=0x7f0b01b3;
		
		
		public static final int tv_catalog = 0x7f0b01ba;
		
		public static final int title_layout_ext = 0x7f0b024a;
		
		
			public static final int tvBlockNo = 0x7f0b01aa;
			public static final int tvKFullName = 0x7f0b01ac;
			public static final int tvProDate = 0x7f0b01ab;
			public static final int tvQty = 0x7f0b01af;
			public static final int tvGoodsOrder = 0x7f0b01b0;
			
			public static final int tvCustom1Name = 0x7f0b01ad;
			public static final int tvCustom2Name = 0x7f0b01ae;

			
			public static final int tv_zj_subject_key = 0x7f0b025d;
			public static final int tv_zj_subject_value = 0x7f0b025e;
			public static final int tv_zj_flag = 0x7f0b024e;
			
			public static final int tv_chart_flag = 0x7f0b0236;
			
			public static final int tvGalleryPhotoNum=0x7f0b027d;
			public static final int tochoosepic=0x7f0b025a;
			public static final int tvGalleryFolderName=0x7f0b027c;
			
	        public static final int tvCheck=0x7f0b0161;
	        public static final int tvTypeid=0x7f0b015c;
	        public static final int tvSonnum=0x7f0b015a;
	        public static final int tvParid=0x7f0b015b;
			public static final int tvUserDefined01=0x7f0b015d;
			public static final int tvStandard=0x7f0b015e;
			public static final int tvType=0x7f0b015f;
			public static final int tvArea=0x7f0b0160;
			public static final int tv_partype=0x7f0b0017;	
			public static final int tv_price=0x7f0b0023;
			public static final int tv_progress=0x7f0b0029;	
				public static final int umeng_fb_conversation_list_wrapper=0x7f0b02cd;
				public static final int umeng_fb_conversation_contact_entry = 0x7f0b02cc;
				public static final int umeng_fb_conversation_header = 0x7f0b02cb;
				public static final int umeng_fb_back = 0x7f0b02c7;
				public static final int umeng_fb_list_reply_header = 0x7f0b02d2;
				public static final int umeng_fb_save = 0x7f0b02c8;
				public static final int umeng_fb_contact_update_at = 0x7f0b02ca;
				public static final int umeng_fb_send = 0x7f0b02d0;
		public static final int tv_checked=0x7f0b021a;
		
		public static final int start = 0x7f0b00b6;
		public static final int stop = 0x7f0b00b7;
		public static final int timerecoder = 0x7f0b0054;
		public static final int title = 0x7f0b004d;
		public static final int title_price = 0x7f0b0167;
		public static final int title_total = 0x7f0b016a;
		public static final int top = 0x7f0b0183;
		public static final int tracks = 0x7f0b0287;
		public static final int tvCustom1 = 0x7f0b0159;
		public static final int tvCustom2 = 0x7f0b01b1;
		public static final int tvFullName = 0x7f0b0156;
		public static final int tvHint = 0x7f0b014f;
		public static final int tvLoad = 0x7f0b01d3;
		public static final int tvUserCode = 0x7f0b0157;
		public static final int tv_auditcount = 0x7f0b009a;
		public static final int tv_email = 0x7f0b0063;
		public static final int tv_emplloyee = 0x7f0b0114;
		public static final int tv_ruleText = 0x7f0b028b;
		public static final int tv_title = 0x7f0b0013;
		public static final int txtPname = 0x7f0b0147;
		public static final int txtTitle = 0x7f0b0050;
		public static final int txt_title = 0x7f0b01d4;
		public static final int umeng_fb_contact_header = 0x7f0b02c6;
		public static final int umeng_fb_contact_info = 0x7f0b02c9;
		public static final int umeng_fb_reply_content = 0x7f0b02d1;
		public static final int umeng_fb_reply_content_wrapper = 0x7f0b02cf;
		public static final int umeng_fb_reply_date = 0x7f0b02d3;
		public static final int umeng_fb_reply_list = 0x7f0b02ce;
		public static final int vGalleryPhotoMask = 0x7f0b0281;
		public static final int vcheck = 0x7f0b0219;
		public static final int view_pager = 0x7f0b007e;
		public static final int viewfinder_view = 0x7f0b004c;
		public static final int xlistview_footer_content = 0x7f0b02eb;
		public static final int xlistview_footer_hint_textview = 0x7f0b02ed;
		public static final int xlistview_footer_progressbar = 0x7f0b02ec;
		public static final int xlistview_header_arrow = 0x7f0b02f2;
		public static final int xlistview_header_content = 0x7f0b02ee;
		public static final int xlistview_header_hint_textview = 0x7f0b02f0;
		public static final int xlistview_header_progressbar = 0x7f0b02f3;
		public static final int xlistview_header_text = 0x7f0b02ef;
		public static final int xlistview_header_time = 0x7f0b02f1;
		
	}

	public static final class menu {
		
		public static final int menu_audit_bill = 0x7f0d0002;
		public static final int menu_location = 0x7f0d000f;
		public static final int menu_ptypedetailinfo = 0x7f0d0011;
		public static final int photochoosemenu = 0x7f0d001d;
		public static final int menu_savewithoutpicture = 0x7f0d0014;
		public static final int menu_savepicture=0x7f0d0013;
		public static final int menu_confirm=0x7f0d000c;
		public static final int menu_confirmpicture=0x7f0d000d;
		public static final int menu_chooseattachment=0x7f0d000b;
		
		public static final int menu_submit=0x7f0d001a;
		public static final int menu_reply=0x7f0d0012;
		public static final int menu_delete=0x7f0d000e;
		
		public static final int menu_add = 0x7f0d0001;
		public static final int menu_sendnotice = 0x7f0d0017;
		public static final int menu_newnotice = 0x7f0d0010;
		
		public static final int menu_audit_error = 0x7f0d0003;
		public static final int menu_bill = 0x7f0d0004;
		public static final int menu_select_date=0x7f0d0016;
		public static final int menu_signreport=0x7f0d0019;
		public static final int menu_search_barcode = 0x7f0d0015;
		public static final int menu_signdetail = 0x7f0d0018;
		public static final int menu_billconfig = 0x7f0d0005;
		public static final int menu_billlist = 0x7f0d0007;
		public static final int menu_billtempletlist = 0x7f0d000a;
		public static final int menu_billsearch = 0x7f0d0008;		
		public static final int menu_tc = 0x7f0d001b;
		public static final int menu_tc_forcustomer= 0x7f0d001c;
		public static final int menu_billforview = 0x7f0d0006;
		public static final int menu_billtemplet = 0x7f0d0009;
		public static final int main = 0x7f0d0000;
		
	}
	
	public static final class layout {
		public static final int baseinfolist = 0x7f030040;
		public static final int baseinfo = 0x7f03003e;
		public static final int baseinfoitem = 0x7f03003f;
		
		
		public static final int billconfig_header = 0x7f03004c;
		public static final int billconfig_body = 0x7f03004b;
		
		public static final int horiz_separator = 0x7f030062;	
		public static final int activity_main_baidu = 0x7f03001e;
		public static final int blocknoselecter = 0x7f03004f;
		
		
		
		public static final int photopicker_item_camera = 0x7f03009a;
		
		public static final int layout_menu_textview = 0x7f03008e;
		public static final int layout_flag_zj = 0x7f030084;
		public static final int layout_report_table = 0x7f030090;
		public static final int layout_chart_zj = 0x7f03007e;
		public static final int layout_chart_yf = 0x7f03007c;
		public static final int layout_chart_ys = 0x7f03007d;
		public static final int layout_chart_xs = 0x7f03007b;
		public static final int layout_chart_kc = 0x7f03007a;
		public static final int layout_chart_fy = 0x7f030079;
		public static final int layout_chart_cg = 0x7f030077;
		public static final int layout_chart_flag = 0x7f030078;

		public static final int activity_signinreportcound = 0x7f030037;
		public static final int activity_signindetailsreport = 0x7f030035;
		public static final int activity_signinreport = 0x7f030036;
		public static final int activity_stockreportcound = 0x7f030039;
		public static final int activity_sendnotice = 0x7f030033;
			
		
		public static final int activity_image_browse = 0x7f030018;		
		
		public static final int activity_recommendinfo = 0x7f03002d;
		public static final int activity_overlay = 0x7f030024;
		public static final int activity_noticesinfo = 0x7f030022;
		public static final int activity_pbuyreportcound = 0x7f030025;
		public static final int activity_report = 0x7f03002f;
		public static final int activity_psalereportcound = 0x7f03002b;
		public static final int activity_noticedetail = 0x7f030021;
		
		public static final int activity_infodetail = 0x7f030019;
		public static final int activity_recomendimage = 0x7f03002c;
		
		public static final int activity_goodspicture = 0x7f030016;
		public static final int activity_fragementparent = 0x7f030015;
		public static final int activity_errormessage = 0x7f030014;
		public static final int activity_deptsearch = 0x7f030012;
		public static final int activity_barcode_barcodesetting = 0x7f03000b;
		public static final int layout_listview = 0x7f03008b;
		
		
		public static final int activity_auditbillndxlist = 0x7f030009;
		public static final int activity_auditbillmain = 0x7f030008;
		
		
		public static final int activity_start = 0x7f030038;
		public static final int layout_main_submenu = 0x7f03008d;
		public static final int layout_titlebar = 0x7f030093;
		public static final int view_null = 0x7f0300b4;
		public static final int activity_about = 0x7f030003;
		public static final int activity_main = 0x7f03001d;
		public static final int activity_plugin_main = 0x7f030029;
		
		public static final int activity_plugin_detail = 0x7f030028;
		
		
		
		
		public static final int activity_usersconfig = 0x7f03003b;
		public static final int toast_textview = 0x7f0300ac;
		
		public static final int server_config = 0x7f0300a5;
		public static final int activity_linkset = 0x7f03001a;
		public static final int activity_linksetthreebutton = 0x7f03001b;
		public static final int bill_list = 0x7f030046;
		public static final int bill_detail = 0x7f030043;
		public static final int bill_detail_pqty = 0x7f030045;
	
		public static final int bill_detail_atype = 0x7f030044;
		
		
		public static final int bill_config = 0x7f030041;
		public static final int bill_printconfig =0x7f030048;
		public static final int bill_sale_order = 0x7f030049;
		public static final int bill_print =0x7f030047;
		
		
		public static final int activity_salespromotion=0x7f030030;
		public static final int activity_billsubmitmessage=0x7f030010;
		public static final int activity_attachmentchoose=0x7f030005;
		public static final int activity_attachmentdownload=0x7f030006;
		public static final int activity_hasdeletexlistview=0x7f030017;
		public static final int photopicker_main=0x7f03009d;
		public static final int photopicker_item_photo=0x7f03009c;
		public static final int photopicker_item_folder=0x7f03009b;
		public static final int submenu_gridview=0x7f0300a6;
		public static final int change_password=0x7f030050;
		
			
		public static final int ichartjs=0x7f030064;
		
		public static final int  demoichartjs=0x7f030058;
		
		
		public static final int  ptypedetailinfo=0x7f0300a2;
		public static final int  receivabletitle=0x7f0300a3;
		public static final int  date_select=0x7f030055;
			
		
		public static final int  layout_detailreport_timebar=0x7f030082;
		public static final int  layout_detailreport_seachbar=0x7f030081;
		public static final int  layout_detailreportbase=0x7f030083;
			
		public static final int  inspectiontitle=0x7f030066;
		public static final int  inspectionbottom=0x7f030065;
		public static final int blocknoinfolist = 0x7f03004e;
			
		public static final int  alert_inputnumwhenscanbarcode=0x7f03003d;
		
		public static final int symbols_layout=0x7f0300a8;
		public static final int layout_datetimepicker=0x7f030080;
	
		public static final int layout_logout=0x7f03008c;
		public static final int login_layout=0x7f030095;
		public static final int login_layout_small=0x7f030096;
		public static final int billtitle=0x7f03004d;
		public static final int custom_text_view=0x7f030054;
		
		
		public static final int item_app= 0x7f030067;
		
		public static final int activity_addctype= 0x7f030004;
		
		public static final int popuwindow_rule= 0x7f0300a1;
		
		public static final int popuwindow_filter= 0x7f0300a0;
		
		
		public static final int activity_select_date=0x7f030032;
		public static final int layout_framelayout=0x7f030085;
	
		
		public static final int item_spinner_common=0x7f030072;	
		
		public static final int viewpager_ndx=0x7f0300b7;
		public static final int viewpager_history=0x7f0300b6;
		public static final int viewpager_detail=0x7f0300b5;
		
		
			public static final int item_photolist=0x7f03006f;
			
			public static final int activity_searchproject = 0x7f030031;
		
		public static final int checkuser_listviewitem = 0x7f030051;
		public static final int checkuser_main = 0x7f030052;
		public static final int checkuser_search = 0x7f030053;

		public static final int activity_reply = 0x7f03002e;

		public static final int wlb_layout_search=0x7f0300b9;
		
		public static final int wlb_layout_search_pricemsg=0x7f0300bb;
		public static final int wlb_layout_search_baseinfo=0x7f0300ba;
		
		public static final int wlb_layout_search_stockspread=0x7f0300bc;
		
		public static final int wlb_layout_searchdept_baseinfo=0x7f0300bd;
		public static final int wlb_layout_searchdept_fundmsg=0x7f0300be;
		
		public static final int  new_layout_viewpagerandindicator=0x7f030098;
		
		public static final int action_item_horizontal = 0x7f030000;
		public static final int action_item_vertical = 0x7f030001;
		public static final int action_search_layout = 0x7f030002;
		public static final int activity_auditbilldetail = 0x7f030007;
		public static final int activity_auditcontent = 0x7f03000a;
		public static final int activity_barcode_encoding = 0x7f03000c;
		public static final int activity_barcode_main = 0x7f03000d;
		public static final int activity_barcode_qrcodesetting = 0x7f03000e;
		public static final int activity_billlist_print = 0x7f03000f;
		public static final int activity_capture = 0x7f030011;
		public static final int activity_draftreportcound = 0x7f030013;
		public static final int activity_locationoverlay = 0x7f03001c;
		public static final int activity_monthreportmenu = 0x7f03001f;
		public static final int activity_notice_edit = 0x7f030020;
		public static final int activity_offline = 0x7f030023;
		public static final int activity_photodisplay = 0x7f030026;
		public static final int activity_picture = 0x7f030027;
		public static final int activity_printremoteconfig = 0x7f03002a;
		public static final int activity_shownoticeimage = 0x7f030034;
		public static final int activity_userfeedback = 0x7f03003a;
		public static final int activity_xlistview = 0x7f03003c;
		public static final int bill_config_old = 0x7f030042;
		public static final int billbottom = 0x7f03004a;
		public static final int delete_btn = 0x7f030056;
		public static final int demo_xychartbuilder = 0x7f030057;
		public static final int device_list = 0x7f030059;
		public static final int device_name = 0x7f03005a;
		public static final int dialog_layout = 0x7f03005b;
		public static final int dialog_signin = 0x7f03005c;
		public static final int dialog_timepicker = 0x7f03005d;
		public static final int flatthemes_title_bar = 0x7f03005e;
		public static final int float_window_big = 0x7f03005f;
		public static final int float_window_big_item = 0x7f030060;
		public static final int float_window_small = 0x7f030061;
		public static final int horizontalphotoview = 0x7f030063;
		public static final int item_auditbillmain = 0x7f030068;
		public static final int item_bucketlist = 0x7f030069;
		public static final int item_horizontalphotoview = 0x7f03006a;
		public static final int item_imageview_gridview = 0x7f03006b;
		public static final int item_imageview_listview = 0x7f03006c;
		public static final int item_noticeinfo = 0x7f03006d;
		public static final int item_noticereplay = 0x7f03006e;
		public static final int item_recommendgoods = 0x7f030070;
		public static final int item_salespromotion = 0x7f030071;
		public static final int layout_auditbillattachment_item = 0x7f030073;
		public static final int layout_auditbillhistory_item = 0x7f030074;
		public static final int layout_auditbillndx_item = 0x7f030075;
		public static final int layout_busireport_strcanalyze = 0x7f030076;
		public static final int layout_dailyreport = 0x7f03007f;
		public static final int layout_guide_billdetail_change = 0x7f030086;
		public static final int layout_guide_billdetail_config = 0x7f030087;
		public static final int layout_guide_billnew = 0x7f030088;
		public static final int layout_guide_print_connect = 0x7f030089;
		public static final int layout_guide_print_scan = 0x7f03008a;
		public static final int layout_photochooser = 0x7f03008f;
		public static final int layout_setting = 0x7f030091;
		public static final int layout_subject_zj = 0x7f030092;
		public static final int listfooter_more = 0x7f030094;
		public static final int new_activity_busireport_strcanalyze = 0x7f030097;
		public static final int offline_localmap_list = 0x7f030099;
		public static final int popup_horizontal = 0x7f03009e;
		public static final int popup_vertical = 0x7f03009f;
		public static final int select_pic_layout = 0x7f0300a4;
		public static final int submenu_item = 0x7f0300a7;
		public static final int test_server = 0x7f0300a9;
		public static final int title_back = 0x7f0300aa;
		public static final int title_backandscan = 0x7f0300ab;
		public static final int umeng_fb_activity_contact = 0x7f0300ad;
		public static final int umeng_fb_activity_conversation = 0x7f0300ae;
		public static final int umeng_fb_list_header = 0x7f0300af;
		public static final int umeng_fb_list_item = 0x7f0300b0;
		public static final int umeng_fb_new_reply_alert_dialog = 0x7f0300b1;
		public static final int upgrade_apk = 0x7f0300b2;
		public static final int vertical_separator = 0x7f0300b3;
		public static final int wlb_item_spinner = 0x7f0300b8;
		public static final int wlb_layout_searchproject = 0x7f0300bf;
		public static final int xlistview_footer = 0x7f0300c0;
		public static final int xlistview_header = 0x7f0300c1;
		
	}
	
	

}
