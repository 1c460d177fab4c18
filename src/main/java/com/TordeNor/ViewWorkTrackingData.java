/*
 * Lists every row of tblWorkTracking from the local SQLite database as a table of buttons, each
 * showing facility, room, status and the in and out times rebuilt from packed digit timestamps.
 * The database handle myDB and cursor c are shared fields: after DBOpen, GetWorkTracking fills c,
 * WorkTrackingCursor renders it, and DBClose closes both, in that order. The list is built in
 * onCreate and rebuilt when another activity returns a result intent, while the Refresh button
 * simply finishes the screen. UpdatePWScheduleKey writes one setting to tblUserInfo through the
 * same handle.
 */
package com.TordeNor;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class ViewWorkTrackingData extends AppCompatActivity {
    static final String TAG = "BRActivity";
    SQLiteDatabase myDB;
    Cursor c;
    private static final int GET_CODE = 0;
    String path = "/data/data/com.TordeNor/databases" + File.separator + "WKTracking.db";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viewworktrackingdata);

        // On API levels above 23 all thread-policy checks are permitted, so the database work
        // below can run on the UI thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Load sequence: open, query into c, render rows from c, then close the cursor and
        // database; the same four calls run again in onActivityResult.
        DBOpen();
        GetWorkTracking();
        WorkTrackingCursor();
        DBClose();

        Button btnRefresh = (Button) findViewById(R.id.Refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh does not requery; it only finishes this activity.
                try {
                    finish();
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        try {

            Log.v("BRActivity", "requestCode "+Integer.toString(requestCode));
            Log.v("BRActivity", "resultCode "+Integer.toString(resultCode));
            // Reloads only when a result intent is returned. If that intent has no action,
            // getAction().toString() throws, the catch only logs it, and the list is not reloaded.
            if (data != null){
                Log.v("BRActivity", "data.getAction() "+data.getAction().toString());
                DBOpen();
                GetWorkTracking();
                WorkTrackingCursor();
                DBClose();
            }
        } catch (Exception e) {
            Log.v("BRActivity", " onActivityResult e "+e.toString());
        }
    }
    protected void DBOpen() {
        myDB = openOrCreateDatabase(path.toString(), SQLiteDatabase.OPEN_READWRITE, null);
    }
    protected void DBClose() {
        if (c != null) {
            c.close();
        }
        if (myDB != null) {
            myDB.close();
        }
    }

    /**
     * Fills the shared cursor c with every work-tracking record in descending StartTime order. The
     * AS aliases give the location columns the names WorkTrackingCursor looks up. On failure c
     * keeps its previous value.
     */
    protected void GetWorkTracking() {
        try {
            String vSQL = " SELECT StartTime                                                     ";
            vSQL = vSQL + "      , EndTime                                                       ";
            vSQL = vSQL + "      , Description                                                   ";
            vSQL = vSQL + "      , WorkType                                                    ";
            vSQL = vSQL + "      , Status                                                    ";
            vSQL = vSQL + "      , FacilityID                                                    ";
            vSQL = vSQL + "      , Building AS BuildingID                                        ";
            vSQL = vSQL + "      , Floor AS FloorID                                              ";
            vSQL = vSQL + "      , Zone AS ZoneID                                                ";
            vSQL = vSQL + "      , Room AS RoomID                                                ";
            vSQL = vSQL + "      , ScheduledDate                                                 ";
            vSQL = vSQL + "      , TypeKey                                                       ";
            vSQL = vSQL + "   FROM tblWorkTracking                                                     ";
            vSQL= vSQL + "       ORDER BY StartTime DESC                                         ";
            c = myDB.rawQuery(vSQL, null);
        }catch (Exception e) {
        }
    }

    /**
     * Rebuilds the table from c: each record becomes one row holding a blue button and one row
     * holding an empty TextView. Clearing first keeps a reload from duplicating rows; a null or
     * empty cursor leaves the table empty.
     */
    protected void WorkTrackingCursor() {
        try {
            TableLayout tlmaintabledb = (TableLayout) findViewById(R.id.maintabledb);
            tlmaintabledb.removeAllViews();
            if (c == null) {
                return;
            }
                c.moveToFirst();
                if(!c.isFirst()){
                    return;
                }
                // i is 1 for the first record and feeds the view IDs below, which fall in separate
                // bands (100000, 120000, 130000, 200000 plus i) and stay distinct while fewer than
                // 10000 records are shown.
                int i = 0;
                do{

                    i = i + 1;
                    String vStartTime = c.getString(c.getColumnIndex("StartTime"));
                    String vEndTime = c.getString(c.getColumnIndex("EndTime"));
                    String vOneDigitMonth = "";
                    // a 13-character timestamp carries a one-digit month
                    if (vStartTime.length() == 13) {
                        vOneDigitMonth = "yes";
                    } else {
                        vOneDigitMonth = "";
                    }
                    String vDescription = c.getString(c.getColumnIndex("Description"));
                    String vWorkType = c.getString(c.getColumnIndex("WorkType"));
                    String vStatus = c.getString(c.getColumnIndex("Status"));
                    String vFacilityID = c.getString(c.getColumnIndex("FacilityID"));
                    String vBuildingID = c.getString(c.getColumnIndex("BuildingID"));
                    String vFloorID = c.getString(c.getColumnIndex("FloorID"));
                    String vZoneID = c.getString(c.getColumnIndex("ZoneID"));
                    String vRoomID = c.getString(c.getColumnIndex("RoomID"));
                    String vScheduledDate = c.getString(c.getColumnIndex("ScheduledDate"));
                    String vTypeKey = c.getString(c.getColumnIndex("TypeKey"));

                    TableRow trNewRow = new TableRow(this);
                    trNewRow.setId(100000 + i);
                    trNewRow.setLayoutParams(new LayoutParams(
                            LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    // The row and button click handlers are empty, so tapping a record has no
                    // effect.
                    trNewRow.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {


                        }
                    });

                    Button btnTag = new Button(this);
                    btnTag.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {

                        }
                    });
                    // StartTime is a digit string: a four-character year, then month, day, hour,
                    // minute and second. The year is cut from the front and the remainder kept for
                    // the slices below.
                    String IOStartYear = vStartTime.substring(0, 4);
                    String IOStartAfterYear = vStartTime.substring(4, vStartTime.length());
                    String IOEndYear = "";
                    String IOEndAfterYear =vEndTime;
                    // An empty EndTime skips the out-time split; IOEndYear stays empty and the Out
                    // line is left out of the button text.
                    if(vEndTime.length()>0){
                        IOEndYear = vEndTime.substring(0, 4);
                        IOEndAfterYear = vEndTime.substring(4, vEndTime.length());
                    }

                    // The month is read from the front of the remainder, one or two characters
                    // according to the flag set above.
                    String vIOStartMonth = IOStartAfterYear.substring(0, 2);
                    if(vOneDigitMonth == "yes"){
                        vIOStartMonth = IOStartAfterYear.substring(0, 1);
                    }
                    // Day, hour, minute and second are cut counting back from the end, so their
                    // positions hold for either month width. With 14 characters the remainder has
                    // 10, month is indices 0 to 2 and day 2 to 4; with 13 it has 9, month 0 to 1
                    // and day 1 to 3.
                    String vIOStartDay = IOStartAfterYear.substring(IOStartAfterYear.length() - 8, IOStartAfterYear.length() - 6);
                    String vIOStartHour = IOStartAfterYear.substring(IOStartAfterYear.length() - 6, IOStartAfterYear.length() - 4);
                    String vIOStartMinute = IOStartAfterYear.substring(IOStartAfterYear.length() - 4, IOStartAfterYear.length() - 2);
                    String vIOStartSecond = IOStartAfterYear.substring(IOStartAfterYear.length() - 2, IOStartAfterYear.length() + 0);
                    String vIOEndMonth = "";
                    String vIOEndDay = "";
                    String vIOEndHour = "";
                    String vIOEndMinute = "";
                    String vIOEndSecond = "";
                    if(vEndTime.length()>0){
                        vIOEndMonth = IOEndAfterYear.substring(0, 2);

                        // The out time picks its month width from its own length, independently of
                        // StartTime.
                        if(vEndTime.length() == 13){
                            vIOEndMonth = IOEndAfterYear.substring(0, 1);
                        }
                        vIOEndDay = IOEndAfterYear.substring(IOEndAfterYear.length() - 8, IOEndAfterYear.length() - 6);
                        vIOEndHour = IOEndAfterYear.substring(IOEndAfterYear.length() - 6, IOEndAfterYear.length() - 4);
                        vIOEndMinute = IOEndAfterYear.substring(IOEndAfterYear.length() - 4, IOEndAfterYear.length() - 2);
                        vIOEndSecond = IOEndAfterYear.substring(IOEndAfterYear.length() - 2, IOEndAfterYear.length() + 0);
                    }
                    String vIOTag = "";
                    if(vEndTime.length()>0){
                        // The out line follows the in line in the same hh:mm:ss M/D/YYYY layout,
                        // suffixed with (Out).
                        vIOTag = "\n"+vIOEndHour.toString() + ":" + vIOEndMinute.toString() + ":" + vIOEndSecond.toString() + " " + vIOEndMonth.toString() + "/" + vIOEndDay.toString() + "/" + IOEndYear.toString() + "(Out)";

                    }
                    btnTag.setId(120000 + i);

                    // Button text is facility, then room with status, then the in time, plus the
                    // optional out line. A null in any of these columns makes toString throw, the
                    // catch ends the loop, and rows already added stay shown.
                    btnTag.setText( vFacilityID.toString() +"\n"+ vRoomID.toString() + " ("+ vStatus.toString() + ")\n"
                            +vIOStartHour.toString() + ":" + vIOStartMinute.toString() + ":" + vIOStartSecond.toString() + " " + vIOStartMonth.toString() + "/" + vIOStartDay.toString() + "/" + IOStartYear.toString() + "(In)" + vIOTag.toString()
                    );

                    btnTag.setGravity(Gravity.LEFT);
                    // setWidth and setHeight take pixels, so the button is 480 by 240 pixels
                    // whatever the screen density.
                    btnTag.setWidth(480);
                    btnTag.setHeight(240);
                    // The record's TypeKey is kept as the button tag.
                    btnTag.setTag(vTypeKey.toString());
                    btnTag.setBackgroundResource(R.drawable.btn_blue);
                    btnTag.setTextColor(Color.WHITE);
                    trNewRow.addView(btnTag);
                    tlmaintabledb.addView(trNewRow, new TableLayout.LayoutParams(
                            LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT));


                    TableRow trNewRow1 = new TableRow(this);
                    trNewRow1.setId(200000 + i);
                    trNewRow1.setLayoutParams(new LayoutParams(
                            LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT));

                    // The second row holds only an empty TextView with its own ID, placed beneath
                    // the record's button row.
                    TextView vNewTextView = new TextView(this);
                    vNewTextView.setId(130000 + i);
                    trNewRow1.addView(vNewTextView);
                    tlmaintabledb.addView(trNewRow1, new TableLayout.LayoutParams(
                            LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT));
                }
               while (c.moveToNext());
        }catch (Exception e) {
        }
    }

    /**
     * Sets PWScheduleKey on every row of tblUserInfo. It uses myDB directly, so DBOpen must run
     * first; on a closed database the exception is swallowed and nothing is written.
     */
    protected void UpdatePWScheduleKey(String pPWScheduleKey) {
        try {
            String vSQL = "  UPDATE tblUserInfo                                 ";
            vSQL = vSQL +     "SET PWScheduleKey = ?     ";
            myDB.execSQL(vSQL, new Object[] { pPWScheduleKey });
        }catch (Exception e) {
        }
    }

}
