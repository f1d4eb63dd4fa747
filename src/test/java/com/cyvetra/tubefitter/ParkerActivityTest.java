/*
 * Checks the main menu and the small screens it leads to. Each screen is built under Robolectric,
 * and the test reads the Intent it starts rather than running the next screen. The terms agreement
 * is a flag in the shared preferences named by ParkerActivity.APP_PREFS. agreeToTerms sets it for
 * tests that need the menu without its dialog, while the first-run tests leave it unset to drive
 * the dialog. The other test classes in the package reuse agreeToTerms and startMenu.
 */
package com.cyvetra.tubefitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ParkerActivityTest {

    /**
     * commit writes synchronously, so the flag is stored before the next screen is built and reads
     * it.
     */
    static void agreeToTerms() {
        RuntimeEnvironment.getApplication().getSharedPreferences(ParkerActivity.APP_PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean("agreedToTerms", true).commit();
    }

    /**
     * setup runs create through resume and visible, so whatever the menu does on start, such as
     * showing the terms dialog or starting Contact Us, has happened when this returns.
     */
    static ParkerActivity startMenu(Intent intent) {
        return Robolectric.buildActivity(ParkerActivity.class, intent).setup().get();
    }

    /**
     * Consumes the oldest started Intent and returns its class name. It throws if nothing was
     * started or the Intent has no component.
     */
    static String startedClass(ParkerActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainMenuButtonsOpenTheirScreens() {
        agreeToTerms();
        ParkerActivity a = startMenu(null);
        assertEquals("Version 1.9", ((TextView) a.findViewById(R.id.textViewVersion)).getText().toString());
        assertNotNull(ParkerActivity.appContext);
        int[] buttons = { R.id.buttonFittingId, R.id.buttonSearch, R.id.buttonInterchange, R.id.buttonEmail,
                R.id.buttonWhereToBuy, R.id.buttonHelp, R.id.buttonContactUs };
        Class<?>[] screens = { SelectProductTypeActivity.class, PartSearchActivity.class,
                CompetitiveInterchangeActivity.class, EmailPartPhotoActivity.class, WhereToBuyActivity.class,
                HelpTopicActivity.class, ContactUsActivity.class };
        // Each click's Intent is consumed before the next click, so the two arrays must stay in
        // the same order.
        for (int i = 0; i < buttons.length; i++) {
            ((Button) a.findViewById(buttons[i])).performClick();
            assertEquals(screens[i].getName(), startedClass(a));
        }
        // After the menu's setup, the three database files exist at the app's database paths.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("parker.db.png").exists());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("parkerNomen.db.png").exists());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("parkerPricing.db.png").exists());
    }

    @Test
    public void contactModeOpensContactUs() {
        agreeToTerms();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkerActivity.class);
        intent.putExtra("contactmode", true);
        ParkerActivity a = startMenu(intent);
        assertEquals(ContactUsActivity.class.getName(), startedClass(a));
        // The menu removes the extra from its own Intent once it has acted on it.
        assertFalse(a.getIntent().hasExtra("contactmode"));

        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // The call button starts a dial Intent rather than placing a call.
        contact.findViewById(R.id.buttonCallTFD).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(contact).getNextStartedActivity().getAction());
    }

    @Test
    public void optionsMenuItemsOpenTheirScreens() {
        // The options menu belongs to the other screens, so this test needs no agreement or main
        // menu.
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        int[] items = { R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5 };
        Class<?>[] screens = { SelectProductTypeActivity.class, PartSearchActivity.class, EmailPartPhotoActivity.class,
                WhereToBuyActivity.class, ParkerActivity.class };
        Intent started = null;
        // started keeps the last Intent, from item5, for the check after the loop.
        for (int i = 0; i < items.length; i++) {
            shadowOf(screen).clickMenuItem(items[i]);
            started = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // Contact Us goes through the main menu in contact mode.
        assertTrue(started.getBooleanExtra("contactmode", false));
    }

    @Test
    public void shoppingListSurvivesMenuRebuild() {
        agreeToTerms();
        startMenu(null);
        // shoppingList is static, so it outlives the first menu, and rebuilding the menu must not
        // empty it. Clearing it at the end keeps the added part out of later tests.
        ParkerActivity.shoppingList.add(new com.cyvetra.tubefitter.part.PTFPart());
        startMenu(null);
        assertEquals(1, ParkerActivity.shoppingList.size());
        ParkerActivity.shoppingList.clear();
    }

    @Test
    public void helpShowsTheBundledPage() {
        HelpTopicActivity help = Robolectric.buildActivity(HelpTopicActivity.class).setup().get();
        assertEquals("Help", ((TextView) help.findViewById(R.id.textViewTitle)).getText().toString());
        WebView web = (WebView) help.findViewById(R.id.webView);
        assertEquals("file:///android_asset/sample_help_page.htm", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void firstRunAsksForTermsAndKeepsTheAnswer() {
        ParkerActivity a = startMenu(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The neutral button opens the terms screen. The idle runs the click handling posted to
        // the main looper.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TermsActivity.class.getName(), startedClass(a));

        // The neutral button stored no agreement, so a second menu shows the dialog again.
        a = startMenu(null);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Once agreed, a new menu leaves agreeDialog unset because it never builds the dialog.
        assertNull(startMenu(null).agreeDialog);
    }

    @Test
    public void disagreeingClosesTheApp() {
        ParkerActivity a = startMenu(null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void termsShowTheBundledTerms() {
        TermsActivity t = Robolectric.buildActivity(TermsActivity.class).setup().get();
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) t.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
