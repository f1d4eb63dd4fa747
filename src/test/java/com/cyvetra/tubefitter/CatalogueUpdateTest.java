/*
 * Checks the catalogue update against a local ServicesStub whose address replaces
 * WebServices.baseUrl for each test. startApp opens the menu and waits while its update check
 * runs. The tests then read the recorded version and look up one competitor row that only the
 * downloaded catalogue has.
 */
package com.cyvetra.tubefitter;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvetra.stubs.ServicesStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class CatalogueUpdateTest {
    ServicesStub stub;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServices() throws Exception {
        stub = new ServicesStub(0, new File("stubs/services"));
        // Points every WebServices call at the stub, so the menu's update check reads the stub's
        // manifest.
        WebServices.baseUrl = "http://localhost:" + stub.port() + "/";
        ParkerActivityTest.agreeToTerms();
    }

    @After
    public void stopServices() {
        stub.stop();
    }

    float heldVersion() {
        // Defaults to 0 rather than getVersion's 1, so 0 means no update was ever recorded.
        return app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getFloat("currentDBVersion", 0);
    }

    /** The catalogue's match for a competitor number that only the newer catalogue holds, or null. */
    String updatedRow() {
        // Opens its own read-only connection and closes it, so no query is left open between app
        // starts.
        SQLiteDatabase db = new DataBaseHelper(app).openDataBase();
        Cursor c = db.rawQuery("SELECT parker_part FROM competitor WHERE competitor_part = ?", new String[] { "NW-6-4-CL" });
        String part = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return part;
    }

    /** Starts the main menu and lets its update check (and any download) run to the end. */
    void startApp() throws Exception {
        ParkerActivityTest.startMenu(null);
        WhereToBuyTest.idleUntil(() -> heldVersion() != 0);
        // A condition that never holds keeps idling for as long as idleUntil allows, so work that
        // runs after the version is recorded can end.
        WhereToBuyTest.idleUntil(() -> false);
    }

    @Test
    public void startFetchesTheNewerCatalogueOnceAndQueriesReadIt() throws Exception {
        startApp();
        assertEquals(2f, heldVersion(), 0);
        assertEquals("6-4 CL-S", updatedRow());
        File db = app.getDatabasePath("parker.db.png");
        long fetched = db.lastModified();

        // The file is backdated by a minute, and the second start must leave that time unchanged.
        // That shows the equal manifest version caused no new download.
        db.setLastModified(fetched - 60000);
        startApp();
        assertEquals(fetched - 60000, db.lastModified());
        assertEquals("6-4 CL-S", updatedRow());
    }

    @Test
    public void sameVersionFetchesNothing() throws Exception {
        // Recording 2 beforehand matches the manifest, so nothing is fetched and no update file is
        // written.
        app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putFloat("currentDBVersion", 2).commit();
        startApp();
        assertNull(updatedRow());
        assertFalse(new File(app.getDatabasePath("parker.db.png").getParent(), "parkerUpdate.db.png").exists());
    }

    @Test
    public void unreachableServerLeavesTheOldCatalogue() throws Exception {
        // Binds a free port and closes it at once, so connecting there fails. getDataUpdates then
        // returns null, and the catalogue and its default version of 1 stay.
        ServerSocket closed = new ServerSocket(0);
        WebServices.baseUrl = "http://localhost:" + closed.getLocalPort() + "/";
        closed.close();
        startApp();
        assertEquals(0f, heldVersion(), 0);
        assertNull(updatedRow());
        assertEquals(1f, new DataBaseHelper(app).getVersion(), 0);
    }
}
