/*
 * Covers DownloadDB after activation. A full download must fill the local tables from the service,
 * save the site's copy file and open UserLoginV2. The DownloadAll box must be forced for one site
 * and free for the other. A failing service call must leave an error, no copy and no stale rows,
 * while a retry succeeds.
 */
package com.TordeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DownloadDBTest extends AppTest {
    @Test
    public void downloadRebuildsTheDatabaseKeepsItsCopyAndOpensLogin() {
        Intent next = activateAndDownload("HQ");
        assertEquals(UserLoginV2.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("HQ:101", "PLANT:202"), local("SELECT SiteID || ':' || SiteNo FROM tblSite ORDER BY SiteID"));
        // LocDesc holds the five location level names joined by semicolons.
        assertEquals(Arrays.asList("acme:Campus;Tower;Level;Wing;Room"), local("SELECT WebSite || ':' || LocDesc FROM tblFacility"));
        assertEquals(Arrays.asList("Alice Adams", "Bob Brown"), local("SELECT Name FROM tblLabor ORDER BY AutoKey"));
        // the mobile user types of this web site only
        assertEquals(Arrays.asList("acme.alice", "acme.bob", "acme.carol"), local("SELECT UserID FROM tblUser ORDER BY UserID"));
        // The new user-info row has multisite and building use off and the Activated message.
        assertEquals(Arrays.asList("acme:HQ:alice:Inactive:Inactive:Activated"),
                local("SELECT WebSite || ':' || Site || ':' || UserID || ':' || UseMultisite || ':' || UseBuilding || ':' || Message FROM tblUserInfo"));
        // DISTINCT leaves one value, so every downloaded first-level location is marked Active.
        assertEquals(Arrays.asList("Active"), local("SELECT DISTINCT IsDownload FROM tblFirstLocation"));
        assertTrue(new File(DATABASES, "acme_101.db").exists());
    }

    @Test
    public void overThousandLocationShiftsForcesDownloadAll() {
        CheckBox plant = (CheckBox) open(DownloadDB.class, activate("acme", "PLANT", "alice", "secret"))
                .findViewById(R.id.checkboxDownloadAll);
        // PLANT's box is ticked and locked, so its user cannot turn download-all off.
        assertTrue(plant.isChecked());
        assertFalse(plant.isEnabled());
        CheckBox hq = (CheckBox) open(DownloadDB.class, activate("acme", "HQ", "alice", "secret"))
                .findViewById(R.id.checkboxDownloadAll);
        assertFalse(hq.isChecked());
        assertTrue(hq.isEnabled());
    }

    @Test
    public void aFailedDownloadStepStopsWithAMessageAndStoresNoStaleRows() throws Exception {
        DownloadDB download = open(DownloadDB.class, activate("acme", "HQ", "alice", "secret"));
        // Renaming a table in the service's database makes the buildings' call fail; finally
        // renames it back so the retry and later tests see it.
        serviceExecute("ALTER TABLE tblFloor RENAME TO tblFloorGone");
        try {
            click(download, R.id.DownloadData);
        } finally {
            serviceExecute("ALTER TABLE tblFloorGone RENAME TO tblFloor");
        }
        assertEquals("Download Failed.  Please Check the Internet Access.", text(download, R.id.text1));
        assertNull(nextStarted(download));
        assertFalse(download.isFinishing());
        assertFalse(new File(DATABASES, "acme_101.db").exists());
        // the buildings' call failed: their table holds nothing, not rows read from the answer of the call before it
        assertEquals(Collections.emptyList(), local("SELECT Building FROM tblFirstLocation"));

        // With the table restored the same screen downloads and opens login, so a failure leaves
        // nothing that blocks a retry.
        click(download, R.id.DownloadData);
        assertEquals(UserLoginV2.class.getName(), nextStarted(download).getComponent().getClassName());
    }
}
