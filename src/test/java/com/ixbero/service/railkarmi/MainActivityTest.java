/*
 * Robolectric tests for the home screen: the online and offline panels and the retry button, the
 * Hindi and English label switch, the logo link to the dashboard and the double back press to
 * quit. LABELS turns the language checks into one table, and setNetwork and text are static so the
 * two web screen tests can reuse them for offline runs and title checks.
 */
package com.ixbero.service.railkarmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.ixbero.service.railkarmi.view.ActDashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Label view, its Hindi string and its English string. */
    private static final int[][] LABELS = {
            {R.id.txtLogoTitle, R.string.logo_title, R.string.logo_title_en},
            {R.id.txtMySalary, R.string.my_sal_hi, R.string.my_sal_en},
            {R.id.txtRegister, R.string.register_hi, R.string.register_en},
            {R.id.txtSubRegister, R.string.register_sub_hi, R.string.register_sub_en},
            {R.id.txtMyService, R.string.service_hi, R.string.service_en},
            {R.id.txtAllotment, R.string.allotment_hi, R.string.allotment_en},
            {R.id.txtHospital, R.string.hospital_hi, R.string.hospital_en},
            {R.id.txtSenoirList, R.string.senior_hi, R.string.senior_en},
            {R.id.txtNotification, R.string.notification_hi, R.string.notification_en},
            {R.id.txtAppName, R.string.app_dashboard_hi, R.string.app_dashboard_en},
            {R.id.txtBottomTxt, R.string.bottom_name, R.string.bottom_name_en},
    };

    /** Sets the active network to one in the given state, or to none when state is null. */
    static void setNetwork(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state is looked up by the simple state's name, so CONNECTED maps to
        // DetailedState.CONNECTED, and the network is a wifi one marked available; null removes
        // the active network so Utility.isNetworkAvailable sees none.
        shadowOf(manager).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /**
     * Works from any root view, so it serves both activity views and another screen's decor view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getCurrentTextColor gives the resolved color int, which compares directly with getColor
     * results.
     */
    private static int color(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void startsOnlineWithTilesInEnglish() {
        // The default Robolectric environment counts as connected, so no setNetwork call is needed
        // to see the online panel.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyMainContent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lyNoInternet).getVisibility());
        for (int[] label : LABELS) {
            assertEquals(activity.getString(label[2]), text(root, label[0]));
        }
        // English starts out highlighted, matching the English labels checked above.
        assertEquals(activity.getColor(R.color.color_txt), color(activity, R.id.txtEnglish));
    }

    @Test
    public void retryFollowsTheNetwork() {
        // The network is set before the activity is built because the first check runs during
        // setup.
        setNetwork(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View content = activity.findViewById(R.id.lyMainContent);
        View offline = activity.findViewById(R.id.lyNoInternet);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, offline.getVisibility());

        setNetwork(NetworkInfo.State.CONNECTED);
        // Retry checks the network again on every press; both directions are tested so neither
        // panel can stay stuck.
        activity.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, offline.getVisibility());

        // A network that exists but is DISCONNECTED must still count as offline, which exercises
        // the isConnected half of the check.
        setNetwork(NetworkInfo.State.DISCONNECTED);
        activity.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, offline.getVisibility());
    }

    @Test
    public void languageLabelsSwitchTextAndHighlight() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();
        int highlight = activity.getColor(R.color.color_txt);
        int plain = activity.getColor(R.color.color_white);

        activity.findViewById(R.id.txtHindi).performClick();
        for (int[] label : LABELS) {
            assertEquals(activity.getString(label[1]), text(root, label[0]));
        }
        // txtApar and txtLogoContent sit outside LABELS because their text is built from strings;
        // the logo content joins two strings with " | ".
        assertEquals(activity.getString(R.string.apar_hi), text(root, R.id.txtApar));
        assertEquals(activity.getString(R.string.mar_rec_hi) + " | " + activity.getString(R.string.mar_res_hi),
                text(root, R.id.txtLogoContent));
        // Hindi mode also switches the bottom text to bold.
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) activity.findViewById(R.id.txtBottomTxt)).getTypeface());
        assertEquals(highlight, color(activity, R.id.txtHindi));
        assertEquals(plain, color(activity, R.id.txtEnglish));

        activity.findViewById(R.id.txtEnglish).performClick();
        for (int[] label : LABELS) {
            assertEquals(activity.getString(label[2]), text(root, label[0]));
        }
        // In English txtApar gets an apostrophe appended, which the Hindi text does not.
        assertEquals(activity.getString(R.string.apar_en) + "'", text(root, R.id.txtApar));
        assertEquals(activity.getString(R.string.mar_rec_en) + " | " + activity.getString(R.string.mar_res_en),
                text(root, R.id.txtLogoContent));
        assertEquals(plain, color(activity, R.id.txtHindi));
        assertEquals(highlight, color(activity, R.id.txtEnglish));
    }

    @Test
    public void logoOpensDashboard() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.imgDashboard).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActDashboard.class.getName(), started.getComponent().getClassName());
        // The logo sends a URL and no Title extra, the same shape the dashboard tests build the
        // screen with.
        assertEquals("https://portal.example/", started.getStringExtra("URL"));
        assertNull(started.getStringExtra("Title"));
    }

    @Test
    public void backTwiceQuits() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The first back press only shows a toast and keeps the activity; the second finishes it.
        activity.onBackPressed();
        assertEquals("Press Back again to quit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
