/*
 * Walks the Email Photo flow as a user does. openFromMenu starts the screen from the intent the
 * menu's button started, and pick answers the gallery request through receiveResult. answer
 * presses a button on the recipient dialog and unwraps the ACTION_SEND intent from the chooser, so
 * each test checks only the attachment and the recipient extra.
 */
package com.cyvetra.tubefitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EmailPartPhotoTest {

    /** Opens the screen through the main menu's Email Photo button, as the user does. */
    static EmailPartPhotoActivity openFromMenu() {
        ParkerActivityTest.agreeToTerms();
        ParkerActivity menu = ParkerActivityTest.startMenu(null);
        // The click records the intent it started, and the screen is then built from that same
        // intent.
        menu.findViewById(R.id.buttonEmail).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(EmailPartPhotoActivity.class, opened).setup().get();
    }

    /** Taps Choose Photo and answers the gallery with the given result. */
    static void pick(EmailPartPhotoActivity a, int resultCode, Intent data) {
        a.findViewById(R.id.buttonChoosePhoto).performClick();
        // The request must be a gallery pick of images before it is answered.
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        assertEquals("image/*", asked.getType());
        shadowOf(a).receiveResult(asked, resultCode, data);
        // Idling runs any work that the result handler posted, such as showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the recipient dialog and returns the mail intent inside the chooser that follows. */
    static Intent answer(EmailPartPhotoActivity a, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT, so it is unwrapped before
        // its checks.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Part Photo", send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send;
    }

    @Test
    public void chosenPhotoIsMailedToTheCompanyMailbox() {
        EmailPartPhotoActivity a = openFromMenu();
        // Only the Choose Photo path is used here, and the test expects the Take Photo button to
        // be hidden.
        assertEquals(View.GONE, a.findViewById(R.id.buttonTakePhoto).getVisibility());
        Uri photo = Uri.parse("content://media/external/images/media/17");
        pick(a, Activity.RESULT_OK, new Intent().setData(photo));

        Intent send = answer(a, AlertDialog.BUTTON_POSITIVE);
        assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The positive button fills in a recipient list that holds exactly one address.
        assertArrayEquals(new String[] { "mailbox@acme.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void otherAddressLeavesTheRecipientToTheMailApp() {
        EmailPartPhotoActivity a = openFromMenu();
        Uri photo = Uri.parse("file:///sdcard/DCIM/elbow.jpg");
        pick(a, Activity.RESULT_OK, new Intent().setData(photo));

        Intent send = answer(a, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The negative button sends no EXTRA_EMAIL, so the user types the address in the mail app.
        assertFalse(send.hasExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void emptyOrCancelledPickSendsNothing() {
        EmailPartPhotoActivity a = openFromMenu();
        // A successful result with no data has no photo, so no recipient dialog appears.
        pick(a, Activity.RESULT_OK, null);
        assertNull(ShadowAlertDialog.getLatestDialog());

        pick(a, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        assertNull(ShadowAlertDialog.getLatestDialog());
        // A cancelled pick is ignored even when it carries data, and nothing is sent out.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
