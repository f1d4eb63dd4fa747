/*
 * Starts the splash screen under Robolectric, checks the version text it shows, then waits and
 * checks that it has started the main menu and is finishing.
 */
package com.cyvetra.tubefitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashShowsVersionThenOpensMainMenu() throws Exception {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        assertEquals("Version 1.9", ((TextView) splash.findViewById(R.id.textViewVersion)).getText().toString());
        // A real-time wait: the next-screen checks pass only if the splash has started the menu
        // within these two seconds.
        Thread.sleep(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ParkerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
