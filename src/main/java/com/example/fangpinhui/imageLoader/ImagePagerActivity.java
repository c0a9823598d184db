/*
 * Image gallery screen that takes image URLs, per-page titles, a display name and a tag from the
 * launching Intent. The URLs feed a FragmentStatePagerAdapter that builds one ImageDetailFragment
 * per page, and the top indicator and bottom description follow whichever page is selected. Each
 * fragment gets this activity as its tap listener, so a photo tap comes back through
 * changetoOnPhotoTapListener into changeOnclick. That call hides or shows the bars and switches
 * full-screen mode. The current page survives recreation under STATE_POSITION.
 */
package com.example.fangpinhui.imageLoader;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fangpinhui.R;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity implements ImageDetailFragment.ToOnPhotoTapListener{

    /**
     * Bundle key for the current page index, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Intent extra keys for callers. The titles array is indexed by page position, so it needs an
     * entry for every URL index that can be shown.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_TITLE = "image_title";
    public static final String EXTRA_IMAGE_NAME = "image_name";

    private HackyViewPager mPager;
    private RelativeLayout rl_back,rl_main_bg,rl_top_bg,rl_bottum_bg;
    private TextView indicator,img_describe,img_name;
    private int pagerPosition;
    /**
     * True while the top and bottom bars are visible; changeOnclick flips it on each photo tap.
     */
    private boolean isshowWindow = true;
    private String[] imgTitle;
    /**
     * When tag is "BuildingDetailsHuxin", the indicator shows only imgName, with no page counter.
     */
    String tag,imgName;
    /**
     * Holds this activity; getItem passes it to every page fragment it creates.
     */
    ImageDetailFragment.ToOnPhotoTapListener tolistener ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_pager);
        // Assigned before the adapter is created, so pages built by getItem receive a non-null
        // listener.
        tolistener = this;
        Intent intent = getIntent();
        // Falls back to the first page when the caller passes no index.
        pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        
        ArrayList<String> uris = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS);
        imgTitle = intent.getStringArrayExtra(EXTRA_IMAGE_TITLE );
        imgName = intent.getStringExtra(EXTRA_IMAGE_NAME );
        tag = intent.getStringExtra("tag");
        rl_main_bg = (RelativeLayout) findViewById(R.id.rl_main_bg);
        rl_top_bg = (RelativeLayout) findViewById(R.id.rl_top_bg);
        rl_bottum_bg = (RelativeLayout) findViewById(R.id.rl_bottum_bg);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        img_describe = (TextView) findViewById(R.id.img_describe);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), uris);
        mPager.setAdapter(mAdapter);

        indicator = (TextView) findViewById(R.id.indicator);
        if("BuildingDetailsHuxin".equals(tag)){
            indicator.setText(imgName);
        }else {
            // Example: with pagerPosition 0 and five URLs, the format string viewpager_indicator
            // gets 1 and 5, and its result is shown after imgName in parentheses.
            CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount());
            indicator.setText(imgName+"("+text+")");
        }
        
        // The description uses the index from the Intent; a saved position is applied only further
        // down.
        img_describe.setText(imgTitle[pagerPosition]);
        // Each newly selected page recomputes the indicator, with the same tag rule as above, and
        // loads that page's title into the description.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                if("BuildingDetailsHuxin".equals(tag)){
                    indicator.setText(imgName);
                }else {
                    indicator.setText(imgName+"("+text+")");
                }
                img_describe.setText(imgTitle[position]);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // On recreation, the saved page replaces the index from the Intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    /**
     * Click handler: a click on rl_back closes the gallery, and any other view id is ignored.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break ;
            default:
                break ;
        }
    }

    // Toggles between the normal view and a black full-screen view
    private void changeOnclick(){
        // Bars are hidden, so this branch restores them: it clears FLAG_FULLSCREEN from the window
        // attributes, removes FLAG_LAYOUT_NO_LIMITS and sets a white background.
        if(isshowWindow == false){
            isshowWindow = true ;
            rl_top_bg.setVisibility(View.VISIBLE);
            rl_bottum_bg.setVisibility(View.VISIBLE);
            rl_main_bg.setBackgroundColor(Color.WHITE);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }else{
            // Bars are shown, so this branch hides them: it sets FLAG_FULLSCREEN and
            // FLAG_LAYOUT_NO_LIMITS so the black image area covers the status bar.
            isshowWindow = false ;
            rl_top_bg.setVisibility(View.INVISIBLE);
            rl_bottum_bg.setVisibility(View.INVISIBLE);
            rl_main_bg.setBackgroundColor(Color.BLACK);
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No super call: pages restored by the fragment manager would lack the tap listener that
        // getItem sets; the pager rebuilds every page from its URL and this saved position.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * The state adapter keeps only nearby page fragments alive; getItem creates a fresh
     * ImageDetailFragment from the URL at the requested position.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }
        @Override
        public int getCount() {
            // A missing URL extra leaves the list null, which gives an empty pager instead of an
            // exception.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            ImageDetailFragment f = ImageDetailFragment.newInstance(url);
            // Without this listener, taps on the page would not toggle the display mode.
            f.setToOnPhotoTapListener(tolistener);
            return f;
        }


    }

    /**
     * Called by ImageDetailFragment when a photo is tapped; each call flips between the normal
     * view and the black full-screen view.
     */
    @Override
    public void changetoOnPhotoTapListener() {
        changeOnclick();
    }


}
