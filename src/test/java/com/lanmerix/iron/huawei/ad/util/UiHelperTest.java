/*
 * Checks UiHelper's display readings against a running game activity, and its fallbacks for a null
 * context.
 */
package com.lanmerix.iron.huawei.ad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import com.lanmerix.iron.huawei.Engine;
import com.lanmerix.iron.huawei.IronActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void readsTheDisplayOfTheActivity() throws Exception {
        IronActivity activity = Engine.startGame();
        assertEquals(1280, UiHelper.getScreenWidth(activity));
        assertEquals(32.0f, UiHelper.dp2px(activity, 16), 0);
        assertTrue(UiHelper.isLandscape(activity));
    }

    @Test
    public void withoutAContextMetricsAreEmptyAndPortraitIsNotLandscape() throws Exception {
        // A null context yields empty metrics, so the width is 0 and any dp converts to 0.0.
        DisplayMetrics empty = UiHelper.getDisplayMetrics(null);
        assertEquals(0, empty.widthPixels);
        assertEquals(0.0f, UiHelper.dp2px(null, 16), 0);
        // A null context counts as landscape, while the default portrait activity does not.
        assertTrue(UiHelper.isLandscape(null));
        assertFalse(UiHelper.isLandscape(Engine.startGame()));
    }
}
