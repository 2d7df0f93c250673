/*
 * Traces the app's own activity stack through three steps: pushing past twenty entries, popping
 * from the top, and finishing entries by position. After each step it checks which activities are
 * finishing, which one is on top and how many entries remain counted.
 */
package com.cyvilor.weex.utils;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {
    @Test
    public void stackPushBeyondTwentyPopToFinishRangeCount() {
        ActivityManager stack = new ActivityManager();
        Activity[] a = new Activity[22];
        for (int i = 0; i < a.length; i++) {
            a[i] = Robolectric.buildActivity(Activity.class).get();
            stack.push(a[i]);
        }
        // After 22 pushes, 21 entries remain: a[20] is finished and dropped, and the last activity
        // pushed is on top.
        assertEquals(21, stack.getCount());
        assertTrue(a[20].isFinishing());
        assertSame(a[21], stack.getTopActivity());

        // Popping 2 finishes the two top entries, a[21] and a[19], which leaves a[18] on top and
        // 19 entries.
        stack.popToActivity(2);
        assertTrue(a[21].isFinishing() && a[19].isFinishing());
        assertSame(a[18], stack.getTopActivity());

        // Arguments 1 and 2 finish the entries at positions 1 and 2, which are a[1] and a[2],
        // leaving 17 entries.
        stack.finishActivity(1, 2);
        assertTrue(a[1].isFinishing() && a[2].isFinishing());
        assertFalse(a[0].isFinishing() || a[3].isFinishing());
        assertEquals(17, stack.getCount());

        // With 17 entries, arguments 15 and 2 finish nothing: the count stays 17 and a[18], now at
        // position 16, keeps running.
        stack.finishActivity(15, 2);
        assertEquals(17, stack.getCount());
        assertFalse(a[18].isFinishing());
    }
}
