/*
 * Lists the sites in the local tblSite table and switches the working database to another site's
 * saved copy. The current site's id comes from tblUserInfo, and its tblSite row fills the two
 * buttons. The website button's text is the prefix of every copy name, website_SiteNo.db, kept
 * beside the main database. Picking an entry marked Available saves the main database under the
 * name held in the "transfer" preference, copies the chosen file over it, stores the new name and
 * opens UserLoginV2. All three queries share the cursor field c, so each result is read before the
 * next query replaces it.
 */
package com.TordeNor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class ChangeSite extends AppCompatActivity {
    /**
     * Opened in onCreate and kept open until onDestroy, or until a site switch closes it.
     */
    SQLiteDatabase myDB= null;
    Cursor c;
    Button btnWebSite,btnSite;
    /**
     * Stays "" when tblUserInfo has no rows, which removes the site filters from both tblSite
     * queries.
     */
    String  SITE = "" ;
    private ListView ListViewItem;
    private TextView tvStartTime=null;
    static final String TAG = "BRActivity";
    String path = "/data/data/com.TordeNor/databases" + File.separator + "WKTracking.db";
    @Override
    public void onCreate(Bundle savedInstanceState)   {
        super.onCreate(savedInstanceState);
        //需要更新的layout
        setContentView(R.layout.changesite);
        tvStartTime = (TextView)findViewById(R.id.textStartTime);
        tvStartTime.setText("");
        // GetSite must run before the two tblSite queries, because both filter on SITE.
        DBOpen();
        GetSite();
        // The buttons must be bound before CurrentSiteCursor writes to them. btnWebSite must also
        // get its text before GetSitesProcess builds file names from it.
        btnWebSite = (Button)findViewById(R.id.btnWebSite);
        btnSite = (Button)findViewById(R.id.btnSite);
        //選項陣列資料
        GetCurrentSites();
        CurrentSiteCursor();
        // This first call also binds ListViewItem, which the listener registration just below
        // needs.
        GetSitesProcess();
        //設定Listener監聽
        ListViewItem.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    //選項被選擇時被呼叫
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String selectItem = parent.getItemAtPosition(position).toString();
                        // Entries have the form "SiteID:SiteNo:status", as built by SiteCursor, so
                        // index 1 is the site number and index 2 the status; a ":" inside an id or
                        // number would shift them.
                        String[] listArray  = selectItem.toString().split(":");
                        // For example, website button "demo" and entry "7:S02:Available" give
                        // "demo_S02", the same name CheckFile tested.
                        String transsite = btnWebSite.getText().toString() + "_"  + listArray[1].toString() ;
                        String sFileStatus = listArray[2].toString();
                        if (sFileStatus.indexOf("Available") >  -1) {  // only swtich for available DB file
                            // The database is closed before SwitchDB overwrites its file on disk.
                            ChangeSite.this.DBClose();
                            SharedPreferences  myPrefs;
                            myPrefs = getSharedPreferences("Inspection", MODE_PRIVATE);
                            // The previous "transfer" value names the backup of the current
                            // database. When it is "", as before any activation, SwitchDB skips
                            // the backup.
                            SwitchDB(myPrefs.getString("transfer", ""), transsite);
                            SharedPreferences.Editor prefsEditor = myPrefs.edit();
                            prefsEditor.putString( "transfer", transsite  );
                            prefsEditor.commit();
                            startActivity(new Intent(ChangeSite.this, UserLoginV2.class));
                            ChangeSite.this.finish();
                        } // End -- if
                        // Rebuilds the list. For an entry that is not Available, this is the only
                        // effect of the click.
                        ChangeSite.this.GetSitesProcess();
                    }
                }
        );
    }  //End --- public void onCreate(Bundle savedInstanceState)

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    protected void DBOpen() {
        myDB = openOrCreateDatabase( path.toString() , MODE_PRIVATE, null);
    }  //  End --- protected void DBOpen()

    protected void DBClose() {
        // Closes only the database; cursor c is left as it is.
        if (myDB!=null)  myDB.close();
    }

    @Override
    protected void onDestroy() {
        DBClose();
        super.onDestroy();
    }

    // ***** S  -- Retrieve User Information *****
    protected void GetSite() {
        // Reads only the first row's Site; the moveToNext call does not change the result.
        String Query;
        try {
            Query =  " SELECT Site            "  ;
            Query =  Query + "   FROM tblUserInfo     "  ;
            c = myDB.rawQuery(Query, null);
            if (this.c != null) {
                this.c.moveToFirst();
                if (this.c.isFirst()) {
                    SITE = this.c.getString(this.c.getColumnIndex("Site"));
                    this.c.moveToNext();
                }
            }
        } catch (Exception e) {
        } //  End --  try {
    }  //  End --  protected void GetSite() {
    // ***** E - Retrieve User Information ******


    // ***** S - Retrieve sites ******
    protected void GetSitesProcess() {
        try {
            ListViewItem = (ListView)findViewById(R.id.ListViewItem);
            this.GetSites();
            ArrayList strArSites = new ArrayList();
            this.SiteCursor( strArSites );
            // The list's scroll state is saved before the adapter is replaced and restored after,
            // so a refresh does not jump back to the top.
            Parcelable state = ListViewItem.onSaveInstanceState();
            ListViewItem.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1 , strArSites));
            ListViewItem.onRestoreInstanceState(state);
        } catch (Exception e) {
            Log.v("BRActivity", " GetSitesProcess Exception e " + e.toString());
        }     //  End --- try
    } //   End  --- protected void GetSitesProcess() {


    protected void GetSites() {
        String Query;
        String[] QueryArgs = null;
        try {
            Query = " SELECT SiteID                " ;
            Query = Query + ", SiteNo           " ;
            Query = Query + "   FROM tblSite     " ;
            // With no current site, the WHERE clause is omitted, QueryArgs stays null and every
            // site is listed.
            if ( SITE != null && SITE.length() > 0) {
                Query = Query +"     WHERE SiteID <> ?  " ;
                QueryArgs = new String[] { String.valueOf(SITE) };
            }
            // The previous query's cursor is closed before c is replaced.
            if (c != null) c.close();
            c = myDB.rawQuery(Query, QueryArgs);
        } catch (Exception e) {
            Log.v("BRActivity", " GetSites Exception e " + e.toString());
        } //  End --  try {
    }  //  EndGetSites() {

    protected void SiteCursor(ArrayList strAr  )  {
        String arrys;
        arrys = "";
        try {
            // Adds one entry per row. For example, SiteID 7, SiteNo "S02" and website "demo" give
            // "7:S02:Available" when demo_S02.db exists. An empty table leaves the list empty, and
            // an exception mid-loop keeps the entries already added.
            if  (this.c!= null) {
                this.c.moveToFirst();
                if (this.c.isFirst()) {
                    do {
                        String SiteID = this.c.getString(this.c.getColumnIndex("SiteID"));
                        String SiteNo = this.c.getString(this.c.getColumnIndex("SiteNo"));
                        arrys = SiteID + ":" + SiteNo.toString() + ":" + CheckFile(btnWebSite.getText().toString() + "_"+ SiteNo.toString() )  ;
                        strAr.add(arrys);

                    } while (this.c.moveToNext());
                }  //---- if (this
                else {
                }  //  End -- if (this.c.isFirst
            } else {
            }  //  End --  if (this.c !=
        } catch (Exception e) {
            Log.v("BRActivity", " SiteCursor Exception e " + e.toString());
        }     //  End --- try
    }   //  End --  protected void SiteCursor
    // ***** E - Retrieve sites ******


    // ***** S -- Retrieve current site  *****
    protected void GetCurrentSites() {
        String Query;
        String[] QueryArgs = null;
        try {
            Query = " SELECT SiteID                " ;
            Query = Query + ", SiteNo           " ;
            Query = Query + "      , WebSiteID                " ;
            Query = Query + "   FROM tblSite     " ;
            // Matches only the current site's row. Without a site, every row matches and the
            // buttons end up showing the last one.
            if ( SITE != null && SITE.length() > 0) {
                Query = Query +"     WHERE SiteID = ?  " ;
                QueryArgs = new String[] { String.valueOf(SITE) };
            }
            if (c != null) c.close();
            c = myDB.rawQuery(Query, QueryArgs);
        } catch (Exception e) {
        } //  End --  try {
    }  //  End -- GetCurrentSites() {

    protected void CurrentSiteCursor()  {
        try {
            if ((this.c != null)  ) {
                this.c.moveToFirst();
                // Each row overwrites both button texts. With no rows, the buttons keep their
                // layout text.
                if (this.c.isFirst()) {
                    do {
                        String SiteID = this.c.getString(this.c.getColumnIndex("SiteID"));
                        String SiteNo = this.c.getString(this.c.getColumnIndex("SiteNo"));
                        String webSiteID = this.c.getString(this.c.getColumnIndex("WebSiteID"));
                        btnSite.setText(SiteID.toString() + ":" + SiteNo.toString());
                        btnWebSite.setText(webSiteID.toString());
                    } while (this.c.moveToNext());
                }  //---- if (this
                else {
                }  //  End -- if (this.c.isFirst
            } else {
            }  //  End --  if (this.c !=
        } catch (Exception e) {
            Log.v("BRActivity", " SiteCursor Exception e " + e.toString());
        }     //  End --- try
    }   //  End -- CurrentSiteCursor() {
    // ***** -- E -- Retrieve current site ******




    protected String CheckFile(String sParmDBFile ) {
        String SUCCESS_MESSAGE;
        File file = null;
        try {
            // The copies live in the main database's directory. The leading separator in the child
            // name still resolves inside it, so "demo_S02" is looked up as databases/demo_S02.db.
            File sdCardFile = new File(path).getParentFile();
            file = new File(sdCardFile, File.separator + sParmDBFile.toString() + ".db");
            if (file.exists()) {
                SUCCESS_MESSAGE = "Available";
            } else {
                SUCCESS_MESSAGE = "Not Activated";
            }
        } catch (Exception e) {
            // Any error while building or testing the path counts as not activated.
            SUCCESS_MESSAGE = "Not Activated";
        }     //  End --- try
        return SUCCESS_MESSAGE;
    }  // End -- protected String CheckFile()

    // Keeps the current database under the current site's copy name, then makes the chosen site's copy the current one
    protected void SwitchDB(String sCurrentDBFile, String sChosenDBFile) {
        try {
            File current = new File(path);
            // The backup must finish before the chosen copy overwrites the main file. If the
            // backup throws, the second copy is skipped and the main file is left unchanged.
            if (sCurrentDBFile.length() > 0) {
                CopyFile(current, new File(current.getParentFile(), sCurrentDBFile + ".db"));
            }
            CopyFile(new File(current.getParentFile(), sChosenDBFile + ".db"), current);
        } catch (Exception e) {
            Log.v("BRActivity", " SwitchDB Exception e " + e.toString());
        }
    }

    protected void CopyFile(File src, File dst) throws IOException {
        // The source opens first, so a missing source throws before the destination is created or
        // truncated. Both channels are closed on exit, and errors propagate to SwitchDB, which
        // logs them.
        try (FileChannel channelSrc = new FileInputStream(src).getChannel();
             FileChannel channelDst = new FileOutputStream(dst).getChannel()) {
            // Copies from the start of the source for its full size into the destination, which
            // FileOutputStream has emptied on opening.
            channelDst.transferFrom(channelSrc, 0, channelSrc.size());
        }
    }

} //  End -- public class ChangeSite extends AppCompatActivity {
