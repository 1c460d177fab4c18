package com.TordeNor;

import android.os.Bundle;

/**
 * Downloads the locations and tasks of the site's Active buildings: a DownloadBuilding that runs its DownloadData()
 * once the screen is set up (DownloadData() closes the database and finishes).
 */
public class DownloadBuildingData extends DownloadBuilding {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadData();
    }
}
