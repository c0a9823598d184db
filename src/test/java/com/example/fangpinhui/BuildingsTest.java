/*
 * Runs the app's building list, building detail and the screens they open end to end under
 * Robolectric, checking both what each screen shows and what the backend records through
 * `backend.state()` and `backend.calls`. `openTab` sets the shared `host` and `list` fields, and
 * the row helpers, `pull` and `openDetail` need it to have run first. A test clicks a view, takes
 * the started intent with `next`, and builds the target screen with `start`, which checks the
 * intent's class and waits for the screen's loading to finish. `drag` and `pinch` build raw
 * `MotionEvent` sequences and step the main looper, so gestures and flings end before the asserts
 * run.
 */
package com.example.fangpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.example.fangpinhui.fragment.MainTabHostActivity;
import com.example.fangpinhui.imageLoader.ImagePagerActivity;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.BaiduMapActivity;
import com.example.fangpinhui.view.BuildingDetailsHuodong;
import com.example.fangpinhui.view.BuildingDetailsHuxin;
import com.example.fangpinhui.view.BuilingDetailsActivity;
import com.example.fangpinhui.view.ImgBuildFullActivity;
import com.example.fangpinhui.view.ImgBuildFullActivityTwo;
import com.example.fangpinhui.view.PhoneNunberActivity;
import com.example.fangpinhui.view.RecommendClientMainActivity;
import com.example.fangpinhui.view.adapter.XListViewAdapter;
import com.example.fangpinhui.view.SysApplication;
import com.example.fangpinhui.view.custom.XListView;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.umeng.message.PushAgent;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Extends AppTestBase, which supplies `backend`, `app()`, `waitUntil` and `logInSeededAgent` to
 * the tests here.
 */
public class BuildingsTest extends AppTestBase {

    /**
     * Null until `openTab` runs; `openDetail` and the tests that call `next(host)` read it.
     */
    private MainTabHostActivity host;
    /**
     * The tab's list. Its adapter wraps the building rows with a header at position 0 and a footer
     * at the end, so building row n sits at adapter position n + 1.
     */
    private XListView list;

    /** Opens the app's tab host (惠品盘 first) and waits for the first page of buildings. */
    private void openTab() throws Exception {
        // `setup()` runs create, start and resume, so the views exist and the first load has begun
        // before the wait.
        host = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
        list = (XListView) host.findViewById(R.id.lv_custom_hpp);
        // The first page arrives after the activity is up, so the test polls until the adapter has
        // at least one building row.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows() > 0;
            }
        });
        // Rows can appear before the load's progress dialog closes, so the test also waits for the
        // dialog before any test clicks.
        settle();
    }

    /** Waits until the screen's progress dialog is gone (its task came back), then lets 300 ms pass. */
    private static void settle() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // This is the most recent dialog from any screen; null means no dialog was ever
                // shown, which also counts as settled.
                Dialog d = ShadowDialog.getLatestDialog();
                return d == null || !d.isShowing();
            }
        });
        // Runs main-looper tasks that come due within the next 300 ms, such as delayed view
        // updates that follow a load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The adapter count counts the header and footer, so a count of 7 gives 5 building rows.
     */
    private int rows() {
        return list.getAdapter().getCount() - 2; // less the header and the footer
    }

    /** A view of the list's n-th building row (the header excluded), scrolled to the top of the list. */
    private View inRow(int n, int id) {
        // Selecting position n + 1 skips the header and brings row n to the top. After the idle
        // pass lays the list out again, child 0 is that row. Without the idle, child 0 would still
        // be the old first view.
        list.setSelection(n + 1);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(0).findViewById(id);
    }

    /**
     * Throws ClassCastException if `id` does not name a TextView.
     */
    private String rowText(int n, int id) {
        return ((TextView) inRow(n, id)).getText().toString();
    }

    private void clickInRow(int n, int id) {
        inRow(n, id).performClick();
    }

    /**
     * Works for DatePickerDialog too, because it is an AlertDialog. The idle pass runs whatever
     * the click handler posts before the caller asserts.
     */
    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves a finger over the view from (x0, y0) to (x1, y1) and lifts it: a pull, a swipe, or a tap. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // All events share `t` as their down time, so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves, 20 ms apart, each a tenth of the way. For example, y going from 400 to 100
        // steps through 370, 340 and so on down to 100. The UP comes 20 ms after the last move.
        // Equal start and end points make the gesture a tap.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
        // Gallery's fling reposts itself at once; the host's clock only moves between tasks, so run it frame by frame.
        for (int i = 0; i < 60; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Drains whatever the frames left queued, such as selection callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list up at its end (next page) or down at its top (refresh), then waits out the 2 s delay and the load. */
    private void pull(boolean up) throws Exception {
        // For a pull up, the list selects its last item (the footer) so it rests at its end; for a
        // pull down, it selects position 0 (the header) so it rests at its top.
        list.setSelection(up ? list.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        // An upward pull moves the finger from y 400 to 100, and a downward one from 100 to 400,
        // at a fixed x of 100.
        drag(list, 100, up ? 400 : 100, 100, up ? 100 : 400);
        // Runs every task posted with a delay of up to 2000 ms. The load those tasks start is then
        // awaited by `settle`.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        settle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // Fails with a NullPointerException if nothing was started or the intent names no
        // component.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent itself, so it reads the same extras the app
        // put in.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Removes the intent from the shadow's queue, so a second call gives the next started intent,
     * or null.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JSONArray favourites() {
        // The favourites of the first user in the backend's state, held as building ids.
        return backend.state().getJSONArray("users").getJSONObject(0).getJSONArray("favourites");
    }

    /** Opens 外滩源壹号's detail from the first row's picture. */
    private BuilingDetailsActivity openDetail() throws Exception {
        // Requires `openTab` first, and uses the next intent started from `host`.
        clickInRow(0, R.id.btn_image_btn);
        return start(BuilingDetailsActivity.class, next(host));
    }

    // The city's buildings, a page more on each pull up, page 0 again on a pull down.
    @Test
    public void listLoadsTheCityAndPagesOnPulls() throws Exception {
        // Clearing the phone constant first means the assert below shows that the list load set
        // it.
        Constants.KEFU_TEL = "";
        openTab();
        assertEquals("400-000-0000", Constants.KEFU_TEL);
        // A page holds five buildings.
        assertEquals(5, rows());
        assertEquals("外滩源壹号", rowText(0, R.id.tv_houses_name));
        assertEquals("128000元/平米", rowText(0, R.id.tv_house_average_price));
        assertEquals("佣金 60000元起/套", rowText(0, R.id.tv_house_commission));
        assertEquals("黄浦区", rowText(0, R.id.tv_house_area));
        pull(true);
        // The second page is appended to the first, giving 5 + 5 rows.
        assertEquals(10, rows());
        pull(false);
        // A refresh replaces the rows with page 0, so the count goes back to 5 instead of growing.
        assertEquals(5, rows());
        assertEquals("外滩源壹号", rowText(0, R.id.tv_houses_name));
        // Three list requests: the first load, the next page and the refresh.
        assertEquals(3, backend.calls("cooperation_building"));
    }

    // With no saved city (and an empty cached list) the list waits for the city list, whose failure is
    // reported as the network failure; no load is left hanging.
    @Test
    public void withNoSavedCityAFailedCityListIsReported() throws Exception {
        // An empty cached list, so no rows come from the cache while the list waits for the city
        // list.
        app().getSharedPreferences("FragmentHuipinpan", Context.MODE_PRIVATE).edit().putString("hpp_content", "[]").commit();
        // With the backend down before launch, the city list request fails.
        backend.stop();
        Robolectric.buildActivity(MainTabHostActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "网络连接失败，请检查网络!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must be gone, or never shown, once the failure toast appears.
        assertTrue(loading == null || !loading.isShowing());
    }

    // Paging ends at 请求无数据 with the rows kept, and a refresh starts over from page 0.
    @Test
    public void pagingEndsWhenTheStandInHasNoMore() throws Exception {
        openTab();
        pull(true);
        pull(true);
        // Pages of 5, 5 and 2 make 12 rows, so the third page is the last one with data.
        assertEquals(12, rows());
        pull(true);
        assertEquals("已加载完全部数据", ShadowToast.getTextOfLatestToast());
        // The empty page leaves the 12 rows in place.
        assertEquals(12, rows());
        pull(false);
        pull(true);
        // After the refresh only pages 0 and 1 are loaded again, giving 10 rows.
        assertEquals(10, rows());
        // Adapter position 10 is building index 9 once the header is skipped, which is the last
        // row of page 1. Each item is a Map keyed by field name.
        assertEquals("川沙绿地东岸", ((Map<?, ?>) list.getAdapter().getItem(10)).get("title"));
    }

    // Picking a city in the popup moves the push tag and reloads the list for it.
    @Test
    public void switchingCityMovesThePushTagAndReloads() throws Exception {
        // A saved city, so the tab loads for it without asking.
        app().getSharedPreferences("city", Context.MODE_PRIVATE).edit().putString("cityname", "上海市").putString("cityid", "803").commit();
        PushAgent push = PushAgent.getInstance(app());
        // All existing push tags are removed, so the assert at 245 sees only what the city switch
        // leaves.
        push.getTagManager().delete(push.getTagManager().list().toArray(new String[0]));
        push.getTagManager().add("803"); // as the guide's city pick leaves it
        openTab();
        host.findViewById(R.id.rl_city_selected).performClick();
        // The city picker is a popup window, found through the shadow application's most recent
        // popup.
        ListView cities = (ListView) shadowOf((Application) app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_city_selected);
        assertEquals(2, cities.getCount());
        // Item 1 is the second of the two cities.
        shadowOf(cities).performItemClick(1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "太仓市".equals(text(host, R.id.tv_city)); // the tags moved; the reload starts
            }
        });
        settle();
        // Exactly one tag remains: the old city's tag was deleted, not kept beside the new one.
        assertEquals(Arrays.asList("867"), push.getTagManager().list());
        assertEquals("867", app().getSharedPreferences("city", Context.MODE_PRIVATE).getString("cityid", ""));
        assertEquals(2, rows());
        assertEquals("太仓中南世纪城", rowText(0, R.id.tv_houses_name));
    }

    // Logged out the favourite button leads to the login; logged in it collects and cancels.
    @Test
    public void favouriteFromTheList() throws Exception {
        openTab();
        // Row 1 while logged out, which opens the login prompt instead of collecting.
        clickInRow(1, R.id.btn_hpp_collect);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你还没有登录，是否进入登录页面？", shadowOf(dialog).getMessage());
        // On this prompt the negative button is the one that opens the login.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        Intent login = next(host);
        assertEquals(PersonalLogin.class.getName(), login.getComponent().getClassName());
        // The login screen gets a tag naming the list's fragment.
        assertEquals("FramentTabHuipinpan", login.getStringExtra("TAG"));

        logInSeededAgent();
        host.sendBroadcast(new Intent("fragmenthpp_broad")); // as PersonalLogin does after the login
        settle();
        // After the broadcast reloads the list, row 1 shows its stored count of 1.
        assertEquals("1", rowText(1, R.id.tv_colect_count));
        clickInRow(1, R.id.btn_hpp_collect);
        settle();
        assertEquals("2", rowText(1, R.id.tv_colect_count));
        // Row 1's building has id 2 in the backend, so collecting adds 2 to the user's favourites.
        assertTrue(favourites().contains(2));
        clickInRow(1, R.id.btn_hpp_collect);
        settle();
        assertEquals("1", rowText(1, R.id.tv_colect_count));
        assertFalse(favourites().contains(2));
        // the new count goes to the clicked row, though another row was bound after it
        XListViewAdapter adapter = (XListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View clicked = adapter.getView(1, null, list);
        // A second row is bound after the clicked one, so the click handler must keep its own
        // row's views rather than the last ones bound.
        adapter.getView(2, null, list);
        clicked.findViewById(R.id.btn_hpp_collect).performClick();
        settle();
        assertEquals("2", ((TextView) clicked.findViewById(R.id.tv_colect_count)).getText().toString());
    }

    // The detail from the list's picture, with its favourite reflected back in the list.
    @Test
    public void detailShowsTheBuildingAndItsFavourite() throws Exception {
        // Logging in before the list opens makes the detail show the collected state and the
        // seeded count.
        logInSeededAgent();
        openTab();
        clickInRow(0, R.id.btn_image_btn);
        Intent intent = next(host);
        // The detail gets the building id, the calling screen's name and the row's position, which
        // it uses to update that row's count.
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("fragmenthuipinpan", intent.getStringExtra("activityname"));
        assertEquals(0, intent.getIntExtra("position", -1));
        BuilingDetailsActivity d = start(BuilingDetailsActivity.class, intent);
        // The scroll content becomes visible only after the detail has loaded.
        assertEquals(View.VISIBLE, d.findViewById(R.id.scl_lp).getVisibility());
        assertEquals("外滩源壹号", text(d, R.id.tv_LP_allname));
        assertEquals("128000", text(d, R.id.tv_LP_junjia));
        assertEquals("每套60000元起", text(d, R.id.tv_LP_yjgz1));
        assertEquals("认购享总价98折", text(d, R.id.tv_LP_yhzc1));
        assertEquals("一线江景,百年外滩", text(d, R.id.tv_LP_lpmd1));
        assertEquals("128000元/平米", text(d, R.id.tv_LP_xmjj));
        assertEquals("住宅", text(d, R.id.tv_LP_wylx));
        assertEquals("黄浦区圆明园路99号", text(d, R.id.tv_LP_xmwz));
        assertEquals("120-260平米", text(d, R.id.tv_LP_mjd));
        assertEquals("2015-03-18", text(d, R.id.tv_LP_kpsj));
        assertEquals("2017-06-30", text(d, R.id.tv_LP_rzsj));
        assertEquals("12.5元/m²", text(d, R.id.tv_LP_wyf));
        assertEquals("黄浦区圆明园路99号售楼处", text(d, R.id.tv_LP_sldz));
        assertEquals("上海外滩置业有限公司", text(d, R.id.tv_LP_kfs));
        assertEquals("外滩源核心区精装江景住宅,共两栋,总户数186户。", text(d, R.id.tv_LP_xmjs));
        assertEquals("公交55路、65路外滩站", text(d, R.id.tv_LP_jtdt));
        assertEquals("1.8", text(d, R.id.tv_LP_gsgj));
        assertEquals("2号线南京东路站\n10号线南京东路站", text(d, R.id.tv_LP_dt));
        assertEquals("效果图(1/2)", text(d, R.id.lp_tp_xb));
        ListView types = (ListView) d.findViewById(R.id.lv_LP_listhx);
        assertEquals(2, types.getCount());
        assertEquals("2室/1厅/1卫", ((TextView) types.getChildAt(0).findViewById(R.id.tv_lphx_hxjg)).getText().toString());
        ListView events = (ListView) d.findViewById(R.id.lv_LP_hdbt);
        assertEquals(1, events.getCount());
        assertEquals("外滩源壹号:认购享总价98折", ((TextView) events.getChildAt(0)).getText().toString());

        // Cancelling in the detail lowers both the detail's count and row 0's count in the list
        // that is still open underneath.
        assertEquals("1", text(d, R.id.tv_xqcolect_count));
        d.findViewById(R.id.rl_shoucang_bg).performClick();
        settle();
        assertEquals("0", text(d, R.id.tv_xqcolect_count));
        assertFalse(favourites().contains(1));
        assertEquals("0", rowText(0, R.id.tv_colect_count));
        d.findViewById(R.id.rl_shoucang_bg).performClick();
        settle();
        assertEquals("1", text(d, R.id.tv_xqcolect_count));
        assertTrue(favourites().contains(1));
        assertEquals("1", rowText(0, R.id.tv_colect_count));
    }

    // The gallery opens the tapped photo in the pager, which pages with titles and goes full screen on a tap.
    @Test
    public void galleryPhotoOpensInThePager() throws Exception {
        openTab();
        BuilingDetailsActivity d = openDetail();
        Gallery gallery = (Gallery) d.findViewById(R.id.cly_building_a);
        // Swiping left from x 250 to 50 moves the gallery to the next photo.
        drag(gallery, 250, 50, 50, 50); // swipe to the second photo
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals("样板间(2/2)", text(d, R.id.lp_tp_xb));
        // Equal start and end points make a tap on the selected photo.
        drag(gallery, 150, 50, 150, 50); // tap it
        Intent intent = next(d);
        // The pager opens at the tapped index, 1, which is the second photo.
        assertEquals(1, intent.getIntExtra("image_index", -1));
        ImagePagerActivity pager = start(ImagePagerActivity.class, intent);
        assertEquals("外滩源壹号(2/2)", text(pager, R.id.indicator));
        assertEquals("样板间", text(pager, R.id.img_describe));
        View pages = pager.findViewById(R.id.pager);
        // Swiping right returns to the first photo, and its title and caption follow.
        drag(pages, 50, 200, 300, 200);
        assertEquals("外滩源壹号(1/2)", text(pager, R.id.indicator));
        assertEquals("效果图", text(pager, R.id.img_describe));
        // Each tap toggles the top bar: the first hides it and the second shows it again.
        drag(pages, 150, 200, 150, 200);
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.rl_top_bg).getVisibility());
        drag(pages, 150, 200, 150, 200);
        assertEquals(View.VISIBLE, pager.findViewById(R.id.rl_top_bg).getVisibility());
    }

    // A house type's detail and its big picture.
    @Test
    public void houseTypeShowsItsDetailAndBigPicture() throws Exception {
        openTab();
        BuilingDetailsActivity d = openDetail();
        ListView types = (ListView) d.findViewById(R.id.lv_LP_listhx);
        // The item is clicked through the ListView, so the screen's item-click listener runs as it
        // would on a touch.
        types.performItemClick(types.getChildAt(0), 0, 0);
        BuildingDetailsHuxin h = start(BuildingDetailsHuxin.class, next(d));
        assertEquals("A户型", text(h, R.id.tv_huxin_allname));
        assertEquals("2室/1厅/1卫,120平米", text(h, R.id.tv_huxin_name));
        assertEquals("在售", text(h, R.id.tv_huxin_status));
        assertEquals("外滩源壹号2室1厅1卫,南北通透,约120㎡", text(h, R.id.web_huxin_md));
        h.findViewById(R.id.img_lpmx_hxtp).performClick();
        Intent intent = next(h);
        // The house type's picture is the first entry in `image_urls`, at the backend's image
        // path.
        assertEquals(img("hx11.png"), intent.getStringArrayListExtra("image_urls").get(0));
        ImagePagerActivity pager = start(ImagePagerActivity.class, intent);
        assertEquals("A户型", text(pager, R.id.indicator));
        assertEquals("2室/1厅/1卫,120平米", text(pager, R.id.img_describe));
    }

    // An event's detail; its call button dials the service phone.
    @Test
    public void eventShowsItsDetailAndDials() throws Exception {
        openTab();
        BuilingDetailsActivity d = openDetail();
        ListView events = (ListView) d.findViewById(R.id.lv_LP_hdbt);
        events.performItemClick(events.getChildAt(0), 0, 0);
        BuildingDetailsHuodong e = start(BuildingDetailsHuodong.class, next(d));
        assertEquals("外滩源壹号:认购享总价98折", text(e, R.id.tv_hd_ztbt));
        assertEquals("2015-06-01 至 2015-12-31", text(e, R.id.tv_hd_rqsj));
        assertTrue(text(e, R.id.web_hd_jj).startsWith("外滩源壹号期间,认购享总价98折。\n"));
        e.findViewById(R.id.btn_phonecall).performClick();
        Intent dial = next(e);
        // Dialing uses ACTION_DIAL, which opens the dialer with the number instead of placing the
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    // The map row opens the map at the building's place.
    @Test
    public void mapRowOpensTheMapAtTheBuilding() throws Exception {
        openTab();
        BuilingDetailsActivity d = openDetail();
        d.findViewById(R.id.rl_baidu).performClick();
        BaiduMapActivity map = start(BaiduMapActivity.class, next(d));
        assertEquals("黄浦区圆明园路99号", text(map, R.id.tv_title_name));
        // The map keeps its markers in a private list, read here by reflection; the first entry is
        // the building's marker.
        Object marker = ((List<?>) field(((MapView) map.findViewById(R.id.bmapView)).getMap(), "markers")).get(0);
        LatLng at = (LatLng) field(marker, "position"); // the stand-in keeps its markers to itself
        // A tolerance of 1e-9 makes this an exact check of the coordinates passed on from the
        // detail.
        assertEquals(31.2417, at.latitude, 1e-9);
        assertEquals(121.4905, at.longitude, 1e-9);
    }

    private static Object field(Object o, String name) throws Exception {
        // `getDeclaredField` only sees fields declared on the object's runtime class, not
        // inherited ones. A missing name throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // Recommend a client from the detail: number from the call log, gender, date; submit files it.
    @Test
    public void recommendFromTheDetailFilesTheClient() throws Exception {
        // A fake call log with two entries; the second has no cached name, so the list shows only
        // its number.
        RoboCursor calls = new RoboCursor();
        calls.setColumnNames(Arrays.asList(CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME));
        calls.setResults(new Object[][] { { "+8613912345678", "王先生" }, { "13700001111", null } });
        shadowOf(app().getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, calls);
        logInSeededAgent();
        openTab();
        BuilingDetailsActivity d = openDetail();
        d.findViewById(R.id.rl_btn_buttom).performClick();
        RecommendClientMainActivity r = start(RecommendClientMainActivity.class, next(d));
        assertEquals("外滩源壹号", text(r, R.id.tv_tk_buildingname));
        assertEquals("参考价:128000元/平米", text(r, R.id.tv_tk_buildingprice));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The screen fills this map after it starts; the test waits for two entries before
                // it picks a number.
                return SysApplication.getInstance().getMapNum() != null && SysApplication.getInstance().getMapNum().size() == 2;
            }
        });

        r.findViewById(R.id.btn_addphoneNum).performClick();
        // The pick is started for a result, and its intent is used both to build the picker and to
        // return the answer.
        ShadowActivity.IntentForResult pick = shadowOf(r).getNextStartedActivityForResult();
        PhoneNunberActivity phones = start(PhoneNunberActivity.class, pick.intent);
        ListView log = (ListView) phones.findViewById(R.id.calllogs_list);
        assertEquals(2, log.getCount());
        log.performItemClick(log.getChildAt(0), 0, 0);
        assertTrue(phones.isFinishing());
        // Separately built activities do not deliver results to each other, so the picker's result
        // code and intent are handed to `r` directly.
        shadowOf(r).receiveResult(pick.intent, shadowOf(phones).getResultCode(), shadowOf(phones).getResultIntent());
        assertEquals("王先生", text(r, R.id.et_user_name));
        // The +86 prefix is dropped: "+8613912345678" becomes "13912345678".
        assertEquals("13912345678", text(r, R.id.et_user_phoneNum));

        r.findViewById(R.id.rl_lookinghouses_usergender).performClick();
        AlertDialog gender = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(gender).clickOnItem(1);
        press(gender, AlertDialog.BUTTON_POSITIVE);
        assertEquals("女", text(r, R.id.tv_lookinghouses_usergender));

        r.findViewById(R.id.rl_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar visit = Calendar.getInstance();
        // Three days from today; `add` rolls the month and year over when the day runs past the
        // end of the month.
        visit.add(Calendar.DAY_OF_MONTH, 3);
        date.updateDate(visit.get(Calendar.YEAR), visit.get(Calendar.MONTH), visit.get(Calendar.DAY_OF_MONTH));
        press(date, DatePickerDialog.BUTTON_POSITIVE);
        // The same pattern the screen shows and the backend stores as `visit_time`.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(visit.getTime());
        assertEquals(day, text(r, R.id.tv_lookinghouses_time));

        r.findViewById(R.id.rl_btn_buttom).performClick();
        settle();
        assertTrue(r.isFinishing());
        assertEquals("推荐成功，可进去我的房品汇-我的推客查看状态", ShadowToast.getTextOfLatestToast());
        JSONObject client = last("clients");
        assertEquals("王先生", client.getString("name"));
        assertEquals("13912345678", client.getString("mobile"));
        assertEquals("0", client.getString("gender"));
        JSONObject filing = last("filings");
        // The filing refers to the new client by id and to the building by id 1, the id the list
        // passed to the detail.
        assertEquals(client.getString("id"), filing.getString("cid"));
        assertEquals("1", filing.getString("pid"));
        assertEquals("1", filing.getString("with_look"));
        assertEquals(day, filing.getString("visit_time"));
    }

    private JSONObject last(String table) {
        // Assumes the table has at least one row; an empty one has no last index.
        JSONArray rows = backend.state().getJSONArray(table);
        return rows.getJSONObject(rows.size() - 1);
    }

    // The list's 推客 needs a login, and each of the screen's checks stops the submit with its message.
    @Test
    public void recommendChecksEachField() throws Exception {
        openTab();
        // 推客 on row 0 while logged out shows the login prompt instead of opening the recommend
        // screen.
        clickInRow(0, R.id.btn_hpp_tuike);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你还没有登录，是否进入登录页面？", shadowOf(login).getMessage());
        press(login, AlertDialog.BUTTON_POSITIVE); // 取消
        assertFalse(login.isShowing());
        logInSeededAgent();
        clickInRow(0, R.id.btn_hpp_tuike);
        RecommendClientMainActivity r = start(RecommendClientMainActivity.class, next(host));
        assertEquals("外滩源壹号", text(r, R.id.tv_tk_buildingname));
        View submit = r.findViewById(R.id.rl_btn_buttom);
        TextView name = (TextView) r.findViewById(R.id.et_user_name);
        TextView number = (TextView) r.findViewById(R.id.et_user_phoneNum);
        // Each step gives a name, a number and the toast expected. The checks run in order, so
        // each step fills enough to pass the earlier checks: a 10-digit number is rejected, while
        // the same kind of number with a +86 prefix and 11 digits passes.
        String[][] steps = {
                { "", "", "请输入客户姓名" },
                { "123", "", "姓名输入有误请重新输入" },
                { "陈先生", "", "请输入手机号码" },
                { "陈先生", "1391111222", "手机号码格式有误，请重新输入" },
                { "陈先生", "+8613911112222", "请选择客户性别" } };
        for (String[] step : steps) {
            name.setText(step[0]);
            number.setText(step[1]);
            submit.performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        r.findViewById(R.id.rl_lookinghouses_usergender).performClick();
        // Pressing the positive button without choosing an item still sets a gender, since the
        // next toast moves on to the date.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        submit.performClick();
        assertEquals("请选择到访时间", ShadowToast.getTextOfLatestToast());
        // None of the failed checks sent a filing request.
        assertEquals(0, backend.calls("reporte"));
        r.findViewById(R.id.rl_date).performClick();
        // The date dialog's default date is accepted as it is.
        press(ShadowDialog.getLatestDialog(), DatePickerDialog.BUTTON_POSITIVE);
        submit.performClick(); // 陈先生 was filed for 外滩源壹号 before: the stand-in refuses
        settle();
        assertEquals("该客户已报备过此楼盘", ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());
        // With the backend down, the submit fails on the network, and the screen stays open for
        // another try.
        backend.stop();
        submit.performClick();
        settle();
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());
    }

    // A building's count and state stay in step with the stand-in between the list and the detail.
    @Test
    public void favouriteCountsStayInStep() throws Exception {
        logInSeededAgent();
        openTab();
        clickInRow(1, R.id.btn_hpp_collect); // 新天地翠湖苑: 1 → 2
        settle();
        clickInRow(1, R.id.btn_image_btn);
        BuilingDetailsActivity d = start(BuilingDetailsActivity.class, next(host));
        assertEquals("2", text(d, R.id.tv_xqcolect_count));
        d.findViewById(R.id.rl_shoucang_bg).performClick(); // cancel there
        settle();
        // Going back finishes the detail, and the list row must already show the count the cancel
        // left.
        d.findViewById(R.id.rl_back).performClick();
        assertEquals("1", rowText(1, R.id.tv_colect_count));
        clickInRow(1, R.id.btn_hpp_collect); // collects again, not a second cancel
        settle();
        assertEquals("2", rowText(1, R.id.tv_colect_count));
        assertTrue(favourites().contains(2));
        // A refresh reloads the counts from the backend and still shows 2, so the list and the
        // backend agree.
        pull(false);
        assertEquals("2", rowText(1, R.id.tv_colect_count));
    }

    /** The stand-in's address of a picture. */
    private String img(String name) {
        // Swaps the API query path on the backend's base address for its image path.
        return backend.url().replace("/index.php?g=home&m=applocal&a=", "/img/" + name);
    }

    private Intent fullIntent(Class<?> type) {
        // Three pictures, opened at index 1 with three titles, the same extras the detail screens
        // pass.
        String[] urls = { img("b1.png"), img("b1_s.png"), img("b2.png") };
        return new Intent(app(), type).putExtra("ImagePositions", 1).putExtra("imgArr", urls)
                .putExtra("imgTitle", new String[] { "效果图", "样板间", "鸟瞰图" })
                .putExtra("name", "外滩源壹号").putExtra("tag", "BuilingDetailsActivity");
    }

    private static void waitForImage(final ImageView image) throws Exception {
        // Polls until a loaded bitmap replaces any placeholder in the view.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable;
            }
        });
    }

    // The two full-screen image screens that nothing starts: opened with their extras, they show and page.
    @Test
    public void imgBuildFullShowsAndPages() throws Exception {
        ImgBuildFullActivity a = start(ImgBuildFullActivity.class, fullIntent(ImgBuildFullActivity.class));
        Gallery gallery = (Gallery) a.findViewById(R.id.cly_building);
        // The screen opens at the position given in `ImagePositions`.
        assertEquals(1, gallery.getSelectedItemPosition());
        // The title comes from the screen's own text with the index from its position, not from
        // `imgTitle`.
        assertEquals("实景图 (2/3)", text(a, R.id.img_title));
        // The picture is awaited before the swipe, so the swipe lands on a laid-out page.
        waitForImage((ImageView) gallery.getSelectedView());
        drag(gallery, 250, 200, 50, 200);
        assertEquals(2, gallery.getSelectedItemPosition());
        assertEquals("实景图 (3/3)", text(a, R.id.img_title));
    }

    @Test
    public void imgBuildFullTwoShowsAndPages() throws Exception {
        ImgBuildFullActivityTwo a = start(ImgBuildFullActivityTwo.class, fullIntent(ImgBuildFullActivityTwo.class));
        assertEquals("外滩源壹号(2/3)", text(a, R.id.tv_title_name));
        assertEquals("样板间", text(a, R.id.img_describe));
        final ViewGroup pager = (ViewGroup) a.findViewById(R.id.mPager);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Ready only when each page's first child has a loaded bitmap and all three pages
                // exist.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View image = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
                    if (image == null || !(((ImageView) image).getDrawable() instanceof BitmapDrawable)) {
                        return false;
                    }
                }
                return pager.getChildCount() == 3;
            }
        });
        // One left swipe, from the second page to the third.
        drag(pager, 250, 200, 20, 200);
        assertEquals("外滩源壹号(3/3)", text(a, R.id.tv_title_name));
        assertEquals("鸟瞰图", text(a, R.id.img_describe));

        // The middle picture comes late (then fails: the default picture), after the move on to the third page.
        ServerSocket late = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        ImgBuildFullActivityTwo b = start(ImgBuildFullActivityTwo.class, fullIntent(ImgBuildFullActivityTwo.class)
                .putExtra("imgArr", new String[] { img("b1.png"), "http://127.0.0.1:" + late.getLocalPort() + "/x.png", img("b2.png") }));
        View pages = b.findViewById(R.id.mPager);
        // The move to the third page happens while the middle picture is still pending.
        drag(pages, 250, 200, 20, 200);
        // The screen's private bitmap array and page-to-view map, read by reflection; `third`
        // records the bitmap before the late result arrives.
        final Bitmap[] bitmaps = (Bitmap[]) field(b, "bitmaps");
        final Bitmap third = bitmaps[2];
        final Map<?, ?> images = (Map<?, ?>) field(b, "imageViews");
        late.close();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the middle view shows a drawable (the default picture), and either
                // the middle slot was filled or the third bitmap was replaced.
                return ((ImageView) images.get(1)).getDrawable() != null && (bitmaps[1] != null || bitmaps[2] != third);
            }
        });
        ImageView shown = (ImageView) images.get(2);
        // The fit is the smaller of the width and height ratios. For example, a 480×800 pager and
        // a 400×300 picture give min(1.2, 2.667) = 1.2.
        float fit = Math.min(pages.getWidth() / (float) third.getWidth(), pages.getHeight() / (float) third.getHeight());
        drag(shown, 100, 100, 100, 100); // a touch lays the page out by its own picture
        assertEquals(fit, scale(shown), 1e-4);
        pinch(shown, 200, 100); // zoomed out below the fit: back to this picture's fit
        assertEquals(fit, scale(shown), 1e-4);
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        // With no rotation, index 0 of the matrix values is the x scale.
        image.getImageMatrix().getValues(values);
        return values[0];
    }

    /** Two fingers on the view, `from` px apart, moved to `to` px apart and lifted. */
    private static void pinch(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // The fingers are placed around the centre of the view.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // The first finger goes down alone, at its left-hand spot, `from/2` left of the centre.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - from / 2, y, 0));
        // Pointer index 1, shifted into the action bits, so the pointer down and up events refer
        // to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | second, x, y, from));
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, x, y, to));
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | second, x, y, to));
        // The last finger lifts at its new spot. With from 200 and to 100, the fingers close from
        // 200 px apart to 100 px, which zooms out.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - to / 2, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent twoFingers(long t, int action, float x, float y, float apart) {
        MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        for (int i = 0; i < 2; i++) {
            p[i].id = i;
            // Finger 0 sits `apart/2` left of x and finger 1 `apart/2` right; for example, x 240
            // and apart 200 give 140 and 340.
            c[i].x = x + (i == 0 ? -apart : apart) / 2;
            c[i].y = y;
        }
        // Two pointers with meta state, button state, device, edge flags, source and flags all 0,
        // and a precision of 1 on both axes.
        return MotionEvent.obtain(t, t, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
