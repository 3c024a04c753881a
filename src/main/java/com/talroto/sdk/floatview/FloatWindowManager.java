/*
 * Shows a fixed text notice as a separate window strip along the bottom of an activity, and can
 * remove it again. startFloatView takes the activity's WindowManager and fills the shared
 * mLayoutParams in initWindowManagerValues. It then builds a TextView inside a RelativeLayout and
 * adds that layout as a window; onDestroyFloatView removes it. The isAddedWindow flag is set after
 * a successful add and cleared before removal, so a second start cannot add a duplicate window,
 * while mLock serializes the add and remove calls to the WindowManager.
 */
package com.talroto.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talroto.sdk.msdk.utils.LayoutUtil;

/**
 * FloatWindow控制管理类
 */
public final class FloatWindowManager {
    private static final String TAG = FloatWindowManager.class.getSimpleName();
    private static final int MAX_ADSORB_EDGE_TIMEOUT = 5000;

    private WindowManager mWindowManager;
    private View mFloatView;  //FloatWindow根布局view
    /**
     * Volatile so a read on another thread sees the latest write; true only between a successful
     * addView and onDestroyFloatView.
     */
    private volatile boolean isAddedWindow = false;
    /**
     * Zero-length array used only as the monitor for the add and remove calls.
     */
    private byte[] mLock = new byte[0];
    private int mScreenHeight = 0;
    private final WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(); //layoutParams 不需要每次都new 一个 只需要刷新发生变化的参数值

    private static FloatWindowManager mInstance;

    public static FloatWindowManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloatWindowManager();
        }
        return mInstance;
    }

    /**
     * 当FloatWindow是否已经添加到WindowManager中
     *
     * @return
     */
    private boolean isAddedWindow() {
        Log.d(TAG, "isAddedWindow ---->" + isAddedWindow);
        return isAddedWindow;
    }

    /**
     * Rounds to the nearest sp: 30 px at scaledDensity 2.0 gives 15 + 0.5 = 15.5, truncated to 15.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 将FloatWindow的root view 添加到WindowManager中
     *
     * @param v
     */
    private void addWindowView(View v, long delayMillis) {
        Log.d(TAG, "addWindowView ---->");
        synchronized (mLock) {
            mFloatView = v;
            // isAddedWindow is set only after addView returns, so if addView throws, the flag
            // stays false.
            mWindowManager.addView(mFloatView, mLayoutParams);
            isAddedWindow = true;
        }
    }

    /**
     * 从WindowManager中移除接口
     *
     * @param v
     */
    private void removeWindowView(final View v) {
        Log.d(TAG, "removeWindowView ---->");
        synchronized (mLock) {
            mWindowManager.removeView(v);
        }
    }

    /**
     * Rounds half up for positive values: 100 dp at density 2.75 gives 275 + 0.5 = 275.5,
     * truncated to 275 px.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Needs mWindowManager already assigned, as startFloatView does first; otherwise
     * getDefaultDisplay throws a NullPointerException.
     */
    public void initWindowManagerValues(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();

        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenHeight = metrics.heightPixels;

        mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input and focus stay with the activity beneath the strip.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;

        mLayoutParams.gravity = Gravity.BOTTOM;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0 * mScreenHeight;
        Log.i("sample_dev", "mScreenHeight:" + mScreenHeight);

        // Full width and 100 dp tall, anchored by BOTTOM gravity, so the notice forms a strip
        // along the lower edge of the screen.
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = dip2px(activity, 100); //100dp


    }

    /**
     * 该接口主要用于FloatWindow中，想主动结束FloatWindow的时候使用
     */
    public void onDestroyFloatView() {
        Log.d(TAG, "closeFloatWindow ---->");
        if (isAddedWindow() && mFloatView != null) {
            // Cleared before removal, so a later startFloatView can add a fresh view even if
            // removeView throws.
            isAddedWindow = false;
            removeWindowView(mFloatView);
        }

        return;
    }

    public static final String jiuzhou2_hlfs = "运营单位：示例单位丁 软著权人：示例单位戊\n出版单位：示例单位己 审批文号：新广出审【2017】6685号\n软著：2017SR095444 出版物号：ISBN 978-7-7979-9840-6\n抵制不良游戏，拒绝盗版游戏 注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身 合理安排时间，享受健康生活。";

    public static final String jiuzhou2_dalan_xxkt = "运营单位：示例单位甲 软著权人：示例单位乙\n出版单位：示例单位丙 审批文号：新广出审[2017]3633号\n软著：2016SR251457 出版物号：ISBN 978-7-7979-7003-7\n抵制不良游戏，拒绝盗版游戏 注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身 合理安排时间，享受健康生活。";

    public static final String jiuzhou2_ztdl = "运营单位：示例单位丁 软著权人：示例单位庚 \n出版单位：示例单位辛 审批文号：新广出审[2018]789 号\n 软著：2020SR0125173 出版物号：ISBN 978-7-498-04208-8 \n抵制不良游戏，拒绝盗版游戏 注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身 合理安排时间，享受健康生活。";


    public void startFloatView(Activity activity) {

        // Already shown: return without touching the window or its parameters.
        if (isAddedWindow()) {
            return;
        }

        mWindowManager = activity.getWindowManager();

        initWindowManagerValues(activity);

        TextView tv = new TextView(activity);
        tv.setTextColor(Color.BLACK);

        tv.setTextSize(10);
        tv.setGravity(Gravity.CENTER);

        // Adds 15 px of extra space between lines with a multiplier of 1, for the multi-line
        // notice text.
        tv.setLineSpacing(15,1);

        // Of the three notice constants, only this one is displayed.
        tv.setText(FloatWindowManager.jiuzhou2_dalan_xxkt);

        RelativeLayout layout = new RelativeLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(5,0,5,0);
        layout.setBackgroundResource(LayoutUtil.getIdByName("copyright_bg2","drawable", activity));
        layout.addView(tv);


        addWindowView(layout, MAX_ADSORB_EDGE_TIMEOUT);

        return;
    }
}
