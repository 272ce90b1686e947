-- Data of the ERP server stand-in. Dates are relative to the server's today.
create table settings (name varchar primary key, value varchar);
insert into settings values ('guid', '{6F1B2C3D-4E5F-4A6B-8C7D-9E0F1A2B3C4D}'), ('mobileversion', '6'),
  ('cmgmversion', '16.0'), ('version2', '1'), ('apkversion', '3.76'), ('apksize', '2.1M'),
  ('apklog', '1. 修复已知问题');

create table users (loginid int primary key, username varchar, logincode varchar, password varchar, ismanager boolean);
-- passwords: 老板 123456, 会计 888888, 库管 666666 (MD5)
insert into users values (1, '老板', '00001', 'e10adc3949ba59abbe56e057f20f883e', true),
  (2, '会计', '00002', '21218cca77804d2ba1922c33e0151105', false),
  (3, '库管', '00003', 'f379eaf3c831b04de153469d1bec345e', false);

create table menus (menuid int primary key, menuname varchar);
insert into menus values (610, '审核'), (803, '公司公告'), (30701, '资金'), (30702, '应收'), (30703, '应付'),
  (30704, '销售'), (30705, '采购'), (30706, '库存'), (30707, '费用'), (30801, '经营数据'), (30802, '销售分析'),
  (30803, '利润分析'), (30804, '库存分析'), (30805, '费用分析');

create table menulimit (loginid int, menuid int);
insert into menulimit select 1, menuid from menus;
insert into menulimit values (2, 30701), (2, 30702), (2, 30703), (2, 30707), (2, 30801), (2, 803),
  (3, 30706), (3, 30804), (3, 803);
