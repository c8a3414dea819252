/*
 * Hosts the app's web UI and connects it to device features. Page navigations pass through
 * webViewClient into handleUrl, which either answers a page command by calling a page function
 * through a javascript: URL or lets the WebView load the URL. JsBridge receives JSON actions from
 * page scripts for location and route guidance. The location path runs requestLocationPermission,
 * then onRequestPermissionsResult or an immediate result, then ensureGpsEnabled, which repeats
 * through the settings screen via onActivityResult, and finally requestCurrentLocation, which
 * reports back through callJavascript. mainPageLoaded and GasnoConfig's login fields are shared
 * between the page callbacks, onNewIntent and notifyPushMessage.
 */
package com.veltetec.gasno1.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalrelor.api.RouteLauncher;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kakao.kakaonavi.KakaoNaviParams;
import com.kakao.kakaonavi.KakaoNaviService;
import com.kakao.kakaonavi.NaviOptions;
import com.kakao.kakaonavi.options.CoordType;
import com.kakao.kakaonavi.options.RpOption;
import com.kakao.kakaonavi.options.VehicleType;
import com.kakao.util.helper.Utility;
import com.veltetec.gasno1.GasnoConfig;
import com.veltetec.gasno1.R;
import com.veltetec.gasno1.ViewUtils;
import com.veltetec.gasno1.location.LocationTracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseWebActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Request codes tell the result callbacks which flow an answer belongs to; they only need to
     * differ from each other.
     */
    private final int REQUEST_LOCATION_PERMISSION = 4096;
    private final int REQUEST_GPS_SETTING = 8192;
    private final int REQUEST_PHONE_STATE_PERMISSION = 12288;

    static public String apiKey = "YOUR_API_KEY";

    private boolean ready = true;
    /**
     * True only after a page whose URL contains /hb2/main.do has finished loading; handleUrl
     * clears it on ordinary navigations and initLayout clears it at startup.
     */
    public boolean mainPageLoaded = false;

    /**
     * Returns the Base64 SHA-1 digest of the first signing certificate whose digest can be
     * computed, or null when package info is unavailable or every attempt fails. "SHA" is the JCA
     * name for SHA-1, and NO_WRAP keeps the result on one line with no trailing newline.
     */
    static public String getKeyHash(final Context context) {
        PackageInfo packageInfo = Utility.getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (packageInfo == null)
            return null;

        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Returns inside the loop, so with several signers only the first one's hash is
                // produced.
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                // try the next signature
            }
        }

        return null;
    }

    /**
     * Continues a permission flow once its outcome is known; only the location code leads
     * anywhere, so other codes such as the phone-state one end here.
     */
    private void onLocationPermissionResult(int requestCode, boolean granted) {

        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                if (granted) {
                    ensureGpsEnabled(MainActivity.this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * If location services are off, shows a dialog whose button opens the system location settings
     * with REQUEST_GPS_SETTING; onActivityResult then calls this method again, so the prompt
     * repeats until the setting is on. When location is already on, it goes straight to requesting
     * a position.
     */
    private void ensureGpsEnabled(Activity activity) {
        boolean isLocationEnabled = LocationTracker.getInstance(activity).isLocationEnabled(activity);
        if (!isLocationEnabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            builder.setMessage("기기의 GPS 서비스 설정이 필요합니다.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LocationTracker.getInstance(activity).openLocationSettings(activity, REQUEST_GPS_SETTING);
                }
            });

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Fonts are enlarged only after show(), because the dialog's views are created from
            // that point.
            ViewUtils.setFontRecursively((ViewGroup) alertDialog.getWindow().getDecorView(), 20f, getApplicationContext());
            android.widget.Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);




        } else {
            requestCurrentLocation(MainActivity.this);
        }
    }

    /**
     * Collects the permissions not yet granted and asks for them in one system request. Returns
     * true when a request was sent, meaning the answer arrives later in
     * onRequestPermissionsResult, and false when all were already granted. An exception while
     * checking stops the scan but still requests whatever was collected before it.
     */
    public static boolean requestPermissionsIfMissing(Activity activity, int requestCode, String... permissions) {

        List<String> requestLists = new ArrayList<String>();
        try {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    requestLists.add(permission);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!requestLists.isEmpty()) {
            ActivityCompat.requestPermissions(activity, requestLists.toArray(new String[requestLists.size()]), requestCode);
            return true;
        }

        return false;
    }

    /**
     * Starts LocationTracker with a callback; only onStopped sends data to the page, passing the
     * location on top of the collected stack to the page function successlocation. Errors for a
     * request already in progress or a disabled provider become alerts, and other error codes are
     * ignored.
     */
    private void requestCurrentLocation(Activity activity) {
        LocationTracker.getInstance(activity).start(1,
                new LocationTracker.LocationCallback() {
                    @Override
                    public void onLocationUpdate(Location location, boolean lastUpdate) {

                    }

                    @Override
                    public void onError(LocationTracker.ErrorCode errorCode) {
                        if (LocationTracker.ErrorCode.ERR_CD_ALREADY_REQUEST_STATUS == errorCode) {
                            showAlert(new StringBuilder()
                                    .append("[ERR_CD_ALREADY_REQUEST_STATUS]\n")
                                    .append("위치정보를 가져오는데 오류가 발생하였습니다.\n")
                                    .append("이미 위치정보 조회중입니다.").toString());
                        } else if (LocationTracker.ErrorCode.ERR_CD_PROVIDER_DISABLE
                                == errorCode) {
                            showAlert(new StringBuilder()
                                    .append("[ERR_CD_PROVIDER_DISABLE]\n")
                                    .append("위치정보를 가져오는데 오류가 발생하였습니다.\n")
                                    .append("기기의 위치 기능이 OFF 되었습니다.").toString());
                        }
                    }

                    @Override
                    public void onStopped(Stack<Location> locationTrack) {
                        // A null or empty track sends nothing, so the page gets no reply in that
                        // case.
                        if (locationTrack == null || locationTrack.isEmpty()) {
                            // 수집된 위치정보가 없습니다.
                        } else {
                            Location lastLocation = locationTrack.peek();
                            // The payload is an object literal with unquoted keys built by
                            // concatenation, e.g. longitude 127.0 and latitude 37.5 give
                            // {getLongitude:127.0, getLatitude:37.5}; callJavascript then wraps it
                            // as a string.
                            callJavascript("successlocation", "{getLongitude:" + lastLocation.getLongitude() + ", getLatitude:" + lastLocation.getLatitude() + "}");
                        }
                    }
                });


    }

    private void initNaviSdk() {

        // Certifies the API key with RouteLauncher during onCreate, before the bridge that can
        // trigger runTmapNavi is registered.
        new RouteLauncher(this).certify(apiKey);
    }

    private void disableAutoCheckCookie() {
        ViewUtils.logDebug(TAG, "setCookieValue", "base url = " + GasnoConfig.baseUrl);
        CookieManager cm = CookieManager.getInstance();
        // Stores autoChk_cookie=N for that fixed host in the WebView cookie store, so pages from
        // that host receive it.
        cm.setCookie("mobile.service.example", "autoChk_cookie=N;");
        ViewUtils.logDebug(TAG, "setCookieValue", "cookie = " + CookieManager.getInstance().getCookie("mobile.service.example"));

    }

    /**
     * Object exposed to page scripts under the name BrowserBridge. Page calls arrive on a WebView
     * background thread, so the Handler, created on the main thread while onCreate builds this
     * object, moves the work onto the UI thread where the WebView and dialogs may be touched.
     */
    public class JsBridge {

        private Handler handler = new Handler();

        @JavascriptInterface
        public void iWebAction(final String json) {

            ViewUtils.logDebug(TAG, "iWebAction", "BizWebview ::::iWebAction::: " + json);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Expected input looks like
                        // {"_action_code":"getnavi","_action_data":{"type":"kakao","name":"...","longitude":"127.0","latitude":"37.5"}};
                        // a missing key or a non-numeric coordinate throws and is only printed, so
                        // the page gets no response.
                        JSONObject json2 = new JSONObject(json);
                        String code = json2.getString("_action_code");


                        if (code.equals("getlocation")) {
                            requestLocationPermission();
                        }

                        if (code.equals("getnavi")) {
                            json2 = json2.getJSONObject("_action_data");

                            ViewUtils.logDebug(TAG, "run", "BizWebview ::::iWebAction::: " + json2);

                            String type = json2.getString("type");
                            String name = json2.getString("name");
                            ViewUtils.logDebug(TAG, "run", "BizWebview ::::iWebAction::: " + name);
                            String longitude = json2.getString("longitude");
                            String latitude = json2.getString("latitude");

                            // Only the exact type "kakao" uses the KakaoNavi SDK; any other value
                            // goes to RouteLauncher.
                            if(type.equals("kakao")){
                                runKakaoNavi(name,Double.parseDouble(longitude), Double.parseDouble(latitude));
                            }else{
                                runTmapNavi(name,Double.parseDouble(longitude), Double.parseDouble(latitude));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds a destination from the name and WGS84 coordinates and asks the KakaoNavi SDK to start
     * guidance with the shortest-route option and the first vehicle type.
     */
    public void runKakaoNavi(String name, double longitude, double latitude) {
        ViewUtils.logDebug(TAG, "RunNavi", "BizWebview ::::iWebAction:::  RunNavi " + name);
        com.kakao.kakaonavi.Location destination = com.kakao.kakaonavi.Location.newBuilder(name, longitude, latitude).build();
        NaviOptions naviOptions = NaviOptions.newBuilder().setCoordType(CoordType.WGS84).setVehicleType(VehicleType.FIRST).setRpOption(RpOption.SHORTEST).build();
        KakaoNaviParams.Builder builder = KakaoNaviParams.newBuilder(destination).setNaviOptions(naviOptions);

        KakaoNaviService.getInstance().navigate(this, builder.build());

    }

    /**
     * Decides per navigation whether the activity handles the URL itself: true stops the WebView
     * from loading it, false lets the load proceed. URLs ending in fixed command names are
     * answered by calling page functions, so the page must define goLogin, goLogin2, initVersion,
     * checkVersion and moveUpgrade. While online, each navigation first forces portrait, which
     * applyOrientation may change once the page finishes.
     */
    public boolean handleUrl(WebView view, String url) {
        if (isNetworkConnected()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (url.endsWith("goLogin")) {


                HashMap<String, String> map = getDeviceInfo();

                // A device token must exist before login; if none is stored and
                // registerDeviceToken fails, the navigation is consumed and the page is never
                // called.
                if (getStringPref("deviceToken").equals("")) {
                    if (!registerDeviceToken()) {
                        return true;
                    }
                }

                // Values are concatenated into single-quoted arguments in this order: IMEI, AUTH,
                // OSID, token, platform, vendor.
                view.loadUrl("javascript:goLogin('" + map.get("IMEI") + "','"
                        + map.get("AUTH") + "','" + map.get("OSID")
                        + "','" + getStringPref("deviceToken")
                        + "','ANDROID','VENDOR');");
                return true;
            } else if (url.endsWith("goLogin2")) {


                HashMap<String, String> map = getDeviceInfo();

                if (getStringPref("deviceToken").equals("")) {
                    if (!registerDeviceToken()) {
                        return true;
                    }
                }

                view.loadUrl("javascript:goLogin2('" + map.get("IMEI") + "','"
                        + map.get("AUTH") + "','" + map.get("OSID")
                        + "','" + getStringPref("deviceToken")
                        + "','ANDROID','VENDOR');");
                return true;
            } else if (url.endsWith("getSettingInit")) {
                try {

                    PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                    String version = info.versionName;

                    // Sends the installed versionName and the booleans stored under remainArmKey
                    // and batteryArmKey, which the changeSetting branch writes.
                    view.loadUrl("javascript:initVersion('" + version + "','" + getBooleanPref(remainArmKey) + "','" + getBooleanPref(batteryArmKey) + "');");
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed version lookup is printed and the navigation is still consumed, so the
                // page function is simply not called.
                return true;
            } else if (url.endsWith("/checkVersion")) {
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                    String version = info.versionName;

                    view.loadUrl("javascript:checkVersion('SBSN0020','SPDT0060','P000600','ANDROID','GASNO1.APK','"
                            + version + "','VENDOR');");
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("/showUpgradeMessage")) {

                // Reads version and force from the query, e.g.
                // ...showUpgradeMessage?version=1.2&force=Y gives a dialog that cannot be
                // cancelled and has only the confirm button, which calls the page's moveUpgrade.
                Uri uri = Uri.parse(url);
                final String newVersion = uri.getQueryParameter("version");
                String force = uri.getQueryParameter("force");

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("업데이트 알림");
                builder.setMessage("최신버젼인 " + newVersion + "이 올라왔습니다. 업데이트 해주세요");

                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        webView.loadUrl("javascript:moveUpgrade('VENDOR','ANDROID');");
                    }
                });
                if (force.equals("Y")) {
                    builder.setCancelable(false);
                } else {
                    builder.setNegativeButton("취소", null);
                }

                // Create the AlertDialog
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                ViewUtils.setFontRecursively((ViewGroup) alertDialog.getWindow().getDecorView(), 20f, getApplicationContext());
                android.widget.Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                nbutton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                return true;
            } else if (url.endsWith("/hb2/index.do")) {

                // When the cookie for baseUrl contains saveUser_gasNo1, the index page is skipped
                // and appUrl is loaded instead; with no cookie the index page loads normally.
                String cookie = CookieManager.getInstance().getCookie(GasnoConfig.baseUrl);
                int index = cookie == null ? -1 : cookie.indexOf("saveUser_gasNo1");
                if (index > -1) {
                    ViewUtils.logDebug(TAG, "urlCheck", "/hb2/index.do");
                    view.loadUrl(GasnoConfig.appUrl);
                    return true;
                } else {
                    return false;
                }
            } else if (url.endsWith("/finishApp")) {
                // 앱 종료
                ActivityCompat.finishAffinity(this);
                // finishAffinity closes this task's activities and System.exit then ends the
                // process, so nothing after this point runs.
                System.runFinalization();
                System.exit(0);
                return true;

            } else if (url.endsWith("/errorPage")) {
                view.loadUrl("file:///android_asset/innerPage/error.html");
                return true;

            } else if (url.indexOf("changeSetting") > -1) {
                // Stores a switch value from the query, e.g. changeSetting?type=1&value=true saves
                // true under remainArmKey; any other type writes batteryArmKey, and
                // Boolean.parseBoolean treats a missing or non-"true" value as false.
                Uri uri = Uri.parse(url);
                String changeType = uri.getQueryParameter("type");
                boolean isChecked = Boolean.parseBoolean(uri.getQueryParameter("value"));
                String prefKey = changeType.equals("1") ? remainArmKey : batteryArmKey;
                this.savePrefBoolean(prefKey, isChecked);

                return true;

            } else if (url.endsWith("/moveHome")) {
                view.loadUrl(GasnoConfig.appUrl);
                return true;

            } else if (url.endsWith("/moveRefresh")) {
                // Goes back one history entry and returns false; with no history the branch falls
                // through to the final return false.
                if (view.canGoBack()) {
                    view.goBack();
                    return false;
                }
            } else {
                // Opens the store link in another app and then ends the process; if starting it
                // throws, the error is logged and false leaves the URL to the WebView.
                if (url.startsWith("market:")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                        ActivityCompat.finishAffinity(this);
                        System.runFinalization();
                        System.exit(0);
                        return true;

                    } catch (Exception e) {
                        ViewUtils.logError(TAG, "urlCheck", e);
                    }
                    return false;
                } else if (url.startsWith("tel:")) {
                    // ACTION_DIAL only prefills the number in the dialer, so no call permission is
                    // needed.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    return true;
                } else if (url.endsWith("/cookieSave")) {
                    // Writes cookies to storage now; before Lollipop this goes through the
                    // CookieSyncManager that onCreate creates.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        CookieSyncManager.getInstance().sync();
                    } else {
                        CookieManager.getInstance().flush();
                    }
                    return true;
                } else {
                    // Any other load leaves the main page, so the flag stays cleared until
                    // onPageFinished sees /hb2/main.do again.
                    mainPageLoaded = false;
                }
            }
            return false;
        } else {
            // Offline, every navigation shows an alert and loads the bundled error page, then
            // returns false, leaving the original URL to the WebView.
            showAlert("인터넷이 연결이 안되어 있습니다.");

            view.loadUrl("file:///android_asset/innerPage/error.html");

            return false;
        }
    }

    /**
     * Picks orientation after a page finishes: URLs containing tnk_100_03 get landscape, all
     * others portrait; offline it leaves the orientation alone.
     */
    public void applyOrientation(WebView view, String url) {
        if (isNetworkConnected()) {
            if (url.indexOf("tnk_100_03") > -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Coordinates are narrowed to float, which keeps about seven significant digits, e.g.
     * 127.12345678 becomes about 127.12346. A false return from navigateTo shows a toast and
     * nothing else.
     */
    public void runTmapNavi(String name, double longitude, double latitude) {
        ViewUtils.logDebug(TAG, "RunTmapNavi", "BizWebview ::::iWebAction:::  RunTmapNavi " + name);
        RouteLauncher launcher = new RouteLauncher(this);

        if (!launcher.navigateTo(name, (float) longitude, (float) latitude)) {
            ViewUtils.logDebug(TAG, "RunTmapNavi", "BizWebview ::::iWebAction:::  RunTmapNavi 실행 실패");
            Toast.makeText(MainActivity.this, "티맵을 실행하는데 실패하였습니다. 티맵이 설치되어 있는지 확인 바랍니다.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Shared by every load in webView; routes URL decisions to handleUrl and does bookkeeping when
     * a load finishes.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {

            // Writes cookies to storage after every page so values the page set survive the
            // process ending.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

            // Reaching the main page sets mainPageLoaded and, when GasnoConfig.loggedIn is true,
            // calls notifyPushMessage, which waits one second before calling the page.
            if(url.contains("/hb2/main.do")){
                mainPageLoaded = true;

                if(GasnoConfig.loggedIn){
                    notifyPushMessage(false);
                }

            }

            applyOrientation(view, url);

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            // Only failures of the top-level page switch to the error page, and not while the
            // error page itself is showing, which would otherwise reload it again and again.
            if (request.isForMainFrame() && !"file:///android_asset/innerPage/error.html".equals(view.getUrl())) {
                view.loadUrl("file:///android_asset/innerPage/error.html");
            }

            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ViewUtils.logDebug(TAG, "shouldOverrideUrlLoading", "url = " + url);
            return handleUrl(view, url);
        }
    };

    /**
     * Wraps msg as the string value of REQ_DATA and passes the JSON text as one single-quoted
     * argument, e.g. msg abc gives name('{"REQ_DATA":"abc"}'). If building the JSON throws, the
     * raw msg is sent instead.
     */
    public void callJavascript(String name, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("REQ_DATA", msg);
            msg = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewUtils.logDebug(TAG, "callJavascript", "javascript:" + name + "('" + msg + "');");
        webView.loadUrl("javascript:" + name + "('" + msg + "');");
    }

    /**
     * Sends GasnoConfig.loginId, loginPassword and loginToken to the page's movePushMsg and then
     * clears them. From onNewIntent the call runs at once; otherwise it is posted 1000 ms later on
     * the main looper rather than during onPageFinished.
     */
    public void notifyPushMessage(boolean fromNewIntent){
        if(fromNewIntent){
            webView.loadUrl("javascript:movePushMsg(" + toJsString(GasnoConfig.loginId) + "," + toJsString(GasnoConfig.loginPassword) + "," + toJsString(GasnoConfig.loginToken) + ");");
            GasnoConfig.clearLogin();
            return;
        }

        Handler mHandler = new Handler(getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:movePushMsg(" + toJsString(GasnoConfig.loginId) + "," + toJsString(GasnoConfig.loginPassword) + "," + toJsString(GasnoConfig.loginToken) + ");");
                GasnoConfig.clearLogin();
            }
        }, 1000);
    }

    private static String toJsString(Object value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * getApplicationInfo throws for a package that is not installed, which is reported as false.
     */
    boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return appInfo != null;
    }

    /**
     * Asks for fine and coarse location; when both are already granted nothing is requested and
     * the flow continues at once with true. With a request pending, !result is false, which
     * onLocationPermissionResult ignores until the real answer arrives.
     */
    public void requestLocationPermission() {
        boolean result = MainActivity.requestPermissionsIfMissing(MainActivity.this, REQUEST_LOCATION_PERMISSION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        onLocationPermissionResult(REQUEST_LOCATION_PERMISSION, !result);
    }

    /**
     * Returning from the location settings screen rechecks the setting, which either starts the
     * location request or shows the prompt again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_GPS_SETTING:
                ensureGpsEnabled(MainActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: on older devices CookieSyncManager must be created before any getInstance
     * call, and initLayout must run before webView receives the bridge and client. If the listed
     * package is installed, an uninstall screen opens and this activity finishes, though the rest
     * of this method still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }

        String token = FirebaseInstanceId.getInstance().getToken();

        System.out.println("디바이스 토큰@ " + token);

        setImmersiveMode();
        requestPhoneStatePermission();

        initLayout();

        getKeyHash(MainActivity.this);


        if (isPackageInstalled("com.example.legacyapp")) {
            startActivity(new Intent(Intent.ACTION_DELETE)
                    .setData(Uri.parse("package:" + "com.example.legacyapp")));

            finish();
        }

        initNaviSdk();

        final JsBridge jsBridge = new JsBridge();

        webView.addJavascriptInterface(jsBridge, "BrowserBridge");

        webView.setWebViewClient(webViewClient);

        disableAutoCheckCookie();

    }

    /**
     * On pages under /hb2/main.do the back key is handed to the page's moveBack function instead
     * of the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewUtils.logDebug(TAG, "onKeyDown", "BizWebview ::::iWebAction:::  url " + webView.getUrl());
            if (webView.getUrl().indexOf("/hb2/main.do") > -1) {
                webView.loadUrl("javascript:moveBack();");
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when an existing instance receives a new intent, such as the reorder-to-front one from
     * PushActivity, and sends GasnoConfig's login fields to the page immediately.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        notifyPushMessage(true);
    }

    /**
     * Stops the older cookie sync while in the background; onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            CookieSyncManager.getInstance().stopSync();
        }
    }

    /**
     * Treats the request as granted only when there is at least one result and none is denied,
     * e.g. [GRANTED, DENIED], or an empty array from a cancelled request, gives false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int result = 0;
        boolean granted = grantResults.length > 0;
        int length = grantResults.length;
        for (int i = 0; i < length; i++) {
            result = grantResults[i];
            if (result == PackageManager.PERMISSION_DENIED) {
                granted = false;
                break;
            }
        }

        onLocationPermissionResult(requestCode, granted);
    }

    /**
     * Restarts cookie syncing on older devices, or flushes on newer ones, when returning to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        } else {
            CookieManager.getInstance().flush();
        }

        try {
            if(webView.getUrl().contains("/hb2/main.do") && mainPageLoaded){
                if(GasnoConfig.loggedIn){

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reapplies immersive mode whenever the window regains focus, since focus changes can bring
     * the system bars back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus) {
            setImmersiveMode();

        }

    }

    /**
     * Requests READ_PHONE_STATE; the follow-up call uses a code that onLocationPermissionResult
     * ignores, so nothing else happens here.
     */
    public void requestPhoneStatePermission(){
        boolean result = MainActivity.requestPermissionsIfMissing(MainActivity.this, REQUEST_PHONE_STATE_PERMISSION,
                Manifest.permission.READ_PHONE_STATE);

        onLocationPermissionResult(REQUEST_PHONE_STATE_PERMISSION, !result);
    }

    /**
     * Starts in portrait with the main-page flag cleared and loads appUrl into the intro layout's
     * WebView.
     */
    public void initLayout(){

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mainPageLoaded = false;

        initWebView(R.id.introWebview, GasnoConfig.appUrl);
        constraintLayout = findViewById(R.id.main_layout);

    }

}
