/*
 * Drives the Activate screen. A complete, accepted activation must open DownloadDB carrying the
 * normalised web site and the other three fields, and must store the site's copy name. A missing
 * field or a refused login must leave the screen with a message and start nothing.
 */
package com.TordeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActivateTest extends AppTest {
    @Test
    public void activationOpensDownloadWithTheSiteAndStoresItsCopyName() {
        Intent next = activate("ACME.worktracker.example", "HQ", "alice", "secret");
        assertEquals(DownloadDB.class.getName(), next.getComponent().getClassName());
        // The upper-case host name typed is cut to its first label and lowered.
        assertEquals("acme", next.getStringExtra("WebSite"));
        assertEquals("HQ", next.getStringExtra("Site"));
        assertEquals("alice", next.getStringExtra("UserID"));
        assertEquals("secret", next.getStringExtra("Password"));
        // The copy name is the web site, an underscore and the site's number, 101 for HQ.
        assertEquals("acme_101", RuntimeEnvironment.getApplication()
                .getSharedPreferences("Inspection", Context.MODE_PRIVATE).getString("transfer", null));
    }

    @Test
    public void refusedOrIncompleteActivationStaysWithAMessage() {
        Activate screen = open(Activate.class, null);
        type(screen, R.id.website, "acme");
        type(screen, R.id.site, "HQ");
        type(screen, R.id.atuserid, "alice");
        click(screen, R.id.btnlogin);
        assertEquals("Validation Failed..", text(screen, R.id.errormsg));

        // Password given but wrong: a different message than for the empty field.
        type(screen, R.id.atpassword, "wrong");
        click(screen, R.id.btnlogin);
        assertEquals("Validation Failed.  Please Check the Interenet Access.",
                text(screen, R.id.errormsg));
        // a site of another web site is refused too
        type(screen, R.id.site, "DEPOT");
        type(screen, R.id.atpassword, "secret");
        click(screen, R.id.btnlogin);
        assertEquals("Validation Failed.  Please Check the Interenet Access.",
                text(screen, R.id.errormsg));
        assertNull(nextStarted(screen));
    }
}
