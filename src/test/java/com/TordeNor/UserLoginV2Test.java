/*
 * Logs into a downloaded site through UserLoginV2: a good login must open WorkGroupAll and save
 * the user's choices to tblUserInfo, while a bad one must leave a message and start nothing.
 */
package com.TordeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;

import java.util.Arrays;

import org.junit.Test;

public class UserLoginV2Test extends AppTest {
    @Test
    public void loginOpensWorkAndSavesTheChoices() {
        activateAndDownload("HQ");
        UserLoginV2 screen = open(UserLoginV2.class, null);
        assertEquals("Login to HQ", text(screen, R.id.btnlogin));
        // The user id is accepted in upper case and stored as typed, while the password must match
        // its case.
        type(screen, R.id.userid, "ALICE");
        type(screen, R.id.password, "secret");
        ((CheckBox) screen.findViewById(R.id.checkboxUseMultisite)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkboxUsePassword)).setChecked(false);
        click(screen, R.id.btnlogin);
        assertEquals(WorkGroupAll.class.getName(), nextStarted(screen).getComponent().getClassName());
        // With UsePassword unticked, SavedPassword is left empty.
        assertEquals(Arrays.asList("ALICE:secret:Active:Inactive:"),
                local("SELECT EmpID || ':' || UserPassword || ':' || UseMultisite || ':' || UsePassword || ':' || SavedPassword FROM tblUserInfo"));
    }

    @Test
    public void wrongOrEmptyLoginOpensNothingAndStaysForAnotherTry() {
        activateAndDownload("HQ");
        UserLoginV2 screen = open(UserLoginV2.class, null);
        type(screen, R.id.userid, "alice");
        // the password differs from alice's "secret" in its letter case only
        type(screen, R.id.password, "SECRET");
        click(screen, R.id.btnlogin);
        assertEquals("Nope!", text(screen, R.id.errormsg));
        assertFalse(screen.isFinishing());
        // An empty password gives a different message than a wrong one.
        type(screen, R.id.password, "");
        click(screen, R.id.btnlogin);
        assertEquals("Login Failed!", text(screen, R.id.errormsg));
        // Neither attempt started anything.
        Intent started = nextStarted(screen);
        assertNull(started);
    }
}
