/*
 * Shows a contact card for the account passed as the "to" extra. The card first draws from the
 * local database, then a background thread refreshes that person and their avatar from the
 * directory service into the database and image cache, and posts message 1 whether or not that
 * worked. The handler then reloads the person, redraws the avatar and starts searchTask, whose
 * completion fills the text fields, so the fields are only filled once that second request ends.
 * One button sends a follow request and another opens the cached avatar in an external viewer.
 */
package com.talvefen.fplus.activity.item;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.FileTools;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.ImageTools;
import com.talvefen.fplus.common.lock.Base64;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.common.lock.EncryptDecrypt;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.storage.Cache;
import com.talvefen.fplus.storage.Values;

import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

public class UserInfoActivity extends ItemBase_Activity {
    private ImageView info_img=null;
    private TextView info_name=null;
    private TextView info_JID=null;
    private TextView info_sex=null;
    private TextView info_depart=null;
    private TextView info_posotion=null;
    private TextView info_cell=null;
    private TextView info_email=null;
    private TextView info_content=null;
    private Button back=null;
    private Button add_contact=null;
    private Bitmap heart_bitmap=null;
    private NPerson nPerson=null;
    /**
     * Full account id; the part before "@" is the user code sent to the server, so "u100@im" gives
     * "u100".
     */
    private String jid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_user);
        // initData must run first because initView reads nPerson to choose the avatar.
        initData();
        initView();
        back  =(Button)findViewById(R.id.login_reback_btn);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_contact  =(Button)findViewById(R.id.add_contact);
        add_contact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加关注：登录的帐号关注名片上的人，提示服务器回复的 msg
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... arg0) {
                        SharePreferenceUtil spu = new SharePreferenceUtil(MContext, "SaveUser");
                        String account;
                        try {
                            // The stored account is decrypted first; if decryption throws, the
                            // stored value is used as it is.
                            account = CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
                        } catch (Exception e) {
                            account = spu.getAccount();
                        }
                        String result = HttpUtils.getString(FConstantsUrl.addAttentionMember + "?userCode=" + account
                                + "&friendCode=" + jid.split("@")[0]);
                        try {
                            // Returns the server's "msg" text for the toast; an unparseable
                            // response or a missing "msg" gives the fallback failure text.
                            return (String) new JSONObject(result).get("msg");
                        } catch (Exception e) {
                            return "关注失败";
                        }
                    }
                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        Toast.makeText(MContext, result, Toast.LENGTH_SHORT).show();
                    }
                }.execute();
            }
        });
        //更新数据，再执行搜索
        updateData();
    }
    //更新数据
    private void updateData(){
        new Thread(){
            @Override
            public void run() {
                // Without a network no remote call is made, but the message below is still sent,
                // so the screen is refreshed from the database either way.
                if (HttpUtils.isNetworkAvailable(MContext)) {// 网络可以连接上
                    try {
                        // 远程获取数据
                        NPerson np = HessionFactoryService.getDirectoryService().getPerson(HessionFactoryService.getClientkey(), jid);
                        if(np!=null){
                            //更新数据库
                            if (IMDbTools.isPersonExist(MContext, jid)) {// 数据库已经存在
                                IMDbTools.updatePersonInfo(MContext, np);
                            }else{
                                IMDbTools.saveOnePersonInfo(MContext, np, UUID.randomUUID()+"");
                            }
                            //更新头像
                            String pic=HessionFactoryService.getDirectoryService().getPic(HessionFactoryService.getClientkey(), jid);
                            //如果不为空，存储图片
                            if(pic!=null){
                                // The avatar arrives as Base64 text, is decoded to bytes and then
                                // to a bitmap, and is cached under the full id.
                                Cache.save(jid,ImageTools.getBitmapFromByte(Base64.decode(pic)));
                            }
                        }  
                    } catch (ClientkeyFailedException e) {
                        e.printStackTrace();
                    }catch (Exception e1) {
                        e1.printStackTrace();
                    }   
                }
                Message mes = handler.obtainMessage();
                mes.what = 1;
                handler.sendMessage(mes);
            }
        }.start();
    }
    /**
     * Built on the main thread along with the activity, so handleMessage runs there and may touch
     * views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                //刷新界面
                nPerson=IMDbTools.getOnePersonInfo(MContext, jid);
                initView();
                //执行搜索
                searchTask();
                break;
            default:
                break;
            }
        }
    };
    private void initViewData(){
        info_JID.setText("帐号："+nPerson.getName());
        info_name.setText(nPerson.getDisplayName());
        info_depart.setText(nPerson.getOrg());
        info_posotion.setText(nPerson.getTitle());
        info_cell.setText(nPerson.getMobile());
        info_email.setText(nPerson.getEmail());
        info_content.setText(nPerson.getHeart());
        info_sex.setText(String.valueOf(nPerson.getGender()));
    }
    private void searchTask() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                // The response is only printed; the task always returns "1", so initViewData runs
                // once the request completes, filling the fields from nPerson as read from the
                // database.
                String url = "http://" + Constants.SERVER_IP + "/font/platform/member/getAllInformation?userCode=" + jid.split("@")[0];
                String content = HttpUtils.getString(url);
                System.out.println(content);
                return "1";
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(result.equals("1")){
                    initViewData();
                }
            }
        }.execute();
    }
    private void initData(){
        jid    =getIntent().getStringExtra("to");
        nPerson=IMDbTools.getOnePersonInfo(MContext, jid);
        
    }
    /**
     * Looks up all views again on each call, so it can run both at creation and after the refresh.
     */
    private void initView() {
        info_img  =(ImageView)findViewById(R.id.info_img);
        try {
            // A cached avatar is looked up by the person's name and given corners of radius 15;
            // when none is found, or an exception is thrown, a default picture is chosen by
            // gender: 0 and 1 pick the two gender-specific images, and any other value picks the
            // generic one.
            heart_bitmap=ImageTools.toRoundCorner(Cache.restoreBitmap(nPerson.getName()), 15);
            if(heart_bitmap ==null){
                if(nPerson.getGender() == 0){
                    info_img.setImageResource(R.drawable.default_headr_girllight);
                }else if(nPerson.getGender() == 1){
                    info_img.setImageResource(R.drawable.default_headr_boylight);
                }else{
                    info_img.setImageResource(R.drawable.default_headr);
                }
            }else{
                info_img.setImageBitmap(heart_bitmap);
            }
        } catch (Exception e) {
            if(nPerson.getGender() == 0){
                info_img.setImageResource(R.drawable.default_headr_girllight);
            }else if(nPerson.getGender() == 1){
                info_img.setImageResource(R.drawable.default_headr_boylight);
            }else{
                info_img.setImageResource(R.drawable.default_headr);
            }
        }
        info_name  =(TextView)findViewById(R.id.info_name);
        info_JID  =(TextView)findViewById(R.id.info_JID);
        info_sex  =(TextView)findViewById(R.id.info_sex);
        info_depart  =(TextView)findViewById(R.id.info_depart);
        info_posotion  =(TextView)findViewById(R.id.info_posotion);
        info_cell  =(TextView)findViewById(R.id.info_cell);
        info_email  =(TextView)findViewById(R.id.info_email);
        info_content  =(TextView)findViewById(R.id.info_content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
  //点击图片查看大图
    public void exitbutton0(View v) {
        // Finishes this card, then asks another app to view the cached avatar file, named by the
        // encrypted id plus ".jpg" in the bitmap cache folder, with its MIME type from FileTools;
        // any exception gives a "not found" toast instead.
        UserInfoActivity.this.finish();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file;
        try {
            file = new File(Values.getBitmapCachePath() + EncryptDecrypt.encrypt(jid) + ".jpg");
            String type = FileTools.getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
            startActivity(intent);
           
        } catch (Exception e) {
            Toast.makeText(UserInfoActivity.this, "照片未找到", Toast.LENGTH_SHORT).show();
        }
    }
  
}
