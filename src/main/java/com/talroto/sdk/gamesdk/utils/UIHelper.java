/*
 * When the pure-UI flag equals "1", both methods give a button or text view the same pure-style
 * selector background, found by name among the drawables; any other value leaves the view
 * unchanged.
 */
package com.talroto.sdk.gamesdk.utils;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.talroto.sdk.gamesdk.model.FTGameSDKConstant;
import com.talroto.sdk.msdk.utils.LayoutUtil;

public class UIHelper {

    public static void setButtonColor(Context mContext, Button button) {
        if ("1".equals(FTGameSDKConstant.isShowPureUI)) {
            button.setBackgroundResource(LayoutUtil.getIdByName("sim_selector_btn_pure_bg", "drawable",mContext));
        }
    }

    public static void setTextViewColor(Context mContext, TextView textView) {
        if ("1".equals(FTGameSDKConstant.isShowPureUI)) {
            textView.setBackgroundResource(LayoutUtil.getIdByName("sim_selector_btn_pure_bg", "drawable",mContext));
        }
    }

}
