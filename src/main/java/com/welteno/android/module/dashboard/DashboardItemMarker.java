package com.welteno.android.module.dashboard;

/**
* <p>Marker interface.</p>
*/
public interface DashboardItemMarker {
}
