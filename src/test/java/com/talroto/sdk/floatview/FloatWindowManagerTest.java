package com.talroto.sdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {

    @Test
    public void startShowsOneCopyrightStripAtTheBottomUntilDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // Baseline count, since setting up the activity may already have added windows.
        int before = windows.getViews().size();

        FloatWindowManager.getInstance().startFloatView(activity);
        // The second start must not add a second view, as the count check just below proves.
        FloatWindowManager.getInstance().startFloatView(activity);
        assertEquals(before + 1, windows.getViews().size());
        // The strip is the first view added after the baseline.
        ViewGroup strip = (ViewGroup) windows.getViews().get(before);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) strip.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        // Looked up by name, so the check does not depend on a generated R class.
        int background = activity.getResources().getIdentifier("copyright_bg2", "drawable", activity.getPackageName());
        assertEquals(background, shadowOf(strip.getBackground()).getCreatedFromResId());
        assertEquals(FloatWindowManager.jiuzhou2_dalan_xxkt, ((TextView) strip.getChildAt(0)).getText().toString());

        FloatWindowManager.getInstance().onDestroyFloatView();
        assertEquals(before, windows.getViews().size());
    }
}
