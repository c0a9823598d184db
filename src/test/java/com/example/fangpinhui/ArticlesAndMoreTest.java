/*
 * Covers the articles tab, the More tab and the push switch, driving MainTabHostActivity under
 * Robolectric against the per-test backend. tab() sets the current tab directly and idles the main
 * looper, and clicked() pairs a click with the intent it started. Tests build the next activity
 * from that intent and poll with waitUntil for background loads, then check screen text, WebView
 * content and backend call counts.
 */
package com.example.fangpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.fangpinhui.fragment.MainTabHostActivity;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.MoreAboutAcitivity;
import com.example.fangpinhui.view.MoreGuideActivity;
import com.example.fangpinhui.view.MoreInsatllActivity;
import com.example.fangpinhui.view.PkbDetailsActivity;
import com.example.fangpinhui.view.WelComePkbActivity;
import com.example.fangpinhui.view.WelcomeActivity;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

public class ArticlesAndMoreTest extends AppTestBase {

    /** Selects a tab as its indicator's click does (Robolectric's TabHost shadow adds no indicator views). */
    private static MainTabHostActivity tab(ActivityController<MainTabHostActivity> host, int i) {
        ((TabHost) host.get().findViewById(android.R.id.tabhost)).setCurrentTab(i);
        // Idling lets the newly selected tab's fragment create its views before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return host.get();
    }

    private static Intent clicked(MainTabHostActivity host, int id) {
        host.findViewById(id).performClick();
        // Gives null when the click started no activity.
        return shadowOf(host).getNextStartedActivity();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void articleOpensFromTheGalleryAndTheListIsKeptForTheNextVisit() throws Exception {
        ActivityController<MainTabHostActivity> host = Robolectric.buildActivity(MainTabHostActivity.class).setup();
        final Gallery gallery = (Gallery) tab(host, 1).findViewById(R.id.cly_pkb);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The gallery fills once the articles reply arrives with three items.
                return gallery.getCount() == 3;
            }
        });
        // Clicking the first item opens the cover screen with that article's id and image path.
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        Intent cover = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WelComePkbActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals("1", cover.getStringExtra("id"));
        assertTrue(cover.getStringExtra("img_path").endsWith("/img/p1.png"));

        WelComePkbActivity welcome = Robolectric.buildActivity(WelComePkbActivity.class, cover).setup().get();
        welcome.findViewById(R.id.img_pkb).performClick();
        final PkbDetailsActivity details = Robolectric.buildActivity(PkbDetailsActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        // The details load in the background, so the title is polled before the other fields are
        // checked.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(details, R.id.tv_article_title).equals("新手经纪人如何快速成交");
            }
        });
        assertEquals("房品汇编辑部", text(details, R.id.tv_article_source));
        // The article body goes into the WebView as data and is checked by its opening text.
        assertTrue(shadowOf((WebView) details.findViewById(R.id.web_pkb_d)).getLastLoadDataWithBaseURL().data
                .startsWith("带看前先了解客户需求"));

        // A new host shows the three articles at once, with no wait, and the pringles endpoint was
        // still called only once, so the list outlives the destroyed host.
        host.pause().stop().destroy();
        Gallery again = (Gallery) tab(Robolectric.buildActivity(MainTabHostActivity.class).setup(), 1)
                .findViewById(R.id.cly_pkb);
        assertEquals(3, again.getCount());
        assertEquals(1, backend.calls("pringles"));
    }

    // If the app is closed while the articles load, their late (failed) answer is dropped without a crash.
    @Test
    public void closingWhileTheArticlesLoadStaysQuiet() throws Exception {
        // The ServerSocket from MyAccountTest.holdRequests is closed only after the host is
        // destroyed, so the articles answer arrives once the screen is gone.
        ServerSocket held = MyAccountTest.holdRequests();
        ActivityController<MainTabHostActivity> host = Robolectric.buildActivity(MainTabHostActivity.class).setup();
        tab(host, 1);
        host.pause().stop().destroy();
        held.close();
        // The test passes if the pending tasks finish without throwing.
        MyAccountTest.waitForTasks();
    }

    @Test
    public void moreTabShowsPhoneAndCityAndItsRowsLeadOn() throws Exception {
        // Emptying KEFU_TEL lets the wait below detect the start-up load filling it again.
        Constants.KEFU_TEL = "";
        // A saved city is what the More tab is expected to show.
        app().getSharedPreferences("city", Context.MODE_PRIVATE).edit().putString("cityname", "太仓市").putString("cityid", "867").commit();
        ActivityController<MainTabHostActivity> host = Robolectric.buildActivity(MainTabHostActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !Constants.KEFU_TEL.isEmpty();
            }
        });
        MainTabHostActivity more = tab(host, 3);
        assertEquals("400-000-0000", text(more, R.id.tv_phone_fangpinhui));
        assertEquals("太仓市", text(more, R.id.tv_city_name));

        // The feedback row raises FeedbackAgent's start count by exactly one.
        int feedback = FeedbackAgent.getStartCount();
        more.findViewById(R.id.rl_opinion_click).performClick();
        assertEquals(feedback + 1, FeedbackAgent.getStartCount());
        assertEquals(MoreInsatllActivity.class.getName(), clicked(more, R.id.rl_install).getComponent().getClassName());
        // The phone row starts a dial intent carrying the loaded number.
        Intent dial = clicked(more, R.id.rl_call_phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        final MoreGuideActivity agreement = Robolectric.buildActivity(MoreGuideActivity.class,
                clicked(more, R.id.rl_agreement)).setup().get();
        // The agreement text is loaded into the WebView in the background.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf((WebView) agreement.findViewById(R.id.web_showid)).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.web_showid)).getLastLoadDataWithBaseURL().data
                .startsWith("房品汇经纪人合作协议"));
        assertEquals(MoreAboutAcitivity.class.getName(), clicked(more, R.id.rl_about).getComponent().getClassName());
    }

    @Test
    public void pushSwitchedOffStaysOffOverTheNextStartUntilSwitchedOn() {
        PushAgent push = PushAgent.getInstance(app());
        ToggleButton toggle = (ToggleButton) tab(Robolectric.buildActivity(MainTabHostActivity.class).setup(), 3)
                .findViewById(R.id.tog_tglSound);
        assertTrue(toggle.isChecked() && push.isEnabled());
        // Switching off disables push at once.
        toggle.performClick();
        assertFalse(push.isEnabled());

        // A restart through WelcomeActivity and a new login must not turn push back on.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<MainTabHostActivity> host = Robolectric.buildActivity(MainTabHostActivity.class).setup();
        tab(host, 2).findViewById(R.id.rel_login).performClick();
        Robolectric.buildActivity(PersonalLogin.class, shadowOf(host.get()).getNextStartedActivity()).setup();
        assertFalse(push.isEnabled());
        // The new host's toggle reflects the saved off state.
        toggle = (ToggleButton) tab(host, 3).findViewById(R.id.tog_tglSound);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(push.isEnabled());
        // Switching push back on stores true under isOpenNews.
        assertTrue(app().getSharedPreferences("isOpenNews", Context.MODE_PRIVATE).getBoolean("isOpenNews", false));
    }
}
