/*
 * A picker screen for one kind of base record. The basetype extra chooses the title, the SQL and
 * its bind arguments, and vchtype matters only to the account filter. load runs the query on the
 * base class's db and refills the rows list behind the SimpleAdapter. The search button reruns it
 * with the typed key, and a tap returns typeid and name as the result.
 */
package com.nordenia.wlbmiddleware.baseinfo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本资料的选择：往来单位、部门、职员、仓库或收付款帐户，按名称或编号查找；点一行返回 typeid 与 name。
 * 往来单位与仓库在服务器开启权限控制时只列出操作员有权限的。
 */
public class BaseInfoActivity extends ActivitySupportParent {
	public static final String BTYPE = "btype";
	public static final String DEPARTMENT = "department";
	public static final String EMPLOYEE = "employee";
	public static final String STOCK = "stock";
	public static final String ACCOUNT = "account";

	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private String basetype;
	/**
	 * Defaults to 0 when the extra is missing.
	 */
	private int vchtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseinfolist);
		basetype = getIntent().getStringExtra("basetype");
		vchtype = getIntent().getIntExtra("vchtype", 0);
		FlatTitle(title());
		ListView list = (ListView) findViewById(R.id.listview);
		adapter = new SimpleAdapter(this, rows, R.layout.baseinfoitem, new String[] { "fullname", "usercode" },
				new int[] { R.id.tvFullName, R.id.tvUserCode });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("typeid", rows.get(position).get("typeid"))
						.putExtra("name", rows.get(position).get("fullname")));
				finish();
			}
		});
		findViewById(R.id.baseinfo_button_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(((EditText) findViewById(R.id.baseinfo_edittext_key)).getText().toString().trim());
			}
		});
		load("");
	}

	private int title() {
		if (BTYPE.equals(basetype)) {
			return R.string.btypetitle;
		} else if (DEPARTMENT.equals(basetype)) {
			return R.string.departmenttitle;
		} else if (EMPLOYEE.equals(basetype)) {
			return R.string.employeetitle;
		} else if (STOCK.equals(basetype)) {
			return R.string.stocktitle;
		}
		// Any other basetype, including null, gets the account title.
		return R.string.atypecwtitle;
	}

	/** 查询语句：typeid, usercode, fullname，第一个参数为查找的文字 */
	private String sql() {
		// The key is bound twice. An empty key gives the pattern '%%', which matches every row.
		String match = " (a.fullname like '%'||?||'%' or a.usercode like '%'||?||'%')";
		if (BTYPE.equals(basetype)) {
			// A left join against this operator's limit rows. A flag of '0' keeps every row;
			// otherwise only rows with a matching limit row (non-null rowid) remain.
			return "select a.typeid, a.usercode, a.fullname from t_base_btype a left join t_base_btypelimit l"
					+ " on a.typeid = l.typeid and l.loginid = ? where" + match + " and (? = '0' or not l.rowid is null)"
					+ " order by a.usercode";
		} else if (STOCK.equals(basetype)) {
			return "select a.typeid, a.usercode, a.fullname from t_base_stock a left join t_base_stocklimit l"
					+ " on a.typeid = l.typeid and l.loginid = ? where" + match + " and (? = '0' or not l.rowid is null)"
					+ " order by a.usercode";
		} else if (ACCOUNT.equals(basetype)) {
			// 现金银行类的帐户；6、34 以外的单据也可选预收预付帐户
			return "select a.typeid, a.usercode, a.fullname from t_base_atypecw a where" + match
					+ " and a.sonnum = 0 and a.deleted = 0 and (a.cashorbank = 1 or (? not in ('6', '34') and a.prearaccount = 1))"
					+ " order by a.usercode";
		}
		// Anything other than the three types above, and other than department, reads the employee
		// table.
		return "select a.typeid, a.usercode, a.fullname from " + (DEPARTMENT.equals(basetype) ? "t_base_department"
				: "t_base_employee") + " a where" + match + " order by a.usercode";
	}

	private String[] args(String key) {
		if (BTYPE.equals(basetype) || STOCK.equals(basetype)) {
			// The server config decides whether filtering applies. For example, a setting that is
			// on gives "1", and the list is filtered.
			boolean control = getServerConfigByBoolean(getString(BTYPE.equals(basetype) ? R.string.basic_kehu
					: R.string.basic_cangku));
			// The order follows the placeholders: loginid in the join, the key twice, then the
			// flag.
			return new String[] { WlbMiddlewareApplication.OPERATORID, key, key, control ? "1" : "0" };
		} else if (ACCOUNT.equals(basetype)) {
			// vchtype is bound as text and compared against '6' and '34'.
			return new String[] { key, key, String.valueOf(vchtype) };
		}
		return new String[] { key, key };
	}

	private void load(String key) {
		rows.clear();
		// Columns are read by index in select order: 0 typeid, 1 usercode, 2 fullname.
		rows.addAll(db.queryForList(new SQLiteTemplate.RowMapper<Map<String, String>>() {
			@Override
			public Map<String, String> mapRow(Cursor cursor, int index) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("typeid", cursor.getString(0));
				row.put("usercode", cursor.getString(1));
				row.put("fullname", cursor.getString(2));
				return row;
			}
		}, sql(), args(key)));
		// The same list object the adapter holds was refilled, so a notify is enough to redraw.
		adapter.notifyDataSetChanged();
	}
}
