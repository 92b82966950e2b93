/*
 * Runs a swipeable intro: a pager of full-screen images with a sliding indicator bar, plus buttons
 * to register or log in through another app's activities. Images come from numbered files under a
 * system folder when the first one exists, otherwise from numbered drawables. A one-shot Timer
 * fires a message to the main-thread handler every five seconds, and the handler moves the pager,
 * which triggers the page listener. On creation it records any ready SIM's subscriber IDs and
 * clears the first-boot flag in the same preferences file the boot receiver reads.
 */
package gn.com.android.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gionee.telephony.GnTelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BootGuideActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "BootGuideActivity";

    private static final String FROM_GUIDE = "guide";
    private static final String FROM = "from";
    private static final String ACCOUNT_PACKAGE = "com.gionee.account";
    private static final String REG_ACTIVITY =
            "com.gionee.account.activity.RegisterActivity";
    private static final String LOGIN_ACTIVITY =
            "com.gionee.account.activity.LoginActivity";

    /**
     * Passed to startActivityForResult; onActivityResult checks only the result code, not this
     * value.
     */
    public static final int REQUEST_CODE = 17;
    /**
     * Same file name and keys as the boot receiver, so the first-boot flag and IMSI list written
     * here decide what that receiver launches later.
     */
    private static final String BOOT_GUIDE_SP_NAME = "BootGuide";
    private static final String IMSI_RECORD = "IMSIRecord";
    private static final String FIRST_BOOT = "FirstBoot";

    /**
     * Full file names are this prefix, a number counting up from 1, and PIC_TYPE.
     */
    private static final String PIC_PATH = "/system/etc/GN_BootGuide/gionee_guide_";
    private static final String PIC_TYPE = ".png";
    /**
     * Multiplied by screen density and taken off the screen width before that width is split among
     * the pages.
     */
    private static final int SIDE_WIDTH = 96;

    /**
     * Page the indicator bar rests on, and so the start point of its next slide animation.
     */
    private int currIndex = 0;

    private ViewPager mPager;
    private TextView mJumpTv;
    private TextView mLoginTv;
    private Button mRegisterBtn;

    /**
     * Set to the selected page by updateIndicator; the handler reads it to pick the next page.
     */
    private int mCurrentPage;

    private LayoutInflater mInflater;
    private ViewPagerAdapter mAdapter;
    private List<View> mListViews;
    private List<Bitmap> mGuideBitmaps;
    private List<Integer> mGuideDrawableIds;

    private ImageView mScrollIndicator;
    private int scrollIndicatorWidth;

    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    private Timer mTimer;
    private MyTimeTask mTask;

    // Advances the pager to the next page, wrapping back to the first one
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled, the value MyTimeTask sends when its delay runs out.
            switch (msg.what) {
                case 1:
                    if (mCurrentPage <= mListViews.size() - 1) {
                        mPager.setAnimationCacheEnabled(true);
                        // On the last page, for example page 2 of 3, this sets -1 so the jump
                        // below goes to page 0, and passes false so the wrap does not animate back
                        // across every page.
                        if (mCurrentPage == mListViews.size() - 1) {
                            mCurrentPage = -1;
                            mPager.setCurrentItem((mCurrentPage + 1), false);
                        } else {
                            mPager.setCurrentItem((mCurrentPage + 1));
                        }
                        // setCurrentItem has already fired onPageSelected, which cancelled the
                        // timer, so a new one-shot task is scheduled here to keep the loop going.
                        startTask();
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prefs and editor must exist before saveSimCardImsi, which reads and writes through them.
        mSp = getSharedPreferences(BOOT_GUIDE_SP_NAME, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        setContentView(R.layout.boot_guide);

        // IMSIs are saved only when the default SIM is in the ready state.
        if (checkSimCard()) saveSimCardImsi();

        initView();
        startTask();
        // Writing false here means the boot receiver's isFirstBoot check fails on later boots even
        // if this screen is closed at once.
        saveFirstBootRecord();
    }

    private void saveFirstBootRecord() {
        mEditor.putBoolean(FIRST_BOOT, false);
        mEditor.commit();
    }

    private void startTask() {
        // A fresh Timer each call, firing once after 5000 ms; the handler calls back here to
        // schedule the next step. Any earlier Timer is cancelled first so its thread ends.
        cancelTask();
        mTimer = new Timer();
        mTask = new MyTimeTask();
        mTimer.schedule(mTask, 5000);
    }

    /**
     * Safe to call repeatedly; each field is null-checked, then nulled after cancelling.
     */
    public void cancelTask() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initView() {
        mJumpTv = (TextView) findViewById(R.id.jump_tv);
        mJumpTv.setOnClickListener(this);

        mPager = (ViewPager) findViewById(R.id.viewPager);
        mListViews = new ArrayList<View>();
        mInflater = getLayoutInflater();
        // Only the first numbered file is checked; if it exists, the system folder is used alone
        // and the drawables are ignored.
        if (checkResInSystem()) {
            mGuideBitmaps = getGuideBitmaps();
            for (int i = 0; i < mGuideBitmaps.size(); i++) {
                View view = mInflater.inflate(R.layout.pager_item, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                iv.setImageBitmap(mGuideBitmaps.get(i));
                mListViews.add(view);
            }
        } else {
            mGuideDrawableIds = getGuideDrawableIds();
            for (int i = 0; i < mGuideDrawableIds.size(); i++) {
                View view = mInflater.inflate(R.layout.pager_item, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                iv.setImageResource(mGuideDrawableIds.get(i));
                mListViews.add(view);
            }
        }
        // The list is dropped once built; each bitmap stays referenced by the ImageView it was set
        // on.
        mGuideBitmaps = null;

        mAdapter = new ViewPagerAdapter(mListViews);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        int pageCount = mListViews.size();

        mScrollIndicator = (ImageView) findViewById(R.id.scroll_iv);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The list must hold at least one page, since it is the divisor. Example: width 720 px,
        // density 2, 4 pages gives (720 - 192) / 4 = 132 px per segment.
        scrollIndicatorWidth = (screenW - (int) (SIDE_WIDTH * dm.density))
                / pageCount;

        ViewGroup.LayoutParams params = mScrollIndicator.getLayoutParams();
        params.width = scrollIndicatorWidth;
        mScrollIndicator.setLayoutParams(params);
        Matrix matrix = new Matrix();
        // A zero translation, so the bar starts aligned with page 0.
        matrix.postTranslate(0, 0);
        mScrollIndicator.setImageMatrix(matrix);

        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);

        mLoginTv = (TextView) findViewById(R.id.login_tv);
        mLoginTv.setOnClickListener(this);
    }

    private void updateIndicator(int position) {
        // Slides from the old page's offset to the new one. With 132 px segments, going from page
        // 1 to page 3 moves the bar from 132 to 396 px; setFillAfter keeps it there afterwards.
        Animation animation = new TranslateAnimation(
                scrollIndicatorWidth * currIndex, scrollIndicatorWidth
                        * position, 0, 0);

        currIndex = position;
        animation.setFillAfter(true);
        animation.setDuration(300);
        mScrollIndicator.startAnimation(animation);
        mCurrentPage = currIndex;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            LogUtil.i(TAG, "position=" + position);
            // Every selection, including a user swipe, stops the timer; only the handler restarts
            // it, so a manual swipe ends the auto-advance.
            cancelTask();
            updateIndicator(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    private List<Bitmap> getGuideBitmaps() {
        List<Bitmap> resourceValue = new ArrayList<Bitmap>();
        int index = 1;
        // Stops at the first missing number. If files 1, 2 and 3 exist but not 4, three bitmaps
        // load; if only 1 and 3 exist, just one loads.
        while (index != 0) {
            if (new File(PIC_PATH + String.valueOf(index) + PIC_TYPE).exists()) {
                resourceValue.add(BitmapFactory.decodeFile(PIC_PATH
                        + String.valueOf(index) + PIC_TYPE));
                index++;
            } else {
                index = 0;
            }
        }
        return resourceValue;
    }

    private List<Integer> getGuideDrawableIds() {
        List<Integer> resourceValue = new ArrayList<Integer>();
        int index = 1;
        while (index != 0) {
            // getIdentifier returns 0 for a name that does not exist, and that ends the loop the
            // same way a missing file does above.
            int r = getResources().getIdentifier(
                    "gionee_guide_" + String.valueOf(index), "drawable",
                    getPackageName());
            if (r != 0) {
                resourceValue.add(r);
                index++;
            } else {
                index = 0;
            }
        }
        return resourceValue;
    }

    private boolean checkResInSystem() {
        return new File(PIC_PATH + 1 + PIC_TYPE).exists();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                // Registering needs a ready SIM; logging in below does not check for one.
                if (checkSimCard()) {
                    startGioneeAccountActivity(REG_ACTIVITY);
                } else {
                    Toast.makeText(this, getString(R.string.no_simcard),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.jump_tv:
                showExitDialog();
                break;

            case R.id.login_tv:
                startGioneeAccountActivity(LOGIN_ACTIVITY);
                break;
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 6);
        builder.setMessage(R.string.exit_boot_guide_content);
        builder.setTitle(R.string.exit_guide);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The transition is set just after finish so that it applies to this
                        // activity's exit.
                        BootGuideActivity.this.finish();

                        BootGuideActivity.this
                                .overridePendingTransition(
                                        R.anim.wallpaper_open_zoom_in,
                                        R.anim.wallpaper_open_zoom_out);
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private boolean checkSimCard() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        // Reads the default SIM only; any state other than ready counts as no card.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private void saveSimCardImsi() {
        String imsi = "";
        String imsi2 = "";

        // If the static helper's class or method is missing at run time, the linkage error falls
        // through to the platform TelephonyManager's per-slot calls for the same two slots.
        try {
            imsi = GnTelephonyManager.getSubscriberIdGemini(0);
            imsi2 = GnTelephonyManager.getSubscriberIdGemini(1);
        } catch (NoClassDefFoundError e) {
            TelephonyManager tm = new TelephonyManager(this);
            imsi = tm.getSubscriberIdGemini(0);
            imsi2 = tm.getSubscriberIdGemini(1);
        } catch (NoSuchMethodError e) {
            TelephonyManager tm = new TelephonyManager(this);
            imsi = tm.getSubscriberIdGemini(0);
            imsi2 = tm.getSubscriberIdGemini(1);
        }

        LogUtil.i(TAG, "imsi=" + imsi + ", imsi2=" + imsi2);
        // Both slots are saved one after the other; saveImsi skips empty IDs, so a missing second
        // card adds nothing.
        saveImsi(imsi);
        saveImsi(imsi2);
    }

    private void saveImsi(String imsi) {
        String imsiRecord = mSp.getString(IMSI_RECORD, "");
        // A plain substring test on the stored string, so an ID already present is not appended
        // twice.
        if (!TextUtils.isEmpty(imsi) && !imsiRecord.contains(imsi)) {
            LogUtil.i(TAG, "saveImsi=" + imsi + "imsiRecord=" + imsiRecord);

            StringBuffer sb = new StringBuffer(imsiRecord);
            // The record is a comma-terminated list: saving B after A turns "A," into "A,B,".
            sb.append(imsi).append(",");
            mEditor.putString(IMSI_RECORD, sb.toString());
            mEditor.commit();
            LogUtil.i(TAG, "after saveImsi, imsiRecord=" + sb.toString());
        }
    }

    private void startGioneeAccountActivity(String activityName) {
        Intent intent = new Intent();
        // Tells the target activity it was opened from this guide.
        intent.putExtra(FROM, FROM_GUIDE);
        intent.setClassName(ACCOUNT_PACKAGE, activityName);
        try {
            startActivityForResult(intent, REQUEST_CODE);
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.gionee_account_not_ready),
                    Toast.LENGTH_SHORT).show();
        }
    }

    class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so the page change is posted to the handler, which runs on
            // the thread that created this activity.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending task and drops an already queued tick, so neither restarts the timer
        // after the activity is gone.
        if (mTask != null) {
            cancelTask();
        }
        handler.removeMessages(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "requestCode" + requestCode + ", resultCode" + resultCode);
        // RESULT_OK from the register or login screen closes the guide; any other result leaves
        // the user here.
        switch (resultCode) {
            case Activity.RESULT_OK:
                finish();
                break;
            default:
                LogUtil.i(TAG, "onActivityResult resultCode=" + resultCode);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation through the same dialog as the skip link, in place of the
        // default finish.
        showExitDialog();

    }

}
