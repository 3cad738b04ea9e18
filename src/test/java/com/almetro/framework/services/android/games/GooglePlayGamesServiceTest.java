/*
 * Checks under Robolectric that GooglePlayGamesService ends signed out after both an automatic and
 * a user sign-in, with one logged failure for each. The device has Play services and the Play
 * Store, which installPlayServices puts into the package manager. The test then checks that
 * SocialManager's score and unlock calls, made while signed out, queue nothing on the main looper,
 * yet the unlock is still reported. HeadlessGdx starts first, and the services are registered with
 * the ServiceLocator singleton before SocialManager is used.
 */
package com.almetro.framework.services.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.almetro.brslot.AndroidLauncher;
import com.almetro.brslot.HeadlessGdx;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.achievements.AchievementService;
import com.almetro.framework.services.desktop.DesktopFacebookService;
import com.almetro.framework.services.facebook.FacebookService;
import com.almetro.framework.social.SocialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesServiceTest {

    /** Sign-in through the GameHelper stand-in fails and reaches the service; scores and unlocks while signed out send nothing. */
    @Test
    public void signInEndsSignedOutAndSignedOutCallsSendNothing() throws Exception {
        HeadlessGdx.start();
        installPlayServices();
        // get() without create() returns the activity without running its lifecycle, so the
        // launcher starts nothing on its own, and the test calls onStart by hand below.
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).get();
        GooglePlayGamesService playGames = new GooglePlayGamesService(activity);
        ServiceLocator.getInstance().register(AchievementService.class, playGames);
        ServiceLocator.getInstance().register(FacebookService.class, new DesktopFacebookService());
        assertTrue(playGames.isServiceAvailable());

        // the launcher's onStart tries the automatic sign-in; the settings' login button (showAchievements) the user's
        playGames.onStart();
        playGames.signIn();
        // Runs the tasks queued on the main looper, so both sign-in failures have been delivered
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(playGames.isSignedIn());
        int failures = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GPGS")) {
            failures += "Sign in failed".equals(item.msg) ? 1 : 0;
        }
        // Exactly two: one from the onStart attempt and one from signIn; messages under other tags
        // are not counted.
        assertEquals(2, failures);

        SocialManager.getInstance().submitScore(1000L, "most_wins_arcade");
        SocialManager.getInstance().unlock("auto_winner");
        // Idle means neither call left any task queued on the main looper while signed out.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // The unlock is still recorded even though nothing was sent.
        assertTrue(SocialManager.getInstance().isUnlocked("auto_winner"));
    }

    /**
     * The device has Google Play services and the Play Store, signed with the certificate that the
     * library itself accepts as Google's (read from play-services-basement 8.4.0).
     */
    public static void installPlayServices() throws Exception {
        // Reads the library's static certificate array zzafK by reflection; only its first element
        // is used below.
        Field certificates = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        certificates.setAccessible(true);
        Object google = ((Object[]) certificates.get(null))[0];
        Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        // Raw bytes from getBytes on zzd$zza, wrapped so that both installed packages carry that
        // exact certificate.
        Signature signature = new Signature((byte[]) bytes.invoke(google));
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 8487000;
            info.signatures = new Signature[] {signature};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            // Registers the package with Robolectric's package manager, so lookups of this name
            // return this PackageInfo.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }
}
