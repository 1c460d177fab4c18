package com.TordeNor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app's screens as a user would, against the stand-in service that the test run starts
 * (stubs/soapservice). The app's data folder is made here, as the installer would on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final File DATABASES = new File("/data/data/com.TordeNor/databases");
    static final File DB = new File(DATABASES, "WKTracking.db");
    static final String SERVICE_DB = "jdbc:h2:tcp://127.0.0.1:9123/mem:WebFAMS;SCHEMA=dbo";

    @Before
    public void cleanDataFolder() {
        DATABASES.mkdirs();
        deleteDatabases();
    }

    @After
    public void deleteDatabases() {
        File[] files = DATABASES.listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return (intent == null ? Robolectric.buildActivity(screen) : Robolectric.buildActivity(screen, intent)).setup().get();
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static void click(Activity screen, int button) {
        ((Button) screen.findViewById(button)).performClick();
    }

    static Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Presses Start or End and answers the scanner intent with the barcode, as the scanner app would. */
    static void scan(Activity screen, int button, String barcode) {
        click(screen, button);
        Intent scanner = nextStarted(screen);
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", barcode));
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Activate: fills the four fields and presses the button; returns what it started. */
    static Intent activate(String webSite, String site, String user, String password) {
        Activate screen = open(Activate.class, null);
        type(screen, R.id.website, webSite);
        type(screen, R.id.site, site);
        type(screen, R.id.atuserid, user);
        type(screen, R.id.atpassword, password);
        click(screen, R.id.btnlogin);
        return nextStarted(screen);
    }

    /** Activates the site, presses Download Data on the screen Activate opened; returns what that started. */
    static Intent activateAndDownload(String site) {
        DownloadDB download = open(DownloadDB.class, activate("acme", site, "alice", "secret"));
        click(download, R.id.DownloadData);
        return nextStarted(download);
    }

    /** Logs into the activated site with alice's password; returns what UserLoginV2 started. */
    static Intent login() {
        UserLoginV2 screen = open(UserLoginV2.class, null);
        type(screen, R.id.userid, "alice");
        type(screen, R.id.password, "secret");
        click(screen, R.id.btnlogin);
        return nextStarted(screen);
    }

    /** Activates and downloads the site, logs in as alice and opens the work screen it starts, its lists filled. */
    static WorkGroupAll workAt(String site) {
        activateAndDownload(site);
        WorkGroupAll screen = open(WorkGroupAll.class, login());
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The first column of each row a query on WKTracking.db gives. */
    static List<String> local(String sql, String... args) {
        return local(DB, sql, args);
    }

    /** The first column of each row a query on one of the app's database files gives. */
    static List<String> local(File file, String sql, String... args) {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null, 0);
        List<String> values = new ArrayList<>();
        try (android.database.Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        } finally {
            db.close();
        }
        return values;
    }

    /** The first column of each row a query on the stand-in service's database gives. */
    static List<String> service(String sql, Object... args) throws Exception {
        List<String> values = new ArrayList<>();
        try (Connection db = DriverManager.getConnection(SERVICE_DB, "", "");
             PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    /** Runs a statement on the stand-in service's database: the tests rename a table there to make one service call fail. */
    static void serviceExecute(String sql) throws Exception {
        try (Connection db = DriverManager.getConnection(SERVICE_DB, "", ""); Statement statement = db.createStatement()) {
            statement.execute(sql);
        }
    }
}
