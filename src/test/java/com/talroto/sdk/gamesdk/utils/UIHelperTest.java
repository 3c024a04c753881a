/*
 * Checks that UIHelper gives buttons and text views the pure background only when the static
 * FTGameSDKConstant.isShowPureUI flag is "1", and leaves any other view's background untouched.
 * tearDown sets the flag back to null so it cannot leak into other tests.
 */
package com.talroto.sdk.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

import com.talroto.sdk.gamesdk.model.FTGameSDKConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        FTGameSDKConstant.isShowPureUI = null;
    }

    @Test
    public void pureUiGivesButtonsAndTextViewsThePureBackground() {
        FTGameSDKConstant.isShowPureUI = "1";
        Button button = new Button(activity);
        TextView text = new TextView(activity);
        UIHelper.setButtonColor(activity, button);
        UIHelper.setTextViewColor(activity, text);
        // The drawable id is looked up by name at run time. getCreatedFromResId then proves each
        // background was inflated from that very resource, not just from some similar-looking
        // drawable.
        int pure = activity.getResources().getIdentifier("sim_selector_btn_pure_bg", "drawable", activity.getPackageName());
        assertEquals(pure, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(pure, shadowOf(text.getBackground()).getCreatedFromResId());
    }

    @Test
    public void otherwiseViewsKeepTheirBackground() {
        FTGameSDKConstant.isShowPureUI = "0";
        Button button = new Button(activity);
        // Captures the background the Button gets from its default style. assertSame below then
        // proves the very same object remains, so UIHelper did not replace it even with an equal
        // drawable.
        Drawable laidOut = button.getBackground();
        UIHelper.setButtonColor(activity, button);
        assertSame(laidOut, button.getBackground());
    }
}
