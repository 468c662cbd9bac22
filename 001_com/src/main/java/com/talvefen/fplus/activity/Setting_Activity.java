/*
 * Settings screen whose button handlers mostly open another settings activity, plus three flows
 * that do real work on background threads. checkUpdate asks VersionUpdateUtil about the server at
 * the application's IP on port 9090 and picks the reply from the integer it returns. exit shows a
 * two-row list; row 0 runs logoutDialog and row 1 runs exitDialog. Both flows use the shared
 * loadingDialog, cancel notification 281, mark sending messages held by HelpThread as state 2 in
 * the database, and stop the core service. Logout then opens Login_Activity, while exit ends the
 * process.
 */
package com.talvefen.fplus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.activity.personinfo.PersonalInfoActivity;
import com.talvefen.fplus.activity.service.HelpThread;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.activity.service.LogService;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.ScreenUtils;
import com.talvefen.fplus.common.Utility;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.update.VersionUpdateUtil;
import com.talvefen.fplus.view.set.AutoReplyView;
import com.talvefen.fplus.view.set.ChangePswView;
import com.talvefen.fplus.view.set.ChatBackgroundView;
import com.talvefen.fplus.view.set.SetChatTextSizeView;
import com.talvefen.fplus.view.set.SetVoicePlayStyleView;
import com.talvefen.fplus.view.set.SetVoiceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Setting_Activity extends Activity {
	/**
	 * Loading dialog for the version check; each new check dismisses and replaces it.
	 */
	private Dialog mDialog = null;
	/**
	 * Created on the worker thread in doInBackground and read again on the UI thread in
	 * onPostExecute for result 0.
	 */
	private VersionUpdateUtil versionUtil = null;
	/**
	 * Shared by aboutUs, the up-to-date branch of checkUpdate and exitDialog; listeners read this
	 * field when clicked, so they dismiss whichever dialog it holds at that moment.
	 */
	private Dialog dialog = null;
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Kept so anonymous listeners and tasks can pass the activity as a Context.
		context = this;

	}

	@Override
	protected void onDestroy() {
		Log.d("Setting_Activity", "Setting_Activity-----》onDestroy执行");
		super.onDestroy();
	}

	/**
	 * 修改密码
	 * 
	 * @param view
	 */
	public void set_password(View view) {
		Intent intent = new Intent(this, ChangePswView.class);
		startActivity(intent);
	}

	/**
	 * 完善个人资料
	 * 
	 * @param view
	 */
	public void set_personalData(View view) {
		Intent intent = new Intent(this, PersonalInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * 自动回复
	 * 
	 * @param view
	 */
	public void set_autoReply(View view) {
		Intent intent = new Intent(this, AutoReplyView.class);
		startActivity(intent);
	}

	/**
	 * 文件传输助手
	 * 
	 * @param view
	 */
	public void set_fileTransfer(View view) {
	}

	/**
	 * 聊天背景
	 * 
	 * @param view
	 */
	public void set_chatBackground(View view) {
		Intent intent = new Intent(this, ChatBackgroundView.class);
		startActivity(intent);
	}

	/**
	 * 通知音乐
	 * 
	 * @param view
	 */
	public void settingNotiMusic(View view) {
		Intent intent = new Intent(this, SetVoiceView.class);
		startActivity(intent);
	}

	/**
	 * 关于我们
	 * 
	 * @param view
	 */
	public void aboutUs(View view) {
		// The field must be assigned before show(), because the cancel listener dismisses through
		// it; the positive button does nothing.
		dialog = DialogUtils.customDialog1(this, new ChoiceListener() {
			// 确定
			@Override
			public void PositiveBtn() {
			}

			// 取消
			@Override
			public void negativeBtn() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 检查更新
	 * 
	 * @param view
	 */
	public void checkUpdate(View view) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				// Dismissing first keeps repeated taps from stacking loading dialogs.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				mDialog = DialogUtils.creatLoadingDialog(Setting_Activity.this, "正在检测版本...");
				mDialog.show();
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				versionUtil = new VersionUpdateUtil(Setting_Activity.this);
				int i = versionUtil.getReturnValue1("http://"
						+ ((MainApplication) getApplication()).getIp() + ":9090");
				return i;
			}

			@Override
			protected void onPostExecute(Integer result) {
				System.out.println("===========================>" + result);
				mDialog.dismiss();
				// 1 shows a toast and the about dialog, 0 shows the dialog built by versionUtil,
				// and -1 means no network; any other value, e.g. 2, falls to the default toast.
				switch (result) {
				case 1:
					Toast.makeText(Setting_Activity.this, "已经是最新版本了~", Toast.LENGTH_SHORT).show();
					dialog = DialogUtils.customDialog1(Setting_Activity.this, new ChoiceListener() {

						@Override
						public void PositiveBtn() {
						}

						@Override
						public void negativeBtn() {
							dialog.dismiss();
						}
					});
					dialog.show();
					break;
				case 0:
					versionUtil.showDialog().show();
					break;
				case -1:
					Toast.makeText(Setting_Activity.this, "网络未连接，不能进行检测~", Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					Toast.makeText(Setting_Activity.this, "未检测到更新文件~", Toast.LENGTH_SHORT).show();
					break;
				}
				super.onPostExecute(result);
			}
		}.execute();

	}

	/**
	 * 设置聊天字体大小
	 * 
	 * @param view
	 */
	public void setChatTextSize(View view) {
		Intent intent = new Intent(context, SetChatTextSizeView.class);
		startActivity(intent);
	}
	
	/**
	 * 设置聊天语音播放方式
	 * @param view
	 */
	public void setVoiceStyle(View view){
		Intent intent = new Intent(context, SetVoicePlayStyleView.class);
		startActivity(intent);
	}

	/**
	 * 退出
	 * 
	 * @param view
	 */
	public void exit(View view) {
		exit();
	}

	/** 加载进度框 */
	private Dialog loadingDialog = null;

	/**
	 * Logs out without ending the process: cleanup runs on a worker thread, then the login screen
	 * is opened and this activity finishes.
	 */
	void logoutDialog() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				loadingDialog = DialogUtils.creatLoadingDialog2(context, "正在注销. . .");
				loadingDialog.show();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// 结束程序，连接关闭，服务关闭，保存数据
				System.out.println("结束程序，连接关闭，服务关闭，保存数据!");
				// Stored in the field nm; the null check guards the cancel call.
				nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (nm != null)
					nm.cancel(281);
				// Every value in HelpThread.threadNumber is cast to HelpThread, so every entry
				// must be one.
				java.util.Collection<Runnable> mValues = HelpThread.threadNumber.values();
				Iterator<Runnable> mIterator = mValues.iterator();
				while (mIterator.hasNext()) {
					HelpThread mHelpThread = (HelpThread) mIterator.next();
					// 发送中的消息标记为失败
					if (mHelpThread.getMsg().getState() == 1) {
						IMMessage mMsg = mHelpThread.getMsg();
						// The new state is written through IMDbTools.updateMsg so the stored
						// message matches the in-memory one.
						mMsg.setState(2);
						IMDbTools.updateMsg(context, mMsg);
					}
				}
				// setPackage limits the action to this app's own package, making the stop request
				// explicit.
				Intent mIntent = new Intent();
				mIntent.setAction("com.talvefen.IM_CORE_SERVICE");
				mIntent.setPackage(getPackageName());
				stopService(mIntent);
				// The result is not read by onPostExecute; it only completes the AsyncTask type.
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Runs on the UI thread after cleanup; finish() after startActivity removes
				// settings from the back stack.
				loadingDialog.dismiss();
				Intent intent = new Intent(context, Login_Activity.class);
				intent.putExtra("isAutoLogin", false);
				startActivity(intent);
				finish();
			}

		}.execute();
	}

	/**
	 * Builds the logout/exit chooser; width is 88% of the screen, e.g. 1080 px gives (int) 950.4 =
	 * 950. Height is the title height plus the list height from Utility plus 6.
	 */
	public void exit() {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_set_id3_list1);
		dialog.setCanceledOnTouchOutside(true);
		RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_com);
		RelativeLayout relativeLayout1 = (RelativeLayout) dialog.findViewById(R.id.pop_title);
		TextView view1 = (TextView) dialog.findViewById(R.id.titleText);
		ListView list = (ListView) dialog.findViewById(R.id.itemListView);
		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hmItem = new HashMap<String, String>();
		// "wisha" must match the from-key passed to SimpleAdapter, or the rows show no text.
		hmItem.put("wisha", "注销");
		listData.add(hmItem);
		hmItem = new HashMap<String, String>();
		hmItem.put("wisha", "退出");
		listData.add(hmItem);
		SimpleAdapter sim = new SimpleAdapter(this, listData, R.layout.dialog_set_id3_item, new String[] { "wisha" }, new int[] { R.id.dialog_item });
		list.setAdapter(sim);
		relativeLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(context) * 0.88), relativeLayout1.getLayoutParams().height + Utility.setListViewHeightBasedOnChildren(list) + 6));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				dialog.dismiss();
				// which is the row position, so the order rows were added to listData decides the
				// action: 0 logs out and 1 exits.
				switch (which) {
				case 0:
					logoutDialog();
					break;
				case 1:
					exitDialog();
					break;
				}
			}
		});
		dialog.show();
	}

	private NotificationManager nm;

	/**
	 * Same cleanup as the confirmed branch of exitDialog, run at once with no confirmation.
	 */
	private void exitDialog1() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				loadingDialog = DialogUtils.creatLoadingDialog2(context, "正在登出. . .");
				loadingDialog.show();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// 结束程序，连接关闭，服务关闭，保存数据
				System.out.println("结束程序，连接关闭，服务关闭，保存数据!");
				nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (nm != null)
					nm.cancel(281);
				java.util.Collection<Runnable> mValues = HelpThread.threadNumber.values();
				Iterator<Runnable> mIterator = mValues.iterator();
				while (mIterator.hasNext()) {
					HelpThread mHelpThread = (HelpThread) mIterator.next();
					if (mHelpThread.getMsg().getState() == 1) {
						IMMessage mMsg = mHelpThread.getMsg();
						mMsg.setState(2);
						IMDbTools.updateMsg(context, mMsg);
					}
				}
				// Unlike logoutDialog, this stops IMCoreService by class rather than by action.
				stopService(new Intent(context, IMCoreService.class));
				// LogService is stopped only when Constants.isOutLog is true.
				if (Constants.isOutLog)
					stopService(new Intent(context, LogService.class));
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				loadingDialog.dismiss();
				finish();
				// finish() runs before the process is killed; System.exit follows as a second way
				// out.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}

		}.execute();
	}

	/**
	 * Asks for confirmation first; the arguments after the listener are the positive text,
	 * negative text, title and message.
	 */
	private void exitDialog() {
		dialog = DialogUtils.customDialog(this, new ChoiceListener() {
			// 取消
			@Override
			public void negativeBtn() {
				dialog.dismiss();
			}

			// 确定
			@Override
			public void PositiveBtn() {
				// The confirm dialog is dismissed before the task starts, so only the loading
				// dialog stays on screen.
				dialog.dismiss();
				new AsyncTask<Void, Void, Integer>() {
					@Override
					protected void onPreExecute() {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						loadingDialog = DialogUtils.creatLoadingDialog2(context, "正在登出. . .");
						loadingDialog.show();
					}

					@Override
					protected Integer doInBackground(Void... params) {
						// 结束程序，连接关闭，服务关闭，保存数据
						System.out.println("结束程序，连接关闭，服务关闭，保存数据!");
						nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						if (nm != null)
							nm.cancel(281);
						java.util.Collection<Runnable> mValues = HelpThread.threadNumber.values();
						Iterator<Runnable> mIterator = mValues.iterator();
						while (mIterator.hasNext()) {
							HelpThread mHelpThread = (HelpThread) mIterator.next();
							if (mHelpThread.getMsg().getState() == 1) {
								IMMessage mMsg = mHelpThread.getMsg();
								mMsg.setState(2);
								IMDbTools.updateMsg(context, mMsg);
							}
						}
						stopService(new Intent(context, IMCoreService.class));
						if (Constants.isOutLog)
							stopService(new Intent(context, LogService.class));
						return 0;
					}

					@Override
					protected void onPostExecute(Integer result) {
						loadingDialog.dismiss();
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}.execute();
			}
		}, "确定", "取消", "友情提示", "您确定要退出吗？");
		// Tapping outside closes the dialog without calling either listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
