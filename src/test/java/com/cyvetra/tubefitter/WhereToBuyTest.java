/*
 * Exercises the distributor search, the distributor detail screen, favourites and the CAD model
 * list against a local HTTP server started from ServicesStub with the data files in
 * stubs/services. Each test gets its own server on a free port, and WebServices.baseUrl is pointed
 * at it so that the app's requests reach that server. Answers arrive asynchronously, so idleUntil
 * keeps running the main looper and sleeping until a condition holds. The location cases control
 * LocationManager providers through its shadow, and one test swaps in ShadowZipGeocoder so the zip
 * code found from a position is fixed.
 */
package com.cyvetra.tubefitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetra.stubs.ServicesStub;
import com.cyvetra.tubefitter.cadfiles.CADFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WhereToBuyTest {
    /**
     * Created before each test and stopped after it, so no server outlives its test.
     */
    ServicesStub stub;

    @Before
    public void startServices() throws Exception {
        // Port 0 lets the system pick a free port, and port() reports the one it chose.
        stub = new ServicesStub(0, new File("stubs/services"));
        // baseUrl is static, so every request the app makes goes to this test's server until the
        // next test sets it again.
        WebServices.baseUrl = "http://localhost:" + stub.port() + "/";
    }

    @After
    public void stopServices() {
        stub.stop();
    }

    /** The Geocoder answers for the device's location with an address in the zip code set here. */
    @Implements(Geocoder.class)
    public static class ShadowZipGeocoder {
        /**
         * Static and read on every lookup, so a test sets it before the geocoder is asked; nothing
         * resets it between tests.
         */
        static String postalCode;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns a mutable list of one address at exactly the coordinates asked, carrying
            // only the postal code that was set.
            Address a = new Address(Locale.US);
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            a.setPostalCode(postalCode);
            return new ArrayList<Address>(Arrays.asList(a));
        }
    }

    /**
     * The condition is checked before each round, and the loop stops as soon as it holds or after
     * 200 rounds of idling and a 20 ms sleep. A final idle runs in either case, and nothing fails
     * here when the condition never held, so the caller's assertions are what report it.
     */
    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<WhereToBuyActivity> openWhereToBuy() {
        // setup() creates, starts and resumes the screen; the controller is returned so a test can
        // drive later lifecycle steps itself.
        return Robolectric.buildActivity(WhereToBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WhereToBuyActivity.class)).setup();
    }

    /** Each row as the list shows it: "name (city, state)", with " *" when the favourite mark shows. */
    static List<String> rows(WhereToBuyActivity a) {
        ListView list = (ListView) a.findViewById(R.id.listViewDistributors);
        List<String> rows = new ArrayList<String>();
        // Reads every adapter position through getView, so rows that are off screen are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) v.findViewById(R.id.textViewDistiName)).getText() + " ("
                    + ((TextView) v.findViewById(R.id.textViewDistiCity)).getText() + ")"
                    + (v.findViewById(R.id.imageViewFavorite).getVisibility() == View.VISIBLE ? " *" : ""));
        }
        return rows;
    }

    static List<String> search(final WhereToBuyActivity a, String zip) throws Exception {
        ((EditText) a.findViewById(R.id.editTextZipCode)).setText(zip);
        ((Button) a.findViewById(R.id.buttonSearch)).performClick();
        // A search counts as finished once the screen's dialog field has been cleared.
        idleUntil(() -> a.dialog == null);
        return rows(a);
    }

    static DistributorDetailActivity openRow(WhereToBuyActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.listViewDistributors);
        // The view passed is null, so the screen's item click handling has to work from the
        // position alone.
        list.performItemClick(null, position, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DistributorDetailActivity.class.getName(), next.getComponent().getClassName());
        // On a device the intent crosses to the new screen as a parcel, so the screen gets a copy.
        Parcel p = Parcel.obtain();
        next.writeToParcel(p, 0);
        // Rewinds the parcel, so createFromParcel reads it from the start.
        p.setDataPosition(0);
        return Robolectric.buildActivity(DistributorDetailActivity.class, Intent.CREATOR.createFromParcel(p)).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void zipCodeListsItsNearestDistributorsAndOneOpensInDetail() throws Exception {
        WhereToBuyActivity a = openWhereToBuy().get();
        assertEquals(Arrays.asList("Lakeside Fluid Supply (Cleveland, OH)", "Northcoast Tube Works (Cleveland, OH)",
                "Heron Hose & Fitting (Solon, OH)"), search(a, "44114"));
        assertEquals(Arrays.asList("Gulf Coast Fittings (Houston, TX)", "Bayou Industrial Supply (Pasadena, TX)"),
                search(a, "77002"));

        // Position 1 is the second row of the most recent search.
        DistributorDetailActivity d = openRow(a, 1);
        assertEquals("Bayou Industrial Supply", text(d, R.id.textViewName));
        assertEquals("5300 Spencer Hwy\nPasadena, TX 77505\nUSA\n", text(d, R.id.textViewAddress));
        assertEquals("281-555-0133", text(d, R.id.textViewTelephoneNumber));
        assertEquals("Add To Favorites", text(d, R.id.buttonAddFavorite));
        // The notes section stays hidden here, while the distributor is not a favourite.
        assertEquals(View.GONE, d.findViewById(R.id.linearLayoutNotes).getVisibility());
        d.findViewById(R.id.buttonCall).performClick();
        // Call starts an intent holding a tel: URI of the number shown.
        assertEquals("tel:281-555-0133", shadowOf(d).getNextStartedActivity().getData().toString());
        d.findViewById(R.id.buttonMapIt).performClick();
        // Map It starts a geo: URI whose coordinates are written with four decimals, followed by a
        // query.
        assertTrue(shadowOf(d).getNextStartedActivity().getData().toString().startsWith("geo:29.6500,-95.1580?q="));
    }

    @Test
    public void favouriteIsKeptWithItsNotesAndShownFirst() throws Exception {
        WhereToBuyActivity a = openWhereToBuy().get();
        search(a, "77002");
        DistributorDetailActivity d = openRow(a, 1);
        // Adding the favourite flips the button text at once.
        d.findViewById(R.id.buttonAddFavorite).performClick();
        assertEquals("Remove From Favorites", text(d, R.id.buttonAddFavorite));
        ((EditText) d.findViewById(R.id.editTextNotes)).setText("Ask for the counter desk");
        // Backing out of the detail screen keeps the notes typed after adding, as the detail
        // screen opened again later shows.
        d.onBackPressed();

        // The screen opened again: the favourite shows before any search, and first after one.
        ActivityController<WhereToBuyActivity> again = openWhereToBuy();
        a = again.get();
        // Before any search the list holds only the favourite, marked with *.
        assertEquals(Arrays.asList("Bayou Industrial Supply (Pasadena, TX) *"), rows(a));
        // After a search the favourite comes first and is not listed again among the results; for
        // 44114 it still leads, although it is not among that zip's results.
        assertEquals(Arrays.asList("Bayou Industrial Supply (Pasadena, TX) *", "Gulf Coast Fittings (Houston, TX)"),
                search(a, "77002"));
        assertEquals(Arrays.asList("Bayou Industrial Supply (Pasadena, TX) *", "Lakeside Fluid Supply (Cleveland, OH)",
                "Northcoast Tube Works (Cleveland, OH)", "Heron Hose & Fitting (Solon, OH)"), search(a, "44114"));

        d = openRow(a, 0);
        assertEquals("Ask for the counter desk", text(d, R.id.editTextNotes));
        // The list screen is paused, saved and stopped, as Android does while the detail screen
        // covers it, so that the restart and resume below refresh it.
        again.pause().saveInstanceState(new Bundle()).stop();
        d.findViewById(R.id.buttonAddFavorite).performClick();
        assertEquals("Add To Favorites", text(d, R.id.buttonAddFavorite));
        d.onBackPressed();
        again.restart().resume();
        // Once restarted, the list drops the mark but keeps its rows and their order; only a new
        // search drops the former favourite from the 44114 results.
        assertEquals(Arrays.asList("Bayou Industrial Supply (Pasadena, TX)", "Lakeside Fluid Supply (Cleveland, OH)",
                "Northcoast Tube Works (Cleveland, OH)", "Heron Hose & Fitting (Solon, OH)"), rows(a));
        assertEquals(Arrays.asList("Lakeside Fluid Supply (Cleveland, OH)", "Northcoast Tube Works (Cleveland, OH)",
                "Heron Hose & Fitting (Solon, OH)"), search(a, "44114"));
    }

    @Test
    public void zipWithoutDistributorListsNoneAndAnEmptyFieldWithoutLocationAsksForOne() throws Exception {
        // Location is allowed, but every provider is off.
        RuntimeEnvironment.getApplication().getSharedPreferences("PTFPrefs", 0).edit().putBoolean("allowLocation", true).commit();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders())
            shadowOf(lm).setProviderEnabled(provider, false);
        WhereToBuyActivity a = openWhereToBuy().get();
        // A zip with no distributor within the server's radius gives an empty list, and the screen
        // stays open.
        assertEquals(new ArrayList<String>(), search(a, "99701"));
        assertFalse(a.isFinishing());

        // With the field empty and no provider enabled, the screen shows the message checked below
        // instead of searching.
        search(a, "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We cannot find your current location.  Please enter a zip code in the search field.",
                shadowOf(dialog).getMessage().toString());
        // Closing the dialog with its negative button keeps the screen open, and a typed zip still
        // searches afterwards.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertEquals(Arrays.asList("Gulf Coast Fittings (Houston, TX)", "Bayou Industrial Supply (Pasadena, TX)"),
                search(a, "77002"));
    }

    @Test
    @Config(shadows = ShadowZipGeocoder.class)
    public void acceptedLocationSearchesThePostalCodeOfTheFirstFix() throws Exception {
        // Set before the screen opens, since the shadow geocoder answers with this zip for any
        // position.
        ShadowZipGeocoder.postalCode = "60601";
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With a provider enabled and location not yet allowed, opening the screen asks whether to
        // use GPS.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final WhereToBuyActivity a = openWhereToBuy().get();
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Use your current GPS location for this search?", shadowOf(gps).getMessage().toString());
        gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the question stores allowLocation as true.
        assertTrue(a.getSharedPreferences("PTFPrefs", 0).getBoolean("allowLocation", false));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.88);
        fix.setLongitude(-87.63);
        fix.setTime(System.currentTimeMillis());
        // The fix goes in through the shadow LocationManager, and the screen turns it into the zip
        // code set above through Geocoder and searches it.
        shadowOf(lm).simulateLocation(fix);
        // Waits until rows have appeared and the dialog field has been cleared.
        idleUntil(() -> rows(a).size() > 0 && a.dialog == null);
        assertEquals(Arrays.asList("Prairie Hydraulic Components (Chicago, IL)", "Midway Tube Products (Joliet, IL)"), rows(a));
    }

    /** Opens the specification of a part through Part Search and waits for its CAD list. */
    static List<String> cadModels(final PartSpecificationActivity[] spec, String typed, String part) throws Exception {
        // Opens Part Search from the main menu through the PartSearchTest helpers and types the
        // part number.
        PartSearchActivity search = PartSearchTest.openFromMenu(R.id.buttonSearch, PartSearchActivity.class);
        ((EditText) search.findViewById(R.id.editTextPartNumber)).setText(typed);
        // typed and part can differ: the tablet test types a shorter number and taps a longer part
        // number among the results.
        idleUntil(() -> PartSearchTest.rows(search).contains(part));
        PartSearchTest.tap(search, part);
        // spec is an array of one, so the caller can still reach the specification screen once
        // this method has returned the model list.
        spec[0] = PartSearchTest.specification(shadowOf(search).getNextStartedActivity(), part);
        final ListView list = (ListView) spec[0].findViewById(R.id.listViewModels);
        final List<String> models = new ArrayList<String>();
        // The list is rebuilt on every check; the wait ends once it has rows and none of them is
        // the "Retrieving Models..." placeholder.
        idleUntil(() -> {
            models.clear();
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
                models.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewEmail)).getText().toString());
            return !models.isEmpty() && !models.contains("Retrieving Models...");
        });
        return models;
    }

    @Test
    public void specificationListsTheCadModelsOfItsPartAndMailsOne() throws Exception {
        PartSpecificationActivity[] spec = new PartSpecificationActivity[1];
        assertEquals(Arrays.asList("6-4 CL.stp", "6-4 CL.igs", "6-4 CL.dwg"), cadModels(spec, "6-4 CL-S", "6-4 CL-S"));

        ListView list = (ListView) spec[0].findViewById(R.id.listViewModels);
        // The first data row is the first model, 6-4 CL.stp, and the view with id 8900 in it
        // starts the send.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(8900).performClick();
        // The intent started is a chooser, and the send intent itself is its EXTRA_INTENT extra.
        Intent send = shadowOf(spec[0]).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The server builds each file's URL from the request's Host header, with spaces turned
        // into %20.
        String link = "http://localhost:" + stub.port() + "/cad/6-4%20CL.stp";
        // The mail text names the part and has a line ending in /cad-file/ followed by the URL,
        // Base64-encoded without wrapping and then URI-encoded.
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("6-4 CL-S")
                && send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                        .contains("/cad-file/" + android.net.Uri.encode(android.util.Base64.encodeToString(link.getBytes(),
                                android.util.Base64.NO_WRAP)) + "\n"));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void partWithoutCadModelsSaysSoOnATablet() throws Exception {
        PartSpecificationActivity[] spec = new PartSpecificationActivity[1];
        try {
            assertEquals(Arrays.asList("No CAD Models Available"), cadModels(spec, "KV-4Q1-4Q3", "KV-4Q1-4Q3-SS"));
        } finally {
            ParkerActivity.xlarge = false; // the main menu set it; later tests open screens without it
        }
    }
}
