/*
 * Walks the building download on a site whose work screen offers it. The DownloadBuilding list
 * toggles each building between Active and Inactive. btnWebSite hands the choice to
 * DownloadBuildingData with the web site and site. That screen stores locations and tasks for the
 * Active buildings only and finishes by itself.
 */
package com.TordeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DownloadBuildingTest extends AppTest {
    static List<String> buildings(DownloadBuilding screen) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.ListViewItem);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i).toString());
        }
        // Sorted so the checks do not depend on the order the list shows.
        Collections.sort(items);
        return items;
    }

    static void tap(DownloadBuilding screen, String building) {
        ListView list = screen.findViewById(R.id.ListViewItem);
        for (int i = 0; i < list.getCount(); i++) {
            // The colon after the name keeps one building from matching another whose name starts
            // the same, as "Hall 1" would "Hall 10".
            if (list.getItemAtPosition(i).toString().startsWith(building + ":")) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(building + " is not listed");
    }

    @Test
    public void activeBuildingsAreDownloadedOneByOne() {
        WorkGroupAll work = workAt("PLANT");
        assertEquals(View.VISIBLE, work.findViewById(R.id.DownloadBuilding).getVisibility());
        click(work, R.id.DownloadBuilding);
        DownloadBuilding screen = open(DownloadBuilding.class, nextStarted(work));
        assertEquals(Arrays.asList("Hall 1:Inactive", "Hall 2:Inactive", "Hall 3:Inactive"), buildings(screen));

        tap(screen, "Hall 2");
        assertEquals(Arrays.asList("Hall 1:Inactive", "Hall 2:Active", "Hall 3:Inactive"), buildings(screen));
        // The first press marks every building Active even though one already was; the second
        // press clears them all.
        click(screen, R.id.btnSite);
        assertEquals(Arrays.asList("Hall 1:Active", "Hall 2:Active", "Hall 3:Active"), buildings(screen));
        click(screen, R.id.btnSite);
        assertEquals(Arrays.asList("Hall 1:Inactive", "Hall 2:Inactive", "Hall 3:Inactive"), buildings(screen));

        tap(screen, "Hall 1");
        // Only Hall 1 is Active now, so only its rooms and tasks are expected in the local tables.
        click(screen, R.id.btnWebSite);
        Intent next = nextStarted(screen);
        assertEquals(DownloadBuildingData.class.getName(), next.getComponent().getClassName());
        assertEquals("acme", next.getStringExtra("WebSite"));
        assertEquals("PLANT", next.getStringExtra("Site"));
        assertTrue(screen.isFinishing());

        DownloadBuildingData data = open(DownloadBuildingData.class, next);
        // DownloadData runs in onCreate and finishes, so the screen is finishing as soon as it is
        // set up.
        assertTrue(data.isFinishing());
        assertEquals(Arrays.asList("Hall 1:Press 1:20011101", "Hall 1:Press 2:20011102"),
                local("SELECT Building || ':' || Room || ':' || Barcode FROM tblLocation ORDER BY Room"));
        assertEquals(Arrays.asList("11:Grease press:20011101", "12:Clean press guard:20011102"),
                local("SELECT ID || ':' || Description || ':' || Barcode FROM tblTask ORDER BY ID"));
    }
}
