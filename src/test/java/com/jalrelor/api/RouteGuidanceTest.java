/*
 * Exercises route launching and app-key certification under Robolectric against a local API server
 * that setUp starts for each test with MainActivity's key. Tests either start MainActivity and
 * send a page getnavi action, or build a RouteLauncher directly and mark it certified through the
 * static SdkConfig fields. Installs and carrier settings go through the shadow package and
 * telephony managers. Assertions read the next started activity, toasts and the server's
 * statistics count.
 */
package com.jalrelor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.veltetec.gasno1.AppStartTest;
import com.veltetec.gasno1.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import tmapapi.TmapApiServer;

@RunWith(RobolectricTestRunner.class)
public class RouteGuidanceTest {

    /**
     * Package names of the two navigation app builds that the launcher chooses between by carrier,
     * as tmapPackageFollowsTheCarrier shows.
     */
    private static final String TMAP = "com.skt.tmap.ku";
    private static final String SKT_TMAP = "com.skt.skaf.l001mtm091";

    private final Application app = RuntimeEnvironment.getApplication();
    private TmapApiServer server;

    @Before
    public void setUp() throws Exception {
        AppStartTest.signApp();
        // Reset because SdkConfig.certified is static and would otherwise carry a certified state
        // from an earlier test into startMain's wait.
        SdkConfig.certified = false;
        // The server accepts only the keys passed here, and any other key is rejected, as the
        // unknown-key test shows.
        server = AppStartTest.startTmapApi(MainActivity.apiKey);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Certification runs asynchronously at start, so this polls up to 100 times at 50 ms,
        // about 5 seconds, and returns even if it never succeeds; tests that need it assert
        // certified themselves.
        for (int i = 0; i < 100 && !SdkConfig.certified; i++) {
            Thread.sleep(50);
        }
        // Drops whatever the start itself launched, so getNextStartedActivity afterwards sees only
        // what a getnavi action starts.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static void getnavi(MainActivity main, String type) {
        // The JSON mirrors a page's getnavi action; the coordinates 127.25 and 37.5 are the ones
        // the route assertions expect back.
        AppStartTest.pageCalls(main, "{\"_action_code\":\"getnavi\",\"_action_data\":{\"type\":\"" + type
                + "\",\"name\":\"Station\",\"longitude\":\"127.25\",\"latitude\":\"37.5\"}}");
    }

    private void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The version name matters because the launcher picks the route data format from it, as
        // tmapVersion3GetsTheLegacyRouteData shows.
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void setCarrier(String name, String operatorId) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Both values are set because detectCarrier consults the name first and falls back to the
        // operator id.
        shadowOf(telephony).setNetworkOperatorName(name);
        shadowOf(telephony).setNetworkOperator(operatorId);
    }

    /** A launcher as the app makes one, certified with the app's key. */
    private RouteLauncher certifiedLauncher() {
        RouteLauncher launcher = new RouteLauncher(app);
        // Set after construction and with no server round trip; navigateTo reads SdkConfig.appKey
        // when it is called, which failedStatisticsCallLaunchesNothing relies on.
        SdkConfig.appKey = MainActivity.apiKey;
        SdkConfig.certified = true;
        return launcher;
    }

    @Test
    public void certifiesWithTheApiServerAtStart() throws Exception {
        startMain();
        assertTrue(SdkConfig.certified);
    }

    @Test
    public void certificationWithAnUnknownKeyReportsTheServersMessage() throws Exception {
        RouteLauncher launcher = new RouteLauncher(app);
        // Completed by whichever callback fires; a success completes it with "certified", so the
        // assertion fails with that text instead of passing silently.
        CompletableFuture<String> failure = new CompletableFuture<>();
        launcher.listener = new RouteLauncher.LaunchListener() {
            public void onCertified() {
                failure.complete("certified");
            }

            public void onCertifyFailed(String message) {
                failure.complete(message);
            }
        };
        launcher.certify("unknown-key");
        // The 5 second timeout turns a callback that never fires into a failure instead of a hang,
        // and the expected text is the server's message carrying the rejected key.
        assertEquals("Invalid appKey: unknown-key", failure.get(5, TimeUnit.SECONDS));
        assertFalse(SdkConfig.certified);
    }

    @Test
    public void tmapOpensOnTheRouteToThePlace() throws Exception {
        install(TMAP, "4.1.2");
        MainActivity main = startMain();
        getnavi(main, "tmap");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TMAP + ".IntroActivity", intent.getComponent().getClassName());
        // Version 4.1.2 gets the route URL form, and the one launch makes exactly one statistics
        // call to the server.
        assertEquals("tmap://route?goalx=127.25&goaly=37.5&goalname=Station", intent.getStringExtra("url"));
        assertEquals(1, server.statisticsCount());
    }

    @Test
    public void tmapNotInstalledSaysItFailed() throws Exception {
        MainActivity main = startMain();
        getnavi(main, "tmap");
        assertNull(shadowOf(main).getNextStartedActivity());
        // Without the package installed nothing is started and a toast reports the failed launch.
        assertEquals("티맵을 실행하는데 실패하였습니다. 티맵이 설치되어 있는지 확인 바랍니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kakaoNaviOpensOnThePlace() throws Exception {
        install(com.kakao.kakaonavi.KakaoNaviService.KAKAO_NAVI_PACKAGE, "5.0");
        MainActivity main = startMain();
        getnavi(main, "kakao");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(com.kakao.kakaonavi.KakaoNaviService.KAKAO_NAVI_PACKAGE, intent.getPackage());
        assertEquals("Station", intent.getStringExtra("name"));
        // A zero delta demands exact equality, which holds because 127.25 and 37.5 are exact
        // binary fractions.
        assertEquals(127.25, intent.getDoubleExtra("x", 0), 0);
        assertEquals(37.5, intent.getDoubleExtra("y", 0), 0);
        assertEquals("WGS84", intent.getStringExtra("coordType"));
        assertEquals("FIRST", intent.getStringExtra("vehicleType"));
        assertEquals("SHORTEST", intent.getStringExtra("rpOption"));
    }

    @Test
    public void carrierIsTakenFromTheNameBeforeTheOperatorId() {
        // The name decides whenever it matches: each of the three named carriers wins over a
        // conflicting id, so 45005 yields three different codes under three names. With an empty
        // name the id alone decides, 45006 and 45005 giving different codes, and a name and id
        // matching nothing give Other.
        RouteLauncher launcher = new RouteLauncher(app);
        setCarrier("SKTelecom", "45008");
        assertEquals("SKT", launcher.detectCarrier());
        setCarrier("olleh", "45005");
        assertEquals("KTF", launcher.detectCarrier());
        setCarrier("LG U+", "45005");
        assertEquals("LGT", launcher.detectCarrier());
        setCarrier("", "45006");
        assertEquals("LGT", launcher.detectCarrier());
        setCarrier("", "45005");
        assertEquals("SKT", launcher.detectCarrier());
        setCarrier("Roaming", "31026");
        assertEquals("Other", launcher.detectCarrier());
    }

    @Test
    public void tmapPackageFollowsTheCarrier() {
        install(TMAP, "4.0");
        install(SKT_TMAP, "4.0");
        // The carrier name picks the package even though both are installed and the operator id
        // points the other way.
        setCarrier("SKTelecom", "45005");
        assertTrue(certifiedLauncher().navigateTo("Station", 127.25f, 37.5f));
        assertEquals(SKT_TMAP, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        setCarrier("olleh", "45008");
        assertTrue(certifiedLauncher().navigateTo("Station", 127.25f, 37.5f));
        assertEquals(TMAP, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // With the second carrier setting still in place, removing TMAP makes navigateTo fail
        // rather than fall back to the installed SKT_TMAP package.
        shadowOf(app.getPackageManager()).removePackage(TMAP);
        assertFalse(certifiedLauncher().navigateTo("Station", 127.25f, 37.5f));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tmapVersion3GetsTheLegacyRouteData() {
        install(TMAP, "3.9");
        assertTrue(certifiedLauncher().navigateTo("Station", 127.25f, 37.5f));
        assertEquals("A1,+127.25,+37.5,Station", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void failedStatisticsCallLaunchesNothing() {
        install(TMAP, "4.0");
        RouteLauncher launcher = certifiedLauncher();
        // Changing the key after the launcher is marked certified makes the statistics call fail,
        // so navigateTo returns false, starts nothing and the server records no statistics.
        SdkConfig.appKey = "unknown-key";
        assertFalse(launcher.navigateTo("Station", 127.25f, 37.5f));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, server.statisticsCount());
    }
}
