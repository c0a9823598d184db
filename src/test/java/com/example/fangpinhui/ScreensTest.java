/*
 * Starts single activities directly with the extras their callers put, then checks what each
 * shows, what it starts next and what result it returns. start() sets the intent's component and
 * runs setup, so each screen is created, started and resumed before the assertions. Screens that
 * load over the network are awaited with waitUntil before their views are read. Some tests set
 * static state first, such as Constants fields, a static label in the tab fragment or the
 * application's call map, because those screens read it rather than their intents. img() builds
 * image URLs on the backend's host.
 */
package com.example.fangpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fangpinhui.fragment.FragmentTabMyFangpinhui;
import com.example.fangpinhui.imageLoader.ImagePagerActivity;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.BaiduMapActivity;
import com.example.fangpinhui.view.MoreAboutAcitivity;
import com.example.fangpinhui.view.MoreGuideActivity;
import com.example.fangpinhui.view.MoreInsatllActivity;
import com.example.fangpinhui.view.PhoneNunberActivity;
import com.example.fangpinhui.view.PkbDetailsActivity;
import com.example.fangpinhui.view.ScreenshotImg;
import com.example.fangpinhui.view.SelectCompanyActivity;
import com.example.fangpinhui.view.SelectStoreActivity;
import com.example.fangpinhui.view.SysApplication;
import com.example.fangpinhui.view.WelComePkbActivity;
import com.example.fangpinhui.view.personal.PersonalMyStore;
import com.example.fangpinhui.view.personal.PersonalNameSet;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Each screen on its own, started with its caller's extras. */
public class ScreensTest extends AppTestBase {

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass sets the component on the same intent and returns it, so the extras the test
        // put are kept.
        return Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String img(String name) {
        // Cuts "/index.php" and everything after it from the backend URL and appends the image
        // folder; for example "host/index.php?r=" with "p1.png" gives "host/img/p1.png".
        return backend.url().replaceAll("/index\\.php.*", "/img/") + name;
    }

    @Test
    public void simpleScreensShowTheirContent() throws Exception {
        MoreInsatllActivity install = start(MoreInsatllActivity.class, new Intent());
        assertNotNull(((ImageView) install.findViewById(R.id.img_erweima)).getDrawable());

        // The About screen takes its service phone from this static field, so it must be set
        // before the screen starts.
        Constants.KEFU_TEL = "400-820-8820";
        MoreAboutAcitivity about = start(MoreAboutAcitivity.class, new Intent());
        assertEquals("版本号：1.0", text(about, R.id.tv1));
        assertEquals("客服电话：400-820-8820", text(about, R.id.tl_phone));
        about.findViewById(R.id.rl_back).performClick();
        assertTrue(about.isFinishing());

        // The More tab's agreement row: the agreement from the stand-in in the WebView
        final MoreGuideActivity guide = start(MoreGuideActivity.class, new Intent());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The agreement is loaded into the WebView asynchronously, so the test waits until
                // loadDataWithBaseURL has been called.
                return shadowOf((WebView) guide.findViewById(R.id.web_showid)).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf((WebView) guide.findViewById(R.id.web_showid)).getLastLoadDataWithBaseURL().data
                .startsWith("房品汇经纪人合作协议"));

        File png = File.createTempFile("shot", ".png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed before the screen starts, so the whole PNG is on disk when the
        // screen decodes it.
        out.close();
        ScreenshotImg shot = start(ScreenshotImg.class, new Intent().putExtra("ImgPath", png.getPath()));
        assertNotNull(((ImageView) shot.findViewById(R.id.screenshot_img)).getDrawable());
        // Deleting the file only after the assertion keeps it present while the screen loads it.
        png.delete();
    }

    @Test
    public void articleCoverOpensTheArticle() throws Exception {
        // as the 品客邦 gallery starts it
        final WelComePkbActivity cover = start(WelComePkbActivity.class,
                new Intent().putExtra("img_path", img("p1.png")).putExtra("id", "1"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The cover image is downloaded from the backend, so its drawable appears only
                // later.
                return ((ImageView) cover.findViewById(R.id.img_pkb)).getDrawable() != null;
            }
        });
        cover.findViewById(R.id.img_pkb).performClick();
        Intent next = shadowOf(cover).getNextStartedActivity();
        assertEquals(PkbDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The article screen receives the same id the cover was given.
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void articleShowsTitleAuthorAndBody() throws Exception {
        // as MiddleActivity starts it for a push notification
        final PkbDetailsActivity article = start(PkbDetailsActivity.class,
                new Intent().putExtra("id", "1").putExtra("activityname", "UM"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Title and body arrive from the backend; a non-empty title shows the load has
                // finished.
                return text(article, R.id.tv_article_title).length() > 0;
            }
        });
        assertEquals("新手经纪人如何快速成交", text(article, R.id.tv_article_title));
        assertEquals("房品汇编辑部", text(article, R.id.tv_article_source));
        assertTrue(shadowOf((WebView) article.findViewById(R.id.web_pkb_d)).getLastLoadDataWithBaseURL().data
                .startsWith("带看前先了解客户需求"));
    }

    @Test
    public void myStoreShowsStoreAndDialsColleaguesOnly() throws Exception {
        logInSeededAgent();
        final PersonalMyStore store = start(PersonalMyStore.class, new Intent());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(store, R.id.tv_store_name).length() > 0;
            }
        });
        assertEquals("沪安房产陆家嘴店", text(store, R.id.tv_store_name));
        assertEquals("浦东新区陆家嘴环路1000号", text(store, R.id.tv_store_adress));
        assertEquals("门店编号：100001", text(store, R.id.tv_store_code));
        assertEquals("已审核", text(store, R.id.tv_tag_storestatus));
        ListView staff = (ListView) store.findViewById(R.id.lv_user_information);
        // The staff list holds three people, the user among them.
        assertEquals(3, staff.getAdapter().getCount());
        // the manager (the user) first; tapping one's own number does nothing, a colleague's dials
        staff.getChildAt(0).findViewById(R.id.tv_usernumber).performClick();
        // Tapping one's own number starts no activity at all.
        assertNull(shadowOf(store).getNextStartedActivity());
        staff.getChildAt(1).findViewById(R.id.tv_usernumber).performClick();
        // A colleague's number is dialled through a tel: URI.
        assertEquals("tel:13800000001", shadowOf(store).getNextStartedActivity().getDataString());
    }

    @Test
    public void nameSetSavesTheNameAndAnswers20() throws Exception {
        logInSeededAgent();
        // the 我的房品汇 tab's name label, which setNameChenge updates
        Field label = FragmentTabMyFangpinhui.class.getDeclaredField("tv_yetPersonal_name");
        // Passing null to set works only because the label is a static field; the fresh TextView
        // lets the test see setNameChenge's update without building the tab.
        label.setAccessible(true);
        final TextView tabName = new TextView(app());
        label.set(null, tabName);
        // as PersonalAlter starts it
        final PersonalNameSet nameSet = start(PersonalNameSet.class, new Intent().putExtra("name", "张伟"));
        EditText et = (EditText) nameSet.findViewById(R.id.et_per_name);
        assertEquals("张伟", et.getText().toString());
        et.setText("张大伟");
        nameSet.findViewById(R.id.btn_save).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return nameSet.isFinishing();
            }
        });
        // The screen answers its caller with result code 20.
        assertEquals(20, shadowOf(nameSet).getResultCode());
        assertEquals("张大伟", tabName.getText().toString());
        // The new name reaches the backend's user record as well as the tab label.
        assertEquals("张大伟", backend.state().getJSONArray("users").getJSONObject(0).getString("username"));
    }

    @Test
    public void mapMarksTheBuildingAndBackCloses() throws Exception {
        // as the building detail page starts it, with the seeded building's fields
        BaiduMapActivity map = start(BaiduMapActivity.class,
                new Intent().putExtra("cenpt_str", "121.4905,31.2417").putExtra("weizhiName", "黄浦区圆明园路99号"));
        // The title is the address passed in weizhiName.
        assertEquals("黄浦区圆明园路99号", text(map, R.id.tv_title_name));
        // the stand-in MapView draws each marker's label
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        map.findViewById(R.id.bmapView).draw(canvas);
        // The first text drawn on the canvas must be the address from the intent.
        assertEquals("黄浦区圆明园路99号", shadowOf(canvas).getDrawnTextEvent(0).text);
        map.findViewById(R.id.rl_back).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void selectCompanySearchesAndOpensItsStores() throws Exception {
        // during registration, before any login
        final SelectCompanyActivity select = start(SelectCompanyActivity.class,
                new Intent().putExtra("userphone", "13700000000").putExtra("userpassword", "654321"));
        final ListView list = (ListView) select.findViewById(R.id.list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both companies are listed before the filter is typed.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        ((EditText) select.findViewById(R.id.filter_edit)).setText("江南");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Typing in the filter box narrows the list to one company.
                return list.getAdapter().getCount() == 1;
            }
        });
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(SelectStoreActivity.class.getName(), next.getComponent().getClassName());
        // The store screen gets the filtered company's id as an int extra.
        assertEquals(2, next.getExtras().getInt("company_id"));
        assertEquals("13700000000", next.getStringExtra("userphone"));
        // The phone and password from registration are passed along unchanged.
        assertEquals("654321", next.getStringExtra("userpassword"));
        SelectCompanyActivity.toFinish();
        // toFinish is static and finishes the select screen without a reference to it.
        assertTrue(select.isFinishing());
    }

    @Test
    public void phonePickerAnswers66WithNameAndNumber() {
        // as ConstactUtil leaves the call records: number -> name
        Map<String, String> calls = new LinkedHashMap<String, String>();
        // A LinkedHashMap keeps insertion order, so row 0 is this entry.
        calls.put("13911112222", "王老板");
        // A number with no contact name is mapped to itself.
        calls.put("+8613933334444", "+8613933334444");
        SysApplication.getInstance().addMap(calls);
        PhoneNunberActivity picker = start(PhoneNunberActivity.class, new Intent());
        ListView list = (ListView) picker.findViewById(R.id.calllogs_list);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // Picking a row answers code 66 with the row's name and number.
        assertEquals(66, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals("王老板", data.getStringExtra("name"));
        assertEquals("13911112222", data.getStringExtra("number"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void imagePageShowsItsPictureAndTapTogglesFullScreen() throws Exception {
        // as the building detail page starts the viewer
        final ImagePagerActivity viewer = start(ImagePagerActivity.class, new Intent()
                .putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0)
                .putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS,
                        new ArrayList<String>(Arrays.asList(img("b1.png"), img("b2.png"))))
                .putExtra(ImagePagerActivity.EXTRA_IMAGE_TITLE, new String[] { "外景", "大堂" })
                .putExtra(ImagePagerActivity.EXTRA_IMAGE_NAME, "外滩源壹号")
                .putExtra("tag", "BuilingDetailsActivity"));
        final ImageView image = (ImageView) viewer.findViewById(R.id.image);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // Once the picture is shown, the loading indicator is gone.
        assertEquals(View.GONE, viewer.findViewById(R.id.loading).getVisibility());
        image.performClick();
        // A tap hides the top bar as INVISIBLE, not GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.rl_top_bg).getVisibility());
    }
}
