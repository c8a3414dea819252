/*
 * Tests how a page's getlocation action and LocationTracker handle location permissions, provider
 * settings and simulated GPS positions. Each test starts from a fresh tracker singleton and a
 * signed MainActivity. Positions are injected through the shadow LocationManager, and the main
 * looper is idled so listeners run before checks. Page-level tests expect the first position back
 * as a successlocation call, and tracker tests record callbacks in order in events through
 * recorder().
 */
package com.veltetec.gasno1.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.veltetec.gasno1.AppStartTest;
import com.veltetec.gasno1.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * The order matters: the request must list fine then coarse, because assertArrayEquals
     * compares position by position.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * What the page receives for a position at longitude 127.25 and latitude 37.5; the coordinates
     * sit inside a string under REQ_DATA.
     */
    private static final String FIX_LOADED = "javascript:successlocation('{\"REQ_DATA\":\"{getLongitude:127.25, getLatitude:37.5}\"}');";

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final List<String> events = new ArrayList<>();
    /**
     * The stack last passed to onStopped, kept so its size can be checked.
     */
    private Stack<Location> handed;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Cleared by reflection, so getInstance in this test builds a tracker for this test's
        // activity.
        Field instance = LocationTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);  // the tracker of an earlier test's app
        AppStartTest.signApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);  // asked for at the first start
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void setLocation(boolean gps, boolean network) {
        // GPS and network are set separately; the tracker counts location as on with either one,
        // yet stops when GPS alone is turned off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    private void getlocation() {
        AppStartTest.pageCalls(main, "{\"_action_code\":\"getlocation\"}");
    }

    private void fix(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        shadowOf(locationManager).simulateLocation(LocationManager.GPS_PROVIDER, location);
        // Idling delivers the simulated position to listeners before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LocationTracker.LocationCallback recorder() {
        return new LocationTracker.LocationCallback() {
            public void onStopped(Stack<Location> locations) {
                handed = locations;
                events.add("stopped " + locations.size());
            }

            public void onError(LocationTracker.ErrorCode errorCode) {
                events.add(errorCode.name());
            }

            public void onLocationUpdate(Location location, boolean lastUpdate) {
                events.add("update " + location.getLongitude() + " " + lastUpdate);
            }
        };
    }

    @Test
    public void missingPermissionsAreAskedForThenTheFixIsSent() {
        setLocation(true, true);
        getlocation();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // With no location permissions held, getlocation requests both.
        assertArrayEquals(LOCATION, request.requestedPermissions);

        // A denial, then an empty result as when the request is interrupted, must both leave no
        // location listener registered.
        main.onRequestPermissionsResult(request.requestCode, LOCATION, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        main.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);  // interrupted
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        // The shadow grant comes before the result, so the app's permission state matches the
        // granted result it receives.
        shadowOf(app).grantPermissions(LOCATION);
        main.onRequestPermissionsResult(request.requestCode, LOCATION, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        fix(127.25, 37.5);
        assertEquals(FIX_LOADED, shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void locationOffAsksForTheSettingsAndChecksAgainOnReturn() {
        shadowOf(app).grantPermissions(LOCATION);
        setLocation(false, false);
        getlocation();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("기기의 GPS 서비스 설정이 필요합니다.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        AppStartTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Accepting the dialog opens the location source settings for a result, so the app hears
        // back when the user returns.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        setLocation(true, true);
        // Result code 0 is RESULT_CANCELED; the app checks the providers again anyway and, now
        // that they are on, sends the position.
        shadowOf(main).receiveResult(settings.intent, 0, null);
        fix(127.25, 37.5);
        assertEquals(FIX_LOADED, shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void locationOnSendsTheFirstFixToThePage() {
        shadowOf(app).grantPermissions(LOCATION);
        setLocation(true, true);
        getlocation();
        // With permission held and providers on, no settings dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        fix(127.25, 37.5);
        assertEquals(FIX_LOADED, shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void trackerStopsAfterTheRequestedFixesWithACopyOfThem() {
        shadowOf(app).grantPermissions(LOCATION);
        setLocation(true, true);
        LocationTracker tracker = LocationTracker.getInstance(main);
        // Asked for 2 positions, the tracker flags the second as the last update, then stops,
        // hands over both and removes its listener.
        assertTrue(tracker.start(2, recorder()));
        fix(127.0, 37.0);
        fix(128.0, 37.0);
        assertEquals(List.of("update 127.0 false", "update 128.0 true", "stopped 2"), events);
        assertFalse(tracker.isRequesting());
        assertEquals(2, handed.size());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void secondStartAndProviderOffStopWithErrors() {
        shadowOf(app).grantPermissions(LOCATION);
        setLocation(true, true);
        LocationTracker tracker = LocationTracker.getInstance(main);
        assertTrue(tracker.start(3, recorder()));
        fix(127.0, 37.0);
        // A second start while one is running returns false: the running request stops and hands
        // over its one position, then an already-requesting error follows.
        assertFalse(tracker.start(1, recorder()));
        assertEquals(List.of("update 127.0 false", "stopped 1", "ERR_CD_ALREADY_REQUEST_STATUS"), events);

        events.clear();
        // A stopped tracker can start again.
        assertTrue(tracker.start(3, recorder()));
        // Turning off GPS alone stops the request with no positions and a provider-disabled error,
        // even though network stays on.
        setLocation(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("stopped 0", "ERR_CD_PROVIDER_DISABLE"), events);
        assertFalse(tracker.isRequesting());
    }

    @Test
    public void locationIsOnWithGpsOrNetwork() {
        LocationTracker tracker = LocationTracker.getInstance(main);
        // Either provider alone counts as location on; only both off counts as off.
        setLocation(true, false);
        assertTrue(tracker.isLocationEnabled(app));
        setLocation(false, true);
        assertTrue(tracker.isLocationEnabled(app));
        setLocation(false, false);
        assertFalse(tracker.isLocationEnabled(app));
    }
}
