/*
 * Checks the ChangeSite screen, which lists the web site's other sites and switches the phone to
 * one that was activated. Each test activates and downloads sites first, so the per-site database
 * copies and the transfer preference exist. A switch must rewrite that preference, start
 * UserLoginV2 for the chosen site and leave the departed site's copy untouched.
 */
package com.TordeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChangeSiteTest extends AppTest {
    static String transfer() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Inspection", Context.MODE_PRIVATE).getString("transfer", null);
    }

    static ListView sites(ChangeSite screen) {
        // Runs the queued main-thread work so the list's adapter is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.ListViewItem);
    }

    @Test
    public void choosingAnActivatedSiteSwitchesThePhoneToIt() {
        activateAndDownload("HQ");
        // PLANT is activated last, so the phone is on PLANT when the switch is made and only HQ is
        // offered.
        activateAndDownload("PLANT");
        UserLoginV2 login = open(UserLoginV2.class, null);
        type(login, R.id.userid, "alice");
        type(login, R.id.password, "secret");
        ((CheckBox) login.findViewById(R.id.checkboxUseMultisite)).setChecked(true);
        click(login, R.id.btnlogin);
        WorkGroupAll work = open(WorkGroupAll.class, nextStarted(login));
        shadowOf(Looper.getMainLooper()).idle();
        scan(work, R.id.StartTime, "2001101");
        String start = text(work, R.id.textStartTime);
        assertEquals(View.VISIBLE, work.findViewById(R.id.ChangeSite).getVisibility());
        click(work, R.id.ChangeSite);

        ChangeSite screen = open(ChangeSite.class, nextStarted(work));
        ListView list = sites(screen);
        assertEquals(1, list.getCount());
        // Each item is site, site number and state, joined by colons.
        assertEquals("HQ:101:Available", list.getItemAtPosition(0));
        shadowOf(list).performItemClick(0);

        // Choosing HQ points the transfer preference back at HQ's copy name.
        assertEquals("acme_101", transfer());
        Intent next = nextStarted(screen);
        assertEquals(UserLoginV2.class.getName(), next.getComponent().getClassName());
        assertEquals("Login to HQ", ((TextView) open(UserLoginV2.class, next).findViewById(R.id.btnlogin)).getText().toString());
        assertEquals(Arrays.asList("HQ"), local("SELECT Site FROM tblUserInfo"));
        // the site left keeps its copy, with the work tracked there
        assertEquals(Arrays.asList("2001101"),
                local(new File(DATABASES, "acme_202.db"), "SELECT Room FROM tblWorkTracking WHERE StartTime = ?", start));
    }

    @Test
    public void aSiteNeverActivatedCannotBeChosen() {
        activateAndDownload("HQ");
        ChangeSite screen = open(ChangeSite.class, null);
        ListView list = sites(screen);
        assertEquals("PLANT:202:Not Activated", list.getItemAtPosition(0));
        shadowOf(list).performItemClick(0);
        // The preference still names HQ's copy, and the screen stays open for another choice.
        assertEquals("acme_101", transfer());
        assertNull(nextStarted(screen));
        assertFalse(screen.isFinishing());
        assertEquals(Arrays.asList("HQ"), local("SELECT Site FROM tblUserInfo"));
    }
}
