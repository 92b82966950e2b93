/*
 * Shows a setup screen that offers registering, logging in or skipping, and on creation records
 * the subscriber IDs of both SIM slots into a private preferences file. Register and login launch
 * an activity in the external account package for a result, and an OK result closes this screen.
 * Skip and the back key both go through one confirmation dialog, so the screen leaves without a
 * result only after the user confirms.
 */
package gn.com.android.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import gionee.telephony.GnTelephonyManager;

public class RegisterGuideActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";
    private static final String FROM = "from";
    private static final String FROM_GUIDE = "guide";
    private static final String BOOT_GUIDE_SP_NAME = "BootGuide";
    private static final String IMSI_RECORD = "IMSIRecord";

    public static final int REQUEST_CODE = 17;
    private TextView mLoginTv;
    private TextView mJumpTv;
    private Button mRegisterBtn;
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The editor is created once and reused by every saveImsi call, so these two lines must
        // run before saveSimCardImsi.
        mSp = getSharedPreferences(BOOT_GUIDE_SP_NAME, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        saveSimCardImsi();
        initView();
    }

    private void initView() {
        setContentView(R.layout.register_guide);
        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        mLoginTv = (TextView) findViewById(R.id.login_tv);
        mJumpTv = (TextView) findViewById(R.id.jump_tv);
        mRegisterBtn.setOnClickListener(this);
        mLoginTv.setOnClickListener(this);
        mJumpTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                startGioneeAccountActivity(REG_ACTIVITY);
                break;
            case R.id.jump_tv:
                showExitDialog();
                break;
            case R.id.login_tv:
                startGioneeAccountActivity(LOGIN_ACTIVITY);
                break;

            default:
                break;
        }
    }

    /**
     * The "from" extra tells the target it was opened from here. If the package or class cannot be
     * started, the exception is caught and a short toast is shown, leaving this screen in place.
     */
    private void startGioneeAccountActivity(String className) {
        Intent intent = new Intent();
        intent.putExtra(FROM, FROM_GUIDE);
        intent.setClassName(ACCOUNT_PACKAGE, className);
        try {
            startActivityForResult(intent, REQUEST_CODE);
            // Reached only after a successful start, not when the launch throws.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.gionee_account_not_ready),
                    Toast.LENGTH_SHORT).show();
        }
    }
    private static final String REG_ACTIVITY = "com.gionee.account.activity.RegisterActivity";
    private static final String LOGIN_ACTIVITY = "com.gionee.account.activity.LoginActivity";
    private static final String ACCOUNT_PACKAGE = "com.gionee.account";

    /**
     * Reads the IDs of slot 0 and slot 1, preferring the GnTelephonyManager static call and
     * falling back to a TelephonyManager instance when that class or method is missing at run
     * time.
     */
    private void saveSimCardImsi() {
        String imsi = "";
        String imsi2 = "";
        try {
            imsi = GnTelephonyManager.getSubscriberIdGemini(0);
            imsi2 = GnTelephonyManager.getSubscriberIdGemini(1);
        } catch (NoClassDefFoundError e) {
            TelephonyManager telMgr = new TelephonyManager(this);
            imsi = telMgr.getSubscriberIdGemini(0);
            imsi2 = telMgr.getSubscriberIdGemini(1);
        } catch (NoSuchMethodError e) {
            TelephonyManager telMgr = new TelephonyManager(this);
            imsi = telMgr.getSubscriberIdGemini(0);
            imsi2 = telMgr.getSubscriberIdGemini(1);
        }
        LogUtil.i(TAG, "imsi=" + imsi + ", imsi2=" + imsi2);
        saveImsi(imsi);
        saveImsi(imsi2);
    }

    /**
     * Appends the ID plus a trailing comma to the stored record and commits synchronously. It is
     * skipped when the ID is empty or null, or when the record already contains it as text.
     * Example: record "" with "111" becomes "111,", then "222" gives "111,222,", and "111" again
     * changes nothing.
     */
    private void saveImsi(String imsi) {
        // Read again on every call, so the second slot sees what the first has just committed.
        String imsiRecord = mSp.getString(IMSI_RECORD, "");
        if (!TextUtils.isEmpty(imsi) && !imsiRecord.contains(imsi)) {
            LogUtil.i(TAG, "saveImsi=" + imsi + "imsiRecord=" + imsiRecord);
            StringBuffer sb = new StringBuffer(imsiRecord);
            sb.append(imsi).append(",");
            mEditor.putString(IMSI_RECORD, sb.toString());
            mEditor.commit();
            LogUtil.i(TAG, "after saveImsi, imsiRecord=" + sb.toString());
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 6);
        builder.setMessage(R.string.exit_register_guide_content);
        builder.setTitle(R.string.exit_guide);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closes the screen without setting a result, and replaces the default exit
                // animation.
                finish();
                overridePendingTransition(R.anim.wallpaper_open_zoom_in,
                		R.anim.wallpaper_open_zoom_out);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "requestCode" + requestCode + ", resultCode" + resultCode);
        // Only the result code is checked, so an OK from either register or login closes this
        // screen, while cancel or any other code leaves it showing.
        switch (resultCode) {
            case RESULT_OK: 
                finish();
                break;
            default:
                LogUtil.i(TAG, "onActivityResult resultCode=" + resultCode);
                break;
        }
    }
}
