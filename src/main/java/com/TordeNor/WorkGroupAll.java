/*
 * Runs a barcode-driven work-tracking screen. A scan of a location barcode stamps a start time and
 * inserts a row into the local SQLite table tblWorkTracking, and a second scan of the same barcode
 * stamps the end time. The send button uploads every timed row through SOAP calls, then purges
 * sent rows and their photos. onCreate must run its setup queries in order: GetSite fills the user
 * fields that GetFullUserID needs, and GetFilter with SetMonthFilter sets the month window that
 * the building and schedule spinners query. Nearly every query method writes the shared cursor
 * field c, and each ...Cursor method reads whatever the previous Get call left there, so each pair
 * must run back to back.
 */
package com.TordeNor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * One activity owns the screen, the database handle and the SOAP objects, and all work, including
 * network calls, runs on the main thread.
 */
public class WorkGroupAll extends AppCompatActivity
 {
	/**
	 * Log tag, used only by the parameterless GetWorkTracking.
	 */
	static final String     TAG = "BRActivity";
	
	/**
	 * Absolute path of the local database in the app's private databases directory; DBOpen opens
	 * or creates it here.
	 */
	String path = "/data/data/com.TordeNor/databases" + File.separator + "WKTracking.db";
	/**
	 * Today's date as MM/DD/YYYY from GetToday, stored as ScheduledDate on each new tracking row.
	 */
	String vToday;
	/**
	 * Last scanned barcode. SetEndTime accepts an end scan only when this contains the tag the
	 * start scan left on the start button, and GetBuilding and GetType add a barcode condition
	 * from it.
	 */
	String vBarcode             = "";
	/**
	 * Building filter for GetType, set from the building spinner; SetStartTime overwrites it with
	 * FullUserID, which is what the Building column receives.
	 */
	String vBuilding            = "";
	/**
	 * Receives FullUserName in SetStartTime and is stored in the Floor column.
	 */
	String vFloor               = "";
	String vZone                = "";
	/**
	 * Barcode of the current session; stored in Room on insert, and together with the shown start
	 * time it selects the row UpdateWorkTracking closes.
	 */
	String vRoom                = "";
	/**
	 * Schedule key chosen in the type spinner, or the start timestamp when a picture is taken;
	 * GetWorkTrackingImage and UpdatePWScheduleKey read it.
	 */
	String vPWScheduleKey       = "";
	/**
	 * Full text of the selected type spinner entry, also shown in tvDescription.
	 */
	String vShift               = "";
	String vFirstLoad           = "";
	/**
	 * WEBSITE, SITE and USERID come from the first tblUserInfo row in GetSite; WEBSITE goes with
	 * every SOAP call and prefixes the user lookup key.
	 */
	String WEBSITE              = "";
	String SITE                 = "";
	/**
	 * Flags read from tblUserInfo; a value containing Inactive hides the change-site or the
	 * download-building button.
	 */
	String USEMULTISITE         = "";
	String USEBUIDING           = "";
	String USERID               = "";
	/**
	 * WEBSITE + "." + USERID and the user's first and last name, filled by GetFullUserID only when
	 * tblUser has a matching row.
	 */
	String FullUserID           = "";
	String FullUserName         = "";
	/**
	 * Month window strings in MM/DD/YYYY form from SetMonthFilter; STARTDATE and ENDDATE bound the
	 * ScheduledDate filter in GetBuilding and GetType.
	 */
	String TODAYDATE            = "";
	String THISMONTH            = "";
	String STARTMONTH           = "";
	String ENDMONTH             = "";
	String STARTDATE            = "";
	String ENDDATE              = "";
	/**
	 * Tells onActivityResult what a pending scan is for: Start, End, or empty for a scan that only
	 * records the barcode.
	 */
	String STARTEND             = "";
	/**
	 * Semicolon-joined payloads that WorkTrackingCursor passes to SmartPhone.
	 */
	String vWorkTrackingAllData = "";
	String vWorkTrackingDurationData = "";

	/**
	 * Single database handle; DBOpen closes and replaces it.
	 */
	SQLiteDatabase myDB         = null;
	/**
	 * Shared cursor written by each query method and read either by that method or by the matching
	 * ...Cursor method; any later query replaces it, so a query and its reader must not be
	 * separated by another query.
	 */
	Cursor         c            = null;

	/**
	 * Last downscaled photo, filled by SendDeleteImage just before it is uploaded.
	 */
	Bitmap         bmp;

	/**
	 * Month offset from tblFilter that SetMonthFilter applies; 0 when the table gives none.
	 */
	Integer       ADDMONTH   = 0;
    /**
     * Age threshold in days for purging sent rows and their photos; it stays 0 in this class, so
     * any sent row started before now qualifies.
     */
    Integer       DURATION   = 0;

	Spinner       SType;
	Spinner       SBuilding;
	Calendar      calToday;

	ArrayAdapter<String> adapterType;
	ArrayAdapter<String> adapterBuilding;

	private TextView tvBarcodeID   = null;
	private TextView tvMessage     = null;
	private TextView tvMessage2    = null;
	private TextView tvDescription = null;
	private TextView tvSite        = null;
	private TextView tvEndTime     = null;
	private TextView tvStartTime   = null;
	private TextView tvEndTime2    = null;
	private TextView tvStartTime2  = null;
	private TextView tvEndTime3    = null;
	private TextView tvStartTime3  = null;

	private EditText ETNote;

	Button btnDownloadBuilding;

    /**
     * SmartPhone and SendImagesbyType null and rebuild these objects on every call, so nothing
     * carries over between calls.
     */
    SoapObject request;
	private final static String URL="http://service.example/Service1.asmx";
    SoapObject            Soapresult;  
    SoapSerializationEnvelope envelope; 
    HttpTransportSE androidHttpTransport;
    SoapPrimitive resultString;

	@Override
	protected void onCreate (final Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.workgroupall);
		// Permits network and disk work on the main thread, which the SOAP calls made straight
		// from click handlers need; without it Android raises NetworkOnMainThreadException on API
		// 11 and later.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		//Object info
		tvMessage     = (TextView) this.findViewById (R.id.textmessage);
        tvMessage2    = (TextView) this.findViewById (R.id.textmessage2);
        tvDescription = (TextView) this.findViewById (R.id.textdescription);
        tvSite        = (TextView) this.findViewById (R.id.textSite);
        tvEndTime     = (TextView) this.findViewById (R.id.textEndTime);
        tvStartTime   = (TextView) this.findViewById (R.id.textStartTime);
        tvEndTime2    = (TextView) this.findViewById (R.id.textEndTime2);
        tvStartTime2  = (TextView) this.findViewById (R.id.textStartTime2);
        tvEndTime3    = (TextView) this.findViewById (R.id.textEndTime3);
        tvStartTime3  = (TextView) this.findViewById (R.id.textStartTime3);
        tvBarcodeID   = (TextView) this.findViewById (R.id.BarcodeID);


        // GetToday also sets calToday, which SetMonthFilter later replaces.
        vToday = GetToday();

        // Order matters: the database must be open first, GetFilter must set ADDMONTH before
        // SetMonthFilter uses it, and GetSite must fill WEBSITE and USERID before GetFullUserID
        // builds its lookup key.
        DBOpen();
        GetFilter();
		SetMonthFilter(ADDMONTH);
        GetSite();
        GetFullUserID();
		tvSite.setText(SITE);

		//View Work Tracking Data
		final Button buttonViewWorkTracking = (Button) findViewById (R.id.ViewWorkTracking);
				buttonViewWorkTracking.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(final View v)
						{
							// Launched with request code 0, the same code onActivityResult handles
							// for scanner results.
							Intent intent = new Intent(v.getContext(), ViewWorkTrackingData.class);
							startActivityForResult(intent, 0);
						}
					}
				);

		//Send Work Tracking Data
		final Button buttonSendWorkTracking = (Button) findViewById (R.id.SendTimestamps);
		buttonSendWorkTracking.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// Reopens the handle, then uploads; the buttons return to the
						// ready-for-start state and all time fields clear whatever the upload's
						// outcome.
						DBOpen();
						SendWorkTracking();
						Button setStartTime = (Button) findViewById (R.id.StartTime);
						setStartTime.setEnabled(true);
						setStartTime.setBackgroundResource(R.drawable.btn_blue);
						Button setEndTime   = (Button) findViewById (R.id.EndTime);
						setEndTime.setEnabled(false);
						setEndTime.setBackgroundResource(R.drawable.btn_green_keep_pressed);
						tvStartTime.setText("");
						tvEndTime.setText("");
						tvStartTime2.setText("");
						tvEndTime2.setText("");
						tvStartTime3.setText("");
						tvEndTime3.setText("");
					}
				}
		);

		ETNote                  = (EditText)findViewById(R.id.EditNote);
		//Save Note
		final Button buttonSaveNote = (Button) findViewById (R.id.SaveNote);
		buttonSaveNote.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v)
					{
						try {
							// A note can be saved only once a start time is shown, because
							// UpdateNote finds its row by that start timestamp.
							if (tvStartTime.getText().length() > 0) {
								if (ETNote.getText().toString().length() < 1) {
									tvMessage.setText("There is no data.");
									tvMessage.setVisibility(View.VISIBLE);
								} else {
									UpdateNote();
	                                // Marks the save button as done; a new selection in the type
	                                // spinner turns it blue again.
	                                Button buttonSaveNote = (Button) WorkGroupAll.this.findViewById(R.id.SaveNote);
	                                buttonSaveNote.setBackgroundResource(R.drawable.btn_green_keep_pressed);
								}
							} else {
								tvMessage.setText("Please set the start time first.");
								tvMessage.setVisibility(View.VISIBLE);
							}
						}
						catch (Exception e) {

						}
					}
				}
		);

		//Start picture taker application
		final Button buttonTakePicture = (Button) findViewById (R.id.Picture);
		buttonTakePicture.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v)
					{
						try {
							if (tvStartTime.getText().length() > 0) {
								// Rows made by SetStartTime use the start timestamp as TypeKey, so
								// the timestamp is written to tblUserInfo and that row's image
								// paths are copied there before the picture screen opens.
								vPWScheduleKey = tvStartTime.getText().toString();
								UpdatePWScheduleKey();
								GetWorkTrackingImage();

								Intent intent = new Intent(v.getContext(), TakeButtonImage.class);
								startActivityForResult(intent,0);
							} else {
								tvMessage.setText("Please set the start time first.");
								tvMessage.setVisibility(View.VISIBLE);
							}
						}
						catch (Exception e) {

						}
					}
				}
		);

		//Scan Start Time
		final Button buttonStartTime = (Button)findViewById (R.id.StartTime);
		buttonStartTime.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// onActivityResult sends the result to SetStartTime because STARTEND
						// contains Start.
						STARTEND = "Start";

						// Requests the ZXing barcode scanner by its scan action and package,
						// limited to one-dimensional codes; the result returns in the SCAN_RESULT
						// extra.
						Intent intent = new Intent("com.google.zxing.client.android.SCAN");

						intent.setPackage("com.google.zxing.client.android");
						intent.putExtra("SCAN_MODE","ONE_D_MODE");

						startActivityForResult(intent, 0);
					}
				}
		);

		//Scan End Time
		final Button buttonEndTime = (Button)findViewById (R.id.EndTime);
		// The end button starts disabled; SetStartTime enables it once a session begins.
		buttonEndTime.setEnabled(false);
		buttonEndTime.setBackgroundResource(R.drawable.btn_green_keep_pressed);
		buttonEndTime.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						STARTEND = "End";

						Intent intent = new Intent("com.google.zxing.client.android.SCAN");

						intent.setPackage("com.google.zxing.client.android");
						intent.putExtra("SCAN_MODE","ONE_D_MODE");

						startActivityForResult(intent, 0);
					}
				}
		);

		//Refresh
		final Button buttonReference = (Button) findViewById (R.id.Refresh);
		buttonReference.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v)
					{
						// Clears shown times and messages and re-arms the start button; the stored
						// database row is not touched.
						ResetData();
					}
				}
		);

		final Button buttonChangeSite = (Button) findViewById (R.id.ChangeSite);
		buttonChangeSite.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v)
					{
						// Passes the current site to ChangeSite, clears the staged image paths in
						// tblUserInfo and sets the Inspection preference edit to Hide, then
						// finishes this screen.
						Bundle bundle = new Bundle();
						bundle.putString("Site",SITE.toString());
						tvMessage.setText("");
						ResetImage();
						SharedPreferences prefBarcode = getSharedPreferences("Inspection", MODE_PRIVATE);
						SharedPreferences.Editor edBarcode = prefBarcode.edit();
						edBarcode.putString("edit", "Hide");
						edBarcode.commit();
						Intent intent = new Intent(v.getContext(), ChangeSite.class).putExtras(bundle);
						startActivityForResult(intent,0);
						finish();
					}
				}
		);

		//Download Building
		btnDownloadBuilding = (Button) findViewById (R.id.DownloadBuilding);
		btnDownloadBuilding.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v)
					{
						Bundle bundle = new Bundle();
						// Uses the site held in tvSite, which onCreate set from SITE.
						bundle.putString("Site",tvSite.getText().toString());
						Intent intent = new Intent(v.getContext(), DownloadBuilding.class).putExtras(bundle);
						startActivityForResult(intent,0);
					}
				}
		);

		DBOpen();

        //Scan barcode
        final Button btnScan      = (Button) findViewById(R.id.ScanBarcode);
        btnScan.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // An empty STARTEND means the returned scan only sets vBarcode and neither
                        // starts nor ends a session.
                        STARTEND = "";
                        Intent intent = new Intent("com.google.zxing.client.android.SCAN");

                        intent.setPackage("com.google.zxing.client.android");
                        intent.putExtra("SCAN_MODE","ONE_D_MODE");

                        startActivityForResult(intent, 0);
                    }
                }
        );

		GetUseMultisite();	
	    // A value containing Inactive removes the site switch entirely (GONE), while the download
	    // button below is only made INVISIBLE and keeps its layout space.
	    if (USEMULTISITE.toString().indexOf("Inactive") > -1) {
			buttonChangeSite.setVisibility(View.GONE);
		}
		else {
			buttonChangeSite.setVisibility(View.VISIBLE);
		}
	
		GetUseBuilding();	
	    if (USEBUIDING.toString().indexOf("Inactive") > -1) {
	    	btnDownloadBuilding.setVisibility(View.INVISIBLE);
		}
		else {
			btnDownloadBuilding.setVisibility(View.VISIBLE);
		}

		// SpinnerBuilding needs the month window already set, since its query filters on STARTDATE
		// and ENDDATE.
		vFirstLoad = "Y";
		SpinnerBuilding();
		// tvSite is hidden but still holds the site text read by the download button and by
		// SendImagesbyType.
		tvSite.setVisibility(View.INVISIBLE);

		SharedPreferences prefBarcode2 = getSharedPreferences("Inspection", MODE_PRIVATE);
		SharedPreferences.Editor edBarcode2 = prefBarcode2.edit();
		edBarcode2.putString("edit", "Hide");
		edBarcode2.commit();

	}	// protected void onCreate (final Bundle savedInstanceState)

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged (newConfig);
	}	// public void onConfigurationChanged (Configuration newConfig)

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every launch here uses code 0, so RESULT_OK and STARTEND alone choose the action;
		// STARTEND is cleared afterwards, even on a cancelled scan, so a later result cannot reuse
		// it.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

				vBarcode = contents.toString();

				// Start is tested first; a scan from the plain scan button matches neither branch
				// and only keeps vBarcode.
				if (STARTEND.toString().indexOf("Start") > -1) {
					SetStartTime();
				}
				else if (STARTEND.toString().indexOf("End") > -1) {
					SetEndTime();
				}


			}
			STARTEND = "";
		}
	}	// public void onActivityResult(int requestCode, int resultCode, Intent intent)

	/**
	 * Closing first keeps a single open handle, so callers may call DBOpen repeatedly, as onCreate
	 * and the send button do.
	 */
	protected void DBOpen () {
		DBClose();
		myDB = this.openOrCreateDatabase(path.toString(), MODE_PRIVATE, null);

	}	// protected void DBOpen ()

	protected void DBClose () {
		if (myDB != null) {
			myDB.close();
		}
	}	// protected void DBClose ()

	/**
	 * Reads only the first tblUserInfo row; with no row the fields stay empty and the user lookup
	 * key becomes just the dot.
	 */
	protected void GetSite() {
        try {
            String sql = "";
            sql = sql + " SELECT Site                  , WebSite                 ";
            sql = sql + "      , UserID          ";

            sql = sql + "   FROM tblUserInfo     ";

            c = myDB.rawQuery (sql, null);

            if (c != null) {
                c.moveToFirst ();

                // isFirst is true only when moveToFirst found a row, so an empty result skips the
                // reads.
                if(c.isFirst ()) {
                    WEBSITE               = c.getString (c.getColumnIndex ("WebSite"));
                    SITE                  = c.getString (c.getColumnIndex ("Site"));
                    USERID                = c.getString (c.getColumnIndex ("UserID"));

                    c.moveToNext ();
                }
            }	// if (c != null)
        }
        catch (Exception e) {

        }
    }	// protected void GetSite()

	/**
	 * Rebuilds the type spinner on each building selection; GetType must leave its result in c
	 * immediately before TypeCursor reads it.
	 */
	protected void SpinnerType () {
		try {
			ArrayList<String> type_list = new ArrayList<String>();
	
			SType = (Spinner) findViewById(R.id.SpinnerType);
	
			GetType();		
			TypeCursor(type_list);

			adapterType = new ArrayAdapter<String>(this, R.layout.textview, type_list);
			adapterType.setDropDownViewResource(R.layout.textview);
			SType.setAdapter(adapterType);
	
			SType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			          @Override
			          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						  //Reset except spinner
	                      ETNote.setText("");
	                      Button buttonSaveNote = (Button) WorkGroupAll.this.findViewById(R.id.SaveNote);
	                      buttonSaveNote.setBackgroundResource(R.drawable.btn_blue);
						  ResetData();
	
						  vFirstLoad = "Y";
	
			              vShift = parent.getItemAtPosition(position).toString();
						  // Entries start with key, then " : " and the date, so the first split
						  // part is the PWScheduleKey; for "K7 : <date>\n..." it is K7.
						  String[] worktrackingtypes = vShift.toString().split(" : "); 
						  vPWScheduleKey = worktrackingtypes[0].toString();

						  //Get Work Tracking
	   					  GetWorkTracking(vPWScheduleKey.toString());
	
	                      tvDescription.setText(vShift);
			          }
	
			      @Override
			          public void onNothingSelected(AdapterView<?> arg0) { }
			});
		}
		catch (Exception e) {

		}
	}

	/**
	 * Loads the first tblWorkTracking row whose TypeKey matches into the screen; the parameter
	 * shadows the field of the same name.
	 */
	protected void GetWorkTracking(String vPWScheduleKey) 
	{
		try {
			String sql = "";
	        sql = sql + " SELECT StartTime        , EndTime  ";
	        sql = sql + "      , Description  ";
	        sql = sql + "      , TypeKey  ";
	
	        sql = sql + "   FROM tblWorkTracking     ";
	        sql = sql + "     WHERE TypeKey = ?";
	
	
	        c = myDB.rawQuery (sql, new String[] { vPWScheduleKey });
	
			if (c != null) {
		        c.moveToFirst ();
	
		        if(c.isFirst ()) {
		        	String StartTime        = c.getString (c.getColumnIndex ("StartTime"));
		        	String EndTime          = c.getString (c.getColumnIndex ("EndTime"));
		        	String Description      = c.getString (c.getColumnIndex ("Description"));		        	
	
		            // A length above 1 counts as set, so the empty strings CreateWorkTracking
		            // stores leave the buttons as ResetData left them.
		            if (StartTime.toString().length() > 1) {
		            	tvStartTime.setText(StartTime);	    

		        		GetStartTimeFormat(StartTime);	    
		        		Button setStartTime = (Button) WorkGroupAll.this.findViewById(R.id.StartTime);
				        setStartTime.setEnabled(false);
				        setStartTime.setBackgroundResource(R.drawable.btn_green_keep_pressed);
				        EditText setNote = (EditText) findViewById(R.id.EditNote);
				        setNote.setText(Description);
				        
				        // A saved non-empty note marks the save button as done.
				        if (Description.length() > 0) {
                            Button buttonSaveNote = (Button) WorkGroupAll.this.findViewById(R.id.SaveNote);
                            buttonSaveNote.setBackgroundResource(R.drawable.btn_green_keep_pressed);
				        }

		            }
			            
	        		// A stored end locks the end button, so the loaded session cannot be ended
	        		// twice.
	        		if (EndTime.toString().length() > 1) {
		            	tvEndTime.setText(EndTime);	    

		        		GetEndTimeFormat(EndTime);	    
		        		Button setEndTime   = (Button) WorkGroupAll.this.findViewById(R.id.EndTime);
		        		setEndTime.setEnabled(false);
		        		setEndTime.setBackgroundResource(R.drawable.btn_green_keep_pressed);
	        			}
	        		
		        	c.moveToNext ();
		        }	// if(c.isFirst ())
			}	// if (c != null)
		}
		catch (Exception e) {

		}
	}

	/**
	 * Builds the query for open or scheduled work in the month window; extra building and barcode
	 * conditions are appended together with their arguments, so each placeholder lines up with
	 * args.
	 */
	protected void GetType() 
	{
		try {
	        String sql = "";
	        sql = sql + " SELECT A.PWScheduleKey          , A.WorkGroup AS Description      ";
	        sql = sql + "      , A.ScheduledDate      ";
	        sql = sql + "      , A.Floor      ";
	        sql = sql + "      , A.Zone       ";
	        sql = sql + "      , A.Room      ";
	        sql = sql + "   FROM tblPW A     ";
	
	        sql = sql + "    WHERE (A.Status = 'Scheduled' OR A.Status = 'Open') ";
	        sql = sql + "      AND (A.ScheduledDate <= ? )   ";
	        sql = sql + "      AND (A.ScheduledDate >= ? )   ";
	        // ENDDATE binds the <= test and STARTDATE the >= test, matching the order of the two
	        // placeholders.
	        ArrayList<String> args = new ArrayList<String>();
	        args.add(ENDDATE.toString());
	        args.add(STARTDATE.toString());
			
	    	if (vBuilding != ""){
	    		sql = sql + "   AND  A.Building = ?  ";
	    		args.add(vBuilding);
			}
	    	
	    	if (vBarcode != ""){
	    		sql = sql + "   AND  A.Barcode = ?  ";
	    		args.add(vBarcode);
			}
	
			// Fixes the spinner order: by date, then description, then key.
			sql = sql + "       ORDER BY A.ScheduledDate ASC, A.Description ASC, A.PWScheduleKey ASC   ";
			
			// Leaves the result in c for TypeCursor.
			c = myDB.rawQuery (sql, args.toArray(new String[0]));
		}
		catch (Exception e) {

		}
	}

	/**
	 * Turns every row of c into one three-line label with the key first, which SpinnerType's
	 * selection handler splits apart again.
	 */
	protected void TypeCursor (ArrayList type_list) {
		try {
			if (c != null) {
		        c.moveToFirst ();
	
		        if(c.isFirst ()) {
		            do {
	    					String TypeKey       = c.getString (c.getColumnIndex ("PWScheduleKey"));
		                    String Description   = c.getString (c.getColumnIndex ("Description"));
		                    String ScheduledDate = c.getString (c.getColumnIndex ("ScheduledDate"));
		                    String Floor         = c.getString (c.getColumnIndex ("Floor"));
		                    String Zone          = c.getString (c.getColumnIndex ("Zone"));
		                    String Room          = c.getString (c.getColumnIndex ("Room"));
	                    
		                    // For key K7, description Pump check, floor 2, zone B and room 201
		                    // this gives "K7 : <date>\nPump check\n(2 : B : 201)".
		                    type_list.add(TypeKey + " : " + ScheduledDate + "\n" + Description + "\n(" + Floor + " : " + Zone + " : " + Room + ")");
	
		            } while (c.moveToNext ());
		        }	// if(c.isFirst ())
			}	// if (c != null)
		}
		catch (Exception e) {

		}
	}

	/**
	 * Runs from onCreate: fills the building spinner from GetBuilding's cursor and, on each
	 * selection, stores the building and rebuilds the type spinner; Android also reports the
	 * initial selection, so the type list appears without user action.
	 */
	protected void SpinnerBuilding () {
		try {
			ArrayList<String> building_list = new ArrayList<String>();
	
			GetBuilding();		
			BuildingCursor(building_list);
	
			adapterBuilding = new ArrayAdapter<String>(this, R.layout.textview, building_list);
			
			SBuilding = (Spinner) findViewById(R.id.SpinnerBuilding);
			adapterBuilding.setDropDownViewResource(R.layout.textview);
			SBuilding.setAdapter(adapterBuilding);
	
			SBuilding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			          @Override
			          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			              vFirstLoad = "Y";
	
			              vBuilding = parent.getItemAtPosition(position).toString();
	
			              SpinnerType();
	
		                  ETNote.setText("");		                  
		                  tvMessage.setText("");
		              }
	
			      @Override
			          public void onNothingSelected(AdapterView<?> arg0) { }
			});
		}
		catch (Exception e) {

		}
	}	// protected void SpinnerBuilding ()

	/**
	 * Distinct buildings with open or scheduled work in the month window, narrowed to the last
	 * barcode when one was scanned, sorted by name; the result is left in c for BuildingCursor.
	 */
	protected void GetBuilding() 
	{
		try {
	        String sql = "";
	        sql = sql + " SELECT DISTINCT A.Building            FROM tblPW A     ";
	
	        sql = sql + "    WHERE    (A.Status = 'Scheduled' OR A.Status = 'Open')  ";
	        sql = sql + "         AND (A.ScheduledDate <= ? )   ";
	        sql = sql + "         AND (A.ScheduledDate >= ? )   ";
	        ArrayList<String> args = new ArrayList<String>();
	        args.add(ENDDATE.toString());
	        args.add(STARTDATE.toString());
	    	if (vBarcode != ""){
	    		sql = sql + "      AND  A.Barcode = ?  ";
	    		args.add(vBarcode);
			}
	
			sql = sql + "       ORDER BY A.Building  ";
	
			c = myDB.rawQuery (sql, args.toArray(new String[0]));
		}
		catch (Exception e) {

		}
	}

	protected void BuildingCursor (ArrayList buildingType_list) {
		try {
			if (c != null) {
		        c.moveToFirst ();
	
		        if(c.isFirst ()) {
		            do {
	
	    					String Building = c.getString (c.getColumnIndex ("Building"));
		                    // Concatenating with an empty string turns a NULL building into the
		                    // text "null" instead of a null list entry.
		                    buildingType_list.add(Building + "");
	
		            } while (c.moveToNext ());
		        }	// if(c.isFirst ())
			}	// if (c != null)
		}
		catch (Exception e) {

		}
	}	// protected void BuildingCursor (ArrayList buildingType_list)

	/**
	 * Begins a session for the scanned barcode; the timestamp is taken before ResetData clears the
	 * screen.
	 */
	protected void SetStartTime()
	{
		try {
			String StartTime = GetTimeStamp();
			ResetData();
	
			tvStartTime.setText(StartTime);
			vRoom      = vBarcode.toString();
	        vBuilding  = FullUserID;
			vFloor     = FullUserName;

			// Must run before CreateWorkTracking: it fills tvStartTime3, which is stored as
			// StartDateTime, and tags the start button with the barcode that SetEndTime checks.
			GetStartTimeFormat(StartTime);
	
			// Inserts with the site from tvSite, FullUserID as Building, FullUserName as Floor,
			// the barcode as Room, today as ScheduledDate, and the start stamp as both TypeKey and
			// StartTime; end, note and images start empty.
			CreateWorkTracking("WK", tvSite.getText().toString(),vBuilding,vFloor,vZone,vRoom,vToday.toString(),StartTime.toString(),StartTime.toString(),"","","","","");	
	
			// Swaps the buttons so only an end scan can follow.
			Button setStartTime = (Button) WorkGroupAll.this.findViewById(R.id.StartTime);
	        setStartTime.setEnabled(false);
	        setStartTime.setBackgroundResource(R.drawable.btn_green_keep_pressed);
	        tvEndTime.setText("");
	        Button setEndTime   = (Button) WorkGroupAll.this.findViewById(R.id.EndTime);
	        setEndTime.setEnabled(true);
	        setEndTime.setBackgroundResource(R.drawable.btn_blue);
		}
		catch (Exception e) {

		}
    }

	/**
	 * Closes the open session only when the new barcode contains the start button's tag and a
	 * start is shown with no end yet; any other barcode shows the refresh hint and stores nothing.
	 */
	protected void SetEndTime()
	{
		try {
			String EndTime = GetTimeStamp();
			Button btnCheck = (Button) findViewById(R.id.StartTime);
			
			// Containment, not equality: with tag A123, scans of A123 and X-A123 both pass.
			if (vBarcode.toString().indexOf(btnCheck.getTag().toString()) > -1) {
				tvMessage2.setVisibility(View.GONE);
				if (tvStartTime.getText().length() > 0 && tvEndTime.getText().length() == 0) {
					vRoom = vBarcode.toString();
					tvEndTime.setText(EndTime);
	
	        		// Must run before UpdateWorkTracking, which stores tvEndTime3 as EndDateTime.
	        		GetEndTimeFormat(EndTime);
	        
					UpdateWorkTracking(EndTime);
	     
	                Button setEndTime = (Button) WorkGroupAll.this.findViewById(R.id.EndTime);
	                setEndTime.setEnabled(false);
	                setEndTime.setBackgroundResource(R.drawable.btn_green_keep_pressed);
	                Button setStartTime = (Button) WorkGroupAll.this.findViewById(R.id.StartTime);
	                setStartTime.setEnabled(true);
					setStartTime.setBackgroundResource(R.drawable.btn_blue);
				}
			}
			else {
				tvMessage2.setVisibility(View.VISIBLE);
				tvMessage2.setText("Please complete the last scan \nbefore starting a new one.\nIf you want to start a new one, \nplease click refresh button.");
			}
		}
		catch (Exception e) {

		}
    }

	/**
	 * Returns the current date as MM/DD/YYYY with month and day zero-padded; month 3, day 7 gives
	 * 03/07/ plus the year. Any exception yields an empty string.
	 */
	protected String GetToday ()
	{
		String vToday = "";

		try {
			calToday       = Calendar.getInstance ();
			
			String vMonth = "";
			String vDay   = "";
			String Month  = Integer.toString((calToday.get (Calendar.MONTH) + 1));
		    if (Month.length () < 2) {
		    	vMonth = "0" + Integer.toString ((calToday.get (Calendar.MONTH) + 1));
			}
		    else {
		    	vMonth = Integer.toString ((calToday.get (Calendar.MONTH) + 1));
			}

	        String Day = Integer.toString (calToday.get (Calendar.DAY_OF_MONTH));
	        if (Day.length () < 2) {
		    	vDay = "0" + calToday.get (Calendar.DAY_OF_MONTH);
			}
	        else {
		    	vDay = "" + calToday.get (Calendar.DAY_OF_MONTH);
			}

		    vToday       = vMonth.toString () + "/" + vDay.toString () + "/" + calToday.get (Calendar.YEAR);
		}
		catch (Exception e) {

		}

		return vToday;

	}	// protected String GetToday ()

	/**
	 * Builds a 14-digit yyyyMMddHHmmss stamp with every part after the year zero-padded, so stamps
	 * from the same year sort as text in time order; 9:05:03 on day 7 of month 3 gives the year
	 * followed by 0307090503.
	 */
	protected String GetTimeStamp ()
	{
		String vTimeStamp = "";

		try {
			Date dateNow = new Date ();
			
			String vMonth  = "";
			String vDay    = "";
			String vHour   = "";
			String vMinute = "";
			String vSecond = "";

			Calendar calToday = Calendar.getInstance ();

			String Month = Integer.toString((calToday.get (Calendar.MONTH) + 1));
		    if (Month.length () < 2) {
		    	vMonth = "0" + Integer.toString ((calToday.get (Calendar.MONTH) + 1));
			}
		    else {
		    	vMonth = Integer.toString ((calToday.get (Calendar.MONTH) + 1));
			}

	        String Day = Integer.toString (calToday.get (Calendar.DAY_OF_MONTH));
	        if (Day.length () < 2) {
		    	vDay = "0" + calToday.get (Calendar.DAY_OF_MONTH);
			}
	        else {
		    	vDay = "" + calToday.get (Calendar.DAY_OF_MONTH);
			}

	        // Date.getHours reads the 24-hour local clock, so afternoon hours come out as 13 to
	        // 23.
	        String Hour = Integer.toString (dateNow.getHours ());
	        if (Hour.length () < 2) {
		    	vHour = "0" + dateNow.getHours ();
			}
	        else {
		    	vHour = "" + dateNow.getHours ();
			}

	        String Minute = Integer.toString (dateNow.getMinutes ());
	        if (Minute.length () < 2) {
		    	vMinute = "0" + dateNow.getMinutes ();
			}
	        else {
		    	vMinute = "" + dateNow.getMinutes ();
			}

	        String Second = Integer.toString (dateNow.getSeconds ());
	        if (Second.length () < 2) {
		    	vSecond = "0" + dateNow.getSeconds ();
			}
	        else {
		    	vSecond = "" + dateNow.getSeconds ();
			}

		    vTimeStamp = calToday.get (Calendar.YEAR) + vMonth.toString () + vDay.toString () + vHour.toString () + vMinute.toString () + vSecond.toString ();
		}
		catch (Exception e) {

		}

		return vTimeStamp;

	}	// protected String GetTimeStamp ()

	/**
	 * Looks up the name under WEBSITE.USERID, ignoring case; only on a match are FullUserID and
	 * FullUserName set, so with no match they keep their earlier values.
	 */
	protected void GetFullUserID() 
	{
		try {
	        String sql = "";
	        sql = sql + " SELECT FirstName                     , LastName                ";
	        sql = sql + "   FROM tblUser     ";
	        sql = sql + "    WHERE UserID = ?  COLLATE NOCASE ";
	
	    	c = myDB.rawQuery (sql, new String[] { WEBSITE + "." + USERID });
	
			if (c != null) {
		        c.moveToFirst ();
	
		        if(c.isFirst ()) {
	    			String FirstName        = c.getString (c.getColumnIndex ("FirstName"));
	    			String LastName         = c.getString (c.getColumnIndex ("LastName"));   
	    				    	        	
		        	FullUserID = WEBSITE + "." + USERID;
		        	FullUserName = FirstName + " " + LastName;
	
		            c.moveToNext ();
		        }
			}
		}
		catch (Exception e) {

		}
	}	// protected void GetFullUserID()

    /**
     * Returns the screen to the ready-for-start state; refresh, type selection and SetStartTime
     * all use it.
     */
    protected void ResetData()
    {
    	try {
			tvStartTime.setText("");
			tvEndTime.setText("");
			tvStartTime2.setText("");
			tvEndTime2.setText("");
			tvStartTime3.setText("");
			tvEndTime3.setText("");
			tvMessage.setText("");
			tvMessage.setVisibility(View.GONE);
			tvMessage2.setText("");
			tvMessage2.setVisibility(View.GONE);
			Button setStartTime = (Button) WorkGroupAll.this.findViewById(R.id.StartTime);
			setStartTime.setEnabled(true);
			setStartTime.setBackgroundResource(R.drawable.btn_blue);
			Button setEndTime   = (Button) WorkGroupAll.this.findViewById(R.id.EndTime);
			setEndTime.setEnabled(false);
			setEndTime.setBackgroundResource(R.drawable.btn_green_keep_pressed);
		}
		catch (Exception e) {

		}
    }	// protected void ResetData()

	/**
	 * Copies the image paths of the row whose TypeKey equals vPWScheduleKey into tblUserInfo;
	 * nothing is copied when no row matches.
	 */
	protected void GetWorkTrackingImage()
	{
		try {
	        String sql = "";
			sql = sql + " SELECT ImagePictureA        , ImagePictureB  ";
            sql = sql + "      , ImagePictureC  ";

	        sql = sql + "   FROM tblWorkTracking     ";

	        sql = sql + "     WHERE TypeKey = ?";
	
	        c = myDB.rawQuery (sql, new String[] { vPWScheduleKey });
				
			if (c != null) 
			{
				c.moveToFirst ();
				
				if(c.isFirst ()) 
				{
					String ImagePictureA       = c.getString (c.getColumnIndex ("ImagePictureA"));
					String ImagePictureB       = c.getString (c.getColumnIndex ("ImagePictureB"));
                    String ImagePictureC       = c.getString (c.getColumnIndex ("ImagePictureC"));

					UpdateImagePicture(ImagePictureA,ImagePictureB,ImagePictureC);
					
					c.moveToNext ();
				}	// if(c.isFirst ())
			}	// if (c != null)
		}	// try
		catch (Exception e) {

		}	
	}	// protected void GetWorkTrackingImage()

	/**
	 * No WHERE clause, so every tblUserInfo row receives the three paths.
	 */
	protected void UpdateImagePicture(String ImageA, String ImageB,String ImageC)
	{
		try {
	        String sql = "";
			sql = sql + "  UPDATE tblUserInfo                   ";
			sql = sql + "               SET ImagePictureA = ?     ";
			sql = sql + "        ,ImagePictureB = ?     ";
			sql = sql + "        ,ImagePictureC = ?     ";
			
			 myDB.execSQL (sql, new Object[] { ImageA, ImageB, ImageC });		
		}	// try
		catch (Exception e) {

		}
	}	// protected void UpdateImagePicture(String ImageA, String ImageB,String ImageC)

	/**
	 * No WHERE clause, so every tblUserInfo row receives the key.
	 */
	protected void UpdatePWScheduleKey()
	{
		try {
	        String sql = "";
			sql = sql + "  UPDATE tblUserInfo                   ";
			sql = sql + "               SET PWScheduleKey = ?     ";

			myDB.execSQL (sql, new Object[] { vPWScheduleKey });		
		}	// try
		catch (Exception e) {

		}
	}	// protected void UpdatePWScheduleKey()

	/**
	 * Writes the note into each tblWorkTracking row whose StartTime equals the shown start stamp;
	 * ending the session later sets Description to an empty string for that row.
	 */
	protected void UpdateNote() {
		try {
	        String sql = "";
	        String vNote = "";
			sql = sql + "  UPDATE tblWorkTracking                   ";
			if (ETNote.getText().toString().length() > 0) {
				vNote = ETNote.getText().toString();
			}
			sql = sql + "               SET Description = ?     ";

			sql = sql + "       WHERE StartTime = ?   ";

			myDB.execSQL (sql, new Object[] { vNote, tvStartTime.getText().toString() });		
		}	// try
		catch (Exception e) {

		}
	}	// protected void UpdateNote()

	/**
	 * Completes the row matched by the shown start stamp and vRoom, storing the raw end stamp, the
	 * formatted end text as EndDateTime and an empty Description.
	 */
	protected void UpdateWorkTracking(String vEndTime)
	{
		try {
	        String sql = "";
			sql = sql + "  UPDATE tblWorkTracking                   ";
			sql = sql + "               SET Description = ''            , EndTime = ?     ";			
			sql = sql + "       , EndDateTime = ?     ";
			sql = sql + "       WHERE StartTime = ?   ";
			sql = sql + "         AND Room      = ?   ";
			myDB.execSQL (sql, new Object[] { vEndTime, tvEndTime3.getText().toString(), tvStartTime.getText().toString(), vRoom.toString() });		
		}	// try
		catch (Exception e) {

		}
	}	// protected void UpdateWorkTracking(String vEndTime)

	/**
	 * Inserts one tracking row with Status Not Sent; StartDateTime and EndDateTime are read from
	 * tvStartTime3 and tvEndTime3 instead of parameters, so the caller must format the times
	 * first.
	 */
	protected void CreateWorkTracking(String vWorkType,String vFacilityID,String vBuilding,String vFloor,String vZone,String vRoom,String vScheduledDate,String vTypeKey,String vStartTime,String vEndTime,String vDescription,String vImagePictureA,String vImagePictureB,String vImagePictureC)
	{
		try {
	        String sql = "";
			sql = sql + "        INSERT INTO tblWorkTracking                            (                      ";
			sql = sql + "                    WorkType             ";
			sql = sql + "                  , FacilityID             ";
			sql = sql + "                  , Building             ";
			sql = sql + "                  , Floor                ";
			sql = sql + "                  , Zone                 ";
			sql = sql + "                  , Room                 ";
			sql = sql + "                  , ScheduledDate                 ";
			sql = sql + "                  , TypeKey                 ";

			sql = sql + "                  , StartTime               ";
			sql = sql + "                  , StartDateTime               ";
			sql = sql + "                  , EndTime                 ";
			sql = sql + "                  , EndDateTime                 ";
			sql = sql + "                  , Description             ";
			sql = sql + "                  , ImagePictureA           ";
			sql = sql + "                  , ImagePictureB           ";
			sql = sql + "                  , ImagePictureC           ";
			sql = sql + "                  , Status                  ";
			sql = sql + "                  )                      ";
			sql = sql + "           VALUES (                      ";
			sql = sql + "                    ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";

			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , ?     ";
			sql = sql + "                  , 'Not Sent'     ";

			sql = sql + "                  );                             ";	
			
			 // Sixteen values fill the sixteen placeholders; the two screen texts sit after
			 // vStartTime and after vEndTime to match the column list.
			 myDB.execSQL (sql, new Object[] { vWorkType, vFacilityID, vBuilding, vFloor, vZone, vRoom, vScheduledDate, vTypeKey,
					 vStartTime, tvStartTime3.getText().toString(), vEndTime, tvEndTime3.getText().toString(), vDescription,
					 vImagePictureA, vImagePictureB, vImagePictureC });		
		}	// try
		catch (Exception e) {

		}
	}	// protected void CreateWorkTracking(...)

	/**
	 * Refreshes the user identity, selects all timed rows into c, then walks them; GetWorkTracking
	 * must come directly before WorkTrackingCursor because GetFullUserID also writes c.
	 */
	protected void SendWorkTracking()
	{
		GetFullUserID();
        GetWorkTracking();
        WorkTrackingCursor();        
	}

	/**
	 * Selects every row with a non-empty StartTime, sent or not.
	 */
	protected void GetWorkTracking() 
	{
		try {

	        String sql = "";
	        sql = sql + " SELECT WorkType             , FacilityID         ";  
	        sql = sql + "      , Building           "; 
	        sql = sql + "      , Floor              "; 
	        sql = sql + "      , Zone               "; 
	        sql = sql + "      , Room               "; 
	        sql = sql + "      , ScheduledDate      "; 
	        sql = sql + "      , StartTime          "; 
	        sql = sql + "      , EndTime            "; 
	        sql = sql + "      , TypeKey            ";
	        sql = sql + "      , Description            ";
	        sql = sql + "      , ImagePictureA         ";
	        sql = sql + "      , ImagePictureB         ";
	        sql = sql + "      , ImagePictureC         ";
	        sql = sql + "   FROM tblWorkTracking     ";
	        sql = sql + "     WHERE StartTime <> ''  ";
	        c = myDB.rawQuery (sql, null);
	    }
		catch (Exception e) {
		Log.v (TAG, " GetWorkTracking Exception e " + e.toString ());
		}
	}	// protected void GetWorkTracking()

	/**
	 * For each selected row, sends the semicolon record to SmartPhone; a reply containing Sent or
	 * Saved uploads the row's photos, marks it Sent and deletes rows with its TypeKey.
	 */
	protected void WorkTrackingCursor ()
	{
		try {
			// The status line is shown before the loop, so a failure message appears even if rows
			// remain.
			tvMessage2.setVisibility(View.VISIBLE);
			String vSent = "";		
			String vNotSent = "";
			if (c != null) 
			{
				c.moveToFirst ();
				if(c.isFirst ()) 
				{
					do 
					{
						String WorkType      = c.getString (c.getColumnIndex ("WorkType"));
	    				String FacilityID    = c.getString (c.getColumnIndex ("FacilityID"));
	    				String Building      = c.getString (c.getColumnIndex ("Building"));
	    				String Floor         = c.getString (c.getColumnIndex ("Floor"));
	    				String Zone          = c.getString (c.getColumnIndex ("Zone"));
	    				String Room          = c.getString (c.getColumnIndex ("Room"));
	    				String ScheduledDate = c.getString (c.getColumnIndex ("ScheduledDate"));
	    				String StartTime     = c.getString (c.getColumnIndex ("StartTime"));
	    				String EndTime       = c.getString (c.getColumnIndex ("EndTime"));
	    				String TypeKey       = c.getString (c.getColumnIndex ("TypeKey"));
	    				String Description   = c.getString (c.getColumnIndex ("Description"));	    				
	    				String ImagePictureA = c.getString (c.getColumnIndex ("ImagePictureA"));
	    				String ImagePictureB = c.getString (c.getColumnIndex ("ImagePictureB"));
	    				String ImagePictureC = c.getString (c.getColumnIndex ("ImagePictureC"));

	     				// Fifteen fields: the fourteen selected columns in select order plus
	     				// FullUserID. A NULL column comes back from getString as null and its
	     				// toString throws, which the outer catch turns into the end of the whole
	     				// upload.
	     				vWorkTrackingAllData = WorkType.toString() + ";" + FacilityID.toString() + ";" + Building.toString() + ";" + Floor.toString() + ";" + Zone.toString() + ";" + Room.toString() + ";" + ScheduledDate.toString() + ";" + StartTime.toString() + ";" + EndTime.toString() + ";" + TypeKey.toString() + ";" + Description.toString() + ";" + ImagePictureA.toString() + ";" + ImagePictureB.toString() + ";" + ImagePictureC.toString() + ";" + FullUserID.toString();
						// The table name picks the server-side destination for this record.
						String vResult = SmartPhone(vWorkTrackingAllData.toString(),"tblWorkTrackingAllData");
 
	    				if (vResult.toString().indexOf("Sent") > -1 || vResult.toString().indexOf("Saved") > -1) {
							// Images first: SendDeleteImage removes a local photo only when the
							// row has an end time and its upload did not throw.
							SendDeleteImage(ImagePictureA.toString(),TypeKey.toString(),EndTime.toString());
							SendDeleteImage(ImagePictureB.toString(),TypeKey.toString(),EndTime.toString());
							SendDeleteImage(ImagePictureC.toString(),TypeKey.toString(),EndTime.toString());

	                        UpdateWorkTrackingSent(TypeKey.toString());

	    					// The query excludes empty start times, so after a successful send
	    					// this block always runs.
	    					if (StartTime.toString().length () > 0) {
	        					UpdateWorkTrackingSent(TypeKey.toString());
	                            DeleteWorkTrackingSent(StartTime.toString(),TypeKey.toString());
						    }


		                        // Once any row has failed, later successes leave the failure
		                        // message in place.
		                        if (vNotSent.length() == 0) {
		                        	tvMessage2.setText("Data is Sent!");
		                        }
	    						vSent = "Yes";
	    				    }
	    					else {
		                        tvMessage2.setText("Data is NOT Sent!\nPlease check out internet connection.");	
	    						// Resetting vSent here means that after the loop it reflects only
	    						// the last row's result.
	    						vSent = "";
	    						vNotSent = "Yes";
	    					}

					}
					while (c.moveToNext ());

					// Only when the last row succeeded: purge old sent rows with their photos,
					// then report the user's site and name to the duration table.
					if (vSent.indexOf("Yes") > -1) {

						DeleteOldWorkTrackingSent();


						// Three fields: site, WEBSITE.USERID and the user's full name.
						vWorkTrackingDurationData = SITE.toString() + ";" + FullUserID.toString() + ";" + FullUserName.toString();
						SmartPhone(vWorkTrackingDurationData.toString(),"tblWorkTracking_Duration");
					}

				}
			}	// if (c != null)
		}		// try
		catch (Exception e) {

		}			
	}

	/**
	 * Uploads one photo and, when EndTime is non-empty, deletes the local file; a failed upload
	 * throws from SendImagesbyType into the catch here, so the file is kept.
	 */
	protected void SendDeleteImage(String vImageData,String vPWScheduleKey,String EndTime) 
	{

		try {
			// Paths without "jpg", including empty image columns, are skipped.
			if (vImageData.toString().indexOf("jpg") > -1) {
				File getImage = new File (vImageData.toString ());
				
				if (getImage.exists ()) {
					bmp    = getBitmap (vImageData.toString ());

					SendImagesbyType(vImageData.toString() ,vPWScheduleKey.toString(),bmp);

	            	// DeleteAllImagesSent passes "Delete" here to force removal regardless of the
	            	// row's end time.
	            	if (EndTime.toString().length() > 0) {
						getImage.delete ();
					}
				}
			}	//	if (vImageData.toString ().indexOf ("jpg") > -1) {
		}
		catch (Exception e) {

		}
	}	// protected void SendDeleteImage(String vImageData,String vPWScheduleKey,String EndTime) 

	/**
	 * Marks every row with the key as Sent.
	 */
	protected void UpdateWorkTrackingSent(String vTypeKey) 
	{
		try {
	        String sql = "";
			sql = sql + "  UPDATE tblWorkTracking               ";
			sql = sql + "               SET Status = 'Sent'          ";
			sql = sql + "        WHERE TypeKey      = ?   ";
			
			 myDB.execSQL (sql, new Object[] { vTypeKey });		
		}	// try
		catch (Exception e) {

		}
	}	// protected void UpdateWorkTrackingSent(String vTypeKey)

	/**
	 * Deletes every row that has this TypeKey and a non-empty StartTime.
	 */
	protected void DeleteWorkTrackingSent(String vStartTime,String vTypeKey) 
	{
		try {
	        String sql = "";
			sql = sql + "  DELETE                 ";
			sql = sql + "                FROM tblWorkTracking                                 WHERE TypeKey      = ?   ";
			sql = sql + "         AND StartTime    <> ''   ";
			
			 myDB.execSQL (sql, new Object[] { vTypeKey });		
		}	// try
		catch (Exception e) {

		}
	}	// protected void DeleteWorkTrackingSent(String vStartTime,String vTypeKey)

	/**
	 * Selects sent rows whose start date lies more than DURATION days before now, then uploads and
	 * deletes each of their photos.
	 */
	protected void DeleteAllImagesSent() 
	{
		try {
	        String sql = "";
	        sql = sql + " SELECT TypeKey                     , ImagePictureA         ";
	        sql = sql + "      , ImagePictureB         ";
	        sql = sql + "      , ImagePictureC         ";

	        sql = sql + "   FROM tblWorkTracking                              ";
	        sql = sql + "     WHERE StartTime      <> ''                     ";
	        sql = sql + "       AND StartTime      <> ''                     ";
			sql = sql + "       AND (                                        ";
			sql = sql + "            julianday('now')                        ";
			sql = sql + "            -                                       ";
			// The first eight characters of StartTime (yyyyMMdd) become yyyy-MM-dd for julianday;
			// since julianday('now') includes the time of day, a row from earlier today already
			// counts as older than 0 days, e.g. 0.6 days past that date's midnight gives 0.6 > 0.
			sql = sql + "            julianday(substr(StartTime,1,4)         ";
			sql = sql + "                     ||'-'                          ";
			sql = sql + "                     ||substr(StartTime,5,2)        ";
			sql = sql + "                     ||'-'                          ";
			sql = sql + "                     ||substr(StartTime,7,2))       ";
			// DURATION is concatenated into the SQL text rather than bound.
			sql = sql + "          ) > " + DURATION;
			sql = sql + "       AND Status = 'Sent' ";

            c = myDB.rawQuery (sql, null);
	    
			if (c != null) 
			{
				c.moveToFirst ();
				
				if(c.isFirst ())
				{
					do 
					{
	    				String TypeKey       = c.getString (c.getColumnIndex ("TypeKey"));
	    				String ImagePictureA = c.getString (c.getColumnIndex ("ImagePictureA"));
	    				String ImagePictureB = c.getString (c.getColumnIndex ("ImagePictureB"));
	    				String ImagePictureC = c.getString (c.getColumnIndex ("ImagePictureC"));
	    				
	    				
	    				SendDeleteImage(ImagePictureA,TypeKey,"Delete");
	    				SendDeleteImage(ImagePictureB,TypeKey,"Delete");
	    				SendDeleteImage(ImagePictureC,TypeKey,"Delete");
					}
					while (c.moveToNext ());
				}
			}	// if (c != null)
		}		// try
		catch (Exception e) {

		}			
	}	// protected void DeleteAllImagesSent()

	/**
	 * Photos are handled first because the DELETE below removes the rows holding their paths; both
	 * use the same age and Sent conditions.
	 */
	protected void DeleteOldWorkTrackingSent() 
	{

		DeleteAllImagesSent();

		try {
	        String sql = "";
			sql = sql + "  DELETE                 ";
			sql = sql + "                FROM tblWorkTracking                               WHERE StartTime      <> ''     ";
			sql = sql + "      AND (                                         ";
			sql = sql + "            julianday('now')                        ";
			sql = sql + "            -                                       ";
			sql = sql + "            julianday(substr(StartTime,1,4)         ";
			sql = sql + "                     ||'-'                          ";
			sql = sql + "                     ||substr(StartTime,5,2)        ";
			sql = sql + "                     ||'-'                          ";
			sql = sql + "                     ||substr(StartTime,7,2))       ";
			sql = sql + "          ) > " + DURATION;
			sql = sql + "       AND Status = 'Sent' ";

			 myDB.execSQL (sql);		
		}	// try
		catch (Exception e) {

		}
	}	// protected void DeleteOldWorkTrackingSent()

	/**
	 * Turns a yyyyMMddHHmmss stamp into two display texts: tvStartTime3 gets MM/DD/YYYY hh:mm:ss
	 * and tvStartTime2 gets hh:mm:ss MM/DD/YYYY. Day, hour, minute and second are counted from the
	 * end, so a 13-character stamp with a one-digit month still parses.
	 */
	protected void GetStartTimeFormat(String StartTime)
	{
		String vYear;
		String vMonth;
		String vDay;
		String vHour;
		String vMinute;
		String vSecond;
		String vA   = "";

		try {
			if (StartTime.toString().length() == 13) {
	    		vA = "yes";
	    	}
			vYear        = StartTime.substring(0, 4);
			// A 14-character stamp has a two-digit month after the year; a 13-character stamp
			// takes one digit.
			vMonth       = StartTime.substring(4, StartTime.length()).substring(0, 2);
			if (vA == "yes") {
				vMonth       = StartTime.substring(4, StartTime.length()).substring(0, 1);
			}
			// In the remainder after the year, MMDDhhmmss, positions length-8 to length-6 hold the
			// day; remainder 0307090503 gives day 07, hour 09, minute 05, second 03.
			vDay         = StartTime.substring(4, StartTime.length()).substring(StartTime.substring(4, StartTime.length()).length() - 8, StartTime.substring(4, StartTime.length()).length() - 6);
			vHour        = StartTime.substring(4, StartTime.length()).substring(StartTime.substring(4, StartTime.length()).length() - 6, StartTime.substring(4, StartTime.length()).length() - 4);
			vMinute      = StartTime.substring(4, StartTime.length()).substring(StartTime.substring(4, StartTime.length()).length() - 4, StartTime.substring(4, StartTime.length()).length() - 2);
			vSecond      = StartTime.substring(4, StartTime.length()).substring(StartTime.substring(4, StartTime.length()).length() - 2, StartTime.substring(4, StartTime.length()).length() - 0);
			tvStartTime3.setText(vMonth.toString() + "/" + vDay.toString() + "/" + vYear.toString() + " " + vHour.toString() + ":" + vMinute.toString() + ":" +  vSecond.toString());
			tvStartTime2.setText(vHour.toString() + ":" + vMinute.toString() + ":" +  vSecond.toString() + " " + vMonth.toString() + "/" + vDay.toString() + "/" + vYear.toString());	
			Button setStartTag = (Button) WorkGroupAll.this.findViewById(R.id.StartTime);
			// Tags the start button with the current vBarcode, also when a saved row is loaded
			// through GetWorkTracking.
			setStartTag.setTag(vBarcode.toString());	
		}
		catch (Exception e) {

		}
	}

	/**
	 * Same parsing as GetStartTimeFormat, writing tvEndTime3 and tvEndTime2; it sets no tag.
	 */
	protected void GetEndTimeFormat(String EndTime)
	{
		String vYear;
		String vMonth;
		String vDay;
		String vHour;
		String vMinute;
		String vSecond;	
		String vA   = "";
		
		try {
	       	if (EndTime.toString().length() == 13) {
	    		vA = "yes";
	    	}
			vYear        = EndTime.substring(0, 4);
			vMonth       = EndTime.substring(4, EndTime.length()).substring(0, 2);
			if (vA == "yes") {
				vMonth       = EndTime.substring(4, EndTime.length()).substring(0, 1);
			}
			vDay         = EndTime.substring(4, EndTime.length()).substring(EndTime.substring(4, EndTime.length()).length() - 8, EndTime.substring(4, EndTime.length()).length() - 6);
			vHour        = EndTime.substring(4, EndTime.length()).substring(EndTime.substring(4, EndTime.length()).length() - 6, EndTime.substring(4, EndTime.length()).length() - 4);
			vMinute      = EndTime.substring(4, EndTime.length()).substring(EndTime.substring(4, EndTime.length()).length() - 4, EndTime.substring(4, EndTime.length()).length() - 2);
			vSecond      = EndTime.substring(4, EndTime.length()).substring(EndTime.substring(4, EndTime.length()).length() - 2, EndTime.substring(4, EndTime.length()).length() - 0);
			tvEndTime3.setText(vMonth.toString() + "/" + vDay.toString() + "/" + vYear.toString() + " " + vHour.toString() + ":" + vMinute.toString() + ":" +  vSecond.toString());
			tvEndTime2.setText(vHour.toString() + ":" + vMinute.toString() + ":" +  vSecond.toString() + " " + vMonth.toString() + "/" + vDay.toString() + "/" + vYear.toString());				
		}
		catch (Exception e) {

		}
	}

	/**
	 * Blanks the staged image paths in every tblUserInfo row before a site switch.
	 */
	protected void ResetImage()
	{
    	try {
	        String sql = "";
			sql = sql + "  UPDATE tblUserInfo                   ";
			sql = sql + "               SET ImagePictureA   = ''   ";
			sql = sql + "        ,ImagePictureB   = ''   ";
			sql = sql + "        ,ImagePictureC   = ''   ";
			
			 myDB.execSQL (sql);		
		}	// try
		catch (Exception e) {

		}
	}	// protected void ResetImage()

    /**
     * Shifts today by vAddMonth months and derives the filter window from the shifted month, using
     * getActualMaximum for its last day: a shifted April gives 04/01/ and 04/30/ plus the year,
     * and February ends on 28 or 29. Calendar.add clamps the day, so one month after a 31st lands
     * on the next month's last day.
     */
    protected void SetMonthFilter(int vAddMonth)
    {
    		calToday = Calendar.getInstance ();
    		calToday.add(Calendar.MONTH, vAddMonth);
    		
    		String vMonth = "";
    		
    		if (Integer.toString(calToday.get (Calendar.MONTH) + 1).length() < 2) {
    			vMonth       = "0" + Integer.toString(calToday.get (Calendar.MONTH) + 1);
    		}
    		else {
    			vMonth       = Integer.toString(calToday.get (Calendar.MONTH) + 1);
    		}		
    		
    		String vDay = "";
    		if (Integer.toString(calToday.get (Calendar.DATE)).length() < 2) {
    			vDay       = "0" + calToday.get (Calendar.DATE);
    		}
    		else {
    			vDay       = "" + calToday.get (Calendar.DATE);
    		}	
    		
    		TODAYDATE  = vMonth.toString() + "/" + vDay.toString() + "/" + calToday.get (Calendar.YEAR);
    		STARTMONTH = vMonth.toString() + "/01/" + calToday.get (Calendar.YEAR);
    		ENDMONTH   = vMonth.toString() + "/" + Integer.toString(calToday.getActualMaximum(Calendar.DATE)) + "/" + calToday.get (Calendar.YEAR);
    		STARTDATE  = STARTMONTH;
    		ENDDATE    = ENDMONTH;
    }	// protected void SetMonthFilter(int vAddMonth)

	/**
	 * Reads AddMonth from the first tblFilter row; with no row, or a non-numeric value whose
	 * parseInt throws, ADDMONTH stays 0 and the current month is used.
	 */
	protected void GetFilter() 
	{
		try {
	        String sql = "";
	        sql = sql + " SELECT AddMonth        ";
	
	        sql = sql + "   FROM tblFilter     ";
	
	    	c = myDB.rawQuery (sql, null);
	        
	        if (c != null) {
		        c.moveToFirst ();
	
		        if(c.isFirst ()) {
					ADDMONTH = Integer.parseInt(c.getString (c.getColumnIndex ("AddMonth")));
	   	        	
		        	c.moveToNext ();
		        }	// if(c.isFirst ())
			}	// if (c != null))	
		}
		catch (Exception e) {

		}
	}	// protected void GetFilter() 

    /**
     * Reads the flag from the first tblUserInfo row; without a row it stays empty and the button
     * stays visible.
     */
    protected void GetUseMultisite()
    {
    	try {
	        String sql = "";
	        sql = sql + " SELECT UseMultisite        ";
	
	        sql = sql + "   FROM tblUserInfo     ";
	
	    	c = myDB.rawQuery (sql, null);
	        
	        if (c != null) {
		        c.moveToFirst ();
	
		        if(c.isFirst ()) {
					USEMULTISITE = c.getString (c.getColumnIndex ("UseMultisite"));
	
		        	c.moveToNext ();
		        }	// if(c.isFirst ())
			}	// if (c != null))	
    	}
		catch (Exception e) {

		}

	}	// protected void GetUseMultisite()
    
    /**
     * Reads the flag from the first tblUserInfo row; without a row it stays empty and the button
     * stays visible.
     */
    protected void GetUseBuilding()
    {
    	try {
	        String sql = "";
	        sql = sql + " SELECT UseBuilding        ";
	
	        sql = sql + "   FROM tblUserInfo     ";
	
	    	c = myDB.rawQuery (sql, null);
	        
	        if (c != null) {
		        c.moveToFirst ();
	
		        if(c.isFirst ()) {
					USEBUIDING = c.getString (c.getColumnIndex ("UseBuilding"));
	
		        	c.moveToNext ();
		        }	// if(c.isFirst ())
			}	// if (c != null))	
		}
		catch (Exception e) {

		}

	}	// protected void GetUseBuilding()


    /**
     * Decodes a photo downscaled toward 300 pixels. A bounds-only pass reads the size, and the
     * larger of ceil(height/300) and ceil(width/300) becomes inSampleSize only when both exceed 1.
     * For 1600x1200 the factors are 6 and 4, so 6, which the decoder rounds down to the power of
     * two 4; a 400x250 image has factor 1 on one side and decodes at full size.
     */
    private Bitmap getBitmap(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
          //specify the height and width
        int MAX_IMAGE_DIMENSION1 = 300;
        int MAX_IMAGE_DIMENSION2 = 300;

        int scaleFactor1 = (int) Math.ceil(options.outHeight/ (float) MAX_IMAGE_DIMENSION1 );
        int scaleFactor2 = (int) Math.ceil(options.outWidth/ (float) MAX_IMAGE_DIMENSION2 );
        //decode the image now
        if (scaleFactor1 > 1 && scaleFactor2 > 1) {
            if (scaleFactor1 > scaleFactor2) {
                options.inSampleSize = scaleFactor1;
            } else {
                options.inSampleSize = scaleFactor2;
            }
        }
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path,options);
    }


	/**
	 * Sends one record to the SmartPhone SOAP operation and returns the text between the first "="
	 * and the next ";" of the printed response body, so Response{Result=Sent; } gives Sent. Any
	 * failure returns an empty string, which callers count as not sent.
	 */
	protected String SmartPhone(String WorkTrackingAllData, String TableName) {
		try {
			request = null;
			envelope = null;
			androidHttpTransport=null;
			resultString = null;
			request =new SoapObject ("http://tempuri.org/", "SmartPhone");
		                    request.addProperty("webSite",WEBSITE.toString());
		                    request.addProperty("facilityID",TableName.toString());
		                    // The second argument goes out as facilityID and the first as
		                    // tableName.
		                    request.addProperty("tableName",WorkTrackingAllData.toString());

		    //Declare the version of the SOAP request
		    envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		    // dotNet makes ksoap2 format the body for a .NET ASMX service.
		    envelope.dotNet = true;
		  envelope.setOutputSoapObject (request);
		  androidHttpTransport = new HttpTransportSE("http://service.example/service1.asmx");
		    //Make the soap call.
		  String SOAP_ACTION="/SmartPhone";
		    androidHttpTransport.call(SOAP_ACTION, envelope);
		    Soapresult = (SoapObject)envelope.bodyIn;  
		    // A body without "=" throws here and lands in the catch, giving an empty result.
		    String ResultData = Soapresult.toString().split("=")[1].toString().split(";")[0].toString();
		          
			return ResultData;
		}
		catch (Exception e) {
			return "";
		}
	}

	/**
	 * Re-encodes the bitmap as JPEG at quality 100 and uploads it under a name built from the key
	 * and the photo's file name. Unlike SmartPhone, it rethrows failures as RuntimeException so
	 * the caller can keep the file.
	 */
	protected void SendImagesbyType(String ImageData,String PWScheduleKey,Bitmap bmp) {
		MarshalBase64 marshal = new MarshalBase64();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] byteArrayImage = baos.toByteArray();
		// Strips the camera directory so only the file name remains; photo IMG_1.jpg with key K7
		// is sent as _K7_IMG_1.jpg, while paths elsewhere keep their full path in the name.
		ImageData = ImageData.replace ("/mnt/sdcard/DCIM/Camera/","");
		String vFileName = "_" + PWScheduleKey.toString() + "_" + ImageData;
		try {
			request = null;
			envelope = null;
			androidHttpTransport=null;
			resultString = null;
			request =new SoapObject ("http://tempuri.org/", "SendImagesbyType");
						request.addProperty("imageData",byteArrayImage);
						request.addProperty("webSite",WEBSITE.toString());
						request.addProperty("facilityID",tvSite.getText().toString());
						request.addProperty("fileName",vFileName.toString());
						request.addProperty("worktype","PM");

			//Declare the version of the SOAP request
			envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject (request);
			//Add byte[] or base64 support
			marshal.register(envelope);
			androidHttpTransport = new HttpTransportSE("http://service.example/service1.asmx");
			//Make the soap call.
			String SOAP_ACTION="/SendImagesbyType";
			androidHttpTransport.call(SOAP_ACTION, envelope);

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
 }
