/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the intent, with pinch zoom,
 * drag, and a tap that toggles the title and caption bars. After the pager's first layout gives
 * its size, the adapter builds one page per image, and addImage loads the current page's bitmap
 * into the bitmaps and matrixs arrays, indexed by page. onTouch edits the current page's matrix.
 * CheckView clamps the zoom and center keeps the image in view, setting overflow flags that make
 * the handler turn the page after the finger lifts. onPageSelected resets the gesture state and
 * the caption for each new page.
 */
package com.example.fangpinhui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fangpinhui.R;
import com.example.fangpinhui.transformer.DepthPageTransformer;
import com.example.fangpinhui.view.custom.MyViewPager;
import com.example.fangpinhui.view.pictureutil.AsyncBitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgBuildFullActivityTwo extends Activity implements View.OnTouchListener,ViewPager.OnPageChangeListener {

	private int ImagePositions;						// 从第几张开始
	private RelativeLayout rl_back,rl_main_bg,rl_top_bg,rl_bottum_bg;
	private String[] imgArr;
	private String imgName;
	private TextView img_name,img_describe;
	private PopupWindow img_popupWindow_title;
	private String[] imgTitle;
	private MyViewPager mPager; // 分页组件
	private List<View> views;
	private ViewPagerAdapter viewPagerAdapter;
	AsyncBitmapLoader asyncBitmapLoader;
	
	/**
	 * One layout per image, built once in initImage; the adapter hands out and removes these same
	 * instances, so a page always reuses its container.
	 */
	private List<LinearLayout> LL_list;
	
	Bitmap bitmap_img ;
	/**
	 * Maps a page index to the ImageView last created for it by instantiateItem.
	 */
	private HashMap<Integer, ImageView> imageViews;

	private Matrix[] matrixs;																// 修改的矩阵，可获取图像的offset和scale
	private Matrix matrix;
	private Bitmap[] bitmaps;																// 可获取图像的宽度和高度
	/**
	 * Copy of the current page's matrix, taken when a drag or pinch starts; every move rebuilds
	 * from it, so corrections made by center never pile up.
	 */
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;																	// 触摸模式：无、拖动、缩放
	private int position;	
	/**
	 * Index of the page the touch code works on; set in initImage and onPageSelected.
	 */
	private int mpagerPosition;
	private float x_down,y_down;
	
	private boolean isInited= true;
	
	static final int NONE = 0; 		// 初始化
	static final int DRAG = 1; 		// 拖动
	static final int ZOOM = 2;		// 缩放
	private int screenWid,screenHeig;									// 获取手机的宽和高
	private int mPagerWid,mPagerHeig;									// ViewPager的宽和高
	/**
	 * Finger spacing when the pinch began, used as the divisor for the zoom factor.
	 */
	private float dist = 1f;
	/**
	 * Scale that fits the whole bitmap into the pager; the pinch range runs from it to twice it.
	 */
	private float autoFitMinScale;
	private boolean isZoomed ;									
	private boolean isHDed ;												
	private boolean isMaxed;												
	private PointF mid = new PointF(); 									// 两指连线的中间点
	private float[] marts_p;
	private Bitmap bitmap;												
	
	private float topExcee;
	private float bottomExcee;
	/**
	 * Set by center when a drag leaves a wide gap beside the image; read and cleared when the
	 * finger lifts.
	 */
	private boolean isLeftExceed;
	private boolean isRightExceed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgbuildfulltwo);
		
		Intent intent = getIntent();
		// getExtras() must be non-null here; ImagePositions is the zero-based index of the first
		// page shown.
		ImagePositions = intent.getExtras().getInt("ImagePositions");			// 从第几张开始
		position = ImagePositions;
		imgArr = intent.getStringArrayExtra("imgArr");
		imgTitle = intent.getStringArrayExtra("imgTitle");
		imgName = intent.getStringExtra("name");
		String tag = intent.getStringExtra("tag");
		
		initView();
		
		if("BuildingDetailsHuxin".equals(tag)){
			img_name.setText(imgName);
		}else{
			// The counter is one-based: index 2 of 7 images reads "(3/7)".
			img_name.setText(imgName+"("+(ImagePositions+1)+"/"+imgArr.length+")");
		}
		// imgTitle needs at least as many entries as imgArr, since captions are read by page
		// index.
		img_describe.setText(imgTitle[ImagePositions]);
		
		new StatisticalAsyn(this).execute();//统计
	}
	
	private void initView() {
		rl_main_bg = (RelativeLayout) findViewById(R.id.rl_main_bg);
		rl_top_bg = (RelativeLayout) findViewById(R.id.rl_top_bg);
		rl_bottum_bg = (RelativeLayout) findViewById(R.id.rl_bottum_bg);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		img_name = (TextView) findViewById(R.id.tv_title_name);
		img_describe = (TextView) findViewById(R.id.img_describe);
		
		// Each slot stays null until that page's bitmap arrives through addImage.
		bitmaps = new Bitmap[imgArr.length];// 获取图像的宽度和高度
		matrixs = new Matrix[imgArr.length];// 修改的矩阵，可获取图像的offset和scale
		
		
		mPager = (MyViewPager) findViewById(R.id.mPager);// 获取ViewPager
		ViewTreeObserver vObserver = mPager.getViewTreeObserver(); // 获取宽和高
		vObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed at once so the images are built only on the first layout; before it the
				// pager's size is zero and every fit scale would come out as zero.
				mPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mPagerWid = mPager.getWidth();
				mPagerHeig = mPager.getHeight();
				initImage();
			}
		});
		

	}
	/**
	 * Finishes the screen when the clicked view is the back area; any other id is ignored.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_back:
			finish();
			break;
		}
	}
	
	private void initImage() {

		imageViews = new HashMap<Integer, ImageView>();
		views = new ArrayList<View>();
		LL_list = new ArrayList<LinearLayout>();
		
		// The loop variable hides the position field; after the loop, position again means the
		// field set in onCreate.
		for (int position = 0; position <imgArr.length; position++) {
			LinearLayout linearLayout = new LinearLayout(this);
			LL_list.add(linearLayout);
		}

		viewPagerAdapter = new ViewPagerAdapter(imgArr,LL_list);
		mPager.setAdapter(viewPagerAdapter);
		mPager.setPageMargin(ImagePositions);
		mPager.setPageTransformer(true, new DepthPageTransformer());
		mPager.setCurrentItem(ImagePositions);
		
		// The listener is attached only after setCurrentItem, so the first page's bitmap is
		// requested here directly rather than through onPageSelected.
		mpagerPosition = position;
		addImage(mpagerPosition);
		
		mPager.setOnPageChangeListener(this);
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mpagerPosition = position;
		addImage(mpagerPosition);
		// A gesture never carries over from the previous page: mode, zoom flag and interception
		// are all reset.
		mode = NONE;
		isZoomed = false;
		mPager.setTouchIntercept(false);
		if(mpagerPosition>0){
			isRightExceed = false;
			isLeftExceed = false;
		}
		// As in onCreate, the BuildingDetailsHuxin caller keeps the bare name.
		if(!"BuildingDetailsHuxin".equals(getIntent().getStringExtra("tag"))){
			img_name.setText(imgName+"("+(mpagerPosition+1)+"/"+imgArr.length+")");
		}
		img_describe.setText(imgTitle[mpagerPosition]);
	}

	/**
	 * Counts move events since the last finger went down; onTouch's return value depends on it.
	 */
	int count = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Until addImage has filled this page's bitmap the touch is left to the pager.
		if (bitmaps[mpagerPosition] == null) return false;
		// The fit scale is taken from this page's own bitmap; the shared value is the last loaded page's.
		autoFitMinScale = Math.min((float) mPagerWid/ bitmaps[mpagerPosition].getWidth(), (float) mPagerHeig/ bitmaps[mpagerPosition].getHeight());
		// isClick starts true on every event and is cleared by moves and by the final lift.
		isClick = true;
		ImageView image = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			count = 0;
			Log.i("Tag====", "====MotionEvent.ACTION_DOWN======"+count);
			mode = NONE;   
			// A one-finger drag pans only when zoomed in; at the fitted scale mode stays NONE and
			// the drag leaves the matrix untouched.
			if(isZoomed){		
				mode = DRAG;
				x_down = event.getX();
				y_down = event.getY();
				savedMatrix.set(matrixs[mpagerPosition]);// 设置初始图像
			}
			break;
			
			// No break: the final lift clears isClick, then runs the same reset as a lifted second
			// finger.
			case MotionEvent.ACTION_UP:
				Log.i("Tag====", "====MotionEvent.ACTION_UP======"+count);
				isClick = false;
			case MotionEvent.ACTION_POINTER_UP:
				Log.i("Tag====", "====MotionEvent.ACTION_POINTER_UP======"+count);
				mode = NONE;
				// Overflow past a third (left) or half (right) of the width snaps back to the
				// fitted matrix and moves one page after 100 ms, letting the touch finish first.
				// The flag is cleared once sent, so the final lift after a pointer lift sends no second move.
				if(isRightExceed){
					isRightExceed = false;
					matrixs[mpagerPosition].setScale(autoFitMinScale, autoFitMinScale);
					handler.sendMessageDelayed(handler.obtainMessage(0), 100);
				}
				if(isLeftExceed&&mpagerPosition>0){
					isLeftExceed = false;
					matrixs[mpagerPosition].setScale(autoFitMinScale, autoFitMinScale);
					handler.sendMessageDelayed(handler.obtainMessage(1), 100);
				}
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				count =0;
				Log.i("Tag====", "====MotionEvent.ACTION_POINTER_DOWN======"+count);
				dist = spacing(event);// 计算多点距离
				// A pinch starts only when the fingers are more than 10 pixels apart, which also
				// keeps the later division by dist away from tiny values.
				if (spacing(event) > 10f) {
					savedMatrix.set(matrixs[mpagerPosition]);	
					midPoint(mid, event);// 取中点坐标
					mode = ZOOM;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				count ++;
				Log.i("Tag====", "====MotionEvent.ACTION_MOVE======"+count);
				isClick = false;
				if (mode == DRAG) {
					// Rebuilt from the snapshot plus the total offset since the finger went down,
					// not from the previous move.
					matrixs[mpagerPosition].set(savedMatrix);		// 设置初始图像
					matrixs[mpagerPosition].postTranslate(event.getX() - x_down, event.getY() - y_down);// 进行平移
					
				} else if (mode == ZOOM) {// 方法功能  ： 放大缩小
					float newDist = spacing(event);// 计算两指之间的距离
					if (newDist > 10f) {
						matrixs[mpagerPosition].set(savedMatrix);		// 设置初始图像
						// Zoom factor relative to the start of the pinch: fingers 200 px apart
						// that spread to 300 px give 1.5, applied about the starting midpoint.
						float tScale = newDist / dist;
						matrixs[mpagerPosition].postScale(tScale, tScale, mid.x, mid.y);
					}
				}
				break;
		}
		// Runs after every event, DOWN and UP included, so clamping and edge snapping are applied
		// before the matrix is shown.
		CheckView(image);
		image.setImageMatrix(matrixs[mpagerPosition]);  //加载图像变量
		// With five or more moves the event is consumed; a tap with fewer moves returns false, so
		// the ImageView's own click handling still sees it and BtnimgListener can fire.
		if(count>=5){
			Log.i("Tag=isClick===", isClick+"===");	
			return true;
		}else{			
			return false;	
		}
	}

	boolean isClick = true;

	/**
	 * 限制缩放范围并居中
	 */
	private void CheckView(ImageView imageView) {
		// pi[0] is the x scale entry; the matrix only ever gets scales and translations, so it
		// equals the on-screen zoom.
		Log.i("Tag====", "====CheckView======");
		float[] pi = new float[9];
		if(matrixs[mpagerPosition] !=null){
			matrixs[mpagerPosition].getValues(pi);
		}

		// The clamp runs only during a pinch: with a fit scale of 0.5, a pinch to 0.4 snaps back
		// to 0.5 and one to 1.3 is held at 1.0. setScale also drops the translation, which center
		// then rebuilds.
		if(mode == ZOOM){
			if(pi[0] == autoFitMinScale){
				mPager.setTouchIntercept(true);
			}else if(pi[0]<autoFitMinScale){
				matrixs[mpagerPosition].setScale(autoFitMinScale, autoFitMinScale);
				isZoomed = false;
				mPager.setTouchIntercept(false);
				
			}else if(pi[0]>autoFitMinScale){
				
				mPager.setTouchIntercept(true);
				isZoomed = true;
				if(pi[0]>autoFitMinScale*2){
					matrixs[mpagerPosition].setScale(autoFitMinScale*2, autoFitMinScale*2);
				}
			}
		}

		Log.i("Tag====", "====matrixs[mpagerPosition]======"+matrixs[mpagerPosition]);
		Log.i("Tag====", "====bitmaps[mpagerPosition]======"+bitmaps[mpagerPosition]);
		center(imageView,false);
	}

	/**
	 * 两点的距离
	 */
	private float spacing(MotionEvent event) {
		// Needs a second pointer; it is only reached on a second finger down or in ZOOM mode,
		// which a pointer lift ends.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 两点的中点
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// 图片移动
	protected void center(ImageView imgView,boolean isInited) {
		Log.i("Tag====", "====center======");
		// Works on a copy so the bounds can be measured before the chosen matrix is moved by the
		// correction.
		Matrix m = new Matrix();
		RectF rect;
		if(isInited){
			// The setup path uses the shared matrix and the bitmap stored in the view's tag, since
			// bitmaps may not hold this page yet.
			Bitmap mybitBitmap = (Bitmap) imgView.getTag();
			m.set(matrix);
			rect = new RectF(0, 0, mybitBitmap.getWidth(), mybitBitmap.getHeight());
		}else{
			m.set(matrixs[mpagerPosition]);
			rect = new RectF(0, 0, bitmaps[mpagerPosition].getWidth(), bitmaps[mpagerPosition].getHeight());
		}
		// rect now holds the image's bounds on screen.
		m.mapRect(rect);// 通过变换矩阵来改变一个矩形

		float height = rect.height();
		float width = rect.width();
		float deltaX = 0, deltaY = 0;
		
		int screenHeight = mPagerHeig;
		// 垂直方向：居中或贴边
		if (height < screenHeight) {
			// Example: an image 720 tall in a 1920 pager with its top at 0 moves down by (1920 -
			// 720) / 2 = 600.
			deltaY = (screenHeight - height) / 2	- rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < screenHeight) {
			deltaY = imgView.getHeight() - rect.bottom;
		}
		
		int screenWidth = mPagerWid;
		// 水平滚动
		if (width < screenWidth) {
			deltaX = (screenWidth - width) / 2	- rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
			// screenWidth/3 uses integer division: with a width of 1080, a left gap of 360 or more
			// marks the previous page as the target, except on page 0.
			if(deltaX <= -screenWidth/3){
				if (mpagerPosition > 0) {
					isLeftExceed = true;
				} else if(mpagerPosition == 0){
					isLeftExceed = false;
				}
			}else{
				isLeftExceed = false;
			}
			
		} else if (rect.right < screenWidth) {
			deltaX = screenWidth - rect.right;
			// A right gap of at least half the width, 540 of 1080, marks the next page as the
			// target, except on the last page.
			if(deltaX >= screenWidth/2){
				if (mpagerPosition < imgArr.length-1) {
					isRightExceed = true;
				}	
			}else if(deltaX <= screenWidth/2){
				isRightExceed = false;
			}		
		}

		if(isInited){
			matrix.postTranslate(deltaX, deltaY);	
		}else{
			matrixs[mpagerPosition].postTranslate(deltaX, deltaY);	
		}
		
		
	}
	
	private void addImage(final int Position) {
		// Passes no ImageView, so it only fills bitmaps and matrixs for the page. A bitmap
		// returned at once is stored immediately; otherwise the callback supplies it, with the
		// default drawable when loading yields null. It uses the loader last created by
		// instantiateItem.
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(null,imgArr[Position],new AsyncBitmapLoader.ImageCallBack() {
									public void imageLoad(ImageView imageView,Bitmap bitmap) {
										if (bitmap != null) {
											addImageMatBit(Position, bitmap);
										} else {
											bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_default);
											addImageMatBit(Position, bitmap);
										}
									}
								});
		if (bitmap != null) {
			addImageMatBit(Position, bitmap);
		}
	}

	private void addImageMatBit(int position,Bitmap bitmap) {
		// Example: a 2160x1440 bitmap in a 1080x1920 pager gives min(0.5, 1.33) = 0.5, so the
		// image shows at 1080x720.
		autoFitMinScale = Math.min((float) mPagerWid/ bitmap.getWidth(), (float) mPagerHeig/ bitmap.getHeight());			// 获取最小的图片放大倍数
		matrix = new Matrix();
		// The stored matrix holds only the scale; the first touch runs center, which adds the
		// centring offset.
		matrix.postScale(autoFitMinScale, autoFitMinScale);
		marts_p = new float[9];
		matrix.getValues(marts_p);
		// Stored under the page that was loaded, so a late callback does not land on the page that
		// is current by then.
		bitmaps[position] = bitmap;
		matrixs[position] = matrix;
	}
	
	
	public class BtnimgListener implements View.OnClickListener {
		int mPostion;
		public BtnimgListener(int Postion) {
			mPostion = Postion;
		}
		@SuppressLint("NewApi")
		public void onClick(View v) {
			//切换全屏显示状态
			if(!isshowWindow){
				isshowWindow = true;
				rl_top_bg.setVisibility(View.VISIBLE);
				rl_bottum_bg.setVisibility(View.VISIBLE);
				rl_main_bg.setBackgroundColor(0xFFFFFFFF);
				WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.flags&=(~WindowManager.LayoutParams.FLAG_FULLSCREEN );
                getWindow().setAttributes(attr);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
			}else{
				isshowWindow = false;
				rl_top_bg.setVisibility(View.INVISIBLE);
				rl_bottum_bg.setVisibility(View.INVISIBLE);
				rl_main_bg.setBackgroundColor(0xFF000000);
				WindowManager.LayoutParams lp=getWindow().getAttributes();
	            lp.flags|= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	            getWindow().setAttributes(lp);
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}	
		}
	}
	public class ViewPagerAdapter extends PagerAdapter {
		private String[] imgArr;
		private List<LinearLayout> lL_list = null;

		public ViewPagerAdapter(String[] arr,
				List<LinearLayout> linearLayoutList) {
			imgArr = arr;
			lL_list = linearLayoutList;
			// Replaces the activity's views list with a new empty one.
			views = new ArrayList<View>();
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(lL_list.get(position));
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			return imgArr.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			
			final LinearLayout linearLayout = lL_list.get(position);
			
			LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			Params1.gravity = Gravity.CENTER;
			linearLayout.setLayoutParams(Params1);
			
			
			final ImageView imageView = new ImageView(ImgBuildFullActivityTwo.this);
			// Each call makes a fresh ImageView and replaces the map entry for that page.
			imageViews.put(position, imageView);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			Params1.gravity = Gravity.CENTER;
			imageView.setLayoutParams(params);
			// A new loader per page, stored in the activity field that addImage also uses.
			asyncBitmapLoader = new AsyncBitmapLoader();
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(imageView, imgArr[position], new AsyncBitmapLoader.ImageCallBack() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					
					if (bitmap != null) {
						addImageMat(linearLayout, imageView, bitmap);
					} else {
						Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.img_default);
						addImageMat(linearLayout, imageView, b);
					}
				}
		
			});
			if(bitmap != null){
				bitmap_img = bitmap;
				addImageMat(linearLayout, imageView, bitmap);
			}
			((ViewPager) container).addView(linearLayout, 0);// 添加到ViewPager
			imageView.setClickable(true);
			imageView.setOnClickListener(new BtnimgListener(position));//将图片添加到点击监听
			return linearLayout;
		}

		private void addImageMat(final LinearLayout linearLayout, final ImageView imageView,
				Bitmap bitmap) {
			bitmap_img = bitmap;
			// Shares autoFitMinScale, matrix and marts_p with the activity, so the last loaded
			// page sets them; the touch code takes the fit scale from the touched page's bitmap.
			autoFitMinScale = Math.min((float) mPagerWid/ bitmap_img.getWidth(), (float) mPagerHeig/ bitmap_img.getHeight());			// 获取最小的图片放大倍数
			matrix = new Matrix();
			matrix.postScale(autoFitMinScale, autoFitMinScale);
			imageView.setTag(bitmap_img);
			// The isInited field is only ever true, so this centres the shared matrix using the
			// tag set just above; the page's matrixs entry is filled separately by addImageMatBit.
			center(imageView,isInited);
			marts_p = new float[9];
			matrix.getValues(marts_p);
			
			imageView.setImageBitmap(bitmap_img);
			imageView.setImageMatrix(matrix);
			linearLayout.removeAllViews();// 页面重建时复用同一个layout, 先移除旧的图片
			linearLayout.addView(imageView);
			// The touch listener is attached only once a bitmap is shown.
			imageView.setOnTouchListener(ImgBuildFullActivityTwo.this);//设置imageView 触摸监听
			
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * Turns the page after a drag past the edge: what 0 moves forward and 1 moves back, counted
	 * from the page current when the message runs. The page change calls onPageSelected, which
	 * resets the gesture state.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPager.setCurrentItem(mpagerPosition+1);
				break;
			case 1:
				mPager.setCurrentItem(mpagerPosition-1);
				break;
			}
			viewPagerAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * True while the bars are shown; BtnimgListener flips it on each tap.
	 */
	private boolean isshowWindow =true;
	
}
