-- Data of the ERP server stand-in. Dates are relative to the server's today.
create table settings (name varchar primary key, value varchar);
insert into settings values ('guid', '{6F1B2C3D-4E5F-4A6B-8C7D-9E0F1A2B3C4D}'), ('mobileversion', '6'),
  ('cmgmversion', '16.0'), ('version2', '1'), ('apkversion', '3.76'), ('apksize', '2.1M'),
  ('apklog', '1. 修复已知问题'),
  -- what the bills read: tax rate (%), wiping allowed, remote print, attachments allowed, rights control
  ('allrate', '13'), ('AllowWipeZero', 'true'), ('useremoteprint', 'false'), ('baccessorylimit', 'true'),
  ('basic_kehu', '0'), ('basic_cunhuo', '0'), ('basic_cangku', '1');

create table users (loginid int primary key, username varchar, logincode varchar, password varchar, ismanager boolean);
-- passwords: 老板 123456, 会计 888888, 库管 666666 (MD5)
insert into users values (1, '老板', '00001', 'e10adc3949ba59abbe56e057f20f883e', true),
  (2, '会计', '00002', '21218cca77804d2ba1922c33e0151105', false),
  (3, '库管', '00003', 'f379eaf3c831b04de153469d1bec345e', false);

create table menus (menuid int primary key, menuname varchar);
insert into menus values (610, '审核'), (803, '公司公告'), (30701, '资金'), (30702, '应收'), (30703, '应付'),
  (30704, '销售'), (30705, '采购'), (30706, '库存'), (30707, '费用'), (30801, '经营数据'), (30802, '销售分析'),
  (30803, '利润分析'), (30804, '库存分析'), (30805, '费用分析');

-- bill types and the rights the bills ask for by name
insert into menus values (1, '进货订单'), (4, '销售订单'), (5, '销售单'), (6, '销售退货单'), (8, '调拨单'),
  (611, '修改已打印的单据'), (612, '允许修改经手人'), (613, '允许修改仓库'), (614, '重复提交单据'),
  (615, '查看他人单据'), (616, '允许零金额销售');

create table menulimit (loginid int, menuid int);
insert into menulimit select 1, menuid from menus;
insert into menulimit values (2, 30701), (2, 30702), (2, 30703), (2, 30707), (2, 30801), (2, 803),
  (3, 30706), (3, 30804), (3, 803);

-- base data
create table ptypes (typeid varchar primary key, fullname varchar, unit varchar, costprice decimal(18,4));
insert into ptypes values ('P01', '矿泉水', '箱', 22), ('P02', '方便面', '箱', 42), ('P03', '食用油', '桶', 95),
  ('P04', '大米', '袋', 120), ('P05', '洗衣粉', '袋', 18), ('P06', '纸巾', '提', 12);
create table btypes (typeid varchar primary key, fullname varchar, isclient boolean);
insert into btypes values ('B01', '华联超市', true), ('B02', '好又多商行', true), ('B03', '城东便利店', true),
  ('B11', '康师傅经销部', false), ('B12', '金龙鱼粮油批发', false);
create table employees (typeid varchar primary key, fullname varchar);
insert into employees values ('E01', '张伟'), ('E02', '李娜'), ('E03', '王强');
create table stocks (typeid varchar primary key, fullname varchar);
insert into stocks values ('K01', '总仓'), ('K02', '城东分仓');

-- money accounts (cash and bank, with sub-accounts) and expense subjects
create table accounts (atypeid varchar primary key, parentid varchar, atypename varchar, kind varchar, balance decimal(18,2));
insert into accounts values ('A01', '', '现金', 'fund', 12850.50), ('A02', '', '银行存款', 'fund', 0),
  ('A0201', 'A02', '工商银行', 'fund', 86500.00), ('A0202', 'A02', '农业银行', 'fund', 43210.75),
  ('A03', '', '支付宝', 'fund', 5600.00),
  ('C01', '', '营业费用', 'expense', 0), ('C02', '', '管理费用', 'expense', 0), ('C03', '', '财务费用', 'expense', 0),
  ('C04', '', '销售费用', 'expense', 0);

-- bills: vchtype 11 sale, 34 purchase, 4 receipt, 66 payment, 36 expense; dates relative to today
create table bills (vchcode int primary key, vchtype int, vchname varchar, number varchar, billdate date, btypeid varchar,
  etypeid varchar, ktypeid varchar, summary varchar, total decimal(18,2));
create table billlines (vchcode int, rowno int, ptypeid varchar, atypeid varchar, qty decimal(18,4), price decimal(18,4),
  total decimal(18,2), tax decimal(18,2));
insert into bills values
  (1, 11, '销售单', 'XS-001', current_date, 'B01', 'E01', 'K01', '', 0),
  (2, 11, '销售单', 'XS-002', current_date, 'B02', 'E02', 'K01', '', 0),
  (3, 11, '销售单', 'XS-003', dateadd('DAY', -2, current_date), 'B03', 'E01', 'K02', '', 0),
  (4, 11, '销售单', 'XS-004', dateadd('DAY', -12, current_date), 'B01', 'E03', 'K01', '', 0),
  (5, 11, '销售单', 'XS-005', dateadd('DAY', -45, current_date), 'B02', 'E02', 'K02', '', 0),
  (6, 34, '进货单', 'JH-001', current_date, 'B11', 'E03', 'K01', '', 0),
  (7, 34, '进货单', 'JH-002', dateadd('DAY', -3, current_date), 'B12', 'E01', 'K01', '', 0),
  (8, 34, '进货单', 'JH-003', dateadd('DAY', -40, current_date), 'B11', 'E02', 'K02', '', 0),
  (9, 4, '收款单', 'SK-001', dateadd('DAY', -1, current_date), 'B01', 'E01', '', '', 0),
  (10, 66, '付款单', 'FK-001', dateadd('DAY', -1, current_date), 'B11', 'E03', '', '', 0),
  (11, 36, '费用单', 'FY-001', current_date, '', 'E01', '', '运费', 0),
  (12, 36, '费用单', 'FY-002', dateadd('DAY', -5, current_date), '', 'E02', '', '办公用品', 0),
  (13, 36, '费用单', 'FY-003', dateadd('DAY', -20, current_date), '', 'E03', '', '利息', 0);
insert into billlines values
  (1, 1, 'P01', '', 20, 30, 600, 102), (1, 2, 'P02', '', 10, 55, 550, 93.5),
  (2, 1, 'P03', '', 8, 120, 960, 163.2), (2, 2, 'P04', '', 5, 150, 750, 127.5),
  (3, 1, 'P05', '', 12, 25, 300, 51), (3, 2, 'P06', '', 30, 18, 540, 91.8),
  (4, 1, 'P01', '', 50, 30, 1500, 255), (4, 2, 'P03', '', 10, 120, 1200, 204),
  (5, 1, 'P04', '', 20, 150, 3000, 510),
  (6, 1, 'P01', '', 100, 22, 2200, 374), (6, 2, 'P02', '', 40, 42, 1680, 285.6),
  (7, 1, 'P03', '', 30, 95, 2850, 484.5),
  (8, 1, 'P04', '', 60, 120, 7200, 1224),
  (9, 1, '', 'A0201', 0, 0, 1000, 0),
  (10, 1, '', 'A0201', 0, 0, 1500, 0),
  (11, 1, '', 'C01', 0, 0, 320, 0), (11, 2, '', 'C04', 0, 0, 180, 0),
  (12, 1, '', 'C02', 0, 0, 260, 0),
  (13, 1, '', 'C03', 0, 0, 95.5, 0);
update bills b set total = (select sum(total) from billlines l where l.vchcode = b.vchcode);

-- stock batches: quantity and value by product and warehouse, with the day they came in
create table stock (ptypeid varchar, ktypeid varchar, qty decimal(18,4), total decimal(18,2), indate date);
insert into stock values ('P01', 'K01', 80, 1760, current_date), ('P02', 'K01', 30, 1260, current_date),
  ('P03', 'K01', 20, 1900, dateadd('DAY', -3, current_date)), ('P04', 'K02', 40, 4800, dateadd('DAY', -40, current_date)),
  ('P05', 'K02', 25, 450, dateadd('DAY', -75, current_date)), ('P06', 'K01', 60, 720, dateadd('DAY', -120, current_date));

-- bills waiting for audit; auditcode: what a pass meets (0 passes, 3 refused, 4 may be forced)
create table auditbills (vchcode int primary key, vchtype int, vchname varchar, number varchar, billdate date,
  btypeid varchar, etypeid varchar, ktypeid varchar, summary varchar, total decimal(18,2), state varchar,
  auditcode int, auditmsg varchar);
insert into auditbills values
  (101, 8, '销售订单', 'XD-101', current_date, 'B01', 'E01', 'K01', '节前备货', 0, 'waiting', 0, ''),
  (102, 8, '销售订单', 'XD-102', dateadd('DAY', -1, current_date), 'B02', 'E02', 'K01', '', 0, 'waiting', 4,
    '客户好又多商行超出信用额度\n是否强制审核？'),
  (103, 8, '销售订单', 'XD-103', dateadd('DAY', -3, current_date), 'B03', 'E01', 'K02', '', 0, 'waiting', 0, ''),
  (104, 7, '进货订单', 'JD-104', dateadd('DAY', -2, current_date), 'B11', 'E03', 'K01', '', 0, 'waiting', 3,
    '供应商康师傅经销部已停用\n不能审核'),
  (105, 145, '费用报销单', 'BX-105', current_date, '', 'E02', '', '出差报销', 0, 'waiting', 0, '');
create table auditlines (vchcode int, rowno int, ptypeid varchar, atypeid varchar, qty decimal(18,4),
  price decimal(18,4), total decimal(18,2));
insert into auditlines values (101, 1, 'P01', '', 30, 30, 900), (101, 2, 'P02', '', 20, 55, 1100),
  (102, 1, 'P04', '', 40, 150, 6000), (103, 1, 'P06', '', 50, 18, 900), (104, 1, 'P02', '', 100, 42, 4200),
  (105, 1, '', 'C02', 0, 0, 680), (105, 2, '', 'C01', 0, 0, 120);
update auditbills b set total = (select sum(total) from auditlines l where l.vchcode = b.vchcode);
create table audithistory (vchcode int, auditer varchar, type varchar, auditdate timestamp, content varchar);
insert into audithistory values (103, '会计', '-1', dateadd('DAY', -2, current_timestamp), '数量有误，请核对'),
  (103, '会计', '0', dateadd('DAY', -1, current_timestamp), '已重新提交');
create table attachments (id int primary key, vchcode int, name varchar, suffix varchar, content blob);

-- company notices, their replies, and the files (pictures) the server keeps
create table notices (rec int auto_increment primary key, title varchar, comment varchar, time timestamp,
  efullname varchar, picpath varchar, picname varchar);
insert into notices (title, comment, time, efullname, picpath, picname) values
  ('年终盘点通知', '本月最后一个周六全天盘点，各仓库暂停出入库。', dateadd('DAY', -3, current_timestamp), '老板', '', ''),
  ('春节放假安排', '春节放假七天，请各部门提前安排好工作。', dateadd('HOUR', -5, current_timestamp), '会计', '', '');
create table replies (id int auto_increment primary key, rec int, loginid int, username varchar, content varchar,
  replytime timestamp, picpath varchar, picname varchar);
insert into replies (rec, loginid, username, content, replytime, picpath, picname) values
  (1, 3, '库管', '收到，已安排人员。', dateadd('DAY', -2, current_timestamp), '', '');
create table files (path varchar primary key, content blob);

-- audit messages an operator has read (marked by updatemsgstate)
create table readmessages (operatorid int, msgid int);

-- what the bills need of the base data: each product's units (nunit 1 is the unit of ptypes, in which
-- quantities and prices are kept; rate is how many of it one unit holds), barcodes and prices
create table ptypeunits (ptypeid varchar, nunit int, unitname varchar, rate decimal(18,4), barcode varchar,
  retailprice decimal(18,4), tradeprice1 decimal(18,4));
insert into ptypeunits values ('P01', 1, '箱', 1, '6901000000011', 30, 28), ('P02', 1, '箱', 1, '6901000000028', 55, 50),
  ('P02', 2, '件', 5, '6901000000035', 275, 250), ('P03', 1, '桶', 1, '6901000000042', 120, 110),
  ('P04', 1, '袋', 1, '6901000000059', 150, 140), ('P05', 1, '袋', 1, '6901000000066', 25, 22),
  ('P06', 1, '提', 1, '6901000000073', 18, 16);
alter table btypes add column preprice varchar default '0';
update btypes set preprice = '2' where typeid = 'B02';
create table departments (typeid varchar primary key, fullname varchar);
insert into departments values ('D01', '销售部'), ('D02', '采购部');
-- the warehouses each user may use (basic_cangku is on); products and partners are not controlled
create table stocklimit (loginid int, ktypeid varchar);
insert into stocklimit select u.loginid, s.typeid from users u, stocks s where u.loginid <> 3 or s.typeid = 'K01';
-- serial numbers of goods in stock
create table serials (sn varchar primary key, ptypeid varchar, ktypeid varchar, comment varchar, blockno varchar,
  prodate varchar);
insert into serials values ('SN20260001', 'P03', 'K01', '', 'B2611', '2026-11-01'),
  ('SN20260002', 'P03', 'K01', '', 'B2611', '2026-11-01');

-- what a bill submitted from the app adds to a bill and to its lines (tax is the line's tax amount)
alter table bills add column (guid varchar, loginid int, ktypeid2 varchar, dtypeid varchar, arrivedate varchar,
  userdefined01 varchar, userdefined02 varchar, userdefined03 varchar, account varchar, accounttotal decimal(18,2),
  wipezerototal decimal(18,2), realtotal decimal(18,2), picname varchar, remoteprint int, sourcevchcode int);
alter table billlines add column (discount decimal(18,4), discountprice decimal(18,6), discounttotal decimal(18,2),
  taxrate decimal(18,4), taxprice decimal(18,6), tax_total decimal(18,2), comment varchar, blockno varchar,
  prodate varchar, gift int, sn varchar);
update billlines set discount = 1, discountprice = price, discounttotal = total, taxrate = 0, tax_total = total + tax,
  taxprice = case when qty = 0 then 0 else (total + tax) / qty end, comment = '', blockno = '', prodate = '', gift = 0,
  sn = '';

-- the product classes of the stock report: a class's id has 5 characters and each level adds 5
create table ptypetree (treeid varchar primary key, ptypeid varchar, fullname varchar);
insert into ptypetree values ('00001', null, '食品饮料'), ('00002', null, '日用百货'),
  ('0000100001', 'P01', '矿泉水'), ('0000100002', 'P02', '方便面'), ('0000100003', 'P03', '食用油'),
  ('0000100004', 'P04', '大米'), ('0000200001', 'P05', '洗衣粉'), ('0000200002', 'P06', '纸巾');

-- the plug-ins the plug-in server offers to apps of a version at or above 'pluginsfromversion', and
-- their installation files
insert into settings values ('pluginsfromversion', '3.0');
create table plugins (apkname varchar primary key, appname varchar, pakagename varchar, startactivity varchar,
  discription varchar, version varchar, apksize varchar, apkcode int, apklog varchar);
insert into plugins values
  ('wlbsigninplugin.apk', '外勤签到', 'com.nordenia.wlbsignin', 'com.nordenia.wlbsignin.SigninActivity',
    '业务员外勤签到与轨迹', '1.2', '1.1M', 12, '1. 签到地点更准确'),
  ('wlbpromotionplugin.apk', '促销管理', 'com.nordenia.wlbpromotion', 'com.nordenia.wlbpromotion.PromotionActivity',
    '门店促销活动与商品', '2.0', '2.4M', 20, '1. 新增满减活动');
insert into files values ('plugins/wlbsigninplugin.apk', X'504B0304'), ('plugins/wlbpromotionplugin.apk', X'504B0304');
