/*
 * Gives WebView-hosting activities a common setup and a set of helpers. initWebView adds the app
 * version to the user agent, turns on JavaScript, and routes page alert() and confirm() to native
 * dialogs with 20-size fonts. It then loads either the given URL or a bundled error page,
 * depending on connectivity. The other methods wrap the shared "pref" preferences file, device
 * identifiers, the push token, snackbars and immersive mode. onCreate publishes the instance
 * through GasnoConfig.webActivity, where the push messaging service reaches it to show snackbars,
 * and onResume/onPause attach the receiver field only while the activity is in the foreground.
 */
package com.veltetec.gasno1.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.veltetec.gasno1.GasnoConfig;
import com.veltetec.gasno1.R;
import com.veltetec.gasno1.ViewUtils;

import java.util.HashMap;

/**
 * Base activity that hosts the WebView.
 */
public abstract class BaseWebActivity extends AppCompatActivity {
    private static final String TAG = BaseWebActivity.class.getSimpleName();

    /**
     * Supplied by the subclass; registered for the "registrationComplete" and "registrationError"
     * local broadcasts in onResume and removed in onPause, so it only hears them while resumed.
     */
    public BroadcastReceiver receiver;
    public WebView webView;

    // SharedPreference Keys
    public String remainArmKey = "remainArm";
    public String batteryArmKey = "batteryArm";

    // Root layout used as the snackbar anchor
    public ConstraintLayout constraintLayout = null;

    /**
     * Call after setContentView so findViewById can find the view. All settings and the chrome
     * client are applied before loadUrl, so the first page already runs with JavaScript and the
     * native dialogs.
     */
    protected void initWebView(int webViewId, String url) {
        this.webView = findViewById(webViewId);

        // User agent
        try {
            // The user agent ends in " gasno1App_AOS=<versionName>", which lets pages tell the app
            // apart from a plain browser.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String userAgentSettings = webView.getSettings().getUserAgentString() + " gasno1App_AOS=" + info.versionName;
            webView.getSettings().setUserAgentString(userAgentSettings);
            ViewUtils.logDebug(TAG, "initWebViewSetting", "Agent value = " + webView.getSettings().getUserAgentString());
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package lookup fails, the default user agent stays and setup
            // continues.
            ViewUtils.logError(TAG, "initWebViewSetting", e);
        }

        // WebView settings
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps page text at 100 percent scale instead of letting it follow a text zoom setting.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setSaveFormData(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient(){
            // Alert dialog
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog is not cancelable and result.confirm() runs only from OK, so the
                // page's alert() stays blocked until the user taps it.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
                alertDialogBuilder.setTitle(getString(R.string.alert_title));
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // getWindow() is read only after show(), once the dialog has a window; the decor
                // view and size 20 are passed to ViewUtils.setFontRecursively.
                Window dialogWindow = alertDialog.getWindow();
                if (dialogWindow != null) {
                    ViewGroup dialogView = (ViewGroup) dialogWindow.getDecorView();
                    ViewUtils.setFontRecursively(dialogView, 20f, BaseWebActivity.this.getApplicationContext());
                    Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                }

                // Returning true tells the WebView the dialog is handled here, so it shows none of
                // its own.
                return true;
            }

            // Confirm dialog
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // OK calls result.confirm(), so JavaScript confirm() returns true, and Cancel
                // calls result.cancel(), so it returns false; with cancelable off, the dialog can
                // only close through one of these buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("확인").setMessage(message).setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                }).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                   ViewGroup dialogView = (ViewGroup) dialogWindow.getDecorView();
                    ViewUtils.setFontRecursively(dialogView, 20f, BaseWebActivity.this.getApplicationContext());
                    Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                }
                return true;
            }
        });

        // Load the page
        if (isNetworkConnected()) {

            webView.loadUrl(url);
        } else {
            // Offline case: the page comes from the app's assets folder innerPage/error.html, and
            // a native alert explains it.
            webView.loadUrl("file:///android_asset/innerPage/error.html");
            showAlert("인터넷이 연결이 안되어 있습니다.");
        }
    }

    // Show alert dialog
    public void showAlert(String message) {
        // Built on the activity context; the positive button has no listener, so tapping it only
        // dismisses the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("확인", null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Window dialogWindow = alertDialog.getWindow();
        if (dialogWindow != null) {
            ViewGroup dialogView = (ViewGroup) dialogWindow.getDecorView();
            ViewUtils.setFontRecursively(dialogView, 20f, getApplicationContext());
            Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        }
    }

    // Show Snackbar
    public void showSnackbar(String message, View view) {
      // A null anchor, such as constraintLayout before a subclass sets it, only prints to stdout
      // and shows nothing.
      if (view == null) {
        System.out.println("널값");
      } else {
        System.out.println("널값X");
        Snackbar snack = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackView = snack.getView();
        TextView textView = snackView.findViewById(R.id.snackbar_text);
        // setCompoundDrawables uses the drawable's own bounds, so they are set explicitly to 100
        // by 100 pixels before the icon is attached to the left of the text.
        Drawable drawable = getResources().getDrawable(R.drawable.gasno1ico);
        drawable.setBounds(0, 0, 100, 100);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(20);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        snack.show();
      }
    }

    // Save Preference (Store Key-Value pair)
    public void savePrefBoolean(String key, Boolean value) {
        // Every preference helper here uses the private "pref" file, the same file the push
        // services use for "deviceToken" and "notifyId".
        SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    // Save Preference (Store Key-Value pair)
    public void savePrefString(String key, String value) {
        SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    // Get Preference
    public String getStringPref(String key) {
        SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        // A missing key yields "" before trim. Because putString with a null value removes the
        // key, a null token saved by registerDeviceToken also reads back as "".
        return pref.getString(key, "").trim();
    }

    public boolean getBooleanPref(String key) {
        SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        // An absent flag reads as true.
        return pref.getBoolean(key, true);
    }

    // Internet Connection check
    public boolean isNetworkConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which gives false
        // here.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // NetworkInfo 가 null 이 아니고 연결되어 있으면 true 리턴
        return networkInfo != null && networkInfo.isConnected();
    }

    // HashMap 형식으로 Device Info 정보 얻기
    public HashMap<String, String> getDeviceInfo() {
        HashMap<String, String> deviceInfos = new HashMap<>();

        String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        // Null or empty values are replaced with fixed placeholders, so the map holds exactly
        // three non-null entries: IMEI, AUTH and OSID.
        if( imei == null || imei.length() == 0 ){
            imei = "otherimei";
        }

        String otherdvc = "otherdvc";
        String osId = Settings.Secure.getString(this.getContentResolver() , Settings.Secure.ANDROID_ID );

        if( osId == null || osId.length() == 0 ) osId = "otherosid";
        deviceInfos.put("IMEI", imei );
        deviceInfos.put("AUTH", otherdvc );
        deviceInfos.put("OSID", osId );

        return deviceInfos;
    }

    // Device Token 등록
    public boolean registerDeviceToken() {
        try {
            // Only an exception returns false. A null token still counts as success, and any stored
            // token is overwritten.
            String token = FirebaseInstanceId.getInstance().getToken();
            // Writes the same "deviceToken" key that CustomFirebaseInstanceIdService updates; read
            // it back with getStringPref("deviceToken").
            savePrefString("deviceToken", token);
        } catch(Exception e) {
            return false;
        }
        return true;
    }

    // Set Immersive Mode
    public void setImmersiveMode() {
      final View decorView = getWindow().getDecorView();
      int int_systemUI;
      // From KitKat on, sticky immersive mode lets a swipe show the bars briefly. Below it, hiding
      // the navigation bar alone is cleared by the system on the first touch, which triggers the
      // listener below.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          int_systemUI = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      }
      else {
          int_systemUI = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      }
      decorView.setSystemUiVisibility(int_systemUI);
      decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
           @Override
           public void onSystemUiVisibilityChange(int i) {
               // Hide the navigation bar again 3 seconds after it reappears
               if ((i&View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                   // The Handler is bound to the thread that runs the visibility callback, so the
                   // delayed restore runs on the UI thread.
                   new Handler().postDelayed( new Runnable() {
                       @Override
                       public void run() {
                           // ORs the flag into the current visibility so other flags, such as
                           // immersive sticky, are kept.
                           int int_immersiveOption = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                           decorView.setSystemUiVisibility(int_immersiveOption);
                       }
                   }, 3000);
               }
           }
       });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static reference goes to the most recently created instance; nothing here clears it.
        super.onCreate(savedInstanceState);

        // Pass the instance as reference
        GasnoConfig.webActivity = this;
    }

    @Override
    protected void onPause() {
        // Pairs with the registrations in onResume; one unregister removes both filter
        // registrations of this receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The same receiver is registered twice, once per action, so both broadcasts reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("registrationError"));
        super.onResume();
    }
}
