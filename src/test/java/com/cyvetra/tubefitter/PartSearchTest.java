/*
 * Tests the part search screen and holds the shared helpers that InterchangeTest imports
 * statically. openFromMenu and open build the next screen from the Intent the previous one
 * started. type sets the number field and waits for the result summary, rows and tap read and
 * click the result list, and specification opens the part screen and waits for its part number.
 * Searches run in the background, so waiting means idling until a condition holds. The helpers
 * rely on each screen using the ids editTextPartNumber, textViewResults and listViewPartNumbers.
 */
package com.cyvetra.tubefitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PartSearchTest {

    /** Taps a main menu button and opens the screen it starts. */
    static <T extends Activity> T openFromMenu(int button, Class<T> screen) {
        // Agreement is stored first, so the menu shows no dialog that could block the button.
        ParkerActivityTest.agreeToTerms();
        ParkerActivity menu = ParkerActivityTest.startMenu(null);
        menu.findViewById(button).performClick();
        return open(menu, screen);
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Consumes the started Intent, so calling this twice for one start fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Lets background searches finish until the condition holds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Whatever idleUntil does, the condition is asserted again afterwards, so a wait that ends
        // without it fails the test.
        WhereToBuyTest.idleUntil(done);
        assertTrue(done.call());
    }

    /** Types the text and waits for the summary that the search shows for it. */
    static void type(final Activity a, String text, final String summary) throws Exception {
        ((EditText) a.findViewById(R.id.editTextPartNumber)).setText(text);
        // The exact summary is the wait condition, so a wrong count shows up as a failed wait.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return summary.equals(((TextView) a.findViewById(R.id.textViewResults)).getText().toString());
            }
        });
    }

    static List<String> rows(Activity a) {
        // Idles first so list updates posted to the main thread are applied before reading.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) a.findViewById(R.id.listViewPartNumbers);
        List<String> rows = new ArrayList<String>();
        // Reads only the child views the list has created, not the whole adapter, so rows the list
        // has not laid out are not returned.
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewPartNumber)).getText().toString());
        return rows;
    }

    static void tap(Activity a, String row) {
        ListView list = (ListView) a.findViewById(R.id.listViewPartNumbers);
        // The child index is used as the item position, which holds while the first child is the
        // list's first row.
        int i = rows(a).indexOf(row);
        assertTrue(row, i >= 0);
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
    }

    /** Opens the specification that was started from the screen and waits for its part number. */
    static PartSpecificationActivity specification(Intent started, final String partNumber) throws Exception {
        assertEquals(PartSpecificationActivity.class.getName(), started.getComponent().getClassName());
        final PartSpecificationActivity spec = Robolectric.buildActivity(PartSpecificationActivity.class, started).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A missing view counts as not ready rather than as a failure.
                TextView tv = (TextView) spec.findViewById(R.id.textViewSinglePartNumber);
                return tv != null && partNumber.equals(tv.getText().toString());
            }
        });
        return spec;
    }

    @Test
    public void typedNumberOpensItsSpecification() throws Exception {
        PartSearchActivity a = openFromMenu(R.id.buttonSearch, PartSearchActivity.class);
        type(a, "6-4 CL", "5 results for \"6-4 CL\"");
        // The rows must come in this order, not just as this set.
        assertEquals(Arrays.asList("6-4 CL-SS", "6-4 CL-S", "6-4 CL-B", "6-4 CLE-SS", "6-4 CLE-S"), rows(a));

        tap(a, "6-4 CL-B");
        Intent started = shadowOf(a).getNextStartedActivity();
        // The tapped row's material code travels as an extra to the specification.
        assertEquals("B", started.getStringExtra("materialCode"));
        specification(started, "6-4 CL-B");
    }

    @Test
    public void fscNumbersAndConfigNamesAreFound() throws Exception {
        PartSearchActivity a = openFromMenu(R.id.buttonSearch, PartSearchActivity.class);
        // The lowercase input finds uppercase numbers. The rows are compared as sets, so only
        // which rows appear is checked, not their order.
        type(a, "kv-4q1", "3 results for \"kv-4q1\"");
        assertEquals(new HashSet<String>(Arrays.asList("KV-4Q1-4Q3-S", "KV-4Q1-4Q3-SS", "KV-4Q1-4Q2-S")),
                new HashSet<String>(rows(a)));
        tap(a, "KV-4Q1-4Q3-SS");
        specification(shadowOf(a).getNextStartedActivity(), "KV-4Q1-4Q3-SS");

        // Not a digit first: the config name is searched.
        type(a, "CLE", "2 results for \"CLE\"");
        assertEquals(Arrays.asList("6-4 CLE-SS", "6-4 CLE-S"), rows(a));
    }

    @Test
    public void unknownNumberAndEmptyFieldListNothing() throws Exception {
        PartSearchActivity a = openFromMenu(R.id.buttonSearch, PartSearchActivity.class);
        // Zero results still shows the results block, unlike the empty field below.
        type(a, "9 ZZ", "0 results for \"9 ZZ\"");
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutResults).getVisibility());
        assertTrue(rows(a).isEmpty());

        // A number with results is typed first, so clearing the field is seen to empty a filled
        // list and hide the block.
        type(a, "4 CAPX", "2 results for \"4 CAPX\"");
        ((EditText) a.findViewById(R.id.editTextPartNumber)).setText("");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(a).isEmpty();
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.linearLayoutResults).getVisibility());
    }

    @Test
    public void searchMenuFromTheOptionsMenuLeadsToBothSearches() {
        PartSearchActivity a = openFromMenu(R.id.buttonSearch, PartSearchActivity.class);
        // item2 finishes the search screen and starts the search menu, which open then builds from
        // the consumed Intent.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.item2));
        assertTrue(a.isFinishing());
        SearchMenuActivity menu = open(a, SearchMenuActivity.class);
        menu.findViewById(R.id.buttonSearch).performClick();
        assertEquals(PartSearchActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.buttonInterchange).performClick();
        assertEquals(CompetitiveInterchangeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
