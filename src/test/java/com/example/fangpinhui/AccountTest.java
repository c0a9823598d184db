/*
 * Drives the account screens under Robolectric against the per-test backend from AppTestBase. Each
 * activity is built from the intent that the previous screen started, its fields are filled and
 * its buttons clicked, and waitUntil idles the main looper until background replies land.
 * Assertions read the saved "userlogin" preferences, the latest toast, the backend's call counts
 * and its state JSON of users and sent codes. Several tests run the local validation first, assert
 * that no request reached the backend, and only then check the server's answers.
 */
package com.example.fangpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fangpinhui.domain.City;
import com.example.fangpinhui.fragment.MainTabHostActivity;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.BuilingDetailsActivity;
import com.example.fangpinhui.view.ForgetPasswordActivity;
import com.example.fangpinhui.view.MoreAgreeMentActivity;
import com.example.fangpinhui.view.RegisterActivity;
import com.example.fangpinhui.view.SelectCompanyActivity;
import com.example.fangpinhui.view.SelectCompanyAndStoreActivity;
import com.example.fangpinhui.view.SelectStoreActivity;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.umeng.message.PushAgent;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Login, register, forgotten password and registration in a store, on the backend stand-in. */
public class AccountTest extends AppTestBase {

    /**
     * Resets Constants.isOKLogin and Constants.isHaveLoadFregmentMy to false before every test, so
     * no earlier login state leaks into it.
     */
    @Before
    public void noPendingLogin() {
        Constants.isOKLogin = false;
        Constants.isHaveLoadFregmentMy = false;
    }

    /**
     * Tests read userUuid, userid and userMoble from this file to see which account was saved.
     */
    private static SharedPreferences account() {
        return app().getSharedPreferences("userlogin", Context.MODE_PRIVATE);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast is visible, so an assertion made right after a click checks that
     * click's message, or an older one if the click showed none.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Finishing the activity serves as the success signal after a submit, because it only happens
     * once a background reply has come back.
     */
    private static void waitFinishing(final Activity a) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /**
     * Toasts that come from a server reply arrive later and are polled for, unlike validation
     * toasts, which appear synchronously on the click and are asserted directly.
     */
    private static void waitToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** The stand-in's user with this mobile, or null. */
    private JSONObject user(String mobile) {
        // Linear scan of the backend state's users array, matching on the mobile field.
        for (Object u : backend.state().getJSONArray("users")) {
            if (mobile.equals(((JSONObject) u).getString("mobile"))) {
                return (JSONObject) u;
            }
        }
        return null;
    }

    /** Opens the login the screen asked for (the auto-login ones log in by themselves) and waits until it closes. */
    private static void loginClosed(Intent asked) throws Exception {
        // Checks that the screen really asked for the login activity before building it from that
        // same intent.
        assertEquals(PersonalLogin.class.getName(), asked.getComponent().getClassName());
        waitFinishing(Robolectric.buildActivity(PersonalLogin.class, asked).setup().get());
    }

    /**
     * A login started from the My tab saves the account, registers push alias and tag, and updates
     * the tab.
     */
    @Test
    public void loginFromMyTabSavesAccountRegistersPushAndRefreshesTab() throws Exception {
        // Clears any alias and tag left on the push agent, so the final wait proves that this
        // login set them.
        final PushAgent push = PushAgent.getInstance(app());
        push.removeAlias(push.getAlias(), "UID");
        push.getTagManager().delete("803");
        final MainTabHostActivity host = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
        ((FragmentTabHost) host.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Idling lets the selected tab's fragment attach before its login row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.rel_login).performClick();
        Intent asked = shadowOf(host).getNextStartedActivity();
        // The login is tagged with the My tab's name, and the end of this test shows that tab
        // filling in the user's name.
        assertEquals("FragmentTabMyFangpinhui", asked.getStringExtra("TAG"));

        PersonalLogin login = Robolectric.buildActivity(PersonalLogin.class, asked).setup().get();
        type(login, R.id.et_login_phone, "13800000000");
        type(login, R.id.et_login_password, "123456");
        login.findViewById(R.id.btn_login_login).performClick();
        waitFinishing(login);
        // Seeded user 1 logs in with its matching password, so its uuid, id and mobile are saved.
        assertEquals("seed-uuid-1", account().getString("userUuid", ""));
        assertEquals(1, account().getInt("userid", 0));
        assertEquals("13800000000", account().getString("userMoble", ""));
        // Push registration and the tab refresh happen after the login screen finishes, so they
        // are polled: the alias must equal user id 1 and the tag list must contain "803".
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(push.getAlias()) && push.getTagManager().list().contains("803")
                        && "张伟".equals(text(host, R.id.tv_yetPersonal_name));
            }
        });
    }

    @Test
    public void loginAskedByABuildingTellsItToReload() throws Exception {
        Intent open = new Intent(app(), BuilingDetailsActivity.class).putExtra("id", "1")
                .putExtra("activityname", "fragmenthuipinpan").putExtra("position", 0);
        BuilingDetailsActivity building = Robolectric.buildActivity(BuilingDetailsActivity.class, open).setup().get();
        building.findViewById(R.id.rl_shoucang_bg).performClick();
        // Clicking rl_shoucang_bg while logged out raises a dialog whose negative button starts
        // the login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(building).getNextStartedActivity();
        assertEquals("BuilingDetailsActivity", asked.getStringExtra("TAG"));

        PersonalLogin login = Robolectric.buildActivity(PersonalLogin.class, asked).setup().get();
        type(login, R.id.et_login_phone, "13800000000");
        type(login, R.id.et_login_password, "123456");
        login.findViewById(R.id.btn_login_login).performClick();
        waitFinishing(login);
        // The detail endpoint was called once when the building opened, so a second call proves
        // that the login made the building reload.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return backend.calls("cooperation_building_detail") == 2;
            }
        });
    }

    @Test
    public void loginChecksAWrongPasswordAndALoginStartedWithoutTag() throws Exception {
        Intent open = new Intent(app(), RegisterActivity.class).putExtra("Tag", "PersonalLogin");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        // Backing out of a register screen opened with Tag PersonalLogin starts a login that
        // carries no TAG extra.
        register.findViewById(R.id.rl_back_register).performClick();
        Intent asked = shadowOf(register).getNextStartedActivity();
        assertFalse(asked.hasExtra("TAG"));
        PersonalLogin login = Robolectric.buildActivity(PersonalLogin.class, asked).setup().get();
        View go = login.findViewById(R.id.btn_login_login);
        // Validation runs in a fixed order with one toast per click: empty phone, then a ten-digit
        // phone, then an empty password, then a 17-character password.
        go.performClick();
        assertEquals(login.getString(R.string.user_phonenumber_empty), toast());
        type(login, R.id.et_login_phone, "1380000000");
        go.performClick();
        assertEquals(login.getString(R.string.user_phonenumber_error), toast());
        type(login, R.id.et_login_phone, "13800000000");
        go.performClick();
        assertEquals(login.getString(R.string.user_password_empty), toast());
        type(login, R.id.et_login_password, "12345678901234567");
        go.performClick();
        assertEquals(login.getString(R.string.user_password_mecism), toast());
        // The over-long password is cleared from the field, and none of these checks sent a login
        // request.
        assertEquals("", text(login, R.id.et_login_password));
        assertEquals(0, backend.calls("login"));

        // A well-formed but wrong password reaches the server, and its refusal leaves the screen
        // open with no account saved.
        type(login, R.id.et_login_password, "654321");
        go.performClick();
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", account().getString("userUuid", ""));
        type(login, R.id.et_login_password, "123456");
        go.performClick();
        waitFinishing(login);
        assertEquals("seed-uuid-1", account().getString("userUuid", ""));
    }

    @Test
    public void registerWithACodeMakesTheAccountAndLogsIn() throws Exception {
        PersonalLogin login = Robolectric.buildActivity(PersonalLogin.class).setup().get();
        login.findViewById(R.id.rl_login_regist).performClick();
        final RegisterActivity register = Robolectric
                .buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The agreement button opens MoreAgreeMentActivity.
        register.findViewById(R.id.btn_agreement).performClick();
        assertEquals(MoreAgreeMentActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        type(register, R.id.et_user_phone, "13900000009");
        register.findViewById(R.id.btn_get_token).performClick();
        // After a code is requested the button counts down in whole seconds; the pattern accepts
        // 100 to 199, so "119秒" matches.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(register, R.id.btn_get_token).matches("1\\d\\d秒");
            }
        });
        assertFalse(register.findViewById(R.id.btn_get_token).isEnabled());
        // The code is read back from the backend state, where sent codes are kept by mobile.
        type(register, R.id.et_user_token, backend.state().getJSONObject("codes").getString("13900000009"));
        type(register, R.id.et_user_password, "abcde");
        ((CheckBox) register.findViewById(R.id.ck_fangpinhui_agreement)).setChecked(true);
        register.findViewById(R.id.btn_submit).performClick();
        waitFinishing(register);
        // Registering ends by starting a login tagged RegisterActivity, which loginClosed runs to
        // completion.
        Intent asked = shadowOf(register).getNextStartedActivity();
        assertEquals("RegisterActivity", asked.getStringExtra("TAG"));
        loginClosed(asked);
        assertEquals("13900000009", account().getString("userMoble", ""));
        // The saved uuid must be the one the backend assigned to the newly created user.
        assertEquals(user("13900000009").getString("uuid"), account().getString("userUuid", ""));
    }

    @Test
    public void registerChecksAndTheCodeComparison() throws Exception {
        Intent open = new Intent(app(), RegisterActivity.class).putExtra("Tag", "FragmentTabMyFangpinhui");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        View code = register.findViewById(R.id.btn_get_token), submit = register.findViewById(R.id.btn_submit);
        // The code button and submit both check the phone first: empty, then a nine-digit number.
        code.performClick();
        assertEquals(register.getString(R.string.user_phonenumber_empty), toast());
        submit.performClick();
        assertEquals(register.getString(R.string.user_phonenumber_empty), toast());
        type(register, R.id.et_user_phone, "139000000");
        code.performClick();
        assertEquals(register.getString(R.string.user_phonenumber_error), toast());
        submit.performClick();
        assertEquals(register.getString(R.string.user_phonenumber_error), toast());
        type(register, R.id.et_user_phone, "13800000000");
        // The server refuses to send a code to a mobile that is already registered.
        code.performClick();
        waitToast("该手机号已注册");

        type(register, R.id.et_user_phone, "13900000009");
        code.performClick();
        waitToast("验证码已经发送到您的手机上");
        String sent = backend.state().getJSONObject("codes").getString("13900000009");
        // An empty code field is caught locally, while a wrong code (the sent one with "0"
        // appended) passes the local check and moves on to the password.
        submit.performClick();
        assertEquals(register.getString(R.string.user_code_error), toast());
        type(register, R.id.et_user_token, sent + "0");
        submit.performClick();
        assertEquals(register.getString(R.string.user_password_empty), toast());
        // Four characters are refused as too short and five are accepted, so the minimum length is
        // five.
        type(register, R.id.et_user_password, "abcd");
        submit.performClick();
        assertEquals(register.getString(R.string.user_password_short), toast());
        type(register, R.id.et_user_password, "abcde");
        submit.performClick();
        assertEquals("请选择接受此协议", toast());
        ((CheckBox) register.findViewById(R.id.ck_fangpinhui_agreement)).setChecked(true);
        type(register, R.id.et_sharedid, "99999999999"); // beyond int
        submit.performClick();
        // An eleven-digit inviter id is rejected locally, so register has still not been called.
        assertEquals("邀请人ID有误，请重新输入", toast());
        assertEquals(0, backend.calls("register"));
        type(register, R.id.et_sharedid, "");
        submit.performClick(); // the server checks the typed code
        waitToast("验证码错误");
        // The failed register keeps the screen open and creates no user with that mobile.
        assertFalse(register.isFinishing());
        assertEquals(null, user("13900000009"));
    }

    @Test
    public void forgottenPasswordSetsANewOneAndTheOldOneFails() throws Exception {
        PersonalLogin login = Robolectric.buildActivity(PersonalLogin.class).setup().get();
        // The forgotten-password button opens ForgetPasswordActivity.
        login.findViewById(R.id.btn_login_wj_password).performClick();
        ForgetPasswordActivity forget = Robolectric
                .buildActivity(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.et_user_phone, "13800000000");
        forget.findViewById(R.id.btn_get_token).performClick();
        waitToast("验证码已经发送到您的手机");
        type(forget, R.id.et_user_token, backend.state().getJSONObject("codes").getString("13800000000"));
        type(forget, R.id.et_user_password, "654321");
        forget.findViewById(R.id.btn_submit).performClick();
        waitFinishing(forget);
        Intent asked = shadowOf(forget).getNextStartedActivity();
        assertEquals("ForgetPasswordActivity", asked.getStringExtra("TAG"));
        loginClosed(asked);
        // The login after a reset is tagged ForgetPasswordActivity and logs the same seeded user
        // in.
        assertEquals("seed-uuid-1", account().getString("userUuid", ""));

        // Clearing the saved account makes the next login start empty, so the old password's
        // refusal shows as a toast with nothing saved.
        account().edit().clear().commit();
        login = Robolectric.buildActivity(PersonalLogin.class).setup().get();
        type(login, R.id.et_login_phone, "13800000000");
        type(login, R.id.et_login_password, "123456");
        login.findViewById(R.id.btn_login_login).performClick();
        waitToast("密码错误");
        assertEquals("", account().getString("userUuid", ""));
    }

    @Test
    public void forgottenPasswordChecks() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        View submit = forget.findViewById(R.id.btn_submit);
        forget.findViewById(R.id.btn_get_token).performClick();
        assertEquals(forget.getString(R.string.user_phonenumber_empty), toast());
        type(forget, R.id.et_user_phone, "13900000009");
        // A mobile that is not registered is refused when asking for a code, the reverse of the
        // register screen.
        forget.findViewById(R.id.btn_get_token).performClick();
        waitToast("该手机号未注册");
        type(forget, R.id.et_user_phone, "1390000000");
        // Submit checks the phone format and then the code, and neither check reaches the
        // forgot_password endpoint.
        submit.performClick();
        assertEquals(forget.getString(R.string.user_phonenumber_error), toast());
        type(forget, R.id.et_user_phone, "13800000000");
        submit.performClick();
        assertEquals(forget.getString(R.string.user_code_error), toast());
        assertEquals(0, backend.calls("forgot_password"));
        forget.findViewById(R.id.btn_get_token).performClick();
        waitToast("验证码已经发送到您的手机");
        // A wrong code (the sent one plus "0") with a valid new password makes the server refuse,
        // so the stored password stays the seeded one.
        type(forget, R.id.et_user_token, backend.state().getJSONObject("codes").getString("13800000000") + "0");
        type(forget, R.id.et_user_password, "654321");
        submit.performClick(); // the server checks the typed code
        waitToast("验证码错误");
        assertFalse(forget.isFinishing());
        assertEquals("123456", user("13800000000").getString("password"));
    }

    @Test
    public void registerInAStoreByItsCode() throws Exception {
        Intent open = new Intent(app(), SelectCompanyAndStoreActivity.class).putExtra("userphone", "13900000009")
                .putExtra("userpassword", "abcde");
        SelectCompanyAndStoreActivity select = Robolectric
                .buildActivity(SelectCompanyAndStoreActivity.class, open).setup().get();
        View next = select.findViewById(R.id.brel_select_next);
        // The next button is only clickable while the store code field holds text.
        assertFalse(next.isClickable());
        type(select, R.id.et_user_store, "100001");
        assertTrue(next.isClickable());
        next.performClick();
        waitFinishing(select);
        Intent asked = shadowOf(select).getNextStartedActivity();
        // The password given to this screen is carried through to the login intent.
        assertEquals("abcde", asked.getStringExtra("userpassword"));
        loginClosed(asked);
        assertEquals("13900000009", account().getString("userMoble", ""));
        // Store code 100001 leaves the new user registered under store 1.
        assertEquals(1, user("13900000009").getInt("store"));
    }

    @Test
    public void registerInAStoreChecks() throws Exception {
        Intent open = new Intent(app(), SelectCompanyAndStoreActivity.class).putExtra("userphone", "13800000000")
                .putExtra("userpassword", "abcde");
        SelectCompanyAndStoreActivity select = Robolectric
                .buildActivity(SelectCompanyAndStoreActivity.class, open).setup().get();
        View next = select.findViewById(R.id.brel_select_next);
        // Typing and then clearing the code makes the button unclickable again, so clickability
        // follows every text change.
        type(select, R.id.et_user_store, "100001");
        type(select, R.id.et_user_store, "");
        assertFalse(next.isClickable());
        type(select, R.id.et_user_store, "100001");
        // This mobile is already registered, so the server refuses it and the screen stays open.
        next.performClick();
        waitToast("该手机号已注册");
        assertFalse(select.isFinishing());
        type(select, R.id.et_user_store, "9999999999"); // ten digits, beyond int
        next.performClick();
        // A ten-digit code fails the local int parse and is reported as a missing store code, so
        // the call count stays at the one earlier request.
        assertEquals("请输入门店编码", toast());
        assertEquals(1, backend.calls("new_register"));
        // With the backend stopped the request fails, and the screen reports a network error
        // without finishing.
        backend.stop();
        type(select, R.id.et_user_store, "100001");
        next.performClick();
        waitToast("网络异常！");
        assertFalse(select.isFinishing());
    }

    @Test
    public void registerInAStoreOfACityOfACompany() throws Exception {
        Intent open = new Intent(app(), SelectCompanyAndStoreActivity.class).putExtra("userphone", "13900000009")
                .putExtra("userpassword", "abcde");
        SelectCompanyAndStoreActivity select = Robolectric
                .buildActivity(SelectCompanyAndStoreActivity.class, open).setup().get();
        select.findViewById(R.id.rl_select_company).performClick();
        SelectCompanyActivity company = Robolectric
                .buildActivity(SelectCompanyActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        final ListView companies = (ListView) company.findViewById(R.id.list);
        // The company list loads in the background and returns two companies.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return companies.getAdapter() != null && companies.getAdapter().getCount() == 2;
            }
        });
        // Picking the first company opens the store screen, whose list loads three stores.
        companies.performItemClick(null, 0, 0);

        final SelectStoreActivity store = Robolectric
                .buildActivity(SelectStoreActivity.class, shadowOf(company).getNextStartedActivity()).setup().get();
        final ListView stores = (ListView) store.findViewById(R.id.lv_storelist);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stores.getAdapter().getCount() == 3;
            }
        });
        // The city picker is a popup window, found as the application's latest popup.
        store.findViewById(R.id.rl_btn_city).performClick();
        ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_city_selected);
        assertEquals("太仓市", ((City) cities.getAdapter().getItem(2)).getName());
        cities.performItemClick(null, 2, 2);
        stores.performItemClick(null, 2, 2); // a store of the old list, before the reload is back
        // Picking the city reloads the stores, and the click on the old list must not select
        // anything: after the reload the bottom button is still unclickable.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stores.getAdapter().getCount() == 1 && "太仓市".equals(text(store, R.id.tv_city));
            }
        });
        assertFalse(store.findViewById(R.id.rl_btn_buttom).isClickable());
        // Selecting the one store in the new list is what enables the bottom button.
        stores.performItemClick(null, 0, 0);
        store.findViewById(R.id.rl_btn_buttom).performClick();
        waitFinishing(store);
        // Finishing the store screen also closes the company and select screens behind it.
        assertTrue(company.isFinishing() && select.isFinishing());
        loginClosed(shadowOf(store).getNextStartedActivity());
        assertEquals("13900000009", account().getString("userMoble", ""));
        // The new user is stored under store 3, the only store of the chosen city.
        assertEquals(3, user("13900000009").getInt("store"));
    }

    @Test
    public void registerInAStoreOfACompanyWithoutNetwork() throws Exception {
        // Opened directly with a company id, which skips the company list.
        Intent open = new Intent(app(), SelectStoreActivity.class).putExtra("company_id", 1)
                .putExtra("userphone", "13900000009").putExtra("userpassword", "abcde");
        final SelectStoreActivity store = Robolectric.buildActivity(SelectStoreActivity.class, open).setup().get();
        final ListView stores = (ListView) store.findViewById(R.id.lv_storelist);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stores.getAdapter().getCount() == 3;
            }
        });
        stores.performItemClick(null, 0, 0);
        // The backend is stopped only after the store list has loaded.
        backend.stop();
        store.findViewById(R.id.rl_btn_buttom).performClick();
        waitToast("网络异常！");
        // Counting toasts lets the next wait notice a second, identical network-error toast, which
        // comparing the text alone could not.
        final int shown = ShadowToast.shownToastCount();
        // Changing the city also needs the network, so it too ends in the network-error toast with
        // the screen left open.
        store.findViewById(R.id.rl_btn_city).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_city_selected)).performItemClick(null, 2, 2);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > shown;
            }
        });
        assertEquals("网络异常！", toast());
        assertFalse(store.isFinishing());
    }

    /** Eye toggle and background tap of the login, register and forgotten-password screens. */
    @Test
    public void passwordEyeShowsAndHidesAndTappingTheBackgroundHidesTheKeyboard() {
        Intent register = new Intent(app(), RegisterActivity.class).putExtra("Tag", "PersonalLogin");
        eyeAndKeyboard(Robolectric.buildActivity(PersonalLogin.class).setup().get(), R.id.togbtn_eye, R.id.ll_longin);
        eyeAndKeyboard(Robolectric.buildActivity(RegisterActivity.class, register).setup().get(), R.id.togbtn_eye,
                R.id.ll_register);
        eyeAndKeyboard(Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get(), R.id.togbtn_eye_b,
                R.id.ll_forgetpassword);
    }

    private static void eyeAndKeyboard(Activity a, int eye, int background) {
        // PersonalLogin names its password field differently from the register and
        // forgotten-password screens.
        EditText password = (EditText) a.findViewById(
                a instanceof PersonalLogin ? R.id.et_login_password : R.id.et_user_password);
        // Each click on the eye toggles between plain text and masked characters.
        a.findViewById(eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        a.findViewById(eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        InputMethodManager keyboard = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(password, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        View root = a.findViewById(background);
        // A down and an up at the same point make a tap on the root layout, and that tap must hide
        // the soft keyboard.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
