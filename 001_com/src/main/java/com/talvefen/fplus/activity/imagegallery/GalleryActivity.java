/*
 * Shows full-screen images from the transpic folder under Values.OCS_WISHA_ROOT_PATH in a
 * MyGallery, with the image named in the "gallerypath" extra first, and lets the user zoom the
 * selected image with a two-finger pinch. onCreate builds the path list through getPath, hands it
 * to GalleryAdapter, registers the activity as the gallery's touch listener, and records the
 * screen size in static fields. In onTouch, a second finger landing measures the finger distance
 * and arms scaling. Each move then compares the new distance with the last one, and a lifted
 * finger disarms scaling. currentScale builds up across pinches and is applied by resizing the
 * selected child view.
 */
package com.talvefen.fplus.activity.imagegallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Gallery;

import com.talvefen.fplus.R;
import com.talvefen.fplus.storage.Values;

import java.io.File;
import java.util.LinkedList;

/**
 * 类描述：图片展示
 */

@SuppressWarnings("deprecation")
public class GalleryActivity extends Activity  implements View.OnTouchListener{
	/**
	 * These static fields are set in onCreate from the default display size.
	 */
	public  static int screenHeight;
	public  static int screenWidth;
	/**
	 * Set to true when a second finger lands more than 5 px from the first, and cleared when a
	 * finger lifts; moves zoom only while it is true.
	 */
	private  boolean isScale = false;
	private MyGallery gallery;
	private LinkedList<String>imagepath;
	private String instantPath;
	/**
	 * beforeLenght is the finger distance at the last applied zoom step, and afterLenght is the
	 * distance in the current move event.
	 */
	private float beforeLenght = 0.0f, afterLenght = 0.0f;//两触点距离
	/**
	 * Starts at 1 and is never reset, so a later pinch continues from the scale the previous one
	 * left.
	 */
	private float currentScale = 1.0f;//记录当前的缩放倍数  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//先设置布局，再初始化变量
		setContentView(R.layout.image_gallery);
		gallery = (MyGallery)findViewById(R.id.mygallery);
		//取消滑动后的渐变效果
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		getPath();

		
        // Must come after getPath, which fills imagepath.
        GalleryAdapter galleryadapter = new GalleryAdapter(GalleryActivity.this,imagepath);
        gallery.setAdapter(galleryadapter);
        gallery.setOnTouchListener(this);

		//通过窗口管理器得到屏幕尺寸
		WindowManager manager = getWindow().getWindowManager();
		screenWidth = manager.getDefaultDisplay().getWidth();
		screenHeight = manager.getDefaultDisplay().getHeight();	
		
	}
	
	/**
	 * 得到图片的路径
	 */
	private void getPath() {
		Intent getintent = getIntent();
		instantPath=getintent.getStringExtra("gallerypath");	
		// The directory is created if it is missing so listFiles has a folder to read. listFiles
		// can still return null, which the loop condition guards against.
		File file = new File(Values.OCS_WISHA_ROOT_PATH + "file/transpic/");
		if (!file.exists()) {
			file.mkdirs();
		}
		File[] f = file.listFiles();
		imagepath = new LinkedList<String>();
		for (int i = 0; f != null && i < f.length; i++) {
			imagepath.add(f[i].getAbsolutePath());
		}
			// Removing the extra's path and adding it again at the front shows the chosen image
			// first without listing it twice. Removal matches by string equality, so the extra
			// must be the same absolute path string. A missing extra puts null at the head.
			imagepath.remove(instantPath);
			imagepath.addFirst(instantPath);
		
		
	}
	/**
	 * 计算两触点距离
	 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1 only, so it is called only for events that carry at least two
		// pointers. For example, fingers at (100,100) and (400,500) give sqrt(300² + 400²) = 500.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	/**
	 * 监听缩放图片事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking strips the pointer index from the action, so POINTER_DOWN and POINTER_UP match
		// for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:			
			if (isScale) {
				afterLenght = spacing(event);// 获取两点的距离  
				// Distances under 5 px are ignored because the two fingers are then almost on top
				// of each other.
				if(afterLenght<5){
					break;
				}
				float gapLenght = afterLenght - beforeLenght;// 变化的长度	
				if (gapLenght == 0){
					break;
				}
				else if (Math.abs(gapLenght) > 5f) {
					// The scale step is the change in distance divided by 854. For example,
					// spreading from 300 to 427 px gives 127/854 ≈ 0.149, taking a scale of 1.0 to
					// about 1.149.
					float scaleRate = gapLenght/854;// 跟根据长度的变化量计算变化比例  
					Animation myAnimation_Scale =new ScaleAnimation(currentScale, currentScale+scaleRate,currentScale,currentScale+scaleRate, //动画的起始与结束的缩放比例
									 Animation.RELATIVE_TO_SELF, 0.5f,   //X,Y坐标轴的伸缩模式和伸缩的中心点 
									 Animation.RELATIVE_TO_SELF, 0.5f);
					myAnimation_Scale.setDuration(100);  
					myAnimation_Scale.setFillAfter(true);  
					myAnimation_Scale.setFillEnabled(true);  
					currentScale += scaleRate; //更新目前变化比例
					// The selected view is resized to 480 by 854 times the new scale, truncated to
					// int; a scale of 1.149 gives about 551 by 981.
					gallery.getSelectedView().setLayoutParams(new Gallery.LayoutParams((int) ( 480 * currentScale),  
							(int) (854 * currentScale))); // 设置图片的当前大小 			
							beforeLenght =afterLenght;// 记录变化后的两触点距离
				}
				// Returning true while scaling consumes the move, so the gallery does not also
				// scroll.
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:			
			beforeLenght = spacing(event);// 获取两点的距离，2点拖动开始		
			if (beforeLenght > 5f) {
				isScale = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			//两点拖动结束	
			isScale = false;
			break;
		}
		// Other events return false, so the gallery still handles its own flings and taps.
		return false;
		

	}
	

   
}
