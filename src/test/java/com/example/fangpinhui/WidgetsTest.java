/*
 * Checks the shared widgets and helpers one at a time: the pull-to-refresh list, the
 * swipe-to-remove list, the pager with its intercept switch, the two bitmap loaders, two adapters
 * and the login screen's keyboard check. Each widget is placed in a bare Activity from host() and
 * laid out by show(). It is then driven with touch streams from drag() or with direct calls.
 * Downloads from the backend finish asynchronously and are awaited with waitUntil, often through
 * sizeIs. Several assertions rely on static state shared across instances: the loaders' cache,
 * SlideCutListView.itemView and WuyeListAdapter.isSelected.
 */
package com.example.fangpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.fangpinhui.view.SlideCutListView;
import com.example.fangpinhui.view.adapter.MultiLayoutSimpleAdapter;
import com.example.fangpinhui.view.adapter.WuyeListAdapter;
import com.example.fangpinhui.view.custom.MyViewPager;
import com.example.fangpinhui.view.custom.XListView;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.example.fangpinhui.view.pictureutil.AsyncBitmapLoader;
import com.example.fangpinhui.view.pictureutil.AsyncBitmapToRoudLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The rules the shared widgets and helpers give the screens. */
public class WidgetsTest extends AppTestBase {

    /**
     * The Activity is created, started and resumed, so any view set into it gets a window and a
     * layout.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idling after setContentView runs the layout pass and any posted work. Children then have
     * their positions before touches are sent to them.
     */
    private static void show(Activity a, View content) {
        a.setContentView(content);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The list is read on every poll, so the condition sees items that callbacks add later on the
     * main thread.
     */
    private static Callable<Boolean> sizeIs(final List<?> list, final int size) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.size() == size;
            }
        };
    }

    /** A one-finger drag from (x1,y1) to (x2,y2), in three moves. */
    private static void drag(View v, float x1, float y1, float x2, float y2) {
        // Events are stamped at 0, 10, 20, 30 and 40 ms. Each move covers a third of the distance,
        // so a drag from y 50 to 100 moves through 66.7, 83.3 and 100 before the up event at the
        // end point.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 3; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 3, y1 + (y2 - y1) * i / 3, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Slot 0 counts refreshes and slot 1 counts load-mores. An array is used so that the anonymous
     * listener can update counts the test reads afterwards.
     */
    private static XListView xListView(final int[] refreshAndMore) {
        Activity a = host();
        XListView list = new XListView(a, null);
        // as the 惠品盘 tab does: load more on, the adapter set twice
        list.setPullLoadEnable(true);
        list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
        // Setting the adapter a second time must still leave a single footer, which the load-more
        // test checks.
        list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                refreshAndMore[0]++;
            }

            public void onLoadMore() {
                refreshAndMore[1]++;
            }
        });
        show(a, list);
        return list;
    }

    @Test
    public void xListViewRefreshesOnlyWhenPulledPastItsHeader() {
        int[] calls = new int[2];
        XListView list = xListView(calls);
        drag(list, 100, 50, 100, 100); // the header grows by 50/1.8 px, less than its 60dp
        assertEquals(0, calls[0]);
        // A 550 px pull grows the header well past its height, so exactly one refresh starts.
        drag(list, 100, 50, 100, 600);
        assertEquals(1, calls[0]);
        drag(list, 100, 50, 100, 600); // still refreshing
        assertEquals(1, calls[0]);
        // stopRefresh ends the refreshing state, so the next pull counts again. Pulling down never
        // triggers a load-more, so that count stays at 0.
        list.stopRefresh();
        drag(list, 100, 50, 100, 600);
        assertEquals(2, calls[0]);
        assertEquals(0, calls[1]);
    }

    @Test
    public void xListViewLoadsMoreWhenPulledUpOrTappedWithOneFooter() {
        int[] calls = new int[2];
        XListView list = xListView(calls);
        assertEquals(1, list.getFooterViewsCount());
        // With load-more enabled, a 200 px upward drag triggers one load-more.
        drag(list, 100, 300, 100, 100);
        assertEquals(1, calls[1]);
        // The footer sits at the adapter's last position, so getView returns the footer view
        // itself, which can then be clicked directly.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.performClick(); // still loading
        assertEquals(1, calls[1]);
        // Once stopLoadMore is called, a footer click counts again, while the refresh count stays
        // at 0.
        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, calls[1]);
        assertEquals(0, calls[0]);
    }

    @Test
    public void bitmapLoadersReturnTheCacheOrCallBackOnTheMainThread() throws Exception {
        final List<Object[]> got = new ArrayList<Object[]>();
        AsyncBitmapLoader.ImageCallBack cb = new AsyncBitmapLoader.ImageCallBack() {
            public void imageLoad(ImageView imageView, Bitmap bitmap) {
                // Each callback records the view, the bitmap and whether it ran on the main
                // looper.
                got.add(new Object[] { imageView, bitmap, Looper.myLooper() == Looper.getMainLooper() });
            }
        };
        // The picture URL is built from the backend's URL by replacing "/index.php" and everything
        // after it with an image path.
        String url = backend.url().replaceAll("/index\\.php.*", "/img/p1.png");
        ImageView iv = new ImageView(app());
        // A picture that is not cached yet returns null at once. The callback comes later and
        // never during the call, which is why the count is still 0.
        assertNull(new AsyncBitmapLoader().loadBitmap(iv, url, cb));
        assertEquals(0, got.size());
        waitUntil(sizeIs(got, 1));
        assertSame(iv, got.get(0)[0]);
        assertNotNull(got.get(0)[1]);
        assertEquals(true, got.get(0)[2]);
        // another loader finds it in the shared cache, and does not call back as well
        assertSame(got.get(0)[1], new AsyncBitmapLoader().loadBitmap(null, url, cb));
        // A full second on the looper gives any stray callback time to arrive, and the count must
        // stay at 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, got.size());
        // a failed download: null, and nothing cached; an empty URL likewise
        assertNull(new AsyncBitmapLoader().loadBitmap(null, "http://127.0.0.1:1/x.png", cb));
        waitUntil(sizeIs(got, 2));
        assertNull(got.get(1)[1]);
        assertNull(new AsyncBitmapLoader().loadBitmap(null, "", cb));
        waitUntil(sizeIs(got, 3));
        assertNull(got.get(2)[1]);

        // the avatar loader: deletePicture drops the cached picture, so it loads again
        String head = url.replace("p1.png", "head_1_0.png");
        // The second load of the same avatar returns the cached bitmap instance. The static
        // deletePicture removes it, so the next load returns null and downloads again.
        AsyncBitmapToRoudLoader avatars = new AsyncBitmapToRoudLoader(app());
        assertNull(avatars.loadBitmap(iv, head, cb));
        waitUntil(sizeIs(got, 4));
        assertSame(got.get(3)[1], avatars.loadBitmap(iv, head, cb));
        AsyncBitmapToRoudLoader.deletePicture(head);
        assertNull(avatars.loadBitmap(iv, head, cb));
        waitUntil(sizeIs(got, 5));
        assertNotNull(got.get(4)[1]);
    }

    @Test
    public void loginLayoutTellsTheKeyboardStateFromItsHeight() {
        // PersonalLogin implements the listener without registering it; the layout finds it
        Activity login = Robolectric.buildActivity(PersonalLogin.class,
                new Intent(app(), PersonalLogin.class).putExtra("TAG", "FragmentTabMyFangpinhui")).setup().get();
        View spacer = login.findViewById(R.id.view_hiddle_top);
        View content = login.findViewById(android.R.id.content);
        assertEquals(View.VISIBLE, spacer.getVisibility());
        // A bottom padding of half the height shrinks the content area the way a keyboard would.
        // After 100 ms of looper time, the layout listener hides the spacer.
        content.setPadding(0, 0, 0, content.getHeight() / 2); // the keyboard takes half the window
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, spacer.getVisibility());
        content.setPadding(0, 0, 0, 0);
        // Removing the padding gives the content its full height back, and the spacer shows again.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, spacer.getVisibility());
    }

    /**
     * The list receives its RemoveListener through the context it is built with, so this wrapper
     * plays both roles. A value of -1 in removed means no row was reported.
     */
    static class RemovingContext extends ContextWrapper implements SlideCutListView.RemoveListener {
        int removed = -1;

        RemovingContext(Context base) {
            super(base);
        }

        public void removeItem(int position) {
            removed = position;
        }
    }

    @Test
    public void slideCutListViewTellsTheSwipedRow() {
        Activity a = host();
        RemovingContext context = new RemovingContext(a);
        SlideCutListView list = new SlideCutListView(context, null);
        list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
        show(a, list);
        // The drag starts 5 px inside the second row, at position 1.
        float y = list.getChildAt(1).getTop() + 5;
        drag(list, 20, y, 60, y + 150); // a mostly vertical drag is no swipe
        assertEquals(-1, context.removed);
        // A 180 px horizontal drag reports row 1. The static itemView keeps a reference to the
        // view of the swiped row.
        drag(list, 20, y, 200, y);
        assertEquals(1, context.removed);
        assertSame(list.getChildAt(1), SlideCutListView.itemView);
    }

    @Test
    public void myViewPagerNeitherInterceptsNorPagesWhileZoomed() {
        MyViewPager pager = new MyViewPager(app(), null);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        show(host(), pager);
        // With the flag set to true, the pager refuses to intercept a down event and does not turn
        // the page on a 280 px leftward drag. With the flag set to false, the same drag moves it
        // to page 1.
        pager.setTouchIntercept(true);
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0)));
        drag(pager, 300, 100, 20, 100);
        assertEquals(0, pager.getCurrentItem());
        pager.setTouchIntercept(false);
        drag(pager, 300, 100, 20, 100);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void multiLayoutAdapterBindsEachRowOnItsOwnViews() throws Exception {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // The first row gets a backend image URL and an is_favorite of "1". The second row gets an
        // empty URL and an is_favorite of "2".
        for (String img : new String[] { backend.url().replaceAll("/index\\.php.*", "/img/b1.png"), "" }) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("title", "外滩源壹号");
            row.put("item_price", "128000");
            row.put("commission", "");
            row.put("city", "黄浦");
            row.put("favorites", "1");
            row.put("is_favorite", img.isEmpty() ? "2" : "1");
            row.put("img", img);
            rows.add(row);
        }
        // Both item types use the same layout. Only is_favorite is bound through from/to, and it
        // goes to the collect button.
        MultiLayoutSimpleAdapter adapter = new MultiLayoutSimpleAdapter(app(), rows,
                new int[] { R.layout.item_lv_huipinpan, R.layout.item_lv_huipinpan },
                new String[] { "is_favorite" }, new int[] { R.id.btn_hpp_collect });
        View first = adapter.getView(0, null, null), second = adapter.getView(1, null, null);
        // The collect button's background follows is_favorite: "1" gives 0xff00a0e9 and "2" gives
        // 0xff999999.
        assertEquals(0xff00a0e9, ((ColorDrawable) first.findViewById(R.id.btn_hpp_collect).getBackground()).getColor());
        assertEquals(0xff999999, ((ColorDrawable) second.findViewById(R.id.btn_hpp_collect).getBackground()).getColor());
        // the first row's picture arrives after the second row was bound, and lands in the first row
        final ImageView image = (ImageView) first.findViewById(R.id.img_huipp);
        // The drawable shown before the download is kept. The wait ends only when the first row's
        // image changes, which proves the late download landed in that row.
        final Drawable stub = image.getDrawable();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != stub;
            }
        });
        // the row's view bound again once it has a commission shows it
        rows.get(0).put("commission", "佣金 60000元起/套");
        // An empty commission hid its label. After the value is set and the row is bound again
        // into the same view, the label must be visible.
        assertEquals(View.VISIBLE, adapter.getView(0, first, null).findViewById(R.id.tv_house_commission).getVisibility());
    }

    @Test
    public void wuyeListAdapterSelectsTheRowsOfTheSelectedIds() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String id : new String[] { "1", "2", "3" }) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("id", id);
            row.put("name", "住宅" + id);
            rows.add(row);
        }
        // Selection matches on each row's id, so "3" and "1" mark positions 2 and 0 whatever order
        // the array lists them in. The static isSelected map is keyed by position.
        WuyeListAdapter adapter = new WuyeListAdapter(rows, app(), new String[] { "3", "1" });
        assertEquals(true, WuyeListAdapter.isSelected.get(0));
        assertEquals(false, WuyeListAdapter.isSelected.get(1));
        assertEquals(true, WuyeListAdapter.isSelected.get(2));
        // The view holder kept in the row's tag exposes the checkbox, which is checked from
        // isSelected.
        CheckBox cb = ((WuyeListAdapter.ViewHolderitem) adapter.getView(2, null, null).getTag()).cb;
        assertTrue(cb.isChecked());
        // no current choice: every row present and unchecked
        new WuyeListAdapter(rows, app(), null);
        assertEquals(3, WuyeListAdapter.isSelected.size());
        assertFalse(WuyeListAdapter.isSelected.containsValue(true));
    }
}
