/*
 * Shows the current user's blacklist and lets the user remove entries. On creation it resolves the
 * user code from saved preferences, shows a loading dialog and fetches the list on a background
 * thread. Worker threads report back to the main thread through mHandler message codes: 1 builds
 * the adapter from the first JSON reply, 4 reports a failed load, 2 triggers a refetch after a
 * removal, and 3 feeds the refetched list to the existing adapter. Tapping a row asks for
 * confirmation and then removes that user on another background thread.
 */
package com.talvefen.fplus.me.settting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavex.friendcircledemo.utils.HttpClientV1;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.adapter.BlacklistAdapter;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.Blick;
import com.talvefen.fplus.me.utils.DialogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BlacklistActivity extends Activity implements View.OnClickListener{
	private ListView blacklist;
	private ImageView backbtn;
	private BlacklistAdapter mAdapter;
	private String userCode;
	private Dialog treeLoadingDialog;
	/**
	 * Replaced wholesale rather than modified each time a reply is parsed; ListView row positions
	 * index into it.
	 */
	private ArrayList<Blick> datas = new ArrayList<Blick>();
	/**
	 * Created in initData before any worker thread reads it.
	 */
	HttpClientV1 client;
	private Dialog dialog =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);
		initview();
		initData();
		initEvent();
	}
	private void initview() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("黑名单");
		blacklist = (ListView) findViewById(R.id.blacklist);
		backbtn = (ImageView) findViewById(R.id.activity_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
		/**
		 * Created while the Activity is constructed on the main thread, so handleMessage runs
		 * there and may touch views; worker threads only post messages to it.
		 */
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				int id = msg.what;
				switch (id) {
				// Expects a JSON array of objects with name, userId, backTime and faceImg;
				// optString turns a missing key into an empty string.
				case 1:
					DialogUtil.dismissDialog(treeLoadingDialog);
					String jsonStr = (String) msg.obj;
					try {
						JSONArray arrayDatas = new JSONArray(jsonStr);
						datas = new ArrayList<Blick>();
						for (int i = 0; i < arrayDatas.length(); i++) {
							Blick blick = new Blick();
							JSONObject objectData = (JSONObject) arrayDatas.get(i);
							blick.setName(objectData.optString("name"));
							blick.setUserId(objectData.optString("userId"));
							blick.setTime(objectData.optString("backTime")); 
							blick.setFaceimg(objectData.optString("faceImg"));
							datas.add(blick);
						}
						mAdapter = new BlacklistAdapter(datas, BlacklistActivity.this);
						
						blacklist.setAdapter(mAdapter);
						// Set only once data has arrived, replacing the empty listener installed
						// by initEvent.
						blacklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
								exitDialog(position);
							}});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Refetches rather than deleting the row locally, so the screen shows the server's
				// current list.
				case 2:
					getData();
					break;
				// mAdapter already exists here, because a removal can only start from a row shown
				// by the adapter that case 1 created.
				case 3:
					String jsonStr1 = (String) msg.obj;
					try {
						JSONArray arrayDatas = new JSONArray(jsonStr1);
						datas = new ArrayList<Blick>();
						for (int i = 0; i < arrayDatas.length(); i++) {
							Blick blick = new Blick();
							JSONObject objectData = (JSONObject) arrayDatas.get(i);
							blick.setName(objectData.optString("name"));
							blick.setUserId(objectData.optString("userId"));
							blick.setTime(objectData.optString("backTime"));
							blick.setFaceimg(objectData.optString("faceImg"));
							datas.add(blick);
						}
						mAdapter.re(datas);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4:
					DialogUtil.dismissDialog(treeLoadingDialog);
					Toast.makeText(BlacklistActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		/**
		 * pos is the tapped row; the worker thread reads datas.get(pos) when it runs.
		 */
		private void exitDialog(final int pos) {
			dialog = DialogUtils.customDialog(this, new ChoiceListener() {
				
				@Override
				public void negativeBtn() {
					dialog.dismiss();
				}
				
				@Override
				public void PositiveBtn() {
					dialog.dismiss();
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Only a non-empty reply posts 2; an empty reply or an exception
								// leaves the list unchanged.
								String str = client.reomveBackList(userCode, datas.get(pos).getUserId());
								System.out.println("返回的数据是："+str);
								if(!str.equals("")){
									mHandler.sendMessage(mHandler.obtainMessage(2, str));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}, "确定","取消",
					"友情提示", "解除该好友黑名单吗？");
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		/**
		 * Refetch used after a removal; as with the removal itself, an empty reply or an exception
		 * posts nothing.
		 */
		private void getData(){
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String str = client.getBackList(userCode);
						System.out.println("返回的数据是："+str);
						if(!str.equals("")){
							mHandler.sendMessage(mHandler.obtainMessage(3, str));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	private void initData() {
		SharePreferenceUtil sputil = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		try {
			// The stored account may be encrypted; if decrypting it with the fixed key throws, the
			// stored value is used unchanged as the user code.
			userCode = CoderHelper.decrypt(sputil.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e1) {
			userCode = sputil.getAccount();
			
		}
		client = new HttpClientV1();
		treeLoadingDialog = DialogUtil.showLoadingDialog2(this, "获取中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String str = client.getBackList(userCode);
					System.out.println("返回的数据是："+str);
					// An empty reply or an exception posts 4, which closes the
					// loading dialog.
					if(!str.equals("")){
						mHandler.sendMessage(mHandler.obtainMessage(1, str));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(4, ""));
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(4, ""));
				}
			}
		}).start();
	}
	private void initEvent() {
		// Does nothing on tap; mHandler case 1 replaces it when the list loads.
		blacklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
}
