/*
 * Runs the activation screen. It fills the form with the last user saved in the local tblUserInfo
 * table, then checks the entered values against a remote SOAP service in two calls.
 * verifyUserActivation returns a facility value, and GetSiteCode turns the website plus that value
 * into a site code. The pair website_sitecode is then stored under "transfer" in the "Inspection"
 * preferences, and DownloadDB is started with the credentials. Both SOAP helpers reuse the shared
 * request, envelope and transport fields and report any failure as an empty string, which
 * LoginProcess treats as any result shorter than two characters.
 */
package com.TordeNor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Activate extends AppCompatActivity {
    /**
     * myDB and c live only inside onCreate: they are opened by DBOpen and GetUserInfo and released
     * by DBClose before onCreate returns.
     */
    SQLiteDatabase myDB= null;
    Cursor c;
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    SoapObject request;
    SoapPrimitive  resultString;
    SoapObject Soapresult ;
    private Button btnLogin;
    private EditText ETWebSite,ETSite,ETUserID,ETPassword;
    private TextView TVerrormsg;
    String  vFirstLoad = "" ;
    String  WEBSITE = "" ,SITE = "", USERID = ""  ;
    String USERPASSWORD = "",SAVEDPASSWORD = "" ;
    static final String TAG = "BRActivity";
    /**
     * Absolute path of the main database file; ChangeSite builds the same path and keeps per-site
     * copies in the same directory.
     */
    String path = "/data/data/com.TordeNor/databases" + File.separator + "WKTracking.db";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activate);
        // permitAll lifts StrictMode checks on this thread, which lets the blocking SOAP calls in
        // LoginProcess run straight from the button's click handler on the UI thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        btnLogin = (Button)findViewById(R.id.btnlogin);
        ETWebSite = (EditText)findViewById(R.id.website);
        ETSite = (EditText)findViewById(R.id.site);
        ETUserID = (EditText)findViewById(R.id.atuserid);
        ETPassword = (EditText)findViewById(R.id.atpassword);
        TVerrormsg = (TextView)findViewById(R.id.errormsg);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The old message is cleared first, so only the outcome of this attempt is shown.
                TVerrormsg.setText("");
                PressLogin();

            }
        });

        // DBOpen must run before GetUserInfo, which queries myDB, and GetUserInfo must set c
        // before UserInfoCursor reads it.
        vFirstLoad = "Y" ;
        DBOpen();
        GetUserInfo();
         UserInfoCursor();
         // The fields start as "" and stay so when tblUserInfo has no rows, so this test decides
         // whether a saved user exists; a one-character website is not shown either.
         if ( WEBSITE.length() > 1) {
               WEBSITE = WEBSITE.toLowerCase().toString();
               ETWebSite.setText(WEBSITE);
               ETSite.setText(SITE);
               ETUserID.setText(USERID);
               ETPassword.setText(SAVEDPASSWORD);
         } // End -- if

        // Closes both the cursor and the database; from here on the login works only through the
        // service.
        DBClose();


    } //  End -public void onCreate(Bundle savedInstanceState) {




    protected void PressLogin() {

        // Each of the four fields needs at least one character; a single space passes.
        if  ( (ETWebSite.getText().length()>0) && (ETSite.getText().length()>0) && (ETUserID.getText().length()>0) && (ETPassword.getText().length()>0)  )   {
            // The website is lower-cased and the service's domain suffix is cut off, so a full
            // host name typed as "Demo" plus that suffix is sent as "demo". The field is rewritten
            // so the user sees the value actually sent.
            ETWebSite.setText(ETWebSite.getText().toString().toLowerCase());
            ETWebSite.setText(ETWebSite.getText().toString().replace(".worktracker.example",""));
            ETWebSite.setText( ETWebSite.getText().toString().replace(".worktracker.example","") );
            LoginProcess(ETWebSite.getText().toString() , ETSite.getText().toString() ,ETUserID.getText().toString() , ETPassword.getText().toString()   );
        } else {
            TVerrormsg.setText("Validation Failed..");
        } // End -- if
    }   //  End -- protected void PressLogin() {

    protected void DBOpen() {
        // openOrCreateDatabase creates an empty file when none exists; GetUserInfo's query then
        // throws, is swallowed, and c stays null.
        myDB = openOrCreateDatabase( path.toString(), MODE_PRIVATE, null    );
    }  //  End --- protected void DBOpen()

    protected void DBClose() {
        if (c!=null)  c.close();
        if (myDB!=null)  myDB.close();
    }


    protected void LoginProcess(String pParmWebSite ,String pParmSite,String pParmUserID, String pParmPassword ) {
        String Sitefound;
        Sitefound = verifyUserActivation(pParmWebSite.toString(),pParmSite.toString(),pParmUserID.toString(),pParmPassword.toString() );
        // Covers both the "" that a failed call returns and a reply of a single character.
        if ( Sitefound.length() < 2 ) {
            TVerrormsg.setText(  "Validation Failed.  Please Check the Interenet Access.");
        } else {
            String Facility_Site = Sitefound.toString();
            String retSiteCode = "";
            // The facility value returned by the server, not the typed site, is used here and
            // later passed to DownloadDB as "Site".
            retSiteCode = GetSiteCode(pParmWebSite.toString(), Facility_Site.toString());
            if ( retSiteCode.length() < 2 ) {
                TVerrormsg.setText(  "Validation Failed.  Please Check the Interenet Access.");
                return;
            }
            SharedPreferences  myPrefs = this.getSharedPreferences("Inspection", MODE_PRIVATE);
            // For example, website "demo" with site code "S01" stores "demo_S01"; ChangeSite later
            // uses this value as the name under which it saves the current database.
            String transsite = pParmWebSite.toString() +"_" + retSiteCode.toString() ;
            SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putString( "transfer", transsite  );
            // commit writes synchronously, so the value is stored before the next activity starts.
            prefsEditor.commit();
            try {
                Bundle extras = new Bundle();
                extras.putString("WebSite",pParmWebSite.toString());
                extras.putString("Site",Facility_Site.toString());
                extras.putString("UserID",pParmUserID.toString());
                extras.putString("Password",pParmPassword.toString());
                 Intent  activityIntent =  new Intent(this, DownloadDB.class).putExtras(extras);
                startActivityForResult(activityIntent, 0);
                // finish removes this screen from the back stack. If starting the activity throws,
                // the exception is ignored and the screen stays open with no message.
                finish();
            } catch (Exception e) {
             } // End -- try  {
        } // End --  if ( Sitefound.length() < 2 ) {
    }  //  End -- protected void LoginProcess(String pParmWebSite ,String pParmSite,String pParmUserID, String pParmPassword ) {


    protected String  GetSiteCode(String  pParmWebSite,String pParmSite) {
        String SiteCode ;
        try {
            SiteCode = "";
            request = null;
            envelope = null;
            androidHttpTransport = null;
            resultString = null;
            String METHOD_NAME = "GetSiteCode";
            String NAMESPACE = "http://tempuri.org/";
            request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("webSite",pParmWebSite.toString());
            request.addProperty("facilityNo",pParmSite.toString());
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 format the SOAP 1.1 body the way an ASP.NET service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE("https://test.worktracker.example/Service1.asmx");
            // The SOAP action is the method name with a leading slash, "/GetSiteCode".
            androidHttpTransport.call("/" + METHOD_NAME, envelope);
            Soapresult = (SoapObject) envelope.bodyIn;
            // The result object prints like "GetSiteCodeResponse{GetSiteCodeResult=S01; }"; split
            // at "=" takes "S01; }", then split at ";" leaves "S01". A reply without "=" throws an
            // index error, which is caught below.
            SiteCode = "" + Soapresult.toString().split("=")[1].toString().split(";")[0].toString();
            return SiteCode;
        }
        catch (Exception e) {
            SiteCode = "";
            return SiteCode;
        }
    } // End --protected String  GetSiteCode(String  pParmWebSite,String pParmSite) {


    // ***** S  -- Retrieve  User Information *****
    protected void GetUserInfo() {
        // Selects every saved user row. If the query fails, c keeps its previous value, which is
        // null on first load.
        String Query;
        try {
            Query =   " SELECT WebSite           , Site \t          "  ;
            Query =  Query + "      , UserID\t          "  ;
            Query =  Query + "      , UserPassword      "  ;
            Query =  Query + "      , SavedPassword      "  ;
            Query =  Query + "      , EmpID \t          "  ;
            Query =  Query + "      , EmpPassword       "  ;

            Query =  Query + "   FROM tblUserInfo     "  ;
            c = myDB.rawQuery(Query, null);
        } catch (Exception e) {
        } // -><--  try {
    }  //  End --  protected void GetUserInfo()

    protected void UserInfoCursor() {
        try {
            // Each row overwrites the five fields, so the last row wins. With no rows, moveToFirst
            // and isFirst are false and the fields stay "".
            if  ((this.c!= null))
            {
                this.c.moveToFirst();
                if (this.c.isFirst()) {
                    do {
                        WEBSITE = this.c.getString(this.c.getColumnIndex("WebSite"));
                        SITE = this.c.getString(this.c.getColumnIndex("Site"));
                        USERID = this.c.getString(this.c.getColumnIndex("UserID"));
                        USERPASSWORD = this.c.getString(this.c.getColumnIndex("UserPassword"));
                        SAVEDPASSWORD  = this.c.getString(this.c.getColumnIndex("SavedPassword"));
                    } while (this.c.moveToNext());
                } //  End -- if (this.c.isFirst()) {
            } // End --- if
        } catch (Exception e) {
        } //  End --  try {

    } // End --- protected void UserInfoCursor()
    // ***** E -- Retrieve  User Information *****



    protected String  verifyUserActivation(String  pParmWebSite,String  pParmSite,String  pParmUserID,String  pParmPassword) {
        // Sends the four entered values for checking. The reply is parsed exactly as in
        // GetSiteCode, and any failure yields "".
        String Verifystatus ;
        try {
            Verifystatus = "";
            request = null;
            envelope = null;
            androidHttpTransport = null;
            resultString = null;
            String METHOD_NAME = "verifyUserActivation";
            String NAMESPACE = "http://tempuri.org/";
            request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("webSite",pParmWebSite.toString());
            request.addProperty("facilityNo",pParmSite.toString());
            request.addProperty("userid",pParmUserID.toString());
            request.addProperty("password",pParmPassword.toString());
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE("https://test.worktracker.example/Service1.asmx");
            androidHttpTransport.call("/" + METHOD_NAME, envelope);
            Soapresult = (SoapObject) envelope.bodyIn;
            // For example, a body printing as
            // "verifyUserActivationResponse{verifyUserActivationResult=F12; }" yields "F12".
            Verifystatus = "" + Soapresult.toString().split("=")[1].toString().split(";")[0].toString();
            return Verifystatus;
        }
        catch (Exception e) {
            Verifystatus = "";
            return Verifystatus;
        }
    } //  End --protected String  verifyUserActivation(String  pParmWebSite,String  pParmSite,String  pParmUserID,String  pParmPassword) {





} //  End --- public class Activate extends AppCompatActivity {
