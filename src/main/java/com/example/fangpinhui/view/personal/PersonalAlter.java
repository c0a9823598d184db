/*
 * Android screen that shows the signed-in user's profile and lets them edit it. onCreate loads the
 * avatar and starts PersomalDetailsTask, which fetches the profile from a web service and stores
 * it in mapData. mHandler then fills the labels from mapData on message 200. The user's city id is
 * resolved into names by repeated SearchCityTask lookups in a local city table; each lookup posts
 * message 100, and the chain climbs through parent ids until it reaches pid "0". Gender and avatar
 * edits are sent straight to the server through SaveGenderTask and SaveImageTask; name, address
 * and property categories are edited in other activities, and result codes 20, 30 or 40 from them
 * trigger a fresh detail load.
 */
package com.example.fangpinhui.view.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.fragment.FragmentTabMyFangpinhui;
import com.example.fangpinhui.tools.BitmapUtil;
import com.example.fangpinhui.tools.DBHelper;
import com.example.fangpinhui.view.ScreenshotImg;
import com.example.fangpinhui.view.StatisticalAsyn;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.view.pictureutil.AsyncBitmapToRoudLoader;
import com.example.fangpinhui.webservice.GetPersonalDetailService;
import com.example.fangpinhui.webservice.SavePersonalEditorService;
import com.example.fangpinhui.webservice.SavePersonalImageService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的个人资料
 */
public class PersonalAlter extends Activity{
	private RelativeLayout rl_back;
	private TextView tv_title_name;
	private RelativeLayout rl_personal_name;
	private RelativeLayout rl_personal_goodat_wuye;
	private RelativeLayout rl_personal_gender;
	private RelativeLayout rl_personal_address;
	private RelativeLayout rl_personal_tp;
	private TextView tv_person_name;
	private TextView tv_person_gender;
	private TextView tv_personal_moble;
	private TextView tv_person_address;
	private TextView tv_personal_id;
	private TextView tv_person_goodat_wuye;
	
	private LinearLayout ll_content;
	private TextView tv_error;
	/**
	 * Static so that the static saveFile can reach it; cleared in onDestroy so it does not keep
	 * this Activity's view after the Activity finishes.
	 */
	private static ImageView img_personal_tp;
	
	/**
	 * Up to three city names from one lookup chain: slot 0 holds the user's own city and later
	 * slots hold its parents. The array is passed to the address screen.
	 */
	private String[] adressName;
	/**
	 * Next free slot in adressName; it is reset to 0 on every message 200, so each reload starts a
	 * new chain.
	 */
	private int adressNameIndex;
	
	//favorite
	private String[] strWuyeId;
	
	
	/**
	 * Read from the "userlogin" preferences in initView, defaulting to "", and sent with every
	 * request as "uuid".
	 */
	private String userUuid;
	/**
	 * Read with userUuid, defaulting to 0, and sent as "uid".
	 */
	private int userid;
	/**
	 * Created on the main thread in onCreate, so its messages run on the UI thread even when
	 * SearchCityTask posts them from a background thread.
	 */
	Handler mHandler;
	
	//gender
	final String[] arrayGender = new String[] {"男", "女"};
	/**
	 * Order matters: in showImageTypeDialog, index 0 opens the camera and any other index opens
	 * the gallery.
	 */
	final String[] arrayImageType = new String[] {"拍照", "从相册里选择"};
	/**
	 * Set from the shown gender before the dialog opens and updated on each tap. It is read by
	 * SaveGenderTask both in the background and after a successful save.
	 */
	private int selectedGenderIndex = 0;
	private int selectedImageIndex = 0;
	/**
	 * The gender text chosen for the last save, derived from selectedGenderIndex.
	 */
	private String mStrGender;
	
	/**
	 * The most recent network-error toast, which is replaced each time one is shown.
	 */
	Toast mToast;
	
	AsyncBitmapToRoudLoader asyncBitmapLoader;
	
	/**
	 * IMAGE_CAPTURE and IMAGE_MEDIA are request codes checked only in imgSet.
	 */
	private final int IMAGE_CAPTURE = 0;
	
	private final int IMAGE_MEDIA =  1;
	
	/**
	 * Request code for the property-category screen; the reload itself depends on the result code,
	 * not on this value.
	 */
	private final int SHANCHANG_WUYE = 30;
	
	/* 头像文件 */
    private static final String IMG_PATH = Environment.getExternalStorageDirectory()
            + "/example/imgs/"; 
	/* 用来标识请求照相功能的activity */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /* 用来标识请求gallery的activity */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /* 用来标识请求裁剪图片后的activity */
    private static final int PHOTO_REQUEST_CUT = 3;
    /** 头像名称 */
    private String head_picture;
    /** 拍照文件 */
    File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	/**
	 * Latest successful detail response, replaced as a whole. The handler reads "username",
	 * "mobile", "id", "gender", "city_id" and "list" from it, and nameSet reads "username".
	 */
	private Map<String, Object> mapData = new HashMap<>();
	/**
	 * Property categories from the last response; each entry holds "property_cate_name" and
	 * "property_cate_id".
	 */
	private List<Map<String, Object>> list_property_cate;
	/**
	 * The 400 by 400 copy of the cropped avatar. It is set before SaveImageTask starts and read in
	 * that task's background work.
	 */
	private Bitmap newBitmap;
	/**
	 * Starts as the user's city id and is replaced by each parent pid as the chain climbs.
	 * SearchCityTask queries with whatever value it holds when the task runs.
	 */
	private String city_id;
	/**
	 * Name from the latest city lookup, written on the background thread and read by the handler.
	 */
	private String city_name = "";
	/**
	 * On each non-top lookup, city_name2 becomes the new name, a space and the earlier text, so
	 * names build up from child to parent.
	 */
	private String city_name2,city_name3;
	/**
	 * Parent id of the last city looked up; "0" marks the top of the chain and stops the climb.
	 */
	private String pid = "0";
	private StringBuilder strCity = new StringBuilder();
	
	/**
	 * One dialog shared by the detail, gender and city tasks; it must exist before the first
	 * task's onPreExecute shows it.
	 */
	private CustomProgressDialog progressDialog = null;
	
	/** 页面加载后的初始化方法 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data);
		// Reports the app start to the push SDK.
		PushAgent.getInstance(this).onAppStart();
		// Must run before any task starts, because it binds the views and reads userUuid and
		// userid.
		initView();
		city_name2 = "";
		asyncBitmapLoader = new AsyncBitmapToRoudLoader(PersonalAlter.this);
		Intent in = getIntent();
		// The avatar URL passed in by the calling screen.
		String user_picpath = in.getStringExtra("user_picpath");
		StatisticalAsyn st = new StatisticalAsyn(PersonalAlter.this);
		st.execute();
		
		// Both paths are covered: a bitmap returned here is shown at once, and the callback
		// handles a later load, falling back to the default image when that load yields null.
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(img_personal_tp, user_picpath, new AsyncBitmapToRoudLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				if(bitmap == null){
					imageView.setImageResource(R.drawable.img_user_default2);
				}else{
					Bitmap roundBitmap = BitmapUtil.toRoundBitmap(PersonalAlter.this, bitmap);
					imageView.setImageBitmap(roundBitmap);
				}
			}
		});
		
		if (bitmap != null) {
			Bitmap roundBitmap = BitmapUtil.toRoundBitmap(PersonalAlter.this, bitmap);
			img_personal_tp.setImageBitmap(roundBitmap);
		}
		
		// Created before PersomalDetailsTask runs, because that task's onPreExecute shows it.
		progressDialog = CustomProgressDialog.createDialog(this);
	    progressDialog.setCanceledOnTouchOutside(false);
		PersomalDetailsTask task = new PersomalDetailsTask();
		task.execute();
		
		// mHandler is assigned after the detail task starts. This is still in time, because
		// onPostExecute only runs on the main thread after onCreate returns.
		mHandler = new Handler()
		  {
		    public void handleMessage(Message msg)
		    {
		      super.handleMessage(msg);
		      // 修改头像后,删除SD卡上的Cache缓存头像
		      if (msg.what == 600) {//删除SD卡上缓存的头像
		    	  // head_picture was set by SaveImageTask just before this message was sent.
		    	  AsyncBitmapToRoudLoader.deletePicture(head_picture);
		      }
		      
		      if(msg.what == 200){
		    	  adressNameIndex = 0;
		    	  adressName = new String[3];
		    	  String user_name = (String) mapData.get("username");
		    	  //如果没有名字，那么不设置
		    	  if(!"".equals(user_name)){
		    		  tv_person_name.setText((String) mapData.get("username"));
		    	  }
		    	  tv_personal_moble.setText((String) mapData.get("mobile"));
		    	  tv_personal_id.setText((String) mapData.get("id"));
		    	  /**
		    	    * 性别：“0”表示女,"1"表示男,"2"表示未选择
		    	    */
		    	  String gender_str = (String) mapData.get("gender");
		    		if("0".equals(gender_str))
		    		{
		    			tv_person_gender.setText("女");
		    		}else if("1".equals(gender_str))
		    		{
		    			tv_person_gender.setText("男");
		    		}else if("2".equals(gender_str))
		    		{
		    			tv_person_gender.setText("未选择");
		    		}
		    		else
		    		{
		    			// Any other value, including a missing gender, shows a failure text.
		    			tv_person_gender.setText("获取信息失败");
		    		}
		    	  city_id = (String) mapData.get("city_id");
		    	  Log.i("log=========", String.valueOf(city_id));
		    	  // Only a non-empty city id starts an address lookup; otherwise the address label
		    	  // keeps its previous text.
		    	  if(!"".equals(city_id) && city_id != null){//如果是cityid!=""执行查询city表方法
		    		  SearchCityTask task = new SearchCityTask();
				      task.execute();
		    	  }
		    	  
		    	  // The response must carry a "list" entry; an empty list clears the label and
		    	  // leaves strWuyeId null.
		    	  list_property_cate = (List<Map<String, Object>>) mapData.get("list");
		    	  StringBuilder sb = new StringBuilder();
		    	  strWuyeId = null; tv_person_goodat_wuye.setText("");// 没有擅长物业时清空
		    	  if(!list_property_cate.isEmpty()){
		    		  int count = list_property_cate.size();
		    		  strWuyeId = new String[count];
		    		  // The ids are kept in response order for the selection screen. sb collects
		    		  // every name, but only the first name is shown.
		    		  for (int i = 0; i < count; i++) {
		    			  String name = (String) list_property_cate.get(i).get("property_cate_name");
		    			  String id = (String) list_property_cate.get(i).get("property_cate_id");
		    			  strWuyeId[i] = id;
		    			  sb.append(name);
		    		  }
		    		
		    		String name_wuye = (String) list_property_cate.get(0).get("property_cate_name");
		    			
		    		// For example, categories A and B show "A等", while a single category A shows
		    		// "A".
		    		if(count > 1){
		    			tv_person_goodat_wuye.setText(name_wuye + "等");
		    		}else{
		    			tv_person_goodat_wuye.setText(name_wuye);
		    		}
		    		
		    	  }
		    	  
		      }
		      //查询到地址数据
		      if (msg.what == 100) {
		    	  Log.i("tag=city_name=", "city_name==" + city_name);
		    	  // Only the first three names in a chain are stored; deeper levels are still
		    	  // looked up but not kept.
		    	  if (adressNameIndex < 3) {
					adressName[adressNameIndex] = city_name;
					adressNameIndex++;
		    	  }
		    	  // pid "0" means the city just looked up has no parent, so the chain is complete.
		    	  // If no row matched, city_name and pid keep their earlier values.
		    	  if (pid.equals("0")) {
					// The shown text is adressName[1] followed by adressName[0], so for a
					// three-level chain only the first two names looked up are joined; with a
					// single level, adressName[1] is still null and only adressName[0] is shown.
					String name = (adressName[1] == null ? "" : adressName[1]) + adressName[0];
					if (!"null".equals(name) && name != null) {
						tv_person_address.setText(name);
					}
		    	  }else{
		    		  // For example, if the user's district row has pid 12, city_id becomes 12 and
		    		  // another lookup runs. When that row has pid 0, slot 0 holds the district,
		    		  // slot 1 holds the city, and the label shows city then district.
		    		  city_name3 = city_name2;
		    		  city_name2 = city_name + " " + city_name3;
		    		  city_id = pid;
		    		  SearchCityTask dTask = new SearchCityTask();
				      dTask.execute();
		    	  }
		      }
		    }
		  };
		  
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause are paired so that the analytics SDK can time this page.
		MobclickAgent.onResume(PersonalAlter.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(PersonalAlter.this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		img_personal_tp = null;
	}
	/**
	 * 
	 * @param v 点击事件控件id
	 */
	public void onClick(View v) {
		// Dispatches on the clicked row's id; any other id does nothing.
		switch (v.getId()) {
		case R.id.rl_back:
			this.finish();
			break;
		case R.id.rl_personal_tp:
			imageSet();
			break;
		case R.id.rl_personal_name:
			nameSet();
			break;
		case R.id.rl_personal_gender:
			genderSet();
			break;
		case R.id.rl_personal_address:
			addressSet();
			break;
		case R.id.rl_personal_goodat_wuye:
			goodatwuyeSet();
			break;
		}
	}
	
	
	/**
	 * 
	 * @Title: addressSet  
	 * @Description: 地址选择  
	 * @return void    返回类型  
	 */
	private void addressSet() {
		// adressName is still null until the first detail load reaches a city. Request code 40 is
		// used, and a result code of 40 reloads the details.
		Intent intent = new Intent(PersonalAlter.this,PersonalAdressSetNew.class);
		intent.putExtra("adressName", adressName);
		startActivityForResult(intent, 40);
	}
	/**
	 * 
	 * @Title: genderSet  
	 * @Description: 性别选择  
	 * @return void    返回类型  
	 */
	private void genderSet() {
		showGenderDialog();
	}
	
	/**
	 * 
	 * @Title: goodatwuyeSet  
	 * @Description: 擅长物业选择
	 * @return void    返回类型  
	 */
	private void goodatwuyeSet() {
		// Passes the current category ids, or null when there are none, so the selection screen
		// can pre-select them.
		Intent intent = new Intent(PersonalAlter.this,PersonalWuyeSellectActivity.class);
		intent.putExtra("strWuyeId", strWuyeId);
		startActivityForResult(intent, SHANCHANG_WUYE);
	}
	/**
	 * 
	 * @Title: nameSet  
	 * @Description: 名字修改
	 * @return void    返回类型  
	 */
	private void nameSet() {
		// This is null until the first successful detail load.
		String name = (String) mapData.get("username");
		Intent intent = new Intent(PersonalAlter.this,PersonalNameSet.class);
		intent.putExtra("name", name);
		startActivityForResult(intent, 40);
	}
	
	/**
	 * 
	 * @Title: imageSet  
	 * @Description: 上传照片
	 * @return void    返回类型  
	 */
	private void imageSet() {
		showImageTypeDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code drives the avatar flow: camera or gallery goes to crop, and crop goes
		// to setPicToView.
		switch (requestCode) {
        case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
            // The output is cropped to a 150 by 150 square and returned inline via return-data;
            // a cancelled camera wrote no photo, so nothing is cropped.
            if (resultCode == RESULT_OK)
                startPhotoZoom(Uri.fromFile(tempFile), 150);
            break;
        // data is null when the picker is cancelled.
        case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
            // 做非空判断，下同
            if (data != null)
                startPhotoZoom(data.getData(), 150);
            break;
        case PHOTO_REQUEST_CUT:// 返回的结果
            if (data != null)
                setPicToView(data);
            break;
        }
		// These checks run for every request. Result code 20, 30 or 40 from any child screen
		// reloads the profile, so the labels show server state rather than a local edit.
		if(20 ==resultCode){
  		  PersomalDetailsTask task = new PersomalDetailsTask();
			task.execute();
		}
		if(30 ==resultCode){
	  		  PersomalDetailsTask task = new PersomalDetailsTask();
				task.execute();
		}
		if(40 ==resultCode){
		  		  PersomalDetailsTask task = new PersomalDetailsTask();
					task.execute();
		}
	}
	
	/**
	 * Called during field initialization, so the camera file name is fixed when the Activity is
	 * created. The quoted IMG is literal, so names look like IMG_ followed by date and time digits
	 * and then .png.
	 */
	private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());  
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");  
        return dateFormat.format(date) + ".png";
    }
	
	/**
	 * The crop screen returns its bitmap under the "data" extra because startPhotoZoom asked for
	 * return-data.
	 */
	private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
        	Bitmap photo = bundle.getParcelable("data");
        	//设置图片宽和高为400
        	newBitmap = BitmapUtil.resizeImage(photo, 400, 400);
        	Bitmap newbitmapa = BitmapUtil.resizeImage(photo, 100, 100); 
        	// The upload only starts when the resize produced a bitmap, because SaveImageTask
        	// reads newBitmap in the background.
        	if (newBitmap != null) {
        		SaveImageTask imagetask = new SaveImageTask();//更新头像
   				imagetask.execute();
   			}
        	if (newBitmap != null) {
        		Bitmap roundBitmap = BitmapUtil.toRoundBitmap(PersonalAlter.this, newbitmapa);
				img_personal_tp.setImageBitmap(roundBitmap);
				// Hands the rounded bitmap to the fragment's saveFile with a null path.
				FragmentTabMyFangpinhui.saveFile(roundBitmap, null);
            }
        }
    }
	/**
	 * 
	 * @Title: startPhotoZoom  
	 * @Description: 设置图片剪切大小
	 * @param uri
	 * @param size    裁剪后最终输出的正方形尺寸 
	 * @return void    返回类型  
	 */
	private void startPhotoZoom(Uri uri, int size) {
        // Requests a 1:1 crop scaled to size by size. With return-data set, the result comes back
        // in the extras rather than as a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 设置宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 设置裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
	
	/**
	 * Decodes a picked or captured photo, writes it to IMG_PATH as Test.png, and opens
	 * ScreenshotImg with that path. Both sources reuse the same file name, so each call overwrites
	 * the last.
	 */
	private void imgSet(int requestCode, Intent data) {
		ContentResolver resolver = getContentResolver();
        // 照片的原始资源地址
        Uri originalUri;
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Halves each dimension when decoding, so a 1000 by 800 image decodes as 500 by 400, which
        // uses a quarter of the memory.
        options.inSampleSize = 2;

        // A 5 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[5 * 1024];

        if (data != null) {
            if (requestCode == IMAGE_MEDIA) {
                try {
                    // 获得图片的uri
                    if (data.getData() != null) {
                        originalUri = data.getData();

                        Bitmap sourceBitmap = BitmapFactory.decodeStream(
                                resolver.openInputStream(originalUri), null, options);

                        String imgPath = IMG_PATH + "Test.png";
                        msaveFile(sourceBitmap, imgPath);

                        Intent intent = new Intent(this, ScreenshotImg.class);
                        intent.putExtra("ImgPath", imgPath);
                        
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    // Any failure, such as an unreadable URI, is printed, and no file or screen is
                    // opened.
                    System.out.println(e.getMessage());

                }

            } else if (requestCode == IMAGE_CAPTURE) {

                // The camera case needs an inline bitmap in the extras; without one, nothing is
                // saved.
                if(data == null || data.getExtras() == null){
                    return;
                }
                Bitmap sourceBitmap = (Bitmap) data.getExtras().get("data");
                
                String imgPath = IMG_PATH + "Test.png";
                msaveFile(sourceBitmap, imgPath);

                Intent intent = new Intent(this, ScreenshotImg.class);
                intent.putExtra("ImgPath", imgPath);
                startActivity(intent);
            }
        }
    }
	/**
	 * 
	 * @Title: saveFile  
	 * @Description: 显示圆形头像的bitmap
	 * @param bm
	 * @param filePath    头像路径 
	 * @return void    返回类型  
	 */
    public static void saveFile(Bitmap bm, String filePath) {
		// filePath is ignored. This only sets the bitmap on the static avatar view, which must
		// still be bound.
		img_personal_tp.setImageBitmap(bm);
    }

    /**
     * 
     * @Title: msaveFile  
     * @Description: 保存截图的bitmap
     * @param bm
     * @param filePath
     * @return void    返回类型  
     */
    public static void msaveFile(Bitmap bm, String filePath) {
    	// The folder is everything before the last slash, so "/a/b/Test.png" gives "/a/b"; the
    	// path must contain a slash.
    	String Path = filePath.substring(0, filePath.lastIndexOf("/"));
        File dirFile = new File(Path);
        // 检测IMG_PATH是否存在
        if (!dirFile.exists()) {
            dirFile.mkdirs(); // 创建文件夹IMG_PATH
        }

        File myCaptureFile = new File(filePath);
        BufferedOutputStream bo;
        try {
            bo = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // PNG is lossless, so the quality value of 100 has no effect. Write errors are printed
            // and not passed to the caller.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bo);
            bo.flush();
            bo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
    /**
     * 
     * @Description: 性别AsyncTask
     *
     */
	 public class SaveGenderTask extends AsyncTask<String, Void, Map<String, Object>>  
	 {    
		 @Override  
		 protected void onPreExecute() {  
			   super.onPreExecute();  
			   // Shows the shared dialog; onPostExecute dismisses it on every path.
			   progressDialog.show();
		   }    
		   @Override    
		 protected Map<String, Object> doInBackground(String... params)   
		 {     
			 Map<String, Object> map = new HashMap<String, Object>();
			 Map<String, Object> param = new HashMap<String, Object>();
			 int gender = 0;
			 // The index comes from the dialog; gender stays 0 unless the chosen text is "男", so
			 // index 0 ("男") sends 1 (male) and index 1 ("女") sends 0 (female).
			 mStrGender = arrayGender[selectedGenderIndex];
			 if ("女".equals(mStrGender)) {
				gender =0;
			 }else if ("男".equals(mStrGender)) {
				gender =1;
			}
			 // Only the gender is sent along with the user ids, so the server call edits that
			 // single field.
			 param.put("uuid", userUuid);
			 param.put("uid", userid);
			 param.put("gender", gender);
	    	 SavePersonalEditorService service = new SavePersonalEditorService();
	    	 
	    	try {
	    		// A thrown exception leaves map empty, and onPostExecute reports that as a network
	    		// error.
	    		map = service.SavePersonal("personal_editor",param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;    
			}     
		 @Override    
		 protected void onPostExecute(Map<String, Object> result)   
		 {        
			 super.onPostExecute(result);  
			 progressDialog.dismiss();
			   
			 if(result == null || result.isEmpty()){
				 mToast = Toast.makeText(PersonalAlter.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG);
				// 显示toast的位置
			    mToast.setGravity(Gravity.CENTER, 0, 0);
			    // Inserts an empty ImageView at position 0 of the toast's layout before showing
			    // it.
			    LinearLayout toastView = (LinearLayout) mToast.getView();
			    ImageView imageCodeProject = new ImageView(PersonalAlter.this.getApplicationContext());
			    toastView.addView(imageCodeProject, 0);
			    mToast.show();
			    return;
			 }
			 String status  = (String) result.get("status");
			 String mag = (String) result.get("msg");
			 try {
				// On success, only the label is updated and the profile is not reloaded. A missing
				// status throws here, and the exception is caught and printed.
				if (status.equals("200")) {
					
					tv_person_gender.setText(arrayGender[selectedGenderIndex]);
				}else {
					 Toast.makeText(PersonalAlter.this.getApplicationContext(), mag, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
	 }
    /**
     * 
     * @Description: 修改照片AsyncTask
     *
     */
	 public class SaveImageTask extends AsyncTask<String, Void, Map<String, Object>>  
	 {    
		 @Override  
		 protected void onPreExecute() {  
			   // Unlike the other tasks, this one shows no progress dialog.
			   super.onPreExecute();  
		   }    
		   @Override    
		 protected Map<String, Object> doInBackground(String... params)   
		 {     
			 Map<String, Object> map = new HashMap<String, Object>();
			 Map<String, Object> param = new HashMap<String, Object>();
			 param.put("uuid", userUuid);
			 param.put("uid", userid);
			 
	    	 SavePersonalImageService imageService = new SavePersonalImageService();
	    	 
	    	try {
	    		// Uploads newBitmap together with the user ids.
	    		map = imageService.SavePersonal("personal_editor",param,newBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;    
			}     
		 @Override    
		 protected void onPostExecute(Map<String, Object> result)   
		 {        
			 super.onPostExecute(result);  
			   
			 if(result == null || result.isEmpty()){
				 mToast = Toast.makeText(PersonalAlter.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG);
				// 显示toast的位置
			    mToast.setGravity(Gravity.CENTER, 0, 0);
			    LinearLayout toastView = (LinearLayout) mToast.getView();
			    ImageView imageCodeProject = new ImageView(PersonalAlter.this.getApplicationContext());
			    toastView.addView(imageCodeProject, 0);
			    mToast.show();
			    return;
			 }
			 String status  = (String) result.get("status");
			 String mag = (String) result.get("msg");
			 try {
				if (status.equals("200")) {
					// The new avatar name from the server is stored first, because message 600
					// deletes the cached picture by that name.
					head_picture = (String) result.get("head_picture");
					Log.i("log_head_picture======>", head_picture);
					mHandler.sendEmptyMessage(600);
					Toast.makeText(getBaseContext(), "照片保存成功", Toast.LENGTH_LONG).show();
				}else {
					 Toast.makeText(PersonalAlter.this.getApplicationContext(), mag, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
	 }
	 
	 private void showGenderDialog(){
		 // 勾选显示的性别, 不改动直接确定时提交的就是显示的性别
		 selectedGenderIndex = arrayGender[1].equals(tv_person_gender.getText().toString()) ? 1 : 0;
         Dialog alterDialog = new AlertDialog.Builder(this)
                 .setTitle("选择客户性别")
                 .setSingleChoiceItems(arrayGender, selectedGenderIndex, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {   
                         // Only records the choice; nothing is sent until 确定 is pressed.
                         selectedGenderIndex = which;
                     }
                 })
                     .setNegativeButton("确定", new DialogInterface.OnClickListener() {
     
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                        	//网络提交性别
                        	SaveGenderTask task = new SaveGenderTask();
         			 		// The save reads selectedGenderIndex at the moment the task runs.
         			 		task.execute();
                            dialog.dismiss();
                        }
                     })
                     .setPositiveButton("取消", new DialogInterface.OnClickListener() {
     
                            @Override
                            public void onClick(DialogInterface dialog, int which) {   
                                dialog.dismiss();                       
                            }
                     }).create();  //创建按钮
         alterDialog.show();    
	 }
	 
	 private void showImageTypeDialog(){
		 Dialog alterDialog = new AlertDialog.Builder(this)
	        .setTitle("头像设置")
	        .setItems(arrayImageType, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {   
	            	selectedImageIndex = which;
	            	if (selectedImageIndex == 0){
	            		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
	                    // EXTRA_OUTPUT makes the camera write the full photo to tempFile, which
	                    // onActivityResult then crops. Because tempFile keeps one name for the
	                    // Activity's life, a second capture overwrites the first.
	                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
	                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	            	} else {
	            		dialog.dismiss();
	                    // 激活系统图库，选择一张图片
	                    Intent intent = new Intent(Intent.ACTION_PICK, null);
	                    // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
	                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                            "image/*");
	                    // The gallery result arrives as a content URI in data, and that URI is
	                    // cropped.
	                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	            	}                   
	            }
	        })
	            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	               }
	            }).create();  //创建按钮
	    alterDialog.show();    
	 }
	 
	 
	 
	 /**
	  * Binds every view used by the handlers and tasks, and loads the user ids that each request
	  * sends.
	  */
	 private void initView() {
			tv_title_name = (TextView) findViewById(R.id.tv_title_name);
			tv_title_name.setText("个人资料");
			
			img_personal_tp = (ImageView) findViewById(R.id.img_personal_tp);
			
			rl_personal_name = (RelativeLayout) findViewById(R.id.rl_personal_name);
			rl_personal_goodat_wuye = (RelativeLayout) findViewById(R.id.rl_personal_goodat_wuye);
			rl_personal_gender = (RelativeLayout) findViewById(R.id.rl_personal_gender);
			rl_personal_address = (RelativeLayout) findViewById(R.id.rl_personal_address);
			rl_personal_tp = (RelativeLayout) findViewById(R.id.rl_personal_tp);
			
			ll_content = (LinearLayout) findViewById(R.id.ll_content);
			tv_error = (TextView) findViewById(R.id.tv_error);
			
			tv_person_name = (TextView) findViewById(R.id.tv_person_name);
			
			tv_person_gender = (TextView) findViewById(R.id.tv_person_gender);
			tv_personal_moble = (TextView) findViewById(R.id.tv_personal_moble);
			tv_person_address = (TextView) findViewById(R.id.tv_person_address);
			tv_personal_id = (TextView) findViewById(R.id.tv_personal_id);
			tv_person_goodat_wuye = (TextView) findViewById(R.id.tv_person_goodat_wuye);
			rl_back = (RelativeLayout) findViewById(R.id.rl_back);
			SharedPreferences settings = getSharedPreferences("userlogin",MODE_PRIVATE);
			userUuid = settings.getString("userUuid", "");
			userid = settings.getInt("userid", 0);
		}
		/**
		 * Offers the same camera and gallery choice as showImageTypeDialog, but as two buttons and
		 * with the same request codes.
		 */
		private void showDialog() {
			new AlertDialog.Builder(this).setTitle("头像设置")
					.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
							startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
						}
					})
					.setNegativeButton("相册", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 激活系统图库，选择一张图片
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
						}
					}).show();
		}
		/**
		 * 获取用户信息
		 */
		public class PersomalDetailsTask extends AsyncTask<String, Void, Map<String, Object>>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Resets the accumulated city text before a reload starts a new lookup chain.
				city_name2 = "";
				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map=new HashMap<String, Object>();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("uuid", userUuid);
				param.put("uid", userid);
				GetPersonalDetailService service = new GetPersonalDetailService();
				try {
					// Exceptions leave map empty, so onPostExecute shows the network-error toast.
					map = service.GetPersonalDetail("personal_detail",param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return map;
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				if(result == null || result.isEmpty()){
					 mToast = Toast.makeText(PersonalAlter.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG);
					// 显示toast的位置
				    mToast.setGravity(Gravity.CENTER, 0, 0);
				    LinearLayout toastView = (LinearLayout) mToast.getView();
				    ImageView imageCodeProject = new ImageView(PersonalAlter.this.getApplicationContext());
				    toastView.addView(imageCodeProject, 0);
				    mToast.show();
				    return;
				 }
				 String status  = (String) result.get("status");
				 String mag = (String) result.get("msg");
				 try {
					if (status.equals("200")) {
						// mapData is replaced only on status "200", so a failed reload keeps the
						// previous profile on screen.
						mapData = result;
						mHandler.sendEmptyMessage(200);
					}else {
						 Toast.makeText(PersonalAlter.this.getApplicationContext(), mag, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			   }
		}
		/**
		 * 从本地fph_city表查询城市名称及上级id
		 */
		public class SearchCityTask extends AsyncTask<String, Void, Map<String, Object>>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map=new HashMap<String, Object>();
				// Opens the local fph_city.db file with schema version 1 through DBHelper.
				DBHelper dbHelper = new DBHelper(getApplicationContext(),"fph_city.db", null, 1);
				try {
					SQLiteDatabase db =dbHelper.getWritableDatabase();
		    	    Cursor cursor = null;
		    	    String table ="fph_city";
		    	    String[] columns = new String[] {"name","pid","spid"};
		    	    String selection = "id=?";
		    	    // city_id is read when the background work runs, so the handler must update it
		    	    // before it starts the next lookup.
		    	    String[] selectionArgs = new String[]{city_id};
		    	    cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
		    	    // If several rows share the id, the last row wins; if none match, city_name
		    	    // and pid are left unchanged.
		    	    while(cursor.moveToNext()){
		    	    	city_name = cursor.getString(0);
		    	    	pid = cursor.getString(1);
		    	    }
		    	    cursor.close();
		    	    db.close();
		    	    // Posted after the fields are written and the database is closed. Because it
		    	    // sits inside the try, a failed query sends no message and the address chain
		    	    // stops.
		    	    mHandler.sendEmptyMessage(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The map is always empty; results reach the handler through the shared fields.
				return map;
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// Every lookup in a chain shows and then dismisses the shared progress dialog.
				progressDialog.dismiss();
			} 
		}

}
