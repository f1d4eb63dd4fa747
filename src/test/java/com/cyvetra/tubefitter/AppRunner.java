/*
 * Drives the real screens by their controllers. The stack holds one controller per open screen,
 * and its last entry is the screen in front. run performs each step, then settle starts the
 * activities that were requested, returns finished ones with their results and lets background
 * tasks end, and show records the front screen. The shot counter numbers the saved images in
 * order.
 */
package com.cyvetra.tubefitter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Starts the app as its user does, in Robolectric: the splash, then the main menu. The steps given
 * in -Dsteps (separated by ";") are then done one by one: "tap:Text" taps the button or list row
 * showing that text (in a dialog first, if one shows), "type:Text" types into the focused or first
 * field, "menu:N" picks options menu item N, "back" presses Back, "wait" lets background work finish,
 * "restart" closes every screen and starts the app again, with the data it has kept.
 * After each step it prints the visible text of the screen and writes a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h900dp") // a tall phone, so that long screens show whole without scrolling
public class AppRunner {
    final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    int shot = 0;

    @Test
    public void run() throws Exception {
        // When -Dagree is set, the terms answer is stored up front, so the main menu opens without
        // its dialog.
        if (System.getProperty("agree") != null)
            RuntimeEnvironment.getApplication().getSharedPreferences(ParkerActivity.APP_PREFS, 0).edit()
                    .putBoolean("agreedToTerms", true).commit();
        // Deletes the images of an earlier run so the folder holds only this run's screens.
        File[] earlier = new File("target/screens").listFiles();
        for (int i = 0; earlier != null && i < earlier.length; i++)
            earlier[i].delete();
        stack.add(Robolectric.buildActivity(SplashActivity.class).setup());
        show("start");
        // Waits in real time before settling, so that by then the splash screen has started the
        // menu.
        Thread.sleep(1700);
        settle();
        show("splash timer ran out");
        String steps = System.getProperty("steps", "");
        // Empty pieces are skipped, so "tap:Search;;back;" performs two steps.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.length() == 0)
                continue;
            perform(step);
            settle();
            show(step);
        }
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    void perform(String step) throws Exception {
        Activity a = top();
        if (step.startsWith("tap:")) {
            String text = step.substring(4);
            Dialog d = ShadowDialog.getLatestDialog();
            // A showing dialog is searched instead of the screen, because it covers the screen's
            // buttons.
            View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
            if (!tap(root, text))
                throw new AssertionError("nothing shows \"" + text + "\"");
        } else if (step.startsWith("type:")) {
            View f = a.getCurrentFocus();
            // Uses the focused field when it is an EditText and otherwise the first EditText found
            // depth-first.
            EditText field = f instanceof EditText ? (EditText) f : first(a.getWindow().getDecorView(), EditText.class);
            field.setText(step.substring(5));
        } else if (step.startsWith("menu:")) {
            // The number indexes this array, so "menu:3" selects R.id.item3. Index 0 has no item,
            // and any number above 5 throws.
            a.onOptionsItemSelected(new RoboMenuItem(new int[] { 0, R.id.item1, R.id.item2, R.id.item3, R.id.item4,
                    R.id.item5 }[Integer.parseInt(step.substring(5))]));
        } else if (step.equals("back")) {
            a.onBackPressed();
        } else if (step.equals("restart")) {
            // The front screen goes through pause and stop first. The ones below were already
            // stopped by settle, so they are only destroyed.
            stack.remove(stack.size() - 1).pause().stop().destroy();
            while (!stack.isEmpty())
                stack.remove(stack.size() - 1).destroy();
            stack.add(Robolectric.buildActivity(SplashActivity.class).setup());
            Thread.sleep(1700);
        } else if (!step.equals("wait")) {
            throw new AssertionError("unknown step " + step);
        }
    }

    /** Taps the deepest visible view that shows the text; a list row is tapped through its list. */
    boolean tap(View v, String text) {
        // An invisible view hides its whole subtree, so text behind it is never tapped.
        if (v.getVisibility() != View.VISIBLE)
            return false;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                if (tap(child, text))
                    return true;
                // A list row that has no clickable view of its own is tapped through its list. The
                // position is the first visible position plus the child's index, so index 2 with
                // the first visible at 5 gives 7.
                if (g instanceof AdapterView && contains(child, text)) {
                    AdapterView<?> list = (AdapterView<?>) g;
                    int pos = list.getFirstVisiblePosition() + i;
                    return list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                }
            }
        }
        // Walks up from the matching text to the first clickable or Checkable ancestor and stops
        // at a list, so rows are left to the branch above. Fields are skipped, so typed text never
        // counts as a match.
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString().trim())) {
            for (View c = v; c != null && !(c instanceof AdapterView); c = c.getParent() instanceof View ? (View) c.getParent() : null)
                if (c.isClickable() || c instanceof Checkable) {
                    c.performClick();
                    return true;
                }
        }
        return false;
    }

    boolean contains(View v, String text) {
        // Unlike tap, ignores visibility; it only decides whether a row holds the text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (contains(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    <T> T first(View v, Class<T> type) {
        // Searches depth-first in preorder, so a container is returned before its children.
        if (type.isInstance(v))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** Lets background work end, opens the screens that were started and returns finished ones. */
    void settle() throws Exception {
        // Each round runs the main looper and sleeps so that background tasks can post their
        // results. Any change of screen resets the count, so the method only returns after 30
        // rounds in a row with nothing to do.
        for (int round = 0; round < 30; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Activity a = top();
            ShadowActivity sa = shadowOf(a);
            Intent next = sa.getNextStartedActivity();
            // Only activities in the app's own package are built. Others, such as mail choosers,
            // are printed along with any wrapped intent.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(a.getPackageName())) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                // A screen that finishes as it starts the next one (the splash) is dropped instead
                // of paused.
                if (a.isFinishing())
                    stack.remove(below);
                else
                    below.pause();
                stack.add(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                // As on a device, the screen below keeps its state and stops once the new one shows.
                if (!a.isFinishing())
                    below.saveInstanceState(new Bundle()).stop();
                round = 0;
            } else if (next != null) {
                Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println(">> sent out of the app: " + next + " " + next.getExtras()
                        + (inner != null ? "\n   with " + inner.getExtras() : ""));
            } else if (a.isFinishing() && stack.size() > 1) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                Activity below = top();
                // A result is handed down only when the finished screen set data or a code other
                // than RESULT_CANCELED (0).
                if (sa.getResultIntent() != null || sa.getResultCode() != 0)
                    shadowOf(below).receiveResult(new Intent(below, a.getClass()), sa.getResultCode(), sa.getResultIntent());
                stack.get(stack.size() - 1).restart().resume();
                round = 0;
            }
        }
    }

    void show(String step) throws Exception {
        Activity a = top();
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        visibleText(a.getWindow().getDecorView(), text);
        if (d != null && d.isShowing()) {
            text.append("\n  [dialog]");
            visibleText(d.getWindow().getDecorView(), text);
        }
        System.out.println("== " + step + " -> " + a.getClass().getSimpleName() + text);
        View root = a.getWindow().getDecorView().getRootView();
        // Width and height are clamped to at least 1, because creating a bitmap with a zero size
        // throws before layout has run.
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Gives names such as "03-ParkerActivity.png", so the images sort in step order.
        File png = new File(dir, String.format("%02d-%s.png", shot++, a.getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(png);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   screen: " + png.getPath());
    }

    void visibleText(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Fields are marked "[field]" and clickable text views with their class, as in "[Button]
        // Search", and line breaks print as " / ".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append("\n  ").append(v instanceof EditText ? "[field] " : v.isClickable() ? "[" + v.getClass().getSimpleName() + "] " : "")
                    .append(((TextView) v).getText().toString().trim().replace("\n", " / "));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                visibleText(((ViewGroup) v).getChildAt(i), out);
    }
}
