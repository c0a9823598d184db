/*
 * Drives the store flows of the personal tab through Robolectric against the test backend,
 * checking both what the screens show and what the backend state records. Every test starts from
 * openJoinStore, which logs in the seeded agent, clears his store and follows the tab row into the
 * join screen. From there a test either submits a store code or goes on to the create screen and
 * its city and company pickers. Each later screen is built from the intent the previous one
 * started, so the steps must run in order. Some steps point Constants.URL at a closed local port
 * to force network failures, then restore backend.url().
 */
package com.example.fangpinhui;

import static com.example.fangpinhui.MyAccountTest.finished;
import static com.example.fangpinhui.MyAccountTest.openTab;
import static com.example.fangpinhui.MyAccountTest.pick;
import static com.example.fangpinhui.MyAccountTest.returnResult;
import static com.example.fangpinhui.MyAccountTest.rows;
import static com.example.fangpinhui.MyAccountTest.shows;
import static com.example.fangpinhui.MyAccountTest.startRequested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.personal.PersonalCreateStore;
import com.example.fangpinhui.view.personal.PersonalCreateStoreSCompany;
import com.example.fangpinhui.view.personal.PersonalJoinStore;
import com.example.fangpinhui.view.personal.PersonalMyStore;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** 我的门店 from the 我的房品汇 tab: joining a store by its code, creating one, and the checks of their inputs. */
public class MyStoreTest extends AppTestBase {

    /**
     * The tab activity opened by the last openJoinStore call; tests read its status label
     * afterwards to see that the tab refreshed, and click its row again.
     */
    private Activity host;

    /**
     * Returns the first user of the backend's live state, so a put on it changes what the server
     * will answer and later reads see what the server wrote; the tests treat this user as the
     * seeded agent.
     */
    private JSONObject agent() {
        return backend.state().getJSONArray("users").getJSONObject(0);
    }

    /** The seeded agent, taken out of his store, opens 我的门店 from the tab: the join screen. */
    private PersonalJoinStore openJoinStore() throws Exception {
        logInSeededAgent();
        // With store set to 0 the tab reports no store, so the row click below leads to the join
        // screen rather than the store screen.
        agent().put("store", 0);
        host = openTab();
        // The click must wait until the tab has shown its no-store status, because the row opens
        // the screen that fits the loaded state.
        waitUntil(shows(host, R.id.tv_store_status, "未加入任何门店"));
        host.findViewById(R.id.rl_my_store).performClick();
        // Consumes the intent the row click started and runs the join screen through setup, so it
        // is created, started and resumed before any input.
        return Robolectric.buildActivity(PersonalJoinStore.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Builds a condition for waitUntil that holds once the most recent toast equals the text; only
     * the latest toast counts, so an earlier match followed by another toast fails.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** The store screen the finished screen opened shows the store. */
    private static void opensMyStore(Activity from, String name) throws Exception {
        // getNextStartedActivity removes the intent it returns, so this must be the first read of
        // the screen's started intents after it finishes.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PersonalMyStore.class.getName(), intent.getComponent().getClassName());
        waitUntil(shows(Robolectric.buildActivity(PersonalMyStore.class, intent).setup().get(), R.id.tv_store_name, name));
    }

    @Test
    public void joiningByCodeNamesTheStoreAndJoinsIt() throws Exception {
        PersonalJoinStore join = openJoinStore();
        type(join, R.id.et_store_code, "200001");
        join.findViewById(R.id.rl_btn_buttom).performClick();
        // The code lookup answers asynchronously, and the preview dialog appears only once it has.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing();
            }
        });
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("江南置业浦东店(200001)", ((TextView) preview.findViewById(R.id.tv_hint)).getText().toString());
        // Until the preview is confirmed the agent still has no store.
        assertEquals(0, agent().getInt("store"));
        preview.findViewById(R.id.btn_ok).performClick();
        waitUntil(finished(join));
        // The backend stores the store's id, 4, not the typed code.
        assertEquals(4, agent().getInt("store"));
        opensMyStore(join, "江南置业浦东店");
        // The tab's label has already changed, without reopening the tab.
        assertEquals("江南置业浦东店", ((TextView) host.findViewById(R.id.tv_store_status)).getText().toString());
        host.findViewById(R.id.rl_my_store).performClick();
        // With a store now set, the same row opens the store screen instead of the join screen.
        assertEquals(PersonalMyStore.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the city picker (its columns fill as city_list and city_pid answer). */
    private static View cityPicker(Activity create) {
        create.findViewById(R.id.rel_place_city).performClick();
        // The picker is a PopupWindow taken as the application's latest one, so this must run
        // straight after the click that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void creatingAStoreWithACityAndASearchedCompanyOpensIt() throws Exception {
        PersonalJoinStore join = openJoinStore();
        join.findViewById(R.id.rl_right_but).performClick();
        PersonalCreateStore create = Robolectric.buildActivity(PersonalCreateStore.class,
                shadowOf(join).getNextStartedActivity()).setup().get();
        View popup = cityPicker(create);
        pick(popup, R.id.lv_selectcity1, "上海");
        pick(popup, R.id.lv_selectcity2, "上海市");
        pick(popup, R.id.lv_selectcity3, "浦东新区");
        popup.findViewById(R.id.tv_save).performClick();
        // The three picked levels are joined with single spaces in the city label.
        assertEquals("上海 上海市 浦东新区", ((TextView) create.findViewById(R.id.tv_store_city)).getText().toString());

        create.findViewById(R.id.rel_company).performClick();
        PersonalCreateStoreSCompany company = startRequested(create, PersonalCreateStoreSCompany.class, 0xca);
        final ListView found = (ListView) company.findViewById(R.id.list_company);
        type(company, R.id.etauto_company_name, "置业");
        company.findViewById(R.id.rl_select_text).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A partial name finds the one company containing it.
                return found.getChildCount() == 1 && "江南置业".equals(((TextView) found.getChildAt(0)).getText().toString());
            }
        });
        assertEquals(View.VISIBLE, company.findViewById(R.id.rel_buttom).getVisibility()); // no company is named just 置业
        Constants.URL = "http://127.0.0.1:1/"; // searching again with no server: the old row goes, the failure is told
        company.findViewById(R.id.rl_select_text).performClick();
        waitUntil(toast("网络异常"));
        // The failed search removed the earlier row instead of leaving it listed.
        assertEquals(0, found.getChildCount());
        Constants.URL = backend.url();
        type(company, R.id.etauto_company_name, "沪安房产");
        company.findViewById(R.id.rl_select_text).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return found.getChildCount() == 1 && "沪安房产".equals(((TextView) found.getChildAt(0)).getText().toString());
            }
        });
        // An exact name match hides the add-new bar that the partial search showed.
        assertEquals(View.GONE, company.findViewById(R.id.rel_buttom).getVisibility());
        shadowOf(found).performItemClick(0);
        returnResult(create, company);
        assertEquals("沪安房产", ((TextView) create.findViewById(R.id.tv_company_name)).getText().toString());

        type(create, R.id.et_storename, "沪安房产世纪大道店");
        type(create, R.id.et_detailadress, "浦东新区世纪大道200号");
        type(create, R.id.et_store_username, "张伟");
        type(create, R.id.et__store_usermobile, "13800000000");
        create.findViewById(R.id.rl_btn_buttom).performClick();
        waitUntil(finished(create));
        // The fifth entry of stores is read as the store this submission created.
        JSONObject store = backend.state().getJSONArray("stores").getJSONObject(4);
        assertEquals("沪安房产世纪大道店", store.getString("name"));
        assertEquals(805, store.getInt("city"));
        assertEquals(1, store.getInt("company"));
        // Creating a store also puts the agent in it.
        assertEquals(store.getInt("id"), agent().getInt("store"));
        // The join screen under the create screen is finished too.
        assertTrue(join.isFinishing());
        opensMyStore(create, "沪安房产世纪大道店");
        assertEquals("沪安房产世纪大道店", ((TextView) host.findViewById(R.id.tv_store_status)).getText().toString());
    }

    /** Taps 提交 and reads the check's toast; nothing has gone to the server. */
    private void submitSays(Activity create, String message) {
        // Clearing toasts first means the assertion sees only this click's toast, and it is read
        // right after the click, so the check must answer before any request; the zero call count
        // confirms none went out.
        ShadowToast.reset();
        create.findViewById(R.id.rl_btn_buttom).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.calls("new_stores"));
    }

    @Test
    public void createStoreChecksEachInputInTurn() throws Exception {
        PersonalJoinStore join = openJoinStore();
        join.findViewById(R.id.rl_right_but).performClick();
        PersonalCreateStore create = Robolectric.buildActivity(PersonalCreateStore.class,
                shadowOf(join).getNextStartedActivity()).setup().get();
        // With nothing filled in, the city is the first input checked.
        submitSays(create, "请选择城市或区域");
        View popup = cityPicker(create);
        pick(popup, R.id.lv_selectcity1, "上海");
        pick(popup, R.id.lv_selectcity2, "上海市");
        // The third column must have filled before the server is cut off, so that emptying it
        // below is a change that can be seen.
        waitUntil(rows((ListView) popup.findViewById(R.id.lv_selectcity3), 2));
        Constants.URL = "http://127.0.0.1:1/"; // with no server a new pick empties the columns below it
        pick(popup, R.id.lv_selectcity2, "上海市");
        waitUntil(toast("网络连接失败，请检查网络！"));
        assertEquals(0, ((ListView) popup.findViewById(R.id.lv_selectcity3)).getChildCount());
        // Without this reset the earlier toast with the same text would satisfy the next wait at
        // once.
        ShadowToast.reset();
        pick(popup, R.id.lv_selectcity1, "上海");
        waitUntil(toast("网络连接失败，请检查网络！"));
        // Re-picking a first-level entry with no server empties the second column too.
        assertEquals(0, ((ListView) popup.findViewById(R.id.lv_selectcity2)).getChildCount());
        Constants.URL = backend.url();
        pick(popup, R.id.lv_selectcity1, "江苏省"); // a city alone will do
        popup.findViewById(R.id.tv_save).performClick();
        // Once a city is saved, the company is the next input checked.
        submitSays(create, "请选择公司");

        create.findViewById(R.id.rel_company).performClick(); // a company typed as new
        final PersonalCreateStoreSCompany company = startRequested(create, PersonalCreateStoreSCompany.class, 0xca);
        type(company, R.id.etauto_company_name, "浦江地产");
        company.findViewById(R.id.rl_select_text).performClick();
        final View addNew = company.findViewById(R.id.rel_buttom);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A search with no match shows the add-new bar and the hint, which the new-company
                // button below relies on.
                return addNew.getVisibility() == View.VISIBLE && company.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE;
            }
        });
        // The bottom button takes the typed name as a new company and returns it to the create
        // screen.
        company.findViewById(R.id.rl_btn_buttom).performClick();
        returnResult(create, company);

        submitSays(create, "请输入门店名称");
        type(create, R.id.et_storename, "浦江地产太仓店");
        submitSays(create, "请输入详细地址");
        type(create, R.id.et_detailadress, "太仓市城厢镇县府街1号");
        submitSays(create, "请输入姓名");
        type(create, R.id.et_store_username, "张伟");
        submitSays(create, "请输入电话");
        type(create, R.id.et__store_usermobile, "123456");
        submitSays(create, "您填写的手机号码有误，请重新填写");
        type(create, R.id.et__store_usermobile, "123456789012");
        // Six and twelve digits are both refused while seven below is accepted, so the phone check
        // is not a fixed-length rule.
        submitSays(create, "您填写的手机号码有误，请重新填写");
        type(create, R.id.et__store_usermobile, "1234567");
        Constants.URL = "http://127.0.0.1:1/"; // no server: the failure is told and the screen stays
        create.findViewById(R.id.rl_btn_buttom).performClick();
        waitUntil(toast("网络异常"));
        // The failed request leaves the screen open with its inputs, so the same click can be
        // retried.
        assertFalse(create.isFinishing());
        Constants.URL = backend.url();
        create.findViewById(R.id.rl_btn_buttom).performClick();
        waitUntil(finished(create));
        JSONObject store = backend.state().getJSONArray("stores").getJSONObject(4);
        // Only one level was picked, yet the store still records a city id.
        assertEquals(855, store.getInt("city"));
        // Company ids start at 1, so id minus one indexes the companies array; the new company
        // carries the typed name.
        assertEquals("浦江地产", backend.state().getJSONArray("companies").getJSONObject(store.getInt("company") - 1).getString("name"));
    }

    @Test
    public void joinStoreRefusesAnEmptyOrUnknownCode() throws Exception {
        PersonalJoinStore join = openJoinStore();
        join.findViewById(R.id.rl_btn_buttom).performClick();
        assertEquals("请输入门店编码", ShadowToast.getTextOfLatestToast());
        // An empty code is refused locally, before any add_stores request.
        assertEquals(0, backend.calls("add_stores"));
        ShadowToast.reset();
        type(join, R.id.et_store_code, "9999999999"); // ten digits, past an int
        join.findViewById(R.id.rl_btn_buttom).performClick();
        // The oversized code gets the same toast as an empty one and still sends nothing.
        assertEquals("请输入门店编码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.calls("add_stores"));
        type(join, R.id.et_store_code, "999999");
        join.findViewById(R.id.rl_btn_buttom).performClick();
        // A six-digit unknown code does reach the server, which answers that it does not exist.
        waitUntil(toast("门店编码不存在"));
        assertEquals(0, agent().getInt("store"));
        // No preview dialog appears for an unknown code.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
