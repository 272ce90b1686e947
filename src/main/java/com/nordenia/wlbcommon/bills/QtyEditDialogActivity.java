/*
 * Lets the user set a quantity for one scanned item and returns it to the calling activity as a
 * result. onCreate fills in the name, item id, barcode and voucher type from the intent, marks
 * toEdit and a default scannum of 1 in shared preferences, and wires the plus, minus, save,
 * continue-scan and close controls. Each edit is validated and reverted to the previous text if
 * invalid, and the current value is mirrored into scannum. Leaving by a button, by back or through
 * a bluetooth scan sets a button type, which backToBill puts in the result and finish writes to
 * preferences. Voucher type 11 switches to a custom keyboard and lets the quantity go below zero.
 */
package com.nordenia.wlbcommon.bills;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.util.Util;
import com.nordenia.wlbmiddleware.bluetooth.MyBluetoothManager;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.CustomKeyboard;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

public class QtyEditDialogActivity extends Activity implements View.OnClickListener {
	public static final String QtyEditButtonTypeSave = "qtybuttontypesave";
	public static final String QtyEditButtonTypeCloseDialog = "qtybuttontypeclose";
	public static final String QtyEditButtonTypeContinueScan = "qtybuttontypecontinue";
	public static final String QtyEditButtonTypeBluetoothSaveAndContinue = "qtybuttontypebluetooth";
	public static final String QtyEditButtonTypeDefualt = "qtybuttontypedefault";
	
	

	
	/**
	 * Set at the end of onCreate and cleared in onDestroy only if it still points at this
	 * activity, so destroying an older dialog does not clear a newer one.
	 */
	public static QtyEditDialogActivity instance;
	public static QtyEditDialogActivity getInstance() {
		return instance;
	}
	
	private TextView fullname; // 名称
	private String barcode;
	private EditText edtNum;
	private String ptypeid;
	private int vchtype;
	public int getVchtype() {
		return vchtype;
	}

	public void setVchtype(int vchtype) {
		this.vchtype = vchtype;
	}

	private String buttonType = "";
	
	public String getButtonType() {
		return buttonType;
	}

	public void setButtonType(String buttonType) {
		this.buttonType = buttonType;
	}

	private SharePreferenceUtil util;// 缓存工具类
	protected boolean showCustomKeyboard = false;
	private CustomKeyboard customKeyboard;// 自定义键盘
	
	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	

	public String getPtypeid() {
		return ptypeid;
	}

	public void setPtypeid(String ptypeid) {
		this.ptypeid = ptypeid;
	}

	/**
	 * Overwritten in onCreate from the scanFrom preference; only the value scanfromactionbar shows
	 * the continue-scan button.
	 */
	private String scanFrom = "scanfromactionbar";
	
	private String scannum;
	/**
	 * Text as it was just before the latest edit, so that an invalid edit can be undone.
	 */
	private String beforestr = "";
	
	public String getScannum() {
		return scannum;
	}

	public void setScannum(String scannum) {
		this.scannum = scannum;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_inputnumwhenscanbarcode);
		util = new SharePreferenceUtil(this, WlbMiddlewareApplication.SAVE_FILENAME);

		// toEdit stays set until the save button or a close path removes it; the continue-scan and
		// bluetooth returns leave it in place.
		util.save("toEdit", true);
		util.save("scannum", "1");// 保存默认数字1
		buttonType = QtyEditButtonTypeDefualt;
		Button btnPlus = (Button) findViewById(R.id.btnPlus);// 加
		Button btnReduce = (Button) findViewById(R.id.btnReduce);// 减
		Button btnSave = (Button) findViewById(R.id.btnSave);// 保存并返回
		Button btnContinueScan = (Button) findViewById(R.id.btnContinueScan);// 继续扫描

		fullname = (TextView) findViewById(R.id.txtPname);
		edtNum = (EditText) findViewById(R.id.edtNum);// 填写数量
		edtNum.setText("1");// 默认输入框的数量为1
		edtNum.setSelection(edtNum.getText().length());// 将光标移至文字尾
		setScannum("1");
		fullname.setText(this.getIntent().getStringExtra("name"));
		vchtype = this.getIntent().getIntExtra("vchtype", 0);
		setPtypeid(this.getIntent().getStringExtra("ptypeid"));
		setBarcode(this.getIntent().getStringExtra("barcode"));
		scanFrom = util.get("scanFrom");
		findViewById(R.id.btn_delete).setOnClickListener(this);

		edtNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforestr = s.toString();

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The value is saved before it is validated; when it is rejected, the setText
				// below re-enters this watcher, which then saves the restored text.
				util.save("scannum", s.toString().trim());
				setScannum(s.toString().trim());
				// 输入的合法性效验
				if (edtNum != null) {
					// Rejects text that fails ComFunc.isNumericDecimal, holds more than one '.',
					// or breaks the canInput rules, then moves the cursor to the end.
					if (!ComFunc.isNumericDecimal(s.toString())
							|| getSubStrCount(s.toString(), ".") > 1
							|| !canInput(s.toString())) {
						edtNum.setText(beforestr);
						edtNum.setSelection(edtNum.length());
					}
				}
			}
		});
		edtNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						// 隐藏输入法
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
				}
				// Returning true marks every editor action as handled, not only DONE.
				return true;
			}
		});

		// 加
		btnPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeInput();
				String edtNumString = edtNum.getText().toString().trim();
				// An empty field becomes 1; otherwise the text is parsed as a double, e.g. 2.5,
				// raised to 3.5 and formatted by ComFunc.RemoveZero.
				if (TextUtils.isEmpty(edtNumString)) {
					// 若编辑框为空，则设为1
					edtNum.setText("1");
				} else {
					// 不为空则取出编辑框当前值加1
					double qtyDouble = ComFunc.StringToDouble(edtNumString);
					qtyDouble = qtyDouble + 1;// 转换成数字的加
					edtNum.setText(ComFunc.RemoveZero(qtyDouble));
					edtNum.setSelection(edtNum.getText().length());
				}
			}

		});

		btnReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeInput();
				String edtNumString = edtNum.getText().toString().trim();
				if (!TextUtils.isEmpty(edtNumString)) {
					double qtyDouble = ComFunc.StringToDouble(edtNumString);
					// Outside voucher type 11, a value below 1 is left as it is, so 1 can still
					// drop to 0 but 0.5 cannot; type 11 keeps going down, e.g. from 0 to -1.
					if (vchtype != 11 && qtyDouble < 1) {
						return;
					}
					qtyDouble = qtyDouble - 1;
					edtNum.setText(ComFunc.RemoveZero(qtyDouble));
					edtNum.setSelection(edtNum.getText().length());// 将光标移至文字尾
				}
			}

		});

		// 保存并返回
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeInput();
				buttonType = QtyEditButtonTypeSave;
				util.remove("toEdit");
				backToBill(barcode);
			}
		});

		// 继续扫描并保存
		if (!scanFrom.equals("scanfromactionbar")) {
			btnContinueScan.setVisibility(View.GONE);
		} else {
			btnContinueScan.setVisibility(View.VISIBLE);
			btnContinueScan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeInput();
					buttonType = QtyEditButtonTypeContinueScan;
					backToBill(barcode);
				}
			});
		}

		if (vchtype == 11) {
			// vchtype为11时启用自定义键盘
			initCustomKeyboard();
		}
		
		// 初始化蓝牙监听
		setListenBluetooth();
		
		instance = this;
	}
	
	/**
	 * Each button calls this before acting; it hides the custom keyboard for voucher type 11,
	 * otherwise the system input method through the focused view's window token.
	 */
	public void closeInput() {
		if (vchtype == 11) {
			// 隐藏自定义键盘
			if (customKeyboard != null && customKeyboard.isShowing()) {
				customKeyboard.hide(true);
			}
		} else {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (inputMethodManager != null && this.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * Allows empty text. If the part before the last character is 0 or -0, the next character may
	 * only be '.', so 05 and -07 are refused while 0. is accepted. Counting from the end back to
	 * the last '.', more than four characters are refused: 1.2345 passes and 1.23456 fails. Text
	 * with no '.' passes this check.
	 */
	private boolean canInput(String qtyedt) {
		if (qtyedt.length() > 0) {
			// 以0或-0开头时只能继续输入小数点
			String begin = qtyedt.substring(0, qtyedt.length() - 1);
			String end = qtyedt.substring(qtyedt.length() - 1);
			if ((begin.equals("0") || begin.equals("-0")) && !end.equals("."))
				return false;

			// 小数点后最多位数判断
			int qtyDecCount = 4;
			int decstart = 0;
			for (int idxdec = qtyedt.length() - 1; idxdec >= 0; idxdec--) {
				if (qtyedt.charAt(idxdec) == '.') {
					if (decstart > qtyDecCount)
						return false;
					else
						break;
				} else {
					decstart++;
				}

			}
		}
		return true;
	}
	
	// 获取某字符串在字符串中出现的次数
	private int getSubStrCount(String src, String sub) {
		// 用indexOf，一次一次向后查找sub字符，直到找不到返回-1，并计算count
		int count = 0;
		int index = 0;
		// Each match moves the search past itself, so matches never overlap; the watcher uses this
		// to count '.' characters.
		while ((index = src.indexOf(sub, index)) != -1) {
			index += sub.length();
			count++;
		}
		return count;
	}
	
	/**
	 * Util.canSaveQty checks the trimmed text; if it refuses, the dialog stays open and no result
	 * is set. The result carries the raw field text as qty, the given barcode (the scanned code on
	 * the bluetooth path) and the current button type.
	 */
	private void backToBill(String barcode) {
		if (Util.canSaveQty(this, edtNum.getText().toString().trim(), vchtype)) {
			Intent data = new Intent();
			data.putExtra("ptypeid", ptypeid);
			data.putExtra("barcode", barcode);
			data.putExtra("qty", edtNum.getText().toString());// 返回数量
			data.putExtra("buttontype", buttonType);
			setResult(Activity.RESULT_OK, data);
			finish();
		}

	}
	
	private void initCustomKeyboard() {
		if (customKeyboard == null) {
			customKeyboard = new CustomKeyboard(this);
			customKeyboard.addEditText(edtNum);
			customKeyboard.prepare();
		}
	}
	
	/**
	 * Applies only to voucher type 11. Regaining focus with showCustomKeyboard set hides the
	 * system input and shows the custom keyboard; losing focus while that keyboard is hidden
	 * clears the flag.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (vchtype == 11) {
			if (!hasFocus) {
				if (showCustomKeyboard && customKeyboard != null
						&& !customKeyboard.isShowing()) {
					showCustomKeyboard = false;
				}
			} else {
				if (showCustomKeyboard && customKeyboard != null) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					customKeyboard.show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_delete) {
			buttonType = QtyEditButtonTypeCloseDialog;
			removeTempData();
			finish();
		}
	}
	
	/**
	 * Clears the scan keys shared through preferences; buttontype is not among them, and finish
	 * writes it afterwards.
	 */
	private void removeTempData() {
		util.remove("toEdit");
		util.remove("scanFrom");
		util.remove("scanbarcode");
		util.remove("scanptypeid");
		util.remove("scannum");
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity before buttonType changes, so it is
		// the later explicit finish that saves the close type to preferences.
		super.onBackPressed();
		buttonType = QtyEditButtonTypeCloseDialog;
		removeTempData();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// Every exit through finish, including backToBill, records buttonType in preferences
		// alongside the result extra.
		util.save("buttontype", buttonType);
		super.finish();
	}
	
	protected void setListenBluetooth() {

		// Registers only if bluetooth is already connected when onCreate runs.
		if (MyBluetoothManager.isBluetoothConnected()) {
			MyBluetoothManager
					.setOnScanSucessListener(new MyBluetoothManager.OnScanSucessListener() {

						@Override
						public void onReceiveData(String scancode) {

							// The button type and scanFrom are set before the code is checked, so
							// they change even when ComFunc.checkCode rejects the code.
							buttonType = QtyEditButtonTypeBluetoothSaveAndContinue;
							util.save("scanFrom", "scanfrombluetooth");
							String codestr = scancode;

							// Line breaks from the scanner are stripped before the check; the
							// cleaned code, not the barcode from the intent, goes back to the
							// bill.
							codestr = codestr.replaceAll("\n", "");
							codestr = codestr.replaceAll("\r", "");
							if (ComFunc.checkCode(codestr)) {
								backToBill(codestr);
							}

						}
					});
		}
	}
}
