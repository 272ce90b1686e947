/*
 * Runs the shared bill-editing screen. It reads the bill type and local bill id from the launching
 * intent, loads column and header visibility and options from the local SQLite config tables, then
 * fills the header views and the detail list from one of three sources: a server JSON payload, a
 * local dlyndx/bakdly record, or default values. Detail rows are HashMaps kept in listItem and
 * shown through BillDetailAdapter. Every path that adds or changes rows (product picker, camera
 * barcode, scanner broadcast, Bluetooth, quantity dialog, serial lookup) ends in calcDisplayField
 * and refreshListView, which recompute the display text and the totals. Save, commit and print all
 * call saveToLocal first unless the bill is read-only; it rewrites the header, rows and serials in
 * one transaction. Subclasses change the screen through the many empty protected hooks, and
 * onActivityResult routes each child screen's reply by its request code.
 */
package com.nordenia.wlbcommon.bills;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.ActivitySupport;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.adapter.BillDetailAdapter;
import com.nordenia.wlbcommon.common.BillCommonInf;
import com.nordenia.wlbcommon.model.TaxModel;
import com.nordenia.wlbcommon.util.CommonUtil;
import com.nordenia.wlbcommon.util.Util;
import com.nordenia.wlbmiddleware.GuideTool;
import com.nordenia.wlbmiddleware.baseinfo.PtypeInfoActivity;
import com.nordenia.wlbmiddleware.bluetooth.MyBluetoothManager;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.scanner.CaptureActivity;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.DialogFactory;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.util.ImageTools;
import com.nordenia.wlbmiddleware.util.LayoutUtil;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;
import com.nordenia.wlbmiddleware.util.SigninHelper;
import com.zkc.Service.CaptureService;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllBillParent extends ActivitySupport {

    /**
     * Preference store shared with the quantity dialog and other screens. The keys scanFrom,
     * buttontype, toEdit, scanptypeid, scanbarcode and scannum carry scan state between this
     * activity and the dialog, which is why onCreate and finish clear them.
     */
    protected SharePreferenceUtil util;

    /**
     * Values stored under the scanFrom preference to record which source delivered the last
     * barcode. addPtypeByBarcode only checks the quantity dialog for sources other than the action
     * bar camera.
     */
    public static final String ScanFromBluetooth = "scanfrombluetooth";
    public static final String ScanFromPDA = "scanfrompda";
    public static final String ScanFromActionbar = "scanfromactionbar";

    // 非常量全局变量
    protected ArrayList<String> photos = new ArrayList<String>();

    /**
     * Whether the header block ll_head is shown; HintNdxOnClick flips it together with the block's
     * visibility, so the two stay in step.
     */
    private boolean isVisible = true;
    /**
     * Bill type from the intent. It keys the config tables and picks many branches below by
     * comparison with fixed values.
     */
    protected int vchtype = 0;
    /**
     * Local id of the bill. A value of 0 marks a new, unsaved bill; insertDataBaseNdxData replaces
     * it with the row id returned by the insert, and clearData sets it back to 0.
     */
    protected long vchcode;

    /**
     * Detail rows bound to the list adapter. Each row keeps numbers as display strings (qty,
     * price, total, discount and tax fields), a unit index from 1 to 3 as an Integer, unit names,
     * the three barcodes, and the computed qtydisp and namedisp texts.
     */
    protected ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    /**
     * Serial-number rows. Each one is linked to a detail row by an equal snRelationDlyorder value,
     * and all of them are written to dlybillsn when the bill is saved.
     */
    protected ArrayList<HashMap<String, Object>> listSN = new ArrayList<HashMap<String, Object>>();
    /**
     * Scratch list used while deleting a detail row; it collects the serial rows that belong to
     * other detail rows so listSN can keep only those.
     */
    protected ArrayList<HashMap<String, Object>> listSNRemain = new ArrayList<HashMap<String, Object>>();
    /**
     * Copy of the unmerged rows, taken when the gather checkbox merges equal rows, so unchecking
     * it or saving can put the original rows back.
     */
    private ArrayList<HashMap<String, Object>> listItemTemp = new ArrayList<HashMap<String, Object>>();

    /**
     * Serial row produced by the last serial lookup and waiting to be attached to the detail row
     * that the scan adds or merges into; null when the scan carried no serial.
     */
    HashMap<String, Object> snMap;

    /**
     * Dirty flag. While it is set on an editable bill, leaving the screen asks for confirmation;
     * text watchers set it on every edit.
     */
    protected boolean isChanged = false;

    /**
     * Shared helper that answers, per bill type, whether employee changes, stock changes and batch
     * numbers are controlled.
     */
    protected BillCommonInf billCommonInf;

    /**
     * Re-entry guard for the amount watcher. Deleting characters inside afterTextChanged fires the
     * watcher again, and this flag stops the nested call from trimming a second time.
     */
    private Boolean isAccountTotalChanged = true;

    /**
     * Created once, the first time a receive account is shown, so later account changes do not
     * stack another watcher on the amount field.
     */
    private InputTextWatcher accountTotalWatcher;

    /**
     * Set for viewed server bills and for local bills already submitted, or printed when the print
     * permission rule applies. It blocks editing, scanning and saving through canCarray.
     */
    protected boolean isReadonly = false;
    protected boolean isView = false;

    /**
     * Ids of the chosen employee, department, partner, in stock, out stock and receive account. An
     * empty string means none is chosen, and the values go straight into the dlyndx row on save.
     */
    protected String etypeid = "";
    protected String dtypeid = "";
    protected String btypeid = "";
    protected String inktypeid = "";
    protected String outktypeid = "";
    protected String receiveatypeid = "";

    /**
     * Unit index, 1 to 3, given to rows added through the product picker; derived from config
     * idefaultunit in getConfig.
     */
    private int defaultUnit = 1;
    /**
     * From config bautoaddup. When true, a scanned product that matches an existing row adds to
     * that row's quantity instead of creating a new row.
     */
    protected boolean scanWithmMerage = true;
    /**
     * True when live pricing is configured and the network is available. addOnePtype clears it
     * while a price request is in flight, so a second scan during that time uses local pricing,
     * and sets it back on reply or error.
     */
    private boolean loadQtyPrice = false;

    /**
     * Set after the first pre-draw copies the measured width of the arrive-date field to the other
     * header fields, so the copy happens only once.
     */
    private boolean hasMeasured = false;

    /**
     * String resource used as the title of the arrive-date picker dialog.
     */
    protected int datedialogName = 0;

    /**
     * Server options that restrict partners, products and stocks to those the operator may use.
     * The product flag is passed as "1" or "0" into the barcode lookup SQL.
     */
    protected boolean isContorlBtype = false;
    protected boolean isContorlPtype = false;
    protected boolean isContorlKtype = false;

    /**
     * Click handler that starts adding detail rows through addDetail.
     */
    public class AddDetailOnClick implements View.OnClickListener {
        public void onClick(View v) {
            addDetail();
        }
    }

    /**
     * Saves and then submits this one bill. A read-only bill is already stored, so it skips the
     * save and goes straight to submit. The id is narrowed to int for the submit list.
     */
    class SubmitOnClick implements View.OnClickListener {
        public void onClick(View v) {
            if (isReadonly || saveToLocal()) {
                List<Integer> list = new ArrayList<Integer>();
                list.add((int) vchcode);
                submitToServer(list);
            }
        }
    }

    /**
     * Permissions read in getConfig; InitView uses them to enable the stock and employee fields
     * for bill types where the shared helper says changes are controlled.
     */
    protected boolean isAllowChangeStock = true;
    protected boolean isAllowChangeEtype = true;

    /**
     * Options choosing which parts calcDisplayName joins into each row's namedisp text; all are
     * loaded in getConfig before any row is built.
     */
    private boolean printcode = false;
    private boolean printname = true;
    private boolean printbarcode = false;
    private boolean printstandard = false;
    private boolean printblockno = false;
    private boolean printprodate = false;
    private boolean printptypecomment = false;
    private boolean printsn = false;

    /**
     * Whether the discount and tax-inclusive columns are visible for this bill type. They decide
     * which price and total keys the list shows and which total RefreshTotal sums.
     */
    protected boolean discountVisible = false;
    protected boolean taxVisible = false;

    /**
     * Link value for the serial-numbered row being added. It is reset to 0 before each scan and
     * raised above every existing link when a serial is present.
     */
    private int snRelationDlyorder = 0;

    /**
     * Global id of the bill, kept across re-saves. It is blank for a new bill until
     * insertDataBaseNdxData fills it through getGuid, and setDefaultData blanks it again.
     */
    private String guid = "";

    /**
     * Source marker from the intent; the value "salebyorder" makes displayBillData build an
     * editable new bill from the JSON payload.
     */
    protected String billfrom = "";

    // 用以保存原始单号
    protected String sourcevchcode = "0";
    /**
     * Source bill type, written to the header together with sourcevchcode; clearData resets both
     * to "0".
     */
    protected String sourcevchtype = "0";

    /**
     * Set true only for vchtype 11 in onCreate.
     */
    protected boolean showCustomKeyboard = false;

    /**
     * Marks a template bill; passed to the attachment chooser.
     */
    protected boolean isBillTemplet = false;

    /**
     * Filled from the server's baccessorylimit flag. Until the reply arrives it stays false, so
     * selecting an attachment is refused with a message.
     */
    protected boolean hasLimitToSelectAttachment = false;

    /**
     * The attachment menu is offered for four bill types only. Editable bills always get it;
     * read-only ones only when a local attachment path was saved, so there is something to show.
     */
    protected boolean showAttachmentMenu() {
        boolean result = false;
        if (vchtype == 151 || vchtype == 11 || vchtype == 45 || vchtype == 4) {
            if (isReadonly) {
                String path = BillAttachmentTool.attachmentpathSaved(db,
                        vchtype, vchcode, false);
                if (!TextUtils.isEmpty(path)) {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Viewed server bills get the view menu only when the server sent an attachment path.
        // Otherwise the edit menu is used, and its attachment item follows showAttachmentMenu.
        if (isView) {
            if (!TextUtils.isEmpty(accessorypath)) {
                MenuInflater inflater = new MenuInflater(getApplicationContext());
                inflater.inflate(R.menu.menu_billforview, menu);
            }
        } else {
            MenuInflater inflater = new MenuInflater(getApplicationContext());
            inflater.inflate(R.menu.menu_bill, menu);
            MenuItem attachment = menu
                    .findItem(R.id.abtn_overflowmenu_attachment);
            attachment.setVisible(showAttachmentMenu());
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns false and shows a toast when the bill is read-only. It guards scan, add, save and
     * row deletion.
     */
    private boolean canCarray() {
        boolean result = true;
        if (isReadonly) {
            ToastUtil.showMessage(mContext,
                    getRString(R.string.forbiddenforbillsubmitted));
            result = false;
        }
        return result;
    }

    /**
     * Hook run just before the screen finishes through askSave; empty here.
     */
    protected void dealFormChooseBill() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();// 得到被点击的item的itemId
        // Home goes through askSave so unsaved changes are confirmed first.
        if (id == android.R.id.home) {
            askSave();
        } else if (id == R.id.abtn_barcode) {
            // 把扫码类型记录清空
            util.save("scanFrom", ScanFromActionbar);
            util.remove("buttontype");
            if (canCarray())
                toBarCodeScan();
        } else if (id == R.id.abtn_add) {
            if (canCarray())
                addDetail();
        } else if (id == R.id.abtn_overflowmenu_commit) {
            // Commit and print are not guarded by canCarray because they handle read-only bills
            // themselves by skipping the save.
            commit();
        } else if (id == R.id.abtn_overflowmenu_save) {
            if (canCarray())
                save();
        } else if (id == R.id.abtn_overflowmenu_print) {
            print();
        } else if (id == R.id.abtn_overflowmenu_attachment) {
            toSelectAttachment();
        }
        return true;
    }

    @SuppressWarnings("serial")
    protected void getLismitToSelectAttachment() {
        // Asks the server asynchronously whether attachments may be chosen for this bill type.
        // Only hasLimitToSelectAttachment changes; a null or malformed reply leaves it false.
        String log = "getbilllimitset";
        String[] params = new String[] { "FuncType", "vchtype" };
        String[] result = new String[] { log, String.valueOf(vchtype) };
        HttpUtils.httpGetObject(mContext, params, result, -1, -1,
                new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {

                    @Override
                    public void doHttpSucess(JSONObject result) {
                        if (result != null) {
                            try {
                                hasLimitToSelectAttachment = result.getString(
                                        "baccessorylimit").equals("true");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, null, false);
    }

    /**
     * Server-side attachment path of a viewed bill, taken from the JSON title when present.
     */
    protected String accessorypath = "";

    protected String accessoryname = "";

    /**
     * Opens the image browser on a single path, starting at index 0.
     */
    protected void toViewAttachment(String path) {
        Intent intent = new Intent();
        intent.putExtra("picpath", path);
        intent.putExtra("piclength", 1);
        intent.putExtra("index", 0);
        intent.setClass(mContext, AttachmentBrowseActivity.class);
        mContext.startActivity(intent);
    }

    protected void toShowAttachment() {
        // Prefers the attachment saved on the local header. When there is none, it builds a server
        // image URL from accessorypath; with neither, nothing happens.
        String path = BillAttachmentTool.attachmentpathSaved(db, vchtype,
                vchcode, false);
        if (!TextUtils.isEmpty(path)) {
            toViewAttachment(path);
        } else if (!TextUtils.isEmpty(accessorypath)) {
            String pathFromServer = ImageTools.getServerImageUrl(accessorypath,
                    this);
            toViewAttachment(pathFromServer);
        }
    }

    protected void toSelectAttachment() {
        // Viewed or read-only bills can only look at the attachment. Editable bills open the
        // chooser with request code 50, passing the current photos; the reply replaces photos in
        // onActivityResult.
        if (isView || isReadonly) {
            toShowAttachment();
        } else {
            if (!hasLimitToSelectAttachment) {
                Toast.makeText(this,
                        getRString(R.string.bill_selectattachmentmsg),
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("vchtype", vchtype);
                intent.putExtra("vchcode", vchcode);
                intent.putExtra("istemplet", isBillTemplet);
                intent.setClass(mContext, AttachmentChooseActivity.class);
                intent.putStringArrayListExtra("paths", photos);
                startActivityForResult(intent, 50);
            }
        }
    }

    private void registerYBXPda() {
        // On a fixed set of scanner device models, opens the built-in scanner and listens for its
        // decode broadcast. It is called from onResume and undone in onPause. The bitwise |
        // evaluates every comparison but gives the same result as ||.
        if (Build.MODEL.equals("i9000s") | Build.MODEL.equals("i6200 Series")
                | Build.MODEL.equals("SQ50") | Build.MODEL.equals("SQ51")
                | Build.MODEL.equals("i6200s") | Build.MODEL.equals("SQ41")
                | Build.MODEL.equals("SQ42") | Build.MODEL.equals("SQ43")) {
            initScan();
            IntentFilter filter = new IntentFilter();
            filter.addAction(SCAN_ACTION);
            registerReceiver(mScanReceiver, filter);
        }
    }

    private void unRegisterYBXPda() {
        // Mirror of registerYBXPda for the same device models: stops and closes the scanner, frees
        // the sound pool and removes the receiver, so the scanner is released whenever the screen
        // leaves the front.
        if (Build.MODEL.equals("i9000s") | Build.MODEL.equals("i6200 Series")
                | Build.MODEL.equals("SQ50") | Build.MODEL.equals("SQ51")
                | Build.MODEL.equals("i6200s") | Build.MODEL.equals("SQ41")
                | Build.MODEL.equals("SQ42") | Build.MODEL.equals("SQ43")) {
            if (mScanManager != null) {
                mScanManager.stopDecode();
                mScanManager.closeScanner();
            }
            if (soundpool != null) {
                soundpool.release();
            }
            unregisterReceiver(mScanReceiver);
        }
    }

    private void registerZLGPda() {
        // For one device model, starts its capture service, forces the overflow menu and listens
        // for its scan broadcast. It is registered in onCreate and removed in onDestroy, so it
        // stays registered while the screen is paused.
        if (Build.MODEL.equals("ww808_emmc")) {
            Intent newIntent = new Intent(mContext, CaptureService.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(newIntent);
            getOverflowMenu();
            scanBroadcastReceiver = new ScanBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zkc.scancode22");
            registerReceiver(scanBroadcastReceiver, intentFilter);
        }
    }

    private void unRegisterZLGPda() {
        if (Build.MODEL.equals("ww808_emmc")) {
            unregisterReceiver(scanBroadcastReceiver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: util must exist before removeControlTempData, getConfig fills the
        // flags used when rows are built, setBillProperty sets the layout that InitView looks up,
        // and setVisible and setAdapter need those views before displayBillData fills them.
        super.onCreate(savedInstanceState);

        isFromBill = true;

        isView = this.getIntent().getBooleanExtra("isView", false);

        vchtype = this.getIntent().getIntExtra("vchtype", 0);
        // Read as an int extra and widened to long; a missing extra gives 0, the new-bill case.
        vchcode = this.getIntent().getIntExtra("vchcode", 0);

        billfrom = this.getIntent().getStringExtra("billfrom");

        // A viewed server bill is read-only from the start; a local bill may still become
        // read-only later in displayNdxData.
        isReadonly = isView;

        billCommonInf = new BillCommonInf();
        signinHelper = new SigninHelper(this);

        // Reads the visible flag of this bill type's detail column titled with the discount label.
        // Only the exact string "1" counts as visible.
        discountVisible = db
                .getStringFromSQL(
                        "select [visible] from t_base_vchconfigdetail where vchtype=? and [titlename] = ?",
                        new String[] { String.valueOf(vchtype), "折扣" }).equals(
                        "1");

        // Same lookup for the column titled with the tax-inclusive total label; it decides
        // taxVisible.
        taxVisible = db
                .getStringFromSQL(
                        "select [visible] from t_base_vchconfigdetail where vchtype=? and [titlename] = ?",
                        new String[] { String.valueOf(vchtype), "价税合计" })
                .equals("1");

        // Opens the shared preference file named by the application, so the keys are visible to
        // the quantity dialog.
        util = new SharePreferenceUtil(mContext, WlbMiddlewareApplication.SAVE_FILENAME);

        removeControlTempData();
        getConfig();

        setBillProperty();
        InitView();

        setVisible();
        setAdapter();
        displayBillData();
        // Starts the asynchronous attachment permission query; its answer may arrive after the
        // screen is shown.
        getLismitToSelectAttachment();
        // Seeds photos with a locally saved attachment so the chooser and submit see it.
        getAttachmentSaved(false);
        if (vchtype == 11) {
            showCustomKeyboard = true;
        } else {
            showCustomKeyboard = false;
        }

        // Keeps the screen on and fetches the vibrator on the scanner models; mScanReceiver
        // vibrates on each scan and uses this reference.
        if (Build.MODEL.equals("i9000s") | Build.MODEL.equals("i6200 Series")
                | Build.MODEL.equals("SQ50") | Build.MODEL.equals("SQ51")
                | Build.MODEL.equals("i6200s") | Build.MODEL.equals("SQ41")
                | Build.MODEL.equals("SQ42") | Build.MODEL.equals("SQ43")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        }
        // Registered only after the views exist, because a scan broadcast leads to
        // addPtypeByBarcode, which touches the list.
        registerZLGPda();
    }

    protected void getAttachmentSaved(boolean isTemplet) {
        // Adds the path saved on the bill header or template header to photos; an empty path adds
        // nothing.
        String savedAttachmentFromBill = BillAttachmentTool.attachmentpathSaved(
                db, vchtype, vchcode, isTemplet);
        if (!TextUtils.isEmpty(savedAttachmentFromBill)) {
            photos.add(savedAttachmentFromBill);
        }
    }

    protected void deleteAttachment(boolean isTemplet) {
        // Blanks the attachmentpath column of the template or normal header; the update is run
        // through getStringFromSQL.
        if (isTemplet) {
            db.getStringFromSQL(
                    "update dlyndxtemplet set attachmentpath='' where vchcode=? and vchtype=? ",
                    new String[] { vchcode + "", vchtype + "" });
        } else {
            db.getStringFromSQL(
                    "update dlyndx set attachmentpath = '' where vchcode=? and vchtype=? ",
                    new String[] { vchcode + "", vchtype + "" });
        }
    }

    protected void removeControlTempData() {
        // Clears scan control keys left by an earlier bill so the first scan here starts clean.
        util.remove("scanFrom");
        util.remove("buttontype");
        util.remove("toEdit");
    }

    // -------------------------------------------扫描枪
    private ScanBroadcastReceiver scanBroadcastReceiver;

    /**
     * Vibrator used for scan feedback; fetched only on the scanner models in onCreate.
     */
    private Vibrator mVibrator;

    /**
     * Broadcast action sent by the built-in scanner after a decode.
     */
    private static final String SCAN_ACTION = "urovo.rcv.message";// 扫描结束action
    private ScanManager mScanManager;
    private SoundPool soundpool = null;
    /**
     * Sound id of the beep loaded in initScan and played on each decode.
     */
    private int soundid;
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context,
                              Intent intent) {
            // The beep and vibration happen on every decode, even when scanning is then refused
            // because the bill is read-only or gathered.
            util.save("scanFrom", ScanFromPDA);
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            mVibrator.vibrate(100);
            if (canScan()) {
                // The barcode text is built from the first "length" bytes of the byte extra using
                // the platform default charset.
                byte[] barcode = intent.getByteArrayExtra("barocode");
                int barocodelen = intent.getIntExtra("length", 0);

                String barcodeStr = new String(barcode, 0, barocodelen);
                if (barcodeStr == null) {
                    barcodeStr = "";
                }
                addPtypeByBarcode(barcodeStr);
            }

        }
    };

    private void initScan() {
        // Opens the scanner and loads the beep sound that mScanReceiver plays.
        mScanManager = new ScanManager();
        mScanManager.openScanner();

        mScanManager.switchOutputMode(0);
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    // --------------------------------------------------------------------------------------------------------------------
    private void getOverflowMenu() {
        // Uses reflection to set ViewConfiguration's private permanent-menu-key flag to false so
        // the action bar shows an overflow button. Any failure, such as a missing field, is only
        // logged.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------end--------------------------------
    private void getConfig() {
        // Config idefaultunit is zero-based, so adding one gives the unit index; anything outside
        // 1 to 3 falls back to 1. Example: a stored 1 gives unit 2, while a stored 5 gives 6 and
        // falls back to 1.
        defaultUnit = getConfigByInteger("idefaultunit") + 1;

        if (!(defaultUnit == 1 || defaultUnit == 2 || defaultUnit == 3))
            defaultUnit = 1;

        // 判断系统配置是否实时取价并且网络可用
        loadQtyPrice = (getConfigByBoolean("btimelyprice") && industrytradeApplication
                .isNetworkAvailable());

        // Controls whether scans merge into matching rows in addPtypeInfo.
        scanWithmMerage = getConfigByBoolean("bautoaddup");

        // Server options named by resource strings switch on the operator limits for partners,
        // products and stocks.
        isContorlBtype = getServerConfigByBoolean(getString(R.string.basic_kehu));
        isContorlPtype = getServerConfigByBoolean(getString(R.string.basic_cunhuo));
        isContorlKtype = getServerConfigByBoolean(getString(R.string.basic_cangku));

        // The date dialog title defaults to the arrival date label; subclasses may change it
        // later.
        datedialogName = R.string.arivedate;

        // Permission checks named by resource strings; InitView applies them to the stock and
        // employee fields.
        isAllowChangeStock = getHasLimit(WlbMiddlewareApplication.getInstance()
                .getString(R.string.Bill_permission_allowchangestock));
        isAllowChangeEtype = getHasLimit(WlbMiddlewareApplication.getInstance()
                .getString(R.string.Bill_permission_allowchangeetype));

        // Each display option comes from local config; calcDisplayName reads them for every row.
        printcode = getConfigByBoolean("printcode");
        printname = getConfigByBoolean("printname");
        printbarcode = getConfigByBoolean("printbarcode");
        printstandard = getConfigByBoolean("printstandard");
        printblockno = getConfigByBoolean("printblockno");
        printprodate = getConfigByBoolean("printprodate");
        printptypecomment = getConfigByBoolean("printptypecomment");

        // The serial option is only read when the server reports CMGMVersion 15.8 or higher; below
        // that printsn stays false.
        if (getServerConfigByFloat("CMGMVersion") >= 15.8) {
            printsn = getConfigByBoolean("printsn");
        }
    }

    // 自动隐藏顶部相关
    protected LinearLayout ll_head;
    protected TextView label_kfullname;
    protected TextView label_bfullname;
    protected TextView textview_totalall;
    protected TextView textview_totalallshow;
    protected TextView textview_qtyall;
    protected TextView textview_qtyallshow;

    protected LinearLayout ll_kfullname;
    protected LinearLayout ll_summary;
    protected LinearLayout ll_date;

    protected LinearLayout ll_userdefined01;
    protected LinearLayout ll_userdefined02;
    protected LinearLayout ll_userdefined03;

    protected TextView label_efullname;

    // 客户处
    protected LinearLayout ll_customer;

    // 采购单仓库
    protected LinearLayout ll_kfullname2;

    // 采购单：客户，部门，业务员
    protected LinearLayout ll_dfullname;
    protected LinearLayout ll_efullname;

    protected LinearLayout ll_accounttotal;
    protected LinearLayout ll_body_hasdetails;
    protected LinearLayout ll_body_empty;
    protected TextView textview_body_empty;

    protected TextView textview_receiveaccount;
    protected EditText textview_accounttotal;
    protected TextView label_accounttotal;

    protected TextView textview_bfullname;
    protected TextView textview_arivedate;
    protected Button btn_cleararivedate;
    protected TextView textview_kfullname2;
    protected TextView textview_dfullname;
    protected TextView textview_efullname;
    protected TextView textview_kfullname;
    protected EditText textview_summary;
    protected EditText textview_userdefined01;
    protected EditText textview_userdefined02;
    protected EditText textview_userdefined03;
    // 按钮
    protected Button btnDrawer;

    protected CheckBox checkbox_gather;

    protected TextView custom01titlenametxt;
    protected TextView custom02titlenametxt;
    protected TextView custom03titlenametxt;

    /**
     * Date picked in the arrive-date dialog. It is applied only when OK is pressed, and stays null
     * when the picker is not touched on a non-empty field.
     */
    protected Date mDate;
    /**
     * Adapter over listItem; refreshListView notifies it after every change.
     */
    private BillDetailAdapter listAdapter;
    private ListView mListView;

    /**
     * The gather checkbox and detail container live inside the include_bottom layout, so they are
     * looked up through it.
     */
    protected void initBillView() {
        ll_body_hasdetails = (LinearLayout) findViewById(R.id.include_bottom)
                .findViewById(R.id.ll_body_hasdetails);
        checkbox_gather = (CheckBox) findViewById(R.id.include_bottom)
                .findViewById(R.id.checkbox_gather);
    }

    /**
     * Hook for subclasses to find their own views; the base version must still run initBillView
     * because InitView uses checkbox_gather afterwards.
     */
    protected void initDifferentView() {
        initBillView();
    }

    private void setNdxTotalEnable() {
        setAccounTotaltEnable();
    }

    /**
     * The amount field is editable only while a receive account name is shown. The watcher is
     * attached once, on the first enable.
     */
    private void setAccounTotaltEnable() {
        if (!textview_receiveaccount.getText().toString().equals("")) {
            textview_accounttotal.setEnabled(true);
            if (accountTotalWatcher == null) {
                accountTotalWatcher = new InputTextWatcher(
                        textview_accounttotal);
                textview_accounttotal
                        .addTextChangedListener(accountTotalWatcher);
            }
        } else {
            textview_accounttotal.setEnabled(false);
        }
    }

    private void InitView() {
        // Finds the header views, hooks click handlers and text watchers, applies the permission
        // rules and evens out field widths on the first draw.
        btnDrawer = (Button) findViewById(R.id.button_headshow);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        label_kfullname = (TextView) findViewById(R.id.label_kfullname);
        label_bfullname = (TextView) findViewById(R.id.label_bfullname);

        ll_kfullname = (LinearLayout) findViewById(R.id.ll_kfullname);
        ll_summary = (LinearLayout) findViewById(R.id.ll_summary);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);

        ll_userdefined01 = (LinearLayout) findViewById(R.id.ll_userdefined01);
        ll_userdefined02 = (LinearLayout) findViewById(R.id.ll_userdefined02);
        ll_userdefined03 = (LinearLayout) findViewById(R.id.ll_userdefined03);

        ll_customer = (LinearLayout) findViewById(R.id.ll_customer);
        ll_kfullname2 = (LinearLayout) findViewById(R.id.ll_kfullname2);

        ll_dfullname = (LinearLayout) findViewById(R.id.ll_dfullname);
        ll_efullname = (LinearLayout) findViewById(R.id.ll_efullname);
        ll_accounttotal = (LinearLayout) findViewById(R.id.ll_accounttotal);

        label_accounttotal = (TextView) findViewById(R.id.label_accounttotal);

        textview_bfullname = (TextView) findViewById(R.id.textview_bfullname);
        textview_bfullname.setOnClickListener(new ModifyBTypeOnClick());
        textview_dfullname = (TextView) findViewById(R.id.textview_dfullname);
        textview_dfullname.setOnClickListener(new ModifyDTypeOnClick());
        textview_efullname = (TextView) findViewById(R.id.textview_efullname);
        textview_efullname.setOnClickListener(new ModifyETypeOnClick());
        textview_kfullname = (TextView) findViewById(R.id.textview_kfullname);
        textview_kfullname.setOnClickListener(new ModifyKTypeOnClick());

        // 控制修改部门业务员
        if (billCommonInf.IsControlChangeEtypeBill(vchtype)) {
            // The employee permission applies only to bill types where the shared helper says
            // employee changes are controlled.
            textview_efullname.setEnabled(isAllowChangeEtype);
        }

        // 控制仓位
        if (billCommonInf.IsControlChangeStockBill(vchtype)) {
            // The same rule for the stock field and the stock permission.
            textview_kfullname.setEnabled(isAllowChangeStock);
        }

        textview_summary = (EditText) findViewById(R.id.textview_summary);
        // Each editable text field gets its own watcher, which filters input and marks the bill as
        // changed.
        textview_summary.addTextChangedListener(new InputTextWatcher(
                textview_summary));
        textview_userdefined01 = (EditText) findViewById(R.id.textview_userdefined01);
        textview_userdefined01.addTextChangedListener(new InputTextWatcher(
                textview_userdefined01));
        textview_userdefined02 = (EditText) findViewById(R.id.textview_userdefined02);
        textview_userdefined02.addTextChangedListener(new InputTextWatcher(
                textview_userdefined02));
        textview_userdefined03 = (EditText) findViewById(R.id.textview_userdefined03);
        textview_userdefined03.addTextChangedListener(new InputTextWatcher(
                textview_userdefined03));
        textview_arivedate = (TextView) findViewById(R.id.textview_arivedate);
        textview_arivedate.setOnClickListener(new AriveDateOnClick());
        btn_cleararivedate = (Button) findViewById(R.id.btn_cleararivedate);
        btn_cleararivedate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing sets an empty-string tag; the date dialog replaces it with today when
                // opened on an empty field.
                textview_arivedate.setText("");
                textview_arivedate.setTag("");
            }
        });
        textview_kfullname2 = (TextView) findViewById(R.id.textview_kfullname2);
        textview_kfullname2.setOnClickListener(new ModifyKTypeOnClick2());

        textview_accounttotal = (EditText) findViewById(R.id.textview_accounttotal);

        textview_receiveaccount = (TextView) findViewById(R.id.textview_receiveaccount);
        textview_receiveaccount
                .setOnClickListener(new ModifyReceiveAccountOnClick());

        // Runs before any account is loaded, so at this point the amount field starts disabled.
        setNdxTotalEnable();

        // Must run before checkbox_gather is used below, since initBillView sets it.
        initDifferentView();
        mListView = (ListView) findViewById(R.id.listview_detail_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // Opens the detail editor at the clicked row, with 0 as the lowest editable index.
                editListItem(arg2, 0);
            }
        });

        // The drawer button shows or hides the header block.
        btnDrawer.setOnClickListener(new HintNdxOnClick());

        textview_totalall = (TextView) findViewById(R.id.textview_totalall);
        textview_totalallshow = (TextView) findViewById(R.id.textview_totalallshow);
        // 数量
        textview_qtyall = (TextView) findViewById(R.id.textview_qtyall);
        textview_qtyallshow = (TextView) findViewById(R.id.textview_qtyallshow);

        checkbox_gather.setOnClickListener(new CheckBoxGatherOnClick());
        custom01titlenametxt = (TextView) findViewById(R.id.custom01titlenametxt);
        custom02titlenametxt = (TextView) findViewById(R.id.custom02titlenametxt);
        custom03titlenametxt = (TextView) findViewById(R.id.custom03titlenametxt);
        // Hook for subclasses after the shared views are bound and before the width fix is set up.
        setDifferentView2();
        ViewTreeObserver vto = textview_summary.getViewTreeObserver();
        // Widths are copied from the arrive-date field during the first pre-draw, when measured
        // sizes exist; hasMeasured stops the copy on later frames.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    int width = textview_arivedate.getMeasuredWidth();
                    textview_bfullname.setWidth(width);
                    textview_dfullname.setWidth(width);
                    textview_efullname.setWidth(width);
                    textview_kfullname.setWidth(width);
                    textview_kfullname2.setWidth(width);
                    textview_summary.setWidth(width);
                    textview_userdefined01.setWidth(width);
                    textview_userdefined02.setWidth(width);
                    textview_userdefined03.setWidth(width);
                    textview_accounttotal.setWidth(width);
                    hasMeasured = true;

                }
                return true;
            }
        });
        // Two bill types label the account as a payment account; all other types use the
        // receive-account labels.
        if (vchtype == 45 || vchtype == 34) {
            textview_receiveaccount.setHint(R.string.payaccount);
            label_accounttotal.setText(R.string.payaccounttotal);
        } else {
            textview_receiveaccount.setHint(R.string.recaccount);
            label_accounttotal.setText(R.string.recaccounttotal);
        }
    }

    /**
     * Number of times this local bill was submitted; passed to the print screen.
     */
    protected int iSubmitCount = 0;

    // 获取提交次数
    protected void getSubmitCount() {
        // Read from the saved header; a new bill with vchcode 0 counts as never submitted.
        if (vchcode > 0) {

            iSubmitCount = db
                    .getIntFromSQL(
                            "select submitcount from dlyndx where vchcode = ?",
                            new String[] { String.valueOf(vchcode) });
        } else {
            iSubmitCount = 0;
        }
    }

    protected void print() {

        // The gather state is captured before saving because saveToLocal calls
        // restoreGatherCheckBox, which unchecks the box and restores the raw rows.
        final boolean isChecked = checkbox_gather.isChecked();

        getSubmitCount();

        // Read-only bills print as they are; editable bills must save successfully first, or
        // nothing prints.
        if (isReadonly || saveToLocal()) {

            // Rows are merged again after the save so the print screen sees the merged view the
            // user had chosen.
            if (isChecked) {
                checkbox_gather.setChecked(true);
                gatherDetail();
            }

            // Subclasses that support remote printing get a two-choice dialog: the first item
            // opens the print screen, the second saves and submits with remote printing on.
            if (isSupportRemotePrint()) {
                AlertDialog dlg = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.print)
                        .setSingleChoiceItems(new String[] { "蓝牙打印",
                                        "远程打印" }, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        if (whichButton == 0) {
                                            startPrintIntentActivity(isChecked);
                                        } else {
                                            commitRemotePrint();
                                        }
                                        dialog.dismiss();
                                    }
                                }).create();
                dlg.show();
            } else {
                startPrintIntentActivity(isChecked);
            }
        }
    }

    private void startPrintIntentActivity(final boolean isChecked) {
        // The print screen is started with request code 54 and replies with result code 54, which
        // onActivityResult handles even when it is not RESULT_OK.
        Intent intent = new Intent();
        loadPrint(intent);
        intent.putExtra("vchtype", vchtype);
        intent.putExtra("vchcode", vchcode);
        intent.putExtra("iSubmitCount", iSubmitCount);
        intent.putExtra("custom01", custom01titlenametxt.getText().toString());
        intent.putExtra("custom02", custom02titlenametxt.getText().toString());
        intent.putExtra("custom03", custom03titlenametxt.getText().toString());
        intent.putExtra("isgather", isChecked);

        startActivityForResult(intent, 54);
    }

    /**
     * Hook: the base screen has no remote printing, so print goes straight to the print screen.
     */
    protected boolean isSupportRemotePrint() {
        return false;
    }

    protected void toBarCodeScan() {
        // Camera scan with request code 12; refused while rows are merged, because scans would
        // change merged rows.
        if (!checkIsGathering()) {
            Intent intent = new Intent();
            intent.putExtra("flog", "条码扫描");
            intent.putExtra("prompt", "条码");
            intent.setClass(mContext, CaptureActivity.class);
            startActivityForResult(intent, 12);
        }
    }

    /**
     * Hook choosing the print screen; subclasses may send the intent to a different class.
     */
    protected void loadPrint(Intent intent) {
        intent.setClass(mContext, BillPrint.class);
    }

    /**
     * Hook for subclasses to add views after the shared ones are bound.
     */
    protected void setDifferentView2() {
    }

    /**
     * Called after a receive account is picked so the amount field becomes editable.
     */
    protected void SaveReceiveAccount() {
        setAccounTotaltEnable();
    }

    /**
     * Row layout for the detail list.
     */
    protected int getResource() {
        return R.layout.bill_detail;
    }

    protected String[] getFrom() {
        // Picks which row keys fill the four list columns. Tax-inclusive fields win over discount
        // fields, which win over plain price and total, matching the total that RefreshTotal sums.
        if (taxVisible) {
            return new String[] { "namedisp", "taxprice", "qtydisp", "tax_total" };
        } else if (discountVisible) {
            return new String[] { "namedisp", "discountprice", "qtydisp", "discounttotal" };
        } else {
            return new String[] { "namedisp", "price", "qtydisp", "total" };
        }
    }

    protected int[] getTo() {
        // Views in the row layout that receive, in order, the four keys from getFrom.
        return new int[] { R.id.textview_pfullname, R.id.textview_price,
                R.id.textview_qty, R.id.textview_subtotal };
    }

    private void setAdapter() {
        // The adapter gets a delete handler for each row; the row's position is stored as the
        // button's tag.
        listAdapter = new BillDetailAdapter(mContext, listItem, getResource(),
                getFrom(), getTo(), discountVisible, taxVisible,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Deletion is refused on read-only or merged bills.
                        if (canCarray() && !checkIsGathering()) {
                            int position = (Integer) v.getTag();
                            HashMap<String, Object> rowdata = listItem
                                    .get(position);
                            // 删除明细时一并删除关联的序列号
                            if (rowdata.containsKey("snRelationDlyorder")) {
                                String relationDlyorder = rowdata.get(
                                        "snRelationDlyorder").toString();
                                // listSNRemain is rebuilt with the serial rows whose link differs
                                // from the deleted row's link, and listSN then keeps only those.
                                listSNRemain.clear();
                                for (HashMap<String, Object> sndata : listSN) {
                                    if (!sndata.get("snRelationDlyorder")
                                            .toString().equals(relationDlyorder)) {
                                        listSNRemain.add(sndata);
                                    }
                                }
                                listSN.retainAll(listSNRemain);
                            }
                            listItem.remove(position);
                            // Removing a row marks the bill changed and recomputes the totals
                            // through refreshListView.
                            isChanged = true;
                            refreshListView();
                        }
                    }
                });
        mListView.setAdapter(listAdapter);
    }

    protected void setQtyDialogInstanceToNull() {
        // The quantity dialog publishes itself in a static field; clearing it here stops later
        // scans from trying to finish a closed dialog.
        if (QtyEditDialogActivity.getInstance() != null) {
            QtyEditDialogActivity.instance = null;
        }
    }

    protected void saveScanDataBefore() {
        // Adds the product stored by the last scan with the quantity saved in preferences, as a
        // row with no batch, date or serial.
        addOnePtype(util.get("scanptypeid"), util.get("scanbarcode"), "", "",
                "", util.get("scannum"));
    }

    // 临时数据必须在finish方法中给清理掉
    protected void removeTempQtyData() {
        util.remove("scanbarcode");
        util.remove("scanptypeid");
        util.remove("scannum");
    }

    @Override
    public void finish() {
        // Scan preferences and the dialog's static instance are cleared on every exit, so a later
        // bill does not inherit them.
        removeTempQtyData();
        setQtyDialogInstanceToNull();
        super.finish();
    }

    class HintNdxOnClick implements View.OnClickListener {
        public void onClick(View v) {
            // Hides the keyboard before toggling, so the header does not jump while the keyboard
            // is open.
            closeInput();
            if (isVisible) {
                ll_head.setVisibility(View.GONE);
                isVisible = false;
            } else {
                ll_head.setVisibility(View.VISIBLE);
                isVisible = true;
            }
        }
    }

    class ModifyReceiveAccountOnClick implements
            View.OnClickListener {
        public void onClick(View v) {
            // Opens the cash or bank account picker for this bill type; the choice returns under
            // request code 20.
            CashorBankAtype2(vchtype);
        }
    }

    class ModifyBTypeOnClick implements View.OnClickListener {
        public void onClick(View v) {
            // Opens the partner picker through selectBType, which subclasses may override.
            selectBType();
        }
    }

    class DialogInterfaceOnExitClick implements
            DialogInterface.OnClickListener {
        /**
         * Cancel does nothing; the dialog closes and mDate is ignored.
         */
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    class DialogInterfaceOnLeftClick implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton) {
            // OK applies the picked date only when mDate is set.
            if (mDate != null)
                SetAriveDate(mDate);
        }
    }

    class AriveDateOnClick implements View.OnClickListener {
        public void onClick(View v) {

            // 日期选择
            LayoutInflater factory = LayoutInflater.from(mContext);
            View alertSetDialogView = factory.inflate(R.layout.date_select,
                    null);
            DatePicker datePicker = (DatePicker) alertSetDialogView
                    .findViewById(R.id.datePicker);

            // mDate is reset first, so pressing OK without touching the picker applies nothing
            // unless the field was empty.
            mDate = null;
            Date date = new Date();
            // An empty field is set to today at once, so even a cancelled dialog leaves today's
            // date, and today also becomes the date OK would apply.
            if (textview_arivedate.getText().toString().equals("")) {
                mDate = date;
                SetAriveDate(date);
            }
            // The picker starts from the Date stored in the field's tag by SetAriveDate or by the
            // server data.
            date = (Date) textview_arivedate.getTag();

            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            datePicker.init(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
                    cd.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        public void onDateChanged(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                            // The Date constructor takes years since 1900 and a zero-based month,
                            // which matches DatePicker's monthOfYear.
                            mDate = new Date(year - 1900, monthOfYear, dayOfMonth);
                        }
                    });

            AlertDialog dlg = new AlertDialog.Builder(mContext)
                    .setTitle(datedialogName).setView(alertSetDialogView)
                    .setNegativeButton(R.string.cancel,
                            new DialogInterfaceOnExitClick())
                    .setPositiveButton(R.string.ok,
                            new DialogInterfaceOnLeftClick()).create();
            dlg.show();
        }
    }

    class ModifyKTypeOnClick2 implements View.OnClickListener {
        public void onClick(View v) {
            // Opens the picker for the second stock field; the choice returns under request code
            // 10.
            Ktype2(vchtype);
        }
    }

    public double StringTodouble(String value) {
        // Parses a decimal string and keeps at most six decimals by formatting with the pattern
        // "0.######" and parsing back. Empty text, a lone dot or any parse failure gives 0.
        // Example: "3.14159265" becomes 3.141593.
        double d = 0;
        try {
            if (value.equals(null) || value.equals("") || value.equals(".")) {
            } else {
                DecimalFormat df = new DecimalFormat("0.######"); // 这个构造函数参数用来设定格式
                String xx = df.format(Double.parseDouble(value));
                d = Double.valueOf(xx);
            }
        } catch (Exception ex) {

        }
        return d;
    }

    class ModifyDTypeOnClick implements View.OnClickListener {
        public void onClick(View v) {
            // Opens the department picker; the choice returns under request code 4.
            Dtype();
        }
    }

    public class SumbitSuccess implements
            BillFactory.OnSumbitSuccsessListener {
        public void OnSumbitSuccsess() {
            // After a successful submit, an editable bill is cleared for a new entry and marked
            // unchanged; a read-only bill stays on screen.
            if (!isReadonly) {
                clearData();
                submitOver();
            }
        }
    }

    class ModifyKTypeOnClick implements View.OnClickListener {
        public void onClick(View v) {
            // Opens the stock picker; the choice returns under request code 3 and sets outktypeid.
            Ktype();
        }
    }

    class ModifyETypeOnClick implements View.OnClickListener {
        public void onClick(View v) {
            // Opens the employee picker; the choice returns under request code 2.
            Etype();
        }
    }

    class CheckBoxGatherOnClick implements View.OnClickListener {
        public void onClick(View v) {
            // Checking merges equal rows. Unchecking puts back the rows saved in listItemTemp, so
            // changes made while merged are replaced by the saved rows.
            if (checkbox_gather.isChecked()) {
                gatherDetail();
            } else {
                copyListItem(listItemTemp, listItem);
                refreshListView();
            }
        }
    }

    class ScanBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Scans from the capture service arrive as a string extra. A missing code becomes an
            // empty string, which then finds no product.
            util.save("scanFrom", ScanFromPDA);
            if (canScan()) {
                String barcode = intent.getStringExtra("code");
                if (barcode == null) {
                    barcode = "";
                }
                addPtypeByBarcode(barcode);
            }
        }
    }

    protected void setVisible() {
        // Walks the header config rows for this bill type. Three datatype values carry the custom
        // field titles; for the rest, a row that is not visible hides its header line. Each row is
        // also passed to setBillTitleVisible, and then setSelfVisible applies the default hides.
        db.queryForList(new SQLiteTemplate.RowMapper<Cursor>() {
            @Override
            public Cursor mapRow(Cursor cursor, int index) {

                int datatype = cursor.getInt(cursor.getColumnIndex("datatype"));
                boolean visible = true;
                // Only a stored 1 counts as visible; any other value hides the line.
                if (cursor.getShort(cursor.getColumnIndex("visible")) == 1) {
                    visible = true;
                } else {
                    visible = false;
                }
                if (datatype == 62) {
                    // 自定义字段
                    custom01titlenametxt.setText(cursor.getString(cursor
                            .getColumnIndex("titlename")));
                    if (visible == false) {
                        ll_userdefined01.setVisibility(View.GONE);
                    }
                } else if (datatype == 63) {
                    // 自定义字段
                    custom02titlenametxt.setText(cursor.getString(cursor
                            .getColumnIndex("titlename")));
                    if (visible == false) {
                        ll_userdefined02.setVisibility(View.GONE);
                    }
                } else if (datatype == 64) {
                    // 自定义字段
                    custom03titlenametxt.setText(cursor.getString(cursor
                            .getColumnIndex("titlename")));
                    if (visible == false) {
                        ll_userdefined03.setVisibility(View.GONE);
                    }
                } else {
                    if (visible == false) {
                        switch (datatype) {
                            case 3:
                            // Datatypes 3 and 4 both control the partner line.
                            case 4:
                                ll_customer.setVisibility(View.GONE);
                                break;
                            case 5:
                                ll_kfullname.setVisibility(View.GONE);
                                break;
                            case 6:
                                ll_kfullname2.setVisibility(View.GONE);
                                break;
                            case 7:
                                ll_dfullname.setVisibility(View.GONE);
                                break;
                            case 8:
                                ll_efullname.setVisibility(View.GONE);
                                break;
                            case 10:
                                ll_date.setVisibility(View.GONE);
                                break;
                            case 11:
                                ll_summary.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Lets subclasses hide their own views for the same config row.
                setBillTitleVisible(datatype, visible);
                return cursor;
            }
        }, "select datatype,titlename,visible from t_base_vchconfig where vchtype = ?", new String[] { String.valueOf(vchtype) });

        setSelfVisible();
    }

    /**
     * Hook called with each header config row and its visible flag; empty here.
     */
    protected void setBillTitleVisible(int datatype, boolean isvisible) {
    }

    protected void setSelfVisible() {
        // The base screen hides the arrive date and second stock lines; subclasses override to
        // show them. It runs after the config loop, so it has the last word.
        ll_date.setVisibility(View.GONE);
        ll_kfullname2.setVisibility(View.GONE);
    }

    protected void setBillProperty() {
        // Sets the layout that InitView looks up; the first-use guide overlay is skipped for
        // vchtype 4.
        setContentView(R.layout.bill_sale_order);

        if (vchtype != 4) {
            GuideTool.addGuideView(this, this, R.id.base_saleorder,
                    R.layout.layout_guide_billnew, R.id.btnIKnow,
                    "AllBillParent");
        }

        // The action bar shows the bill type's name, and the home arrow leads to askSave through
        // onOptionsItemSelected.
        getActionBar().setTitle(getVchName(vchtype));

        // 使能后退功能
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void RefreshTotal() {
        // Sums qty over all rows and shows the sum with its caption; a sum that formats as empty
        // text shows no caption. Example: rows with qty 2 and 3 show 5 with the caption.
        double qty = 0;
        for (HashMap map : listItem) {
            qty += ComFunc.StringToDouble(map.get("qty").toString());
        }

        String sQty = ComFunc.QtyZeroToEmpty(qty);
        if (!sQty.equals(""))
            textview_qtyallshow.setText(getRString(R.string.BillParent_sub_qtyall));
        else
            textview_qtyallshow.setText("");

        textview_qtyall.setText(sQty);
        String totalname;
        // The total key follows the visible columns: tax-inclusive first, then discounted, then
        // plain, the same order getFrom uses.
        if (discountVisible) {
            totalname = "discounttotal";
        } else {
            totalname = "total";
        }

        if (taxVisible) {
            totalname = "tax_total";
        }

        double total = 0;
        // Each row's chosen total string is parsed and added up; the caption is shown only when
        // the sum formats as non-empty text.
        for (HashMap<String, Object> row : listItem) {
            total += ComFunc.StringToDouble(row.get(totalname).toString());
        }

        String sTotal = ComFunc.TotalZeroToEmpty(total);
        if (!sTotal.equals(""))
            textview_totalallshow.setText(getRString(R.string.BillParent_sub_totalall));
        else
            textview_totalallshow.setText("");

        textview_totalall.setText(sTotal);
    }

    protected void selectBType() {
        // Partner selection goes to the client picker; subclasses may pick another list.
        Ctype();
    }

    private void copyListItem(ArrayList<HashMap<String, Object>> from,
                              ArrayList<HashMap<String, Object>> to) {
        // Shallow copy: the same row maps are shared, so editing a row in one list changes it in
        // the other. The target is cleared first.
        to.clear();
        for (HashMap<String, Object> rowdata : from) {
            to.add(rowdata);
        }
    }

    protected void gatherDifferentDetail(final HashMap<String, Object> data) {
        // Merges one raw row into listItem. Rows match on product, the three prices, unit, batch,
        // production date, serial link, gift flag and tax rate; a match adds qty, total,
        // discounted total and tax-inclusive total, otherwise a copy is appended. Example: two
        // rows of one product at price 5 with qty 2 and 3 become qty 5 and total 25.
        String ptypeid = data.get("typeid").toString();
        int unit = Integer.parseInt(data.get("unit").toString());
        double price = ComFunc.StringToDouble(data.get("price").toString());
        double discountprice = ComFunc.StringToDouble(data.get("discountprice")
                .toString());
        double taxprice = ComFunc.StringToDouble(data.get("taxprice")
                .toString());
        double tax = ComFunc.StringToDouble(data.get("tax").toString());
        String blockno = data.get("blockno").toString(), prodate = data.get(
                "prodate").toString();
        int iSNRelationDlyorder = 0;
        // Missing serial link or gift keys count as 0, the same default the matcher uses.
        if (data.containsKey("snRelationDlyorder"))
            iSNRelationDlyorder = Integer.parseInt(data.get(
                    "snRelationDlyorder").toString());

        int gift = 0;
        if (data.containsKey("gift"))
            gift = Integer.parseInt(data.get("gift").toString());

        HashMap<String, Object> same = findSameFromListWhenGather(listItem,
                ptypeid, price, discountprice,taxprice, unit, blockno, prodate,
                iSNRelationDlyorder, gift,tax);
        if (same == null) {
            // A copy is appended so later merges into it do not change the raw row kept in
            // listItemTemp.
            HashMap<String, Object> newdata = new HashMap<String, Object>();
            newdata.putAll(data);
            listItem.add(newdata);
        } else {
            same.put("qty", ComFunc.QtyZeroToEmpty(ComFunc
                    .StringToDouble(same.get("qty").toString())
                    + ComFunc.StringToDouble(data.get("qty").toString())));

            same.put(
                    "total",
                    ComFunc.TotalZeroToEmpty(ComFunc
                            .StringToDouble(same.get("total").toString())
                            + ComFunc.StringToDouble(data.get("total")
                            .toString())));

            same.put("discounttotal", ComFunc
                    .TotalZeroToEmpty(ComFunc.StringToDouble(same.get(
                            "discounttotal").toString())
                            + ComFunc.StringToDouble(data.get("discounttotal")
                            .toString())));
            same.put("tax_total", ComFunc
                    .TotalZeroToEmpty(ComFunc.StringToDouble(same.get(
                            "tax_total").toString())
                            + ComFunc.StringToDouble(data.get("tax_total")
                            .toString())));

            // Recomputes qtydisp and namedisp because qty changed; prices and tax price stay as
            // they were.
            calcDisplayField(same);
        }
    }

    private void gatherDetail() {

        // Saves the current rows in listItemTemp, empties listItem and re-adds each saved row
        // through gatherDifferentDetail.
        copyListItem(listItem, listItemTemp);
        listItem.clear();

        for (HashMap<String, Object> data : listItemTemp) {
            gatherDifferentDetail(data);
        }

        refreshListView();
    }

    /**
     * 从list中获取相同的数据
     *
     * @param list
     * @param ptypeid
     * @param price
     * @param unit
     * @param blockno
     * @param prodate
     * @return
     */
    private HashMap<String, Object> findSameFromList(
            ArrayList<HashMap<String, Object>> list, String ptypeid,
            double price, double discountprice,double taxprice, int unit, String blockno,
            String prodate, String sn,double tax) {
        // Returns the first row that matches product, the three prices, unit, batch, production
        // date and tax rate. It matches only when the new item has no serial and the row's serial
        // link is 0, so serial items each get their own row. Prices are compared exactly after
        // parsing.
        HashMap<String, Object> result = null;
        int iSNRelationDlyorder;
        for (HashMap<String, Object> data : list) {
            iSNRelationDlyorder = 0;
            if (data.containsKey("snRelationDlyorder"))
                iSNRelationDlyorder = Integer.parseInt(data.get(
                        "snRelationDlyorder").toString());
            if (data.get("typeid").toString().equals(ptypeid)
                    && ComFunc.StringToDouble(data.get("price").toString())
                    .compareTo(price) == 0
                    && ComFunc.StringToDouble(
                    data.get("discountprice").toString()).compareTo(
                    discountprice) == 0
                    && ComFunc.StringToDouble(data.get("taxprice").toString())
                    .compareTo(taxprice) == 0

                    && Integer.parseInt(data.get("unit").toString()) == unit
                    && data.get("blockno").toString().equals(blockno)
                    && data.get("prodate").toString().equals(prodate)
                    && iSNRelationDlyorder == 0 && sn.equals("")
                    && ComFunc.StringToDouble(data.get("tax").toString())
                    .compareTo(tax) == 0) {
                result = data;
                break;
            }
        }
        return result;
    }

    private HashMap<String, Object> findSameFromListWhenGather(
            ArrayList<HashMap<String, Object>> list, String ptypeid,
            double price, double discountprice,double taxprice, int unit, String blockno,
            String prodate, int iSNRelationDlyorder, int gift,double tax) {
        // Match used when merging for the gather view: unlike the scan match, it requires equal
        // serial links and gift flags instead of excluding serial rows. A missing key counts as 0.
        HashMap<String, Object> result = null;
        int _iSNRelationDlyorder, _gift;
        for (HashMap<String, Object> data : list) {
            _iSNRelationDlyorder = 0;
            if (data.containsKey("snRelationDlyorder"))
                _iSNRelationDlyorder = Integer.parseInt(data.get(
                        "snRelationDlyorder").toString());
            _gift = 0;
            if (data.containsKey("gift"))
                _gift = Integer.parseInt(data.get("gift").toString());
            if (data.get("typeid").toString().equals(ptypeid)
                    && ComFunc.StringToDouble(data.get("price").toString())
                    .compareTo(price) == 0
                    && ComFunc.StringToDouble(
                    data.get("discountprice").toString()).compareTo(
                    discountprice) == 0
                    && ComFunc.StringToDouble(data.get("taxprice").toString())
                    .compareTo(taxprice) == 0
                    && Integer.parseInt(data.get("unit").toString()) == unit
                    && data.get("blockno").toString().equals(blockno)
                    && data.get("prodate").toString().equals(prodate)
                    && iSNRelationDlyorder == _iSNRelationDlyorder
                    && gift == _gift
                    &&ComFunc.StringToDouble(data.get("tax").toString())
                    .compareTo(tax) == 0) {
                result = data;
                break;
            }
        }
        return result;
    }

    protected HashMap<String, Object> findSameFromList(
            ArrayList<HashMap<String, Object>> list, String ptypeid, int unit,
            String blockno, String prodate) {
        // Looser match on product, unit, batch and production date only; offered to subclasses.
        HashMap<String, Object> result = null;
        for (HashMap<String, Object> data : list) {
            if (data.get("typeid").toString().equals(ptypeid)
                    && Integer.parseInt(data.get("unit").toString()) == unit
                    && data.get("blockno").toString().equals(blockno)
                    && data.get("prodate").toString().equals(prodate)) {
                result = data;
                break;
            }
        }
        return result;
    }

    private HashMap<String, Object> findSameSNFromList(
            ArrayList<HashMap<String, Object>> list, String sn) {
        // Returns the first serial row whose sn equals the given text, or null when there is none.
        HashMap<String, Object> result = null;
        for (HashMap<String, Object> data : list) {
            if (data.get("sn").toString().equals(sn)) {
                result = data;
                break;
            }
        }
        return result;
    }

    /**
     * Hook called with every RESULT_OK reply before the shared handling below.
     */
    protected void onDiffActivityResult(int requestCode, int resultCode,
                                        Intent data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes by request code: 6 and 5 partner, 3 out stock, 10 in stock, 4 department, 2
        // employee; 1 adds picked products; 7 replaces the rows edited in the detail screen; 11
        // and 18 add an account row; 20 sets the receive account; 12 a camera barcode;
        // REQUEST_QTYEDIT the quantity dialog; 50 attachments.
        if (resultCode == RESULT_OK) {
            onDiffActivityResult(requestCode, resultCode, data);
            if (requestCode == 6 || requestCode == 5) {
                // 客户
                btypeid = data.getExtras().getString("typeid");
                textview_bfullname.setText(data.getExtras().getString("name"));
            } else if (requestCode == 3) {
                // 库位

                outktypeid = data.getExtras().getString("typeid");
                textview_kfullname.setText(data.getExtras().getString("name"));
            } else if (requestCode == 10) {
                // 进货仓库

                inktypeid = data.getExtras().getString("typeid");
                textview_kfullname2.setText(data.getExtras().getString("name"));
            } else if (requestCode == 4) {
                // 部门

                dtypeid = data.getExtras().getString("typeid");
                textview_dfullname.setText(data.getExtras().getString("name"));

            } else if (requestCode == 2) {
                etypeid = data.getExtras().getString("typeid");
                textview_efullname.setText(data.getExtras().getString("name"));
            } else if (requestCode == 1) {
                ArrayList<String> ptypeidlis = data
                        .getStringArrayListExtra("ptypeidlis");
                // Price and discount maps from the picker are keyed by product id.
                HashMap<String, Double> price = (HashMap<String, Double>) data
                        .getSerializableExtra("ptypepricelis");
                HashMap<String, Double> discount = (HashMap<String, Double>) data
                        .getSerializableExtra("ptypediscountlis");
                addMutilPtype(ptypeidlis, price, discount);
            } else if (requestCode == 7) {

                ArrayList<HashMap<String, Object>> temp = (ArrayList<HashMap<String, Object>>) data
                        .getSerializableExtra("listItem");
                // The detail screen returns the whole edited list; copyListItem puts it into
                // listItem so the adapter keeps the same list object.
                copyListItem(temp, listItem);
                refreshListView();
            } else if (requestCode == 11 || requestCode == 18) {
                addAtype(data.getExtras().getString("typeid"));
            } else if (requestCode == 20) {
                receiveatypeid = data.getExtras().getString("typeid");
                textview_receiveaccount.setTag(receiveatypeid);
                textview_receiveaccount.setText(data.getExtras().getString(
                        "name"));
                // Enables the amount field now that an account is shown.
                SaveReceiveAccount();
            } else if (requestCode == 12) {
                String barcode = data.getStringExtra("barcode");
                if (barcode == null) {
                    barcode = "";
                }
                addPtypeByBarcode(barcode);
            } else if (requestCode == REQUEST_QTYEDIT) {
                // Save adds the product with the entered quantity after clearing the stored scan,
                // so addPtypeByBarcode will not add it again; continue does the same and reopens
                // the camera; the Bluetooth choice hands the barcode back to addPtypeByBarcode
                // without clearing the stored scan.
                if (data.getStringExtra("buttontype").equals(
                        "qtybuttontypesave")) {
                    removeTempQtyData();
                    addOnePtype(data.getStringExtra("ptypeid"),
                            data.getStringExtra("barcode"), "", "", "",
                            data.getStringExtra("qty"));
                } else if (data.getStringExtra("buttontype").equals(
                        "qtybuttontypecontinue")) {
                    removeTempQtyData();
                    addOnePtype(data.getStringExtra("ptypeid"),
                            data.getStringExtra("barcode"), "", "", "",
                            data.getStringExtra("qty"));
                    // 连续按钮：继续调用扫码，保存当前数据
                    toBarCodeScan();
                } else if (data.getStringExtra("buttontype").equals(
                        "qtybuttontypebluetooth")) {
                    // 蓝牙：保存当前数据，蓝牙扫码
                    addPtypeByBarcode(data.getStringExtra("barcode"));
                }
            } else if (requestCode == 50) {
                // The chooser's list replaces photos; insertDataBaseNdxData later stores only its
                // first path.
                photos = data.getStringArrayListExtra("photos");

            }
            // 凡是接受过图片的操作，都需要去根据这个字段判断photos有没有变化
            isChanged = true;
            // Every OK reply marks the bill changed, except the attachment chooser, whose own
            // attachmentchanged flag decides.
            if (requestCode == 50) {
                isChanged = data.getBooleanExtra("attachmentchanged", false);
            }

        } else if (resultCode == 54 && !isReadonly) {
            // Print screen reply: after a commit, or when the printed bill may no longer be
            // edited, the screen is cleared for a new bill and marked unchanged.
            boolean isCommit = data.getExtras().getBoolean("isCommit");
            if (isCommit || !hasLimitToEdit(data)) {
                clearData();
                isChanged = false;
            }
        }
        // The super call runs for every reply, after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean hasLimitToEdit(Intent data) {
        // True when ComFunc.menuLimited reports menu right "611" or the print screen reports no
        // print; only a printed bill without that right makes the caller clear the screen.
        return ComFunc.menuLimited(db, "611")
                || !data.getBooleanExtra("printed", false);
    }

    // 只读或汇总时不能扫描
    private boolean canScan() {
        // Scans are accepted only on editable bills that are not showing merged rows; both checks
        // show their own message.
        return canCarray() && !checkIsGathering();
    }

    protected String queryLocalPTypeIDByBarCode(String barcode) {
        // Finds a leaf, undeleted product whose barcode, barcode1 or barcode2 equals the scan.
        // With product limits on, the left join must find a limit row for the current operator.
        // Callers treat an empty result as not found.
        return db
                .getStringFromSQL(
                        "select a.typeid from t_base_ptype a left join t_base_ptypelimit pl on a.typeid = pl.typeid and pl.loginid=? where (a.barcode = ? or a.barcode1 = ? or a.barcode2 = ?) "
                                + "and a.deleted = 0 and a.sonnum = 0 and (?='0' or not pl.rowid is null)",
                        new String[] { WlbMiddlewareApplication.OPERATORID,
                                barcode, barcode, barcode,
                                isContorlPtype ? "1" : "0" });
    }

    private String queryLocalPTypeIDBySvrPTypeID(String serverPtypeid) {
        // Same limit rules, but checks that a product id sent by the server exists locally and may
        // be used.
        return db
                .getStringFromSQL(
                        "select a.typeid from t_base_ptype a left join t_base_ptypelimit pl on a.typeid = pl.typeid and pl.loginid=? where a.typeid = ? "
                                + "and a.deleted = 0 and a.sonnum = 0 and (?='0' or not pl.rowid is null)",
                        new String[] { WlbMiddlewareApplication.OPERATORID,
                                serverPtypeid, isContorlPtype ? "1" : "0" });

    }

    protected void scanSerialno(String barcode) {
        // Asks the server which product owns a serial in the out stock. A known product records or
        // refreshes the serial; a serial the server cannot map falls back to a plain barcode
        // lookup; a failed request goes straight to the barcode lookup.
        final String[] params = new String[] { "FuncType", "serialno", "ktypeid" };
        final String[] result = new String[] { "getptypebyserialno", barcode,
                outktypeid };
        HttpUtils.httpGetObject(mContext, params, result,
                R.string.getptypeidbyserialno,
                new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {

                    @Override
                    public void doHttpSucess(JSONObject jo) {
                        try {
                            String ptypeid = queryLocalPTypeIDBySvrPTypeID(jo
                                    .getString("ptypeid"));
                            String sn = jo.getString("sn");
                            String blockno = "", prodate = "";
                            // The server's product id must also pass the local lookup before the
                            // serial's details are used.
                            if (ptypeid.compareTo("") != 0) {
                                String comment = jo.getString("comment");

                                blockno = jo.getString("blockno");
                                prodate = jo.getString("prodate");

                                HashMap<String, Object> resultMap = findSameSNFromList(
                                        listSN, sn);

                                // A serial already on the bill only has its details refreshed; no
                                // row is added and the duplicate is reported.
                                if (resultMap != null) {
                                    resultMap.remove("sn");
                                    resultMap.remove("ptypeid");
                                    resultMap.remove("comment");
                                    resultMap.remove("blockno");
                                    resultMap.remove("prodate");

                                    resultMap.put("ptypeid", ptypeid);
                                    resultMap.put("sn", sn);
                                    resultMap.put("comment", comment);
                                    resultMap.put("blockno", blockno);
                                    resultMap.put("prodate", prodate);

                                    ToastUtil.showMessage(mContext, R.string.bill_existsamesn);

                                    // 如果有相同序列号，就不要再走addPtypeInfo了
                                    return;
                                } else {
                                    // A new serial is kept in snMap, so addPtypeInfo or
                                    // addOnePtypeByPrice links it to the row they merge into or
                                    // add.
                                    snMap = new HashMap<String, Object>();
                                    snMap.put("ptypeid", ptypeid);
                                    snMap.put("sn", sn);
                                    snMap.put("comment", comment);
                                    snMap.put("blockno", blockno);
                                    snMap.put("prodate", prodate);
                                }

                            } else {
                                // The server did not map the serial to a usable product, so the
                                // scanned text is tried as an ordinary barcode with no batch, date
                                // or serial.
                                sn = blockno = prodate = "";
                                ptypeid = queryLocalPTypeIDByBarCode(barcode);
                            }

                            if (ptypeid.compareTo("") == 0) {

                                String s = "";
                                // Servers older than 15.8 have no serial lookup, so the message
                                // there mentions only barcodes.
                                if (getServerConfigByFloat("CMGMVersion") < 15.8) {
                                    s = getRString(R.string.BillParent_msg_noptypebybarcode);
                                } else {
                                    s = getRString(R.string.BillParent_msg_noptypebybarcodeorserialno);
                                }

                                ToastUtil.showMessage(mContext, s);

                            } else {
                                addOnePtype(ptypeid, barcode, blockno, prodate,
                                        sn, null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null, new HttpAsyncTaskBase.OnHttpErroListener() {

                    @Override
                    public void doHttpError() {
                        // With no server reply the scan can only be matched as a local barcode.
                        String ptypeid = queryLocalPTypeIDByBarCode(barcode);

                        if (ptypeid.compareTo("") == 0) {

                            String s = "";
                            if (getServerConfigByFloat("CMGMVersion") < 15.8) {
                                s = getRString(R.string.BillParent_msg_noptypebybarcode);
                            } else {
                                s = getRString(R.string.BillParent_msg_noptypebybarcodeorserialno);
                            }

                            ToastUtil.showMessage(mContext, s);

                        } else {
                            // Network failure: the product is added without serial, batch or date
                            // and with the default quantity.
                            addOnePtype(ptypeid, barcode, "", "", "", null);
                        }

                    }
                }, false);
    }

    // 功能描述: 增加一条明细数据，如果存在则修改，否则新增
    protected void addPtypeByBarcode(String barcode) {
        // Scans arriving within one second of the previous one are dropped, and each dropped scan
        // restarts the window. Example: scans at 0, 600 and 1300 ms: only the first is handled,
        // since the third is 700 ms after the second.
        if (System.currentTimeMillis() - firstTimeForQtyEdit < 1000) {
            firstTimeForQtyEdit = System.currentTimeMillis();
            return;
        } else {
            firstTimeForQtyEdit = System.currentTimeMillis();
        }
        // For scanner or Bluetooth scans while the quantity dialog is open, the pending quantity
        // must be valid before the dialog is closed; otherwise the new scan is ignored and the
        // dialog stays up.
        if (!util.get("scanFrom").equals(ScanFromActionbar)) {
            if (util.getBoolean("toEdit")) {
                if (QtyEditDialogActivity.getInstance() != null) {
                    if (!Util.canSaveQty(this, util.get("scannum"), vchtype)) {
                        // return就让dialog的activity一直显示着，此时不能进行更新扫码次数等操作
                        return;
                    } else {
                        QtyEditDialogActivity.instance.finish();
                        QtyEditDialogActivity.instance = null;
                    }
                }

            }
        }
        // With the default or Bluetooth button, the previous scan was left pending in preferences,
        // so it is added before the new one is handled.
        if (util.get("buttontype").equals("qtybuttontypedefault")
                || util.get("buttontype").equals("qtybuttontypebluetooth")) {
            // 先保存上次的扫码的数据
            addOnePtype(util.get("scanptypeid"), util.get("scanbarcode"),
                    "", "", "", util.get("scannum"));
        }
        // Serial state is reset so a plain barcode scan is not linked to a serial from an earlier
        // scan.
        snMap = null;
        snRelationDlyorder = 0;
        // Bill type 11 with the serial scan option looks the code up as a serial on the server;
        // every other case uses the local barcode table and opens the quantity dialog.
        if (vchtype == 11 && getConfigByBoolean("scanqrcodeforsalebill")) {
            scanSerialno(barcode);
        } else {
            String ptypeid = queryLocalPTypeIDByBarCode(barcode);
            if (ptypeid.compareTo("") == 0) {
                // An unknown barcode adds nothing, so the bill is not marked changed.
                isChanged = false;
                ToastUtil.showMessage(mContext,
                        getRString(R.string.BillParent_msg_noptypebybarcode));
            } else {
                showNumberEdit(ptypeid, barcode);

            }
        }
    }

    protected void showNumberEdit(String ptypeid, String barcode) {
        // Product id and barcode are stored in preferences so they can still be added if the next
        // scan arrives while the dialog is open.
        util.save("scanptypeid", ptypeid);
        util.save("scanbarcode", barcode);
        String name = db.getStringFromSQL(
                "select fullname from t_base_ptype where typeid = ?",
                new String[] { ptypeid });
        toQtyEditActivity(name, ptypeid, barcode);
    }

    protected void toQtyEditActivity(String name, String ptypeid, String barcode) {
        // The dialog replies under REQUEST_QTYEDIT with the button used, the product id, barcode
        // and entered quantity.
        Intent intentToQtyEdit = new Intent(this, QtyEditDialogActivity.class);
        intentToQtyEdit.putExtra("name", name);
        intentToQtyEdit.putExtra("vchtype", vchtype);
        intentToQtyEdit.putExtra("ptypeid", ptypeid);
        intentToQtyEdit.putExtra("barcode", barcode);
        startActivityForResult(intentToQtyEdit, REQUEST_QTYEDIT);
    }

    /**
     * Request code for the quantity dialog; onActivityResult matches its reply on this value.
     */
    public static final int REQUEST_QTYEDIT = 888;
    /**
     * Static, so the one-second scan window is shared by every bill screen in the process, and a
     * scan within one second of class loading is dropped too.
     */
    public static long firstTimeForQtyEdit = System.currentTimeMillis();

    protected void selectPtype() {
        // Opens the multi-select product picker with request code 1, passing the partner, the out
        // stock and the bill type so it can show prices and quantities.
        if (!checkIsGathering()) {
            Intent intent = new Intent(mContext, PtypeInfoActivity.class);
            intent.putExtra("btypeid", btypeid);
            intent.putExtra("ktypeid", outktypeid);
            intent.putExtra("isMulSelect", true);
            intent.putExtra("displayQty", true);
            intent.putExtra("displayPrice", true);
            intent.putExtra("billvchtype", vchtype);
            startActivityForResult(intent, 1);
        }
    }

    protected void addInspection() {
        if (!checkIsGathering()) {

        }
    }

    protected void addDetail() {
        // The base screen adds details through the product picker; subclasses may override.
        selectPtype();
    }

    protected void submitOver() {
        // Called after save or submit to mark the bill unchanged; subclasses may add their own
        // reset.
        isChanged = false;
    }

    protected void commit() {
        // Commit saves first unless read-only; nothing is sent if the save fails validation.
        if (isReadonly || saveToLocal()) {
            List<Integer> list = new ArrayList<Integer>();
            list.add((int) vchcode);
            submitToServer(list);
        }
    }

    protected void commitRemotePrint() {
        // Same as commit but submits with remote printing requested.
        if (isReadonly || saveToLocal()) {
            List<Integer> list = new ArrayList<Integer>();
            list.add((int) vchcode);
            submitRemotePrintToServer(list);
        }
    }

    protected void save() {
        // Saves, then clears the screen for a new bill; a read-only bill is only cleared.
        if (isReadonly || saveToLocal()) {
            clearData();
            submitOver();
            ToastUtil.showMessage(mContext, R.string.savesuccess);
        }
    }

    protected void submitToServer(List<Integer> list) {
        // Hands the bill ids and photos to BillFactory; SumbitSuccess clears the screen once the
        // server accepts the bill.
        BillFactory fac = new BillFactory(mContext, db);
        fac.submitBill(list, "SubmitBill", photos, false,
                new SumbitSuccess());
    }

    protected void submitRemotePrintToServer(List<Integer> list) {
        // Differs from submitToServer only in the flag that asks for remote printing.
        BillFactory fac = new BillFactory(mContext, db);
        fac.submitBill(list, "SubmitBill", photos, true,
                new SumbitSuccess());
    }

    protected void displayBillData() {
        // Three sources: a server bill to view, read from the JSON "data" extra and closed on bad
        // JSON; a bill built from an order, from the same JSON but editable and unsaved; or a
        // local bill by vchcode, where 0 loads default header values.
        if (isView) {
            // 打开服务器单据
            JSONObject jo;
            try {
                jo = new JSONObject(getIntent().getStringExtra("data"));
                JSONObject title = jo.getJSONArray("billtitle").getJSONObject(
                        0);
                JSONArray list = jo.getJSONArray("billdetail");
                displayNdxData(title);
                displayDetailData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showMessage(mContext,
                        R.string.RemoteBillViewr_msg_wrongloadbill);
                finish();
            }
        } else if (billfrom != null && billfrom.equals("salebyorder")) {
            try {
                JSONObject jo = new JSONObject(getIntent().getStringExtra(
                        "data"));
                JSONObject title = jo.getJSONArray("billtitle").getJSONObject(
                        0);
                JSONArray list = jo.getJSONArray("billdetail");
                displayNdxDataFrom(title);
                displayDetailDataFrom(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Loading the views fires the text watchers, which set isChanged, so it is reset after
            // loading.
            isChanged = false;
        } else {
            if (vchcode == 0) {
                setDefaultData();
            } else {
                displayNdxData();
                displayDetailData();
                loadSNDetailData();
                // Reset after loading for the same reason: the watchers marked the freshly loaded
                // bill as changed.
                isChanged = false;
            }
        }

    }

    /**
     * 显示下载的单据数据
     *
     * @param title
     */
    protected void displaySelfBillTitleFrom(JSONObject title) {

    }

    @SuppressWarnings("static-access")
    private void displayNdxDataFrom(JSONObject title) {

        // Copies the order's header into the ids and views and records it as the source bill. The
        // bill stays editable and takes its guid from the payload. A missing field stops the copy
        // there, but setReadonly still runs.
        try {
            // 设置源单信息
            sourcevchcode = title.getString("sourcevchcode");
            sourcevchtype = title.getString("sourcevchtype");

            btypeid = title.getString("btypeid");
            textview_bfullname.setText(title.getString("bfullname"));
            outktypeid = title.getString("ktypeid");
            textview_kfullname.setText(title.getString("kfullname"));

            inktypeid = title.getString("ktypeid2");
            textview_kfullname2.setText(title.getString("kfullname2"));
            dtypeid = title.getString("dtypeid");
            textview_dfullname.setText(title.getString("dfullname"));

            etypeid = title.getString("etypeid");
            textview_efullname.setText(title.getString("efullname"));
            displaySelfBillTitleFrom(title);

            textview_userdefined01.setText(title.getString("userdefined01"));
            textview_userdefined02.setText(title.getString("userdefined02"));
            textview_userdefined03.setText(title.getString("userdefined03"));

            textview_summary.setText(title.getString("summary"));

            textview_receiveaccount.setTag(title.getString("account"));
            textview_receiveaccount.setText(title.getString("accountname"));

            displayDifferentNdxData(title);

            setAccounTotaltEnable();

            isReadonly = false;
            guid = title.getString("guid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setReadonly();
    }

    protected void displayDetailDataFrom(JSONArray list) {
        // Builds rows from the order's detail array and keeps the source links so the saved rows
        // point back to the order. A row whose JSON lacks a field keeps what was read before it
        // and is still added.
        listItem.clear();
        for (int j = 0; j < list.length(); j++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            try {
                JSONObject row = list.getJSONObject(j);
                displayDetailDifferentDataFrom(map, row);
                map.put("sourcedlyorder", row.getString("sourcedlyorder"));
                map.put("sourcevchtype", row.getString("sourcevchtype"));
                map.put("sourcevchcode", row.getString("sourcevchcode"));
                map.put("detailktypeid", row.getString("detailktypeid"));

                map.put("qty", row.getString("qty"));
                map.put("unit", row.getInt("unit"));
                map.put("comment", row.getString("comment"));
                map.put("unit1", row.getString("unit1"));
                map.put("unit2", row.getString("unit2"));
                map.put("unit3", row.getString("unit3"));
                map.put("unitrate", row.getDouble("unitrate1"));
                map.put("unitrate2", row.getDouble("unitrate2"));
                map.put("barcode", row.getString("barcode"));
                map.put("barcode1", row.getString("barcode1"));
                map.put("barcode2", row.getString("barcode2"));
                map.put("standard", row.getString("standard"));
                map.put("pcomment", row.getString("pcomment"));
                map.put("type", row.getString("type"));

                // Serial text is kept only for bill type 11 and only when the row has it.
                if (vchtype == 11 && row.has("sn"))
                    map.put("sn", row.getString("sn"));

                map.put("gift", row.getInt("gift"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            calcDisplayField(map);
            listItem.add(map);
        }
        refreshListView();
    }

    protected void displayNdxData(JSONObject title) throws JSONException {
        // Fills the header views of a viewed server bill. Ids are not stored because the bill
        // cannot be edited. The arrive date tag gets the parsed Date that the date dialog starts
        // from.
        accessoryname = title.has("accessoryname") ? title
                .getString("accessoryname") : "";
        accessorypath = title.has("accessorypath") ? title
                .getString("accessorypath") : "";
        textview_bfullname.setText(title.getString("bfullname"));
        textview_kfullname.setText(title.getString("kfullname"));
        textview_kfullname2.setText(title.getString("kfullname2"));
        textview_dfullname.setText(title.getString("dfullname"));
        textview_efullname.setText(title.getString("efullname"));
        textview_arivedate.setTag(ComFunc.StringToDate(title
                .getString("arrivedate")));
        textview_arivedate.setText(title.getString("arrivedate"));
        textview_userdefined01.setText(title.getString("userdefined01"));
        textview_userdefined02.setText(title.getString("userdefined02"));
        textview_userdefined03.setText(title.getString("userdefined03"));
        textview_summary.setText(title.getString("summary"));
        textview_receiveaccount.setText(title.getString("afullname"));
        displayDifferentNdxData(title);
        setReadonly();
    }

    /**
     * Hook for subclasses to read their own header fields from the JSON title; empty here.
     */
    protected void displayDifferentNdxData(JSONObject title) {

    }

    protected void displayDetailDifferentData(HashMap<String, Object> map,
                                              JSONObject row) {
        // Money fields go through the ZeroToEmpty formatters, so a zero shows as empty text;
        // bblockno is optional, and user fields are blanked for viewed bills.
        try {
            map.put("price",
                    ComFunc.PriceZeroToEmpty(row.getDouble("price")));
            map.put("total", ComFunc.TotalZeroToEmpty(row.getDouble("total")));
            map.put("discount", row.getDouble("discount"));
            map.put("discountprice",
                    ComFunc.PriceZeroToEmpty(row.getDouble("discountprice")));
            map.put("discounttotal",
                    ComFunc.TotalZeroToEmpty(row.getDouble("discounttotal")));
            map.put("taxprice",
                    ComFunc.PriceZeroToEmpty(row.getDouble("taxprice")));
            map.put("tax_total",
                    ComFunc.TotalZeroToEmpty(row.getDouble("tax_total")));
            map.put("taxtotal",
                    ComFunc.TotalZeroToEmpty(row.getDouble("taxtotal")));
            map.put("tax", ComFunc.DataToEmptyFourPoint(row.getDouble("tax")));
            map.put("blockno", row.getString("blockno"));
            map.put("prodate", row.getString("prodate"));
            if (row.has("bblockno")) {
                map.put("bblockno", row.getInt("bblockno"));
            }

            map.put("userdefined01", "");
            map.put("userdefined02", "");
            map.put("goodsno", 0);
            map.put("freedom01", row.getString("freedom01"));
            map.put("freedom02", row.getString("freedom02"));
            map.put("freedom03", row.getString("freedom03"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void displaySelfBillDetailFrom(HashMap<String, Object> map,
                                             JSONObject row) {
        // Reads product id, name and code from an order row; subclasses may read other keys.
        try {
            map.put("typeid", row.getString("ptypeid"));
            map.put("fullname", row.getString("pfullname"));
            map.put("usercode", row.getString("pusercode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void displayDetailDifferentDataFrom(HashMap<String, Object> map,
                                                  JSONObject row) {
        // Order variant: also reads the product through displaySelfBillDetailFrom and keeps the
        // order's goodsno and user fields.
        try {
            displaySelfBillDetailFrom(map, row);
            map.put("price",
                    ComFunc.PriceZeroToEmpty(row.getDouble("price")));
            map.put("total", ComFunc.TotalZeroToEmpty(row.getDouble("total")));
            map.put("discount", row.getDouble("discount"));
            map.put("discountprice",
                    ComFunc.PriceZeroToEmpty(row.getDouble("discountprice")));
            map.put("discounttotal",
                    ComFunc.TotalZeroToEmpty(row.getDouble("discounttotal")));
            map.put("taxprice",
                    ComFunc.PriceZeroToEmpty(row.getDouble("taxprice")));
            map.put("tax_total",
                    ComFunc.TotalZeroToEmpty(row.getDouble("tax_total")));
            map.put("taxtotal",
                    ComFunc.TotalZeroToEmpty(row.getDouble("taxtotal")));
            map.put("tax", ComFunc.DataToEmptyFourPoint(row.getDouble("tax")));
            map.put("blockno", row.getString("blockno"));
            map.put("prodate", row.getString("prodate"));
            if (row.has("bblockno")) {
                map.put("bblockno", row.getInt("bblockno"));
            }
            map.put("userdefined01", row.getString("userdefined01"));
            map.put("userdefined02", row.getString("userdefined02"));
            map.put("goodsno", row.getInt("goodsno"));
            map.put("freedom01", row.getString("freedom01"));
            map.put("freedom02", row.getString("freedom02"));
            map.put("freedom03", row.getString("freedom03"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void displayDetailData(JSONArray list) throws JSONException {
        // Any missing field throws out of the loop; displayBillData then shows the error and
        // closes the screen.
        listItem.clear();
        for (int j = 0; j < list.length(); j++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            JSONObject row = list.getJSONObject(j);
            displayDetailDifferentData(map, row);
            map.put("qty", ComFunc.QtyZeroToEmpty(row.getDouble("qty")));
            map.put("typeid", row.getString("ptypeid"));
            map.put("unit", row.getInt("unit"));
            map.put("comment", row.getString("comment"));
            map.put("fullname", row.getString("pfullname"));
            map.put("usercode", row.getString("pusercode"));
            map.put("unit1", row.getString("unit1"));
            map.put("unit2", row.getString("unit2"));
            map.put("unit3", row.getString("unit3"));
            map.put("unitrate", row.getDouble("unitrate1"));
            map.put("unitrate2", row.getDouble("unitrate2"));
            map.put("barcode", row.getString("barcode"));
            map.put("barcode1", row.getString("barcode1"));
            map.put("barcode2", row.getString("barcode2"));
            map.put("standard", row.getString("standard"));

            map.put("bblockno", row.getInt("bblockno"));

            map.put("pcomment", row.getString("pcomment"));

            // Gift defaults to 0 so the save and merge code always find the key.
            if (row.has("gift"))
                map.put("gift", row.getInt("gift"));
            else
                map.put("gift", 0);

            calcDisplayField(map);
            listItem.add(map);
        }
        refreshListView();
    }

    /**
     * 显示本地单据的表头数据
     *
     * @param cursor
     */
    protected void displaySelfBillTitle(Cursor cursor) {

    }

    protected String getDisplayNdxDataSQL() {
        // Joins the local header with partner, both stocks, department, employee and account
        // tables to get display names; a missing link gives a null name, and the account name
        // falls back to empty text.
        return "select a.attachmentpath,a.guid,a.date, a.arrivedate,a.btypeid,b.fullname as bfullname,a.ktypeid,c.fullname as kfullname,a.userdefined01,a.userdefined02,a.userdefined03,a.summary,a.account,ifnull(g.fullname, '') as accountname,a.accounttotal,a.wipezerototal,"
                + "a.realtotal,isar,a.submitcount,a.printed,a.ktypeid2,d.fullname as kfullname2,a.dtypeid,e.fullname as dfullname,a.etypeid,f.fullname as efullname from dlyndx a left join t_base_btype b on a.btypeid=b.typeid left join t_base_stock c on c.typeid=a.ktypeid left join "
                + "t_base_stock d on d.typeid=a.ktypeid2 left join t_base_department e on e.typeid=a.dtypeid left join t_base_employee f on f.typeid=a.etypeid left join t_base_atypecw g on a.account = g.typeid where a.vchcode = ?";
    }

    /**
     * True while the operator holds menu right "611"; then printing alone does not make a local
     * bill read-only.
     */
    boolean hasPrintedCanChangeLimit = true;

    private void displayNdxData() {
        // Read-only rule for local bills: submitted bills always, and printed bills too when the
        // operator lacks that right.
        if (!ComFunc.menuLimited(db, "611")) {
            hasPrintedCanChangeLimit = false;
        }
        db.queryForObject(new SQLiteTemplate.RowMapper<Cursor>() {

            @Override
            public Cursor mapRow(Cursor cursor, int index) {
                btypeid = cursor.getString(cursor.getColumnIndex("btypeid"));
                textview_bfullname.setText(cursor.getString(cursor
                        .getColumnIndex("bfullname")));

                outktypeid = cursor.getString(cursor.getColumnIndex("ktypeid"));
                textview_kfullname.setText(cursor.getString(cursor
                        .getColumnIndex("kfullname")));

                inktypeid = cursor.getString(cursor.getColumnIndex("ktypeid2"));
                textview_kfullname2.setText(cursor.getString(cursor
                        .getColumnIndex("kfullname2")));

                dtypeid = cursor.getString(cursor.getColumnIndex("dtypeid"));
                textview_dfullname.setText(cursor.getString(cursor
                        .getColumnIndex("dfullname")));
                etypeid = cursor.getString(cursor.getColumnIndex("etypeid"));
                textview_efullname.setText(cursor.getString(cursor
                        .getColumnIndex("efullname")));
                displaySelfBillTitle(cursor);

                textview_userdefined01.setText(cursor.getString(cursor
                        .getColumnIndex("userdefined01")));
                textview_userdefined02.setText(cursor.getString(cursor
                        .getColumnIndex("userdefined02")));
                textview_userdefined03.setText(cursor.getString(cursor
                        .getColumnIndex("userdefined03")));

                textview_summary.setText(cursor.getString(cursor
                        .getColumnIndex("summary")));

                textview_receiveaccount.setTag(cursor.getString(cursor
                        .getColumnIndex("account")));
                textview_receiveaccount.setText(cursor.getString(cursor
                        .getColumnIndex("accountname")));

                // Enables the amount field when the loaded account name is not empty.
                setAccounTotaltEnable();
                if (!hasPrintedCanChangeLimit) {
                    isReadonly = cursor.getInt(cursor
                            .getColumnIndex("submitcount")) > 0
                            || cursor.getString(cursor.getColumnIndex("printed"))
                            .equals("true");
                } else {
                    isReadonly = cursor.getInt(cursor
                            .getColumnIndex("submitcount")) > 0;
                }
                guid = cursor.getString(cursor.getColumnIndex("guid"));
                return cursor;
            }

        }, getDisplayNdxDataSQL(), new String[] { String.valueOf(vchcode) });

        setReadonly();
    }

    protected void setReadonly() {
        // Only disables views; it never turns them back on, so a bill is not made editable again
        // by this method.
        if (isReadonly) {
            textview_bfullname.setClickable(false);
            textview_arivedate.setClickable(false);
            btn_cleararivedate.setClickable(false);
            textview_kfullname.setClickable(false);
            textview_kfullname2.setClickable(false);

            textview_dfullname.setClickable(false);
            textview_efullname.setClickable(false);
            textview_summary.setEnabled(false);
            textview_userdefined01.setEnabled(false);
            textview_userdefined02.setEnabled(false);
            textview_userdefined03.setEnabled(false);
            textview_accounttotal.setEnabled(false);
            textview_receiveaccount.setEnabled(false);
            checkbox_gather.setEnabled(false);
            setDifferentReadonly();
        }
    }

    /**
     * Hook for subclasses to lock their own views on read-only bills.
     */
    protected void setDifferentReadonly() {
    }

    protected void displaySelfBillDetail(Cursor cursor,
                                         HashMap<String, Object> map) {
        // Local variant of the product fields; subclasses may read other columns.
        map.put("typeid", cursor.getString(cursor.getColumnIndex("ptypeid")));
        map.put("fullname", cursor.getString(cursor.getColumnIndex("pfullname")));
        map.put("usercode", cursor.getString(cursor.getColumnIndex("pusercode")));
    }

    protected String getDetailDataSQL() {
        // For bill type 11 the detail rows are left-joined with dlybillsn on link, bill and
        // product to carry the serial text; by join rules, a row with several matching serials
        // appears once per serial.
        return vchtype == 11 ? "select sn.sn,a.ptypeid,a.atypeid,b.usercode as pusercode,b.fullname as pfullname,c.usercode as ausercode,c.fullname as afullname,b.comment as pcomment,a.total,a.price,a.qty,a.discount,a.discounttotal,a.discountprice,"
                + "a.tax_total,a.taxprice,a.tax,a.taxtotal,a.unit,a.comment,b.unit1,b.unit2,b.unit3,b.unitrate1,b.unitrate2,b.barcode,b.barcode1,b.barcode2,b.standard,b.type,a.blockno,a.prodate,a.goodsno,a.userdefined01,a.userdefined02,b.bblockno,"
                + "a.freedom01,a.freedom02,a.freedom03,a.snRelationDlyorder,a.gift  from bakdly a left join dlybillsn sn on a.snRelationDlyorder = sn.snRelationDlyorder and a.vchcode= sn.vchcode and a.ptypeid = sn.ptypeid  "
                + "left join t_base_ptype b on a.ptypeid=b.typeid left join t_base_atypecw c on c.typeid=a.atypeid where a.vchcode = ?"
                : "select a.ptypeid,a.atypeid,b.usercode as pusercode,b.fullname as pfullname,c.usercode as ausercode,c.fullname as afullname,b.comment as pcomment,a.total,a.price,a.qty,a.discount,a.discounttotal,a.discountprice,a.tax_total,a.taxprice,a.tax,a.taxtotal,"
                + "a.unit,a.comment,b.unit1,b.unit2,b.unit3,b.unitrate1,b.unitrate2,b.barcode,b.barcode1,b.barcode2,b.standard,b.type, "
                + "a.blockno,a.prodate,a.goodsno,a.userdefined01,a.userdefined02,b.bblockno,a.freedom01,a.freedom02,a.freedom03,a.snRelationDlyorder,a.gift  from bakdly a left join t_base_ptype b on a.ptypeid=b.typeid left join "
                + "t_base_atypecw c on c.typeid=a.atypeid where a.vchcode = ?";
    }

    protected String getSNDetailDataSQL() {
        // Serial rows of this bill, keyed by bill id and type.
        return "select ptypeid,sn,comment,blockno,prodate,snRelationDlyorder from dlybillsn where vchcode = ? and vchtype = ? ";
    }

    protected void displayDetailDifferentData(HashMap<String, Object> map,
                                              Cursor cursor) {
        // Zero prices and totals become empty display strings through the ZeroToEmpty formatters.
        map.put("price", ComFunc
                .PriceZeroToEmpty(cursor.getDouble(cursor
                        .getColumnIndex("price"))));
        map.put("total", ComFunc
                .TotalZeroToEmpty(cursor.getDouble(cursor
                        .getColumnIndex("total"))));

        displaySelfBillDetail(cursor, map);
        map.put("discount", cursor.getDouble(cursor.getColumnIndex("discount")));
        map.put("discountprice", ComFunc.PriceZeroToEmpty(cursor
                .getDouble(cursor.getColumnIndex("discountprice"))));
        map.put("discounttotal", ComFunc.TotalZeroToEmpty(cursor
                .getDouble(cursor.getColumnIndex("discounttotal"))));
        map.put("taxprice", ComFunc.PriceZeroToEmpty(cursor.getDouble(cursor
                .getColumnIndex("taxprice"))));
        map.put("tax_total", ComFunc.TotalZeroToEmpty(cursor.getDouble(cursor
                .getColumnIndex("tax_total"))));
        map.put("taxtotal", ComFunc.TotalZeroToEmpty(cursor.getDouble(cursor
                .getColumnIndex("taxtotal"))));
        map.put("tax", ComFunc.DataToEmptyFourPoint(
                cursor.getDouble(cursor.getColumnIndex("tax"))));
        map.put("blockno", cursor.getString(cursor.getColumnIndex("blockno")));
        map.put("prodate", cursor.getString(cursor.getColumnIndex("prodate")));
        map.put("bblockno", cursor.getInt(cursor.getColumnIndex("bblockno")));

        map.put("goodsno", cursor.getInt(cursor.getColumnIndex("goodsno")));
        map.put("userdefined01",
                cursor.getString(cursor.getColumnIndex("userdefined01")));
        map.put("userdefined02",
                cursor.getString(cursor.getColumnIndex("userdefined02")));

        map.put("freedom01",
                cursor.getString(cursor.getColumnIndex("freedom01")));
        map.put("freedom02",
                cursor.getString(cursor.getColumnIndex("freedom02")));
        map.put("freedom03",
                cursor.getString(cursor.getColumnIndex("freedom03")));
    }

    private void displayDetailData() {
        // Rebuilds listItem from the local detail table, one map per cursor row.
        listItem.clear();

        db.queryForList(new SQLiteTemplate.RowMapper<Cursor>() {

            @Override
            public Cursor mapRow(Cursor cursor, int index) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                displayDetailDifferentData(map, cursor);
                map.put("qty", ComFunc.QtyZeroToEmpty(cursor.getDouble(cursor
                        .getColumnIndex("qty"))));
                map.put("unit", cursor.getInt(cursor.getColumnIndex("unit")));
                map.put("comment",
                        cursor.getString(cursor.getColumnIndex("comment")));
                map.put("unit1",
                        cursor.getString(cursor.getColumnIndex("unit1")));
                map.put("unit2",
                        cursor.getString(cursor.getColumnIndex("unit2")));
                map.put("unit3",
                        cursor.getString(cursor.getColumnIndex("unit3")));
                map.put("unitrate", cursor.getDouble(cursor
                        .getColumnIndex("unitrate1")));
                map.put("unitrate2", cursor.getDouble(cursor
                        .getColumnIndex("unitrate2")));
                map.put("barcode",
                        cursor.getString(cursor.getColumnIndex("barcode")));
                map.put("barcode1",
                        cursor.getString(cursor.getColumnIndex("barcode1")));
                map.put("barcode2",
                        cursor.getString(cursor.getColumnIndex("barcode2")));
                map.put("standard",
                        cursor.getString(cursor.getColumnIndex("standard")));

                map.put("pcomment",
                        cursor.getString(cursor.getColumnIndex("pcomment")));
                map.put("type", cursor.getString(cursor.getColumnIndex("type")));

                // 扫码
                if (vchtype == 11) {
                    // The serial column exists only in the bill type 11 query.
                    map.put("sn", cursor.getString(cursor.getColumnIndex("sn")));
                }

                // Column presence is checked because subclasses may supply SQL without these
                // columns; gift defaults to 0 when missing.
                int columnIndex = cursor.getColumnIndex("snRelationDlyorder");
                if (columnIndex >= 0)
                    map.put("snRelationDlyorder", cursor.getInt(columnIndex));

                int giftColumnIndex = cursor.getColumnIndex("gift");
                if (giftColumnIndex >= 0)
                    map.put("gift", cursor.getInt(giftColumnIndex));
                else {
                    map.put("gift", 0);
                }

                calcDisplayField(map);
                listItem.add(map);
                return cursor;
            }
        }, getDetailDataSQL(), new String[] { String.valueOf(vchcode) });

        refreshListView();
    }

    private void loadSNDetailData() {
        // Rebuilds listSN from dlybillsn so serials keep their links to the loaded detail rows.
        listSN.clear();

        db.queryForList(new SQLiteTemplate.RowMapper<Cursor>() {
            @Override
            public Cursor mapRow(Cursor cursor, int index) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                map.put("ptypeid",
                        cursor.getString(cursor.getColumnIndex("ptypeid")));
                map.put("sn", cursor.getString(cursor.getColumnIndex("sn")));
                map.put("comment",
                        cursor.getString(cursor.getColumnIndex("comment")));
                map.put("blockno",
                        cursor.getString(cursor.getColumnIndex("blockno")));
                map.put("prodate",
                        cursor.getString(cursor.getColumnIndex("prodate")));

                map.put("snRelationDlyorder", cursor.getInt(cursor
                        .getColumnIndex("snRelationDlyorder")));
                listSN.add(map);

                return cursor;
            }
        }, getSNDetailDataSQL(), new String[] { String.valueOf(vchcode),
                String.valueOf(vchtype) });
    }

    protected void addSelfMutilPtype(HashMap<String, Double> price,
                                     HashMap<String, Double> discount,
                                     HashMap<String, Object> map, String typeid, double unitrate,
                                     double unitrate2) {
        // Prices a picked product at quantity 1. With at most two units and default unit config
        // "1", the price is multiplied by unitrate1. A zero discount becomes 1. Example: price 10,
        // unitrate 12, discount 0.9 gives price 120, discount price 108 and discounted total 108,
        // then tax from config allrate.
        double price1 = ComFunc.roundDouble(price.get(typeid), 6);
        String idefaultunit = db.getStringFromSQL(
                "select value from t_sys_config where name = 'idefaultunit' ",
                null);
        if ((WlbMiddlewareApplication.unitCount <= 2)
                && idefaultunit.equals("1")) {
            price1 = ComFunc.roundDouble(price1 * unitrate, 6);
        }
        double discount1 = discount.get(typeid);
        // A zero discount means no discount, stored as 1 so later multiplications keep the price.
        if (discount1 == 0) {
            discount1 = 1;
            map.put("discount", 1);
        } else {
            map.put("discount", discount.get(typeid));
        }

        map.put("price", ComFunc.PriceZeroToEmpty(price1));
        // Total equals price because the picked quantity is 1.
        map.put("total", ComFunc.TotalZeroToEmpty(price1));

        map.put("discountprice", ComFunc.roundDouble(
                discount1 * price1, 6));

        double discounttotal = ComFunc.roundDouble(
                discount1 * price1, 2);

        map.put("discounttotal", discounttotal);

        TaxModel taxModel = new TaxModel();
        // Example with allrate 13 and discounted total 108: tax 14.04, tax-inclusive total 122.04,
        // tax price 122.04.
        taxModel = CalcutePriceAndTotal(vchtype, price1, discounttotal, 1);

        map.put("taxprice", taxModel.taxprice);
        map.put("tax_total", taxModel.tax_total);
        map.put("taxtotal", taxModel.taxtotal);
        map.put("tax", taxModel.tax);

    }

    private void addMutilPtype(List<String> list,
                               final HashMap<String, Double> price,
                               final HashMap<String, Double> discount) {
        // Builds a quoted, comma-joined id list with single quotes doubled, then loads all picked
        // products in one query; rows are added in the query's order, not the picker's.
        StringBuilder sb = new StringBuilder();
        for (String ptypeid : list) {
            sb.append("'");
            sb.append(ptypeid.replace("'", "''"));
            sb.append("',");
        }
        sb.deleteCharAt(sb.length() - 1);
        // The first new row's index; the detail editor opens there with that row as the lowest
        // editable index.
        final int position = listItem.size();
        db.queryForList(new SQLiteTemplate.RowMapper<Cursor>() {

            @Override
            public Cursor mapRow(Cursor cursor, int index) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                String typeid = cursor.getString(cursor
                        .getColumnIndex("typeid"));
                double unitrate = cursor.getDouble(cursor
                        .getColumnIndex("unitrate1"));
                double unitrate2 = cursor.getDouble(cursor
                        .getColumnIndex("unitrate2"));
                map.put("fullname",
                        cursor.getString(cursor.getColumnIndex("fullname")));
                map.put("usercode",
                        cursor.getString(cursor.getColumnIndex("usercode")));

                map.put("qty", "1");

                map.put("typeid", typeid);

                addSelfMutilPtype(price, discount, map, typeid, unitrate,
                        unitrate2);

                map.put("unit", defaultUnit);
                map.put("comment", "");
                map.put("pcomment",
                        cursor.getString(cursor.getColumnIndex("pcomment")));

                map.put("unitrate", unitrate);
                map.put("unitrate2", unitrate2);
                map.put("unit1",
                        cursor.getString(cursor.getColumnIndex("unit1")));
                map.put("unit2",
                        cursor.getString(cursor.getColumnIndex("unit2")));
                map.put("unit3",
                        cursor.getString(cursor.getColumnIndex("unit3")));
                map.put("barcode",
                        cursor.getString(cursor.getColumnIndex("barcode")));
                map.put("barcode1",
                        cursor.getString(cursor.getColumnIndex("barcode1")));
                map.put("barcode2",
                        cursor.getString(cursor.getColumnIndex("barcode2")));
                map.put("standard",
                        cursor.getString(cursor.getColumnIndex("standard")));
                map.put("type", cursor.getString(cursor.getColumnIndex("type")));
                map.put("bblockno", cursor.getInt(cursor.getColumnIndex("bblockno")));
                map.put("blockno", "");
                map.put("prodate", "");
                map.put("goodsno", 0);
                map.put("userdefined01", "");
                map.put("userdefined02", "");
                map.put("freedom01", "");
                map.put("freedom02", "");
                map.put("freedom03", "");
                calcDisplayField(map);
                listItem.add(map);
                return cursor;
            }

        }, String
                .format("select typeid,usercode,fullname,barcode,barcode1,barcode2,unitrate1,unitrate2,unit1,unit2,unit3,standard,type,bblockno,comment as pcomment from t_base_ptype where typeid in (%s)",
                        sb.toString()), new String[0]);
        refreshListView();
        editListItem(position, position);
    }

    protected double getPrePrice(String ptypeid, String nunit) {
        double d = 0;
        // Only client partners get a preset price. The partner's preprice value picks a unit price
        // column of t_base_ptypeunit, or the agreement price for 19; other values, no partner and
        // non-clients give 0.
        if (btypeid.compareTo("") != 0) {

            int isclient = db
                    .getIntFromSQL(
                            "select isclient from t_base_btype where typeid = ? ",
                            new String[] { btypeid });

            if (isclient != 0) {

                int preprice = db
                        .getIntFromSQL(
                                "select preprice from t_base_btype where typeid = ? ",
                                new String[] { btypeid });
                String priceField;

                switch (preprice) {
                    case 2:
                        priceField = "tradeprice1";
                        d = db.getDoubleFromSQL(
                                String.format(
                                        "select %s from t_base_ptypeunit where ptypeid = ? and nunit = ?",
                                        priceField), new String[] { ptypeid, nunit });
                        break;
                    case 3:
                        priceField = "tradeprice2";
                        d = db.getDoubleFromSQL(
                                String.format(
                                        "select %s from t_base_ptypeunit where ptypeid = ? and nunit = ?",
                                        priceField), new String[] { ptypeid, nunit });
                        break;
                    case 4:
                        priceField = "tradeprice3";
                        d = db.getDoubleFromSQL(
                                String.format(
                                        "select %s from t_base_ptypeunit where ptypeid = ? and nunit = ?",
                                        priceField), new String[] { ptypeid, nunit });
                        break;
                    case 5:
                        priceField = "tradeprice4";
                        d = db.getDoubleFromSQL(
                                String.format(
                                        "select %s from t_base_ptypeunit where ptypeid = ? and nunit = ?",
                                        priceField), new String[] { ptypeid, nunit });
                        break;
                    case 6:
                        priceField = "tradeprice5";
                        d = db.getDoubleFromSQL(
                                String.format(
                                        "select %s from t_base_ptypeunit where ptypeid = ? and nunit = ?",
                                        priceField), new String[] { ptypeid, nunit });
                        break;
                    case 7:
                        priceField = "retailprice";
                        d = db.getDoubleFromSQL(
                                String.format(
                                        "select %s from t_base_ptypeunit where ptypeid = ? and nunit = ?",
                                        priceField), new String[] { ptypeid, nunit });
                        break;
                    case 19:
                        d = getAgreementPrice(ptypeid, nunit);
                        break;
                }

            }
        }
        return d;
    }

    /**
     * 协议价格
     *
     * @param ptypeid
     * @param nnunit
     * @return
     */
    private double getAgreementPrice(String ptypeid, String nnunit) {

        // Partner ids are read as five characters per tree level: it tries the longest whole-level
        // prefix, then each shorter one, and returns the first positive agreement price. Example:
        // a 15-character id tries prefixes of 15, 10 and 5.
        double agreementprice = 0.0;
        if (btypeid.length() > 0) {
            // 获取客户长度
            int count = btypeid.length() / 5;
            // 判断是否有父级跟着父级的价格走，反之一样
            for (int i = count; i > 0; i--) {
                agreementprice = db
                        .getDoubleFromSQL(
                                "select agreementprice from t_jxc_customeragreementprice where btypeid = ? and ptypeid= ? and nunit= ? ",
                                new String[] { btypeid.substring(0, i * 5),
                                        ptypeid, String.valueOf(nnunit) });
                if (agreementprice > 0.0)
                    return agreementprice;
            }
        }
        return agreementprice;
    }

    protected boolean needGetPriceFromServer(String ptypeid) {
        // A chosen partner means prices may come from the server.
        return btypeid.compareTo("") != 0;
    }

    /**
     * 增加一个物资
     */
    private void addOnePtype(String ptypeid, String barcode, String blockno,
                             String prodate, String sn, String inputqty) {

        // Adds or merges one scanned product and marks the bill changed.
        isChanged = true;
        String nunit, nunittemp;

        String idefaultunit = db.getStringFromSQL(
                "select value from t_sys_config where name = 'idefaultunit' ",
                null);
        // With at most two units and default unit config "1" the second unit is used; otherwise
        // the unit whose barcode matches the scan.
        if ((WlbMiddlewareApplication.unitCount <= 2)
                && idefaultunit.equals("1")) {
            nunittemp = "2";
        } else {
            nunittemp = db
                    .getStringFromSQL(
                            "select nunit from t_base_ptypeunit where ptypeid = ? and barcode= ?",
                            new String[] { ptypeid, barcode });
        }

        // A serial scan on bill type 11 with the serial option always uses unit 1.
        if (vchtype == 11 && !sn.equals("")
                && getConfigByBoolean("scanqrcodeforsalebill")) {
            nunittemp = "1";
        }

        nunit = nunittemp;

        // Without a partner, or without live pricing, price 0 and discount 1 are used;
        // addPtypeInfo merges into an existing row when it can, and only when it returns true is a
        // new row added.
        if (btypeid.compareTo("") == 0) {
            if (addPtypeInfo(ptypeid, Integer.valueOf(nunit), 0, 1,
                    blockno, prodate, sn, inputqty)) {
                addOnePtypeByPrice(ptypeid, Integer.valueOf(nunit), 0, 1,
                        blockno, prodate, sn, inputqty);
            }
        } else if (!loadQtyPrice) {
            if (addPtypeInfo(ptypeid, Integer.valueOf(nunit), 0, 1,
                    blockno, prodate, sn, inputqty)) {
                addOnePtypeByPrice(ptypeid, Integer.valueOf(nunit), 0, 1,
                        blockno, prodate, sn, inputqty);
            }
        } else {
            // Live pricing is switched off until the reply or error arrives, so scans during the
            // request are priced locally.
            loadQtyPrice = false;
            final String params[] = { "FuncType", "json" };
            JSONObject jo = new JSONObject();
            try {
                jo.put("ptypeid", ptypeid);
                jo.put("nunit", nunit);
                jo.put("btypeid", btypeid);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            final String result[] = { "GetOnePrice", jo.toString() };
            HttpUtils.httpGetArray(mContext, params, result, R.string.getprice,
                    new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
                        @Override
                        public void doHttpSucess(JSONArray js) {
                            loadQtyPrice = true;
                            try {

                                // The first element of the reply carries the price and discount
                                // used for the merge check and the new row.
                                double price = js.getJSONObject(0).getDouble(
                                        "price");
                                if (addPtypeInfo(
                                        ptypeid,
                                        Integer.valueOf(nunit),
                                        price,
                                        js.getJSONObject(0).getDouble("discount"),
                                        blockno, prodate, sn, inputqty)) {

                                    addOnePtypeByPrice(ptypeid,
                                            Integer.valueOf(nunit), price, js
                                                    .getJSONObject(0).getDouble(
                                                    "discount"), blockno,
                                            prodate, sn, inputqty);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null, new HttpAsyncTaskBase.OnHttpErroListener() {
                        @Override
                        public void doHttpError() {
                            loadQtyPrice = true;
                            showToast("获取实时价格数据失败，请检查网络");
                        }
                    }, false);
        }
    }

    protected TaxModel CalcutePriceAndTotal(int Vchtype, double Total,
                                            double DiscountTotal, double Qty, double price,
                                            double discount) {
        TaxModel taxModel = new TaxModel();

        // Bill type 4 carries no tax: the tax-inclusive total equals the plain total. Otherwise
        // the rate comes from config allrate as a percent; tax is discounted total times rate over
        // 100, rounded to 2 places and added on; tax price is that over qty to 6 places. Example:
        // discounted 100, rate 13, qty 4: 13, 113, 28.25.
        if (Vchtype == 4) {
            taxModel.tax = 0;
            taxModel.tax_total = Total;
            taxModel.taxprice = 0;
            taxModel.taxtotal = 0;
        } else {
            taxModel.tax = db
                    .getDoubleFromSQL(
                            "select value from t_sys_serverconfig where name = 'allrate'",
                            null);
            taxModel.taxtotal = ComFunc.roundDouble(taxModel.tax
                    * DiscountTotal / 100, 2);
            taxModel.tax_total = ComFunc.roundDouble(
                    ComFunc.roundDouble(DiscountTotal, 2) + taxModel.taxtotal, 2);
            if (Qty != 0) {
                taxModel.taxprice = ComFunc.roundDouble(
                        taxModel.tax_total / Qty, 6);
            } else {
                // With qty 0 the tax price is built from one unit: price times discount to 2
                // places, plus its tax to 2 places. Example: price 10, discount 0.9, rate 13 gives
                // 9 + 1.17 = 10.17.
                taxModel.taxprice = ComFunc
                        .roundDouble(
                                (ComFunc.roundDouble(price * discount, 2) + ComFunc
                                        .roundDouble(
                                                ComFunc.roundDouble(price
                                                        * discount, 2)
                                                        * (taxModel.tax / 100), 2))
                                        / 1, 6);
            }
        }
        return taxModel;
    }

    protected TaxModel CalcutePriceAndTotal(int Vchtype, double Total,
                                            double DiscountTotal, double Qty) {
        // Same as the six-argument form, but with qty 0 the tax price is left at the TaxModel
        // default.
        TaxModel taxModel = new TaxModel();

        if (Vchtype == 4) {
            taxModel.tax = 0;
            taxModel.tax_total = Total;
            taxModel.taxprice = 0;
            taxModel.taxtotal = 0;
        } else {
            taxModel.tax = db
                    .getDoubleFromSQL(
                            "select value from t_sys_serverconfig where name = 'allrate'",
                            null);
            taxModel.taxtotal = ComFunc.roundDouble(taxModel.tax
                    * DiscountTotal / 100, 2);
            taxModel.tax_total = ComFunc.roundDouble(
                    ComFunc.roundDouble(DiscountTotal, 2) + taxModel.taxtotal, 2);
            if (Qty != 0) {
                taxModel.taxprice = ComFunc.roundDouble(
                        taxModel.tax_total / Qty, 6);
            }
        }
        return taxModel;
    }

    protected boolean addPtypeInfo(String ptypeid, int unit, double price,
                                   double discount, String blockno, String prodate, String sn,
                                   String inputqty) {

        // Returns false when the product was merged into an existing row and the list refreshed,
        // true when the caller must add a new row. Merging is tried only when bautoaddup is on.
        if (scanWithmMerage) {
            double tax = db
                    .getDoubleFromSQL(
                            "select value from t_sys_serverconfig where name = 'allrate'",
                            null);

            TaxModel taxModel = new TaxModel();

            // A blank input quantity counts as one.
            double inqty = TextUtils.isEmpty(inputqty) ? 1 : ComFunc
                    .StringToDouble(inputqty);

            double discounttotal = setDiscountData(discount,
                    price * inqty);

            // Multiplying and then dividing by qty gives the discounted unit price: price times
            // discount, rounded to 6 places.
            double discountprice = ComFunc.roundDouble(price
                    * inqty * discount
                    / inqty, 6);

            taxModel = CalcutePriceAndTotal(vchtype, price
                            * inqty, discounttotal,
                    inqty);

            // Batch and production date are matched as empty, so only rows without them can take a
            // merge.
            HashMap<String, Object> map = findSameFromList(listItem, ptypeid,
                    price, discountprice, taxModel.taxprice, unit, "", "", sn,
                    tax);

            if (map != null) {
                // Merged totals use the row's own price and discount, which equal the new ones
                // since they matched. Example: a row with qty 2 at price 10 plus one scan gives
                // qty 3 and total 30.
                double qty = ComFunc.StringToDouble(map.get("qty").toString());
                double price2 = ComFunc.StringToDouble(map.get("price")
                        .toString());

                // No input quantity adds one; otherwise the typed amount is added.
                if (TextUtils.isEmpty(inputqty) || inputqty.equals("")) {
                    qty += 1;
                } else {
                    qty += ComFunc.StringToDouble(inputqty);
                }

                // 以上三个都需要重新计算
                double total = qty * price2;

                map.put("qty", ComFunc.QtyZeroToEmpty(qty));
                map.put("total",
                        ComFunc.TotalZeroToEmpty(ComFunc.roundDouble(total, 2)));

                double discount2 = ComFunc.StringToDouble(map
                        .get("discount").toString());
                discounttotal = setDiscountData(discount2, total);
                map.put("discounttotal", ComFunc
                        .TotalZeroToEmpty(ComFunc.roundDouble(discounttotal, 2)));

                // With qty 0 the discount price is price times discount, since dividing by qty is
                // not possible.
                if (qty == 0) {
                    map.put(
                            "discountprice",
                            ComFunc.PriceZeroToEmpty(ComFunc.roundDouble(price2
                                    * discount2, 6)));
                } else {
                    map.put(
                            "discountprice",
                            ComFunc.PriceZeroToEmpty(ComFunc.roundDouble(qty
                                    * price2 * discount2 / qty, 6)));
                }

                taxModel = CalcutePriceAndTotal(vchtype, total, discounttotal,
                        qty, price2, discount2);
                map.put("taxprice", taxModel.taxprice);
                map.put("tax_total", taxModel.tax_total);
                map.put("taxtotal", taxModel.taxtotal);
                map.put("tax", taxModel.tax);

                // The row's batch and date take the values from this scan.
                map.put("blockno", blockno);
                map.put("prodate", prodate);

                // A serial from this scan is linked to the merged row's link value and added to
                // listSN.
                if (snMap != null) {
                    snMap.put("snRelationDlyorder",
                            map.get("snRelationDlyorder"));
                    listSN.add(snMap);
                }
                calcDisplayField(map);
                refreshListView();

                return false;
            }
        }
        return true;
    }

    protected void addSelfOnePtypeByPrice(double price, double discount,
                                          HashMap<String, Object> map, double unitrate, double unitrate2,
                                          int unit, String sn, double inputqty) {
        // Fills the price fields for a new row. Without a serial the price is converted by
        // unitrate1 under the same unit config rule as elsewhere; with a serial, sn is stored
        // instead and no conversion happens. Example: price 5, qty 3, discount 0.8: total 15,
        // discounted 12, discount price 4.
        if (sn.equals("")) {
            String idefaultunit = db
                    .getStringFromSQL(
                            "select value from t_sys_config where name = 'idefaultunit' ",
                            null);
            if ((WlbMiddlewareApplication.unitCount <= 2)
                    && idefaultunit.equals("1")) {

                price = ComFunc.roundDouble(price * unitrate, 6);
            }
        } else {
            map.put("sn", sn);
        }
        // A zero discount is stored as 1, meaning full price.
        if (discount == 0) {
            discount = 1;
        }
        map.put("discount", discount);
        map.put("price", ComFunc.PriceZeroToEmpty(ComFunc
                .roundDouble(price, 6)));

        double total = ComFunc.roundDouble(price * inputqty, 2);
        map.put("total", ComFunc.TotalZeroToEmpty(total));

        double discounttotal = setDiscountData(discount, total);
        map.put("discounttotal", discounttotal);
        // 折扣单价=折扣合计/数量
        map.put("discountprice", ComFunc.PriceZeroToEmpty(ComFunc
                .roundDouble(price * inputqty * discount / inputqty, 6)));

        TaxModel taxModel = new TaxModel();

        taxModel = CalcutePriceAndTotal(vchtype, price * inputqty,
                discounttotal, inputqty);

        map.put("taxprice", taxModel.taxprice);
        map.put("tax_total", taxModel.tax_total);
        map.put("taxtotal", taxModel.taxtotal);
        map.put("tax", taxModel.tax);
    }

    /***
     * 设置是否有折扣
     *
     * @param fDiscount       折扣
     * @param fTotalNotRound  合计
     * @return
     */
    private double setDiscountData(double fDiscount, Double fTotalNotRound) {
        // A discount below 0.0001, zero or negative, counts as 1, meaning no discount. Example:
        // discount 0 on 50 gives 50; 0.85 on 50 gives 42.5, rounded to 2 places.
        double d = fDiscount;
        if (fDiscount < 0.0001) {
            d = 1;
        }
        return ComFunc.roundDouble(fTotalNotRound * d, 2);
    }

    /**
     * Records a sign-in for saved bills on one connection type and is released in onDestroy.
     */
    private SigninHelper signinHelper;

    private void addOnePtypeByPrice(String ptypeid, int unit, double price,
                                    double discount, String blockno, String prodate, String sn,
                                    String inputqty) {
        // Loads the product row and builds a new detail row: qty from the input or 1, price fields
        // through addSelfOnePtypeByPrice, unit names, barcodes, and blank batch-related and user
        // fields. The list then scrolls to the last row.
        db.queryForList(new SQLiteTemplate.RowMapper<Cursor>() {

            @Override
            public Cursor mapRow(Cursor cursor, int index) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                String typeid = cursor.getString(cursor
                        .getColumnIndex("typeid"));
                double unitrate = cursor.getDouble(cursor
                        .getColumnIndex("unitrate1"));
                double unitrate2 = cursor.getDouble(cursor
                        .getColumnIndex("unitrate2"));
                map.put("fullname",
                        cursor.getString(cursor.getColumnIndex("fullname")));
                map.put("usercode",
                        cursor.getString(cursor.getColumnIndex("usercode")));

                if (TextUtils.isEmpty(inputqty) || inputqty.equals("")) {
                    map.put("qty", "1");
                } else {
                    map.put("qty", inputqty);
                }

                map.put("typeid", typeid);

                double intevalue;
                intevalue = ComFunc.StringToDouble(map.get("qty").toString());

                addSelfOnePtypeByPrice(price, discount, map, unitrate,
                        unitrate2, unit, sn, intevalue);

                map.put("unit", unit);
                map.put("comment", "");
                map.put("unitrate", unitrate);
                map.put("unitrate2", unitrate2);
                map.put("unit1",
                        cursor.getString(cursor.getColumnIndex("unit1")));
                map.put("unit2",
                        cursor.getString(cursor.getColumnIndex("unit2")));
                map.put("unit3",
                        cursor.getString(cursor.getColumnIndex("unit3")));
                map.put("barcode",
                        cursor.getString(cursor.getColumnIndex("barcode")));
                map.put("barcode1",
                        cursor.getString(cursor.getColumnIndex("barcode1")));
                map.put("barcode2",
                        cursor.getString(cursor.getColumnIndex("barcode2")));
                map.put("standard",
                        cursor.getString(cursor.getColumnIndex("standard")));
                map.put("type", cursor.getString(cursor.getColumnIndex("type")));

                map.put("bblockno", cursor.getInt(cursor.getColumnIndex("bblockno")));

                map.put("pcomment",
                        cursor.getString(cursor.getColumnIndex("pcomment")));

                map.put("blockno", blockno);
                map.put("prodate", prodate);
                map.put("goodsno", 0);
                map.put("userdefined01", "");
                map.put("userdefined02", "");

                map.put("freedom01", "");
                map.put("freedom02", "");
                map.put("freedom03", "");

                if (snMap != null) {
                    // A serial row gets a fresh link value above every link in the list, and snMap
                    // takes the same value. Example: links 0, 3 and 5 with counter 0 give 6.
                    snRelationDlyorder = getMaxRelationDlyorder(++snRelationDlyorder);
                } else {
                    // Plain rows get link 0, which keeps them mergeable in the scan match.
                    snRelationDlyorder = 0;
                }

                map.put("snRelationDlyorder", snRelationDlyorder);
                if (snMap != null) {
                    snMap.put("snRelationDlyorder", snRelationDlyorder);
                    listSN.add(snMap);
                }

                calcDisplayField(map);
                listItem.add(map);
                return cursor;
            }

        },
                "select typeid,usercode,fullname,barcode,barcode1,barcode2,unitrate1,unitrate2,unit1,unit2,unit3,standard,type,bblockno,comment as pcomment from t_base_ptype where typeid = ?",
                new String[] { ptypeid });
        refreshListView();
        mListView.setSelection(listItem.size() - 1);
    }

    private int getMaxRelationDlyorder(int relationDlyorder) {
        // Returns one more than the largest of the given value and all row links; near
        // Integer.MAX_VALUE it returns 1 instead.
        int maxvalue = relationDlyorder, value;
        for (HashMap<String, Object> row : listItem) {
            if (row.containsKey("snRelationDlyorder")) {
                value = Integer
                        .parseInt(row.get("snRelationDlyorder").toString());
                if (value >= maxvalue) {
                    maxvalue = value;
                }
            }
        }

        if (maxvalue >= (Integer.MAX_VALUE - 1))
            return 1;
        else
            return ++maxvalue;
    }

    private void addAtype(String atypeid) {
        // Adds an account row with blank prices, zero tax fields and unit 0, then opens the detail
        // editor on it. calcDisplayField is not called here, so namedisp is not set for this row.
        final int position = listItem.size();
        db.queryForList(new SQLiteTemplate.RowMapper<Cursor>() {

            @Override
            public Cursor mapRow(Cursor cursor, int index) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("fullname",
                        cursor.getString(cursor.getColumnIndex("fullname")));
                map.put("usercode",
                        cursor.getString(cursor.getColumnIndex("usercode")));
                map.put("price", "");
                map.put("qty", "");
                map.put("total", "");
                map.put("typeid",
                        cursor.getString(cursor.getColumnIndex("typeid")));
                map.put("discount", 0);
                map.put("discountprice", "");
                map.put("discounttotal", "");
                map.put("tax", 0);
                map.put("tax_total", 0);
                map.put("taxprice", 0);
                map.put("taxtotal", 0);

                map.put("unit", 0);
                map.put("comment", "");
                listItem.add(map);
                return cursor;
            }

        }, "select typeid,usercode,fullname from t_base_atypecw where typeid = ?",
                new String[] { atypeid });
        refreshListView();
        editListItem(position, position);
    }

    protected void refreshListView() {
        // Refreshes the adapter, recomputes totals, then has LayoutUtil reset the list height from
        // its children.
        listAdapter.notifyDataSetChanged();
        RefreshTotal();
        LayoutUtil.setListViewHeightBasedOnChildren(mListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanner receivers and the Bluetooth listener are attached only while the screen is in
        // front; onPause removes them.
        registerYBXPda();
        setListenBluetooth();
        String pageName = "AllBillParentp";
        StatService.onPageStart(this, pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterYBXPda();
        MyBluetoothManager.removeScanSucessListener();
        // Page timing for the statistics service is paired with onPageStart in onResume under the
        // same name.
        String pageName = "AllBillParentp";
        StatService.onPageEnd(this, pageName);
    }

    @Override
    protected void onDestroy() {
        // Removes the capture-service receiver registered in onCreate and releases the sign-in
        // helper.
        unRegisterZLGPda();
        signinHelper.SigninDestroy();
        super.onDestroy();
    }

    protected void setListenBluetooth() {
        // Listens only on editable bills, when config blinkbluetooth is on and a device is
        // connected.
        if (!isReadonly
                && getConfigByBoolean("blinkbluetooth")
                && MyBluetoothManager.isBluetoothConnected()) {
            MyBluetoothManager.setOnScanSucessListener(new MyBluetoothManager.OnScanSucessListener() {

                @Override
                public void onReceiveData(String data) {
                    util.save("scanFrom", ScanFromBluetooth);
                    if (!isReadonly) {
                        // Line breaks are stripped and the text must pass ComFunc.checkCode before
                        // it is handled as a barcode.
                        String codestr = data.replaceAll("\n", "").replaceAll(
                                "\r", "");
                        if (ComFunc.checkCode(codestr)) {
                            if (!checkIsGathering()) {
                                addPtypeByBarcode(codestr);
                            }
                        }
                    }
                }

            });
        }
    }

    protected void beforeSaveClearData(SQLiteDatabase database) {
        // Deletes the header, detail, sign-in and serial rows of this bill so saveToLocal can
        // insert fresh copies within the same transaction.
        database.delete("bakdly", "vchcode = ?",
                new String[] { String.valueOf(vchcode) });
        database.delete("dlyndx", "vchcode = ?",
                new String[] { String.valueOf(vchcode) });
        database.delete("t_store_signin", "vchcode = ? and vchtype = ?",
                new String[]{String.valueOf(vchcode), String.valueOf(vchtype)});
        database.delete("dlybillsn", "vchcode = ? and vchtype = ?", new String[] {
                String.valueOf(vchcode), String.valueOf(vchtype) });
    }

    protected void restoreGatherCheckBox() {
        // Puts back the unmerged rows before saving, so what is stored is the raw rows and not the
        // merged view.
        if (checkbox_gather.isChecked()) {
            checkbox_gather.setChecked(false);
            copyListItem(listItemTemp, listItem);
            refreshListView();
        }
    }

    protected boolean hasZeroQty() {

        // True when any row's qty parses to 0; rows without a qty key are skipped.
        boolean result = false;
        for (HashMap<String, Object> row : listItem) {
            if (row.containsKey("qty")) {
                if (ComFunc.StringToDouble(row.get("qty").toString()) == 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private boolean saveToLocal() {
        // Refuses zero quantities except for bill types 4 and 500, restores unmerged rows,
        // validates, and then in one transaction deletes the old copy and inserts header, rows and
        // serials. Synchronous writes are off during the transaction and switched back on in
        // finally, even when the inserts throw.
        boolean result = false;

        if (vchtype != 4 && vchtype != 500 && hasZeroQty()) {
            Toast.makeText(this, R.string.PtypeDetailInfo_msg_wrongzerocunhuo,
                    Toast.LENGTH_LONG).show();
        } else {
            restoreGatherCheckBox();
            if (checkTitleData()) {

                SQLiteDatabase database = SQLiteTemplate.getDBInstance()
                        .getDatabase();
                database.execSQL("PRAGMA synchronous=OFF");
                database.beginTransaction();
                try {
                    // Only a bill saved before has old rows to remove; a new bill skips this step.
                    if (vchcode > 0) {
                        beforeSaveClearData(database);
                    }

                    // The header is inserted first because it sets vchcode, which the detail and
                    // serial inserts store.
                    insertDataBaseNdxData(database, false);
                    for (HashMap<String, Object> row : listItem) {
                        insertDatabaseRowData(database, row, false);
                    }
                    for (HashMap<String, Object> row : listSN) {
                        insertDatabaseSNData(database, row);
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    database.execSQL("PRAGMA synchronous=NORMAL");
                }
                // On the carsale connection, each save also records a sign-in for the partner.
                if (WlbMiddlewareApplication.CONNECTSYS.compareTo("carsale") == 0) {
                    signinHelper.SigninDeal(vchcode, vchtype, btypeid,
                            WlbMiddlewareApplication.SIGN_BILL, "");
                }
                isChanged = false;

                result = true;

                // Hook after a successful save, run outside the transaction.
                aftersavetolocal();
            }
        }

        return result;
    }

    protected void aftersavetolocal() {

    }

    protected void insertDataBaseNdxData(SQLiteDatabase database,
                                         boolean isTemplet) {
        // Builds the header from the current ids and views. The date is the save time, submitcount
        // is reset to 0 on every save, and only the first photo path is stored. Subclass hooks add
        // their fields before the insert.
        ContentValues ndx = new ContentValues();

        ndx.put("vchtype", vchtype);
        ndx.put("date", ComFunc.DateToString(new Date()));
        ndx.put("arrivedate", textview_arivedate.getText().toString());
        ndx.put("loginid", WlbMiddlewareApplication.OPERATORID);
        ndx.put("btypeid", btypeid);
        ndx.put("dtypeid", dtypeid);
        ndx.put("etypeid", etypeid);
        ndx.put("ktypeid", outktypeid);
        ndx.put("ktypeid2", inktypeid);
        ndx.put("userdefined01", textview_userdefined01.getText().toString());
        ndx.put("userdefined02", textview_userdefined02.getText().toString());
        ndx.put("userdefined03", textview_userdefined03.getText().toString());
        ndx.put("submitcount", 0);
        ndx.put("summary", textview_summary.getText().toString());
        ndx.put("system", WlbMiddlewareApplication.CONNECTSYS);

        ndx.put("sourcevchtype", sourcevchtype);
        ndx.put("sourcevchcode", sourcevchcode);

        // The guid is created on first save and reused afterwards, so re-saves keep the same
        // global id.
        if (guid.equals(""))
            guid = getGuid();
        ndx.put("guid", guid);

        if (photos.size() == 0) {
            ndx.put("attachmentpath", "");
        } else {
            ndx.put("attachmentpath", photos.get(0));
        }

        insertDataBaseNdxData(ndx);
        if (isTemplet) {
            insertDataBaseTempletNdxData(ndx);
            // Template headers go to their own table, and vchcode takes that table's new row id.
            vchcode = database.insert("dlyndxtemplet", null, ndx);
        } else {
            vchcode = database.insert("dlyndx", null, ndx);
        }
    }

    /**
     * Hook adding template-only header fields.
     */
    protected void insertDataBaseTempletNdxData(ContentValues ndx) {
    }

    /**
     * Hook adding subclass header fields before the insert.
     */
    protected void insertDataBaseNdxData(ContentValues ndx) {
    }

    // 保存单据明细
    protected void insertDatabaseRowData(SQLiteDatabase database,
                                         HashMap<String, Object> row, boolean isTemplet) {
        // Turns the display strings back into numbers, rounding prices to 6 and money to 2 places.
        // Missing source links default to "0" and a missing detail stock to empty text.
        ContentValues dly = new ContentValues();
        dly.put("vchcode", vchcode);
        dly.put("ptypeid", row.get("typeid").toString());
        dly.put("atypeid", "");
        dly.put("qty", ComFunc.StringToDouble(row.get("qty").toString()));

        dly.put("price", ComFunc.roundDouble(
                ComFunc.StringToDouble(row.get("price").toString()), 6));
        dly.put("total", ComFunc.roundDouble(
                ComFunc.StringToDouble(row.get("total").toString()), 2));

        dly.put("discount", ComFunc.StringToDouble(row.get("discount")
                .toString()));
        dly.put("discountprice", ComFunc.roundDouble(
                ComFunc.StringToDouble(row.get("discountprice").toString()), 6));
        dly.put("discounttotal", ComFunc.roundDouble(
                ComFunc.StringToDouble(row.get("discounttotal").toString()), 2));

        dly.put("taxprice", ComFunc.roundDouble(
                ComFunc.StringToDouble(row.get("taxprice").toString()), 6));
        dly.put("tax_total", ComFunc.roundDouble(
                ComFunc.StringToDouble(row.get("tax_total").toString()), 2));
        dly.put("taxtotal", ComFunc.roundDouble(
                ComFunc.StringToDouble(row.get("taxtotal").toString()), 2));
        dly.put("tax",
                ComFunc.StringToDouble(row.get("tax").toString()));

        // unit and goodsno must be Integer objects in the row map, or these casts fail.
        dly.put("unit", (Integer) row.get("unit"));
        dly.put("comment", row.get("comment").toString());

        dly.put("blockno", row.get("blockno").toString());
        dly.put("prodate", row.get("prodate").toString());

        dly.put("goodsno", (Integer) row.get("goodsno"));
        dly.put("userdefined01", row.get("userdefined01").toString());
        dly.put("userdefined02", row.get("userdefined02").toString());
        dly.put("freedom01", row.get("freedom01").toString());
        dly.put("freedom02", row.get("freedom02").toString());
        dly.put("freedom03", row.get("freedom03").toString());

        if (row.containsKey("sourcedlyorder")) {
            dly.put("sourcedlyorder", row.get("sourcedlyorder").toString());
        } else {
            dly.put("sourcedlyorder", "0");
        }

        if (row.containsKey("sourcevchtype")) {
            dly.put("sourcevchtype", row.get("sourcevchtype").toString());
        } else {
            dly.put("sourcevchtype", "0");
        }

        if (row.containsKey("sourcevchcode")) {
            dly.put("sourcevchcode", row.get("sourcevchcode").toString());
        } else {
            dly.put("sourcevchcode", "0");
        }

        if (row.containsKey("detailktypeid")) {
            dly.put("detailktypeid", row.get("detailktypeid").toString());
        } else {
            dly.put("detailktypeid", "");
        }

        try {

            // A gift value that fails to parse is stored as 0.
            dly.put("gift", ComFunc.StringToInt(row.get("gift").toString()));
        } catch (Exception e) {
            dly.put("gift", 0);
        }

        if (isTemplet) {
            // Template rows are stored without the serial link.
            database.insert("bakdlytemplet", null, dly);
        } else {

            // 扫码相关
            if (row.containsKey("snRelationDlyorder")) {
                dly.put("snRelationDlyorder", Integer.parseInt(row.get(
                        "snRelationDlyorder").toString()));
            } else {
                dly.put("snRelationDlyorder", 0);
            }

            database.insert("bakdly", null, dly);
        }
    }

    // 保存序列号明细
    protected void insertDatabaseSNData(SQLiteDatabase database,
                                        HashMap<String, Object> row) {
        // Stores one serial with the current vchcode, so it must run after the header insert has
        // set it.
        ContentValues sn = new ContentValues();
        sn.put("vchcode", vchcode);
        sn.put("vchtype", vchtype);
        sn.put("ptypeid", row.get("ptypeid").toString());
        sn.put("sn", row.get("sn").toString());
        sn.put("comment", row.get("comment").toString());
        sn.put("blockno", row.get("blockno").toString());
        sn.put("prodate", row.get("prodate").toString());
        sn.put("snRelationDlyorder", Integer.parseInt(row.get(
                "snRelationDlyorder").toString()));

        database.insert("dlybillsn", null, sn);
    }

    /**
     * Hook for subclasses to reset their own fields; called while clearing.
     */
    protected void clearDifferentData() {

    }

    protected void clearData() {
        // Resets the screen for a new bill: clears ids, views, rows and serials, sets vchcode to 0
        // and reloads the default header values. The text resets fire the watchers and set
        // isChanged again, so each caller marks the bill unchanged afterwards.
        photos.clear();

        isChanged = false;
        // 供应商
        btypeid = "";
        textview_bfullname.setText("");

        // 仓位
        outktypeid = "";
        textview_kfullname.setText("");

        inktypeid = "";
        textview_kfullname2.setText("");

        // 部门
        dtypeid = "";
        textview_dfullname.setText("");

        // 人员
        etypeid = "";
        textview_efullname.setText("");

        textview_userdefined01.setText("");
        textview_userdefined02.setText("");
        textview_userdefined03.setText("");

        // 摘要
        textview_summary.setText("");

        // 结果总计
        checkbox_gather.setChecked(false);
        textview_accounttotal.setText("");

        clearDifferentData();

        listItem.clear();
        refreshListView();
        vchcode = 0;
        setDefaultData();

        listSN.clear();

        sourcevchtype = "0";
        sourcevchcode = "0";
    }

    // 默认数据
    protected void setSelfDefaultData() {

        // Clears the in stock, then shows the default partner and out stock only when the operator
        // may use them, dropping ids that fail the limit check.
        inktypeid="";
        if (btypeid.compareTo("") != 0) {
            if (CommonUtil.hasCtypeLimit(db, btypeid, isContorlBtype)) {
                textview_bfullname
                        .setText(db
                                .getStringFromSQL(
                                        "select fullname from t_base_btype where typeid = ?",
                                        new String[]{btypeid}));
            } else {
                btypeid = "";
            }
        }

        // 仓位
        if (outktypeid.compareTo("") != 0) {
            if (CommonUtil.hasKtypeLimit(db, outktypeid, isContorlKtype)) {
                textview_kfullname
                        .setText(db
                                .getStringFromSQL(
                                        "select fullname from t_base_stock where typeid = ?",
                                        new String[]{outktypeid}));
            } else {
                outktypeid = "";
            }
        }

        String s;
        // For bill types 6 and 34 only cash or bank accounts qualify; other types also accept
        // prepaid accounts. An id that fails the filter gives an empty name.
        if (vchtype == 6 || vchtype == 34) {
            s = db.getStringFromSQL("select fullname from t_base_atypecw where typeid = ?" +
                    " and sonnum=0 and deleted = 0 and cashorbank=1", new String[]{receiveatypeid});
        } else {
            s = db.getStringFromSQL("select fullname from t_base_atypecw where typeid = ?" +
                    " and sonnum=0 and deleted = 0 and (cashorbank=1 or prearaccount=1 )", new String[]{receiveatypeid});
        }

        // 收款帐户
        textview_receiveaccount.setTag(receiveatypeid);
        // The amount field is enabled only if the account filter returned a name.
        textview_receiveaccount
                .setText(s);
        setAccounTotaltEnable();

    }

    protected void setDefaultData() {
        // A blank guid makes the next save create a new global id.
        guid = "";

        // 默认的要设置
        db.queryForList(new SQLiteTemplate.RowMapper<Cursor>() {

            @Override
            public Cursor mapRow(Cursor cursor, int index) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (name.equals("etype")) {
                    etypeid = cursor.getString(cursor.getColumnIndex("value"));
                } else if (name.equals("ctype")) {
                    btypeid = cursor.getString(cursor.getColumnIndex("value"));
                } else if (name.equals("inktype")) {
                    inktypeid = cursor.getString(cursor
                            .getColumnIndex("value"));
                } else if (name.equals("outktype")) {
                    outktypeid = cursor.getString(cursor
                            .getColumnIndex("value"));
                }
                return cursor;
            }
        },
                "select name, value from t_sys_config where name in ('etype','ctype','inktype','outktype')",
                null);

        setSelfDefaultData();

        // Department and employee names are filled only when an id is present.
        if (dtypeid.compareTo("") != 0) {
            textview_dfullname
                    .setText(db
                            .getStringFromSQL(
                                    "select fullname from t_base_department where typeid = ?",
                                    new String[]{dtypeid}));
        }

        if (etypeid.compareTo("") != 0) {
            textview_efullname
                    .setText(db
                            .getStringFromSQL(
                                    "select fullname from t_base_employee where typeid = ?",
                                    new String[]{etypeid}));
        }

    }

    protected void SetAriveDate(Date date) {
        // The tag keeps the Date object for the picker; the text shows the formatted date that is
        // saved.
        textview_arivedate.setTag(date);
        textview_arivedate.setText(ComFunc.DateToString(date));
        isChanged = true;
    }

    protected boolean checkIsGathering() {
        // Shows a message whenever rows are merged and reports that state, so callers can refuse
        // edits.
        if (checkbox_gather.isChecked()) {
            showToast(getRString(R.string.BillParent_msg_uneditable));
        }
        return checkbox_gather.isChecked();
    }

    // 保存的时候需要验证的数据
    protected boolean checkTitleData() {
        // The partner is required only while its header line is visible.
        boolean result = false;
        if (ll_customer.getVisibility() == View.VISIBLE
                && btypeid.compareTo("") == 0) {
            showToast(getRString(R.string.BillParent_msg_enterctype));
        } else {
            result = checkDetailData();
        }
        return result;
    }

    protected boolean checkDetailData() {
        // Fails on an empty list, on a negative discounted sum for bill type 11, and, for bill
        // types with batch control, on the first batch-managed row without a batch, reported with
        // its 1-based position.
        boolean result = false;

        if (listItem.size() == 0) {
            ToastUtil.showMessage(mContext,
                    getRString(R.string.pleasechooseptype));
        } else {

            if (vchtype == 11) {
                double total = 0;
                for (HashMap map : listItem) {
                    total += ComFunc.StringToDouble(map.get("discounttotal").toString());
                }
                if (total < 0) {
                    showToast(getRString(R.string.Bill_msg_totalminus));
                    return result;
                }
            }

            if (billCommonInf.IsControlBlockNoBill(vchtype)) {
                int index = 1;
                for (HashMap<String, Object> row : listItem) {

                    if (Integer.valueOf(row.get("bblockno").toString()) == 1
                            && row.get("blockno").toString().compareTo("") == 0) {
                        showToast(String.format(
                                getRString(R.string.Bill_msg_emptyblockno),
                                index));
                        return result;
                    }
                    index++;
                }
            }

            result = true;
        }

        return result;
    }

    protected void editListItem(int position, int min) {
        // Passes the whole list to the detail editor with request code 7, with the start index and
        // the lowest editable index; the editor returns the edited list.
        if (!checkIsGathering()) {
            Intent intent = new Intent();
            intent.setClass(mContext, PtypeDetailInfo.class);
            intent.putExtra("ktypeid", outktypeid);
            intent.putExtra("listItem", listItem);
            intent.putExtra("selectedIndex", position);
            intent.putExtra("minIndex", min);
            intent.putExtra("vchtype", vchtype);
            intent.putExtra("readonly", isReadonly);
            intent.putExtra("btypeid", btypeid);
            startActivityForResult(intent, 7);
        }
    }

    @Override
    protected void BackTitleClick() {
        // The title bar back button goes through askSave like the others.
        askSave();
    }

    @Override
    protected void hideTitle() {
        // Removes the window title; it must run before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back goes through askSave; other keys are reported as unhandled without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            askSave();
            result = true;
        }
        return result;
    }

    private void askSave() {
        // Read-only or unchanged bills close at once; otherwise a confirmation dialog must be
        // accepted before closing.
        if (isReadonly || !isChanged) {
            dealFormChooseBill();
            finish();
        } else {
            DialogFactory.confirm(mContext,
                    getRString(R.string.BillParent_sub_svaeexit),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dealFormChooseBill();
                            finish();
                        }
                    });
        }
    }

    protected void calcDisplayField(HashMap<String, Object> row) {

        // qtydisp is qty followed by the unit name in brackets for the row's unit index, and that
        // unit's barcode feeds namedisp. An unknown unit or a blank unit name shows qty only and
        // uses the first barcode. Example: qty 3, unit 2, unit2 "box" gives "3(box)".
        double qty = ComFunc.StringToDouble(row.get("qty").toString());
        String barcode = "";
        int unit = (Integer) row.get("unit");
        if (unit == 1 && row.get("unit1") != null
                && !row.get("unit1").equals("")) {
            row.put("qtydisp", ComFunc.QtyZeroToEmpty(qty)
                    + String.format("(%s)", row.get("unit1")));
            barcode = row.get("barcode").toString();
        } else if (unit == 2 && row.get("unit2") != null
                && !row.get("unit2").equals("")) {
            row.put("qtydisp", ComFunc.QtyZeroToEmpty(qty)
                    + String.format("(%s)", row.get("unit2")));
            barcode = row.get("barcode1").toString();
        } else if (unit == 3 && row.get("unit3") != null
                && !row.get("unit3").equals("")) {
            row.put("qtydisp", ComFunc.QtyZeroToEmpty(qty)
                    + String.format("(%s)", row.get("unit3")));
            barcode = row.get("barcode2").toString();
        } else {
            row.put("qtydisp", ComFunc.QtyZeroToEmpty(qty));
            barcode = row.get("barcode").toString();
        }
        calcDisplayName(row, barcode);

    }

    protected void calcDisplayName(HashMap<String, Object> row, String barcode) {

        // Joins the enabled parts in a fixed order, each followed by a space except production
        // date and serial. Example: code, name and standard enabled give "A01 Widget 500g ".
        String dispnme = "";

        if (printcode && row.get("usercode") != null
                && !row.get("usercode").equals("")) {
            dispnme = row.get("usercode").toString() + " ";
        }
        if (printname && row.get("fullname") != null
                && !row.get("fullname").equals("")) {
            dispnme += row.get("fullname").toString() + " ";
        }
        if (printbarcode && barcode != null && !barcode.equals("")) {
            dispnme += barcode + " ";
        }
        if (printstandard && row.get("standard") != null
                && !row.get("standard").equals("")) {
            dispnme += row.get("standard").toString() + " ";
        }
        if (printblockno && row.get("blockno") != null
                && !row.get("blockno").equals("")) {
            dispnme += row.get("blockno").toString() + " ";
        }
        if (printprodate && row.get("prodate") != null
                && !row.get("prodate").equals("")) {
            dispnme += row.get("prodate").toString();
        }
        if (printptypecomment && row.get("pcomment") != null
                && !row.get("pcomment").equals("")) {
            dispnme += row.get("pcomment").toString() + " ";
        }

        // The serial part applies only to bill type 11 rows that carry one.
        if (printsn && vchtype == 11 && row.get("sn") != null
                && !row.get("sn").equals("")) {
            dispnme += row.get("sn").toString();
        }

        row.put("namedisp", dispnme);
    }

    class InputTextWatcher implements TextWatcher {
        /**
         * Watches one EditText: it filters each edit, moves the cursor to the end and marks the
         * bill changed; on the amount field it also trims the decimals.
         */
        private EditText mEditText;
        int selectionEnd = 0;

        public InputTextWatcher(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // 过滤表情
            String editable = mEditText.getText().toString();
            // If the filter removed characters, the filtered text is written back, which fires
            // this watcher again with clean text; otherwise the cursor is moved to the end.
            String filtered = ComFunc.stringBaseInfoFilter(editable);
            if (!editable.equals(filtered)) {
                mEditText.setText(filtered);
            } else {
                mEditText.setSelection(mEditText.getText().toString().length());
            }
            isChanged = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the amount field is trimmed to two decimals, with the flag blocking the nested
            // call caused by the trim itself.
            if (s == textview_accounttotal.getEditableText()
                    && isAccountTotalChanged) {
                isAccountTotalChanged = false;
                editTotalEditText(textview_accounttotal.getEditableText(), 2);
                isAccountTotalChanged = true;
                isChanged = true;
            }

        }
    }

    private void editTotalEditText(Editable edit, int digit) {
        // Deletes one character past the allowed decimals, which is enough when each keystroke
        // triggers it. Example: "12.345" with 2 digits deletes the "5" to give "12.34"; ".123"
        // becomes ".12".
        String temp = edit.toString();
        if (temp.compareTo("") != 0) {
            int posDot = temp.indexOf(".");
            if (posDot == 0) {
                if (temp.length() - 1 > digit) {
                    edit.delete(digit + 1, digit + 2);
                }
            } else if (posDot > 0) {
                if (temp.length() - posDot - 1 > digit) {
                    edit.delete(posDot + digit + 1, posDot + digit + 2);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    protected double editStringToDouble(Editable edit, int digit) {
        // Same trimming, then parses. A leading dot is wrapped as "0" + text + "0", so ".5" parses
        // as 0.50; empty text gives 0.
        double d;
        String temp = edit.toString();
        if (temp.compareTo("") == 0) {
            d = 0;
        } else {

            int posDot = temp.indexOf(".");

            if (posDot == 0) {
                if (temp.length() - 1 > digit) {
                    edit.delete(digit + 1, digit + 2);
                }

                d = ComFunc.StringToDouble(String.format("0%s0", edit.toString()));
            } else {

                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > digit) {
                        edit.delete(posDot + digit + 1, posDot + digit + 2);
                    }
                }
                d = ComFunc.StringToDouble(edit.toString());

            }
        }

        return d;

    }

    protected void setTotalEditTextValue(EditText edit, String textValue) {
        // Sets the text and puts the cursor at its end, so further typing appends.
        edit.setText(textValue);
        edit.setSelection(edit.getText().length());
    }
}
