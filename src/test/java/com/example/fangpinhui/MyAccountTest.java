/*
 * Robolectric tests for the account tab of the main tab host and the screens it opens, checking
 * both what each screen shows and what the backend's state holds after a save. Static helpers do
 * the shared work: they open the tab, start the screen that an activity asked for with a request
 * code, hand that screen's result back, and pick rows in popup columns. Other helpers wait on the
 * main looper for AsyncTask work to finish. Most tests log in the seeded agent, open a screen and
 * poll with waitUntil until text loaded over the network appears. The host field is set only by
 * openProfile, so profile tests can check that the tab reflects their edits.
 */
package com.example.fangpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fangpinhui.domain.City;
import com.example.fangpinhui.fragment.MainTabHostActivity;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.BuilingDetailsActivity;
import com.example.fangpinhui.view.RegisterActivity;
import com.example.fangpinhui.view.personal.PersonalAdressSetNew;
import com.example.fangpinhui.view.personal.PersonalAlter;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.example.fangpinhui.view.personal.PersonalMyBuilding;
import com.example.fangpinhui.view.personal.PersonalMyClientActivity;
import com.example.fangpinhui.view.personal.PersonalMyClientDetailsActivity;
import com.example.fangpinhui.view.personal.PersonalMyCommissionB;
import com.example.fangpinhui.view.personal.PersonalNameSet;
import com.example.fangpinhui.view.personal.PersonalWuyeSellectActivity;
import com.example.fangpinhui.webservice.GetClientDdetailService;
import com.example.fangpinhui.webservice.GetMyClientService;
import com.umeng.message.PushAgent;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The 我的房品汇 tab and the account screens it opens, on the stand-in's seeded agent (round avatars need real
 * drawing: native graphics). The helpers are shared with MyStoreTest.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAccountTest extends AppTestBase {

    /** The tab, once the profile was opened from it. */
    private Activity host;

    /** Opens the app's tab host and picks the 我的房品汇 tab (the host's TabHost is Robolectric's stand-in, without indicator views). */
    static Activity openTab() {
        // setup() runs create, start, resume and visible, so the tab host and its FragmentTabHost
        // exist before the tab is switched.
        Activity host = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
        ((FragmentTabHost) host.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的房品汇");
        // Idling the main looper runs the pending fragment transaction of the tab switch. Without
        // it, the tab's fragment views would not be attached yet when tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Points the app at a port that takes requests and answers none; once the socket is closed they fail. */
    static ServerSocket holdRequests() throws IOException {
        // Port 0 lets the system choose a free port. The backlog of 50 lets connections queue
        // while accept is never called, so a client connects and then waits for an answer that
        // never comes until the socket is closed.
        ServerSocket held = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Constants.URL is static, so every later request in this process goes to the held port,
        // not only those of the calling test.
        Constants.URL = "http://127.0.0.1:" + held.getLocalPort() + "/index.php?a=";
        return held;
    }

    /** Runs the main looper until the tasks started so far have come back (AsyncTask runs them in turn). */
    static void waitForTasks() throws Exception {
        // A one-element array lets the anonymous task set a flag that the local variable itself,
        // being final, cannot hold.
        final boolean[] back = { false };
        // An empty marker task. With execute() it is queued behind the tasks started earlier, and
        // its onPostExecute runs on the main looper.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) {
                return null;
            }

            protected void onPostExecute(Void none) {
                back[0] = true;
            }
        }.execute();
        // Polls until the marker's onPostExecute has set the flag.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return back[0];
            }
        });
    }

    /**
     * Poll condition that turns true once the TextView with that id shows exactly the text.
     * Comparing toString() ignores styling spans; an id that is not a TextView makes the cast
     * throw.
     */
    static Callable<Boolean> shows(final Activity a, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        };
    }

    /** Starts the screen the activity asked for with that request code, as the system would. */
    static <T extends Activity> T startRequested(Activity from, Class<T> type, int requestCode) {
        // Each call takes the next start that was recorded for a result, so a second call returns
        // the start after this one.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Checking the class and the request code here makes a wrong or missing start fail at this
        // point, not later.
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // The child is built from the recorded intent itself, so it receives the caller's extras
        // as the system would deliver them.
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity child) throws Exception {
        // The result is read only after the child has called finish, because the screens set their
        // result before finishing; reading it earlier could see an unset code.
        waitUntil(finished(child));
        // receiveResult pairs the child's intent with the parent's pending request and calls the
        // parent's onActivityResult with that request's code.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Poll condition that turns true once finish() has been called on the activity.
     */
    static Callable<Boolean> finished(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    /** Waits for the popup column to list the name, then taps that row. */
    static void pick(View popup, int listId, final String name) throws Exception {
        // The columns fill their adapters asynchronously, so the row is searched for inside the
        // poll and not once.
        final ListView list = (ListView) popup.findViewById(listId);
        final int[] at = { -1 };
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is checked for null on each pass because it may not be set yet. If
                // several rows match, the last match wins.
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if (name.equals(((City) list.getAdapter().getItem(i)).getName())) at[0] = i;
                }
                return at[0] >= 0;
            }
        });
        // The click passes no view and uses the position as the id, which is enough for listeners
        // that read only position and id.
        list.performItemClick(null, at[0], at[0]);
    }

    /**
     * The seeded agent is the first entry of the backend's users array. Tests read it back to see
     * what a save wrote.
     */
    private JSONObject agent() {
        return backend.state().getJSONArray("users").getJSONObject(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Both counts must equal n. The adapter changes before the list lays out its rows, and callers
     * read rows with getChildAt right after the wait.
     */
    static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n && list.getChildCount() == n;
            }
        };
    }

    /** Opens 个人资料 from the loaded tab, as the user does, and waits for the profile and its address. */
    private PersonalAlter openProfile() throws Exception {
        logInSeededAgent();
        host = openTab();
        // Waiting for the name means the tab's own profile load has finished before the row is
        // tapped.
        waitUntil(shows(host, R.id.tv_yetPersonal_name, "张伟"));
        host.findViewById(R.id.rl_personal_alter).performClick();
        // The profile editor is started with a plain startActivity, so it is taken from the plain
        // start record, not the for-result one.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PersonalAlter.class.getName(), intent.getComponent().getClassName());
        PersonalAlter alter = Robolectric.buildActivity(PersonalAlter.class, intent).setup().get();
        // The editor is returned only once its address line is filled, so callers start from a
        // fully loaded screen.
        waitUntil(shows(alter, R.id.tv_person_address, "上海市浦东新区"));
        return alter;
    }

    @Test
    public void tabLoggedOutOffersLoginAndRegister() {
        // With the userlogin preferences cleared, the tab finds no logged-in user and shows the
        // logged-out panel.
        app().getSharedPreferences("userlogin", Context.MODE_PRIVATE).edit().clear().commit();
        Activity host = openTab();
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_nologin_area).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.scrollview_myhuipinpan).getVisibility());
        host.findViewById(R.id.rel_login).performClick();
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(PersonalLogin.class.getName(), login.getComponent().getClassName());
        // The login intent carries the tab's tag as its TAG extra.
        assertEquals("FragmentTabMyFangpinhui", login.getStringExtra("TAG"));
        host.findViewById(R.id.rel_regist).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabLoggedInShowsTheAgentAndLogsOut() throws Exception {
        logInSeededAgent();
        // A push alias is registered first, so that logging out can be seen clearing it.
        PushAgent.getInstance(app()).enable();
        PushAgent.getInstance(app()).addAlias("1", "UID");
        Activity host = openTab();
        waitUntil(shows(host, R.id.tv_store_status, "沪安房产陆家嘴店"));
        waitUntil(shows(host, R.id.tv_yetPersonal_name, "张伟"));
        assertEquals("ID: 1", ((TextView) host.findViewById(R.id.tv_yetPersonal_phoneNum)).getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.scrollview_myhuipinpan).getVisibility());
        final ImageView avatar = (ImageView) host.findViewById(R.id.img_user_tp);
        waitUntil(new Callable<Boolean>() { // the server's picture, cut round: the corner lies outside the circle
            public Boolean call() {
                // Shifting the ARGB pixel right by 24 leaves only its alpha; 0 means the corner is
                // transparent, so the image has been cut round.
                return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) >>> 24 == 0;
            }
        });
        Bitmap round = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // The centre pixel's alpha is 0xff, so the circle keeps the picture opaque inside.
        assertEquals(0xff, round.getPixel(round.getWidth() / 2, round.getHeight() / 2) >>> 24);

        host.findViewById(R.id.rl_user_exit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗?", shadowOf(dialog).getMessage().toString());
        // In this confirmation dialog the negative button is the one that logs out.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PushAgent.getInstance(app()).getAlias() == null;
            }
        });
        // Logout stores an empty userUuid rather than removing the key; a removed key would return
        // the null default here.
        assertEquals("", app().getSharedPreferences("userlogin", Context.MODE_PRIVATE).getString("userUuid", null));
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_nologin_area).getVisibility());
    }

    // With the profile refused (a stale login) the editor still opens; if the app is closed while the profile
    // loads, its late (failed) answer is dropped without a crash.
    @Test
    public void tabOpensTheEditorWithoutAProfileAndClosesQuietly() throws Exception {
        logInSeededAgent();
        // Replacing the uuid with a value the backend refuses makes the tab's profile load fail,
        // which shows the toast.
        app().getSharedPreferences("userlogin", Context.MODE_PRIVATE).edit().putString("userUuid", "stale").commit();
        Activity host = openTab();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "登录信息有误，请重新登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        host.findViewById(R.id.rl_personal_alter).performClick();
        assertEquals(PersonalAlter.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // From here on requests go to a port that never answers, so the second tab's profile load
        // stays pending.
        ServerSocket held = holdRequests();
        ActivityController<MainTabHostActivity> closed = Robolectric.buildActivity(MainTabHostActivity.class).setup();
        ((FragmentTabHost) closed.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的房品汇");
        shadowOf(Looper.getMainLooper()).idle();
        // The tab host is destroyed while its request is still open.
        closed.pause().stop().destroy();
        // Closing the socket makes the pending request fail only after the activity is gone.
        held.close();
        // Lets the failed task deliver its result on the main looper. The test passes if that late
        // delivery throws nothing.
        waitForTasks();
    }

    @Test
    public void profileShowsTheAgent() throws Exception {
        PersonalAlter alter = openProfile();
        assertEquals("张伟", ((TextView) alter.findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("13800000000", ((TextView) alter.findViewById(R.id.tv_personal_moble)).getText().toString());
        assertEquals("1", ((TextView) alter.findViewById(R.id.tv_personal_id)).getText().toString());
        assertEquals("男", ((TextView) alter.findViewById(R.id.tv_person_gender)).getText().toString());
        // The tab and profile show the first chosen property type followed by 等.
        assertEquals("住宅等", ((TextView) alter.findViewById(R.id.tv_person_goodat_wuye)).getText().toString());
    }

    @Test
    public void genderDialogSavesTheTickedGender() throws Exception {
        PersonalAlter alter = openProfile();
        alter.findViewById(R.id.rl_personal_gender).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ticks the second item, which the next assertion shows to be 女.
        shadowOf(dialog).clickOnItem(1);
        // In the gender dialog the negative button confirms and saves.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(shows(alter, R.id.tv_person_gender, "女"));
        // The backend stores 女 as gender "0".
        assertEquals("0", agent().getString("gender"));
        // opened again, the dialog ticks the saved choice, and 确定 saves what is ticked
        alter.findViewById(R.id.rl_personal_gender).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reopened, the dialog starts with the saved gender ticked at position 1.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // backend.calls counts requests per action; a count of 2 shows that confirming an
                // unchanged choice still sends a save.
                return backend.calls("personal_editor") == 2;
            }
        });
        assertEquals("0", agent().getString("gender"));
    }

    @Test
    public void nameIsSavedAndShownInTheProfileAndTheTab() throws Exception {
        PersonalAlter alter = openProfile();
        alter.findViewById(R.id.rl_personal_name).performClick();
        // The name editor is started for a result with request code 40.
        PersonalNameSet nameSet = startRequested(alter, PersonalNameSet.class, 40);
        EditText name = (EditText) nameSet.findViewById(R.id.et_per_name);
        assertEquals("张伟", name.getText().toString());
        name.setText("张大伟");
        nameSet.findViewById(R.id.btn_save).performClick();
        // Handing the result back triggers the editor's refresh, which the two name checks below
        // depend on.
        returnResult(alter, nameSet);
        assertEquals("张大伟", agent().getString("username"));
        waitUntil(shows(alter, R.id.tv_person_name, "张大伟"));
        // The tab's name changed too, showing that the profile edit reached the tab kept in the
        // host field.
        assertEquals("张大伟", ((TextView) host.findViewById(R.id.tv_yetPersonal_name)).getText().toString());
    }

    @Test
    public void addressIsPickedFromTheRegionTableAndSaved() throws Exception {
        PersonalAlter alter = openProfile();
        alter.findViewById(R.id.rl_personal_address).performClick();
        // The address editor uses the same request code, 40, as the name editor.
        final PersonalAdressSetNew address = startRequested(alter, PersonalAdressSetNew.class, 40);
        // The stored region is shown as province, city and district joined with no separators.
        assertEquals("上海上海市浦东新区", ((TextView) address.findViewById(R.id.tv_adress)).getText().toString());
        assertEquals("世纪大道100号", ((EditText) address.findViewById(R.id.et_address_details)).getText().toString());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The latest dialog is the loading dialog; once it is hidden, the province list
                // has been read.
                return !ShadowDialog.getLatestDialog().isShowing(); // the provinces are read
            }
        });
        address.findViewById(R.id.rel_select).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each pick waits for its column, because picking a row loads the next column.
        pick(popup, R.id.lv_selectcity1, "江苏省");
        pick(popup, R.id.lv_selectcity2, "太仓市");
        pick(popup, R.id.lv_selectcity3, "城厢镇");
        // Confirming the popup writes the picked names, separated by spaces, into the address
        // line.
        popup.findViewById(R.id.tv_save).performClick();
        address.findViewById(R.id.rel_select).performClick(); // reopened and confirmed with no district picked: the shown one stays
        popup.findViewById(R.id.tv_save).performClick();
        assertEquals("江苏省 太仓市 城厢镇", ((TextView) address.findViewById(R.id.tv_adress)).getText().toString());
        ((EditText) address.findViewById(R.id.et_address_details)).setText(" 上海东路1号 ");
        address.findViewById(R.id.btn_save).performClick();
        returnResult(alter, address);
        // The saved city id is the id of the district picked last.
        assertEquals("868", agent().getString("city_id"));
        assertEquals("上海东路1号", agent().getString("address"));
        // The profile shows the saved city and district with no separator and without the
        // province.
        waitUntil(shows(alter, R.id.tv_person_address, "太仓市城厢镇"));
    }

    @Test
    public void propertyTypesAreTickedAndSaved() throws Exception {
        PersonalAlter alter = openProfile();
        alter.findViewById(R.id.rl_personal_goodat_wuye).performClick();
        // The property-type screen is started with request code 30.
        PersonalWuyeSellectActivity wuye = startRequested(alter, PersonalWuyeSellectActivity.class, 30);
        final ListView list = (ListView) wuye.findViewById(R.id.lv_per_wuye);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Five property types are listed; rows are checked only after all five are laid
                // out.
                return list.getChildCount() == 5;
            }
        });
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.ck_wuye)).isChecked()); // 住宅
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.ck_wuye)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.ck_wuye)).isChecked()); // 别墅
        // The first click unticks 住宅 and the second ticks row 1, leaving rows 1 and 2 ticked.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        wuye.findViewById(R.id.btn_save).performClick();
        returnResult(alter, wuye);
        // Rows 1 and 2 are saved as the ids "2,3", and the profile shows the first ticked type
        // followed by 等.
        assertEquals("2,3", agent().getString("property_cate_id"));
        waitUntil(shows(alter, R.id.tv_person_goodat_wuye, "公寓等"));

        alter.findViewById(R.id.rl_personal_goodat_wuye).performClick(); // the saved two come ticked; untick both
        wuye = startRequested(alter, PersonalWuyeSellectActivity.class, 30);
        final ListView again = (ListView) wuye.findViewById(R.id.lv_per_wuye);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait also requires row 1 to be ticked, because the saved ticks are applied
                // after the rows appear.
                return again.getChildCount() == 5 && ((CheckBox) again.getChildAt(1).findViewById(R.id.ck_wuye)).isChecked();
            }
        });
        assertFalse(((CheckBox) again.getChildAt(0).findViewById(R.id.ck_wuye)).isChecked());
        shadowOf(again).performItemClick(1);
        // Unticking both saved types leaves nothing ticked.
        shadowOf(again).performItemClick(2);
        wuye.findViewById(R.id.btn_save).performClick();
        returnResult(alter, wuye);
        // With nothing ticked, an empty id list is saved and the profile label becomes empty.
        assertEquals("", agent().getString("property_cate_id"));
        waitUntil(shows(alter, R.id.tv_person_goodat_wuye, ""));
    }

    @Test
    public void propertyTypesThatFailedToLoadAreNotSaved() throws Exception {
        logInSeededAgent();
        // With the backend stopped, loading the property types fails and the list stays empty.
        backend.stop();
        PersonalWuyeSellectActivity wuye = Robolectric.buildActivity(PersonalWuyeSellectActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        wuye.findViewById(R.id.btn_save).performClick();
        // Save does nothing when no types were loaded: the screen stays open and returns no
        // result.
        assertFalse(wuye.isFinishing());
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedUploadedAndShown() throws Exception {
        PersonalAlter alter = openProfile();
        alter.findViewById(R.id.rl_personal_tp).performClick();
        // Item 1 of the photo dialog opens the gallery picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册里选择
        ShadowActivity.IntentForResult pick = shadowOf(alter).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The gallery's answer carries the photo's content Uri, which the screen passes on to the
        // crop request.
        shadowOf(alter).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(alter).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        // A 150 by 150 opaque bitmap of one colour stands for the crop result, so the checks below
        // can tell the inside of the circle from its corners.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff2489c5);
        // The cropped bitmap comes back under the "data" extra.
        shadowOf(alter).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "照片保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The uploaded picture is saved on the agent under the name head_1_0.png.
        assertEquals("head_1_0.png", agent().getString("head"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) alter.findViewById(R.id.img_personal_tp)).getDrawable()).getBitmap();
        // The shown avatar is cut round: the corner at (0, 0) is fully transparent.
        assertEquals(0, shown.getPixel(0, 0) >>> 24);
        // A point inside the circle keeps the crop's colour unchanged.
        assertEquals(0xff2489c5, shown.getPixel(50, 50));
        // The tab shows the very same Bitmap object as the profile, not a copy of it.
        assertSame(shown, ((BitmapDrawable) ((ImageView) host.findViewById(R.id.img_user_tp)).getDrawable()).getBitmap());

        // the camera's answer (the host cannot launch the camera intent: it would ask MediaStore to scan the file)
        shadowOf(alter).callOnActivityResult(1, Activity.RESULT_OK, null);
        crop = shadowOf(alter).getNextStartedActivityForResult();
        // The camera path starts the crop with request code 3 on a file Uri, where the gallery
        // path uses the content Uri.
        assertEquals(3, crop.requestCode);
        assertEquals("file", crop.intent.getData().getScheme());
    }

    @Test
    public void myClientsShowBothLookTypesWithTheirFilings() throws Exception {
        logInSeededAgent();
        Activity host = openTab();
        host.findViewById(R.id.rl_my_client).performClick();
        PersonalMyClientActivity clients = Robolectric.buildActivity(PersonalMyClientActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ExpandableListView list = (ExpandableListView) clients.findViewById(R.id.explv_myclient);
        // The first look type lists two clients, one of whom has signed a deal.
        waitUntil(shows(clients, R.id.tv_total_client, "2")); // 本人带看
        assertEquals("1", ((TextView) clients.findViewById(R.id.tv_Volume_client)).getText().toString());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("陈先生", text(adapter.getGroupView(0, true, null, list), R.id.tv_cilent_name));
        View filing = adapter.getChildView(0, 0, false, null, list);
        assertEquals("陆家嘴滨江苑", text(filing, R.id.tv_building_myclient));
        assertEquals("签约成交", text(filing, R.id.tv_baobei_myclient));
        // The first client's second filing is labelled by its own status, separately from the
        // first filing.
        assertEquals("邀约成功", text(adapter.getChildView(0, 1, true, null, list), R.id.tv_baobei_myclient));
        assertEquals("已带看", text(adapter.getChildView(1, 0, true, null, list), R.id.tv_baobei_myclient));

        // Switching the look type reloads the list with a different set of clients and counts.
        clients.findViewById(R.id.btn_weitu_looktype).performClick();
        waitUntil(shows(clients, R.id.tv_total_client, "3"));
        assertEquals("0", ((TextView) clients.findViewById(R.id.tv_Volume_client)).getText().toString());
        // The adapter is read again, because the switch may have installed a new one.
        adapter = list.getExpandableListAdapter();
        assertEquals("周先生", text(adapter.getGroupView(1, true, null, list), R.id.tv_cilent_name));
        assertEquals("委托申请", text(adapter.getChildView(1, 0, true, null, list), R.id.tv_baobei_myclient));
        // Position 0 is the first group row. A tap opens that client's details with the client id
        // and the current look type.
        list.performItemClick(null, 0, 0); // 刘女士
        Intent details = shadowOf(clients).getNextStartedActivity();
        assertEquals(PersonalMyClientDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("cid"));
        // The look type passed on is "2", the type selected by the button above.
        assertEquals("2", details.getStringExtra("mLookType"));
    }

    @Test
    public void clientDetailsDialTheClientAndOpenAFilingsBuilding() throws Exception {
        logInSeededAgent();
        // The intent carries the client id, the look type and an empty activity name, as a filing
        // row of 我的客户 sends it.
        Intent intent = new Intent(app(), PersonalMyClientDetailsActivity.class) // as a filing row of 我的客户 sends it
                .putExtra("cid", "1").putExtra("mLookType", "1").putExtra("activityname", "");
        PersonalMyClientDetailsActivity details = Robolectric.buildActivity(PersonalMyClientDetailsActivity.class, intent).setup().get();
        waitUntil(shows(details, R.id.tv_myclient_name, "陈先生"));
        assertEquals("13911112222", ((TextView) details.findViewById(R.id.tv_myclient_phone)).getText().toString());
        final ListView filings = (ListView) details.findViewById(R.id.lv_myclient_details);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Two filings of this client are listed.
                return filings.getChildCount() == 2;
            }
        });
        assertEquals("陆家嘴滨江苑", text(filings.getChildAt(0), R.id.tv_building_name));
        assertEquals("签约成交", text(filings.getChildAt(0), R.id.tv_baobei_type));
        // The commission text is built from the building's data as 每套…元起.
        assertEquals("每套55000元起", text(filings.getChildAt(0), R.id.tv_building_commissing));

        details.findViewById(R.id.img_moble_phone).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        // The phone icon opens the dialler with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911112222", dial.getDataString());
        // Tapping the second filing opens its building's details, passing the building id and this
        // screen's name.
        shadowOf(filings).performItemClick(1);
        Intent building = shadowOf(details).getNextStartedActivity();
        assertEquals(BuilingDetailsActivity.class.getName(), building.getComponent().getClassName());
        assertEquals("1", building.getStringExtra("id"));
        assertEquals("myclientdetails", building.getStringExtra("activityname"));
    }

    @Test
    public void commissionShowsTotalsAndEachRecordsStatusOrTheNoDataPanel() throws Exception {
        logInSeededAgent();
        Activity host = openTab();
        host.findViewById(R.id.rl_my_commission).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        PersonalMyCommissionB commission = Robolectric.buildActivity(PersonalMyCommissionB.class, intent).setup().get();
        // The total is the sum of the paid and unpaid amounts: 75000 + 52000 = 127000.
        waitUntil(shows(commission, R.id.tv_leiji_commision, "127000元"));
        assertEquals("75000元", ((TextView) commission.findViewById(R.id.tv_yiyie_commision)).getText().toString());
        assertEquals("52000元", ((TextView) commission.findViewById(R.id.tv_weiyie_commision)).getText().toString());
        final ListView list = (ListView) commission.findViewById(R.id.lv_user_information);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        // Each row view is built fresh by passing null, so no view is shared between these three
        // rows.
        View paid = list.getAdapter().getView(0, null, list), unpaid = list.getAdapter().getView(1, null, list),
                part = list.getAdapter().getView(2, null, list);
        assertEquals("陈先生", text(paid, R.id.tv_cilent_name));
        assertEquals("已结佣", text(paid, R.id.tv_weijingyong));
        assertEquals("待结佣", text(unpaid, R.id.tv_weijingyong));
        // Passing the settled row's view back for an unsettled record shows that a reused view has
        // its label set again, not left as 已结佣.
        assertEquals("待结佣", text(list.getAdapter().getView(1, paid, list), R.id.tv_weijingyong)); // a settled row's view reused
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_yijingyong).getVisibility());
        // A partly paid record shows the paid amount and the amount left, and hides the unpaid
        // label.
        assertEquals("已结20000元", text(part, R.id.tv_yijingyong));
        assertEquals("剩余22000元", text(part, R.id.tv_shengyu_time));
        assertEquals(View.GONE, part.findViewById(R.id.tv_weijingyong).getVisibility());

        // With the commission records emptied, a second screen opened with the same intent shows
        // the no-data panel.
        backend.state().getJSONArray("commissions").clear();
        final PersonalMyCommissionB none = Robolectric.buildActivity(PersonalMyCommissionB.class, intent).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return none.findViewById(R.id.rel_nohave_data).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, none.findViewById(R.id.rel_have_data).getVisibility());
    }

    @Test
    public void myBuildingsOpenABuildingAndCancelFavouritesByLongPressOrSwipe() throws Exception {
        logInSeededAgent();
        Activity host = openTab();
        host.findViewById(R.id.rl_my_building).performClick();
        PersonalMyBuilding mine = Robolectric.buildActivity(PersonalMyBuilding.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.listview_mybuilding);
        // Four favourite buildings are listed.
        waitUntil(rows(list, 4));
        assertEquals("外滩源壹号", text(list.getChildAt(0), R.id.tv_mybuilding_name));
        shadowOf(list).performItemClick(0);
        Intent building = shadowOf(mine).getNextStartedActivity();
        assertEquals(BuilingDetailsActivity.class.getName(), building.getComponent().getClassName());
        assertEquals("1", building.getStringExtra("id"));
        assertEquals("mybuilding", building.getStringExtra("activityname"));

        // The long-click listener is called directly for row 1, which asks for confirmation before
        // cancelling.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1); // 陆家嘴滨江苑
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定取消收藏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(rows(list, 3));
        // After the cancel, the remaining favourite ids are kept in their original order.
        assertEquals("[1,7,9]", agent().getJSONArray("favourites").toString());

        View row = list.getChildAt(0); // swiped left, the row shows its 取消收藏 panel; a tap on it cancels
        // The touch goes down at x = 200 and, below, moves to x = 20: a swipe of 180 pixels to the
        // left along the row's middle line.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, row.getHeight() / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, row.getHeight() / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, row.getHeight() / 2, 0));
        // The swipe reveals the row's cancel panel.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_coting).getVisibility());
        row.findViewById(R.id.rl_coting).performClick();
        // A tap on the panel removes that building, leaving two rows.
        waitUntil(rows(list, 2));
        assertEquals("[7,9]", agent().getJSONArray("favourites").toString());
        // The first remaining row is now the next favourite.
        assertEquals("世纪公园名邸", text(list.getChildAt(0), R.id.tv_mybuilding_name));
    }

    @Test
    public void profileAddressWalksUpTheRegionTable() throws Exception {
        logInSeededAgent();
        agent().put("city_id", "867"); // a city, one level under its province
        PersonalAlter alter = Robolectric.buildActivity(PersonalAlter.class).setup().get();
        // A city is shown as its province name followed by the city's own name.
        waitUntil(shows(alter, R.id.tv_person_address, "江苏省太仓市"));
        agent().put("city_id", "855"); // a province, at the top
        alter = Robolectric.buildActivity(PersonalAlter.class).setup().get();
        // A province has no level above it, so only its own name is shown.
        waitUntil(shows(alter, R.id.tv_person_address, "江苏省"));
    }

    @Test
    public void clientListAndDetailsLabelEachFilingStatusAlike() throws Exception {
        String[][] cases = { // status, status_cid, with_look, zhongzhi: label
                { "1", "", "1", "", "带看申请" }, { "1", "", "2", "", "委托申请" },
                { "2", "1", "1", "", "邀约成功" }, { "2", "0", "1", "", "邀约失败" },
                { "3", "1", "1", "", "开发商确认" }, { "3", "0", "1", "", "开发商拒绝" },
                { "4", "1", "1", "", "已带看" }, { "4", "0", "1", "", "未带看" },
                { "5", "1", "1", "", "支付意向金" }, { "5", "0", "1", "", "意向终止" }, { "5", "2", "1", "", "参加团购" },
                { "6", "1", "1", "", "支付定金" }, { "6", "0", "1", "1", "退回意向金" }, { "6", "0", "1", "2", "退回团购费" },
                { "6", "2", "1", "", "意向阶段" }, { "7", "0", "1", "", "签约成交" }, { "8", "0", "1", "", "违约" },
                { "9", "0", "1", "", "失效" }, { "10", "0", "1", "", "未知" } };
        JSONArray filings = backend.state().getJSONArray("filings");
        // The filings are replaced by one filing per case, with ids 1, 2, 3 and so on, all for
        // client 1 and building 1.
        filings.clear();
        for (int i = 0; i < cases.length; i++) {
            filings.add(JSONObject.fromObject("{cid:1,pid:1,update_time:'',visit_time:''}").element("id", i + 1)
                    .element("status", cases[i][0]).element("status_cid", cases[i][1])
                    .element("with_look", cases[i][2]).element("zhongzhi", cases[i][3]));
        }
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("uuid", "seed-uuid-1");
        query.put("uid", 1);
        query.put("cid", 1);
        // The list service is called directly, without any screen, and the filings are read from
        // its first client.
        List<?> clients = (List<?>) new GetMyClientService().GetMyClient("my_client", query).get("list_item");
        List<?> list = (List<?>) ((Map<?, ?>) clients.get(0)).get("list_property");
        // The details service is called with the same query, so both lists hold the same filings
        // in the same order.
        List<?> details = (List<?>) new GetClientDdetailService().GetClientDdetail("client_detail", query).get("list_item");
        for (int i = 0; i < cases.length; i++) {
            // The message holds the case's status and status_cid, so a failure names the case that
            // broke; both services must give the same label for each case.
            assertEquals(cases[i][0] + "/" + cases[i][1], cases[i][4], ((Map<?, ?>) list.get(i)).get("statusResult"));
            assertEquals(cases[i][0] + "/" + cases[i][1], cases[i][4], ((Map<?, ?>) details.get(i)).get("statusResult"));
        }
    }
}
