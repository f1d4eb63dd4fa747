/*
 * Drives the thread identification screens end to end under Robolectric. Each test builds the end
 * size screen for a part whose first end has a chosen end type, clicks through the tool, and
 * builds every following screen itself from the intent the screen before it started. Results are
 * then handed back down the stack with deliver, and the checks read the shared current part on
 * ParkerActivity. Each helper that clicks or types idles the main looper afterwards, so posted
 * work and dialogs have happened before anything is checked.
 */
package com.cyvetra.tubefitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetra.tubefitter.part.PTFEndType;
import com.cyvetra.tubefitter.part.PTFPart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreadIdToolTest {

    @Before
    public void startApp() {
        // Runs before each test, so every screen opens with the terms accepted and the menu
        // started; endSizeScreen reads ParkerActivity.appContext to build its intent.
        ParkerActivityTest.agreeToTerms();
        ParkerActivityTest.startMenu(null);
    }

    /** The end size screen as SelectEndTypeActivity leaves it: a straight whose end 1 has the end type of that id. */
    static SelectEndSizeActivity endSizeScreen(int endTypeId) {
        // A new part replaces whatever an earlier test left in this shared static field.
        ParkerActivity.currentPart = new PTFPart();
        ParkerActivity.currentPart.setProductType(1);
        ParkerActivity.currentPart.setShape(1);
        // The end type goes into index 0 while the screen is told end number 1, and the later
        // checks read ends[0].
        ParkerActivity.currentPart.setEndType(0, PTFEndType.getEndTypeFromId(endTypeId));
        Intent intent = new Intent(ParkerActivity.appContext, SelectEndSizeActivity.class);
        intent.putExtra("endnumber", 1);
        // setup() runs create, start and resume, so the screen is fully shown when it is returned.
        return Robolectric.buildActivity(SelectEndSizeActivity.class, intent).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call sees the next screen started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the very same intent passes on its extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen below it, as Android does. */
    static void deliver(Activity finished, Activity below) {
        // Fails early if the screen never called finish, since without that Android hands no
        // result to the screen below.
        assertTrue(finished.isFinishing());
        // The request intent only has to name the finished screen's class; receiveResult matches
        // it to what below started and calls its onActivityResult with the finished screen's
        // result code and data.
        shadowOf(below).receiveResult(new Intent(below, finished.getClass()), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs what the click posted, such as a started screen or a shown dialog, before
        // the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * button is an AlertDialog.BUTTON_ constant, and the dialog clicked is the one shown most
     * recently.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v, int id) {
        // Casts without checking, so id must name a TextView inside v.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of each list row (header and footer left out), columns joined by " | ". */
    static List<String> rows(Activity a, int... ids) {
        ListView list = (ListView) a.findViewById(R.id.listView1);
        List<String> rows = new ArrayList<String>();
        // Positions between the headers and the footers are the data rows; with one header, the
        // first data row is position 1.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Asks the adapter for a new view instead of reading the list's children, so rows that
            // are off screen are included too.
            View row = list.getAdapter().getView(i, null, list);
            // ids[0] is required; each further id is appended in order, giving for example "1/2 |
            // 27/32" for two columns.
            String s = text(row, ids[0]);
            for (int j = 1; j < ids.length; j++)
                s += " | " + text(row, ids[j]);
            rows.add(s);
        }
        return rows;
    }

    static void tapRow(Activity a, int id, String rowText) {
        ListView list = (ListView) a.findViewById(R.id.listView1);
        // rowText has to match the first-column text exactly as rows builds it from this one id.
        int pos = list.getHeaderViewsCount() + rows(a, id).indexOf(rowText);
        // Fires the list's item click for that position with a freshly built row view, as a tap
        // would.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the down arrow once more than the list has lines, then Enter. */
    static void arrowDownAndEnter(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.listView1);
        // getCount includes headers and footers, so count + 1 presses always run past the last
        // row; the test then sees where the selection stopped.
        for (int i = 0; i <= list.getCount(); i++)
            list.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // A ListView acts on Enter when the key comes back up, so a down and an up event are both
        // sent.
        list.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        list.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tapered pipe thread: the "14" row on step 2, size 3/4 on step 3, then four deliveries
     * leave the end size screen finishing with RESULT_OK and the size set on end 1.
     */
    @Test
    public void threeStepsSetTheEndSize() {
        SelectEndSizeActivity sizes = endSizeScreen(4); // Male Pipe Thread
        click(sizes, R.id.buttonThreadIdTool);
        ThreadIDToolActivity tool = next(sizes, ThreadIDToolActivity.class);
        click(tool, R.id.buttonNext);
        ThreadIDStep1Activity step1 = next(tool, ThreadIDStep1Activity.class);
        assertEquals("The end type you selected is tapered.", text(step1.getWindow().getDecorView(), R.id.textViewEndType));

        click(step1, R.id.buttonNext);
        ThreadIDStep2Activity step2 = next(step1, ThreadIDStep2Activity.class);
        // Step 2 lists the choices for this end type, followed by a last No Match row.
        assertEquals(Arrays.asList("14", "18", "27", "No Match"), rows(step2, R.id.textViewMaterial));
        // On both steps the selection stops at the last row, not at the line with Next below it.
        arrowDownAndEnter(step2);
        // Landing on No Match by keyboard opens a dialog titled No Match; its negative button
        // closes it and leaves step 2 open for a real choice.
        assertEquals("No Match", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        tapRow(step2, R.id.textViewMaterial, "14");
        click(step2, R.id.buttonNext);

        ThreadIDStep3Activity step3 = next(step2, ThreadIDStep3Activity.class);
        assertEquals(Arrays.asList("1/2 | 27/32", "3/4 | 1 1/16", "No Match | "),
                rows(step3, R.id.textViewThreadSize, R.id.textViewOD));
        arrowDownAndEnter(step3);
        assertEquals("No Match", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        tapRow(step3, R.id.textViewThreadSize, "3/4");
        // Choosing a row on step 3 shows the full designation at once, before anything is
        // confirmed.
        assertEquals("3/4-14 Profile -12 Dash", text(step3.getWindow().getDecorView(), R.id.textViewSize));
        click(step3, R.id.buttonCancel); // now "Done"

        // Delivered from the top down, so that each lower screen gets its result and finishes in
        // turn, ending at the end size screen.
        deliver(step3, step2);
        deliver(step2, step1);
        deliver(step1, tool);
        deliver(tool, sizes);
        assertTrue(sizes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sizes).getResultCode());
        // The chosen size reaches the shared part itself, not only the result intent.
        assertEquals(702, ParkerActivity.currentPart.ends[0].endSize.id.intValue());
        assertEquals("3/4-14", ParkerActivity.currentPart.ends[0].endSize.thread);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onATabletStepsTwoAndThreeHoldNextAndCancelThemselves() {
        try {
            SelectEndSizeActivity sizes = endSizeScreen(4); // Male Pipe Thread
            click(sizes, R.id.buttonThreadIdTool);
            ThreadIDToolActivity tool = next(sizes, ThreadIDToolActivity.class);
            click(tool, R.id.buttonNext);
            ThreadIDStep1Activity step1 = next(tool, ThreadIDStep1Activity.class);
            click(step1, R.id.buttonNext);
            ThreadIDStep2Activity step2 = next(step1, ThreadIDStep2Activity.class);
            tapRow(step2, R.id.textViewMaterial, "14");
            click(step2, R.id.buttonNext);
            ThreadIDStep3Activity step3 = next(step2, ThreadIDStep3Activity.class);
            // Cancel is pressed here with no size chosen, so step 3 finishes with selectedsizeid
            // -1.
            click(step3, R.id.buttonCancel);
            assertTrue(step3.isFinishing());
            assertEquals(-1, shadowOf(step3).getResultIntent().getIntExtra("selectedsizeid", 0));
        } finally {
            ParkerActivity.xlarge = false; // the main menu set it; later tests open screens without it
        }
    }

    @Test
    public void femaleParallelEndAsksForTheMatingMaleEnd() {
        SelectEndSizeActivity sizes = endSizeScreen(5); // Female Swivel Flare, a tube end
        click(sizes, R.id.buttonThreadIdTool);
        ThreadIDToolActivity tool = next(sizes, ThreadIDToolActivity.class);

        // Without the mating male end the tool ends, and the end size screen stays open.
        click(tool, R.id.buttonNext);
        assertEquals("Do you have the mating male end?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        deliver(tool, sizes);
        assertFalse(sizes.isFinishing());
        // -1 is the size id an end has while no size is set.
        assertEquals(-1, ParkerActivity.currentPart.ends[0].endSize.id.intValue());

        click(sizes, R.id.buttonThreadIdTool);
        // The tool opens a second time from the same end size screen, and next picks up this newly
        // started intent.
        tool = next(sizes, ThreadIDToolActivity.class);
        click(tool, R.id.buttonNext);
        answer(AlertDialog.BUTTON_POSITIVE);
        ThreadIDStep1Activity step1 = next(tool, ThreadIDStep1Activity.class);
        assertEquals("The end type you selected is parallel.", text(step1.getWindow().getDecorView(), R.id.textViewEndType));

        click(step1, R.id.buttonNext);
        ThreadIDStep2Activity step2 = next(step1, ThreadIDStep2Activity.class);
        assertEquals(Arrays.asList("16", "18", "20", "24", "No Match"), rows(step2, R.id.textViewMaterial));
        tapRow(step2, R.id.textViewMaterial, "20");
        click(step2, R.id.buttonNext);

        // A tube end lists the tube size, with its own thread beside it.
        ThreadIDStep3Activity step3 = next(step2, ThreadIDStep3Activity.class);
        assertEquals(Arrays.asList("5/16 | 1/2", "1/4 | 7/16", "No Match | "),
                rows(step3, R.id.textViewThreadSize, R.id.textViewOD));
        assertEquals("Tube Size", text(step3.getWindow().getDecorView(), R.id.textViewThreadSizeLabel));
    }

    @Test
    public void sizeNotFoundLeavesTheEndWithoutASize() {
        SelectEndSizeActivity sizes = endSizeScreen(3); // Male Straight Thread
        click(sizes, R.id.buttonThreadIdTool);
        ThreadIDToolActivity tool = next(sizes, ThreadIDToolActivity.class);
        click(tool, R.id.buttonNext);
        ThreadIDStep1Activity step1 = next(tool, ThreadIDStep1Activity.class);
        click(step1, R.id.buttonNext);
        ThreadIDStep2Activity step2 = next(step1, ThreadIDStep2Activity.class);
        tapRow(step2, R.id.textViewMaterial, "24");
        click(step2, R.id.buttonNext);
        ThreadIDStep3Activity step3 = next(step2, ThreadIDStep3Activity.class);
        assertEquals(Arrays.asList("3/8", "No Match"), rows(step3, R.id.textViewThreadSize));

        tapRow(step3, R.id.textViewThreadSize, "No Match");
        assertEquals("No Match", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Unlike the keyboard case, the positive answer accepts No Match and finishes step 3.
        answer(AlertDialog.BUTTON_POSITIVE);

        deliver(step3, step2);
        deliver(step2, step1);
        deliver(step1, tool);
        deliver(tool, sizes);
        assertTrue(sizes.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sizes).getResultCode());
        assertEquals(-1, ParkerActivity.currentPart.ends[0].endSize.id.intValue());
    }

    @Test
    public void purchaseOpensWhereToBuyAndClosesTheTool() {
        SelectEndSizeActivity sizes = endSizeScreen(4);
        click(sizes, R.id.buttonThreadIdTool);
        ThreadIDToolActivity tool = next(sizes, ThreadIDToolActivity.class);
        click(tool, R.id.buttonPurchase);
        assertEquals(WhereToBuyActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tool.isFinishing());
    }
}
