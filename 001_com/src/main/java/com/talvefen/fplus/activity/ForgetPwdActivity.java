/*
 * Lets a user reset a password by phone number. One button asks the server to send a verification
 * code to the entered number. Another sends the number, new password and code to the
 * password-reset URL, and on success hands the number and password back through setResult(1, ...)
 * and finishes. Each request runs in an AsyncTask that reads the text fields in the background and
 * shows a toast on the UI thread; the reset request also shows a cancelable loading dialog held in
 * mDialog. A Handler reacts to message codes 0, 1 and 2, where code 1 starts a separate remote
 * regedit call.
 */
package com.talvefen.fplus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvefen.fplus.R;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.napi.HessionFactoryService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private EditText regCode;
	private TextView input_password;
	private EditText phoneNum;
	private Button getCodeBtn;
	private Button reg_btn;
	private ImageView activity_back;
	/**
	 * Loading dialog used by both the reset flow and the handler's regedit flow. showRequestDialog
	 * replaces it, so only the newest dialog is referenced; each onPostExecute dismisses it.
	 */
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏键盘
		setContentView(R.layout.activity_forgetpwd);
		// init must run before initEvent, because initEvent registers listeners on the views that
		// init looks up; reversing them would throw NullPointerException.
		init();
		initEvent();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title);
		regCode = (EditText) findViewById(R.id.reg_code);
		phoneNum = (EditText) findViewById(R.id.reg_phone_number);
		getCodeBtn = (Button) findViewById(R.id.reg_get_code_btn);

		reg_btn = (Button) findViewById(R.id.reg_btn);
		activity_back = (ImageView)findViewById(R.id.activity_back);
		activity_back.setVisibility(View.VISIBLE);
		input_password = (EditText) findViewById(R.id.input_password);
		title.setText("忘记密码");
	};

	private void initEvent() {
		getCodeBtn.setOnClickListener(this);
		reg_btn.setOnClickListener(this);
		activity_back.setOnClickListener(this);
	}

	/**
	 * Dispatches on msg.what: 0 and 2 only show a toast, 1 starts the background regedit call, and
	 * any other code is ignored.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ForgetPwdActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						String result = null;
						try {
							// The remote service is initialised with the server address before
							// each call. regedit then receives the phone, the password and the
							// code parsed as an int, so an empty or non-numeric code makes
							// parseInt throw, which the catch turns into null.
							HessionFactoryService.init(Constants.SERVER_IP, Constants.SERVER_PORT);
							System.out.println(HessionFactoryService.getFxService());
							result = HessionFactoryService.getFxService().regedit(phoneNum.getText()
									.toString(), input_password.getText().toString(),
									Integer.parseInt(regCode.getText().toString()));
							JSONObject jo_v = new JSONObject(result);
							// The reply must be JSON with result, resultData and resultExplain
							// keys; a missing key or a wrong type throws and yields null. Success
							// maps to the sentinel "1", and failure maps to the server's
							// explanation text.
							boolean success = (Boolean) jo_v.get("result");
							JSONArray resultData = (JSONArray) jo_v.get("resultData");
							String resultExplain = (String) jo_v.get("resultExplain");
							if (success) {
								result = "1";
							} else {
								System.out.println(result);
								result = resultExplain;
							}
						} catch (Exception e) {
							e.printStackTrace();
							result = null;
						}
						
						return result;
					}
					
					@Override
					protected void onPreExecute() {
						showRequestDialog();
						// Cancelling the dialog, for example with the back key, cancels the task;
						// a cancelled AsyncTask gets onCancelled instead of onPostExecute.
						mDialog.setCancelable(true);
						mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								cancel(true);
							}
						});
						super.onPreExecute();
					}
					
					@Override
					protected void onPostExecute(String result) {
						mDialog.dismiss();
						// Three outcomes: null means a parse or call failure, "1" means success
						// and finishes the activity, and any other value is the server's message
						// shown verbatim.
						if(result==null){
							Toast.makeText(ForgetPwdActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
						}else if(result.equals("1")){
							Toast.makeText(ForgetPwdActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(ForgetPwdActivity.this, result, Toast.LENGTH_SHORT).show();
						}
						super.onPostExecute(result);
					}
				}.execute();
				
				break;
			case 2:
				Toast.makeText(ForgetPwdActivity.this, "验证码认证失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		// Read once here only for the empty-code check below; the background tasks re-read the
		// fields themselves when they run.
		final String regCodeStr = regCode.getText().toString();
		switch (v.getId()) {
		case R.id.reg_get_code_btn:
			if(!TextUtils.isEmpty(phoneNum.getText().toString())){
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						String result = null;
						// When the network is unavailable, result stays null and onPostExecute
						// shows the check-network toast; otherwise the raw response body is shown
						// as the toast.
						if (HttpUtils.isNetworkAvailable(getApplicationContext())) {	
							result = HttpUtils.getString(FConstantsUrl.sendMessage+"?mobile="+encodeParam(phoneNum.getText().toString())+"&type=1");
							System.out.println(result);
						}
						return result;
					}
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}
					@Override
					protected void onPostExecute(String result) {
						if(result==null){
							Toast.makeText(ForgetPwdActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ForgetPwdActivity.this, result, Toast.LENGTH_SHORT).show();
						}
						super.onPostExecute(result);
					}
				}.execute();
			}else{
				Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.reg_btn:
			// Checks run in order (phone, then code, then password), each with its own toast, so
			// the request is sent only when all three fields are non-empty.
			if(!TextUtils.isEmpty(phoneNum.getText().toString())){
				if(!TextUtils.isEmpty(regCodeStr)){
					if(!TextUtils.isEmpty(input_password.getText().toString())){
						new AsyncTask<String, String, String>() {
							@Override
							protected String doInBackground(String... params) {
								String result = null;
								if (HttpUtils.isNetworkAvailable(getApplicationContext())) {	
									// Each value goes through encodeParam so characters like & or
									// + cannot break the query string; for example, a password a&b
									// is sent as a%26b.
									result = HttpUtils.getString(FConstantsUrl.findPassword+"?mobile="+encodeParam(phoneNum.getText()
											.toString())+"&password="+encodeParam(input_password.getText().toString())+"&captchas="+encodeParam(regCode.getText().toString()));
									System.out.println(result);
									try {
										JSONObject jo_v = new JSONObject(result);
										// This response uses success and msg keys, unlike the
										// regedit reply. When offline, result stays null without
										// any parsing.
										boolean success = (Boolean) jo_v.get("success");
										String resultExplain = (String) jo_v.get("msg");
										if (success) {
											result = "1";
										}else{
											result = resultExplain;
										}
									} catch (Exception e) {
										e.printStackTrace();
										result = null;
										
									}
								}
								return result;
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
							
							@Override
							protected void onPostExecute(String result) {
								mDialog.dismiss();
								if(result==null){
									Toast.makeText(ForgetPwdActivity.this, "重置密码失败！", Toast.LENGTH_SHORT).show();
								}else if(result.equals("1")){
									Toast.makeText(ForgetPwdActivity.this, "重置密码成功！", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									// The caller receives the phone and the new password under the
									// keys phoneNum and password, with result code 1.
									intent.putExtra("phoneNum", phoneNum.getText().toString());
									intent.putExtra("password", input_password.getText().toString());
								    ForgetPwdActivity.this.setResult(1,intent);
									finish();
								}else{
									Toast.makeText(ForgetPwdActivity.this, result, Toast.LENGTH_SHORT).show();
								}
								super.onPostExecute(result);
							}
						}.execute();
					}else{
						Toast.makeText(this, "输入密码为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.activity_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Dismisses any dialog still held before creating a new one, so a repeated request does not
	 * leave an older dialog on screen.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogUtils.creatLoadingDialog(this, "正在注册中...");
		mDialog.show();
	}

	/**
	 * Java requires every platform to support UTF-8, so the checked exception cannot occur in
	 * practice; it is rethrown unchecked rather than swallowed.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
