/*
 * Rebuilds a local SQLite database of site, facility, location, user and schedule data from a SOAP
 * web service, then hands over to a login screen. onCreate takes website, site, user and password
 * from the launching intent and runs two count queries, one of which can force the download-all
 * checkbox on. A button click runs DownloadData, which deletes the database file and calls the
 * process methods in a fixed order. Each process method recreates its table, fetches rows through
 * downLoad or downLoadLocation into the shared vDownloadedData text, parses that text by position
 * and inserts the rows. When no download failed, the file is copied under a name built from the
 * website and a site code.
 */
package com.TordeNor;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Every network call and database write runs on the UI thread, in the order DownloadData fixes.
 * The fields below carry state between those calls, so the methods are not independent: each
 * parser reads whatever the last SOAP call left in vDownloadedData.
 */
public class DownloadDB extends AppCompatActivity {

	/**
	 * Log tag; in this class it is used only by downLoadNsave.
	 */
	static final String TAG = "BRActivity";
    /**
     * XML namespace given to every SoapObject request built by GetSiteCode, downLoad and
     * downLoadLocation. The SOAP action strings passed to call() are the bare method names with a
     * leading slash, not names prefixed with this namespace.
     */
    private static final String NAMESPACE    = "http://tempuri.org/";
	/**
	 * Single endpoint for all three SOAP calls; each call builds a fresh HttpTransportSE on it.
	 */
	private static final String URL          = "http://test.workservice.example/service1.asmx";
    private static final String SOAP_ACTION  = "/getDDL";
    private static final String METHOD_NAME  = "getDDL";
    /**
     * Starts with a default value and is replaced only when all four intent extras are non-empty.
     * It is sent as the webSite parameter of every request and also forms the user-ID prefix
     * filter in UserProcess and SetUserFromString.
     */
    private String WEBSITE  = "fitch";
    /**
     * Facility ID sent with every request and quoted into most WHERE clauses through
     * escapeSqlLiteral; it stays empty unless the intent supplies all four extras.
     */
    private String SITE     = "";
	/**
	 * USERID and PASSWORD are never sent in the SOAP calls; they reach the local tblUserInfo row
	 * through UserInfoProcess and are mirrored into the hidden views.
	 */
	private String USERID   = "";
	private String PASSWORD = "";
    /**
     * Its checked state is read at insert time by CreateFirstLocation and CreateUserInfo, so the
     * count check in onCreate has to settle it before DownloadData runs.
     */
    private CheckBox checkboxDownloadAll;
	
	/**
	 * Shared SOAP objects. GetSiteCode, downLoad and downLoadLocation each null them out and
	 * rebuild them, so after a call they describe only that call, and Soapresult holds the last
	 * response body.
	 */
	SoapObject request, Soapresult;
 	HttpTransportSE androidHttpTransport;
 	SoapSerializationEnvelope envelope;
 	SoapPrimitive resultString;
	
	/**
	 * Shows the failure message written by DownloadData.
	 */
	private TextView tv = null;	
	/**
	 * tvWebSite, tvSite, tvUserID and tvPassword hold the intent values in transparent text.
	 * CopySrcDst later reads website and site back from tvWebSite and tvSite rather than from the
	 * WEBSITE and SITE fields.
	 */
	private TextView tvWebSite = null;	
	private TextView tvSite = null;	
	private TextView tvUserID = null;	
	private TextView tvPassword = null;	 
	/**
	 * Text form of the last SOAP response body, written by downLoad and downLoadLocation and read
	 * by the parser that follows each call. Because every download overwrites it, a download and
	 * its parse must stay adjacent. A failed call sets it to an empty string, which makes the next
	 * parser throw on index 1 and insert nothing.
	 */
	private String vDownloadedData = "";
	/**
	 * Non-empty after any failed SOAP call or an SQLiteException reaching DownloadData;
	 * DownloadData clears it first and checks it before copying the file.
	 */
	private String vError = "";
	/**
	 * Open only during DownloadData: opened just before the process methods run and closed in its
	 * finally block. Every Create... and CreateTable... method writes through it.
	 */
	SQLiteDatabase myDB;

	/**
	 * Absolute path of the working database. DownloadData resets it to the same value before
	 * deleting and reopening the file, and CopySrcDst copies from this same file name in the same
	 * directory.
	 */
	String path = "/data/data/com.TordeNor/databases" + File.separator + "WKTracking.db";
	/**
	 * Scratch calendar reassigned by GetToday and SetMonthFilter; neither relies on a value left
	 * by the other.
	 */
	Calendar calToday;
	/**
	 * Shared cursor set by GetFilter, GetFirstLocation and GetType. FirstLocationCursor and
	 * TypeCursor iterate whatever cursor was set last, so the matching Get... call must run right
	 * before them.
	 */
	Cursor c;
	/**
	 * Month offset read back from tblFilter by GetFilter. DownloadData unboxes it into
	 * SetMonthFilter, and FilterProcess writes 0 just before reading it, so a normal run covers
	 * the current month.
	 */
	Integer ADDMONTH;

	/**
	 * Date strings in MM/dd/yyyy form. SetMonthFilter fills TODAYDATE, STARTMONTH, ENDMONTH,
	 * STARTDATE and ENDDATE, and PWProcess puts STARTDATE and ENDDATE into its date range.
	 */
	String TODAYDATE = ""
		 , STARTMONTH = ""
		 , ENDMONTH = ""
		 , STARTWEEK = ""
		 , ENDWEEK = ""
		 , STARTDATE = ""
		 , ENDDATE = "";
	 /**
	  * Set by PWProcess from GetToday: MM/dd/yyyy text, or empty if formatting failed.
	  */
	 String vToday;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.downloaddb);     
	  
	  // The SOAP count queries below and all of DownloadData's downloads run on the main thread,
	  // so the strict thread policy is replaced with permitAll on versions newer than GINGERBREAD;
	  // without it, network access on the main thread throws on those versions.
	  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
	  }
	  
	  tv = (TextView)  findViewById(R.id.text1);
	  
	  tvWebSite = (TextView)  findViewById(R.id.WebSite);	
	  tvSite = (TextView)  findViewById(R.id.Site);
	  tvUserID = (TextView)  findViewById(R.id.UserID);	
	  tvPassword = (TextView)  findViewById(R.id.Password);	
	 
	  // Transparent text keeps the values in the views without showing them; the password view is
	  // treated the same way, so its value is held in the layout but not visible.
	  tvWebSite.setTextColor(Color.TRANSPARENT);		  
	  tvSite.setTextColor(Color.TRANSPARENT);		  
	  tvUserID.setTextColor(Color.TRANSPARENT);		  
	  tvPassword.setTextColor(Color.TRANSPARENT);
	  checkboxDownloadAll = (CheckBox) this.findViewById(R.id.checkboxDownloadAll);

      // The handler calls DownloadData synchronously, so the screen does not respond until all
      // downloads, inserts and the file copy have finished.
      Button btnDownloadData = (Button) findViewById(R.id.DownloadData);
      btnDownloadData.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

          DownloadData();

        }
      });	  
	   
      //Get Extra
	  if(!getIntent().getExtras().getString("WebSite").toString().equals("")
	  && !getIntent().getExtras().getString("Site").toString().equals("")
	  && !getIntent().getExtras().getString("UserID").toString().equals("")
	  && !getIntent().getExtras().getString("Password").toString().equals("") ) 
	  {
		  // Reached only when all four extras are non-empty; otherwise the defaults remain and the
		  // hidden views keep their layout text. Since getExtras() and each getString() result are
		  // dereferenced in the condition, the launching intent must carry all four keys.
		  WEBSITE  = getIntent().getExtras().getString("WebSite");
		  SITE     = getIntent().getExtras().getString("Site");
		  USERID   = getIntent().getExtras().getString("UserID");
		  PASSWORD = getIntent().getExtras().getString("Password");
		  
		  // Mirrors the values into the hidden views; CopySrcDst reads tvWebSite and tvSite back
		  // when naming the copied file.
		  tvWebSite.setText(WEBSITE.toString());		  
		  tvSite.setText(SITE.toString()); 		  
		  tvUserID.setText(USERID.toString()); 		  
		  tvPassword.setText(PASSWORD.toString()); 	  
	  } 

	  // Both counts run before the user can press the button, so any forced checkbox state is
	  // already in place when CreateFirstLocation and CreateUserInfo read it.
	  GetNumLocationShift();	
	  GetNumLocation();	
	  
	}
	
    /**
     * Asks the server for the number of location-shift rows of SITE that join to qryRoom and have
     * a non-empty CleanableItemGroupID. Above 1000 it forces download-all on and locks the
     * checkbox. Any failure, including a reply with no count in it, is swallowed and leaves the
     * checkbox as it was.
     */
    protected void GetNumLocationShift()
    {
    	try
		{
    		String vSQLString;
    		String[] arrayOfGrandParents;  
    		// Comparing with > '' drops both empty strings and NULLs, since a comparison with NULL
    		// is never true in SQL.
    		vSQLString =              "  SELECT COUNT(A.AutoKey) AS NUMLocationShift     FROM tblLocationShift A                   ";
    		vSQLString = vSQLString + "      INNER JOIN qryRoom B                    ";
    		vSQLString = vSQLString + "        ON A.LocationKey = B.LocationKey      ";
    		// escapeSqlLiteral doubles single quotes so a site ID containing an apostrophe stays
    		// one literal.
    		vSQLString = vSQLString + "          Where A.FacilityID = '"        + escapeSqlLiteral(SITE) + "' ";
    		vSQLString = vSQLString + "            AND A.CleanableItemGroupID > ''   ";
			
			// Passing QryCommand as the table name with the whole statement as the where clause
			// makes the service run this query; the reply's text is left in vDownloadedData.
			downLoadLocation(WEBSITE, SITE, "QryCommand", vSQLString.toString());
			
			// Worked trace: for reply text containing NUMLocationShift=1234; the first split gives
			// a second element starting "1234; ", and the second split on ; gives "1234". If the
			// marker is absent, index 1 throws and the catch leaves the checkbox untouched.
			arrayOfGrandParents = vDownloadedData.toString().split("NUMLocationShift=");			 
			arrayOfGrandParents = arrayOfGrandParents[1].toString().split(";");			
			// Strictly greater: a count of exactly 1000 leaves the checkbox editable, while 1001
			// checks and disables it so the user cannot clear it.
			if(Integer.parseInt(arrayOfGrandParents[0].toString()) > 1000)
			{
			  checkboxDownloadAll.setChecked(true);	
			  checkboxDownloadAll.setEnabled(false);
			}
		} 
		catch(Exception e)
		{
		}
    }
    
    /**
     * Runs the same kind of count for cleaning-type locations of SITE whose five barcode parts are
     * all non-empty and whose SubLocation2 has no apostrophe. The reply is split as in
     * GetNumLocationShift, and failures are swallowed.
     */
    protected void GetNumLocation()
    {
    	try
		{
    		String vSQLString;
    		String[] arrayOfGrandParents; 
    		vSQLString =              "  SELECT COUNT(A.FacilityID) AS NUMLocation         FROM tblLocation A                            ";
    		vSQLString = vSQLString + "     Inner join tblFacility C                    ";
            vSQLString = vSQLString + "       on A.FacilityID = C.ID                    ";
    		vSQLString = vSQLString + "     Inner join tblFloor B                       ";
    		vSQLString = vSQLString + "       on A.FloorID = B.ID                       ";
    		vSQLString = vSQLString + "      and A.FacilityID = B.FacilityID            ";
//Common
    		vSQLString = vSQLString + "        WHERE A.FacilityID = '"         + escapeSqlLiteral(SITE) + "'      ";
    		vSQLString = vSQLString + "         AND (A.Type LIKE N'%Cleaning%')         ";
    		vSQLString = vSQLString + "         AND (C.BC_Facility > '')                ";
    		vSQLString = vSQLString + "         AND (B.BC_Floor > '')                   ";
    		vSQLString = vSQLString + "         AND (A.BC_Area > '')                    ";
    		vSQLString = vSQLString + "         AND (A.BC_Zone > '')                    ";
    		vSQLString = vSQLString + "         AND (A.BC_Room > '')                    ";
    		// Inside the SQL literal '' is one apostrophe, so the pattern is %'% and NOT LIKE
    		// drops every row whose SubLocation2 contains an apostrophe.
    		vSQLString = vSQLString + "         AND (NOT (A.SubLocation2 LIKE N'%''%')) ";
			
			downLoadLocation(WEBSITE, SITE, "QryCommand", vSQLString.toString());
			
			// A reply without NUMLocation= makes index 1 throw, which the catch absorbs.
			arrayOfGrandParents = vDownloadedData.toString().split("NUMLocation=");			 
			arrayOfGrandParents = arrayOfGrandParents[1].toString().split(";");			
		} 
		catch(Exception e)
		{
		}
    }
    
	/**
	 * Runs the whole rebuild: a fresh file, a table-by-table download and insert, the close, then
	 * either a failure message or the copy and the hand-over to UserLoginV2. It blocks the UI
	 * thread for the whole run.
	 */
	protected void DownloadData()
	{
		ArrayList<String> values = new ArrayList<String>();				
		// Cleared so that only failures from this run decide the outcome; anything recorded during
		// onCreate's count queries is discarded here.
		vError = "";
		
		path = "/data/data/com.TordeNor/databases" + File.separator + "WKTracking.db";
			
		File file = new File(path.toString());
		// Deleting the file first means every table starts empty, even before each CreateTable...
		// method drops and recreates its own table.
		if(file.exists())
		{
			file.delete();
		}
		
		// Create and/or open a database.
		myDB = this.openOrCreateDatabase(path.toString(), MODE_PRIVATE, null);
			
		try 
		{
			// Order matters: FilterProcess must run before SetMonthFilter because it sets
			// ADDMONTH, and SetMonthFilter before PWProcess because the PW query uses STARTDATE
			// and ENDDATE. Each process method swallows its own exceptions, so a failed step does
			// not stop later steps, but a failed download still leaves its message in vError for
			// the check below.
			SiteProcess(values);
			FacilityProcess(values);
			// FirstLocationProcess also creates the empty tblLocation table; location rows
			// themselves are not downloaded in this sequence.
			FirstLocationProcess(values);
			LaborProcess(values);
			UserProcess(values);
			UserInfoProcess(values);
			ImageProcess(values);
			FilterProcess();
			
			// ADDMONTH is unboxed here; with the 0 written by FilterProcess the range becomes the
			// first to the last day of the current month.
			SetMonthFilter(ADDMONTH);
			PWProcess();
			WorkTrackingProcess();
		} 
		catch (SQLiteException e) 
		{
			vError = e.toString();
		} 
		finally 
		{
			try
			{
				// Closing must happen before CopySrcDst so the copied file holds everything
				// written; if close throws, the activity finishes instead.
				if (myDB != null) 
				{
				  myDB.close();
				} 
		     } 
			catch(Exception ee)
			{
				finish();
			}
		}
		
		// Any failed SOAP call in this run stops here: the freshly built, possibly partial
		// database stays at path, no copy is made and the activity stays open for another try.
		if (vError.length() > 0)
		{
			tv.setText("Download Failed.  Please Check the Internet Access.");
			return;
		}
		
		//Copy src to dst
		CopySrcDst();
		//Start Activity
		Bundle extras1 = new Bundle();
    	// UserLoginV2 receives Message=Activated, and finish() then removes this screen right
    	// after starting it.
    	extras1.putString("Message", "Activated");	
        startActivityForResult(new Intent(DownloadDB.this, UserLoginV2.class).putExtras(extras1), 0);
		finish();  
	}
	
	/**
	 * Downloads the whole tblSite table for WEBSITE and SITE through downLoad and stores its rows;
	 * SetSiteFromString splits this reply on tblSite=anyType rather than QryCommand=anyType.
	 */
	protected void SiteProcess(ArrayList<String> values)
	{
		try
		{
			CreateTableSite();			
			downLoad(WEBSITE, SITE, "tblSite");
			SetSiteFromString(vDownloadedData.toString());
		} 
		catch(Exception e)
		{
		}		
	}
	
	/**
	 * Fetches the facility row of SITE joined with its work-order rate settings and optional
	 * location-level names; rows with no Website are excluded. The twelve selected columns must
	 * stay in the order SetFacilityFromString reads them by position: ID, WebSite, Product,
	 * Description, BC_Facility, Type, Address, QCRate, QCValues, PassScore, LocDesc, SecurityData.
	 */
	protected void FacilityProcess(ArrayList<String> values)
	{
		try
		{
			CreateTableFacility();
            String vSQLString;
            
            //FacilityForUserID
            vSQLString =              "  SELECT  A.[ID]                                                           , A.WebSite                                                ";
            vSQLString = vSQLString + "        , A.Product                                                ";
            vSQLString = vSQLString + "        , A.Description                                            ";
            // A missing facility barcode becomes '000' rather than an empty value.
            vSQLString = vSQLString + "        , ISNULL(A.BC_Facility, '000') AS BC_Facility              ";
            vSQLString = vSQLString + "        , A.[Type]                                                 ";
            // Address is Address1 followed directly by UDF2 with no separator; UDF2 is also
            // returned on its own as SecurityData.
            vSQLString = vSQLString + "        , A.Address1 + A.UDF2 AS Address                           ";
            vSQLString = vSQLString + "        , B.Rate_Text AS QCRate                                    ";
            vSQLString = vSQLString + "        , B.Rate_Value AS QCValues                                 ";
            // PassScore comes back as text, with a NULL qcpassratio turned into 0.
            vSQLString = vSQLString + "        , convert(nvarchar(10),ISNULL(qcpassratio,0)) AS PassScore ";
            // Worked example: with no tblFacilityLocDesc row the LEFT JOIN gives NULLs and LocDesc
            // becomes Site;Building;Floor;Zone;Room. Its semicolons have no following space, so
            // the parser's split on "; " keeps it as one field.
            vSQLString = vSQLString + "        ,         ISNULL(C.Loc1Desc, 'Site')                       ";
            vSQLString = vSQLString + "          + ';' + ISNULL(C.Loc2Desc, 'Building')                   ";
            vSQLString = vSQLString + "          + ';' + ISNULL(C.Loc3Desc, 'Floor')                      ";
            vSQLString = vSQLString + "          + ';' + ISNULL(C.Loc4Desc, 'Zone')                       ";
            vSQLString = vSQLString + "          + ';' + ISNULL(C.Loc5Desc, 'Room') AS LocDesc            ";
            vSQLString = vSQLString + "        , ISNULL(A.UDF2, '') AS SecurityData                       ";
            vSQLString = vSQLString + "     FROM tblFacility A                                            ";
            // The INNER JOIN means a facility without a tblFacilityWO row yields no rows, and
            // several tblFacilityWO rows yield several facility rows, each inserted locally.
            vSQLString = vSQLString + "       INNER JOIN tblFacilityWO B                                  ";
            vSQLString = vSQLString + "         ON A.ID = B.facilityID                                    ";
            vSQLString = vSQLString + "       LEFT OUTER JOIN tblFacilityLocDesc C                        ";
            vSQLString = vSQLString + "         ON A.ID = C.FacilityID                                    ";
            vSQLString = vSQLString + "           WHERE A.ID = '"                         +  escapeSqlLiteral(SITE) + "'                             ";
            vSQLString = vSQLString + "             AND A.Website IS NOT NULL                             ";
			
			downLoadLocation(WEBSITE, SITE, "QryCommand", vSQLString.toString());
			
			SetFacilityFromString(vDownloadedData.toString());					
		} 
		catch(Exception e)
		{
		}		
	}
	
	/**
	 * Downloads the whole tblLabor table for the site. SetLaborFromString assigns fields by
	 * position, so it depends on the server returning the columns in the order CreateTableLabor
	 * lists them.
	 */
	protected void LaborProcess(ArrayList<String> values)
	{
		try
		{
			CreateTableLabor();
			downLoad(WEBSITE, SITE, "tblLabor");
			SetLaborFromString(vDownloadedData.toString());	   		
		} 
		catch(Exception e)
		{
		}		
	}
	
	/**
	 * Fetches equipment-type locations of SITE with every barcode part present and no apostrophe
	 * in SubLocation2, building one barcode string per row and an empty CItemGroupID, then stores
	 * them in tblLocation.
	 */
	protected void LocationProcess(ArrayList<String> values)
	{
		try
		{
			CreateTableLocation();
            String vSQLString;
            
            // FloorID is returned as Building and ID as Floor, matching the local column names
            // rather than the remote ones; the seven columns must stay in the order
            // SetLocationFromString reads.
            vSQLString =              " SELECT A.FacilityID                                                               , A.FloorID AS Building                                                ";
            vSQLString = vSQLString + "      , A.ID AS [Floor]                                                      ";
            vSQLString = vSQLString + "      , A.SubLocation1 AS Zone                                               ";
            vSQLString = vSQLString + "      , A.SubLocation2 AS Room                                               ";
            // The barcode is the five parts joined with no separator. tblLocation keys on Barcode,
            // so a second row with the same joined value fails its insert and is dropped by
            // CreateLocation's catch.
            vSQLString = vSQLString + "      , C.BC_Facility + B.BC_Floor + BC_Area + BC_Zone + BC_Room AS Barcode  ";
            vSQLString = vSQLString + "      , '' AS CItemGroupID                      ";
            vSQLString = vSQLString + "   FROM tblLocation A                                                        ";
//Common
            vSQLString = vSQLString + "     Inner join tblFacility C                                                ";
            vSQLString = vSQLString + "       on A.FacilityID = C.ID                                                ";
            vSQLString = vSQLString + "     Inner join tblFloor B                                                   ";
            vSQLString = vSQLString + "       on A.FloorID = B.ID                                                   ";
            vSQLString = vSQLString + "      and A.FacilityID = B.FacilityID                                        ";
            vSQLString = vSQLString + "       WHERE A.FacilityID = '"   +  escapeSqlLiteral(SITE) + "'   ";
            vSQLString = vSQLString + "        AND (A.Type LIKE N'%Equipment%')                                      ";
            vSQLString = vSQLString + "        AND (C.BC_Facility > '')                                             ";
            vSQLString = vSQLString + "        AND (B.BC_Floor > '')                                                ";
            vSQLString = vSQLString + "        AND (A.BC_Area > '')                                                 ";
            vSQLString = vSQLString + "        AND (A.BC_Zone > '')                                                 ";
            vSQLString = vSQLString + "        AND (A.BC_Room > '')                                                 ";
            vSQLString = vSQLString + "        AND (NOT (A.SubLocation2 LIKE N'%''%'))                              ";
			
			downLoadLocation(WEBSITE, SITE, "QryCommand", vSQLString.toString());
			
			SetLocationFromString(vDownloadedData.toString());
		} 
		catch(Exception e)
		{
		}	
	}	
	
	/**
	 * Creates empty tblLocation and tblFirstLocation, then loads the distinct site and building
	 * pairs of equipment-type locations into tblFirstLocation; unlike LocationProcess there is no
	 * barcode or apostrophe filter here.
	 */
	protected void FirstLocationProcess(ArrayList<String> values)
	{
		try
		{
			CreateTableLocation();
			CreateTableFirstLocation();
            String vSQLString;
            
            vSQLString =              " SELECT DISTINCT A.FacilityID                                                             ,A.FloorID AS Building                    ";
            vSQLString = vSQLString + "  FROM tblLocation A                            ";
            vSQLString = vSQLString + "    Inner join tblFacility C                    ";
            vSQLString = vSQLString + "      on A.FacilityID = C.ID                    ";
            vSQLString = vSQLString + "    Inner join tblFloor B                       ";
            vSQLString = vSQLString + "      on A.FloorID = B.ID                       ";
            vSQLString = vSQLString + "     and A.FacilityID = B.FacilityID            ";
            vSQLString = vSQLString + "       WHERE A.FacilityID = '"   +  escapeSqlLiteral(SITE) + "'   ";
            vSQLString = vSQLString + "         AND (A.Type LIKE N'%Equipment%')       ";
			
			downLoadLocation(WEBSITE, SITE, "QryCommand", vSQLString.toString());
			
			SetFirstLocationFromString(vDownloadedData.toString());			
		} 
		catch(Exception e)
		{
		}	      	
	}	
	
	/**
	 * Downloads the users whose ID starts with WEBSITE followed by a dot and whose Type is one of
	 * six roles, and keeps them in tblUser together with their passwords.
	 */
	protected void UserProcess(ArrayList<String> values)
	{
		try
		{
			CreateTableUser();
            String vSQLString;
            
            vSQLString =              " Select UserID                   , Password           ";
            vSQLString = vSQLString + "      , Type               ";
            vSQLString = vSQLString + "      , FirstName          ";
            vSQLString = vSQLString + "      , LastName           ";
            vSQLString = vSQLString + "    FROM tblUser           ";
            vSQLString = vSQLString + "      WHERE UserID <> ''   ";
            // Worked example: WEBSITE fitch gives UserID LIKE 'fitch.%'. escapeSqlLiteral only
            // doubles quotes, so an underscore or percent sign in WEBSITE still acts as a LIKE
            // wildcard.
            vSQLString = vSQLString + "        AND UserID LIKE '"   +  escapeSqlLiteral(WEBSITE) + ".%'  ";
            // LIKE without wildcards matches like equality here, so Type must equal one of the six
            // names listed.
            vSQLString = vSQLString + "        AND (      Type   LIKE 'Master Admin'  ";
            vSQLString = vSQLString + "              OR   Type   LIKE 'Site Admin'  ";
            vSQLString = vSQLString + "              OR   Type   LIKE 'User'  ";
            vSQLString = vSQLString + "              OR   Type   LIKE 'Supervisor'  ";
            vSQLString = vSQLString + "              OR   Type   LIKE 'Customer'  ";
            vSQLString = vSQLString + "              OR   Type   LIKE 'Mobile Tenant'  ";
            vSQLString = vSQLString + "            )  ";

			
			downLoadLocation(WEBSITE, SITE, "QryCommand", vSQLString.toString());
			
			SetUserFromString(vDownloadedData.toString());			
		} 
		catch(Exception e)
		{
		}	      	
	}	
	
	/**
	 * Downloads the whole tblType table for the site and stores it through SetTypeFromString.
	 */
	protected void TypeProcess(ArrayList<String> values)
	{
		try
		{
			CreateTableType();
			downLoad(WEBSITE, SITE, "tblType");
			SetTypeFromString(vDownloadedData.toString());	
		} 
		catch(Exception e)
		{
		}		
	}
		
	/**
	 * Writes the single local login row from the intent values; no download is involved.
	 */
	protected void UserInfoProcess(ArrayList<String> values)
	{
		try
		{
			CreateTableUserInfo();
			// The two trailing empty arguments are not bound into the insert: CreateUserInfo fills
			// EmpID and EmpPassword from the user ID and password instead.
			CreateUserInfo(WEBSITE, SITE, USERID, PASSWORD, "", "");
		} 
		catch(Exception e)
		{
		}		
	}
	
	/**
	 * Only creates the empty tblImage table.
	 */
	protected void ImageProcess(ArrayList<String> values)
	{
		try
		{
			CreateTableImage();
	        
		} 
		catch(Exception e)
		{
		}		
	}
	
	/**
	 * Downloads open preventive-maintenance schedule rows of SITE whose ScheduledDate lies in the
	 * range set by SetMonthFilter and stores them in tblPW. The SELECT list must stay in the
	 * fifteen-field order SetPWFromString reads by position, ending with PMGuideKey, whose arrival
	 * triggers each insert.
	 */
	protected void PWProcess()
	{
		try
		{
			vToday = GetToday();
			CreateTablePW();
			String vSQLString;
			
			vSQLString =             "  SELECT     B.AutoKey      AS PWScheduleKey                           , A.FacilityID                ";
			// Style 101 returns the date as mm/dd/yyyy text, the same layout as the local date
			// strings.
			vSQLString = vSQLString + "           , CONVERT(nvarchar(10), A.ScheduledDate, 101) AS ScheduledDate  ";            
			// Shift here and WorkType below are constant literals, so every row carries 'Shift'
			// and 'PM'.
			vSQLString = vSQLString + "           , 'Shift' AS  Shift                ";
			vSQLString = vSQLString + "           , C.AssetID AS WorkGroup           ";
			vSQLString = vSQLString + "           , A.Description                    ";           
			// A schedule item without a status comes back as 'Scheduled'.
			vSQLString = vSQLString + "           , ISNULL(B.Status, 'Scheduled') AS Status    ";            
			vSQLString = vSQLString + "           , B.PMKey        AS LocationKey  ";
			vSQLString = vSQLString + "           , C.FloorID      AS Building  ";
			vSQLString = vSQLString + "           , C.AreaID       AS Floor     ";
			vSQLString = vSQLString + "           , C.SubLocation1 AS Zone      ";
			vSQLString = vSQLString + "           , C.SubLocation2 AS Room      ";
			vSQLString = vSQLString + "           , 'PM'           AS WorkType  ";            
			vSQLString = vSQLString + "           , ISNULL(D.Barcode,'') AS Barcode                  ";
			vSQLString = vSQLString + "           , B.PMGuideKey                ";
			// Joins schedule, equipment, asset and remote tblLocation rows; an item is returned
			// only if its equipment matches a location on all five location parts and that
			// location's facility exists.
			vSQLString = vSQLString + "    FROM WebFAMS.dbo.tblPM A             ";
			vSQLString = vSQLString + "      INNER JOIN WebFAMS.dbo.tblPMEquip B";
			vSQLString = vSQLString + "         ON A.FacilityID = B.FacilityID  ";
			vSQLString = vSQLString + "        AND A.AutoKey    = B.PMKey       ";
			vSQLString = vSQLString + "      INNER JOIN WebFAMS.dbo.tblEquip C  ";
			vSQLString = vSQLString + "         ON B.FacilityID = C.FacilityID  ";
			vSQLString = vSQLString + "        AND B.EquipID    = C.ID          ";
			vSQLString = vSQLString + "      INNER JOIN WebFAMS.dbo.tblAsset D  ";
			vSQLString = vSQLString + "         ON C.FacilityID = D.FacilityID  ";
			vSQLString = vSQLString + "        AND C.AssetID    = D.AssetID           ";
			vSQLString = vSQLString + "      INNER JOIN tblLocation                                  ";
			vSQLString = vSQLString + "        ON C.FacilityID    = tblLocation.FacilityID";
			vSQLString = vSQLString + "       AND C.FloorID       = tblLocation.FloorID ";
			vSQLString = vSQLString + "       AND C.AreaID        = tblLocation.ID ";
			vSQLString = vSQLString + "       AND C.SubLocation1  = tblLocation.SubLocation1 ";
			vSQLString = vSQLString + "       AND C.SubLocation2  = tblLocation.SubLocation2 ";
			vSQLString = vSQLString + "      INNER JOIN tblFacility                                  ";
			vSQLString = vSQLString + "        ON tblFacility.ID = tblLocation.FacilityID";
			vSQLString = vSQLString + "      WHERE A.FacilityID = '"      +  escapeSqlLiteral(SITE)      + "' ";
			// STARTDATE and ENDDATE come from SetMonthFilter as MM/dd/yyyy text; the range is
			// inclusive at both ends, from day 01 to the month's last day.
			vSQLString = vSQLString + "        AND A.ScheduledDate <= '" + ENDDATE.toString()   + "'    ";
			vSQLString = vSQLString + "        AND A.ScheduledDate >= '" + STARTDATE.toString() + "'    ";
			// A row is dropped when either the equipment line or the schedule itself is Completed;
			// NULL statuses pass both tests.
			vSQLString = vSQLString + "        AND ( B.Status IS NULL OR B.Status <> 'Completed' ) ";
			vSQLString = vSQLString + "        AND ISNULL(A.Status,'') <> 'Completed' ";
			// Newest schedule key first, and CreatePW inserts rows in this order.
			vSQLString = vSQLString + "        ORDER BY B.AutoKey DESC ";

			downLoadLocation(WEBSITE, SITE, "QryCommand", vSQLString.toString());

			SetPWFromString(vDownloadedData.toString());
		} 
		catch(Exception e)
		{
		}		
	}	
	
	protected void WorkTrackingProcess()
	{
		try
		{
			CreateTableWorkTracking();
					   
		} 
		catch(Exception e)
		{
		}		
	}
	
	protected void FilterProcess()
	{
		try
		{
			CreateTableFilter();
			CreateFilter(0);
			GetFilter();
		} 
		catch(Exception e)
		{
		}
	}

	/**
	 * Drops and recreates tblPW with PWScheduleKey as primary key, so a repeated key in the reply
	 * fails its insert and is skipped by CreatePW's catch.
	 */
	protected void CreateTablePW()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblPW         (                             ";
			TABLE_NAME         = TABLE_NAME + "         PWScheduleKey   VARCHAR  PRIMARY KEY    ";
			TABLE_NAME         = TABLE_NAME + "       , FacilityID      VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ScheduledDate   VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Shift           VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , WorkGroup       VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Description     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Status          VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , LocationKey     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Building        VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Floor           VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Zone            VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Room            VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , WorkType        VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Barcode         VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , PMGuideKey      VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "        );                         ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblPW ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}	

	/**
	 * Parses the PW reply: the text is cut into rows on QryCommand=anyType, each row into fields
	 * on "; ", and each field at = into key and value. The value is chosen by the field's position
	 * in the row; the key is cleaned but never compared. Values persist across rows, and CreatePW
	 * runs only when position 14 is reached.
	 */
	protected void SetPWFromString(String pField)
	{
		try 
	    {
			int iLoop, jLoop;			
			String[] arrayOfGrandParents, arrayOfParents, arrayOfChildren;			
			
			String vPWScheduleKey = ""
				 , vFacilityID = ""	 
				 , vScheduledDate = ""	 
				 , vShift = ""	
				 , vWorkGroup = ""	 
				 , vDescription = ""	 
				 , vStatus = ""	
				 , vLocationKey = ""	 
				 , vBuilding = ""	 
				 , vFloor = ""	
				 , vZone = ""	 
				 , vRoom = ""	 
				 , vWorkType = ""				
				 , vBarcode = ""
				 , vPMGuideKey = ""
				 ;			
			
			arrayOfGrandParents = pField.split("diffgram");

			for(iLoop = 0; iLoop < arrayOfGrandParents.length; iLoop++)
			{
			}
			
			// The rows of the SOAP result follow the first "diffgram" marker
			arrayOfParents = arrayOfGrandParents[1].split("QryCommand=anyType");
			for(iLoop = 0; iLoop < arrayOfParents.length; iLoop++)
			{
			   // Worked example: a row text {PWScheduleKey=12; FacilityID=S1; ... PMGuideKey=G3; }
			   // splits into pieces where piece 0 is {PWScheduleKey=12 and the final } has no =
			   // and is skipped.
			   arrayOfChildren = arrayOfParents[iLoop].toString().split("; ");
				
			   for(jLoop = 0; jLoop < arrayOfChildren.length; jLoop++)
			   {			   	
				 String arrayOfValues = arrayOfChildren[jLoop].toString();

				 // Requires an = after the first character; a piece without one, such as a closing
				 // brace, is skipped but still uses up a position.
				 if(arrayOfValues.indexOf("=") > 0) {
					 
				   String[] vField;
				   // A value that itself contains = keeps only its text up to that =, and a piece
				   // ending in = with nothing after it yields a one-element array, so vField[1]
				   // throws and the outer catch ends the whole parse.
				   vField = arrayOfValues.split("=");
				   vField[0] = vField[0].replace("{", "");
				   // anyType{} is how an empty or null value appears in the reply text; it becomes
				   // an empty string.
				   vField[1] = vField[1].replace("anyType{}", "");
 
				   // The index-to-field mapping must match the SELECT order in PWProcess; adding
				   // or moving a column there shifts every field after it.
				   if(jLoop == 0) {																	 
				       vPWScheduleKey = vField[1].toString();	
				   }	
				   else if(jLoop == 1) {																	 
				       vFacilityID = vField[1].toString();	
				   }
				   else if(jLoop == 2) {																	 
				       vScheduledDate = vField[1].toString();	
				   }
				   else if(jLoop == 3) {																	 
				       vShift = vField[1].toString();	
				   }
				   else if(jLoop == 4) {																	 
				       vWorkGroup = vField[1].toString();	
				   }
				   else if(jLoop == 5) {																	 
				       vDescription = vField[1].toString();	
				   }
				   else if(jLoop == 6) {																	 
				       vStatus = vField[1].toString();	
				   }
				   else if(jLoop == 7) {																	 
				       vLocationKey = vField[1].toString();	
				   }
				   else if(jLoop == 8) {																	 
				       vBuilding = vField[1].toString();	
				   }
				   else if(jLoop == 9) {																	 
				       vFloor = vField[1].toString();	
				   }
				   else if(jLoop == 10) {																	 
				       vZone = vField[1].toString();	
				   }
				   else if(jLoop == 11) {																	 
				       vRoom = vField[1].toString();	
				   }
				   else if(jLoop == 12) {																	 
				       vWorkType = vField[1].toString();	
				   }
				   else if(jLoop == 13) {																	 
				       vBarcode = vField[1].toString();	
				   }	
				   else if(jLoop == 14) {																	 
				       vPMGuideKey = vField[1].toString();     
					   
					   // Inserted on the last field only. A row shorter than fifteen pieces is
					   // never inserted, and fields a row does not overwrite keep the previous
					   // row's values.
					   CreatePW(vPWScheduleKey, vFacilityID, vScheduledDate, vShift, vWorkGroup, vDescription, vStatus, vLocationKey, vBuilding, vFloor, vZone, vRoom, vWorkType, vBarcode, vPMGuideKey);				   				   				   
					   
				   }
				 }
				 
			   }
			}
			
	    } 
	    catch (Exception e) 
	    {
	    }					
	}
	
	/**
	 * Inserts one tblPW row through bound parameters, so quotes in the values need no escaping; a
	 * failure such as a duplicate PWScheduleKey is swallowed and only that row is lost.
	 */
	protected void CreatePW(String vPWScheduleKey
		                  , String vFacilityID
		                  , String vScheduledDate
		                  , String vShift
		                  , String vWorkGroup
		                  , String vDescription
		                  , String vStatus
		                  , String vLocationKey
		                  , String vBuilding
		                  , String vFloor
		                  , String vZone
		                  , String vRoom
		                  , String vWorkType
		                  , String vBarcode
		                  , String vPMGuideKey
		                  )
	{
		try
		{
			String vSQLString;
			
			vSQLString               =       "        INSERT INTO tblPW                            (                      ";
			vSQLString = vSQLString + "                    PWScheduleKey        ";
			vSQLString = vSQLString + "                  , FacilityID           ";
			vSQLString = vSQLString + "                  , ScheduledDate        ";
			vSQLString = vSQLString + "                  , Shift                ";
			vSQLString = vSQLString + "                  , WorkGroup            ";
			vSQLString = vSQLString + "                  , Description          ";
			vSQLString = vSQLString + "                  , Status               ";
			vSQLString = vSQLString + "                  , LocationKey          ";
			vSQLString = vSQLString + "                  , Building             ";
			vSQLString = vSQLString + "                  , Floor                ";
			vSQLString = vSQLString + "                  , Zone                 ";
			vSQLString = vSQLString + "                  , Room                 ";
			vSQLString = vSQLString + "                  , WorkType             ";
			vSQLString = vSQLString + "                  , Barcode              ";
			vSQLString = vSQLString + "                  , PMGuideKey              ";
			vSQLString = vSQLString + "                  )                      ";
			vSQLString = vSQLString + "           VALUES (                      ";
			vSQLString = vSQLString + "                    ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  );                             ";
	        myDB.execSQL(vSQLString, new Object[] { vPWScheduleKey, vFacilityID, vScheduledDate, vShift, vWorkGroup
	                                              , vDescription, vStatus, vLocationKey, vBuilding, vFloor
	                                              , vZone, vRoom, vWorkType, vBarcode, vPMGuideKey });	
				
		} 
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Downloads the instruction texts of WEBSITE ordered by PMGuideKey and stores them in
	 * tblInstruction through SetInstructionFromString.
	 */
	protected void InstructionProcess()
	{
		try
		{
			CreateTableInstruction();
			String vSQLString;
			
			// Columns are renamed to the local names SpecialInst, CheckPoints and Tools and must
			// stay in the six-field order the parser reads.
			vSQLString =             "  SELECT     WebSite                           , InstPrevCheck AS SpecialInst               ";
			vSQLString = vSQLString + "           , InstCheck AS CheckPoints               ";
			vSQLString = vSQLString + "           , InstAfterCheck AS Tools               ";
			vSQLString = vSQLString + "           , Readings AS Readings               ";
			vSQLString = vSQLString + "           , PMGuideKey                ";
			vSQLString = vSQLString + "    FROM WebFAMS.dbo.tblInstruction                                        ";
			vSQLString = vSQLString + "      WHERE WebSite = '"            +  escapeSqlLiteral(WEBSITE)         + "' ";
			vSQLString = vSQLString + "        ORDER BY PMGuideKey  ";
			
			downLoadLocation(WEBSITE, SITE, "QryCommand", vSQLString.toString());
			
			SetInstructionFromString(vDownloadedData.toString());	
		} 
		catch(Exception e)
		{
		}		
	}	
		
	/**
	 * Recreates tblInstruction keyed on PMGuideKey, so only the first row per guide key is kept;
	 * later duplicates fail in CreateInstruction and are dropped.
	 */
	protected void CreateTableInstruction()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblInstruction         (                             ";
			TABLE_NAME         = TABLE_NAME + "         WebSite        VARCHAR  ";
			TABLE_NAME         = TABLE_NAME + "       , SpecialInst    VARCHAR      ";			
			TABLE_NAME         = TABLE_NAME + "       , CheckPoints    VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Tools          VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Readings       VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , PMGuideKey     VARCHAR PRIMARY KEY        ";			
			TABLE_NAME         = TABLE_NAME + "        );                         ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblInstruction ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}	

	/**
	 * Same positional parse as SetPWFromString, over six fields; CreateInstruction runs when the
	 * sixth field, PMGuideKey, is read.
	 */
	protected void SetInstructionFromString(String pField)
	{
		try 
	    {
			int iLoop, jLoop;			
			String[] arrayOfGrandParents, arrayOfParents, arrayOfChildren;			
			
			String vWebSite = ""
				 , vSpecialInst = ""	 
				 , vCheckPoints = ""	 
				 , vTools = ""	
				 , vReadings = ""	 
				 , vPMGuideKey = ""	 
				 ;
						
			arrayOfGrandParents = pField.split("diffgram");
			
			for(iLoop = 0; iLoop < arrayOfGrandParents.length; iLoop++)
			{
			}
			
			// Only the text between the first and second diffgram markers is searched for rows.
			arrayOfParents = arrayOfGrandParents[1].split("QryCommand=anyType");
			for(iLoop = 0; iLoop < arrayOfParents.length; iLoop++)
			{
			   arrayOfChildren = arrayOfParents[iLoop].toString().split("; ");
				
			   for(jLoop = 0; jLoop < arrayOfChildren.length; jLoop++)
			   {			   	
				 String arrayOfValues = arrayOfChildren[jLoop].toString();

				 if(arrayOfValues.indexOf("=") > 0) 
				 {					 
					 String[] vField;
						
					 vField = arrayOfValues.split("=");
					 vField[0] = vField[0].replace("{", "");
					 vField[1] = vField[1].replace("anyType{}", ""); 
					   
					 if(jLoop == 0) 
					 {																	 
				       vWebSite = vField[1].toString();	
					 }	
					 else if(jLoop == 1) 
					 {																	 
				       vSpecialInst = vField[1].toString();	
					 }	
					 else if(jLoop == 2) 
					 {																	 
				       vCheckPoints = vField[1].toString();	
					 }
					 else if(jLoop == 3) 
					 {																	 
				       vTools = vField[1].toString();	
					 }
					 else if(jLoop == 4) 
					 {																	 
				       vReadings = vField[1].toString();	
					 }	
					 else if(jLoop == 5) 
					 {																	 
				       vPMGuideKey = vField[1].toString();					               
					   
					   CreateInstruction(vWebSite, vSpecialInst, vCheckPoints, vTools, vReadings, vPMGuideKey);				   				   				   
					   
					 }
				 }
				 
			   }
			}
			
	    } 
	    catch (Exception e) 
	    {
	    }					
	}
	
	/**
	 * Inserts one tblInstruction row with all six values bound.
	 */
	protected void CreateInstruction(String vWebSite
			                       , String vSpecialInst
		                           , String vCheckPoints
		                           , String vTools
		                           , String vReadings
		                           , String vPMGuideKey
		                  ) {
		try
		{
			String vSQLString;
			
			vSQLString               =       "        INSERT INTO tblInstruction                            (                      ";
			vSQLString = vSQLString + "                    WebSite          ";
			vSQLString = vSQLString + "                  , SpecialInst      ";
			vSQLString = vSQLString + "                  , CheckPoints      ";
			vSQLString = vSQLString + "                  , Tools            ";
			vSQLString = vSQLString + "                  , Readings         ";
			vSQLString = vSQLString + "                  , PMGuideKey       ";
			vSQLString = vSQLString + "                  )                      ";
			vSQLString = vSQLString + "           VALUES (                      ";
			vSQLString = vSQLString + "                    ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  );                             ";
	        myDB.execSQL(vSQLString, new Object[] { vWebSite, vSpecialInst, vCheckPoints, vTools, vReadings, vPMGuideKey });	
				
		} 
		catch (Exception e) 
		{
		}
	}

	/**
	 * Downloads the checklist items of WEBSITE that have a guide key, ordered by WebSite,
	 * PMGuideKey and ID, for storage in tblInstructionItem.
	 */
	protected void InstructionItemProcess()
	{	
		try
		{
			CreateTableInstructionItem();
			String vSQLString;
			
			vSQLString =             "  SELECT     WebSite                                            , PMGuideKey                              ";
			vSQLString = vSQLString + "           , ID                                      ";
			// A missing description comes back as an empty string.
			vSQLString = vSQLString + "           , ISNULL(Description, '') AS Description  ";
			vSQLString = vSQLString + "    FROM WebFAMS.dbo.tblInstructionItem                          ";
			vSQLString = vSQLString + "      WHERE (PMGuideKey IS NOT NULL)                 ";
			vSQLString = vSQLString + "        AND  WebSite = '" +  escapeSqlLiteral(WEBSITE)       + "' ";
			vSQLString = vSQLString + "        ORDER BY WebSite                             ";
			vSQLString = vSQLString + "               , PMGuideKey                          ";
			vSQLString = vSQLString + "               , ID                                  ";
			
			downLoadLocation(WEBSITE, SITE, "QryCommand", vSQLString.toString());
			
			SetInstructionItemFromString(vDownloadedData.toString());	
		} 
		catch(Exception e)
		{
		}		
	}	
		
	/**
	 * Recreates tblInstructionItem keyed on WebSite, PMGuideKey and ID; SelRate and
	 * SelDeficiencies are local columns filled at insert time.
	 */
	protected void CreateTableInstructionItem()
	{
		try
		{			
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblInstructionItem         (                             ";
			TABLE_NAME         = TABLE_NAME + "         WebSite         VARCHAR  ";
			TABLE_NAME         = TABLE_NAME + "       , PMGuideKey      VARCHAR  ";
			TABLE_NAME         = TABLE_NAME + "       , ID              INTEGER      ";
			TABLE_NAME         = TABLE_NAME + "       , Description     VARCHAR      ";	
			TABLE_NAME         = TABLE_NAME + "       , SelRate         VARCHAR      ";	
			TABLE_NAME         = TABLE_NAME + "       , SelDeficiencies VARCHAR      ";	
			TABLE_NAME         = TABLE_NAME + "       , PRIMARY KEY (WebSite, PMGuideKey, ID)    ";			
			TABLE_NAME         = TABLE_NAME + "        );                         ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblInstructionItem ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}		

	/**
	 * Positional parse over four fields; CreateInstructionItem runs when Description at position 3
	 * is read.
	 */
	protected void SetInstructionItemFromString(String pField)
	{
		try 
	    {
			int iLoop, jLoop;			
			String[] arrayOfGrandParents, arrayOfParents, arrayOfChildren;			
			
			String vWebSite = ""
				 , vPMGuideKey = ""	 
				 , vID = ""	
				 , vDescription = ""	 
				 ;
						
			arrayOfGrandParents = pField.split("diffgram");
			
			for(iLoop = 0; iLoop < arrayOfGrandParents.length; iLoop++)
			{
			}
			
			// A reply with no diffgram marker, including the empty string left by a failed
			// download, makes index 1 out of range; the catch then ends the parse with nothing
			// inserted.
			arrayOfParents = arrayOfGrandParents[1].split("QryCommand=anyType");
			for(iLoop = 0; iLoop < arrayOfParents.length; iLoop++)
			{
			   arrayOfChildren = arrayOfParents[iLoop].toString().split("; ");
				
			   for(jLoop = 0; jLoop < arrayOfChildren.length; jLoop++)
			   {			   	
				 String arrayOfValues = arrayOfChildren[jLoop].toString();

				 if(arrayOfValues.indexOf("=") > 0) 
				 {					 
					 String[] vField;
						
					 vField = arrayOfValues.split("=");
					 vField[0] = vField[0].replace("{", "");
					 vField[1] = vField[1].replace("anyType{}", ""); 
					   
					 if(jLoop == 0) 
					 {																	 
				       vWebSite = vField[1].toString();	
					 }	
					 else if(jLoop == 1) 
					 {																	 
				       vPMGuideKey = vField[1].toString();	
					 }	
					 else if(jLoop == 2) 
					 {																	 
				       vID = vField[1].toString();	
					 }
					 else if(jLoop == 3) 
					 {																	 
				       vDescription = vField[1].toString();				               
					  
					   CreateInstructionItem(vWebSite, vPMGuideKey, vID, vDescription);				   				   				   
					   
					 }
				 }
				 
			   }
			}
			
	    } 
	    catch (Exception e) 
	    {
	    }					
	}
	
	/**
	 * Inserts one item with SelRate fixed to 'DS' and SelDeficiencies empty. ID is bound as text
	 * into an INTEGER column; SQLite's type affinity stores numeric text such as "7" as the
	 * integer 7.
	 */
	protected void CreateInstructionItem(String vWebSite, String vPMGuideKey, String vID, String vDescription)
	{
		try
		{
			String vSQLString;
			
			vSQLString               =       "        INSERT INTO tblInstructionItem                            (                      ";
			vSQLString = vSQLString + "                    WebSite         ";
			vSQLString = vSQLString + "                  , PMGuideKey      ";
			vSQLString = vSQLString + "                  , ID              ";
			vSQLString = vSQLString + "                  , Description     ";
			vSQLString = vSQLString + "                  , SelRate         ";
			vSQLString = vSQLString + "                  , SelDeficiencies ";
			vSQLString = vSQLString + "                  )                      ";
			vSQLString = vSQLString + "           VALUES (                      ";
			vSQLString = vSQLString + "                    ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  ,  ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , 'DS'     ";
	        vSQLString = vSQLString + "                  , ''     ";
	        vSQLString = vSQLString + "                  );                             ";
	        myDB.execSQL(vSQLString, new Object[] { vWebSite, vPMGuideKey, vID, vDescription });	
				
		} 
		catch (Exception e) 
		{
		}
	}	
	
	/**
	 * Only creates the empty tblPMInspectionItem table.
	 */
	protected void PMInspectionItemProcess()
	{
		try
		{
			CreateTablePMInspectionItem();
		} 
		catch(Exception e)
		{
		}		
	}	
		
	/**
	 * Recreates tblPMInspectionItem keyed on PWScheduleKey and ID, so each schedule item holds at
	 * most one row per checklist item ID.
	 */
	protected void CreateTablePMInspectionItem()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblPMInspectionItem         (                             ";
			TABLE_NAME         = TABLE_NAME + "         PWScheduleKey   VARCHAR ";
			TABLE_NAME         = TABLE_NAME + "       , PMGuideKey      VARCHAR  ";
			TABLE_NAME         = TABLE_NAME + "       , ID              INTEGER      ";			
			TABLE_NAME         = TABLE_NAME + "       , SelRate         VARCHAR      ";	
			TABLE_NAME         = TABLE_NAME + "       , SelDeficiencies VARCHAR      ";	
			TABLE_NAME         = TABLE_NAME + "       , Status          VARCHAR      ";	
			TABLE_NAME         = TABLE_NAME + "       , PRIMARY KEY (PWScheduleKey, ID)    ";			
			TABLE_NAME         = TABLE_NAME + "        );                         ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblPMInspectionItem ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}		

	/**
	 * Only creates the empty tblPMInspection table.
	 */
	protected void PMInspectionProcess()
	{		
		try
		{
			CreateTablePMInspection();
		} 
		catch(Exception e)
		{
		}		
	}	
		
	/**
	 * Recreates tblPMInspection with one row per PWScheduleKey, holding times, three image
	 * columns, a status and an average rate as text.
	 */
	protected void CreateTablePMInspection()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblPMInspection         (                             ";
			TABLE_NAME         = TABLE_NAME + "         FacilityID     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , PWScheduleKey  VARCHAR   PRIMARY KEY   ";                                                         
			TABLE_NAME         = TABLE_NAME + "       , QCAccept       VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , StartTime      VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , EndTime        VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , StartDateTime  VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , EndDateTime    VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Description    VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ImagePictureA  VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ImagePictureB  VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ImagePictureC  VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Status         VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , AvgRate        VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , InspectionDate VARCHAR      ";			
			TABLE_NAME         = TABLE_NAME + "        );                        ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblPMInspection ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}	
		
	/**
	 * Downloads the active deficiency IDs of SITE, ordered by ID, and stores them in
	 * tblPMDeficiency.
	 */
	protected void PMDeficiencyProcess()
	{
		try
		{
			CreateTablePMDeficiency();
			String vSQLString;
			
			// A NULL ID comes back as an empty string.
			vSQLString =             "  SELECT     FacilityID                            ,  ISNULL(ID, '') AS ID        ";
			vSQLString = vSQLString + "    FROM WebFAMS.dbo.tblPMDeficiency                 ";
			vSQLString = vSQLString + "      WHERE (Active = 1)                 ";
			vSQLString = vSQLString + "        AND FacilityID = '"            +    escapeSqlLiteral(SITE)         + "' ";
			vSQLString = vSQLString + "        ORDER BY ID                      ";
			downLoadLocation(WEBSITE, SITE, "QryCommand", vSQLString.toString());
			SetPMDeficiencyFromString(vDownloadedData.toString());	
		} 
		catch(Exception e)
		{
		}		
	}	
		
	/**
	 * tblPMDeficiency has no key, so repeated pairs in the reply are all stored.
	 */
	protected void CreateTablePMDeficiency()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblPMDeficiency         (                             ";
			TABLE_NAME         = TABLE_NAME + "         FacilityID        VARCHAR  ";
			TABLE_NAME         = TABLE_NAME + "       , ID                VARCHAR      ";	           	
			TABLE_NAME         = TABLE_NAME + "        );                         ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblPMDeficiency ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}		
	
	/**
	 * Two-field positional parse; each row is inserted when its ID at position 1 is read.
	 */
	protected void SetPMDeficiencyFromString(String pField)
	{
		try 
	    {
			int iLoop, jLoop;			
			String[] arrayOfGrandParents, arrayOfParents, arrayOfChildren;			
			
			String vFacilityID = ""
				 , vID = ""	 
				 ;
						
			arrayOfGrandParents = pField.split("diffgram");
			
			for(iLoop = 0; iLoop < arrayOfGrandParents.length; iLoop++)
			{
			}
			
			arrayOfParents = arrayOfGrandParents[1].split("QryCommand=anyType");
			for(iLoop = 0; iLoop < arrayOfParents.length; iLoop++)
			{
			   arrayOfChildren = arrayOfParents[iLoop].toString().split("; ");
				
			   for(jLoop = 0; jLoop < arrayOfChildren.length; jLoop++)
			   {			   	
				 String arrayOfValues = arrayOfChildren[jLoop].toString();

				 if(arrayOfValues.indexOf("=") > 0) 
				 {					 
					 String[] vField;
						
					 vField = arrayOfValues.split("=");
					 vField[0] = vField[0].replace("{", "");
					 vField[1] = vField[1].replace("anyType{}", ""); 
					   
					 if(jLoop == 0) 
					 {																	 
				       vFacilityID = vField[1].toString();	
					 }	
					 else if(jLoop == 1) 
					 {																	 
				       vID = vField[1].toString();					               
					  
					   CreatePMDeficiency(vFacilityID, vID);				   				   				   
					   
					 }
				 }
				 
			   }
			}
			
	    } 
	    catch (Exception e) 
	    {
	    }						
	}

	/**
	 * Inserts one facility and deficiency pair with bound values.
	 */
	protected void CreatePMDeficiency(String vFacilityID, String vID)
	{
		try
		{
			String vSQLString;
			
			vSQLString               =       "        INSERT INTO tblPMDeficiency                            (                      ";
			vSQLString = vSQLString + "                    FacilityID       ";
			vSQLString = vSQLString + "                  , ID               ";			
			vSQLString = vSQLString + "                  )                      ";
			vSQLString = vSQLString + "           VALUES (                      ";
			vSQLString = vSQLString + "                    ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  );                             ";
	        myDB.execSQL(vSQLString, new Object[] { vFacilityID, vID });	
				
		} 
		catch (Exception e) 
		{
		}	
	}		
	
	/**
	 * Recreates the empty tblWorkTracking table keyed on TypeKey; nothing is downloaded into it
	 * here.
	 */
	protected void CreateTableWorkTracking()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblWorkTracking         (                             ";
			TABLE_NAME         = TABLE_NAME + "         WorkType      VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , FacilityID    VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Building      VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Floor         VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Zone          VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Room          VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ScheduledDate VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , TypeKey       VARCHAR   PRIMARY KEY   ";
			TABLE_NAME         = TABLE_NAME + "       , StartTime     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , EndTime       VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Description   VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , StartDateTime VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , EndDateTime   VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ImagePictureA VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ImagePictureB VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ImagePictureC VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Status        VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "        );                         ";
			       
			myDB.execSQL("DROP TABLE IF EXISTS tblWorkTracking ");
	        myDB.execSQL(TABLE_NAME);

		} 
		catch(Exception e)
		{
		}
	}	
	
	/**
	 * Recreates tblFilter with one INTEGER column holding the month offset.
	 */
	protected void CreateTableFilter()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblFilter         (                             ";
			TABLE_NAME         = TABLE_NAME + "         AddMonth         INTEGER      ";
			TABLE_NAME         = TABLE_NAME + "        )";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblFilter ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}		
	
	/**
	 * The int is concatenated straight into the statement; a Java int renders only as digits with
	 * an optional minus sign, so no quoting is needed.
	 */
	protected void CreateFilter(int vAddMonth)
	{
		try
		{
			String vSQLString;
			
			vSQLString              =       "        INSERT INTO tblFilter                              (                      ";
			vSQLString = vSQLString + "                    AddMonth             ";
			vSQLString = vSQLString + "                  )                      ";
			vSQLString = vSQLString + "           VALUES (                      ";
			vSQLString = vSQLString + "                    " + vAddMonth      + "     ";
	        vSQLString = vSQLString + "                  );                               ";
	        myDB.execSQL(vSQLString);	
			
		} 
		catch(Exception e)
		{
			
		}			
	}
	
	/**
	 * Reads the first AddMonth row into ADDMONTH through the shared cursor and closes it. With an
	 * empty table ADDMONTH keeps its previous value; with the row written by CreateFilter(0) it
	 * becomes 0.
	 */
	protected void GetFilter()
	{
		try 
	    {					
			String sql = " SELECT AddMonth        ";		       
			sql        = sql + "   FROM tblFilter     ";
		 
			c = myDB.rawQuery(sql, null);

			if (c != null) 
			{
				c.moveToFirst();
			    if (c.isFirst())
			    {
			      // The value is read as text and parsed; a non-numeric value throws
			      // NumberFormatException, which the catch swallows, leaving ADDMONTH unchanged.
			      ADDMONTH = Integer.parseInt(c.getString(c.getColumnIndex("AddMonth"))); 
			      c.moveToNext();
			    }
			    c.close();
			}
	    } 
	    catch (Exception e) 
	    {
	    }
	}	
	
	/**
	 * Recreates tblSite with three text columns and no key.
	 */
	protected void CreateTableSite()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblSite         (                             ";
			TABLE_NAME         = TABLE_NAME + "         SiteID    VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , WebSiteID VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , SiteNo    VARCHAR      ";             	
			TABLE_NAME         = TABLE_NAME + "        );                         ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblSite ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Positional parse of the downLoad reply for tblSite, with rows split on tblSite=anyType; each
	 * row is inserted when SiteNo at position 2 is read.
	 */
	protected void SetSiteFromString(String pField)
	{
		try 
	    {
			int iLoop, jLoop;			
			String[] arrayOfGrandParents, arrayOfParents, arrayOfChildren;			
			
			String vSiteID = ""
				 , vWebSiteID = ""	 
				 , vSiteNo = ""	 
				 ;
						
			arrayOfGrandParents = pField.split("diffgram");
			
			for(iLoop = 0; iLoop < arrayOfGrandParents.length; iLoop++)
			{
			}
			
			arrayOfParents = arrayOfGrandParents[1].split("tblSite=anyType");
			for(iLoop = 0; iLoop < arrayOfParents.length; iLoop++)
			{
			   arrayOfChildren = arrayOfParents[iLoop].toString().split("; ");
				
			   for(jLoop = 0; jLoop < arrayOfChildren.length; jLoop++)
			   {			   	
				 String arrayOfValues = arrayOfChildren[jLoop].toString();

				 if(arrayOfValues.indexOf("=") > 0) 
				 {					 
					 String[] vField;
						
					 vField = arrayOfValues.split("=");
					 vField[0] = vField[0].replace("{", "");
					 vField[1] = vField[1].replace("anyType{}", ""); 
					   
					 if(jLoop == 0) 
					 {																	 
				       vSiteID = vField[1].toString();	
					 }	
					 else if(jLoop == 1) 
					 {																	 
				       vWebSiteID = vField[1].toString();	
					 }
					 else if(jLoop == 2) 
					 {																	 
				       vSiteNo = vField[1].toString();					               
					   
					   CreateSite(vSiteID, vWebSiteID, vSiteNo);				   
					 }
				   
				 }
				 
			   }
			}
			
	    } 
	    catch (Exception e) 
	    {
	    }			
	}
	
	/**
	 * Inserts one site row with bound values.
	 */
	protected void CreateSite(String vSiteID, String vWebSiteID, String vSiteNo)
	{
		try 		
	    {	    	
			String vSQLString;
			
			vSQLString              =       "        INSERT INTO tblSite                            (                      ";
			vSQLString = vSQLString + "                    SiteID             ";
			vSQLString = vSQLString + "                  , WebSiteID          ";
			vSQLString = vSQLString + "                  , SiteNo             ";
			vSQLString = vSQLString + "                  )                      ";
			vSQLString = vSQLString + "           VALUES (                      ";
			vSQLString = vSQLString + "                    ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  );                             ";                                    
	        myDB.execSQL(vSQLString, new Object[] { vSiteID, vWebSiteID, vSiteNo });
				
	    } 
	    catch (Exception e) 
	    {
	    }
	}
	
	/**
	 * Recreates tblFacility without a key, with columns in the order FacilityProcess selects them.
	 */
	protected void CreateTableFacility()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblFacility         (                             ";
			TABLE_NAME         = TABLE_NAME + "         ID             VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "       , WebSite        VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "       , Product        VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "       , Description    VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "       , BC_Facility    VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "       , Type           VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "       , Address        VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "       , QCRate         VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "       , QCValues       VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "       , PassScore      VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "       , LocDesc        VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "       , SecurityData   VARCHAR          ";
			TABLE_NAME         = TABLE_NAME + "        );                               ";
	
			
			myDB.execSQL("DROP TABLE IF EXISTS tblFacility ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}	
	
	/**
	 * Positional parse over twelve fields; CreateFacility runs when SecurityData at position 11 is
	 * read, so a reply missing that last field stores nothing.
	 */
	protected void SetFacilityFromString(String pField)
	{
		try 
	    {
			int iLoop, jLoop;			
			String[] arrayOfGrandParents, arrayOfParents, arrayOfChildren;			
			
			String vID = ""
				 , vWebSite = ""	 
				 , vProduct = ""	
				 , vDescription = ""	 
				 , vBC_Facility = ""	 
				 , vType = ""
				 , vAddress = ""
				 , vQCRate = ""
				 , vQCValues = ""
				 , vPassScore = ""
				 , vLocDesc = ""
				 , vSecurityData = "";
						
			arrayOfGrandParents = pField.split("diffgram");
			
			for(iLoop = 0; iLoop < arrayOfGrandParents.length; iLoop++)
			{
			}
			
			arrayOfParents = arrayOfGrandParents[1].split("QryCommand=anyType");
			for(iLoop = 0; iLoop < arrayOfParents.length; iLoop++)
			{
			   arrayOfChildren = arrayOfParents[iLoop].toString().split("; ");
				
			   for(jLoop = 0; jLoop < arrayOfChildren.length; jLoop++)
			   {			   	
				 String arrayOfValues = arrayOfChildren[jLoop].toString();

				 if(arrayOfValues.indexOf("=") > 0) 
				 {					 
					 String[] vField;
						
					 vField = arrayOfValues.split("=");
					 vField[0] = vField[0].replace("{", "");
					 vField[1] = vField[1].replace("anyType{}", "");
					   
					 if(jLoop == 0) 
					 {																	 
				       vID = vField[1].toString();	
					 }	
					 else if(jLoop == 1) 
					 {																	 
				       vWebSite = vField[1].toString();	
					 }
					 else if(jLoop == 2) 
					 {																	 
				       vProduct = vField[1].toString();	
					 }
					 else if(jLoop == 3) 
					 {																	 
				       vDescription = vField[1].toString();	
					 }
					 else if(jLoop == 4) 
					 {																	 
				       vBC_Facility = vField[1].toString();	
					 }	
					 else if(jLoop == 5) 
					 {																	 
				       vType = vField[1].toString();	
					 }
					 else if(jLoop == 6) 
					 {																	 
				       vAddress = vField[1].toString();	
					 }
					 else if(jLoop == 7) 
					 {																	 
				       vQCRate = vField[1].toString();	
					 }
					 else if(jLoop == 8) 
					 {																	 
				       vQCValues = vField[1].toString();	
					 }
					 else if(jLoop == 9) 
					 {																	 
				       vPassScore = vField[1].toString();	
					 }
					 else if(jLoop == 10) 
					 {																	 
				       vLocDesc = vField[1].toString();	
					 }
					 else if(jLoop == 11) 
					 {																	 
				       vSecurityData = vField[1].toString();	
					   
					   CreateFacility(vID
      						        , vWebSite	 
      						        , vProduct
      						        , vDescription	 
      						        , vBC_Facility
      						        , vType
      						        , vAddress
      						        , vQCRate	
      						        , vQCValues
      						        , vPassScore
      						        , vLocDesc
      						        , vSecurityData);

					   
					 }
				 }
				 
			   }
			}
			
	    } 
	    catch (Exception e) 
	    {
	    }					
	}
	
	protected void CreateFacility(String vID
	                            , String vWebSite
	                            , String vProduct
	                            , String vDescription
	                            , String vBC_Facility
	                            , String vType
	                            , String vAddress
	                            , String vQCRate
	                            , String vQCValues
	                            , String vPassScore
	                            , String vLocDesc
	                            , String vSecurityData)
	{
		try 		
	    {			
			String vSQLString;
			
			vSQLString              =       "        INSERT INTO tblFacility                                  (                         ";
			vSQLString = vSQLString + "                    ID                       ";
			vSQLString = vSQLString + "                  , WebSite                  ";	
			vSQLString = vSQLString + "                  , Product                  ";
			vSQLString = vSQLString + "                  , Description              ";	
			vSQLString = vSQLString + "                  , BC_Facility              ";
			vSQLString = vSQLString + "                  , Type                     ";
			vSQLString = vSQLString + "                  , Address                  ";
			vSQLString = vSQLString + "                  , QCRate                   ";	
			vSQLString = vSQLString + "                  , QCValues                 ";
			vSQLString = vSQLString + "                  , PassScore                ";	
			vSQLString = vSQLString + "                  , LocDesc                  ";
			vSQLString = vSQLString + "                  , SecurityData             ";			
			vSQLString = vSQLString + "                  )                          ";
			vSQLString = vSQLString + "           VALUES (                          ";
			vSQLString = vSQLString + "                    ? ";
	        vSQLString = vSQLString + "                  , ?  ";
	        vSQLString = vSQLString + "                  , ?  ";
	        vSQLString = vSQLString + "                  , ?  ";
	        vSQLString = vSQLString + "                  , ?  ";
	        vSQLString = vSQLString + "                  , ?  ";
	        vSQLString = vSQLString + "                  , ?  ";
	        vSQLString = vSQLString + "                  , ?  ";
	        vSQLString = vSQLString + "                  , ?  ";
	        vSQLString = vSQLString + "                  , ?  ";
	        vSQLString = vSQLString + "                  , ?  ";
	        vSQLString = vSQLString + "                  , ?  ";
	        vSQLString = vSQLString + "                  );                         ";                                    
	        // The stored ID gets a trailing space: ID S01 is written as "S01 ", so an exact
	        // comparison against the bare ID will not match this row.
	        myDB.execSQL(vSQLString, new Object[] { vID + " ", vWebSite, vProduct, vDescription, vBC_Facility, vType
	                                              , vAddress, vQCRate, vQCValues, vPassScore, vLocDesc, vSecurityData });
				
	    } 
	    catch (Exception e) 
	    {
	    }
	}

	/**
	 * Sets ID on every tblFacility row whose Description equals the given one; several matching
	 * rows all receive the same ID.
	 */
	protected void UpdateFacility(String vID, String vDescription)
	{
		try 		
	    {			
			String vSQLString;
			
			vSQLString              =       "  UPDATE tblFacility                                  SET ID = ?     ";
			vSQLString = vSQLString + "       WHERE Description = ?   ";			
	        myDB.execSQL(vSQLString, new Object[] { vID, vDescription });
				
	    } 
	    catch (Exception e) 
	    {
	    }
	}	
	
	/**
	 * Recreates tblLabor with twelve text columns, including UserID and Password, and no key.
	 */
	protected void CreateTableLabor()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblLabor         (                             ";
			TABLE_NAME         = TABLE_NAME + "         AutoKey         VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Name            VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , EmpID           VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , FacilityID      VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , doesQC          VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Craft           VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , GroupID         VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , UserID          VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Password        VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , WorkStartTime   VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , WorkEndTime     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , RegularSchedule VARCHAR      ";		 	
			TABLE_NAME         = TABLE_NAME + "        );                            ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblLabor ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}	
	
	/**
	 * Positional parse of the downLoad reply for tblLabor, with rows split on tblLabor=anyType;
	 * each row is inserted when RegularSchedule at position 11 is read.
	 */
	protected void SetLaborFromString(String pField)
	{
		try 
	    {
			int iLoop, jLoop;			
			String[] arrayOfGrandParents, arrayOfParents, arrayOfChildren;			
			
			String vAutoKey = ""
	             , vName = ""
	             , vEmpID = ""
	             , vFacilityID = ""
	             , vDoesQC = ""
	             , vCraft = ""
	             , vGroupID = ""
	             , vUserID = ""
	             , vPassword = ""
	             , vWorkStartTime = ""
	             , vWorkEndTime = ""
	             , vRegularSchedule = "";
						
			arrayOfGrandParents = pField.split("diffgram");
			
			for(iLoop = 0; iLoop < arrayOfGrandParents.length; iLoop++)
			{
			}
			
			arrayOfParents = arrayOfGrandParents[1].split("tblLabor=anyType");
			for(iLoop = 0; iLoop < arrayOfParents.length; iLoop++)
			{
			   arrayOfChildren = arrayOfParents[iLoop].toString().split("; ");
				
			   for(jLoop = 0; jLoop < arrayOfChildren.length; jLoop++)
			   {			   	
				 String arrayOfValues = arrayOfChildren[jLoop].toString();

				 if(arrayOfValues.indexOf("=") > 0) 
				 {					 
					 String[] vField;
						
					 vField = arrayOfValues.split("=");
					 vField[0] = vField[0].replace("{", "");
					 vField[1] = vField[1].replace("anyType{}", "");

					 if(jLoop == 0) 
					 {																	 
				       vAutoKey = vField[1].toString();	
					 }	
					 else if(jLoop == 1) 
					 {																	 
				       vName = vField[1].toString();	
					 }
					 else if(jLoop == 2) 
					 {																	 
				       vEmpID = vField[1].toString();	
					 }
					 else if(jLoop == 3) 
					 {																	 
				       vFacilityID = vField[1].toString();	
					 }
					 else if(jLoop == 4) 
					 {																	 
				       vDoesQC = vField[1].toString();	
					 }	
					 else if(jLoop == 5) 
					 {																	 
				       vCraft = vField[1].toString();	
					 }
					 else if(jLoop == 6) 
					 {																	 
				       vGroupID = vField[1].toString();
					 }
					 else if(jLoop == 7) 
					 {																	 
				       vUserID = vField[1].toString();	
					 }
					 else if(jLoop == 8) 
					 {																	 
				       vPassword = vField[1].toString(); 
					 }
					 else if(jLoop == 9) 
					 {																	 
				       vWorkStartTime = vField[1].toString();	
					 }
					 else if(jLoop == 10) 
					 {																	 
				       vWorkEndTime = vField[1].toString();	
					 }
					 else if(jLoop == 11) 
					 {																	 
				       vRegularSchedule = vField[1].toString();						   
					   
					   CreateLabor(vAutoKey
	                             , vName
	                             , vEmpID
	                             , vFacilityID
	                             , vDoesQC
	                             , vCraft
	                             , vGroupID
	                             , vUserID
	                             , vPassword
	                             , vWorkStartTime
	                             , vWorkEndTime
	                             , vRegularSchedule);

					   
					 }
				 }
				 
			   }
			}
			
	    } 
	    catch (Exception e) 
	    {
	    }					
	}

	/**
	 * Inserts one labor row with all twelve values bound.
	 */
	protected void CreateLabor(String vAutoKey
            , String vName
            , String vEmpID
            , String vFacilityID
            , String vDoesQC
            , String vCraft
            , String vGroupID
            , String vUserID
            , String vPassword
            , String vWorkStartTime
            , String vWorkEndTime
            , String vRegularSchedule)
		{
		try 		
	    {	    	
			String vSQLString;
			
			vSQLString              =       "        INSERT INTO tblLabor                                  (                         ";
			vSQLString = vSQLString + "                    AutoKey                 ";			
			vSQLString = vSQLString + "                  , Name                    ";	
			vSQLString = vSQLString + "                  , EmpID                   ";
			vSQLString = vSQLString + "                  , FacilityID              ";	
			vSQLString = vSQLString + "                  , doesQC                  ";
			vSQLString = vSQLString + "                  , Craft                   ";			
			vSQLString = vSQLString + "                  , GroupID                 ";	
			vSQLString = vSQLString + "                  , UserID                  ";
			vSQLString = vSQLString + "                  , Password                ";	
			vSQLString = vSQLString + "                  , WorkStartTime           ";
			vSQLString = vSQLString + "                  , WorkEndTime             ";
			vSQLString = vSQLString + "                  , RegularSchedule         ";	
			vSQLString = vSQLString + "                  )                         ";
			vSQLString = vSQLString + "           VALUES (                         ";
			vSQLString = vSQLString + "                    ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  );                                ";                                    
	        myDB.execSQL(vSQLString, new Object[] { vAutoKey, vName, vEmpID, vFacilityID, vDoesQC, vCraft
	                                              , vGroupID, vUserID, vPassword, vWorkStartTime, vWorkEndTime, vRegularSchedule });
				
	    } 
	    catch (Exception e) 
	    {
	    }
	}
	
	/**
	 * Recreates tblLocation keyed on Barcode.
	 */
	protected void CreateTableLocation()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblLocation         (                             ";
			TABLE_NAME         = TABLE_NAME + "         FacilityID   VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Building     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Floor        VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Zone         VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Room         VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Barcode      VARCHAR  PRIMARY KEY     ";
			TABLE_NAME         = TABLE_NAME + "       , CItemGroupID VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "        );                         ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblLocation ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}	
	
	/**
	 * Positional parse over seven fields; CreateLocation runs when CItemGroupID at position 6 is
	 * read.
	 */
	protected void SetLocationFromString(String pField)
	{
		try 
	    {
			int iLoop, jLoop;			
			String[] arrayOfGrandParents, arrayOfParents, arrayOfChildren;			
			
			String vFacilityID = ""
				 , vBuilding = ""	 
				 , vFloor = ""	
				 , vZone = ""	 
				 , vRoom = ""
				 , vBarcode = ""
				 , vCItemGroupID = "";
						
			arrayOfGrandParents = pField.split("diffgram");
			
			for(iLoop = 0; iLoop < arrayOfGrandParents.length; iLoop++)
			{
			}
			
			arrayOfParents = arrayOfGrandParents[1].split("QryCommand=anyType");
			for(iLoop = 0; iLoop < arrayOfParents.length; iLoop++)
			{
			   arrayOfChildren = arrayOfParents[iLoop].toString().split("; ");
				
			   for(jLoop = 0; jLoop < arrayOfChildren.length; jLoop++)
			   {			   	
				 String arrayOfValues = arrayOfChildren[jLoop].toString();

				 if(arrayOfValues.indexOf("=") > 0) 
				 {					 
					 String[] vField;
						
					 vField = arrayOfValues.split("=");
					 vField[0] = vField[0].replace("{", "");
					 vField[1] = vField[1].replace("anyType{}", ""); 
					   
					 if(jLoop == 0) 
					 {																	 
				       vFacilityID = vField[1].toString();	
					 }	
					 else if(jLoop == 1) 
					 {																	 
				       vBuilding = vField[1].toString();	
					 }
					 else if(jLoop == 2) 
					 {																	 
				       vFloor = vField[1].toString();	
					 }
					 else if(jLoop == 3) 
					 {																	 
				       vZone = vField[1].toString();	
					 }
					 else if(jLoop == 4) 
					 {																	 
				       vRoom = vField[1].toString();	
					 }	
					 else if(jLoop == 5) 
					 {																	 
				       vBarcode = vField[1].toString();	
					 }
					 else if(jLoop == 6) 
					 {																	 
				       vCItemGroupID = vField[1].toString();	
					   
					   CreateLocation(vFacilityID
      						        , vBuilding	 
      						        , vFloor
      						        , vZone	 
      						        , vRoom
      						        , vBarcode
      						        , vCItemGroupID);

					   
					 }
				 }
				 
			   }
			}
			
	    } 
	    catch (Exception e) 
	    {
	    }					
	}
	
	/**
	 * Inserts one location; a Barcode already present fails the primary key and the row is dropped
	 * by the catch.
	 */
	protected void CreateLocation(String vFacilityID
	                            , String vBuilding
	                            , String vFloor
	                            , String vZone
	                            , String vRoom
	                            , String vBarcode
	                            , String vCItemGroupID)
	{
		try 		
	    {			
			String vSQLString;
			
			vSQLString              =       "        INSERT INTO tblLocation                            (                      ";
			vSQLString = vSQLString + "                    FacilityID           ";
			vSQLString = vSQLString + "                  , Building             ";	
			vSQLString = vSQLString + "                  , Floor                ";
			vSQLString = vSQLString + "                  , Zone                 ";	
			vSQLString = vSQLString + "                  , Room                 ";
			vSQLString = vSQLString + "                  , Barcode              ";
			vSQLString = vSQLString + "                  , CItemGroupID         ";
			vSQLString = vSQLString + "                  )                      ";
			vSQLString = vSQLString + "           VALUES (                      ";
			vSQLString = vSQLString + "                    ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  );                             ";                           
	        
	        myDB.execSQL(vSQLString, new Object[] { vFacilityID, vBuilding, vFloor, vZone, vRoom, vBarcode, vCItemGroupID });
				
	    } 
	    catch (Exception e) 
	    {
	    }
	}	

	/**
	 * Recreates tblFirstLocation: one row per site and building pair plus two download-state
	 * columns.
	 */
	protected void CreateTableFirstLocation()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblFirstLocation         (                             ";
			TABLE_NAME         = TABLE_NAME + "         FacilityID     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Building       VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , IsDownload     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Downloaded     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "        );                         ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblFirstLocation ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}	
	
	/**
	 * Two-field positional parse; each pair is inserted when Building at position 1 is read.
	 */
	protected void SetFirstLocationFromString(String pField)
	{
		try 
	    {
			int iLoop, jLoop;			
			String[] arrayOfGrandParents, arrayOfParents, arrayOfChildren;			
			
			String vFacilityID = ""
				 , vBuilding = "";			
						
			arrayOfGrandParents = pField.split("diffgram");
			
			for(iLoop = 0; iLoop < arrayOfGrandParents.length; iLoop++)
			{
			}
			
			arrayOfParents = arrayOfGrandParents[1].split("QryCommand=anyType");
			for(iLoop = 0; iLoop < arrayOfParents.length; iLoop++)
			{
			   arrayOfChildren = arrayOfParents[iLoop].toString().split("; ");
				
			   for(jLoop = 0; jLoop < arrayOfChildren.length; jLoop++)
			   {			   	
				 String arrayOfValues = arrayOfChildren[jLoop].toString();

				 if(arrayOfValues.indexOf("=") > 0) 
				 {					 
					 String[] vField;
						
					 vField = arrayOfValues.split("=");
					 vField[0] = vField[0].replace("{", "");
					 vField[1] = vField[1].replace("anyType{}", ""); 
					   
					 if(jLoop == 0) 
					 {																	 
				       vFacilityID = vField[1].toString();	
					 }	
					 else if(jLoop == 1) 
					 {																	 
				       vBuilding = vField[1].toString();
					   
					   CreateFirstLocation(vFacilityID
							             , vBuilding);	
					 }					 
					 
				 }
				 
			   }
			}
			
	    } 
	    catch (Exception e) 
	    {
	    }					
	}
	
	/**
	 * Inserts one pair; the two state columns are literals chosen by the checkbox. Checked gives
	 * IsDownload 'Inactive' and an empty Downloaded; unchecked gives 'Active' and 'Downloaded'.
	 * Only FacilityID and Building are bound.
	 */
	protected void CreateFirstLocation(String vFacilityID
            , String vBuilding)
    {
		try 		
	    {
			String vSQLString;
			
			vSQLString              =       "        INSERT INTO tblFirstLocation                            (                      ";
	    	vSQLString = vSQLString + "                    FacilityID             ";
	    	vSQLString = vSQLString + "                  , Building              ";	
	    	vSQLString = vSQLString + "                  , IsDownload              ";
	    	vSQLString = vSQLString + "                  , Downloaded              ";
	    	vSQLString = vSQLString + "                  )                      ";
	    	vSQLString = vSQLString + "           VALUES (                      ";
	    	vSQLString = vSQLString + "                    ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        
	        if(checkboxDownloadAll.isChecked())
	        {
	          vSQLString = vSQLString + "                  , 'Inactive'     ";
	          vSQLString = vSQLString + "                  , ''     ";
	        }
	        else
	        {
	          vSQLString = vSQLString + "                  , 'Active'     ";
	          vSQLString = vSQLString + "                  , 'Downloaded'     ";
	        }
	        
	        vSQLString = vSQLString + "                  );                             ";
	        myDB.execSQL(vSQLString, new Object[] { vFacilityID, vBuilding });				
        } 
        catch (Exception e) 
        {
        }
    }	
	
	/**
	 * Opens the shared cursor on tblFirstLocation rows with a non-empty FacilityID; the cursor
	 * stays open for FirstLocationCursor to read.
	 */
	protected void GetFirstLocation()
	{
		try 
	    {
			String sql = " SELECT FacilityID                , Building         ";		        
			sql        = sql + "   FROM tblFirstLocation     ";
			sql        = sql + "     WHERE FacilityID <> ''  ";
			
			c = myDB.rawQuery(sql, null);
	    } 
	    catch (Exception e) 
	    {
	    }
	}
	
	/**
	 * Appends one display line per row of the cursor left by GetFirstLocation, numbered from 1.
	 * Worked example: a first row with FacilityID S1 and Building B2 gives "1: S1 (S1: Building,
	 * B2, M/D/YYYY H:M:S)" with the current time; date and time parts are not zero-padded.
	 */
	protected void FirstLocationCursor(ArrayList<String> listValue)
	{
		try 
	    {
			int ArrayListIndex = 0;
			
			if (c != null) 
			{
				c.moveToFirst();
			    if (c.isFirst())
			    {
			      do 
			      {	
			         ArrayListIndex = ArrayListIndex + 1 ;
			    	 String FacilityID = c.getString(c.getColumnIndex("FacilityID")); 
			         String Building = c.getString(c.getColumnIndex("Building"));
			         // Always the text Building, since it is the name of the column that was
			         // looked up by that same name.
			         String ColumnName = c.getColumnName(c.getColumnIndex("Building"));
			         
			         Date today = new Date();
			         
				     // Date's month is zero-based and its year counts from 1900, hence the +1 and
				     // +1900.
				     listValue.add(ArrayListIndex + ": " + FacilityID
				    		                             + " (" + FacilityID 
				                                         + ": " + ColumnName
				                                         + ", " + Building                                              
				                                         + ", " + (today.getMonth() + 1) + "/" + today.getDate() + "/" + (today.getYear() + 1900)
				                                         + " " + today.getHours() + ":" + today.getMinutes() + ":" + today.getSeconds()
			                                             + ")");
			         
			      } while (c.moveToNext());
			    }
			}
	    } 
	    catch (Exception e) 
	    {
	    }
	}		
	
	/**
	 * Recreates tblUser with five text columns and no key.
	 */
	protected void CreateTableUser()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblUser         (                             ";
			TABLE_NAME         = TABLE_NAME + "         UserID    VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Password  VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Type      VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , FirstName VARCHAR      ";                                                         
			TABLE_NAME         = TABLE_NAME + "       , LastName  VARCHAR      ";                                             	
			TABLE_NAME         = TABLE_NAME + "        );                      ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblUser ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}

	/**
	 * Positional parse over five fields; at LastName, position 4, the row is inserted only if its
	 * UserID contains WEBSITE plus a dot, compared case-insensitively.
	 */
	protected void SetUserFromString(String pField)
	{
		try 
	    {
			int iLoop, jLoop;			
			String[] arrayOfGrandParents, arrayOfParents, arrayOfChildren;			
			
			String vUserID = ""
				 , vPassword = ""	 
				 , vType = ""
				 , vFirstName = ""
				 , vLastName = "";			
						
			arrayOfGrandParents = pField.split("diffgram");
			
			for(iLoop = 0; iLoop < arrayOfGrandParents.length; iLoop++)
			{
			}
			
			arrayOfParents = arrayOfGrandParents[1].split("QryCommand=anyType");
			for(iLoop = 0; iLoop < arrayOfParents.length; iLoop++)
			{
			   arrayOfChildren = arrayOfParents[iLoop].toString().split("; ");
				
			   for(jLoop = 0; jLoop < arrayOfChildren.length; jLoop++)
			   {			   	
				 String arrayOfValues = arrayOfChildren[jLoop].toString();

				 if(arrayOfValues.indexOf("=") > 0) 
				 {					 
					 String[] vField;
						
					 vField = arrayOfValues.split("=");
					 vField[0] = vField[0].replace("{", "");
					 vField[1] = vField[1].replace("anyType{}", ""); 
					   
					 if(jLoop == 0) 
					 {																	 
				       vUserID = vField[1].toString();	
					 }	
					 else if(jLoop == 1) 
					 {																	 
				       vPassword = vField[1].toString();	
					 }
					 else if(jLoop == 2) 
					 {																	 
				       vType = vField[1].toString();	
					 }
					 else if(jLoop == 3) 
					 {																	 
				       vFirstName = vField[1].toString();	
					 }
					 else if(jLoop == 4) 
					 {																	 
				       vLastName = vField[1].toString();	
					   
					   // Only users of the current website, i.e. "<website>.<name>"
					   if(vUserID.toString().toUpperCase().indexOf(WEBSITE.toString().toUpperCase() + ".") > -1)
					   {
					     // Worked example with WEBSITE fitch: FITCH.admin passes because its
					     // upper-case form contains FITCH.; the match may sit anywhere in the ID,
					     // so xFITCH.admin passes as well.
					     CreateUser(vUserID
		      					  , vPassword	 
		      					  , vType
		      					  , vFirstName
		      					  , vLastName);
					   }
					 }
				 }
				 
			   }
			}
			
	    } 
	    catch (Exception e) 
	    {
	    }	
	}
	
	/**
	 * Inserts one user row, password included, with bound values.
	 */
	protected void CreateUser(String vUserID
	                        , String vPassword
	                        , String vType
	                        , String vFirstName
	                        , String vLastName)	
	{
		try 		
	    {	    	
			String vSQLString;
			
			vSQLString              =       "        INSERT INTO tblUser                             (                   ";
			vSQLString = vSQLString + "                    UserID            ";
			vSQLString = vSQLString + "                  , Password          ";
			vSQLString = vSQLString + "                  , Type              ";
			vSQLString = vSQLString + "                  , FirstName         ";
			vSQLString = vSQLString + "                  , LastName          ";
			vSQLString = vSQLString + "                  )                      ";	
			vSQLString = vSQLString + "           VALUES (                      ";
			vSQLString = vSQLString + "                    ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  );                          ";
	        
	        myDB.execSQL(vSQLString, new Object[] { vUserID, vPassword, vType, vFirstName, vLastName });
				
	    } 
	    catch (Exception e) 
	    {
	    }
	}
	
	/**
	 * Recreates tblType with four text columns and no key.
	 */
	protected void CreateTableType()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblType         (                             ";
			TABLE_NAME         = TABLE_NAME + "         ID          VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , SubID       VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Description VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , UDF1        VARCHAR      ";		 	
			TABLE_NAME         = TABLE_NAME + "        );                        ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblType ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Positional parse of the downLoad reply for tblType, with rows split on tblType=anyType; each
	 * row is inserted when UDF1 at position 3 is read.
	 */
	protected void SetTypeFromString(String pField)
	{
		try 
	    {
			int iLoop, jLoop;			
			String[] arrayOfGrandParents, arrayOfParents, arrayOfChildren;			
			
			String vID = ""
				 , vSubID = ""	 
				 , vDescription = ""
				 , vUDF1 = "";
						
			arrayOfGrandParents = pField.split("diffgram");
			
			for(iLoop = 0; iLoop < arrayOfGrandParents.length; iLoop++)
			{
			}
			
			arrayOfParents = arrayOfGrandParents[1].split("tblType=anyType");			
			for(iLoop = 0; iLoop < arrayOfParents.length; iLoop++)
			{						   			
			   arrayOfChildren = arrayOfParents[iLoop].toString().split("; ");
				
			   for(jLoop = 0; jLoop < arrayOfChildren.length; jLoop++)
			   {			   	
				 String arrayOfValues = arrayOfChildren[jLoop].toString();

				 if(arrayOfValues.indexOf("=") > 0) 
				 {					 
					 String[] vField;
						
					 vField = arrayOfValues.split("=");
					 vField[0] = vField[0].replace("{", "");
					 vField[1] = vField[1].replace("anyType{}", ""); 
					   
					 if(jLoop == 0) 
					 {																	 
				       vID = vField[1].toString();	
					 }	
					 else if(jLoop == 1) 
					 {																	 
				       vSubID = vField[1].toString();	
					 }
					 else if(jLoop == 2) 
					 {																	 
				       vDescription = vField[1].toString();	
					 }
					 else if(jLoop == 3) 
					 {																	 
				       vUDF1 = vField[1].toString();	
					     
					     CreateType(vID
		      					  , vSubID	 
		      					  , vDescription
		      					  , vUDF1);
					 }
				 }
				 
			   }
			}
			
	    } 
	    catch (Exception e) 
	    {
	    }	
	}	
	
	/**
	 * Inserts one type row with bound values.
	 */
	protected void CreateType(String vID
            				, String vSubID
            				, String vDescription
            				, String vUDF1)	
	{
		try 		
	    {	    	
			String vSQLString;
			
			vSQLString              =       "        INSERT INTO tblType                             (                   ";
			vSQLString = vSQLString + "                    ID                ";
			vSQLString = vSQLString + "                  , SubID             ";
			vSQLString = vSQLString + "                  , Description       ";
			vSQLString = vSQLString + "                  , UDF1              ";
			vSQLString = vSQLString + "                  )                      ";	
			vSQLString = vSQLString + "           VALUES (                      ";
			vSQLString = vSQLString + "                    ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  );                           ";
	        
	        myDB.execSQL(vSQLString, new Object[] { vID, vSubID, vDescription, vUDF1 });
				
	    } 
	    catch (Exception e) 
	    {
	    }
	}	
	
	/**
	 * Opens the shared cursor on tblType rows whose SubID is neither Current nor Shift; rows with
	 * a NULL SubID are excluded too, since NOT IN on NULL is never true.
	 */
	protected void GetType()
	{
		try 
	    {					
			String sql =               " SELECT ID                  , SubID         ";		       
			sql        = sql + "      , Description   ";
			sql        = sql + "      , UDF1          ";
			sql        = sql + "   FROM tblType       ";
			sql        = sql + "     WHERE SubID NOT IN ('Current', 'Shift')  ";
		 
			c = myDB.rawQuery(sql, null);
	    } 
	    catch (Exception e) 
	    {
	    }
	}	
	
	/**
	 * Appends "n: ID: SubID: Description: UDF1" for each row of the cursor from GetType, numbered
	 * from 1; a NULL column appears as the text null.
	 */
	protected void TypeCursor(ArrayList<String> values)
	{
		try 
	    {
			int ArrayListIndex = 0;
			
			String vID = ""
		         , vSubID = ""
		         , vDescription = ""
		         , vUDF1 = "";
			
			
			if (c != null) 
			{			
				c.moveToFirst();
			    if (c.isFirst())
			    {
			      do 
			      {	
			    	  ArrayListIndex = ArrayListIndex + 1 ;
			    	  vID = c.getString(c.getColumnIndex("ID")); 
			    	  vSubID = c.getString(c.getColumnIndex("SubID"));
			    	  vDescription = c.getString(c.getColumnIndex("Description"));
			    	  vUDF1 = c.getString(c.getColumnIndex("UDF1"));
			         
				     values.add(ArrayListIndex + ": " + vID
				    		                      + ": " + vSubID
				    		                      + ": " + vDescription
				    		                      + ": " + vUDF1);
			         
			      } while (c.moveToNext());
			    }
			}
	    } 
	    catch (Exception e) 
	    {
	    }
	}		
	/**
	 * Recreates tblUserInfo, the table holding the login, option flags, message, image, schedule
	 * key and location columns for this device.
	 */
	protected void CreateTableUserInfo()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblUserInfo         (                             ";
			TABLE_NAME         = TABLE_NAME + "         WebSite         VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Site            VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , UserID          VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , UserPassword    VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , EmpID           VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , EmpPassword     VARCHAR      ";			
			TABLE_NAME         = TABLE_NAME + "       , ImagePictureA   VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ImagePictureB   VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ImagePictureC   VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , PWScheduleKey   VARCHAR      ";			
			TABLE_NAME         = TABLE_NAME + "       , UseBarcode      VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , UseMultisite    VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , UseBuilding     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , UsePassword     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , SavedPassword   VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Message         VARCHAR      ";	
			TABLE_NAME         = TABLE_NAME + "       , Latitude          VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Longitude         VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , Address           VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "        );                         ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblUserInfo ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Inserts the login row with seven bound values and twelve literals. Binding order: WebSite,
	 * Site, UserID, UserPassword, then vUserID again as EmpID, vPassword again as EmpPassword, and
	 * vPassword a third time as SavedPassword.
	 */
	protected void CreateUserInfo(String vWebSite
    							, String vSite
    					 	    , String vUserID
    						    , String vPassword
    						    , String vEmpID
    						    , String vEmpPassword)
	{
		String vSQLString;
		try 		
	    {			
			vSQLString                    =       "        INSERT INTO tblUserInfo                            (                ";
	    	vSQLString = vSQLString + "                    WebSite        ";
	    	vSQLString = vSQLString + "                  , Site           ";
	    	vSQLString = vSQLString + "                  , UserID         ";
	    	vSQLString = vSQLString + "                  , UserPassword   ";
	    	vSQLString = vSQLString + "                  , EmpID          ";
	    	vSQLString = vSQLString + "                  , EmpPassword    ";			
	    	vSQLString = vSQLString + "                  , UseBarcode     ";
	    	vSQLString = vSQLString + "                  , UseMultisite   ";
	    	vSQLString = vSQLString + "                  , UseBuilding    ";
	    	vSQLString = vSQLString + "                  , UsePassword    ";
	    	vSQLString = vSQLString + "                  , SavedPassword  ";	
	    	vSQLString = vSQLString + "                  , Message  ";	
            vSQLString = vSQLString + "                  , ImagePictureA";
            vSQLString = vSQLString + "                  , ImagePictureB";
            vSQLString = vSQLString + "                  , ImagePictureC";
            vSQLString = vSQLString + "                  , PWScheduleKey ";            
            vSQLString = vSQLString + "                  , Latitude";
            vSQLString = vSQLString + "                  , Longitude";
            vSQLString = vSQLString + "                  , Address";
            vSQLString = vSQLString + "                  )                ";
	    	vSQLString = vSQLString + "           VALUES (                    ";
	    	vSQLString = vSQLString + "                    ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";
	        vSQLString = vSQLString + "                  , ?     ";	        
	        // UseBarcode and UseMultisite are always 'Inactive'; UseBuilding, the next value,
	        // follows the checkbox.
	        vSQLString = vSQLString + "                  , 'Inactive'     ";
	        vSQLString = vSQLString + "                  , 'Inactive'     ";
	        
	        if(checkboxDownloadAll.isChecked())
	        {
               vSQLString = vSQLString + "              , 'Active'     ";
	        }
	        else
	        {
	           vSQLString = vSQLString + "              , 'Inactive'     ";
	        }
	        
	        // UsePassword is 'Active'; the placeholder on the next line is SavedPassword.
	        vSQLString = vSQLString + "                  , 'Active'       ";
	        vSQLString = vSQLString + "                  , ?     ";
	        // Message is 'Activated', followed by empty strings for the three image columns,
	        // PWScheduleKey, Latitude, Longitude and Address; the column list and this value list
	        // both have nineteen entries and must stay aligned.
	        vSQLString = vSQLString + "                  , 'Activated'     ";
            vSQLString = vSQLString + "                  , ''     ";
            vSQLString = vSQLString + "                  , ''     ";
            vSQLString = vSQLString + "                  , ''     ";
            vSQLString = vSQLString + "                  , ''     ";
            vSQLString = vSQLString + "                  , ''     ";
            vSQLString = vSQLString + "                  , ''     ";
            vSQLString = vSQLString + "                  , ''     ";
	        vSQLString = vSQLString + "                  );                            ";
	        
	        myDB.execSQL(vSQLString, new Object[] { vWebSite, vSite, vUserID, vPassword, vUserID, vPassword, vPassword });
				
	    } 
	    catch (Exception e) 
	    {
	    }
	}
	
	/**
	 * Recreates the empty tblImage table.
	 */
	protected void CreateTableImage()
	{
		try
		{
			String TABLE_NAME  = "  CREATE TABLE IF NOT EXISTS tblImage         (                             ";
			TABLE_NAME         = TABLE_NAME + "         ImageID     VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ImageName   VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , ImageUri    VARCHAR      ";
			TABLE_NAME         = TABLE_NAME + "       , CreatedDate VARCHAR      ";			
			TABLE_NAME         = TABLE_NAME + "        );                         ";
			
			myDB.execSQL("DROP TABLE IF EXISTS tblImage ");
	        myDB.execSQL(TABLE_NAME);
		} 
		catch(Exception e)
		{
		}
	}	
	
	/**
	 * Copies the finished WKTracking.db to <website>_<sitecode>.db in the same directory, with the
	 * site code fetched from the server. Worked example: website fitch and site code 07 give
	 * fitch_07.db. A code shorter than two characters, including the empty string returned on
	 * failure, skips the copy.
	 */
	protected void CopySrcDst()
	{
		try
		{
			String vSQLString;
			
			String src = File.separator + "WKTracking.db";
			
			// Uses the hidden views' text, which holds the intent values when they were supplied
			// and the layout text otherwise.
			String RetVal = GetSiteCode(tvWebSite.getText().toString(), tvSite.getText().toString());
			if(RetVal.length() < 2)
				return;
			
			vSQLString = tvWebSite.getText().toString() + "_" + RetVal.toString() + ".db";
			
			String dst = File.separator + vSQLString.toString();
			
			File src1 = new File("/data/data/com.TordeNor/databases", src.toString());
			File dst1 = new File("/data/data/com.TordeNor/databases", dst.toString());
			
			if(src1.exists())
			{
				// FileOutputStream truncates an existing target, and try-with-resources closes
				// both channels even if the transfer throws.
				try (FileChannel channelSrc = new FileInputStream(src1.toString()).getChannel();
				     FileChannel channelDst = new FileOutputStream(dst1.toString()).getChannel())
				{
					// transferFrom copies up to the source size, starting at position 0 of the
					// target.
					channelDst.transferFrom(channelSrc, 0, channelSrc.size());			
				}
			}
		} 
		catch(Exception e)
		{
		}	
	}

	/**
	 * Calls the GetSiteCode SOAP method and returns the first value in the response text; any
	 * failure returns an empty string.
	 */
	protected String GetSiteCode(String vWebSite, String vFacilityNo)
    {
		String v = "";
		try
		{
			request       = null;
			envelope      = null;
			androidHttpTransport = null;
			resultString  = null;
			
			request = new SoapObject(NAMESPACE, "GetSiteCode");
			//add parameters (if applicable) to your SOAP Object
			request.addProperty("webSite", vWebSite.toString());
			request.addProperty("facilityNo", vFacilityNo.toString());
			
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    // dotNet makes ksoap2 shape the request the way .NET web services expect.
		    envelope.dotNet = true;    
		    envelope.setOutputSoapObject(request);
		    androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.call("/GetSiteCode", envelope);
		    Soapresult = (SoapObject)envelope.bodyIn;
		    
		    // Worked example: a response text like R{Result=07; } splits at = into "R{Result" and
		    // "07; }", and the part before ; gives 07. A code that itself contains = or ; would be
		    // cut there.
		    v = Soapresult.toString().split("=")[1].toString().split(";")[0].toString();
		}
		catch(Exception e)
		{
		}
		return v;
    } 
	
	/**
	 * Returns today's date as MM/dd/yyyy with month and day zero-padded, or an empty string on
	 * failure.
	 */
	protected String GetToday()
	{
		String RetVal, vmonth, vday;
		try
		{
			calToday	= Calendar.getInstance();
			
			// Calendar.MONTH is zero-based, so +1: month index 8 becomes "09" and index 10 becomes
			// "11".
			vmonth = (Integer.toString((calToday.get(Calendar.MONTH) + 1)).length() < 2
					? "0" + Integer.toString((calToday.get(Calendar.MONTH) + 1)) : Integer
					.toString(calToday.get(Calendar.MONTH) + 1));				
			
			// Day 5 becomes "05"; two-digit days are used as they are.
			vday   = (Integer.toString(calToday.get(Calendar.DAY_OF_MONTH)).length() < 2
					? "0" + calToday.get(Calendar.DAY_OF_MONTH) : ""
						+ calToday.get(Calendar.DAY_OF_MONTH));
			
			RetVal = vmonth.toString()
				   +  "/"
				   +  vday.toString()
				   +  "/"
				   +  calToday.get(Calendar.YEAR);
			
			return RetVal.toString();
		}
		catch(Exception e)
		{
			RetVal = "";
			return RetVal.toString();
		}
	}		
	
	/**
	 * Asks the service for a whole table by name for the website and facility, leaving the
	 * response text in vDownloadedData. On any failure vDownloadedData becomes empty and vError
	 * records the exception, which later makes DownloadData stop before copying.
	 */
	protected void downLoad(String vWebSite, String vFacilityID, String vTableName)
    {
		try
		{	
			// Cleared first so nothing from an earlier call survives a failure in this one.
			request       = null;
			envelope      = null;
			androidHttpTransport = null;
			resultString  = null;
			
			request = new SoapObject(NAMESPACE, "downLoad");
			//add parameters (if applicable) to your SOAP Object
			request.addProperty("webSite", vWebSite.toString());
			request.addProperty("FacilityID", vFacilityID.toString());
			request.addProperty("tableName", vTableName.toString());			
			
			
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    envelope.dotNet = true;
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		    envelope.setOutputSoapObject(request);
		    androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.call("/downLoad", envelope);
		    
		    Soapresult = (SoapObject)envelope.bodyIn;
		    // The whole body is kept as toString() text; the parsers work on that text, not on the
		    // SoapObject tree.
		    vDownloadedData = Soapresult.toString();
		}
		catch(Exception e)
		{
			vDownloadedData = "";
			vError = e.toString();
		}
    }
	
	/**
	 * Same call pattern as downLoad with a fourth parameter; callers pass either a complete SELECT
	 * with table name QryCommand or, in downLoadNsave, an extra condition for tblLocation.
	 */
	protected void downLoadLocation(String vWebSite
			                      , String vFacilityID
			                      , String vTableName
			                      , String vWhereClause
			                       )
    {
		try
		{	
			request       = null;
			envelope      = null;
			androidHttpTransport = null;
			resultString  = null;
			
			request = new SoapObject(NAMESPACE, "downLoadLocation");
			//add parameters (if applicable) to your SOAP Object
			request.addProperty("webSite", vWebSite.toString());
			request.addProperty("FacilityID", vFacilityID.toString());
			request.addProperty("tableName", vTableName.toString());
			request.addProperty("whereClause", vWhereClause.toString());
			
			
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    envelope.dotNet = true;
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		    envelope.setOutputSoapObject(request);
		    androidHttpTransport = new HttpTransportSE(URL);
		    androidHttpTransport.call("/downLoadLocation", envelope);
		    
		    Soapresult = (SoapObject)envelope.bodyIn;
		    vDownloadedData = Soapresult.toString();
		}
		catch(Exception e)
		{
			vDownloadedData = "";
			vError = e.toString();
		}
	}	    
	
	/**
	 * Fetches tblLocation rows for the given floor ID and stores them through
	 * SetLocationFromString. Worked example: vListID B1 gives the condition AND A.FloorID IN (
	 * 'B1') .
	 */
	protected void downLoadNsave(String vListID)
	{
		try
		{
    		Log.v(TAG, " downLoadNsave : " + vListID.toString());
    		String vtstr1 = "";
    		vtstr1 = vListID;
    		vtstr1 = "  '"+vtstr1+"'";
    		
    		downLoadLocation(WEBSITE, SITE, "tblLocation", " AND A.FloorID IN ("+vtstr1.toString()+") ");
    		
    		SetLocationFromString(vDownloadedData.toString());
		}
		catch(Exception e)
		{
		}				
	}
	
	/**
	 * Shifts today's date by vADDMONTH months and sets TODAYDATE to that date, STARTMONTH and
	 * STARTDATE to day 01, and ENDMONTH and ENDDATE to the month's last day, all as MM/dd/yyyy.
	 */
	protected void SetMonthFilter(int vADDMONTH)
	{
		calToday = Calendar.getInstance();
		// Calendar.add rolls the year and clamps the day: adding 1 to a 31st before a 30-day month
		// lands on the 30th, and -1 from month index 0 gives index 11 of the previous year.
		calToday.add(Calendar.MONTH, vADDMONTH);

		String vmonth = "";
		String vday = "";

		vmonth = (Integer.toString((calToday.get(Calendar.MONTH) + 1)).length() < 2
				? "0" + Integer.toString((calToday.get(Calendar.MONTH) + 1)) : Integer
				.toString(calToday.get(Calendar.MONTH) + 1));
		vday = (Integer.toString(calToday.get(Calendar.DAY_OF_MONTH)).length() < 2
				? "0" + calToday.get(Calendar.DAY_OF_MONTH) : ""
					+ calToday.get(Calendar.DAY_OF_MONTH));

		TODAYDATE = vmonth.toString()
				+ "/" + vday.toString() + "/"
				+ calToday.get(Calendar.YEAR);
		
		STARTMONTH = vmonth.toString() + "/01/"
				+ calToday.get(Calendar.YEAR);
		
		// getActualMaximum gives the real last day of the shifted month, 28 to 31, including 29 in
		// a leap-year February; it is not padded but always has two digits.
		ENDMONTH = vmonth.toString()
				 + "/"
				 + Integer.toString(calToday
								.getActualMaximum(Calendar.DAY_OF_MONTH))
				 + "/"
				 + calToday.get(Calendar.YEAR);
		
		// The PW query reads only STARTDATE and ENDDATE, so the download range is the whole
		// shifted month.
		STARTDATE  = STARTMONTH;		            		
		ENDDATE    = ENDMONTH;		            		
	}	

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal: A'B becomes
	 * A''B. String.valueOf turns null into the four-letter text null instead of throwing.
	 */
	private static String escapeSqlLiteral(String value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	protected void downLoadNsaveTask(String vListID)
	{
	}
	
}
