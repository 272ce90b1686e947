/*
 * Screen that previews bill text and prints it to a Bluetooth printer through a shared
 * BluetoothService. onCreate wires the buttons and reads vchtype. Connect either asks the system
 * to enable Bluetooth or opens DeviceListActivity, and onActivityResult then creates the service
 * or connects to the chosen device. The paper size picked in the config dialog drives characters
 * per line and preview font size in setCharPerLine. Display, printing and input save or load are
 * empty hooks here. Each way back (title, home, back key) saves input and calls
 * MyBluetoothManager.toogleTag first.
 */
package com.nordenia.wlbcommon.bills;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eztlib.BluetoothService;
import com.eztlib.DeviceListActivity;
import com.nordenia.wlbcommon.ActivitySupport;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.bluetooth.MyBluetoothManager;
import com.nordenia.wlbmiddleware.util.DisPlayUtil;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

public class ABillPrint extends ActivitySupport implements View.OnClickListener {
    /**
     * Null when the device has no Bluetooth, in which case onCreate closes the screen.
     */
    private BluetoothAdapter mBluetoothAdapter = null;//本机蓝牙

    private String mConnectedDeviceName = null;
    private static final int REQUEST_ENABLE_BT = 2;
    // Intent request codes
    private static final int REQUEST_Set = 3;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Static, so one service is shared by every instance of this screen and outlives any single
     * activity. It stays null until Connect creates it.
     */
    public static BluetoothService mService = null;
    //界面元素
    protected Button btnPrint;
    protected Button btnConnect;
    protected Button btnDisconnect;
    protected TextView billcontext;
    protected TextView billcomment;
    protected Button btnConfig;

    protected boolean printed = false;
    protected int vchtype;
    protected String connectedDevice = "";

    /**
     * Indexes 0, 1 and 2 match the papersize values handled in setCharPerLine and the choices
     * offered in configPageSize.
     */
    protected static final String[] paperSize = {"58mm", "80mm", "114mm"};
    protected int papersize;
    protected int charPerLine;
    protected float fontSize;
    protected double spaceSize;//两边位置均分离出的空格数
    protected SharePreferenceUtil shareUtil;


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.bill_print);

        getActionBar().setTitle(R.string.bluetoothprint);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        btnPrint = (Button) findViewById(R.id.btnPrint);
        Button btnPrintpda = (Button) findViewById(R.id.btnPrintpda);
        // The PDA print button is shown and given a listener only on the ww808_emmc model.
        if (Build.MODEL.equals("ww808_emmc")) {
            btnPrintpda.setVisibility(View.VISIBLE);
            btnPrintpda.setOnClickListener(this);
        } else
            btnPrintpda.setVisibility(View.GONE);
        btnConnect = (Button) findViewById(R.id.btnConnect);
        btnDisconnect = (Button) findViewById(R.id.btnDisconnect);
        btnConfig = (Button) findViewById(R.id.btnConfig);
        billcontext = (TextView) findViewById(R.id.billcontext);
        billcomment = (EditText) findViewById(R.id.billcomment);

        // On the i9000s model the connect and disconnect buttons are hidden and get no listener.
        if (Build.MODEL.equals("i9000s")) {
            btnConnect.setVisibility(View.GONE);
            btnDisconnect.setVisibility(View.GONE);
        } else {
            btnConnect.setOnClickListener(this);
            btnDisconnect.setOnClickListener(this);
        }
        btnPrint.setOnClickListener(this);
        btnConfig.setOnClickListener(this);
        shareUtil = new SharePreferenceUtil(mContext, "bill_list_msg");
        // Defaults to 0 when the extra is absent.
        vchtype = this.getIntent().getIntExtra("vchtype", 0);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter there is nothing to connect to, so the screen shows a toast and
        // closes.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "蓝牙不能使用", Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void BackTitleClick() {
        // The same save-then-toggle pair runs for the home item and the back key, so input is kept
        // whichever way the user leaves.
        saveInputMsg();
        MyBluetoothManager.toogleTag();

        super.BackTitleClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            saveInputMsg();
            MyBluetoothManager.toogleTag();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveInputMsg();
            MyBluetoothManager.toogleTag();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty in this class; it is protected so an override can store what the user typed before the
     * screen is left.
     */
    protected void saveInputMsg() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void loadCacheMsg() {

    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // Restarts only a service already created by an earlier Connect; with no service, nothing
        // happens.
        if (mService != null) {
            // 服务处于空闲状态时重新启动
            if (mService.getState() == 0) {
                mService.start();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case
                    REQUEST_CONNECT_DEVICE:
                if (resultCode ==
                        Activity.RESULT_OK) {

                    // The address comes from DeviceListActivity's result extras. The connection
                    // goes through the shared service, which Connect created before opening the
                    // list.
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                    if (address != null) {
                        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

                        mService.connect(device);

                    }
                }
                break;

            case REQUEST_ENABLE_BT:
                if (resultCode ==
                        Activity.RESULT_OK) {

                    // Only creates the service; the user must press Connect again to pick a
                    // device. Refusing to enable Bluetooth closes the screen.
                    mService = new BluetoothService(this, mHandler);

                } else {

                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    finish();

                }
                break;
        }
    }

    // The Handler that gets information back from the BluetoothService
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the messages that BluetoothService posts to the handler given to it. Codes
            // 4 and 5 carry their text in the message Bundle under "device_name" and "toast".
            switch (msg.what) {
                // 状态变化
                case 1:
                    switch (msg.arg1) {
                    }
                    break;

                // 已连接设备名称
                case 4:
                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString("device_name");
                    Toast.makeText(getApplicationContext(), "连接到" + mConnectedDeviceName, Toast.LENGTH_SHORT).show();

                    break;

                // 提示信息
                case 5:
                    Toast.makeText(getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }


    };

    protected void displayBillData() {
    }

    protected void initConfigArgsFromDB() {
        // The starting paper size comes from the "ipapersize" setting, which configPageSize
        // writes.
        papersize = getConfigByInteger("ipapersize");

    }

    protected void setCharPerLine() {

        // Paper index 0 gives 30 characters per line, 1 gives 48, and any other value gives 80
        // with a wider side spacing of 0.8.
        if (papersize == 0) {
            charPerLine = 30;
            spaceSize = 0.4;
        } else if (papersize == 1) {
            charPerLine = 48;
            spaceSize = 0.4;
        } else {
            charPerLine = 80;
            spaceSize = 0.8;
        }

        double h = mContext.getResources().getDisplayMetrics().density;

        // The screen width is spread over the line plus two spare characters. For example, a width
        // of 640 with 30 characters gives 640 / 32 = 20.
        fontSize = (DisPlayUtil.getScreenWidth(mContext) / (charPerLine + 2));

        // On screens with density above 2, the width is doubled, divided by density and spread
        // over four spare characters. For example, width 1080, density 3 and 48 characters give
        // 1080 × 2 / 3 / 52 ≈ 13.8.
        if (h > 2) {
            fontSize = (float) (DisPlayUtil.getScreenWidth(mContext) * 2.0 / mContext.getResources().getDisplayMetrics().density / (charPerLine + 4));
        }
        // 58mm paper shrinks the font by 2 except on ww808_emmc, which instead always adds 8.
        if (papersize == 0&&!Build.MODEL.equals("ww808_emmc")) {
            fontSize = fontSize - 2;
        }
        if (Build.MODEL.equals("ww808_emmc"))
            fontSize = fontSize + 8;

        billcontext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        billcomment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    protected void configPageSize() {
        // The dialog opens with the current papersize checked. Picking an index saves it as
        // ipapersize, then recomputes line width and redraws the preview at once.
        AlertDialog dlg = new AlertDialog.Builder(mContext)
                .setTitle(R.string.userconfig_printpapersize)
                .setSingleChoiceItems(paperSize, papersize,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                papersize = whichButton;
                                setConfig("ipapersize", String.valueOf(whichButton));
                                setCharPerLine();
                                displayBillData();
                            }
                        }).create();
        dlg.show();
    }

    protected void printContent(boolean b) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            if (id == R.id.btnPrint) {

                // Both branches print with false; only the PDA button passes true.
                if (Build.MODEL.equals("i9000s")) {
                    printContent(false);
                }
                else
                    printContent(false);

            } else if (id == R.id.btnPrintpda) {

                if (Build.MODEL.equals("ww808_emmc"))
                    printContent(true);
            } else if (id == R.id.btnConnect) {

                // With Bluetooth off, Connect sends the enable request; its result creates the
                // service in onActivityResult.
                if (!mBluetoothAdapter.isEnabled()) {
                    //准备出一个REQUEST语句连接蓝牙
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

                } else {

                    // Reuses the static service when one exists, so an open connection is kept.
                    if (mService == null) {
                        mService = new BluetoothService(this, mHandler);
                    }
                    Intent pintent = new Intent();

                    pintent.setClass(this, DeviceListActivity.class);
                    this.startActivityForResult(pintent, REQUEST_CONNECT_DEVICE);
                }

            } else if (id == R.id.btnDisconnect) {
                mService.stop();
            } else if (id == R.id.btnConfig) {

                configPageSize();
            }
        } catch (Exception e) {
            // Any failure in a button action is logged and toogleTag is called, the same call made
            // when leaving the screen.
            e.printStackTrace();
            MyBluetoothManager.toogleTag();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
