/*
 * Lets the user rotate, zoom and apply one of several colour effects to a picture passed in by
 * path, then saves the chosen version and returns its path to the caller. init loads the picture
 * into mOldBitmap and wires one ZoomState shared by the ImageZoomView and the touch listener, so
 * buttons and gestures change the same zoom. Effects are always recomputed from mOldBitmap into
 * mNewBitmap, and mEffectId records which of the two is current; rotation, saving and the restore
 * button all branch on it. Both bitmaps are recycled in onDestroy.
 */
package com.talvefen.fplus.activity.imagetransfer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.ImageTools;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.storage.Cache;
import com.talvefen.fplus.storage.Values;

import java.util.HashMap;

/**
 * 图片编辑
 *
 */
public class PhotosEditActivity extends ItemBase_Activity {
    // 返回、完成、左转、右转
    private ImageView mBack, mLeftRotate, mRightRotate,zoomin,zoomout;
    private Button mFinish;
    private ImageZoomView mImage;
    private Dialog DataDialog = null;
    /**
     * mOldBitmap holds the unfiltered picture including any rotations; mNewBitmap holds the latest
     * effect output, or null until an effect is chosen.
     */
    private Bitmap mOldBitmap, mNewBitmap;
    private SimpleZoomListener mZoomListener;
    private ZoomState mZoomState;
    //特效ID
    private int mEffectId = 1;
    /**
     * Written by the save task's background thread and read back in onPostExecute, which runs
     * after doInBackground has finished.
     */
    private String picName;
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photosedit);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Views must be looked up before setListener attaches handlers to them, and init needs
        // mImage, so these three calls keep this order.
        findViewById();
        setListener();
        init();
    }

    private void findViewById() {
        mBack = (ImageView) findViewById(R.id.photosedit_back);
        mFinish = (Button) findViewById(R.id.photosedit_finish);
        mImage = (ImageZoomView) findViewById(R.id.photosedit_img);
        mLeftRotate = (ImageView) findViewById(R.id.photosedit_left_rotate);
        mRightRotate = (ImageView) findViewById(R.id.photosedit_right_rotate);
        zoomout = (ImageView) findViewById(R.id.photosedit_zoomout);
        zoomin = (ImageView) findViewById(R.id.photosedit_zoomin);
    }

    private void setListener() {
        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.roll_down);
            }
        });
        mFinish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving runs off the UI thread with a loading dialog shown meanwhile; result code
                // 3 carries the saved path under "sendPicPath", or an empty string when saving
                // threw.
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        boolean flag=true;
                        try {
                            picName = TimeUtils.getCurrentTime();
                            // mEffectId 1 means no effect is showing, so the rotated original is
                            // saved; any other value saves the effect bitmap.
                            if(mEffectId == 1){
                                picPath = Cache.saveTransPic(picName,mOldBitmap);
                            }
                            else{
                                picPath = Cache.saveTransPic(picName,mNewBitmap);
                            }
                        } catch (Exception e) {
                          flag=false;
                        }
                        return flag;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        DataDialog.dismiss();
                        Intent intent = new Intent();
                        if(result){
                            intent.putExtra("sendPicPath", picPath);
                        }
                        else{
                            intent.putExtra("sendPicPath","");
                        }
                        setResult(3, intent);
                        finish();
                        overridePendingTransition(0, R.anim.roll_down);
                    }

                    @Override
                    protected void onPreExecute() {
                        // Any dialog left from an earlier tap is dismissed first, so only one
                        // loading dialog is referenced and shown.
                        if (DataDialog != null) {
                            DataDialog.dismiss();
                            DataDialog = null;
                        }
                        DataDialog = DialogUtils.creatLoadingDialog2(MContext,
                                "正在处理中. . .");
                        DataDialog.show();
                        super.onPreExecute();
                    }
                }.execute();
            }
        });
        mLeftRotate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rotateImg(-90);
            }
        });
        mRightRotate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rotateImg(90);
            }
        });
        zoomout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap adds 0.25 up to a ceiling of 4: from 1.0, twelve taps reach 4.0 and the
                // next would give 4.25, which is ignored. notifyObservers pushes the new zoom to
                // the view.
                float zoom = (float) (mZoomState.getZoom() + 0.25);
                if(zoom<=4){
                    mZoomState.setZoom(zoom);
                    mZoomState.notifyObservers();
                }
            }
        });
        zoomin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap subtracts 0.25 down to a floor of 0.25: from 1.0 the taps give 0.75,
                // 0.5, 0.25, and then 0.0 is rejected.
                float zoom = (float) (mZoomState.getZoom() - 0.25);
                if(zoom>=0.25){
                    mZoomState.setZoom(zoom);
                    mZoomState.notifyObservers();
                }
            }
        });

    }

    private void init() {
        // Without the "mImage_High" path extra, or if no bitmap can be loaded from it, the
        // activity shows a failure toast and finishes before any zoom state is built.
        String imagePath = getIntent().getStringExtra("mImagePath_High");
        System.out.println("imagePath1:"+imagePath);
        if(imagePath == null){
            Toast.makeText(MContext, "图片获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mOldBitmap = Values.getFitBitmap(imagePath);
        if(mOldBitmap!=null){
            mImage.setImage(mOldBitmap);
            // The same ZoomState instance goes to the view and to the touch listener, so pinch
            // gestures and the zoom buttons act on one shared state.
            mZoomState = new ZoomState();
            mImage.setZoomState(mZoomState);
            mZoomListener = new SimpleZoomListener();
            mZoomListener.setZoomState(mZoomState);
            mImage.setOnTouchListener(mZoomListener);
            resetZoomState();
        }
        else{
            Toast.makeText(MContext, "图片获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Replaces the static ImageCache.imageCache with an empty map each time the editor opens.
        ImageCache.imageCache=new HashMap<>();
    }

    /**
     * Rotates by the given degrees, negative counter-clockwise and positive clockwise. When an
     * effect is showing, both bitmaps are rotated, so restoring the original or choosing another
     * effect keeps the new orientation; for a 400x300 picture a 90-degree turn yields 300x400
     * bitmaps.
     */
    private void rotateImg(int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        if(mEffectId == 1){
            mOldBitmap = Bitmap.createBitmap(mOldBitmap, 0, 0, mOldBitmap.getWidth(), mOldBitmap.getHeight(), matrix, true);
            mImage.setImage(mOldBitmap);
        }
        else{
            mOldBitmap = Bitmap.createBitmap(mOldBitmap, 0, 0, mOldBitmap.getWidth(), mOldBitmap.getHeight(), matrix, true);
            mNewBitmap = Bitmap.createBitmap(mNewBitmap, 0, 0, mNewBitmap.getWidth(), mNewBitmap.getHeight(), matrix, true);
            mImage.setImage(mNewBitmap);
        }
    }

    /**
     * Centres the pan at (0.5, 0.5) and sets zoom 1, then notifies observers so the view redraws
     * at the initial framing.
     */
    private void resetZoomState() {
        mZoomState.setPanX(0.5f);
        mZoomState.setPanY(0.5f);
        mZoomState.setZoom(1f);
        mZoomState.notifyObservers();
    }

    @Override
    protected void onDestroy() {
        System.out.println("图片编辑页面结束~");
        // Both bitmaps are checked for null and for earlier recycling, since mNewBitmap stays null
        // when no effect was applied.
        if (mNewBitmap != null && !mNewBitmap.isRecycled()) {
            mNewBitmap.recycle();
        }
        if(mOldBitmap!=null && !mOldBitmap.isRecycled()){
            mOldBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here to finish with the same roll_down exit animation as the back
        // button; returning true consumes the key, and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.roll_down);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 还原原图
     * @param view
     */
    public void editphoto1(View view) {
        // Shows the original again and sets mEffectId to 1, so a later save or rotation uses
        // mOldBitmap only; mNewBitmap is kept.
        mImage.setImage(mOldBitmap);
        mEffectId = 1;
    }
    /**
     * Lomo特效
     * @param view
     */
    public void editphoto2(View view) {
        // Each effect starts from mOldBitmap, so choosing a second effect replaces the first
        // rather than stacking on it.
        mNewBitmap = ImageTools.lomoFilter(mOldBitmap);
        mImage.setImage(mNewBitmap);
        mEffectId = 2;
    }
    /**
     * 色彩处理特效
     * @param view
     */
    public void editphoto3(View view) {
        mNewBitmap = ImageTools.handleImage(mOldBitmap, 0, 127, 127);
        mImage.setImage(mNewBitmap);
        mEffectId = 3;
    }
    /**
     * 怀旧特效
     * @param view
     */
    public void editphoto4(View view) {
        mNewBitmap =  ImageTools.oldRemeber(mOldBitmap);
        mImage.setImage(mNewBitmap);
        mEffectId = 4;
    }
    /**
     * 光晕特效
     * @param view
     */
    public void editphoto5(View view) {
        // The glow is centred on the picture: for an 800x600 picture the centre passed is (400,
        // 300).
        mNewBitmap = ImageTools.sunshine(mOldBitmap, mOldBitmap.getWidth() / 2, mOldBitmap.getHeight() / 2);
        mImage.setImage(mNewBitmap);
        mEffectId = 5;
    }

}
