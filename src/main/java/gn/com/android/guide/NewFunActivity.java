/*
 * Shows a swipeable, auto-advancing set of full-screen guide images, ending when the welcome
 * button is tapped or the user confirms leaving with Back. Images come from numbered PNG files
 * under PIC_PATH when the first one exists; otherwise they come from numbered drawables. A
 * one-shot Timer fires every five seconds and posts to mHandler on the UI thread, which moves the
 * pager and schedules the next tick. Every page selection cancels the pending tick and slides the
 * indicator bar, and mCurrentPage, which the handler reads, is shared between these paths.
 */
package gn.com.android.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewFunActivity extends Activity implements View.OnClickListener {

    private Button mWelcomeBtn;
    private int mCurrIndex = 0;
    /**
     * Prefix of the numbered image files; file n is PIC_PATH + n + PIC_TYPE, counting from 1.
     */
    private static final String PIC_PATH = "/system/etc/GN_BootGuide/gionee_newfunc_";
    /**
     * Horizontal margin in dp taken off the screen width before it is split among the indicator
     * segments.
     */
    private static final int SIDE_WIDTH = 96;
    private int mScrollIndicatorWidth;
    private static final String TAG = "NewFunActivity";
    private ImageView mScrollIndicator;
    private List<View> mListViews;
    private int mCurrentPage;
    private ViewPager mPager;
    private LayoutInflater mInflater;
    private ViewPagerAdapter mAdapter;
    private List<Bitmap> mGuideBitmaps;
    private List<Integer> mGuideDrawableIds;
    private TimerTask mTask;
    private Timer mTimer;
    private static final String PIC_TYPE = ".png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_fun);
        initView();
        startTask();
    }

    private void initView() {
        mWelcomeBtn = (Button) findViewById(R.id.welcom_btn);
        mWelcomeBtn.setOnClickListener(this);

        mPager = (ViewPager) findViewById(R.id.viewPager);

        mListViews = new ArrayList<View>();
        mInflater = getLayoutInflater();
        // System files win over drawables. If neither source has image 1, the method returns
        // before the adapter and indicator are set up, so the pager stays empty.
        if (checkResInSystem()) {
            mGuideBitmaps = getGuideBitmaps();
            for (int i = 0; i < mGuideBitmaps.size(); i++) {
                View view = mInflater.inflate(R.layout.pager_item, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                iv.setImageBitmap(mGuideBitmaps.get(i));
                mListViews.add(view);
            }
        } else if (checkResInDrawable()) {
            mGuideDrawableIds = getGuideDrawableIds();
            for (int i = 0; i < mGuideDrawableIds.size(); i++) {
                View view = mInflater.inflate(R.layout.pager_item, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                iv.setImageResource(mGuideDrawableIds.get(i));
                mListViews.add(view);
            }
        } else {
            return;
        }
        mAdapter = new ViewPagerAdapter(mListViews);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        int pageCount = mListViews.size();
        mScrollIndicator = (ImageView) findViewById(R.id.scroll_iv);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // For example, at 1080 px wide with density 3.0, the margin is 96 * 3 = 288 px, and with 4
        // pages each segment is (1080 - 288) / 4 = 198 px. pageCount is at least 1 here because
        // image 1 was found.
        mScrollIndicatorWidth = (screenW - (int) (SIDE_WIDTH * dm.density)) / pageCount;
        ViewGroup.LayoutParams params = mScrollIndicator.getLayoutParams();
        params.width = mScrollIndicatorWidth;
        mScrollIndicator.setLayoutParams(params);
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        mScrollIndicator.setImageMatrix(matrix);
    }

    /**
     * Slides the bar from the old page's offset to the new one. With 198 px segments, going from
     * page 1 to 2 moves it from 198 to 396 px. setFillAfter keeps it at the end point, since the
     * view's layout position never changes.
     */
    private void updateIndicator(int position) {
        Animation animation = new TranslateAnimation(mScrollIndicatorWidth * mCurrIndex,
                mScrollIndicatorWidth * position, 0, 0);
        mCurrIndex = position;
        animation.setFillAfter(true);
        animation.setDuration(300);
        mScrollIndicator.startAnimation(animation);
        mCurrentPage = mCurrIndex;
    }

    private void startTask() {
        // Ends the thread of any earlier Timer, which the wrap to the page already shown leaves.
        cancelTask();
        mTimer = new Timer();
        mTask = new MyTimerTask();
        // Schedules one run only; the handler calls startTask again after each advance to keep the
        // cycle going.
        mTimer.schedule(mTask, 5000);
    }

    /**
     * Cancelling the Timer also ends its thread, so startTask must create a new one. Clearing the
     * fields lets onDestroy skip this when nothing is pending.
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

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message and lets mHandler, created on
            // the UI thread, touch the pager.
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            LogUtil.i(TAG, "position=" + position);
            // Any page change, manual or automatic, drops the pending tick. Only the handler
            // reschedules, so after a manual swipe the auto-advance stops.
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

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With no pages, size - 1 is -1 and this test fails, so nothing moves and no
                    // new tick is scheduled.
                    if (mCurrentPage <= mListViews.size() - 1) {
                        if (mCurrentPage == mListViews.size() - 1) {
                            // Wraps from the last page to the first without animation. For
                            // example, with 3 pages at index 2, this sets -1 and then shows item
                            // 0.
                            mCurrentPage = -1;
                            mPager.setCurrentItem(mCurrentPage + 1, false);
                        } else {
                            mPager.setCurrentItem(mCurrentPage + 1);
                        }
                        // Comes after setCurrentItem because that call triggers onPageSelected,
                        // which cancels the timer. Restarting first would lose the new tick.
                        startTask();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Loads file 1, 2, 3 and so on until the first number with no file. A gap at 3 means only 1
     * and 2 are shown.
     */
    private List<Bitmap> getGuideBitmaps() {
        List<Bitmap> resourceValue = new ArrayList<Bitmap>();
        boolean needLoopRead = true;
        int loopIndex = 1;
        while (needLoopRead) {
            if (new File(PIC_PATH + String.valueOf(loopIndex) + PIC_TYPE).exists()) {
                resourceValue.add(BitmapFactory.decodeFile(PIC_PATH + String.valueOf(loopIndex)
                        + PIC_TYPE));
                loopIndex++;
            } else {
                needLoopRead = false;
            }
        }
        return resourceValue;
    }

    private List<Integer> getGuideDrawableIds() {
        List<Integer> resourceValue = new ArrayList<Integer>();
        boolean needLoopRead = true;
        int loopIndex = 1;
        while (needLoopRead) {
            // Looks up drawables by the same numbered naming, stopping at the first name that
            // resolves to id 0, the value getIdentifier returns when nothing matches.
            int resourceId = getResources().getIdentifier("gionee_newfunc_" + String.valueOf(loopIndex), "drawable", getPackageName());
            if (resourceId != 0) {
                resourceValue.add(resourceId);
                loopIndex++;
            } else {
                needLoopRead = false;
            }
        }
        return resourceValue;
    }

    private boolean checkResInSystem() {
        return new File(PIC_PATH + "1" + PIC_TYPE).exists();
    }

    private boolean checkResInDrawable() {
        return getResources().getIdentifier("gionee_newfunc_1", "drawable", getPackageName()) != 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcom_btn:
                finish();
                // Called right after finish so that this exit animation replaces the default
                // transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks and drops a queued one, so the handler does not restart the timer
        // after the activity is gone.
        if (mTask != null) {
            cancelTask();
        }
        mHandler.removeMessages(1);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 6);
        builder.setMessage(R.string.exit_boot_guide_content);
        builder.setTitle(R.string.exit_guide);
        builder.setPositiveButton(R.string.confirm , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishes only on confirm; the negative button just closes the dialog and the
                // guide keeps running.
                finish();
                overridePendingTransition(R.anim.wallpaper_open_zoom_in, R.anim.wallpaper_open_zoom_out);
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
}
