/*
 * Exercises WorkGroupAll on HQ after a fresh activate, download and login. Start and end scans
 * open and close records in tblWorkTracking keyed by the start time, and notes attach to the open
 * record. Sending hands records to the service and drops those accepted, and the view and schedule
 * lists show what is stored. Each test gets a new local database, so local records of one test
 * never reach another.
 */
package com.TordeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class WorkGroupAllTest extends AppTest {
    WorkGroupAll screen;

    @Before
    public void logIntoHQ() {
        screen = workAt("HQ");
    }

    static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idles the main looper so the selection listener runs before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startScanOpensARecordKeyedByItsStartTimeThatChoosingAnotherScheduleClears() {
        scan(screen, R.id.StartTime, "1001101");
        String start = text(screen, R.id.textStartTime);
        // The new record's TypeKey is the start time text, and its EndTime stays empty until an
        // end scan.
        assertEquals(Arrays.asList("1001101:Not Sent:" + start + ":"),
                local("SELECT Room || ':' || Status || ':' || TypeKey || ':' || EndTime FROM tblWorkTracking WHERE StartTime = ?", start));
        assertFalse(screen.findViewById(R.id.StartTime).isEnabled());
        assertTrue(screen.findViewById(R.id.EndTime).isEnabled());

        // Another schedule abandons the open start: the time is cleared and Start can be pressed
        // again.
        choose((Spinner) screen.findViewById(R.id.SpinnerType), 1);
        assertEquals("", text(screen, R.id.textStartTime));
        assertTrue(screen.findViewById(R.id.StartTime).isEnabled());
    }

    @Test
    public void twoWorksInARowUnderTheChosenScheduleAreBothStored() throws Exception {
        scan(screen, R.id.StartTime, "1001101");
        scan(screen, R.id.EndTime, "1001101");
        String first = text(screen, R.id.textStartTime) + ":" + text(screen, R.id.textEndTime);
        Thread.sleep(1000); // the next work starts in a later second, as a user's does
        // TypeKey is the start time shown, so two starts in one second would share one key.
        scan(screen, R.id.StartTime, "1001102");
        scan(screen, R.id.EndTime, "1001102");
        String second = text(screen, R.id.textStartTime) + ":" + text(screen, R.id.textEndTime);
        assertEquals(Arrays.asList("1001101:" + first, "1001102:" + second),
                local("SELECT Room || ':' || StartTime || ':' || EndTime FROM tblWorkTracking ORDER BY StartTime"));
    }

    @Test
    public void aPlainBarcodeScanBetweenStartAndEndDoesNotRestartTheWork() {
        scan(screen, R.id.StartTime, "1001101");
        // A scan of a different barcode in between adds no record: one record, the first
        // barcode's, ends up closed, and no warning is shown.
        scan(screen, R.id.ScanBarcode, "2002202");
        scan(screen, R.id.EndTime, "1001101");
        assertEquals(View.GONE, screen.findViewById(R.id.textmessage2).getVisibility());
        assertEquals(Arrays.asList("1001101:" + text(screen, R.id.textEndTime)), local("SELECT Room || ':' || EndTime FROM tblWorkTracking"));
    }

    @Test
    public void endScanClosesTheRecordOnlyWithTheSameBarcode() {
        scan(screen, R.id.StartTime, "1001102");
        // A barcode other than the started one is refused with a warning, and the record stays
        // open.
        scan(screen, R.id.EndTime, "9999999");
        assertTrue(text(screen, R.id.textmessage2).startsWith("Please complete the last scan"));
        assertEquals(Arrays.asList(""), local("SELECT EndTime FROM tblWorkTracking"));

        scan(screen, R.id.EndTime, "1001102");
        String end = text(screen, R.id.textEndTime);
        // EndTime and EndDateTime store the two end formats the screen shows.
        assertEquals(Arrays.asList(end + ":" + text(screen, R.id.textEndTime3)), local("SELECT EndTime || ':' || EndDateTime FROM tblWorkTracking"));
        assertFalse(screen.findViewById(R.id.EndTime).isEnabled());
        assertTrue(screen.findViewById(R.id.StartTime).isEnabled());
    }

    @Test
    public void saveNoteNeedsAStartAndAText() {
        click(screen, R.id.SaveNote);
        assertEquals("Please set the start time first.", text(screen, R.id.textmessage));
        scan(screen, R.id.StartTime, "1001101");
        // With work started but an empty note, the screen asks for text.
        click(screen, R.id.SaveNote);
        assertEquals("There is no data.", text(screen, R.id.textmessage));
        type(screen, R.id.EditNote, "Filter was clogged");
        click(screen, R.id.SaveNote);
        assertEquals(Arrays.asList("Filter was clogged"), local("SELECT Description FROM tblWorkTracking"));
    }

    @Test
    public void sendTimestampsHandsTheRecordsToTheServiceAndDropsThem() throws Exception {
        scan(screen, R.id.StartTime, "1001201");
        String start = text(screen, R.id.textStartTime);
        scan(screen, R.id.EndTime, "1001201");
        String end = text(screen, R.id.textEndTime);
        // Counts the service's duration rows for this user and site before sending, so the check
        // holds when rows were added before.
        String durations = "SELECT COUNT(*) FROM tblWorkTracking_Duration WHERE UserID = 'acme.alice' AND FacilityID = 'HQ'"
                + " AND UserName = 'Alice Adams'";
        int before = Integer.parseInt(service(durations).get(0));

        click(screen, R.id.SendTimestamps);

        assertEquals("Data is Sent!", text(screen, R.id.textmessage2));
        // The service row carries the web site, work type and facility, the user id and name in
        // Building and Floor, the end time and the user id again.
        assertEquals(Arrays.asList("acme:WK:HQ:acme.alice:Alice Adams:" + end + ":acme.alice"),
                service("SELECT WebSite || ':' || WorkType || ':' || FacilityID || ':' || Building || ':' || Floor || ':' || EndTime"
                        + " || ':' || UserID FROM tblWorkTrackingAllData WHERE StartTime = ? AND Room = '1001201'", start));
        // The sent record also adds exactly one duration row.
        assertEquals(before + 1, Integer.parseInt(service(durations).get(0)));
        // Accepted records are removed from the phone.
        assertEquals(Collections.emptyList(), local("SELECT TypeKey FROM tblWorkTracking"));
    }

    @Test
    public void aRecordThatFailsToSendIsKeptAndTheFailureShown() {
        scan(screen, R.id.StartTime, "1001101");
        scan(screen, R.id.EndTime, "1001101");
        // the service stores a record's fields joined by ';', so it refuses a note that holds one
        type(screen, R.id.EditNote, "Filter clogged; replaced");
        click(screen, R.id.SaveNote);
        // The second work runs under the other schedule, giving two records to send.
        choose((Spinner) screen.findViewById(R.id.SpinnerType), 1);
        scan(screen, R.id.StartTime, "1001102");
        scan(screen, R.id.EndTime, "1001102");

        click(screen, R.id.SendTimestamps);

        assertEquals("Data is NOT Sent!\nPlease check out internet connection.", text(screen, R.id.textmessage2));
        // Only the refused record remains, still Not Sent with its note, so the other one was sent
        // and removed even though the send as a whole reports failure.
        assertEquals(Arrays.asList("1001101:Not Sent:Filter clogged; replaced"),
                local("SELECT Room || ':' || Status || ':' || Description FROM tblWorkTracking"));
    }

    @Test
    public void viewListsTheTrackedTimesAndCloses() {
        scan(screen, R.id.StartTime, "1001101");
        scan(screen, R.id.EndTime, "1001101");
        String in = text(screen, R.id.textStartTime2);
        String out = text(screen, R.id.textEndTime2);
        click(screen, R.id.ViewWorkTracking);
        Intent view = nextStarted(screen);
        assertEquals(ViewWorkTrackingData.class.getName(), view.getComponent().getClassName());

        ViewWorkTrackingData list = open(ViewWorkTrackingData.class, view);
        TableLayout table = list.findViewById(R.id.maintabledb);
        // One stored record yields two child rows; the first row's text is site, room with status,
        // and the two times marked In and Out.
        assertEquals(2, table.getChildCount());
        assertEquals("HQ\n1001101 (Not Sent)\n" + in + "(In)\n" + out + "(Out)",
                ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText().toString());
        click(list, R.id.Refresh);
        // Refresh on the list screen closes it.
        assertTrue(list.isFinishing());
    }

    @Test
    public void viewReadsAThirteenCharacterTimestampAsAOneDigitMonth() {
        // Writes a record straight into the database to control the stored timestamp's form.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(DB.getPath(), null, 0);
        db.execSQL("INSERT INTO tblWorkTracking (WorkType, FacilityID, Room, TypeKey, StartTime, EndTime, Status, ScheduledDate, Description,"
                + " Building, Floor, Zone) VALUES ('WK', 'HQ', 'R1', '2026305081522', '2026305081522', '2026305091000', 'Sent', '', '', '', '', '')");
        db.close();
        TableLayout table = open(ViewWorkTrackingData.class, null).findViewById(R.id.maintabledb);
        // The 13 digits split as four of year, one of month, two of day and six of time, shown as
        // time then month/day/year.
        assertEquals("HQ\nR1 (Sent)\n08:15:22 3/05/2026(In)\n09:10:00 3/05/2026(Out)",
                ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void refreshClearsTheTimesAndResetsTheButtons() {
        scan(screen, R.id.StartTime, "1001101");
        // An end scan with a different barcode leaves a warning and the work open, which Refresh
        // must undo.
        scan(screen, R.id.EndTime, "2002202");
        click(screen, R.id.Refresh);
        assertEquals("", text(screen, R.id.textStartTime));
        assertEquals("", text(screen, R.id.textStartTime3));
        assertEquals(View.GONE, screen.findViewById(R.id.textmessage2).getVisibility());
        assertTrue(screen.findViewById(R.id.StartTime).isEnabled());
        assertFalse(screen.findViewById(R.id.EndTime).isEnabled());
    }

    @Test
    public void scheduledWorkListsThisMonthsOpenItemsByBuilding() {
        Spinner buildings = screen.findViewById(R.id.SpinnerBuilding);
        // HQ's schedule lists two buildings.
        assertEquals(2, buildings.getCount());
        assertEquals("Tower A", buildings.getItemAtPosition(0));
        assertEquals("Tower B", buildings.getItemAtPosition(1));
        Spinner types = screen.findViewById(R.id.SpinnerType);
        assertEquals(2, types.getCount());
        // Items start with a number and " : ".
        assertTrue(types.getItemAtPosition(0).toString().startsWith("501 : "));

        choose(buildings, 1);
        types = screen.findViewById(R.id.SpinnerType);
        // Choosing the second building leaves only its one item in the type spinner.
        assertEquals(1, types.getCount());
        String item = types.getItemAtPosition(0).toString();
        // An item shows number and date with day 15, then the equipment, then a bracketed triple
        // of location parts; the description view repeats the chosen item.
        assertTrue(item, item.matches("505 : \\d\\d/15/\\d{4}\nFAN-3\n\\(2 : South : Roof 201\\)"));
        assertEquals(item, text(screen, R.id.textdescription));
    }
}
