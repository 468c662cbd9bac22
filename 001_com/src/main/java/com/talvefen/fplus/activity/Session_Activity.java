/*
 * Shows the recent-conversation list read through IMDbTools and sends each tap to the matching
 * chat screen. onCreate loads the static chat_list and then builds the adapter from it in
 * initView, so initData must run first. A tap opens a group chat, the bubble-news screen or a
 * one-to-one chat, depending on the entry's type. A long press offers deletion; for type 2 entries
 * this asks for confirmation and disbands the group on the server before clearing local records.
 * onResume and several base-class overrides re-query the database and refresh the adapter.
 */
package com.talvefen.fplus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.ASession_Activity;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.activity.inteface.SingleChoiceListener;
import com.talvefen.fplus.activity.workgroup.ChatGroupMainActivity;
import com.talvefen.fplus.adapter.RecentChatAdapter;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.entity.RecentChatEntity;
import com.talvefen.fplus.msg.bubblenews.BubbleNewsActivity;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会话
 * 
 */
public class Session_Activity extends ASession_Activity {
	
	private ListView mRecentChatListView = null;
	/**
	 * Public and static, so it outlives this activity; initData replaces it, and tap handling
	 * reads it to copy each entry's availability.
	 */
	public  static List<RecentChatEntity> chat_list = new ArrayList<RecentChatEntity>();
	
	private RecentChatAdapter rcAdapter = null;
	/**
	 * Static, so every instance posts through the same Handler; posted work runs after the calling
	 * method returns, not inside it.
	 */
	private static Handler handler = new Handler();
	
	private Dialog dialog = null;
	private Dialog loadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_recent_list);
		initData();
		initView();
	}
	
	private void initData(){
		chat_list = IMDbTools.getRecentEntity(this.context);
	}
	
	/**
	 * Confirmation dialog for leaving a type 2 group. On confirm, a background task disbands the
	 * group on the server and then deletes its recent entry, group record and messages; a failure
	 * at any step returns 0 and skips the remaining steps.
	 */
	private void exitTaolunZu(final String groupId){
		dialog = DialogUtils.customDialog(this, new ChoiceListener() {
			public void negativeBtn() {
				dialog.dismiss();
			}
			public void PositiveBtn() {
				dialog.dismiss();
				AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>(){
					@Override
					protected Integer doInBackground(Void... arg0) {
						Integer integer = 0;
						try {
							HessionFactoryService.getGroupService().disbandGroup(HessionFactoryService.getClientkey(), groupId);
							IMDbTools.deleteRecentEntity(context, groupId);
							IMDbTools.deleteGroupEntity(context, groupId);
							// Messages are keyed by the fifth "-"-separated part of the group ID:
							// for "a-b-c-d-e" that is "e". An ID with fewer than five parts throws
							// here, and the catch reports that as failure.
							IMDbTools.deleteAllMsg(context, groupId.split("-")[4]);
							integer = 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return integer;
					}
					@Override
					protected void onPostExecute(Integer result) {
						loadingDialog.dismiss();
						if(result == 1){
							Toast.makeText(context, "退出成功", Toast.LENGTH_SHORT).show();
							// On success the list is reloaded from the database and the adapter
							// rebuilt, once the current callback has returned.
							new Handler().post(new Runnable() {
								public void run() {
									initData();
									initView();
								}
							});
						} else {
							Toast.makeText(context, "退出失败", Toast.LENGTH_SHORT).show();
						}
						
					}
					@Override
					protected void onPreExecute() {
						if(loadingDialog != null){
							loadingDialog.dismiss();
							loadingDialog = null;
						} 
						loadingDialog = DialogUtils.creatLoadingDialog2(context, "正在退出. . .");
						loadingDialog.show();
					}
					
				};
				task.execute();
			}
		}, "确定", "取消", "友情提示", "您确定要退出该讨论组吗？");
		// Tapping outside dismisses the dialog without running either button.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void initView() {
		mRecentChatListView = (ListView) this.findViewById(R.id.recentchat_list);

		rcAdapter = new RecentChatAdapter(this, chat_list);

		rcAdapter.addLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				final RecentChatEntity rce = (RecentChatEntity) v.getTag();
				String[] s = new String[] { "删除该会话" };
				Dialog dlg = DialogUtils.customListDialog(context, "选项查看", s,
					new SingleChoiceListener() {
						@Override
						public void SingleSureBtn(AdapterView<?> adapterview,View view, int which, long l) {
							switch (which) {
			                case 0:
			                	// Type 2 entries go through the server-side exit first; other
			                	// types only lose their local recent entry, and the list is
			                	// re-queried at once.
			                	if(rce.getType() == 2){
		                			exitTaolunZu(rce.getFromSubJid());
		                		} else {
		                			IMDbTools.deleteRecentEntity(context, rce.getFromSubJid());
		                			rcAdapter.refreshList(IMDbTools.getRecentEntity(context));
		                		}
			                	break;
		                	default:
		                		 break;
		                	}
						}
					});
				dlg.show();
				// Returning true consumes the long press, so the view does not deliver a click
				// on release.
				return true;
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				final RecentChatEntity rce = (RecentChatEntity) v.getTag();
				// The tapped row's entity takes its availability from the chat_list entry with the
				// same sub-JID.
				for(RecentChatEntity rce1 : Session_Activity.chat_list){
					if(rce1.getFromSubJid().equals(rce.getFromSubJid())){
						rce.setAvailable(rce1.isAvailable());
					}
				}
				// Types 1 and 2 open the group chat by ID and name, type 3 opens the bubble-news
				// screen, and any other type goes to createChat2.
				if (rce.getType() == 1 || rce.getType() == 2) {
					Intent intent = new Intent(context, ChatGroupMainActivity.class);
					intent.putExtra("groupID", rce.getFromSubJid());
					intent.putExtra("groupName", rce.getName());
					startActivity(intent);
				} else {
					if(rce.getType() == 3){
						Intent intent = new Intent(context, BubbleNewsActivity.class);
						startActivity(intent);
					} else {
						createChat2(rce);
					}
				}
			}
		});

		mRecentChatListView.setAdapter(rcAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns, so entries changed elsewhere appear.
		handler.post(new Runnable() {
			@Override
			public void run() {
				rcAdapter.refreshList(IMDbTools.getRecentEntity(context));
			}
		});
	}

	@Override
	protected void refreshRecentChatList(String key, HashMap<String, IMMessage> hm) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				rcAdapter.refreshList(IMDbTools.getRecentEntity(context));
			}
		});
	}

	@Override
	protected void receiveNewMessage(IMMessage message) {}

	@Override
	protected void msgNotify(String notify) {
		// Only this exact notice, for a group chat being disbanded, reloads the list; other
		// notices are ignored.
		if(notify.equals("群聊被解散")){
			handler.post(new Runnable() {
				@Override
				public void run() {
					rcAdapter.refreshList(IMDbTools.getRecentEntity(context));
				}
			});
		}
	}

	@Override
	protected void recentBubblesnews() {
		// Unlike the other refresh paths, this one updates the adapter directly instead of
		// posting.
		rcAdapter.refreshList(IMDbTools.getRecentEntity(context));
	}
}
