/*
 * Screen for creating a store: the user picks a city, area and block from a popup of three linked
 * lists, picks a company on a second screen, fills four text inputs and submits them to a web
 * service. onCreate binds the views, wires the listeners, builds the popup once and starts
 * fetching the top-level city list. Each click in one column fetches the next column through
 * GetStoreLowerCityTask, and the result reaches the popup through mCityHandler under message codes
 * 0xc9, 0xca and 0xcb; that handler exists only after showWindow has run. The id of the last
 * clicked item is held in result_cityid and becomes result_city_pid only when the popup's save
 * button is pressed, and submit will not proceed while that is still -1. submit checks the inputs
 * in a fixed order, copies them into fields and starts CreateNewStoreTask, whose success opens
 * PersonalMyStore and closes this screen.
 */
package com.example.fangpinhui.view.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.domain.City;
import com.example.fangpinhui.fragment.FragmentTabMyFangpinhui;
import com.example.fangpinhui.view.adapter.ListStoreSelCtiyAdapter;
import com.example.fangpinhui.view.onHideKeyboardListener;
import com.example.fangpinhui.webservice.CreateNewStoreService;
import com.example.fangpinhui.webservice.GetListStoreCtiyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class PersonalCreateStore extends Activity {
    /**
     * rel_createstore is the root layout whose touches feed the gesture detector set up in
     * initEvent; rl_back just calls finish.
     */
    private RelativeLayout rel_createstore,//局部控件
            rl_back;
    /**
     * tv_store_city and tv_company_name show either grey placeholder text or the chosen value in
     * dark text; submit reads the company text to decide whether a company has been picked.
     */
    private TextView tv_title_name,
            tv_store_city,
            tv_company_name;
    /**
     * rel_place_city opens the city popup and rel_company starts the company picker screen for a
     * result.
     */
    private RelativeLayout rel_place_city,
            rel_company;
    //button--text
    private RelativeLayout rl_btn_buttom;
    //提交
    private TextView tv_buttom;
    //输入框，双下划线
    private EditText et_storename;//门店名称
    /**
     * Each of the four inputs has a clear button (rl_clear_*) and an underline TextView
     * (tv_buttom_line*). Focus turns the underline blue and shows the button, and the matching
     * TextWatcher shows or hides the button depending on whether the field has text.
     */
    private RelativeLayout rl_clear_storenametext;
    private TextView tv_buttom_line1;
    private EditText et_detailadress;//详细地址
    private RelativeLayout rl_clear_detailadress;
    private TextView tv_buttom_line2;
    private EditText et_store_username;//负责人姓名
    private RelativeLayout rl_clear_name;
    private TextView tv_buttom_line3;
    private EditText et__store_usermobile;//手机号
    private RelativeLayout rl_clear_store_usermobile;
    private TextView tv_buttom_line4;
    //提交的门店信息
    String mStore_City,
            mStore_Company,
            mStoreName,
            mStoreAdressDetails,
            mStoreUserName,
            mStoreUserPhone;

    /**
     * Set to this in onCreate and used as the context for toasts, the gesture detector and shared
     * preferences.
     */
    private Activity mActivity;
    private GestureDetector mGestureDetector;
    /**
     * Underline colours: index 0 while a field is unfocused, index 1 while it has focus.
     */
    private int[] mBackColor = {
            0xffeeeeee,//0 textview lightgray backcolor
            0xff2489c5,//1 textview blue backcolor
    };
    /**
     * Text colours: index 0 for placeholder text, index 1 once a city or company has been chosen.
     */
    private int[] mTextColor = {
            0xff999999,//0 textview lightgray textcolor
            0xff333333,//1 textview deepgray textcolor
    };

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, otherwise the framework
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_create_store);
        mActivity = this;
        // mActivity and the views looked up by initFindView must exist before initEvent, which
        // builds the gesture detector from mActivity and attaches listeners to those views.
        initFindView();
        initEvent();
        //城市列表弹出菜单初始化
        initPopupWindow(this);

        //获取一级城市列表
        new GetStoreCityTask().execute();
    }

    //局部声明
    PopupWindow citypopupWindow;
    /**
     * Inflated once by initPopupWindow; it holds the three city columns and the cancel and save
     * buttons.
     */
    View popupView;
    //listview
    ListView lv_selectcity1, lv_selectcity2, lv_selectcity3;
    //button
    TextView tv_cancle, tv_save;
    //城市Adapter
    ListStoreSelCtiyAdapter adapter_pup1, adapter_pup2, adapter_pup3;
    //城市列表
    private List<City> listCityData1 = new ArrayList<City>();//一级
    /**
     * Each level list is replaced by the fetched list when its request succeeds, and it is cleared
     * when an item one level higher is clicked.
     */
    private List<City> listCityData2 = new ArrayList<City>();//二级
    private List<City> listCityData3 = new ArrayList<City>();//三级

    //Popupwindow
    Handler mCityHandler;
    //局部变量
    private String city_name, city_name0, city_name1,
            city_name2, city_name3, city_name_a, city_name_b;
    /**
     * Id of the most recently clicked item at any level. Choosing only a city leaves the city id
     * here, while choosing down to a block leaves the block id; nothing is submitted from it until
     * save copies it.
     */
    private int result_cityid = -1;//选中后都是点击选中的id
    /**
     * Stays -1 until save is pressed in the popup; submit stops on -1 and otherwise sends this
     * value as city_id.
     */
    private int result_city_pid = -1;//点击保存后，确认选中的id，保存数据用

    /**
     * Clicked row per column, with -1 meaning none; showWindow passes them to the adapters and
     * scrolls each list to them when the popup reopens.
     */
    private int Data1_position = -1, Data2_position = -1, Data3_position = -1;

    /**
     * Builds the popup at a size chosen from the screen width and configures how it dismisses; the
     * null check keeps the inflated view and window from being rebuilt if this is called again.
     */
    private void initPopupWindow(Context context) {
        //获取手机屏幕的宽和高
        Display mDisplay = this.getWindowManager().getDefaultDisplay();
        // Pixel width of the default display, used only to pick the popup size below.
        int w = mDisplay.getWidth();//屏幕宽
        if (null == citypopupWindow) {
            //绑定layout里面的控件
            LayoutInflater lfater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because the view is handed to the PopupWindow rather
            // than attached to the activity layout.
            popupView = lfater.inflate(R.layout.pupwindow_selectcity, null);

            lv_selectcity1 = (ListView) popupView.findViewById(R.id.lv_selectcity1);
            lv_selectcity2 = (ListView) popupView.findViewById(R.id.lv_selectcity2);
            lv_selectcity3 = (ListView) popupView.findViewById(R.id.lv_selectcity3);
            tv_cancle = (TextView) popupView.findViewById(R.id.tv_cancle);
            tv_save = (TextView) popupView.findViewById(R.id.tv_save);
            ((TextView) popupView.findViewById(R.id.tv_popwindow_title)).setText("选择城市或区域");
            ((TextView) popupView.findViewById(R.id.tv_context1_title)).setText("城市");
            ((TextView) popupView.findViewById(R.id.tv_context2_title)).setText("区域");
            ((TextView) popupView.findViewById(R.id.tv_context3_title)).setText("板块");

            //设置各大小控件
            if (w > 1000 && w < 1100) {
                // The ranges are exclusive: a 1080-pixel screen gets 1000x1000, 720 gets 680x680
                // and 480 gets 400x500, while widths such as 600, 800 or 1440 fall through to the
                // final 680x680 case.
                citypopupWindow = new PopupWindow(popupView, 1000, 1000);// 创建PopupWindow实例,分别是宽度和高度
            } else if ( 650< w && 800 > w ) {
                citypopupWindow = new PopupWindow(popupView, 680, 680);// 创建PopupWindow实例,分别是宽度和高度
            } else if ( 400< w && 600 > w ) {
                citypopupWindow = new PopupWindow(popupView, 400, 500);// 创建PopupWindow实例,分别是宽度和高度
            } else {
                citypopupWindow = new PopupWindow(popupView, 680, 680);// 创建PopupWindow实例,分别是宽度和高度
            }
        }

        // Focusable lets the lists take touches and key events, and outside touches dismiss the
        // popup; PopupWindow needs a background drawable for outside-touch and back-key dismissal
        // to take effect.
        citypopupWindow.setFocusable(true);// 使其聚集
        // 设置允许在外点击消失
        citypopupWindow.setOutsideTouchable(true);
        // 设置背景
        citypopupWindow.setBackgroundDrawable(new BitmapDrawable());

        if (citypopupWindow != null) {
            // showWindow dims the activity to alpha 0.3 while the popup is open; this restores
            // full opacity however the popup closes, whether by cancel, save, an outside touch or
            // back.
            citypopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 侦听事件
     */
    private void initEvent() {
        // 手势识别用
        mGestureDetector = new GestureDetector(mActivity, new onHideKeyboardListener(mActivity, rel_createstore));
        // Every touch on the root layout goes to the gesture detector built with
        // onHideKeyboardListener, and returning true consumes the event so the layout handles it
        // no further.
        rel_createstore.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // back
        rl_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //editText_门店名称
        et_storename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Unlike the other three inputs, this one uses GONE rather than INVISIBLE on blur,
                // so the clear button also gives up its layout space.
                if (hasFocus) {
                    tv_buttom_line1.setBackgroundColor(mBackColor[1]);
                    rl_clear_storenametext.setVisibility(View.VISIBLE);
                } else {
                    tv_buttom_line1.setBackgroundColor(mBackColor[0]);
                    rl_clear_storenametext.setVisibility(View.GONE);
                }
            }
        });
        // Clearing the text fires mTextWatcher1, which sets the button invisible again because the
        // length drops to zero.
        rl_clear_storenametext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                et_storename.setText("");
            }
        });
        //editText_详细地址
        et_detailadress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus pattern as the store name, except INVISIBLE keeps the clear button's
                // space in the row.
                if (hasFocus) {
                    tv_buttom_line2.setBackgroundColor(mBackColor[1]);
                    rl_clear_detailadress.setVisibility(View.VISIBLE);
                } else {
                    tv_buttom_line2.setBackgroundColor(mBackColor[0]);
                    rl_clear_detailadress.setVisibility(View.INVISIBLE);
                }
            }
        });
        rl_clear_detailadress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                et_detailadress.setText("");
            }
        });
        //editText_负责人姓名
        et_store_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_buttom_line3.setBackgroundColor(mBackColor[1]);
                    rl_clear_name.setVisibility(View.VISIBLE);
                } else {
                    tv_buttom_line3.setBackgroundColor(mBackColor[0]);
                    rl_clear_name.setVisibility(View.INVISIBLE);
                }
            }
        });
        rl_clear_name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                et_store_username.setText("");
            }
        });
        //editText_手机号
        et__store_usermobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_buttom_line4.setBackgroundColor(mBackColor[1]);
                    rl_clear_store_usermobile.setVisibility(View.VISIBLE);
                } else {
                    tv_buttom_line4.setBackgroundColor(mBackColor[0]);
                    rl_clear_store_usermobile.setVisibility(View.INVISIBLE);
                }
            }
        });
        rl_clear_store_usermobile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                et__store_usermobile.setText("");
            }
        });
        //选择城市
        rel_place_city.setOnClickListener(new View.OnClickListener() {
            // Each click runs showWindow, which rebuilds the columns from the cached lists and
            // registers the popup's listeners and handler again.
            public void onClick(View v) {
                //选择城市
                showWindow(rel_place_city, mActivity);
            }
        });
        //选择公司名称
        rel_company.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 0xca is matched in onActivityResult; the same number is used as a
                // handler message code, but the two paths are separate.
                Intent intent = new Intent(PersonalCreateStore.this, PersonalCreateStoreSCompany.class);
                startActivityForResult(intent, 0xca);
            }
        });
        ////提交
        rl_btn_buttom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();//提交数据，判断得到门店创建信息==成功与否
            }
        });

    }


    /**
     * 判断提交
     */
    protected void submit() {
        // validate
        String Store_City = tv_store_city.getText().toString().trim();
        // All six values are trimmed, so input made only of spaces counts as empty in the checks
        // below; Store_City is read and stored but not sent with the request.
        String Store_Company = tv_company_name.getText().toString().trim();
        String StoreName = et_storename.getText().toString().trim();
        String StoreAdressDetails = et_detailadress.getText().toString().trim();
        String StoreUserName = et_store_username.getText().toString().trim();
        String StoreUserPhone = et__store_usermobile.getText().toString().trim();

        //先判断城市
        if (result_city_pid==-1) {
            // The city check uses the saved id rather than the label, so a city clicked in the
            // popup but never saved still fails here.
            Toast.makeText(mActivity, "请选择城市或区域", Toast.LENGTH_SHORT).show();
            return;
        }
        //公司
        if ("请选择".equals(Store_Company)) {
            // The company counts as unchosen while its label still reads the placeholder 请选择; any
            // other text, including text set from the company screen, passes.
            Toast.makeText(mActivity, "请选择公司", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(StoreName)) {
            // Each empty-field failure shows a toast, makes the field focusable in touch mode and
            // requests focus so the user lands on it. The checks stop at the first failure, in the
            // order name, address, contact, phone.
            Toast.makeText(mActivity, "请输入门店名称", Toast.LENGTH_SHORT).show();
            et_storename.setFocusable(true);
            et_storename.setFocusableInTouchMode(true);
            et_storename.requestFocus();
            return;
        }
        if ("".equals(StoreAdressDetails)) {
            Toast.makeText(mActivity, "请输入详细地址", Toast.LENGTH_SHORT).show();
            et_detailadress.setFocusable(true);
            et_detailadress.setFocusableInTouchMode(true);
            et_detailadress.requestFocus();
            return;
        }
        if ("".equals(StoreUserName)) {
            Toast.makeText(mActivity, "请输入姓名", Toast.LENGTH_SHORT).show();
            et_store_username.setFocusable(true);
            et_store_username.setFocusableInTouchMode(true);
            et_store_username.requestFocus();
            return;
        }
        if ("".equals(StoreUserPhone)) {
            Toast.makeText(mActivity, "请输入电话", Toast.LENGTH_SHORT).show();
            et__store_usermobile.setFocusable(true);
            et__store_usermobile.setFocusableInTouchMode(true);
            et__store_usermobile.requestFocus();
            return;
        }
        // Only the length is checked, not the characters: 7 to 11 characters pass, so 11 passes
        // while 6 or 12 fail.
        int UserPhone_count = StoreUserPhone.length();
        if (UserPhone_count <= 6 ||
                UserPhone_count >= 12) {
            Toast.makeText(mActivity, "您填写的手机号码有误，请重新填写", Toast.LENGTH_SHORT).show();
            et__store_usermobile.setFocusable(true);
            et__store_usermobile.setFocusableInTouchMode(true);
            et__store_usermobile.requestFocus();
            return;
        }

        // validate success
        mStore_City = Store_City;//所在城市
        // The checked values go into fields because CreateNewStoreTask reads them on its
        // background thread instead of taking them as arguments. The user id comes from the
        // userlogin preferences key userid, falls back to 0 when absent, and is passed to the
        // task's constructor.
        mStore_Company = Store_Company;//公司
        mStoreName = StoreName;//门店名称

        mStoreAdressDetails = StoreAdressDetails;//详细地址
        mStoreUserName = StoreUserName;//负责人
        mStoreUserPhone = StoreUserPhone;//负责手机号

        //获取UserID
        int uid = mActivity.getSharedPreferences("userlogin", Context.MODE_PRIVATE).getInt("userid", 0);
        //new CreateNewStore
        new CreateNewStoreTask(uid).execute();
    }

    //提交数据，判断得到门店创建信息==成功与否
    public class CreateNewStoreTask extends AsyncTask<String, Void, Map<String, Object>> {
        /**
         * User id captured at submit time and sent as uid.
         */
        private int uid;

        public CreateNewStoreTask(int uid) {
            this.uid = uid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Starts empty, so an exception from the service returns an empty map, which
            // onPostExecute reports as a network failure.
            Map<String, Object> map = new HashMap<String, Object>();
            // request params
            Map<String, Object> param = new HashMap<String, Object>();
            // city_id is the saved popup id, which belongs to a city, an area or a block depending
            // on how deep the user clicked before saving.
            param.put("uid", uid);

            param.put("city_id", result_city_pid);
            param.put("company", mStore_Company);

            param.put("name", mStoreName);
            param.put("address", mStoreAdressDetails);
            param.put("contact", mStoreUserName);
            param.put("contact_tel", mStoreUserPhone);

            // return result
            CreateNewStoreService service = new CreateNewStoreService();
            try {
                map = service.CreateNewStore("new_stores", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // check response data is valid or not
            if (result == null || result.isEmpty()) {
                // A null or empty result shows a long, centred toast with a blank ImageView
                // inserted at the head of the toast's layout; the toast is kept in mToast.
                mToast = Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastView = (LinearLayout) mToast.getView();
                ImageView imageCodeProject = new ImageView(getApplicationContext());
                toastView.addView(imageCodeProject, 0);
                mToast.show();
            } else {
                // Status is compared as the string 200, and any other status shows the server's
                // msg text.
                String status = (String) result.get("status");
                String message = (String) result.get("msg");
                try {
                    // mStoreName is read here on the UI thread after the task and still holds the
                    // submitted value. Because finish follows startActivity, back from
                    // PersonalMyStore does not return to this form.
                    if (status.equals("200")) {
                        //创建成功，关闭加入门店界面，跳转到我的门店
                        PersonalJoinStore.ToFinish();
                        //我的发品会界面更改显示消息
                        FragmentTabMyFangpinhui.ChangeIsStoreStatus(mStoreName);
                        Intent intent = new Intent(PersonalCreateStore.this,PersonalMyStore.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0xca is handled; data is null when the company screen closes without
        // setting a result, and then the placeholder stays.
        super.onActivityResult(requestCode, resultCode, data);
        //根据上面发送过去的请求吗来区别
        switch (requestCode) {
            case 0xca:
                if (data != null) {
                    try {
                        // getExtras returns null when the intent carries no extras; any exception
                        // here is only printed and leaves the label unchanged.
                        String result = data.getExtras().getString("companyName");
                        tv_company_name.setText( result);
                        tv_company_name.setTextColor(mTextColor[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取页面元素控件
     */
    private void initFindView() {
        // Looks up every view, sets the fixed title and button text, greys both selector labels
        // and attaches the four length-limiting watchers.
        rel_createstore = (RelativeLayout) findViewById(R.id.rel_createstore);
        //局部控件
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("创建门店");
        rel_place_city = (RelativeLayout) findViewById(R.id.rel_place_city);
        tv_store_city = (TextView) findViewById(R.id.tv_store_city);
        // Both selector labels start grey and turn dark only when save or the company screen
        // supplies a value.
        tv_store_city.setTextColor(mTextColor[0]);
        rel_company = (RelativeLayout) findViewById(R.id.rel_company);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_company_name.setTextColor(mTextColor[0]);
        //button--text
        rl_btn_buttom = (RelativeLayout) findViewById(R.id.rl_btn_buttom);
        tv_buttom = (TextView) findViewById(R.id.tv_buttom);
        tv_buttom.setText("提交");
        //输入框，双下划线
        rl_clear_storenametext = (RelativeLayout) findViewById(R.id.rl_clear_storenametext);
        et_storename = (EditText) findViewById(R.id.et_storename);//门店名称
        tv_buttom_line1 = (TextView) findViewById(R.id.tv_buttom_line1);
        rl_clear_detailadress = (RelativeLayout) findViewById(R.id.rl_clear_detailadress);
        et_detailadress = (EditText) findViewById(R.id.et_detailadress);//详细地址
        tv_buttom_line2 = (TextView) findViewById(R.id.tv_buttom_line2);
        rl_clear_name = (RelativeLayout) findViewById(R.id.rl_clear_name);
        et_store_username = (EditText) findViewById(R.id.et_store_username);//负责人姓名
        tv_buttom_line3 = (TextView) findViewById(R.id.tv_buttom_line3);
        rl_clear_store_usermobile = (RelativeLayout) findViewById(R.id.rl_clear_store_usermobile);
        et__store_usermobile = (EditText) findViewById(R.id.et__store_usermobile);//手机号
        tv_buttom_line4 = (TextView) findViewById(R.id.tv_buttom_line4);

        //清除按钮显示及长度限制
        et_storename.addTextChangedListener(mTextWatcher1);
        et_detailadress.addTextChangedListener(mTextWatcher2);
        et_store_username.addTextChangedListener(mTextWatcher3);
        et__store_usermobile.addTextChangedListener(mTextWatcher4);

    }

    //输入时显示清除按钮，超过20字删除多余输入
    TextWatcher mTextWatcher1 = new TextWatcher() {
        // temp is the latest text seen in onTextChanged; afterTextChanged uses its length both for
        // the clear button and for the 20-character cap.
        private CharSequence temp;
        private int                editStart, editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is read before any deletion, so the removed character is the one just
            // before the cursor.
            editStart = et_storename.getSelectionStart();
            editEnd = et_storename.getSelectionEnd();
            if ( temp.length() > 0) {
                rl_clear_storenametext.setVisibility (View.VISIBLE) ;
            } else {
                rl_clear_storenametext.setVisibility(View.INVISIBLE);
            }
            // Above 20 characters, delete(editStart - 1, editEnd) drops the character before the
            // cursor. For example, typing a 21st character at the end gives delete(20, 21) and
            // leaves 20. setText then runs this watcher again, and it stops because the length is
            // no longer above 20.
            if (temp.length() > 20) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_storename.setText(s);
                et_storename.setSelection(tempSelection);
            }
        }
    };
    /**
     * Same logic as mTextWatcher1 for the address field and its clear button, with the same
     * 20-character cap.
     */
    TextWatcher mTextWatcher2 = new TextWatcher() {
        private CharSequence temp;
        private int                editStart, editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_detailadress.getSelectionStart();
            editEnd = et_detailadress.getSelectionEnd();
            if ( temp.length() > 0) {
                rl_clear_detailadress.setVisibility (View.VISIBLE) ;
            } else {
                rl_clear_detailadress.setVisibility(View.INVISIBLE);
            }
            if (temp.length() > 20) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_detailadress.setText(s);
                et_detailadress.setSelection(tempSelection);
            }
        }
    };
    /**
     * Same logic for the contact name field and its clear button.
     */
    TextWatcher mTextWatcher3 = new TextWatcher() {
        private CharSequence temp;
        private int                editStart, editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_store_username.getSelectionStart();
            editEnd = et_store_username.getSelectionEnd();
            if ( temp.length() > 0) {
                rl_clear_name.setVisibility (View.VISIBLE) ;
            } else {
                rl_clear_name.setVisibility(View.INVISIBLE);
            }
            if (temp.length() > 20) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_store_username.setText(s);
                et_store_username.setSelection(tempSelection);
            }
        }
    };
    /**
     * Same logic for the phone field; its 20-character cap is looser than submit's rule of 7 to 11
     * characters.
     */
    TextWatcher mTextWatcher4 = new TextWatcher() {
        private CharSequence temp;
        private int                editStart, editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et__store_usermobile.getSelectionStart();
            editEnd = et__store_usermobile.getSelectionEnd();
            if ( temp.length() > 0) {
                rl_clear_store_usermobile.setVisibility (View.VISIBLE) ;
            } else {
                rl_clear_store_usermobile.setVisibility(View.INVISIBLE);
            }
            if (temp.length() > 20) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et__store_usermobile.setText(s);
                et__store_usermobile.setSelection(tempSelection);
            }
        }
    };

    /**
     * Holds the most recent custom network-failure toast built by any of the three tasks.
     */
    Toast mToast;

    // 获取一级城市列表
    public class GetStoreCityTask extends AsyncTask<String, Void, Map<String, Object>> {
        /**
         * Fetches the top-level city list, started once from onCreate.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            // request params
            Map<String, Object> param = new HashMap<String, Object>();

            // return result
            GetListStoreCtiyService service = new GetListStoreCtiyService();
            try {
                // city_list is sent with no parameters; an exception leaves the empty map for
                // onPostExecute.
                map = service.GetlistStoreCtiy("city_list", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // check response data is valid or not
            if (result == null || result.isEmpty()) {
                // Same centred toast with a blank leading ImageView as in CreateNewStoreTask.
                mToast = Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastView = (LinearLayout) mToast.getView();
                ImageView imageCodeProject = new ImageView(getApplicationContext());
                toastView.addView(imageCodeProject, 0);
                mToast.show();
            } else {
                String status = (String) result.get("status");
                String message = (String) result.get("msg");
                try {
                    if (status.equals("200")) {
                        // The list is stored before the handler is messaged, so if the popup has
                        // not been opened yet, showWindow still builds the first column from
                        // listCityData1 when it opens.
                        listCityData1 = (List<City>) result.get("list");
                        mCityHandler.sendEmptyMessage(0xc9);
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //获取二三城市级别列表
    public class GetStoreLowerCityTask extends AsyncTask<String, Void, Map<String, Object>> {
        /**
         * Id of the clicked parent item, sent as city_id.
         */
        int cityid;//上一级城市id
        /**
         * 1 means the result fills the second column through message 0xca, and 2 means the third
         * through 0xcb; any other value drops the result.
         */
        int code;//判断是二级还是三级

        public GetStoreLowerCityTask(int cityid, int code) {
            this.cityid = cityid;
            this.code = code;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            // request params
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("city_id", cityid);
            // return result
            GetListStoreCtiyService service = new GetListStoreCtiyService();
            try {
                // city_pid names the child-list request, served by the same service class as the
                // top-level fetch.
                map = service.GetlistStoreCtiy("city_pid",param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // check response data is valid or not
            if (result == null || result.isEmpty()) {
                mToast = Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络！", Toast.LENGTH_LONG);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastView = (LinearLayout) mToast.getView();
                ImageView imageCodeProject = new ImageView(getApplicationContext());
                toastView.addView(imageCodeProject, 0);
                mToast.show();
            } else {
                String status = (String) result.get("status");
                String message = (String) result.get("msg");
                try {
                    if (status.equals("200")) {
                        // The list field is replaced with the returned object here, so the clear()
                        // calls in the click handlers act on whichever list was stored before.
                        if ( code == 1 ) {
                            listCityData2= (List<City>) result.get("list");
                            mCityHandler.sendEmptyMessage(0xca);
                        }

                        if (code == 2) {
                            listCityData3= (List<City>) result.get("list");
                            mCityHandler.sendEmptyMessage(0xcb);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 点击城市，得到归属城市菜单
     * PopupWindows window
     * Context context
     */
    private void showWindow(View parent, Context context) {
        //获取手机屏幕的宽和高
        Display mDisplay = this.getWindowManager().getDefaultDisplay();
        // Width is read again, but every branch below makes the same centred call.
        int w = mDisplay.getWidth();//屏幕宽

        //listView菜单
        if (!listCityData1.isEmpty()) {
            // Adapters are rebuilt from the cached lists on each open, passing the remembered
            // position and level number, so the previous highlight and scroll position come back;
            // an empty list leaves that column's earlier adapter in place.
            adapter_pup1 = new ListStoreSelCtiyAdapter(this);
            adapter_pup1.setDatas(listCityData1, Data1_position,1);
            lv_selectcity1.setAdapter(adapter_pup1);
            lv_selectcity1.setSelection(Data1_position);
        }
        if (!listCityData2.isEmpty()) {
            adapter_pup2 = new ListStoreSelCtiyAdapter(this);
            adapter_pup2.setDatas(listCityData2, Data2_position,2);
            lv_selectcity2.setAdapter(adapter_pup2);
            lv_selectcity2.setSelection(Data2_position);
        }
        if (!listCityData3.isEmpty()) {
            adapter_pup3 = new ListStoreSelCtiyAdapter(this);
            adapter_pup3.setDatas(listCityData3, Data3_position, 3);
            lv_selectcity3.setAdapter(adapter_pup3);
            lv_selectcity3.setSelection(Data3_position);
        }
        //设置各大小控件
        if (w > 1000 && w < 1100) {
            // All four branches show the popup at the centre of the screen, using rel_place_city's
            // window as the anchor.
            citypopupWindow.showAtLocation(rel_place_city, Gravity.CENTER, 0, 0); // 在屏幕中间显示PopupWindow
        } else if ( 650< w && 800 > w ) {
            citypopupWindow.showAtLocation(rel_place_city, Gravity.CENTER, 0, 0); // 在屏幕中间显示PopupWindow
        } else if ( 400< w && 600 > w ) {
            citypopupWindow.showAtLocation(rel_place_city, Gravity.CENTER, 0, 0); // 在屏幕中间显示PopupWindow
        } else {
            citypopupWindow.showAtLocation(rel_place_city, Gravity.CENTER, 0, 0); // 在屏幕中间显示PopupWindow
        }

        // 实现背景部分透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity behind the popup; the dismiss listener from initPopupWindow restores
        // alpha 1.
        lp.alpha = 0.3f;//0-1透明度变化
        getWindow().setAttributes(lp);

        //点击选中城市
        lv_selectcity1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // These listeners and mCityHandler are created again on every open, each replacing the
            // previous one.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A city click resets everything below it: the area list is cleared, the block
                // list is cleared and its adapter reset to no selection, and a fetch for this
                // city's areas starts with code 1.
                Data1_position = position;
                listCityData2.clear();//一级联动，后面的都要清空
                if (adapter_pup2 != null) adapter_pup2.notifyDataSetChanged();
                adapter_pup1.setDatas(listCityData1,position,1);
                //城市名
                city_name0 = listCityData1.get(position).getName();
                city_name = city_name0;

                //选中的cityid用以上传保存用的
                result_cityid = listCityData1.get(position).getId();

                int cityid = listCityData1.get(Data1_position).getId();
                //用一级cityid获取二级城市列表
                new GetStoreLowerCityTask(cityid, 1).execute();

                //清空三级listview
                listCityData3.clear();//一级联动，后面的都要清空
                if (adapter_pup3 != null ) {
                    adapter_pup3.setDatas(listCityData3,-1,3);
                }

            }
        });
        lv_selectcity2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // An area click clears the block list and fetches this area's blocks with code 2.
                Data2_position = position;

                listCityData3.clear();//二级联动，后面的都要清空
                if (adapter_pup3 != null) adapter_pup3.notifyDataSetChanged();
                adapter_pup2.setDatas(listCityData2,Data2_position,2);
                //城市名
                city_name_a = city_name0;
                city_name1 = listCityData2.get(position).getName();
                city_name_b = city_name_a + " " + city_name1;
                city_name = city_name_b ;
                //select
                int cityid = listCityData2.get(position).getId();
                //选中的cityid用以上传保存用的
                result_cityid = listCityData2.get(position).getId();

                //获取2级cityid，用来获取3级城市
                new GetStoreLowerCityTask(cityid, 2).execute();
            }
        });
        lv_selectcity3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A block click fetches nothing; it only updates the composed label, the highlight
                // and the candidate id.
                Data3_position = position;

                //城市名
                String city_name_c = city_name_b;
                city_name3 = listCityData3.get(position).getName();
                city_name = city_name_c + " " + city_name3;

                adapter_pup3.setDatas(listCityData3, Data3_position,3);

                //选中的cityid用以上传保存用的
                result_cityid = listCityData3.get(position).getId();
            }
        });

        //监听cancle和save
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only closes the popup: clicks made since the last save stay in
                // result_cityid and the lists, and a later save commits them.
                citypopupWindow.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            // Save commits the last clicked id as the store's city and shows the composed name;
            // city_name is null only if no item has been clicked yet, and then the grey
            // placeholder is restored.
            public void onClick(View v) {
                //门店城市
                result_city_pid = result_cityid;
                if (city_name != null) {
                    tv_store_city.setText(city_name);
                    tv_store_city.setTextColor(mTextColor[1]);
                } else {
                    tv_store_city.setText("请选择");
                    tv_store_city.setTextColor(mTextColor[0]);
                }
                //关闭菜单
                citypopupWindow.dismiss();
            }
        });

        //Handler
        mCityHandler = new Handler() {
            // Receives fetch results on the main thread and installs a fresh adapter with no
            // selection in the column named by the message code.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 0xc9 carries the top-level list from GetStoreCityTask; 0xca and 0xcb carry the
                // second and third levels from GetStoreLowerCityTask.
                if (msg.what == 0xc9) {
                    adapter_pup1 = new ListStoreSelCtiyAdapter(PersonalCreateStore.this);
                    adapter_pup1.setDatas(listCityData1, -1,1);//获取默认，所以选中的position为-1
                    lv_selectcity1.setAdapter(adapter_pup1);
                }
                if (msg.what == 0xca) {
                    adapter_pup2 = new ListStoreSelCtiyAdapter(PersonalCreateStore.this);
                    adapter_pup2.setDatas(listCityData2, -1,2);//获取默认，所以选中的position为-1
                    lv_selectcity2.setAdapter(adapter_pup2);
                }
                if (msg.what == 0xcb) {
                    adapter_pup3 = new ListStoreSelCtiyAdapter(PersonalCreateStore.this);
                    adapter_pup3.setDatas(listCityData3, -1,3);//获取默认，所以选中的position为-1
                    lv_selectcity3.setAdapter(adapter_pup3);
                }
            }
        };
    }
}
