/*
 * Lists the buildings of the current site from a local SQLite database and lets the user flag each
 * one Active or Inactive for download, storing the flag in tblFirstLocation.IsDownload. onCreate
 * reads the site from tblUserInfo into vSite and resets flags. It loads the site button from
 * tblSite, with the text showing the site and the tag holding WebSiteID, and then draws the list.
 * Tapping a row toggles one building, and tapping the site button toggles them all. The queries
 * share the one cursor field c and the myDB handle, so each query replaces the cursor the previous
 * step read. DownloadData empties tblLocation and tblTask and refills them through a SOAP call for
 * each Active building, parsing the text form of each response.
 */
package com.TordeNor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DownloadBuilding extends AppCompatActivity{
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://soap.service.example/service1.asmx";
    private static final String SOAP_ACTION = "/getDDL";
    private static final String METHOD_NAME = "getDDL";

    /**
     * Rebuilt on every downLoadLocation call, together with the transport, request and result
     * fields below.
     */
    SoapSerializationEnvelope envelope;

    HttpTransportSE androidHttpTransport;
    /**
     * Null until DBOpen runs; DBClose, DownloadData and GetUseBarcode close it.
     */
    SQLiteDatabase myDB = null;
    /**
     * Shared result cursor reassigned by GetSite, GetBuildings, GetCurrentSites,
     * UpdateUseBuilding, GetFirstLocation and GetUseBarcode, so each reader must run right after
     * the query that fills it.
     */
    Cursor c;
    /**
     * Kept apart from c so CheckBuilding can run without replacing the cursor another method is
     * iterating.
     */
    Cursor c_Building;
    SoapObject Soapresult;
    SoapPrimitive resultString;
    /**
     * Assigned inside GetBuildingsProcess, so it stays null until that method has run once.
     */
    private ListView ListViewItem;
    Button btnSite;
    SoapObject request;
    private String[] array = {
            "Iphone", "Tutorials", "Gallery",
            "Android", "item 1",
            "item 2", "item3", "item 4"
    };

    static final String TAG = "BRActivity";
    /**
     * Text form of the last SOAP response body, or empty after a failed call; the two parsers read
     * it right after each download.
     */
    private String vDownloadedData = "";
    /**
     * Site taken from tblUserInfo; while it is empty, every query and update below drops its WHERE
     * clause and acts on all rows.
     */
    String vSite = "";
    private String vUseBarcode = "";

    private TextView tvStartTime = null;

    /**
     * Absolute path of the app's private database file, opened by DBOpen and GetUseBarcode.
     */
    String path = "/data/data/" + "com.TordeNor" + "/databases" + File.separator + "WKTracking.db";
    Button btnWebSite;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloadbuilding);

        // Network calls are made on the main thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            // permitAll turns off every StrictMode thread check, which lets the blocking
            // HttpTransportSE call in downLoadLocation run on the UI thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        tvStartTime = (TextView) this.findViewById(R.id.textStartTime);
        tvStartTime.setText("");

        // The database must be open before GetSite, because every query uses myDB.
        DBOpen();

        // vSite must be set before the steps below, since it decides which rows they filter and
        // update.
        GetSite();

        SetFirstLocation();

        btnWebSite = (Button) findViewById(R.id.btnWebSite);
        btnWebSite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DownloadDataProcess();
            }
        });

        // DBOpen closes the current handle and opens a new one, so the cursor GetSite left in c
        // belongs to a closed connection from here on.
        DBOpen();

        btnSite = (Button) findViewById(R.id.btnSite);
        btnSite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flip all buildings first, then redraw so the list shows the new flags.
                UpdateUseBuilding();

                GetBuildingsProcess();
            }
        }   );

        // btnSite must already be found, and CurrentSiteCursor must follow GetCurrentSites
        // directly, because it reads the shared cursor c and writes the button's text and tag.
        GetCurrentSites();


        CurrentSiteCursor();

        // Runs before the listener is attached because it is what assigns ListViewItem.
        GetBuildingsProcess();

        ListViewItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // Row text is "Building:Status", e.g. "B12:Inactive" gives vSplit ["B12",
                // "Inactive"], so the building is set Active; "B12:Active" is set Inactive.
                String vCountTask = parent.getItemAtPosition(position).toString();
                String[] vSplit = vCountTask.split(":");

                btnSite.getText().toString().split(":");

                // Toggle the clicked building between Active and Inactive
                if (vSplit[1].indexOf("Inactive") > -1) {
                    UpdatetblFirstLocation(vSplit[0].toString(), "Active");
                }
                else {
                    UpdatetblFirstLocation(vSplit[0].toString(), "Inactive");
                }

                // Reload from the database so the row shows the stored flag and is re-sorted.
                GetBuildingsProcess();
            }
        });
    }

    /**
     * Passes the WebSiteID from btnSite's tag and vSite to DownloadBuildingData, then finishes
     * this screen. If CurrentSiteCursor found no site, the tag is null, getTag().toString()
     * throws, and the catch leaves the screen as it is.
     */
    protected void DownloadDataProcess() {
        try
        {
            Bundle sitebundle = new Bundle();
            sitebundle.putString("WebSite", btnSite.getTag().toString());
            sitebundle.putString("Site", vSite.toString());
            Intent sitecall = new Intent(this, DownloadBuildingData.class).putExtras(sitebundle);

            startActivityForResult(sitecall, 0);
            finish();

        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Closes any earlier handle first, so repeated calls do not leave connections open; the file
     * is created if it does not exist.
     */
    protected void DBOpen() {
        DBClose();
        myDB = openOrCreateDatabase(path.toString(), Context.MODE_PRIVATE, null);
    }

    protected void DBClose() {
        if (myDB != null) {
            myDB.close();
        }
    }

    /**
     * Only the first row of tblUserInfo is read. With an empty table vSite stays "", and later
     * statements run unfiltered.
     */
    protected void GetSite() {
        try {
            String strsql="";

            strsql += " SELECT Site            ";
            strsql += "   FROM tblUserInfo     ";
            c = DownloadBuilding.this.myDB.rawQuery(strsql, null);
            if (c != null) {
                c.moveToFirst();
                if (c.isFirst()) {
                    vSite = c.getString(c.getColumnIndex("Site"));
                    c.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Builds a fresh adapter from the database each time. The list's saved state is taken before
     * setAdapter and restored after it, so the scroll position survives a redraw.
     */
    protected void GetBuildingsProcess() {
        try {
            GetBuildings();
            ArrayList<String> _data = new ArrayList<String>();
            BuildingCursor(_data);

            ListViewItem = (ListView) findViewById(R.id.ListViewItem);
            Parcelable state = ListViewItem.onSaveInstanceState();
            ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(
                    DownloadBuilding.this,
                    android.R.layout.simple_list_item_1,
                    _data);
            ListViewItem.setAdapter(itemsAdapter);

            ListViewItem.onRestoreInstanceState(state);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Aliases Building as SiteNo for BuildingCursor. Sorting IsDownload descending as text puts
     * "Inactive" before "Active" ('I' > 'A'), with empty or NULL flags last.
     */
    protected void GetBuildings() {
        try {

            String strsql="";
            String[] args = null;

            strsql += " SELECT Building AS SiteNo                     ";
            strsql += ", IsDownload               ";
            strsql += "   FROM tblFirstLocation     ";

            if (!"".equals(vSite)) {
                // NOCASE matches the site regardless of letter case, e.g. "abc" matches "ABC".
                strsql += "     WHERE FacilityID = ? COLLATE NOCASE  ";
                args = new String[] { String.valueOf(vSite) };
            }

            strsql += "     ORDER BY IsDownload DESC, Building     ";

            // Closes the previous result before c is replaced.
            if (c != null) c.close();
            c=myDB.rawQuery(strsql,args);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Appends one "SiteNo:status" string per row, showing an empty flag as "Inactive". A NULL flag
     * makes getString return null, so toString throws, the catch ends the loop, and only the rows
     * added so far are listed.
     */
    protected void BuildingCursor(ArrayList _data) {
        try {
            if (c != null) {
                c.moveToFirst();
                if (c.isFirst())
                {
                    do
                    {
                        String SiteNo = c.getString(c.getColumnIndex("SiteNo"));
                        String vIsDownload = c.getString(c
                                .getColumnIndex("IsDownload")).toString();

                        if (vIsDownload.toString().length() == 0) {
                            vIsDownload = "Inactive";
                        }

                        _data.add(SiteNo + ":" + vIsDownload);

                    }while(c.moveToNext());
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Loads the tblSite row whose SiteID equals vSite into c for CurrentSiteCursor; with no site,
     * every tblSite row is loaded.
     */
    protected void GetCurrentSites() {
        try {
            String strsql="";
            String[] args = null;

            strsql += " SELECT SiteID                ";
            strsql += ", SiteNo           ";
            strsql += "      , WebSiteID                ";
            strsql += "   FROM tblSite     ";

            if (!"".equals(vSite)) {
                strsql += "     WHERE SiteID = ? COLLATE NOCASE ";
                args = new String[] { String.valueOf(vSite) };
            }

            c=myDB.rawQuery(strsql,args);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Each row overwrites the button, so with several rows the last one wins. For SiteID "S1" the
     * text becomes "S1" plus "(Activate All)" on a second line, and the tag becomes WebSiteID. No
     * rows leave the layout's text and a null tag.
     */
    protected void CurrentSiteCursor() {
        try {
            if (c != null) {
                c.moveToFirst();
                if (c.isFirst())
                {
                    do
                    {
                        String SiteID = c.getString(c.getColumnIndex("SiteID"));
                        c.getString(c.getColumnIndex("SiteNo"));
                        String WebSiteID = c.getString(c.getColumnIndex("WebSiteID"));

                        btnSite.setText(SiteID.toString() + "\n(Activate All)");
                        btnSite.setTag(WebSiteID.toString());
                    }while(c.moveToNext());
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns "Available" when tblLocation holds at least one row for the site and building,
     * otherwise "Inactive", which is also the result if the query fails. With an empty vSite there
     * is no filter, so any row in the table gives "Available".
     */
    protected String CheckBuilding(String vBuilding) {
        String vBuilding_Conf = "Inactive";
        try {
            String strsql="";
            String[] args = null;

            strsql += " SELECT Building          ";
            strsql += "   FROM tblLocation     ";

            if (!"".equals(vSite)) {
                strsql += "     WHERE FacilityID = ? COLLATE NOCASE ";
                strsql += "       AND Building = ?  ";
                args = new String[] { String.valueOf(vSite), String.valueOf(vBuilding) };
            }

            c_Building=myDB.rawQuery(strsql,args);

            if (c_Building != null)
            {
                c_Building.moveToFirst();
                if (c_Building.isFirst())
                {
                    do
                    {
                        vBuilding_Conf = "Available";
                    }while(c_Building.moveToNext());
                }
            }
        }
        catch (Exception e)
        {
        }
        return vBuilding_Conf;
    }

    /**
     * With a site set, rows for that site whose flag is not 'Active' become 'Inactive'; NULL flags
     * fail the <> test and stay NULL. With no site, every row, Active ones included, is set
     * Inactive.
     */
    protected void SetFirstLocation() {
        try {
            String strsql="";
            Object[] args = new Object[0];

            strsql += "  UPDATE tblFirstLocation       ";
            strsql += "     SET IsDownload = 'Inactive'";

            if (!"".equals(vSite)) {
                strsql += "     WHERE FacilityID = ? COLLATE NOCASE ";
                strsql += "       AND IsDownload <> 'Active'  ";
                args = new Object[] { vSite };
            }

            myDB.execSQL(strsql, args);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The query returns rows only when some building of the site is Inactive, and the first row's
     * value decides. Example: flags Active and Inactive return an Inactive row, so all become
     * Active. All Active return nothing, the default "Active" stands, and all become Inactive.
     * With no site the filter is gone and the table's first row decides.
     */
    protected void UpdateUseBuilding() {
        try {
            String strsql="";
            String[] args = null;

            strsql += " SELECT IsDownload      ";
            strsql += "   FROM tblFirstLocation     ";
            if (!"".equals(vSite)) {
                strsql += "     WHERE FacilityID = ? COLLATE NOCASE ";
                strsql += "       AND IsDownload = 'Inactive'  ";
                args = new String[] { String.valueOf(vSite) };
            }

            c=myDB.rawQuery(strsql,args);

            // If any building is still inactive, activate all; otherwise deactivate all
            String vIsDownload = "Active";
            if (c != null)
            {
                c.moveToFirst();
                if (c.isFirst())
                {
                    vIsDownload = c.getString(c.getColumnIndex("IsDownload"));
                    c.moveToNext();
                }
            }

            if (vIsDownload.toString().indexOf("Inactive") > -1) {
                UpdatetblFirstLocation("Active");
            }
            else {
                UpdatetblFirstLocation("Inactive");
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Writes one flag to every building of the site, or to the whole table when vSite is empty.
     */
    protected void UpdatetblFirstLocation(String vActive) {
        try {
            String strsql="";
            Object[] args = new Object[] { vActive.toString() };

            strsql += "  UPDATE tblFirstLocation            ";
            strsql += "SET IsDownload = ?";

            if (!"".equals(vSite)) {
                strsql += "     WHERE FacilityID = ? COLLATE NOCASE  ";
                args = new Object[] { vActive.toString(), vSite };
            }

            myDB.execSQL(strsql, args);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Flags one building of the site. With an empty vSite the WHERE clause is omitted and every
     * row gets the flag, which is why args then holds only the value.
     */
    protected void UpdatetblFirstLocation(String vBuilding, String vActive) {
        try {
            String strsql="";
            Object[] args = new Object[] { vActive.toString() };

            strsql += "  UPDATE tblFirstLocation            ";
            strsql += "SET IsDownload = ?";

            if (!"".equals(vSite)) {
                strsql += "     WHERE FacilityID = ? COLLATE NOCASE ";
                strsql += "       AND Building = ?  ";
                args = new Object[] { vActive.toString(), vSite, vBuilding };
            }

            myDB.execSQL(strsql, args);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Tables are recreated empty before any download, so each run replaces the old data. Only
     * SQLiteException is caught here; the called methods catch their own errors. The handle is
     * then closed and the screen finished.
     */
    protected void DownloadData() {
        try {

            CreateTableLocation();

            CreateTableTask();

            FirstLocationProcess();
        }
        catch (SQLiteException e)
        {
        }

        if (myDB != null)
            myDB.close();

        finish();
    }

    /**
     * Reassigns myDB and closes it at the end, so any later query needs DBOpen first. Only the
     * first row's UseBarcode is kept.
     */
    protected void GetUseBarcode() {

        myDB = openOrCreateDatabase(path.toString(), Context.MODE_PRIVATE, null);

        try {
            String strsql="";

            strsql += " SELECT UseBarcode           ";
            strsql += "   FROM tblUserInfo     ";
            c = myDB.rawQuery(strsql, null);
            if (c != null) {
                c.moveToFirst();
                if (c.isFirst()) {
                    vUseBarcode = c.getString(c.getColumnIndex("UseBarcode"));
                    c.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
        }

        if (myDB != null)
            myDB.close();

    }

    /**
     * Dropping first makes the CREATE always build a fresh, empty tblLocation.
     */
    protected void CreateTableLocation() {
        try {

            myDB.execSQL("DROP TABLE IF EXISTS tblLocation ");

            String strsql="";

            strsql += "  CREATE TABLE IF NOT EXISTS tblLocation         (                             ";
            strsql += "         FacilityID   VARCHAR      ";
            strsql += "       , Building     VARCHAR      ";
            strsql += "       , Floor        VARCHAR      ";
            strsql += "       , Zone         VARCHAR      ";
            strsql += "       , Room         VARCHAR      ";
            strsql += "       , Barcode      VARCHAR      ";
            strsql += "       , CItemGroupID VARCHAR      ";
            strsql += "        );                         ";

            myDB.execSQL(strsql);
        }
        catch (Exception e) {
        }
    }

    /**
     * Same drop-then-create pattern, for the task table.
     */
    protected void CreateTableTask() {
        try {

            myDB.execSQL("DROP TABLE IF EXISTS tblTask ");

            String strsql="";

            strsql += "  CREATE TABLE IF NOT EXISTS tblTask         (                             ";
            strsql += "         ID           VARCHAR      ";
            strsql += "       , Description  VARCHAR      ";
            strsql += "       , ShiftType    VARCHAR      ";
            strsql += "       , cItemGroupID VARCHAR      ";
            strsql += "       , Barcode      VARCHAR      ";
            strsql += "        );                         ";

            myDB.execSQL(strsql);
        }
        catch (Exception e) {
        }
    }

    protected void FirstLocationProcess()
    {
        try
        {
            GetFirstLocation();
        }
        catch(Exception e) {
            Log.v(TAG, " FirstLocationProcess" + " Exception e " + e.toString());
        }
    }

    /**
     * Downloads locations and tasks for each Active building of the site, or for every building
     * when vSite is empty. The loop keeps reading c, so the calls inside it must not run queries
     * that replace that cursor; they only use execSQL.
     */
    protected void GetFirstLocation() {
        try {
            String strsql="";
            String[] args = null;

            strsql += " SELECT FacilityID                ";
            strsql += ", Building         ";
            strsql += "   FROM tblFirstLocation     ";

            if (!"".equals(vSite.toString())) {
                strsql += "     WHERE FacilityID = ? COLLATE NOCASE ";
                strsql += "       AND IsDownload = 'Active'  ";
                args = new String[] { vSite.toString() };
            }

            c = myDB.rawQuery(strsql, args);
            if (c != null) {
                c.moveToFirst();
                if (c.isFirst()) {
                    do {
                        String vBuilding = c.getString(c.getColumnIndex("Building"));

                        downLoadNsave(vBuilding);

                        downLoadNsaveTask(vBuilding);

                    } while (c.moveToNext());
                }
            }

        }
        catch (Exception e)
        {
        }
    }

    protected void downLoadNsave(String vBuilding)
    {
        try {
            String vFloor = "";
            String vWebSite = "";
            String vFacilityID = "";
            String vTable = "";
            String vWhereClause = "";

            // Wraps the building in a SQL string literal with quotes doubled, e.g. O'Hara becomes
            // 'O''Hara'; the clause goes to the service as text.
            vFloor += "  '" + vBuilding.replace("'", "''") + "'";
            vWhereClause = " AND A.FloorID IN (" + vFloor + ") ";

            // WebSiteID that CurrentSiteCursor stored in the tag.
            vWebSite = btnSite.getTag().toString();
            vFacilityID = vSite;
            vTable = "tblLocation";

            downLoadLocation(vWebSite, vFacilityID, vTable, vWhereClause);

            // When the download failed, the empty string has no "diffgram" part, so the parser's
            // index 1 throws, the error is logged and nothing is inserted.
            SetLocationFromString(vDownloadedData.toString());
        }
        catch (Exception e)
        {
        }
    }

    protected void downLoadNsaveTask(String vBuilding)
    {
        try {
            String vFloor = "";
            String vWebSite = "";
            String vFacilityID = "";
            String vTable = "";
            String vWhereClause = "";

            vFloor += "  '" + vBuilding.replace("'", "''") + "'";
            // Same clause as for locations but on alias B, sent with the task table name.
            vWhereClause = " AND B.FloorID IN (" + vFloor + ") ";

            vWebSite = btnSite.getTag().toString();
            vFacilityID = vSite;
            vTable = "tblTask";

            downLoadLocation(vWebSite, vFacilityID, vTable, vWhereClause);

            SetTaskFromString(vDownloadedData.toString());

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Sends a SOAP 1.1 request with four string properties and blocks until the reply arrives.
     * dotNet set to true is the ksoap2 setting for .NET-style services. Any failure sets
     * vDownloadedData to "", so an earlier building's reply is never parsed again.
     */
    protected void downLoadLocation(String vWebSite, String vFacilityID, String vTable, String vWhereClause)
    {
        try
        {
            request = null;
            envelope = null;
            androidHttpTransport = null;
            resultString = null;

            request = new SoapObject(NAMESPACE, "downLoadLocation");

            request.addProperty("webSite", vWebSite.toString());
            request.addProperty("FacilityID", vFacilityID.toString());
            request.addProperty("tableName", vTable.toString());
            request.addProperty("whereClause", vWhereClause.toString());

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;

            envelope.encodingStyle = SoapSerializationEnvelope.XSD;

            envelope.setOutputSoapObject(request);

            androidHttpTransport = new HttpTransportSE(URL);

            androidHttpTransport.call(
                    "/downLoadLocation",
                    envelope);

            // A reply whose body is not a SoapObject fails this cast and lands in the catch,
            // giving "".
            Soapresult = (SoapObject) envelope.bodyIn;

            vDownloadedData = Soapresult.toString();

        }
        catch (Exception e)
        {
            vDownloadedData = "";
        }

    }

    protected void SetLocationFromString(String vLocation)
    {
        try
        {
            // Parse the textual form of the SOAP result: rows follow "diffgram", fields are "name=value; "
            String vPart0 = vLocation.toString();
            String[] separated0 = vPart0.split("diffgram");
            for (int i = 0; i <separated0.length; i++)
            {
            }

            // Text after the first "diffgram" marker and before any second one; rows are expected
            // there.
            String vPart1 = separated0[1].toString();

            // Each piece after a marker is one row; the text before the first marker yields no
            // insert unless it happens to hold seven '=' fields.
            String[] separated = vPart1.split("tblLocation=anyType");

            String[] separatedP = null;

            String vFacilityID = "";
            String vBuilding = "";
            String vFloor = "";
            String vZone = "";
            String vRoom = "";
            String vBarcode = "";
            String vCItemGroupID = "";

            for (int i = 0; i < separated.length; i++)
            {
                String vPart = separated[i].toString();

                // Fields are taken by their position in the "; " split, not by their key. A row
                // like "{FacilityID=F1; Building=B1; Floor=2; Zone=anyType{}; Room=201; Barcode=X;
                // CItemGroupID=G; }" maps positions 0 to 6 in that order, and the trailing "}" has
                // no '=' and is skipped.
                separatedP = vPart.split("; ");

                for (int ii = 0; ii < separatedP.length; ii++)
                {
                    String vP = separatedP[ii].toString();

                    int vLoc = vP.indexOf("=");
                    // A piece must contain '=' past its first character to count; a value holding
                    // '=' keeps only the text before that second '='.
                    if (vLoc > 0 ) {
                        String[] separatePart = vP.split("=");

                        separatePart[0] = separatePart[0].replace("{", "");
                        // The text anyType{} becomes an empty string, e.g. Zone=anyType{} stores
                        // "".
                        separatePart[1] = separatePart[1].replace("anyType{}", "");

                        if (ii == 0) {
                            vFacilityID = separatePart[1].toString();
                        }
                        else if (ii == 1) {
                            vBuilding = separatePart[1].toString();
                        }
                        else if (ii == 2) {
                            vFloor = separatePart[1].toString();
                        }
                        else if (ii == 3) {
                            vZone = separatePart[1].toString();
                        }
                        else if (ii == 4) {
                            vRoom = separatePart[1].toString();
                        }
                        else if (ii == 5) {
                            vBarcode = separatePart[1].toString();
                        }
                        else if (ii == 6) {
                            vCItemGroupID = separatePart[1].toString();
                            // A row is inserted only when its seventh field is reached. Rows with
                            // fewer fields insert nothing, and their values carry over into the
                            // next row.
                            CreateLocation(vFacilityID, vBuilding, vFloor, vZone, vRoom, vBarcode, vCItemGroupID);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.v(TAG, " SetLocationFromString" + " Exception e " + e.toString());
        }
    }

    /**
     * Values are bound as parameters, so quotes in downloaded text need no escaping; a failed
     * insert is logged and only that row is skipped.
     */
    protected void CreateLocation(String vFacilityID, String vBuilding, String vFloor, String vZone, String vRoom, String vBarcode, String vCItemGroupID)
    {
        try
        {
            String strsql="";

            strsql += "        INSERT INTO tblLocation                            (                      ";
            strsql += "                    FacilityID           ";
            strsql += "                  , Building             ";
            strsql += "                  , Floor                ";
            strsql += "                  , Zone                 ";
            strsql += "                  , Room                 ";
            strsql += "                  , Barcode              ";
            strsql += "                  , CItemGroupID         ";
            strsql += "                  )                      ";
            strsql += "           VALUES (                      ";
            strsql += "                    ?     ";
            strsql += "                  , ?     ";
            strsql += "                  , ?     ";
            strsql += "                  , ?     ";
            strsql += "                  , ?     ";
            strsql += "                  , ?     ";
            strsql += "                  , ?     ";
            strsql += "                  );                             ";

            myDB.execSQL(strsql, new Object[] { vFacilityID, vBuilding, vFloor, vZone, vRoom, vBarcode, vCItemGroupID });

        }
        catch (Exception e) {
            Log.v(TAG, " CreateLocation" + " Exception e " + e.toString());
        }
    }

    protected void SetTaskFromString(String vLocation)
    {
        try
        {
            // Parse the textual form of the SOAP result: rows follow "diffgram", fields are "name=value; "
            String vPart0 = vLocation.toString();
            // Same layout as the location parser: the rows follow the first "diffgram" marker.
            String[] separated0 = vPart0.split("diffgram");
            for (int i = 0; i <separated0.length; i++)
            {
            }

            String vPart1 = separated0[1].toString();

            // Each piece between "tblTask=anyType" markers is one task row, with its fields again
            // matched by position.
            String[] separated = vPart1.split("tblTask=anyType");

            String[] separatedP = null;

            String vID = "";
            String vDescription = "";
            String vShiftType = "";
            String vCItemGroupID = "";
            String vBarcode = "";

            for (int i = 0; i < separated.length; i++)
            {
                String vPart = separated[i].toString();

                separatedP = vPart.split("; ");

                for (int ii = 0; ii < separatedP.length; ii++)
                {
                    String vP = separatedP[ii].toString();

                    int vLoc = vP.indexOf("=");
                    if (vLoc > 0 ) {
                        String[] separatePart = vP.split("=");

                        separatePart[0] = separatePart[0].replace("{", "");
                        separatePart[1] = separatePart[1].replace("anyType{}", "");

                        if (ii == 0) {
                            vID = separatePart[1].toString();
                        }
                        else if (ii == 1) {
                            vDescription = separatePart[1].toString();
                        }
                        else if (ii == 2) {
                            vShiftType = separatePart[1].toString();
                        }
                        else if (ii == 3) {
                            vCItemGroupID = separatePart[1].toString();
                        }
                        else if (ii == 4) {
                            vBarcode = separatePart[1].toString();
                            // Inserts once the fifth field, Barcode, is read; shorter rows insert
                            // nothing.
                            CreateTask(vID, vDescription, vShiftType, vCItemGroupID, vBarcode);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.v(TAG, " SetTaskFromString" + " Exception e " + e.toString());
        }
    }

    /**
     * Binds the five values in column order; a failed insert is logged and skipped, and the
     * download goes on.
     */
    protected void CreateTask(String vID, String vDescription, String vShiftType, String vCItemGroupID, String vBarcode)
    {
        try
        {
            String strsql="";

            strsql += "        INSERT INTO tblTask                            (                      ";
            strsql += "                    ID                   ";
            strsql += "                  , Description          ";
            strsql += "                  , ShiftType            ";
            strsql += "                  , cItemGroupID         ";
            strsql += "                  , Barcode              ";
            strsql += "                  )                      ";
            strsql += "           VALUES (                      ";
            strsql += "                    ?     ";
            strsql += "                  , ?     ";
            strsql += "                  , ?     ";
            strsql += "                  , ?     ";
            strsql += "                  , ?     ";
            strsql += "                  );                             ";

            myDB.execSQL(strsql, new Object[] { vID, vDescription, vShiftType, vCItemGroupID, vBarcode });

        }
        catch (Exception e) {
            Log.v(TAG, " CreateTask" + " Exception e " + e.toString());
        }
    }
}
