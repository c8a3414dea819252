package com.veltetec.gasno1.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.Stack;

/**
 * class Name : LocationTracker
 * 사용자의 위치 추적을 다루는 클래스
 *
 * methods
 *
 * 1. public boolean isRequesting()
 * 2. public boolean start(int remaining, LocationCallback locationCallback)
 * 3. private Stack<Location> stop()
 * 4. public void openLocationSettings(Activity activity, int reqCd)
 * 5. public static LocationTracker getInstance(Activity activity)
 * 6. private void setRequesting(boolean status)
 *
 */
public class LocationTracker implements LocationListener{

    public interface LocationCallback {
        void onStopped(Stack<Location> locations);
        void onError(ErrorCode errorCode);
        void onLocationUpdate(Location location, boolean lastUpdate);
    }

    private static LocationTracker instance = null;
    private static LocationManager locationManager = null;
    private static Activity activity = null;
    private static Stack<Location> locations = null;
    private final String tag = getClass().getSimpleName();

    private LocationCallback callback = null;
    private boolean requesting;
    private int remaining = 0;

    public enum ErrorCode {
        ERR_CD_ALREADY_REQUEST_STATUS,
        ERR_CD_PROVIDER,
        ERR_CD_PROVIDER_DISABLE,
        ERR_CD_TIMEOUT
    }

    /**
     * constructor
     * @param activity
     */
    private LocationTracker(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
        this.locations = new Stack<>();
    }

    /**
     * LocationTracker 의 singleton 인스턴스를 반환한다.
     * @param activity
     * @return
     */
    public static synchronized LocationTracker getInstance(Activity activity) {
        // The activity argument is used only on the first call; later calls return the existing
        // instance and ignore it.
        if (instance == null) instance = new LocationTracker(activity);
        return instance;
    }

    /**
     * error 발생시 locationTracker stop 후 listener 에 error callback 이벤트 호출
     * @param err
     */
    private void stopWithError(ErrorCode err) {
        stop();
        if(callback != null) {
            callback.onError(err);
        }
    }

    private void setRequesting(boolean status) {
        this.requesting = status;
    }

    /**
     * 현재 locationTracking 객체의 요청 생성 유무를 반환한다.
     * @return
     */
    public boolean isRequesting() {
        return this.requesting;
    }

    /**
     * locationTracking 객체의 이벤트 callback 및 요청된 이벤트 갯수를 셋팅한다.
     * @param remaining
     * @param locationCallback
     * @return
     */
    public boolean start(int remaining, LocationCallback locationCallback) {
        // Each fix from either GPS or the network provider counts toward remaining, and 0/0 asks
        // for every update with no time or distance filter.
        if(!isRequesting()) {
            this.remaining = remaining;
            this.callback = locationCallback;
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            setRequesting(true);
            return true;
        }else{
            // A second start while running ends the current run: the old callback gets onStopped
            // with the fixes so far, then onError, and false is returned.
            stopWithError(ErrorCode.ERR_CD_ALREADY_REQUEST_STATUS);
        }
        return false;
    }

    /**
     * locationTracking 객체의 요청을 정지하고  callback event 를 전달한후 요청 객체를 초기화 시킨다.
     * @return
     */
    private Stack<Location> stop() {
        // The callback receives a copy so that clearing the stack below leaves what it got
        // unchanged.
        Stack<Location> locs = (Stack<Location>)this.locations.clone();
        this.locationManager.removeUpdates(this);
        if(callback != null) {
            callback.onStopped(locs);
        }
        // isRequesting is still true inside onStopped, and the stack is cleared only after the
        // callback has the copy.
        setRequesting(false);
        clearLocations();
        Log.d(this.tag, "Stop");
        return locs;
    }

    /**
     * locations list 를 비운다.
     */
    private void clearLocations() {
        this.locations.clear();
    }

    /**
     * 현재 휴대폰의 위치 기능을 On 혹은 Off 상태를 파악한다.
     * @param context
     * @return
     */
    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider;
        // True when GPS or the network provider is on. This uses the given context, not the stored
        // activity.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }else{
            return false;
        }
        return locationManager.isProviderEnabled(provider);
    }

    /**
     * 휴대폰의 위치 설정 화면을 오픈한다.
     * @param activity
     * @param reqCd
     */
    public void openLocationSettings(Activity activity, int reqCd) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), reqCd);
    }

    /**
     * LocationListener 상속하여 override 한 location 의 이벤트들
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {
        locations.push(location);
        // last is taken before the decrement, so start(3, cb) reports last = true on the third
        // fix. With remaining at 0 or less it is never true.
        boolean last = remaining == 1;
        remaining--;
        if(callback != null) {
            callback.onLocationUpdate(location, last);
        }
        // onLocationUpdate for the final fix arrives before onStopped.
        if (last) {
            stop();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extra) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // Disabling either provider ends the whole run, even if the other one is still on.
        stopWithError(ErrorCode.ERR_CD_PROVIDER_DISABLE);
    }
}
