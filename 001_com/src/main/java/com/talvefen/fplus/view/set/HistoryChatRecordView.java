/*
 * Shows one account's chat history page by page, and can export it to a text file or delete it,
 * with handlers for opening images and playing voice messages. onCreate binds the views, counts
 * the records through IMDbTools and loads the last page, then registers listeners. Every page
 * change updates pageCursor and calls hcla.refreshList with IMDbTools.getItemMsg for that page
 * number. The intent extras "account", "name" and "myname" are read again at each use rather than
 * cached. Voice playback keeps one shared MediaPlayer plus the mPlayState flag, and onDestroy
 * releases the player.
 */
package com.talvefen.fplus.view.set;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.adapter.HistoryChatListAdapter;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.FileTools;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.entity.HistoryChatEntity;
import com.talvefen.fplus.storage.Values;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 	：历史消息视图（可分页查看、导出和删除聊天记录）
 * 
 */

public class HistoryChatRecordView extends ItemBase_Activity{
	/**返回**/
	private Button back=null;
	/**导出历史记录**/
	private Button history_btn_out=null;
	/**删除历史记录**/
	private Button history_btn_del=null;
	/**listview列表**/
	private ListView lv=null;
	/**适配器**/
	private HistoryChatListAdapter hcla=null;
	
	/**页数（数组长度即总页数，每页8条）**/
	private int[] page=null;
	/**封装好的实体类**/
	private List<HistoryChatEntity> item_list;
	/**当前页码**/
	private EditText history_et_page=null;
	/**最大页码**/
	private TextView history_tv_page=null;
	/**下一页**/
	private ImageView history_btn_next=null;
	/**上一页**/
	private ImageView history_btn_prev=null;
	/**当前页码值**/
	private int pageCursor;
	/**暂存输入前页码框中的内容**/
	private String cache;
	/**所有历史记录**/
	private List<HistoryChatEntity> main_list;
	/**对话框**/
	private Dialog dialog=null;
	/**记录总数暂存**/
	private int size=0;
	/**播放语音功能管理器**/
	private MediaPlayer mMediaPlayer;
	/**播放标示**/
	private boolean mPlayState;
	/**正在导出数据时的对话框**/
	private Dialog loadingDialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three init calls must run in this order: initViewData writes to the views found by
		// initFindViewById, and the TextWatcher is only added afterwards, so setting the initial
		// page text does not trigger a reload.
		super.onCreate(savedInstanceState);
		//设置界面弹出时不弹出键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//设置页面
		setContentView(R.layout.history_chat_view);
		//初始化
		this.initFindViewById();
		//设置数据
		this.initViewData();
		//设置事件
		this.initListener();
	}
	
	/**
	 * 初始化
	 */
	private void initFindViewById(){
		back=(Button)findViewById(R.id.btn_back);
		history_btn_out=(Button)findViewById(R.id.history_btn_out);
		history_btn_del=(Button)findViewById(R.id.history_btn_del);
		lv=(ListView)findViewById(R.id.listview);
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		history_btn_next=(ImageView)findViewById(R.id.history_btn_next);
		history_btn_prev=(ImageView)findViewById(R.id.history_btn_prev);
		history_et_page=(EditText)findViewById(R.id.history_et_page);
		history_tv_page=(TextView)findViewById(R.id.history_tv_page);
	}
	
	/**
	 * 初始化数据
	 */
	private void initViewData(){
		//查询记录总数
		size=IMDbTools.getAllMsgNumber(MContext, this.getIntent().getStringExtra("account"));
		item_list=new ArrayList<HistoryChatEntity>();
		//判断
		if(size==0){
			// With no records there is still one page, so page.length is at least 1 and the page
			// box shows 1 rather than 0.
			page=new int[1];
		}
		if(size>0){
			// Ceiling division by 8: 16 records give 16/8 = 2 pages; 17 records give 17/8+1 = 3
			// pages.
			if(size%8==0){
				page=new int[size/8];
			}
			if(size%8!=0){
				page=new int[size/8+1];
			}
		}
		//查出最后一页的数据
		item_list=IMDbTools.getItemMsg(MContext, this.getIntent().getStringExtra("account"), page.length,this.getIntent().getStringExtra("name"),this.getIntent().getStringExtra("myname"));
		history_et_page.setText(new StringBuilder(String.valueOf(page.length)).toString());
		// The cursor starts on the last page to match the data just loaded.
		this.pageCursor=page.length;
		history_et_page.setSelection(history_et_page.length());
		history_tv_page.setText(" /"+page.length);
		//设置适配器
		hcla=new HistoryChatListAdapter(MContext, item_list, this.getIntent().getStringExtra("myname"));
		lv.setAdapter(hcla);
	}

	/**
	 * 设置事件
	 */
	private void initListener(){
		//返回
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HistoryChatRecordView.this.finish();
			}
		});
		//下一页
		history_btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local variable hides the page array field, which is why the array is
				// reached as HistoryChatRecordView.this.page.
				int page;
				//如果文本框为空时
				if(history_et_page.getText().toString().length()==0&&history_et_page.getText().toString().equals("")){
					// An empty box falls back to cache, the text saved by beforeTextChanged just
					// before the box was cleared.
					page=Integer.valueOf(cache);
				}else{
					page=Integer.valueOf(history_et_page.getText().toString());
				}
				// At or past the last page it only clamps the cursor and does not reload.
				if(page>=HistoryChatRecordView.this.page.length){
					pageCursor=HistoryChatRecordView.this.page.length;
				}else{
					// The next page comes from pageCursor, not from the parsed text: on page 2 of
					// 3 the cursor becomes 3. setText also fires afterTextChanged, which loads
					// page 3 as well before this line's own refresh runs.
					history_et_page.setText(new StringBuilder(String.valueOf(++pageCursor)).toString());
					//移动光标
					history_et_page.setSelection(history_et_page.length());
					//刷新
					hcla.refreshList(IMDbTools.getItemMsg(MContext, HistoryChatRecordView.this.getIntent().getStringExtra("account"), pageCursor, HistoryChatRecordView.this.getIntent().getStringExtra("name"),HistoryChatRecordView.this.getIntent().getStringExtra("myname")));
				}
			}
		});
		//前一页
		history_btn_prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int page;
				//如果文本框为空时
				if(history_et_page.getText().toString().length()==0&&history_et_page.getText().toString().equals("")){
					page=Integer.valueOf(cache);
				}else{
					page=Integer.valueOf(history_et_page.getText().toString());
				}
				// At page 1 or below it only clamps the cursor to 1 and nothing is reloaded.
				if(page<=1){
					pageCursor=1;
				}else{
					history_et_page.setText(new StringBuilder(String.valueOf(--pageCursor)).toString());
					//移动光标
					history_et_page.setSelection(history_et_page.length());
					//刷新
					hcla.refreshList(IMDbTools.getItemMsg(MContext, HistoryChatRecordView.this.getIntent().getStringExtra("account"), pageCursor, HistoryChatRecordView.this.getIntent().getStringExtra("name"),HistoryChatRecordView.this.getIntent().getStringExtra("myname")));
				}
			}
		});
		//输入页码跳转
		history_et_page.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			// Saves the text before each edit so the next and previous buttons can still find a
			// page number while the box is empty.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				//输入前保存
				cache=history_et_page.getText().toString();
			}
			@Override
			public void afterTextChanged(Editable s) {
				//文本框不为空时才跳转
				if(!(history_et_page.getText().toString().length()==0&&history_et_page.getText().toString().equals(""))){
					// Runs on every keystroke, so each edit that leaves digits in the box triggers
					// a database query.
					int page=Integer.valueOf(history_et_page.getText().toString());
					// Values of 1 or less, including 0, load page 1.
					if(page<=1){
						pageCursor=1;
						hcla.refreshList(IMDbTools.getItemMsg(MContext, HistoryChatRecordView.this.getIntent().getStringExtra("account"), 1, HistoryChatRecordView.this.getIntent().getStringExtra("name"),HistoryChatRecordView.this.getIntent().getStringExtra("myname")));
					}else if(page>=HistoryChatRecordView.this.page.length){
						pageCursor=HistoryChatRecordView.this.page.length;
						hcla.refreshList(IMDbTools.getItemMsg(MContext, HistoryChatRecordView.this.getIntent().getStringExtra("account"), HistoryChatRecordView.this.page.length, HistoryChatRecordView.this.getIntent().getStringExtra("name"),HistoryChatRecordView.this.getIntent().getStringExtra("myname")));
					}else{
						pageCursor=page;
						hcla.refreshList(IMDbTools.getItemMsg(MContext, HistoryChatRecordView.this.getIntent().getStringExtra("account"), page, HistoryChatRecordView.this.getIntent().getStringExtra("name"),HistoryChatRecordView.this.getIntent().getStringExtra("myname")));
					}
				}
			}
		});
		//导出历史记录
		history_btn_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog field is shared with the delete button; each click replaces it, and
				// the callbacks dismiss whichever dialog is current. The arguments are the confirm
				// label, cancel label, title, and a message built around the contact name.
				dialog=DialogUtils.customDialog(MContext, new ChoiceListener() {
					@Override
					public void negativeBtn() {
						dialog.dismiss();
					}
					@Override
					public void PositiveBtn() {
						// The confirm dialog is closed before the export starts, and the export
						// then shows its own loading dialog.
						dialog.dismiss();
						//保存记录
						savaRecord();
					}
				}, HistoryChatRecordView.this.getResources().getString(R.string.set_sure).toString(), 
						HistoryChatRecordView.this.getResources().getString(R.string.set_cancel).toString(),
						HistoryChatRecordView.this.getResources().getString(R.string.set_warm_prompt).toString(),
						new StringBuilder(String.valueOf(HistoryChatRecordView.this.getResources().getString(R.string.set_HistoryChatRecordView_export1).toString())).append(HistoryChatRecordView.this.getIntent().getStringExtra("name")).append(HistoryChatRecordView.this.getResources().getString(R.string.set_HistoryChatRecordView_export2).toString()).toString());
				dialog.show();
			}
		});
		//删除历史记录
		history_btn_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog=DialogUtils.customDialog(MContext, new ChoiceListener() {
					@Override
					public void negativeBtn() {
						dialog.dismiss();
					}
					@Override
					public void PositiveBtn() {
						// Deletes every stored message for this account, then closes the screen
						// because there is nothing left to page through.
						dialog.dismiss();
						//删除所有记录
						IMDbTools.deleteAllMsg(MContext, HistoryChatRecordView.this.getIntent().getStringExtra("account"));
						//关闭界面
						HistoryChatRecordView.this.finish();
					}
				}, HistoryChatRecordView.this.getResources().getString(R.string.set_sure).toString(), 
						HistoryChatRecordView.this.getResources().getString(R.string.set_cancel).toString(),
						HistoryChatRecordView.this.getResources().getString(R.string.set_warm_prompt).toString(),
						new StringBuilder(String.valueOf(HistoryChatRecordView.this.getResources().getString(R.string.set_HistoryChatRecordView_delete1).toString())).append(HistoryChatRecordView.this.getIntent().getStringExtra("name")).append(HistoryChatRecordView.this.getResources().getString(R.string.set_HistoryChatRecordView_delete2).toString()).toString());
				dialog.show();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Frees the native player held by playsound, and nulls it so no later call can reach the
		// released instance.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 图片查看
	 */
	public void pictureViewer(View v){
		// The image's file path is stored in its content description; the MIME type is derived
		// from that file for the view intent.
		ImageView iv=(ImageView)v; 
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		File file = new File(iv.getContentDescription().toString());
		String type = FileTools.getMIMEType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		// If no installed app can handle the intent, startActivity throws, and the toast reports
		// that the picture was not found.
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(MContext, "图片未找到", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 语音播放
	 */
	public void playsound(View view){
		// The clicked layout holds the voice icon as child 0, and its own content description
		// holds the audio source.
		RelativeLayout rl=(RelativeLayout)view;
		//获取语音图片对象
		final ImageView iv=(ImageView) rl.getChildAt(0);
		//设置动画资源
		iv.setImageResource(R.anim.playsoundleft);
		//获取动画资源
		AnimationDrawable anim = (AnimationDrawable) iv.getDrawable();
		// The animation starts before the play state is checked, so it also starts on a tap that
		// stops playback; the stop branch then swaps in the static image.
		anim.start();
		//是否播放语音
		if (!mPlayState) {
			// Any earlier player is released before a new one is created, so only one player holds
			// resources at a time.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = new android.media.MediaPlayer();
			try {
				// Concatenating with "" turns the content description into a String for
				// setDataSource.
				mMediaPlayer.setDataSource("" + rl.getContentDescription());
				//预加载要播放的数据
				mMediaPlayer.prepare();
				//播放
				mMediaPlayer.start();
				//设置为true
				mPlayState = true;
				//实现播放完成OnCompletionListener监听类
				mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					//重写播放完成时事件
					@Override
					public void onCompletion(MediaPlayer mp) {
						//播放完成后关闭播放功能
						mMediaPlayer.stop();
						// Clears the flag when the clip ends, so the next tap starts playback
						// instead of trying to stop it.
						mPlayState = false;
						//设置默认图片
						iv.setImageResource(R.drawable.record_other_normal);
					}
				});
			} catch (Exception e) {
				// If setting the source, preparing or starting fails, the flag and icon are reset
				// so the next tap can try again.
				mPlayState = false;
				mMediaPlayer.stop();
				//设置默认图片
				iv.setImageResource(R.drawable.record_other_normal);
			}
		} else {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mPlayState = false;
					mMediaPlayer.stop();
					//设置默认图片
					iv.setImageResource(R.drawable.record_other_normal);
				} else {
					// The player has already stopped, so only the flag is cleared.
					mPlayState = false;
				}
			}
		}
	}
	
	/**
	 * 保存成文件
	 */
	public void savaRecord(){
		// onPreExecute shows the loading dialog on the UI thread, doInBackground queries and
		// writes the file off that thread, and onPostExecute closes the dialog and reports the
		// result.
		new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected Boolean doInBackground(Void... params) {
				try{
					// The export file is named after the contact, for example "<save
					// path><name>.txt" in the directory from Values.getFileSavePath.
					File file=Values.createNewFile((new StringBuilder(String.valueOf(Values.getFileSavePath())).append(HistoryChatRecordView.this.getIntent().getStringExtra("name")).append(".txt").toString()));
					StringBuilder sb=new StringBuilder();
					main_list=IMDbTools.getAllMsg(MContext, HistoryChatRecordView.this.getIntent().getStringExtra("account"), HistoryChatRecordView.this.getIntent().getStringExtra("name"), HistoryChatRecordView.this.getIntent().getStringExtra("myname"));
					for (HistoryChatEntity c:main_list) {
						// Each message becomes a line with the sender name and formatted time,
						// then its content, then a blank line.
						sb.append(new StringBuilder(String.valueOf(c.getHistory_name())).append(" ").append(TimeUtils.longConvertString1(c.getHistory_time())).append("\n").append(c.getHistory_content()).append("\n\n").toString());
					}
					//写入文本
					FileWriter writer = new FileWriter(file);
					writer.write(sb.toString());
					writer.close();
				}catch(Exception e){
					// Any failure while creating the file, querying messages or writing returns
					// false, and onPostExecute shows the failure toast.
					return false;
				}
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				loadingDialog.dismiss();
				if(result){
					Toast.makeText(MContext, HistoryChatRecordView.this.getResources().getString(R.string.set_HistoryChatRecordView_exportsuccess).toString(), Toast.LENGTH_SHORT).show();
					
				}else{
					Toast.makeText(MContext, "保存失败~", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			protected void onPreExecute() {
				// Closes a loading dialog left over from an earlier export before creating a new
				// one.
				if(loadingDialog!=null){
					loadingDialog.dismiss();
					loadingDialog=null;
				}
				loadingDialog=DialogUtils.creatLoadingDialog2(HistoryChatRecordView.this, "正在保存记录. . .");
				loadingDialog.show();
			}
		}.execute();
	}

}
