/*
 * Exercises the competitive interchange screen with the helpers statically imported from
 * PartSearchTest. A test opens the screen from the main menu, types a competitor number, waits for
 * the results summary, then reads or taps rows. A tapped row starts either the specification or a
 * match list, found by polling for the started Intent; Intents passed on to the next screen are
 * sent through a Parcel first. The remaining tests cover the manufacturer chooser's result, a
 * follow-up search held on a paused executor, and the no-match and empty states.
 */
package com.cyvetra.tubefitter;

import static com.cyvetra.tubefitter.PartSearchTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InterchangeTest {

    /**
     * Goes through the main menu so its setup runs first, then builds the screen from the Intent
     * the button started.
     */
    static CompetitiveInterchangeActivity openInterchange() {
        return openFromMenu(R.id.buttonInterchange, CompetitiveInterchangeActivity.class);
    }

    /** Waits for the screen that a tapped row starts once its matches are looked up. */
    static Intent started(final Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Once found, the Intent is not asked for again, because each call consumes one
                // started Intent and a later call would return the next one or null.
                if (next[0] == null)
                    next[0] = shadowOf(a).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The Intent as another process receives it: written to a Parcel and read back. */
    static Intent delivered(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds to the start so the read begins where the write did.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // The copy was already read out, so recycling the Parcel leaves it intact.
        p.recycle();
        return copy;
    }

    /**
     * Throws if the id is missing from the screen or is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void competitorNumberWithOneMatchOpensItsSpecification() throws Exception {
        CompetitiveInterchangeActivity a = openInterchange();
        // type waits for this exact summary, so the count of 3 is part of the wait condition.
        type(a, "440", "3 results for \"440\"");
        assertEquals(Arrays.asList("440-4", "440-6", "440-6SS"), rows(a));

        tap(a, "440-6SS");
        // A number with one match skips the match list and opens the specification directly;
        // specification waits for the part number to load.
        PartSpecificationActivity spec = specification(started(a), "6-4 CL-SS");
        // The competitor number travels to the specification with the Intent.
        assertEquals("440-6SS", text(spec, R.id.textViewCompetitorPartNumber));
    }

    @Test
    public void numberWithSeveralMatchesListsThemAndOpensTheOneTapped() throws Exception {
        CompetitiveInterchangeActivity a = openInterchange();
        type(a, "44-0604", "2 results for \"44-0604\"");
        tap(a, "44-0604SS");
        // Several matches open the match list instead of a specification.
        Intent list = started(a);
        assertEquals(SelectPartMatchActivity.class.getName(), list.getComponent().getClassName());

        // Built from the parcelled copy, so the match list sees only extras that survive a Parcel.
        SelectPartMatchActivity match = Robolectric.buildActivity(SelectPartMatchActivity.class, delivered(list)).setup().get();
        assertEquals(Arrays.asList("6-4 CL-SS", "6-4 CLE-SS"), rows(match));
        tap(match, "6-4 CLE-SS");
        PartSpecificationActivity spec = specification(delivered(shadowOf(match).getNextStartedActivity()), "6-4 CLE-SS");
        assertEquals("44-0604SS", text(spec, R.id.textViewCompetitorPartNumber));
    }

    @Test
    public void manufacturerFilterKeepsItsNumbersOrFallsBackToAll() throws Exception {
        CompetitiveInterchangeActivity a = openInterchange();
        // Opening the chooser passes the current filter, which starts as All.
        a.findViewById(R.id.linearLayoutChooseMF).performClick();
        Intent choose = shadowOf(a).getNextStartedActivity();
        assertEquals("All", choose.getStringExtra("currentmf"));
        final ManufacturersActivity mf = Robolectric.buildActivity(ManufacturersActivity.class, choose).setup().get();
        final RadioGroup group = (RadioGroup) mf.findViewById(R.id.radioGroup);
        // The chooser fills its radio buttons in the background, so the test waits for all three:
        // All first, then the manufacturers.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return group.getChildCount() == 3;
            }
        });
        assertEquals("All", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals(0, group.getCheckedRadioButtonId());
        RadioButton vormak = (RadioButton) group.getChildAt(2);
        assertEquals("Vormak", vormak.getText().toString());
        vormak.performClick();
        mf.findViewById(R.id.buttonDone).performClick();
        assertTrue(mf.isFinishing());
        // Only one screen is built at a time here, so the chooser's result is handed back by hand,
        // with the Intent it was started from.
        shadowOf(a).receiveResult(choose, shadowOf(mf).getResultCode(), shadowOf(mf).getResultIntent());
        assertEquals("Vormak", text(a, R.id.textViewCurrentMF));

        // With a manufacturer chosen, a number that has matches for it lists them and keeps the
        // no-match notice hidden.
        type(a, "44", "3 results for \"44\"");
        assertEquals(Arrays.asList("44-0400", "44-0604B", "44-0604SS"), rows(a));
        assertEquals(View.GONE, a.findViewById(R.id.linearLayoutNoMatch).getVisibility());

        // When the chosen manufacturer has no match, rows from all manufacturers are listed and
        // the notice explains why.
        type(a, "440-6", "2 results for \"440-6\"");
        assertEquals(Arrays.asList("440-6", "440-6SS"), rows(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutNoMatch).getVisibility());
        assertTrue(text(a, R.id.textViewNoMatch).contains("did not return results for the chosen manufacturer"));
    }

    @Test
    public void longerNumberShowsItsRowsWhileTheFollowUpSearchRuns() throws Exception {
        CompetitiveInterchangeActivity a = openInterchange();
        type(a, "440", "3 results for \"440\"");
        // The search from the first typing must finish before the executor is swapped, or its work
        // would queue on the paused executor.
        waitFor(() -> a.pending == 0);
        PausedExecutorService searches = new PausedExecutorService();
        // From here each new background task waits on the paused executor until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(searches);
        ((TextView) a.findViewById(R.id.editTextPartNumber)).setText("440-6");
        // Runs only the first queued task. The summary and rows must already show from it while
        // another task is still queued.
        searches.runNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 results for \"440-6\"", text(a, R.id.textViewResults));
        assertTrue(searches.hasQueuedTasks());
        assertEquals(Arrays.asList("440-6", "440-6SS"), rows(a));
    }

    @Test
    public void numberThatMatchesNothingAndEmptyFieldListNothing() throws Exception {
        final CompetitiveInterchangeActivity a = openInterchange();
        // A number that matches nothing still shows the summary, with no rows and the no-match
        // notice.
        type(a, "ZZ-1", "0 results for \"ZZ-1\"");
        assertTrue(rows(a).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutNoMatch).getVisibility());
        assertTrue(text(a, R.id.textViewNoMatch).contains("does not convert"));

        // The field is filled with a number that has a result first, so clearing it is seen to
        // empty a filled list.
        type(a, "460", "1 results for \"460\"");
        ((TextView) a.findViewById(R.id.editTextPartNumber)).setText("");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(a).isEmpty();
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.linearLayoutResults).getVisibility());
    }
}
