/*
 * Shows a login screen backed by a local SQLite database: saved settings from tblUserInfo prefill
 * the website, site, user ID, password and two checkboxes, and the login button checks the entered
 * ID and password against tblUser. onCreate opens the database, loads the settings, fills the
 * views and closes the database again; each button press reopens it through LoginProcess. GetUser
 * and UserCursor share the cursor field c, so GetUser must run first and DBClose last. A match
 * writes the entered credentials and checkbox choices back to tblUserInfo, then opens WorkGroupAll
 * and finishes this screen.
 */
package com.TordeNor;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class UserLoginV2 extends AppCompatActivity {
    static final String TAG = "BRActivity";
    String vFirstLoad = "";
    private TextView TVWebSite;
    private TextView TVSite;
    private TextView TVUserName;
    private TextView TVmessage;
    String MESSAGE = "";
    String WEBSITE = "";
    String SITE = "";
    String EMPID = "";
    String EMPPASSWORD = "";
    String USEBARCODE = "";
    String USEMULTISITE = "";
    String USEBUIDING = "";
    String USEPASSWORD = "";
    String SAVEDPASSWORD = "";
    private EditText ETUserID;
    private EditText ETPassword;
    private TextView TVerrormsg;
    private Button btnLogin;
    SQLiteDatabase myDB;
    Cursor c;
    /**
     * Fixed absolute path to the WKTracking.db file; DBOpen opens it read-write and creates it if
     * it does not exist.
     */
    String path = "/data/data/com.TordeNor/databases" + File.separator + "WKTracking.db";
    private CheckBox checkboxUseBarcode;
    private CheckBox checkboxUseMultisite;
    private CheckBox checkboxUseBuilding;
    private CheckBox checkboxUsePassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userloginv2);
        // On API levels above 23 the thread policy is relaxed to permit everything, so the SQLite
        // reads and writes below run on the UI thread without StrictMode violations.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        btnLogin = (Button) this.findViewById(R.id.btnlogin);
        TVWebSite = (TextView) this.findViewById(R.id.website);
        TVSite = (TextView) this.findViewById(R.id.site);
        TVUserName = (TextView) this.findViewById(R.id.username);
        TVmessage = (TextView) this.findViewById(R.id.message);
        ETUserID = (EditText) this.findViewById(R.id.userid);
        ETPassword = (EditText) this.findViewById(R.id.password);
        TVerrormsg = (TextView) this.findViewById(R.id.errormsg);
        checkboxUseBarcode = (CheckBox) findViewById(R.id.checkboxUseBarcode);
        checkboxUseMultisite = (CheckBox) findViewById(R.id.checkboxUseMultisite);
        checkboxUseBuilding = (CheckBox) findViewById(R.id.checkboxUseBuilding);
        checkboxUsePassword = (CheckBox) findViewById(R.id.checkboxUsePassword);

        vFirstLoad = "Y";
        // Settings must be loaded before the views are filled, since the lines below read WEBSITE,
        // SITE, EMPID, MESSAGE and the Use flags that GetUserInfo sets.
        DBOpen();
        GetUserInfo();
        TVmessage.setText(MESSAGE);
        // The site, website and user-name views stay in the layout but draw invisibly; TVWebSite's
        // text is still read by GetUser as the user-ID prefix.
        TVSite.setTextColor(Color.TRANSPARENT);
        TVWebSite.setTextColor(Color.TRANSPARENT);
        TVUserName.setTextColor(Color.TRANSPARENT);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PressLogin();
            }
        });

        // Prefill only when a saved website of at least two characters exists; otherwise the views
        // keep their layout text and the input fields stay empty.
        if(WEBSITE.length()>1){
            TVWebSite.setText(WEBSITE);
            TVSite.setText(SITE);
            ETUserID.setText(EMPID);
            ETPassword.setText(SAVEDPASSWORD);
            btnLogin.setText("Login to "+SITE.toString());
        }

        // Any value containing Inactive clears the box; anything else checks it, including the
        // empty string left when no settings row was read.
        if(USEMULTISITE.toString().indexOf("Inactive")>-1){
            checkboxUseMultisite.setChecked(false);
        }else{
            checkboxUseMultisite.setChecked(true);
        }
        if(USEPASSWORD.toString().indexOf("Inactive")>-1){
            checkboxUsePassword.setChecked(false);
        }else{
            checkboxUsePassword.setChecked(true);
        }
        // Closes the settings cursor and the database; LoginProcess reopens them on each login
        // attempt.
        try{

            DBClose();
        }catch (Exception e) {}
    }

    /**
     * Both fields must be non-empty to attempt a login; otherwise only the error text changes.
     */
    protected void PressLogin() {
        if(ETUserID.getText().length()>0 && ETPassword.getText().length()>0){
            TVerrormsg.setText("before LoginProcess");
            LoginProcess(ETUserID.getText().toString(),ETPassword.getText().toString());
        }else{
            TVerrormsg.setText("Login Failed!");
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
     * Order matters: GetUser leaves its result in the shared cursor c, UserCursor reads it, and
     * DBClose then closes both the cursor and the database.
     */
    protected void LoginProcess(String pUserID, String pPassword) {
        DBOpen();
        GetUser(pUserID,pPassword);
        UserCursor();
        DBClose();
    }

    protected void GetUser(String pUserID, String pPassword) {
        try {
        String vSQL = " SELECT UserID                                                                ";
            vSQL = vSQL + "      , FirstName                                                             ";
            vSQL = vSQL + "      , LastName                                                              ";
            vSQL = vSQL + "      , Password                                                              ";
            vSQL = vSQL + "   FROM tblUser                                                               ";
            String[] vArgs = null;
        if (pUserID != "") {
            // COLLATE NOCASE applies to the UserID comparison only, so the user ID matches
            // case-insensitively while the password must match exactly.
            vSQL = vSQL + "  WHERE UserID     = ? COLLATE NOCASE ";
            vSQL = vSQL + "    AND Password = ? ";
            // The looked-up user ID is the website text and the typed ID joined by a dot; for
            // website W and typed ID 42 the key is W.42.
            vArgs = new String[] { TVWebSite.getText() + "." + pUserID, pPassword };
            }
            vSQL= vSQL + "      ORDER BY UserID                                                         ";
            c = myDB.rawQuery(vSQL, vArgs);

            TVerrormsg.setText("Successful!");
            // A match saves the entered credentials and checkbox states; no match leaves c with
            // zero rows, so UserCursor finds no first row and the screen stays open.
            if (c.getCount() > 0) {
                TVerrormsg.setText("Successful!");
                UpdateUserInfo(pUserID,pPassword);
            } else {
                TVerrormsg.setText("Nope!");
            }
        }catch (Exception e) {
        }
    }
    /**
     * Reads only the first row of the login result: shows the full name, opens WorkGroupAll with
     * an empty bundle and finishes this activity.
     */
    protected void UserCursor() {
        try {
            if (c != null) {
                c.moveToFirst();
                if(c.isFirst()){
                    String vUserID = c.getString(c.getColumnIndex("UserID"));
                    String vFirstName = c.getString(c.getColumnIndex("FirstName"));
                    String vLastName = c.getString(c.getColumnIndex("LastName"));
                    String vFullName = vFirstName.toString()+" "+vLastName.toString();
                    String vPassword = c.getString(c.getColumnIndex("Password"));
                    TVUserName.setText(vFullName);

                    Bundle bundle = new Bundle();
                    startActivityForResult(
                            new Intent(UserLoginV2.this, WorkGroupAll.class).putExtras(bundle), 0);
                    finish();
                    c.moveToNext();
                }
            }
        }catch (Exception e) {
        }
    }
    /**
     * EmpID and UserID are written as the plain typed ID, without the website prefix GetUser adds,
     * so the next launch prefills the field with the unprefixed ID. The statement applies to every
     * row of tblUserInfo.
     */
    protected void UpdateUserInfo(String pUserID, String pPassword) {
        try {
        String vSQL = "  UPDATE tblUserInfo                                 ";
            vSQL = vSQL +     "SET EmpID        = ?     ";
            vSQL = vSQL +         ",EmpPassword  = ?     ";
            vSQL = vSQL +         ",UserID       = ?     ";
            vSQL = vSQL +         ",UserPassword = ?     ";
            if(checkboxUseMultisite.isChecked())
            {
                vSQL = vSQL +     ",UseMultisite  = 'Active'           ";
            }else{
                vSQL = vSQL +     ",UseMultisite  = 'Inactive'     ";
            }
            Object[] vArgs;
            // Placeholders and arguments must stay in step: a checked box adds a fifth ? for
            // SavedPassword and a fifth argument, while an unchecked box writes an empty
            // SavedPassword and passes four.
            if(checkboxUsePassword.isChecked())
            {
                vSQL = vSQL +     ",UsePassword  = 'Active'           ";
                vSQL = vSQL +     ",SavedPassword = ?     ";
                vArgs = new Object[] { pUserID, pPassword, pUserID, pPassword, pPassword };
            }else{
                vSQL = vSQL +     ",UsePassword  = 'Inactive'     ";
                vSQL = vSQL +     ",SavedPassword = ''     ";
                vArgs = new Object[] { pUserID, pPassword, pUserID, pPassword };
            }
            myDB.execSQL(vSQL, vArgs);
        }catch (Exception e) {
        }
    }

    /**
     * Reads the first row of tblUserInfo into the string fields; with no row, or on any exception,
     * the fields keep their empty defaults. The cursor stays open in c until DBClose.
     */
    protected void GetUserInfo() {
        try {
            String vSQL = " SELECT WebSite                                                               ";
            vSQL = vSQL + "      , Site                                                                  ";
            vSQL = vSQL + "      , EmpID                                                                 ";
            vSQL = vSQL + "      , EmpPassword                                                           ";
            vSQL = vSQL + "      , SavedPassword                                                         ";
            vSQL = vSQL + "      , UseBarcode                                                            ";
            vSQL = vSQL + "      , UseMultisite                                                          ";
            vSQL = vSQL + "      , UseBuilding                                                           ";
            vSQL = vSQL + "      , UsePassword                                                           ";
            vSQL = vSQL + "      , Message                                                               ";
            vSQL = vSQL + "   FROM tblUserInfo                                                               ";
            c = myDB.rawQuery(vSQL, null);
            if (c != null) {
                c.moveToFirst();
                if(c.isFirst()){
                    // Each getColumnIndex name must match a column selected above; an unknown name
                    // gives -1, getString then throws, and the catch leaves this and all later
                    // fields unset.
                    WEBSITE = c.getString(c.getColumnIndex("WebSite"));
                    SITE = c.getString(c.getColumnIndex("Site"));
                    EMPID = c.getString(c.getColumnIndex("EmpID"));
                    EMPPASSWORD = c.getString(c.getColumnIndex("EmpPassword"));
                    SAVEDPASSWORD = c.getString(c.getColumnIndex("SavedPassword"));
                    USEBARCODE = c.getString(c.getColumnIndex("UseBarcode"));
                    USEMULTISITE = c.getString(c.getColumnIndex("UseMultisite"));
                    USEBUIDING = c.getString(c.getColumnIndex("UseBuilding"));
                    USEPASSWORD = c.getString(c.getColumnIndex("UsePassword"));
                    MESSAGE = c.getString(c.getColumnIndex("Message"));
                    c.moveToNext();
                }
            }

        }catch (Exception e) {
        }
    }
}
