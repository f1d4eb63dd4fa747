/*
 * Drives the fitting identification flow under Robolectric with its own stack of activity
 * controllers. Setup opens the main menu and pushes the product type screen. tap finds a list row
 * by its visible text and clicks it. settle then either builds the Intent the top screen started
 * or pops a finishing screen and hands its result to the one below. The tests chain taps through
 * type, end, size and material screens, read the part number and description once the
 * specification has filled them in, and check the Intent its email button starts.
 */
package com.cyvetra.tubefitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Identifies fittings through the screens as the app joins them: each next screen is built from
 * the Intent the previous one started, and a screen that finishes hands its result back.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyFittingTest {
    /**
     * Entry 0 is the product type screen added in setup and the last entry is the screen in front;
     * after setup only settle pushes or pops entries.
     */
    final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void startAtProductTypes() throws Exception {
        // Stores the terms agreement before the main menu is built, so the menu comes up without
        // its terms dialog.
        ParkerActivityTest.agreeToTerms();
        // The menu is built only for what its setup leaves behind, such as
        // ParkerActivity.appContext and the database files checked in ParkerActivityTest; its
        // controller is not kept on the stack.
        Robolectric.buildActivity(ParkerActivity.class).setup();
        // The root screen is built directly rather than from a menu Intent, and settle never pops
        // it because it refuses to empty the stack below one entry.
        stack.add(Robolectric.buildActivity(SelectProductTypeActivity.class).setup());
    }

    /**
     * Throws if the stack is empty, which setup prevents by always leaving the root entry.
     */
    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Taps the list row that shows the text, then follows the screens that open or close. */
    void tap(String text) throws Exception {
        // Searches the whole window of the screen in front; rowList asks each adapter for every
        // position, so rows not on screen are found too.
        AdapterView<?> list = rowList(top().getWindow().getDecorView(), text);
        // The failure message names the screen and the missing text, so a flow that went to the
        // wrong screen is easy to spot.
        assertNotNull(top().getClass().getSimpleName() + " lists no \"" + text + "\"", list);
        int pos = rowOf(list, text);
        // The clicked view is built fresh from the adapter rather than taken from the list's
        // children, so a row that is scrolled away or not laid out can still be clicked; view,
        // position and id all come from the same position.
        list.performItemClick(list.getAdapter().getView(pos, null, (ViewGroup) list), pos, list.getItemIdAtPosition(pos));
        // Lets the click's effects play out, so after tap returns the screen it opened or returned
        // to is on top of the stack.
        settle();
    }

    /** The list with a row (on screen or not) that shows the text. */
    AdapterView<?> rowList(View v, String text) {
        // An AdapterView is matched through its adapter's rows, not its child views.
        if (v instanceof AdapterView && rowOf((AdapterView<?>) v, text) >= 0)
            return (AdapterView<?>) v;
        // Children of an AdapterView are not searched, since they are its rows. The search is
        // depth-first, so if two lists show the text, the first one in child order wins.
        if (v instanceof ViewGroup && !(v instanceof AdapterView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = rowList(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        // Null when no list in the tree shows the text; tap turns this into a failure, while the
        // material tests use it to assert that a row is absent.
        return null;
    }

    /**
     * Builds each row view from the adapter with no recycled view and returns the first position
     * whose view shows the text. Returns -1 when no row matches or the list has no adapter.
     */
    int rowOf(AdapterView<?> list, String text) {
        for (int pos = 0; list.getAdapter() != null && pos < list.getAdapter().getCount(); pos++)
            if (shows(list.getAdapter().getView(pos, null, (ViewGroup) list), text))
                return pos;
        return -1;
    }

    /**
     * Matches the trimmed text exactly and only on a visible TextView, so buttons count too. A
     * parent's visibility is not checked, so a visible label inside a hidden group still matches.
     */
    boolean shows(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE
                && text.equals(((TextView) v).getText().toString().trim()))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    /**
     * Counted per settle round, because settle resets it before each idle of the looper.
     */
    int layoutPasses;
    /** A screen that lays itself out again and again fails the test, where it would hang it. */
    final ViewTreeObserver.OnGlobalLayoutListener layoutPassLimit = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            assertTrue("a screen lays itself out again and again", ++layoutPasses < 1000);
        }
    };

    /**
     * Runs rounds of idle, sleep and check. Opening or closing a screen sets the round back to 0,
     * and the loop then steps it to 1, so settle returns only after 39 further rounds in a row
     * change nothing (at least about 780 ms).
     */
    void settle() throws Exception {
        for (int round = 0; round < 40; round++) {
            layoutPasses = 0;
            // Runs the tasks posted to the main thread, such as click handlers and results posted
            // back from background work.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives work on other threads real time to progress between idles.
            Thread.sleep(20);
            Activity a = top();
            ShadowActivity sa = shadowOf(a);
            // getNextStartedActivity consumes the Intent, so each start is handled once. An Intent
            // with no component, such as a chooser, is consumed here and dropped.
            Intent next = sa.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The class is loaded by the name in the Intent and built with that Intent, so the
                // new screen sees the extras the previous one put in.
                ActivityController<? extends Activity> opened = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
                // The guard is attached after create and before the screen is shown, so it counts
                // layout passes from the first one.
                opened.get().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutPassLimit);
                // Create was split off to attach the guard, so the rest of the lifecycle is driven
                // by hand. topActivityResumed marks the new screen as the one in front.
                stack.add(opened.start().postCreate(null).resume().visible().topActivityResumed(true));
                // A change restarts the count of quiet rounds, so a screen that opens another one
                // right away is followed as well.
                round = 0;
            } else if (a.isFinishing() && stack.size() > 1) {
                // The finishing screen is torn down before its result is handed to the screen
                // below.
                stack.remove(stack.size() - 1).pause().stop().destroy();
                Activity below = top();
                // The screen below receives the closed screen's result code and data, with an
                // Intent naming the closed screen's class as the request.
                shadowOf(below).receiveResult(new Intent(below, a.getClass()), sa.getResultCode(), sa.getResultIntent());
                // The screen below goes through restart and resume, as it would on coming back to
                // the front.
                stack.get(stack.size() - 1).restart().resume();
                round = 0;
            }
        }
    }

    /**
     * Fails if the flow stopped on another screen, rather than failing later with a cast error.
     */
    PartSpecificationActivity spec() {
        assertTrue(top() instanceof PartSpecificationActivity);
        return (PartSpecificationActivity) top();
    }

    /** The part number, once the specification has loaded it in the background. */
    String singlePartNumber() throws Exception {
        // Settles up to 10 more times while the field is empty. If loading never finishes, the
        // empty text fails the caller's equality check.
        for (int i = 0; i < 10 && spec().singlePartNumber.getText().length() == 0; i++)
            settle();
        return spec().singlePartNumber.getText().toString();
    }

    /**
     * Each tap settles before the next one, so each label must be on the screen the previous tap
     * reached: the end row first, then gender, sub-gender, type and size.
     */
    void pickEnd(int end, String gender, String subGender, String type, String size) throws Exception {
        tap("Select End " + end + " Type");
        tap(gender);
        tap(subGender);
        tap(type);
        tap(size);
    }

    @Test
    public void straightFittingIsIdentifiedToItsPartNumberAndMailed() throws Exception {
        // Each tap opens the next screen from the product type root; after both ends the material
        // screen is expected.
        tap("Fittings and Adapters");
        tap("Straight");
        pickEnd(1, "Male", "Male Tube End", "Flare Tube", "-6");
        pickEnd(2, "Female", "Female Thread Port", "Straight Thread", "-4");
        assertTrue(top() instanceof SelectMaterialActivity);
        tap("Steel");

        // The expected number pairs the chosen sizes, -6 and -4, in end order.
        assertEquals("6-4 CL-S", singlePartNumber());
        // Looking for FSC siblings gives the part being identified no config's id as its own.
        assertEquals(-1, ParkerActivity.currentPart.id.intValue());
        assertTrue(spec().partDescription.getText().toString().contains("Max Working Pressure: 5000 psi"));

        // The email button starts a chooser that wraps the ACTION_SEND Intent, so the body is read
        // from the wrapped Intent.
        spec().btnEmail.performClick();
        Intent chooser = shadowOf(spec()).getNextStartedActivity();
        Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String body = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.startsWith("6-4 CL-S: http://apps.example/fitting-finder/"));
        assertTrue(body, body.contains("Male Flare Tube"));
    }

    @Test
    public void partTheCatalogueDoesNotHoldIsNamedFromItsEndsAndItsSpecificationSettles() throws Exception {
        // All Ends The Same takes one end choice for both ends, so pickEnd is not used here.
        tap("Fittings and Adapters");
        tap("Straight");
        tap("All Ends The Same");
        tap("Female");
        tap("Female Swivel");
        tap("Swivel Bite");
        tap("-4");
        tap("Steel");

        assertEquals("4 RHR-S", singlePartNumber());
        String description = spec().partDescription.getText().toString();
        assertTrue(description, description.startsWith("Non-Standard Part"));
        // End 2 was never picked on its own, so this line shows the single choice applied to it.
        assertTrue(description, description.contains("End Type 2: Female Swivel Bite (4)"));
    }

    @Test
    public void fscCheckValveOffersOnlyItsMaterialsAndTheirParts() throws Exception {
        // Check valves go straight to the end rows, with no shape step.
        tap("Check Valves");
        pickEnd(1, "Male", "Male Thread", "Boss Port", "-4");
        pickEnd(2, "Female", "Female Thread Port", "Taper Port", "-4");
        // The materials of an FSC part are those of its configs.
        assertTrue(top() instanceof SelectMaterialActivity);
        assertNotNull(rowList(top().getWindow().getDecorView(), "Stainless Steel"));
        assertNull(rowList(top().getWindow().getDecorView(), "Brass"));
        tap("Stainless Steel");

        assertEquals("KV-4Q1-4Q3-SS", singlePartNumber());
        assertTrue(ParkerActivity.currentPart.isFSC());
        assertTrue(spec().partDescription.getText().toString().contains("Cracking Pressure: 5 psi"));
        // The drawing is the config's image, sized from the drawing area even before it is laid out.
        assertTrue(spec().findViewById(980).getLayoutParams().width > 0);

        spec().btnEmail.performClick();
        Intent send = (Intent) shadowOf(spec()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("KV-4Q1-4Q3-SS: http://"));
    }

    @Test
    public void flowControlKeepsItsEndOrder() throws Exception {
        // Compact is the shape step for flow controls, before the two ends.
        tap("Flow Controls");
        tap("Compact");
        pickEnd(1, "Male", "Male Thread", "Boss Port", "-4");
        pickEnd(2, "Male", "Male Thread", "Taper Port", "-4");
        // FCE-4Q2-4Q1-S has the same sizes the other way round: not a sibling, so no material step.
        assertEquals("FCD-4Q1-4Q2-S", singlePartNumber());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void flowControlIsIdentifiedOnATablet() throws Exception {
        // Runs the other test's body, so both screen sizes go through the same steps. The finally
        // block runs even when an assertion fails.
        try {
            flowControlKeepsItsEndOrder();
        } finally {
            ParkerActivity.xlarge = false; // the main menu set it; later tests open screens without it
        }
    }

    @Test
    public void otherPartIsChosenByItsTypeAndSize() throws Exception {
        // Caps take a type screen and a size instead of end picks.
        tap("Caps, Plugs, Nuts and Sleeves");
        tap("Cap");
        assertTrue(top() instanceof SelectOtherTypeActivity);
        tap("Flare Swivel");
        tap("-6");
        tap("Steel");

        assertEquals("6 CAPX-S", singlePartNumber());
        // The ends screen below lists the cap's one end as end 1.
        ListView ends = (ListView) stack.get(2).get().findViewById(R.id.listViewEnds);
        // The first position after the header views is the first data row, so this checks the
        // cap's end as end 1.
        assertTrue(shows(ends.getAdapter().getView(ends.getHeaderViewsCount(), null, ends), "End 1: Cap - Flare Swivel"));
        // Not a standard part: the mail names it without the specification link.
        spec().btnEmail.performClick();
        Intent send = (Intent) shadowOf(spec()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.startsWith("6 CAPX-S"));
        assertFalse(body, body.contains("fetch-specification"));
    }

    @Test
    public void anExcludedMaterialIsNotOffered() throws Exception {
        // This end pair reaches a material list without Brass. A null from rowList means no list
        // anywhere in the window shows that row.
        tap("Fittings and Adapters");
        tap("Straight");
        pickEnd(1, "Male", "Male Tube End", "Bite Tube", "-4");
        pickEnd(2, "Female", "Female Thread Port", "Straight Thread", "-4");
        assertTrue(top() instanceof SelectMaterialActivity);
        assertNotNull(rowList(top().getWindow().getDecorView(), "Steel"));
        assertNull(rowList(top().getWindow().getDecorView(), "Brass"));
    }
}
