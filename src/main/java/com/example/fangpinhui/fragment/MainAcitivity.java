/*
 * Activity that shows the main layout without a title bar and keeps a reference to its register
 * button.
 */
package com.example.fangpinhui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.Toast;

import com.example.fangpinhui.R;

import java.util.List;
import java.util.Map;

public class MainAcitivity extends Activity {

    private Button mBtn;// 添加组建
    private List<Map<String, Object>> listDate;
    private Toast mToast;
    private ImageSwitcher mSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView, because the platform rejects
        // window feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainactivity);
        mBtn = (Button) findViewById(R.id.btn_regist);
        
    }


}
