/*
 * Drives MainActivity's page commands by calling its WebViewClient and WebChromeClient directly
 * with the URLs and dialog requests a page would produce. The tests then check the JavaScript the
 * app loads back, the dialogs it shows, the activities it starts and its exit status. setUp builds
 * a signed MainActivity with phone-state permission and clears its start-up launches, so each test
 * sees only its own effects. A command returning false is left to the WebView, which nothing here
 * loads, so the last loaded URL stays whatever the app itself loaded.
 */
package com.veltetec.gasno1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.veltetec.gasno1.AppStartTest;
import com.veltetec.gasno1.GasnoConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {

    private static final String SITE = "https://m4.fuelservice.example/hb2";
    private static final String ERROR_PAGE = "file:///android_asset/innerPage/error.html";

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private WebView webView;

    @Before
    public void setUp() {
        AppStartTest.signApp();
        // Granted before the build, as MainActivity asks for phone state at its first start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = main.webView;
        shadowOf(main).clearNextStartedActivities();
    }

    /** The WebView's part: the page navigates to url; returns whether the app took it over. */
    private boolean navigate(String url) {
        // Bypasses WebView loading entirely, so a false result loads nothing here and only URLs
        // the app itself loads show up in loaded().
        return main.webViewClient.shouldOverrideUrlLoading(webView, url);
    }

    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Runs action with System.exit refused, and returns the status that the app exited with. */
    private static Integer exitStatusOf(Runnable action) {
        // A one-element array, so the anonymous SecurityManager can record the exit code; it stays
        // null if the action never calls System.exit.
        Integer[] status = {null};
        // checkExit records the code and throws, so System.exit returns control here instead of
        // ending the test JVM; checkPermission allows every other check, including the later call
        // that removes this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit refused");
            }
        });
        try {
            action.run();
        } catch (SecurityException refused) {
            // the app asked to exit
        } finally {
            // Removed in finally, so a failing action cannot leave exits blocked for later tests.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    @Test
    public void loginSendsTheDeviceInfoAndTheRegisteredToken() {
        assertTrue(navigate(SITE + "/goLogin"));
        String token = FirebaseInstanceId.getInstance().getToken();
        Map<String, String> device = main.getDeviceInfo();
        // The login call passes IMEI, a fixed device type, OSID, the Firebase token, the platform
        // name and a vendor code, in that order.
        assertEquals("javascript:goLogin('" + device.get("IMEI") + "','otherdvc','" + device.get("OSID") + "','"
                + token + "','ANDROID','VENDOR');", loaded());
        // The same token is also kept in preferences under deviceToken.
        assertEquals(token, main.getStringPref("deviceToken"));
        assertTrue(navigate(SITE + "/goLogin2"));
        assertTrue(loaded().startsWith("javascript:goLogin2('" + device.get("IMEI") + "',"));
    }

    @Test
    public void settingsAreStoredAndReported() {
        assertTrue(navigate(SITE + "/getSettingInit"));
        // initVersion takes the version, then the two setting flags, both true on a fresh start.
        assertEquals("javascript:initVersion('1.0','true','true');", loaded());
        assertTrue(navigate(SITE + "/changeSetting?type=1&value=false"));
        assertTrue(navigate(SITE + "/changeSetting?type=2&value=false"));
        assertTrue(navigate(SITE + "/changeSetting?type=2&value=true"));
        // type=1 set the first flag false, and type=2 went false then back to true, so only the
        // first flag ends false.
        navigate(SITE + "/getSettingInit");
        assertEquals("javascript:initVersion('1.0','false','true');", loaded());
    }

    @Test
    public void versionCheckAndUpgradeDialog() {
        assertTrue(navigate(SITE + "/checkVersion"));
        assertEquals("javascript:checkVersion('SBSN0020','SPDT0060','P000600','ANDROID','GASNO1.APK','1.0','VENDOR');", loaded());

        assertTrue(navigate(SITE + "/showUpgradeMessage?version=2.1&force=N"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("2.1"));
        // With force=N the dialog keeps its negative button and can be cancelled, and its message
        // names the offered version 2.1.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());
        AppStartTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Accepting calls the page's moveUpgrade with the vendor code and the platform.
        assertEquals("javascript:moveUpgrade('VENDOR','ANDROID');", loaded());

        navigate(SITE + "/showUpgradeMessage?version=2.2&force=Y");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // force=Y hides the negative button and makes the dialog uncancellable.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void navigationCommands() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        // With no cookies, or with only a session cookie, index.do is left to the WebView;
        // loaded() still shows appUrl from the activity's start because nothing new was loaded.
        assertFalse(navigate(SITE + "/index.do"));
        cookies.setCookie(GasnoConfig.baseUrl, "JSESSIONID=1");
        assertFalse(navigate(SITE + "/index.do"));
        assertEquals(GasnoConfig.appUrl, loaded());
        webView.loadUrl(SITE + "/other.do");
        cookies.setCookie(GasnoConfig.baseUrl, "saveUser_gasNo1=user");
        // With the saved-user cookie the app takes index.do over and loads appUrl itself; loading
        // other.do first proves that this load is new.
        assertTrue(navigate(SITE + "/index.do"));
        assertEquals(GasnoConfig.appUrl, loaded());

        webView.loadUrl(SITE + "/other.do");
        assertTrue(navigate(SITE + "/moveHome"));
        assertEquals(GasnoConfig.appUrl, loaded());
        shadowOf(webView).setCanGoBack(true);
        // moveRefresh goes back in the WebView history exactly once while still returning false.
        assertFalse(navigate(SITE + "/moveRefresh"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(navigate(SITE + "/errorPage"));
        assertEquals(ERROR_PAGE, loaded());
        assertTrue(navigate(SITE + "/cookieSave"));

        // Orientation follows the finished page: tnk_100_03 turns landscape and tnk_100_01 turns
        // back to portrait.
        main.webViewClient.onPageFinished(webView, SITE + "/tnk_100_03.do");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        main.webViewClient.onPageFinished(webView, SITE + "/tnk_100_01.do");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void linksOpenTheDialerAndTheStore() {
        assertTrue(navigate("tel:0212345678"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialer gets the tel: URI unchanged.
        assertEquals(Uri.parse("tel:0212345678"), dial.getData());

        // The store link starts the store intent and also exits with status 0, so it runs under
        // exitStatusOf; the activity finishes as well.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> navigate("market://details?id=com.veltetec.gasno1")));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.veltetec.gasno1"), store.getData());
        assertTrue(main.isFinishing());
    }

    @Test
    public void finishAppClosesTheApp() {
        // finishApp both finishes the activity and exits with status 0.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> navigate(SITE + "/finishApp")));
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineAndLoadErrorsShowTheErrorPage() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline: the page load is refused, the error page is
        // loaded and an alert is shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(navigate(SITE + "/main.do"));
        assertEquals(ERROR_PAGE, loaded());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("인터넷이 연결이 안되어 있습니다.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        int[] loads = {0};
        // Counts every loadUrl on this page, including the test's own.
        WebView page = new WebView(main) {
            @Override
            public void loadUrl(String url) {
                loads[0]++;
                super.loadUrl(url);
            }
        };
        boolean[] mainFrame = {false};
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(SITE + "/main.do"); }
            public boolean isForMainFrame() { return mainFrame[0]; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        main.webViewClient.onReceivedError(page, request, error);  // a failed image or script
        // An error outside the main frame leaves the page alone.
        assertEquals(0, loads[0]);
        mainFrame[0] = true;
        main.webViewClient.onReceivedError(page, request, error);  // before any URL is set
        page.loadUrl(SITE + "/main.do");
        main.webViewClient.onReceivedError(page, request, error);
        main.webViewClient.onReceivedError(page, request, error);
        assertEquals(ERROR_PAGE, shadowOf(page).getLastLoadedUrl());
        // The count 3 is the test's own load plus 2, so the three main-frame errors caused two
        // loads, not three, and the page ends on the error page.
        assertEquals(3, loads[0]);
    }

    @Test
    public void backKeyOnTheMainPageAsksThePage() {
        webView.loadUrl(SITE + "/main.do");
        // onKeyDown is called directly; on main.do the back key goes to the page's moveBack, and
        // the activity stays.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:moveBack();", loaded());
        assertFalse(main.isFinishing());

        webView.loadUrl(SITE + "/other.do");
        // On any other page a full key press, down then up through dispatchKeyEvent, finishes the
        // activity and loads nothing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(SITE + "/other.do", loaded());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageAlertAndConfirmUseTheAppsDialogs() {
        Boolean[] confirmed = {false};
        JsResult.ResultReceiver receiver = result -> confirmed[0] = result.getResult();

        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, SITE, "저장되었습니다", new JsResult(receiver)));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = alert.findViewById(android.R.id.message);
        assertEquals("저장되었습니다", message.getText().toString());
        // The message uses a typeface other than the default, and the dialog cannot be cancelled.
        assertNotSame(Typeface.DEFAULT, message.getTypeface());
        assertFalse(shadowOf(alert).isCancelable());
        AppStartTest.click(alert, DialogInterface.BUTTON_POSITIVE);
        // The positive button confirms the JsResult, which the receiver sees as true.
        assertTrue(confirmed[0]);

        confirmed[0] = false;
        assertTrue(shadowOf(webView).getWebChromeClient().onJsConfirm(webView, SITE, "삭제할까요?", new JsResult(receiver)));
        AppStartTest.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed[0]);
        JsResult cancelled = new JsResult(receiver);
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, SITE, "삭제할까요?", cancelled);
        AppStartTest.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // The negative button cancels the JsResult instead of confirming it.
        assertTrue(shadowOf(cancelled).wasCancelled());
    }

    @Test
    public void legacyAppIsOfferedForRemovalAtStart() {
        PackageInfo legacy = new PackageInfo();
        legacy.packageName = "com.example.legacyapp";
        // Only the package name is set; a MainActivity built after this install offers to remove
        // that package.
        shadowOf(app.getPackageManager()).installPackage(legacy);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent delete = shadowOf(second).getNextStartedActivity();
        // Other launches from the start are skipped until a delete request turns up; if none
        // comes, delete ends null and the next line throws, failing the test.
        while (delete != null && !Intent.ACTION_DELETE.equals(delete.getAction())) {
            delete = shadowOf(second).getNextStartedActivity();
        }
        assertEquals(Uri.parse("package:com.example.legacyapp"), delete.getData());
        // Offering the removal also finishes the new activity.
        assertTrue(second.isFinishing());
    }
}
