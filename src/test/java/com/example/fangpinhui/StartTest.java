/*
 * Drives the app's start paths in Robolectric and checks where each one lands. The welcome screen
 * sends a first run to the city guide and a return visit to the tab host. A tapped push
 * notification reaches its detail screen through MiddleActivity, either directly or after the tab
 * host. welcomeAndWait is shared by the start tests, and tap, setTopTasks and assertRoutesToDetail
 * are shared by the push tests, where PUSHES and TARGETS are matched by index. Each push test sets
 * the running-task list before tapping, because the route taken changes with that list.
 */
package com.example.fangpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fangpinhui.fragment.FragmentPageMain;
import com.example.fangpinhui.fragment.FragmentTabMore;
import com.example.fangpinhui.fragment.FragmentTabMyFangpinhui;
import com.example.fangpinhui.fragment.FragmentTabPinkebang;
import com.example.fangpinhui.fragment.FramentTabHuipinpan;
import com.example.fangpinhui.fragment.MainTabHostActivity;
import com.example.fangpinhui.view.BuildingDetailsHuodong;
import com.example.fangpinhui.view.BuilingDetailsActivity;
import com.example.fangpinhui.view.MiddleActivity;
import com.example.fangpinhui.view.PkbDetailsActivity;
import com.example.fangpinhui.view.WelcomeActivity;
import com.example.fangpinhui.view.personal.PersonalMyClientDetailsActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestBase {

    /** The notifications of the four push targets: activityname, then the extras' keys and values. */
    private static final String[][] PUSHES = {
            { "BuilingDetailsActivity", "id", "3" },
            { "BuildingDetailsHuodong", "id", "5" },
            { "PkbDetailsActivity", "id", "2" },
            { "PersonalMyClientDetailsActivity", "cid", "1", "mLookType", "2" } };
    /**
     * TARGETS[i] is the screen that PUSHES[i] must end on. assertRoutesToDetail indexes both
     * arrays with the same number, so the two arrays must keep the same order and length.
     */
    private static final Class<?>[] TARGETS = { BuilingDetailsActivity.class, BuildingDetailsHuodong.class,
            PkbDetailsActivity.class, PersonalMyClientDetailsActivity.class };

    /**
     * Advancing the main looper's clock by 5 s lets the welcome screen's delayed start fire. The
     * method then checks that the screen finished and returns the intent it started. If nothing
     * was started it returns null, and the caller then fails on getComponent.
     */
    private static Intent welcomeAndWait() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideWhoseCityTheTabsShow() throws Exception {
        final TagManager tagManager = PushAgent.getInstance(app()).getTagManager();
        // Every tag is deleted before the run, so the later wait for exactly one tag shows that
        // the guide's city choice set it, not a leftover from an earlier test.
        tagManager.delete(tagManager.list().toArray(new String[0]));
        Intent next = welcomeAndWait();
        assertEquals(FragmentPageMain.class.getName(), next.getComponent().getClassName());

        FragmentPageMain guide = Robolectric.buildActivity(FragmentPageMain.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // The guide has three pages and the city buttons are used on the last one, index 2. Idling
        // the looper after setCurrentItem lets the page change settle before the clicks.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // A city button is picked first and then the confirm button. The guide must start the tab
        // host and finish itself.
        guide.findViewById(R.id.btn_city_taichang).performClick();
        guide.findViewById(R.id.btn_city).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainTabHostActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The tag update is asynchronous, so the test polls. The list must equal exactly ["867"],
        // so an extra or leftover tag keeps it waiting.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tagManager.list().equals(Arrays.asList("867"));
            }
        });

        // the tab host: four tabs in order, the first one listing the chosen city's buildings
        MainTabHostActivity tabs = Robolectric.buildActivity(MainTabHostActivity.class, next).setup().get();
        final ListView list = (ListView) tabs.findViewById(R.id.lv_custom_hpp);
        // The rows arrive asynchronously from the backend. A count of 4 is 2 rows plus the header
        // and the footer, which is why the titles are read at positions 1 and 2.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 4; // 2 rows + the list's header and footer
            }
        });
        // The city label and both row titles must follow the city chosen in the guide.
        assertEquals("太仓市", ((TextView) tabs.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("太仓中南世纪城", ((Map<?, ?>) list.getAdapter().getItem(1)).get("title"));
        assertEquals("太仓恒海御景半岛", ((Map<?, ?>) list.getAdapter().getItem(2)).get("title"));
        FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
        String[] tags = { "惠品盘", "品客邦", "我的房品汇", "更多" };
        Class<?>[] fragments = { FramentTabHuipinpan.class, FragmentTabPinkebang.class,
                FragmentTabMyFangpinhui.class, FragmentTabMore.class };
        // Each tab is selected in turn, and the looper is idled so that the fragment transaction
        // commits before the fragment is looked up by its tag. Index i ties each tag to its
        // fragment class.
        for (int i = 0; i < tags.length; i++) {
            host.setCurrentTab(i);
            ShadowLooper.idleMainLooper();
            assertEquals(tags[i], host.getCurrentTabTag());
            assertTrue(fragments[i].isInstance(tabs.getSupportFragmentManager().findFragmentByTag(tags[i])));
        }

        // the guide is not shown again
        next = welcomeAndWait();
        // The city choice persists, so a second welcome goes straight to the tab host.
        assertEquals(MainTabHostActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void returnVisitGoesToTheTabsAndReportsTheStart() throws Exception {
        // Storing "false" for guide_activity in my_pref marks the guide as already seen. commit()
        // writes synchronously, before the welcome screen reads the value.
        app().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit().putString("guide_activity", "false").commit();
        Intent next = welcomeAndWait();
        assertEquals(MainTabHostActivity.class.getName(), next.getComponent().getClassName());
        // The start report is sent asynchronously, so the test polls the backend's count of
        // "statistical" calls until it reaches at least one.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return backend.calls("statistical") >= 1;
            }
        });
    }

    /** The running tasks, front first, as a device lists them (Robolectric lists none). */
    private static void setTopTasks(String... topActivities) {
        // Entries are front first. Each topActivity is parsed from "package/.Class" form, where
        // the leading dot makes the class relative to the package. Passing no names leaves the
        // task list empty.
        ActivityManager.RunningTaskInfo[] tasks = new ActivityManager.RunningTaskInfo[topActivities.length];
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = new ActivityManager.RunningTaskInfo();
            tasks[i].topActivity = ComponentName.unflattenFromString(topActivities[i]);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(tasks));
    }

    /** Taps the notification; returns the screen it starts. */
    private static Intent tap(String[] push) {
        UMessage msg = new UMessage();
        // "activityname" names the target, and the array's remaining entries are read as key and
        // value pairs starting at index 1. An array with an unpaired last key would throw at
        // push[i + 1].
        msg.extra.put("activityname", push[0]);
        for (int i = 1; i < push.length; i += 2) {
            msg.extra.put(push[i], push[i + 1]);
        }
        // The click handler's custom action is called directly, just as a tap would call it.
        PushAgent.getInstance(app()).getNotificationClickHandler().dealWithCustomAction(app(), msg);
        // The application's record hands back the most recently started intent and removes it, so
        // a second read returns the intent started before it. It returns null when nothing was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** MiddleActivity started with the intent must open the push's detail screen with its extras and "UM". */
    private static void assertRoutesToDetail(Intent middle, int target) {
        assertEquals(MiddleActivity.class.getName(), middle.getComponent().getClassName());
        MiddleActivity activity = Robolectric.buildActivity(MiddleActivity.class, middle).setup().get();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TARGETS[target].getName(), detail.getComponent().getClassName());
        for (int i = 1; i < PUSHES[target].length; i += 2) {
            assertEquals(PUSHES[target][i + 1], detail.getStringExtra(PUSHES[target][i]));
        }
        // On the detail screen, "activityname" carries "UM" in place of the push's own screen
        // name.
        assertEquals("UM", detail.getStringExtra("activityname"));
        if (target == 0) {
            // Only the first target, BuilingDetailsActivity, is expected to get position -1. The
            // default of 0 makes a missing extra fail the check.
            assertEquals(-1, detail.getIntExtra("position", 0));
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushTappedWhileTheAppRunsOpensTheDetailScreen() {
        // With the app's task in front, each tap goes straight to MiddleActivity.
        setTopTasks("com.example.fangpinhui/.fragment.MainTabHostActivity");
        for (int i = 0; i < PUSHES.length; i++) {
            assertRoutesToDetail(tap(PUSHES[i]), i);
        }
        // in the background: its task comes to the front, then the detail screen opens
        setTopTasks("com.android.launcher/.Launcher", "com.example.fangpinhui/.fragment.MainTabHostActivity");
        // Here the handler starts two intents. The record returns the latest first, so
        // MiddleActivity is read now and the tab host, which brings the task forward, is read
        // next.
        assertRoutesToDetail(tap(PUSHES[0]), 0); // the latest started first
        Intent front = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainTabHostActivity.class.getName(), front.getComponent().getClassName());
    }

    @Test
    public void pushTappedWhenTheAppIsNotRunningOpensTheTabsThenTheDetailScreen() {
        // With only the launcher listed, each tap starts the tab host. Setting it up then starts
        // MiddleActivity carrying the push's extras.
        setTopTasks("com.android.launcher/.Launcher");
        for (int i = 0; i < PUSHES.length; i++) {
            Intent main = tap(PUSHES[i]);
            assertEquals(MainTabHostActivity.class.getName(), main.getComponent().getClassName());
            MainTabHostActivity tabs = Robolectric.buildActivity(MainTabHostActivity.class, main).setup().get();
            assertRoutesToDetail(shadowOf(tabs).getNextStartedActivity(), i);
        }
    }

    @Test
    public void pushOfAnUnknownScreenOrWithNoTaskListedCrashesNothing() {
        // "MainTabHostActivity" is not one of the four push targets.
        String[] unknown = { "MainTabHostActivity", "id", "3" };
        setTopTasks("com.example.fangpinhui/.fragment.MainTabHostActivity");
        // While the app runs, an unknown target starts nothing at all.
        assertNull(tap(unknown));
        setTopTasks("com.android.launcher/.Launcher");
        // When the app is not running, the tab host still starts and hands off to MiddleActivity.
        // MiddleActivity then finishes without opening any screen.
        Intent main = tap(unknown);
        MainTabHostActivity tabs = Robolectric.buildActivity(MainTabHostActivity.class, main).setup().get();
        Intent middle = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MiddleActivity.class.getName(), middle.getComponent().getClassName());
        MiddleActivity activity = Robolectric.buildActivity(MiddleActivity.class, middle).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        // An empty task list is treated the same as the app not running.
        setTopTasks(); // none listed: started as when the app is not running
        assertEquals(MainTabHostActivity.class.getName(), tap(PUSHES[0]).getComponent().getClassName());
    }
}
