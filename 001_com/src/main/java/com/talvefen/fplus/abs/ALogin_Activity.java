/*
 * Base activity that logs in against the remote service on a background AsyncTask and, on success,
 * records the session locally before handing control to a subclass. Each of the three login
 * methods initializes the service connection and stores the returned client key. It then derives a
 * per-account database name, saves it in the application's config, marks presence online on a
 * separate thread, and inserts or updates the user's own profile row. On the UI thread the
 * returned string decides the outcome: "0" is success, any other non-null text is shown as an
 * error, and null shows a generic failure. Success saves credentials, calls doLoginSuccess and
 * then starts IMCoreService.
 */
package com.talvefen.fplus.abs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.LoginResult;
import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.database.OCSConfig;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.ImageTools;
import com.talvefen.fplus.common.lock.Base64;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.storage.Cache;

import java.util.UUID;

public abstract class ALogin_Activity extends Activity {

	/**
	 * Loading dialog shared by all three login tasks; showRequestDialog replaces any earlier one,
	 * and onPostExecute dismisses whichever instance is current.
	 */
	private Dialog mDialog = null;
	protected Context MContext = null;
	private SharePreferenceUtil info_spu = null;
	/**
	 * Set in the background task as SERVER_IP + "-" + account + "@" + SERVER_DOMAIN + ".db", so
	 * account "alice" yields a file name of the form "<SERVER_IP>-alice@<SERVER_DOMAIN>.db".
	 */
	private String database_name = null;

	// 用户的用户名
	private String account = "";

	/**
	 * Values written to the "SaveUser" preferences: the encrypted form, or the plain input when
	 * encryption throws.
	 */
	private String Aaccount;
	private String Apassword;
	private String Amobile;

	/**
	 * Dismisses any previous dialog first, so only one loading dialog is tracked; it touches
	 * views, which is why it is called from onPreExecute on the UI thread.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogUtils.creatLoadingDialog(this, "正在验证账号...");

		mDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The background tasks use MContext for database access and the toasts use it too, so the
		// login methods must be called only after onCreate.
		MContext = this;

	}

	/**
	 * 通过用户名密码登录
	 */
	protected void doLogin(final String username, final String password) {
		// AsyncTask runs onPreExecute (dialog), then doInBackground (network and database work),
		// then onPostExecute, which reads the returned string.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... args) {
				try {
					long doLogin_Start_Time = System.currentTimeMillis();
					System.out.println("开始登录");
					// Runs on every attempt, before any service getter is used, so each login
					// talks to the configured server.
					HessionFactoryService.init(Constants.SERVER_IP,
							Constants.SERVER_PORT);

					// The trailing "0" is what separates this username/password login from
					// doLogin2, which sends "1" with a mobile number and code.
					LoginResult lr = HessionFactoryService.getFxService()
							.loginFxAd(username, password, null, "zh_CN", 60,
									"android", null, "0");
					// A server-side refusal returns its error text, which onPostExecute shows as a
					// short toast.
					if (!lr.isResult()) {
						return lr.getErrorMessage();
					}

					String mKey = lr.getClientkey();
					// Both the key and the name are needed; if either is null the task returns
					// null and the user sees the generic failure toast.
					if (mKey != null && lr.getName() != null) {
						// The key must be stored before the presence and directory calls below,
						// because they read it back through getClientkey.
						HessionFactoryService.setClientkey(mKey);
						System.out.println("(*^__^*)111111");

						// Keeps the text before the first "@": "alice@host" gives "alice", and a
						// name with no "@" is kept whole.
						account = lr.getName().split("@")[0];
						database_name = Constants.SERVER_IP + "-" + account
								+ "@" + Constants.SERVER_DOMAIN + ".db";
						((MainApplication) getApplicationContext())
								.getOcsConfig().setValue("database_name",
										database_name);
						((MainApplication) getApplicationContext())
								.getOcsConfig().setValue("status", 0);

						// Presence is set on its own thread, so login does not wait for it; an
						// exception there is only printed and never changes the result.
						new Thread() {
							public void run() {
								try {
									HessionFactoryService.getSessionService()
											.setPresence(
													HessionFactoryService
															.getClientkey(),
													"ONLINE");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();

						System.out.println("(*^__^*)222222");

						// The profile lookup builds the JID with the application's domain, while
						// the existence check below uses Constants.SERVER_DOMAIN.
						NPerson nPerson = HessionFactoryService
								.getDirectoryService().getPerson(
										HessionFactoryService.getClientkey(),
										account
												+ "@"
												+ ((MainApplication) getApplication())
														.getDomain());
						// Insert-or-update keeps a single own-profile row in this account's
						// database; a fresh random UUID string is passed on both paths.
						if (IMDbTools.isMyExist(MContext, account + "@"
								+ Constants.SERVER_DOMAIN, database_name)) {
							IMDbTools.updateMyInfo(MContext, nPerson,
									UUID.randomUUID() + "", database_name);
						} else {
							IMDbTools.saveMyInfo(MContext, nPerson,
									UUID.randomUUID() + "", database_name);
						}

						System.out.println("总连接耗时："
								+ (System.currentTimeMillis() - doLogin_Start_Time)
								+ "ms");
					} else {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return e.getMessage();
				}
				// "0" is the success value that onPostExecute compares against.
				return "0";
			}

			@Override
			protected void onPostExecute(String result) {
				mDialog.dismiss();
				if (result != null) {

					if (result.equals("0")) {
						info_spu = new SharePreferenceUtil(MContext,
								"SaveUser");
						try {
							// Account, password and the typed username are each encrypted; if any
							// call throws, all three fall back to plain text.
							Aaccount = CoderHelper.encrypt(account,
									"ENCRYPTION_KEY_PLACEHOLDER");
							Apassword = CoderHelper.encrypt(password,
									"ENCRYPTION_KEY_PLACEHOLDER");
							Amobile = CoderHelper.encrypt(username,
									"ENCRYPTION_KEY_PLACEHOLDER");
						} catch (Exception e) {
							e.printStackTrace();
							Aaccount = account;
							Apassword = password;
							Amobile = username;
						}
						info_spu.setAccount(Aaccount);
						info_spu.setPasswd(Apassword);
						info_spu.setMobile(Amobile);
						// Type 0 marks a username/password login; the mobile logins store 1.
						info_spu.setLoginType(0);

						// The subclass receives the account derived from the server's name, not
						// the typed username, and runs before the service is started.
						doLoginSuccess(account, password);
						initServer();
					} else {
						Toast.makeText(MContext, result, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(MContext, "登录失败", Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				showRequestDialog();
				// Cancelling the dialog cancels the task with interruption; with AsyncTask, a
				// cancelled task reports through onCancelled instead of onPostExecute.
				mDialog.setCancelable(true);
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}

				});
				super.onPreExecute();
			}
		}.execute();
	}

	/**
	 * 通过手机号登录
	 */
	protected void doLogin2(final String mobile, final String code) {
		// Same flow as doLogin but with a mobile number and verification code, sending "1" as the
		// last login argument; success saves the account and the encrypted mobile number, with no
		// password.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				try {
					long doLogin_Start_Time = System.currentTimeMillis();
					System.out.println("开始登录");
					HessionFactoryService.init(Constants.SERVER_IP,
							Constants.SERVER_PORT);

					LoginResult lr = HessionFactoryService.getFxService()
							.loginFxAd(mobile, code, null, "zh_CN", 60,
									"android", null, "1");
					if (!lr.isResult()) {
						return lr.getErrorMessage();
					}
					String mKey = lr.getClientkey();

					if (mKey != null && lr.getName() != null) {
						HessionFactoryService.setClientkey(mKey);
						System.out.println("(*^__^*)111111");
						System.out.println(lr.getName());
						account = lr.getName().split("@")[0];
						database_name = Constants.SERVER_IP + "-" + account
								+ "@" + Constants.SERVER_DOMAIN + ".db";
						((MainApplication) getApplicationContext())
								.getOcsConfig().setValue("database_name",
										database_name);
						((MainApplication) getApplicationContext())
								.getOcsConfig().setValue("status", 0);

						new Thread() {
							public void run() {
								try {
									HessionFactoryService.getSessionService()
											.setPresence(
													HessionFactoryService
															.getClientkey(),
													"ONLINE");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();

						System.out.println("(*^__^*)222222");

						NPerson nPerson = HessionFactoryService
								.getDirectoryService().getPerson(
										HessionFactoryService.getClientkey(),
										account
												+ "@"
												+ ((MainApplication) getApplication())
														.getDomain());
						if (IMDbTools.isMyExist(MContext, account + "@"
								+ Constants.SERVER_DOMAIN, database_name)) {
							IMDbTools.updateMyInfo(MContext, nPerson,
									UUID.randomUUID() + "", database_name);
						} else {
							IMDbTools.saveMyInfo(MContext, nPerson,
									UUID.randomUUID() + "", database_name);
						}

						System.out.println("总连接耗时："
								+ (System.currentTimeMillis() - doLogin_Start_Time)
								+ "ms");
					} else {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return e.getMessage();
				}
				return "0";
			}

			@Override
			protected void onPostExecute(String result) {
				mDialog.dismiss();
				if (result != null) {

					if (result.equals("0")) {
						info_spu = new SharePreferenceUtil(MContext,
								"SaveUser");
						try {
							// On failure only the account falls back to its plain value; Amobile
							// keeps whatever it held before.
							Aaccount = CoderHelper.encrypt(account,
									"ENCRYPTION_KEY_PLACEHOLDER");
							Amobile = CoderHelper.encrypt(mobile,
									"ENCRYPTION_KEY_PLACEHOLDER");
						} catch (Exception e) {
							e.printStackTrace();
							Aaccount = account;
						}
						info_spu.setAccount(Aaccount);
						info_spu.setCode(Amobile);
						// Type 1 marks a mobile-number login.
						info_spu.setLoginType(1);

						// The verification code is passed in the password position of the
						// callback.
						doLoginSuccess(account, code);
						initServer();
					} else {
						Toast.makeText(MContext, result, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(MContext, "登录失败", Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				showRequestDialog();
				mDialog.setCancelable(true);
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}

				});
				super.onPreExecute();
			}
		}.execute();
	}

	/**
	 * 通过手机号登录
	 */
	protected void doLogin3(final String mobile, final String code,
			final String name, final String sex, final String age,
			final boolean caller) {
		// Mobile login that also sends age, name and sex through loginFxAd2; the rest matches
		// doLogin2.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				try {
					long doLogin_Start_Time = System.currentTimeMillis();
					System.out.println("开始登录");
					HessionFactoryService.init(Constants.SERVER_IP,
							Constants.SERVER_PORT);

					LoginResult lr = null;
					// The caller flag is sent as the string "true" or "false", the only difference
					// between the two calls.
					if (caller) {
						lr = HessionFactoryService.getFxService().loginFxAd2(
								mobile, code, null, "zh_CN", 60, "android",
								null, "1", age, name, sex, "true");

					} else {
						lr = HessionFactoryService.getFxService().loginFxAd2(
								mobile, code, null, "zh_CN", 60, "android",
								null, "1", age, name, sex, "false");
					}
					if (!lr.isResult()) {
						return lr.getErrorMessage();
					}
					String mKey = lr.getClientkey();

					if (mKey != null && lr.getName() != null) {
						HessionFactoryService.setClientkey(mKey);
						System.out.println("(*^__^*)111111");
						System.out.println(lr.getName());
						account = lr.getName().split("@")[0];
						database_name = Constants.SERVER_IP + "-" + account
								+ "@" + Constants.SERVER_DOMAIN + ".db";
						((MainApplication) getApplicationContext())
								.getOcsConfig().setValue("database_name",
										database_name);
						((MainApplication) getApplicationContext())
								.getOcsConfig().setValue("status", 0);

						new Thread() {
							public void run() {
								try {
									HessionFactoryService.getSessionService()
											.setPresence(
													HessionFactoryService
															.getClientkey(),
													"ONLINE");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();

						System.out.println("(*^__^*)222222");

						NPerson nPerson = HessionFactoryService
								.getDirectoryService().getPerson(
										HessionFactoryService.getClientkey(),
										account
												+ "@"
												+ ((MainApplication) getApplication())
														.getDomain());
						if (IMDbTools.isMyExist(MContext, account + "@"
								+ Constants.SERVER_DOMAIN, database_name)) {
							IMDbTools.updateMyInfo(MContext, nPerson,
									UUID.randomUUID() + "", database_name);
						} else {
							IMDbTools.saveMyInfo(MContext, nPerson,
									UUID.randomUUID() + "", database_name);
						}

						System.out.println("总连接耗时："
								+ (System.currentTimeMillis() - doLogin_Start_Time)
								+ "ms");
					} else {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return e.getMessage();
				}
				return "0";
			}

			@Override
			protected void onPostExecute(String result) {
				mDialog.dismiss();
				if (result != null) {

					if (result.equals("0")) {
						info_spu = new SharePreferenceUtil(MContext,
								"SaveUser");
						try {
							Aaccount = CoderHelper.encrypt(account,
									"ENCRYPTION_KEY_PLACEHOLDER");
							Amobile = CoderHelper.encrypt(mobile,
									"ENCRYPTION_KEY_PLACEHOLDER");
						} catch (Exception e) {
							e.printStackTrace();
							Aaccount = account;
						}
						info_spu.setAccount(Aaccount);
						info_spu.setCode(Amobile);
						info_spu.setLoginType(1);

						doLoginSuccess(account, code);
						initServer();
					} else {
						Toast.makeText(MContext, result, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(MContext, "登录失败", Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				showRequestDialog();
				mDialog.setCancelable(true);
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}

				});
				super.onPreExecute();
			}
		}.execute();
	}

	/**
	 * Called on the UI thread after the credentials are saved and before IMCoreService is started;
	 * name is the derived account.
	 */
	protected abstract void doLoginSuccess(String name, String password);

	private void initServer() {
		// The static flag is set before startService so the service sees it when it starts.
		IMCoreService.open = 1;
		Intent intent = new Intent(MContext, IMCoreService.class);
		startService(intent);
	}

	/**
	 * 获取头像并缓存
	 */
	private void updatePic(String clientkey, String username) {

		try {
			// Fetches the picture as Base64 text, decodes it to a bitmap and caches it under
			// username; a null picture leaves the cache untouched, and decode errors are only
			// printed.
			String strPic = HessionFactoryService.getDirectoryService()
					.getPic(clientkey, username);
			System.out.println(strPic);
			if (strPic != null) {
				try {
					Cache.save(username, ImageTools
							.getBitmapFromByte(Base64.decode(strPic)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 检查图片的版本更新
	 */
	private boolean checkPicVer(String clientkey, String username,
			String saveName) {
		// Returns true only when the server version is greater than the stored one, and then
		// records the new version under saveName + "-picVer"; e.g. stored 3 and server 5 writes
		// "5" and returns true, server 3 returns false.
		boolean updatePic = false;
		try {
			long l = HessionFactoryService.getDirectoryService().getPicVer(
					clientkey, username);
			OCSConfig oCSConfignew = new OCSConfig(MContext);
			// The default "-1" makes the first check report an update for any version of 0 or
			// more.
			String string = oCSConfignew.getString(saveName + "-picVer", "-1");
			long picVer = Long.parseLong(string);
			System.out.println("图片的版本号：" + l);

			if (l > picVer) {

				oCSConfignew.setValue(saveName + "-picVer", l + "");
				updatePic = true;
			}
		} catch (ClientkeyFailedException e) {

			// Only ClientkeyFailedException is caught here, and it leaves the result false; other
			// exceptions reach the caller.
			e.printStackTrace();
		}
		return updatePic;
	}
}
