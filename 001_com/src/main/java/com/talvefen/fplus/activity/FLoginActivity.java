/*
 * Login screen that switches among three forms in one layout: account and password, mobile and
 * texted code, and the first-login details. Every submit checks its fields and then network
 * availability before calling the inherited doLogin, doLogin2 or doLogin3. A phone login first
 * asks the server whether the mobile is new. Server calls run in AsyncTasks, so their results
 * reach the toasts and forms on the main thread. doLoginSuccess is the inherited hook that leaves
 * for Main_Activity.
 */
package com.talvefen.fplus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.ALogin_Activity;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.view.set.NSOptionsView;

/**
 * 登录界面：账号密码登录（doLogin）、手机验证码登录（doLogin2），
 * 手机号第一次登录时先填写昵称、性别、年龄（doLogin3）。
 * 附加参数 logintype 为"1"时表示从首页（游客）进入，登录后回到首页，否则回到"我"。
 */
public class FLoginActivity extends ALogin_Activity implements View.OnClickListener {

	/** Request code of the forgotten-password screen, which answers 1 with phoneNum and password. */
	private static final int REQUEST_FORGET_PWD = 1;

	private LinearLayout accountForm, phoneForm, firstForm;
	private EditText accountEt, passwordEt, mobileEt, codeEt, nameEt, ageEt;
	private RadioGroup sexGroup;
	/** The mobile and code of a phone login waiting for the first-login details. */
	private String firstMobile, firstCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flogin);
		accountForm = (LinearLayout) findViewById(R.id.flogin_account_form);
		phoneForm = (LinearLayout) findViewById(R.id.flogin_phone_form);
		firstForm = (LinearLayout) findViewById(R.id.flogin_first_form);
		accountEt = (EditText) findViewById(R.id.flogin_account);
		passwordEt = (EditText) findViewById(R.id.flogin_password);
		mobileEt = (EditText) findViewById(R.id.flogin_mobile);
		codeEt = (EditText) findViewById(R.id.flogin_code);
		nameEt = (EditText) findViewById(R.id.flogin_name);
		ageEt = (EditText) findViewById(R.id.flogin_age);
		sexGroup = (RadioGroup) findViewById(R.id.flogin_sex);
		// Every button shares this activity as its listener, so the switch in onClick on the view
		// id decides what each button does; an id added here needs a case there.
		int[] clickable = { R.id.flogin_tab_account, R.id.flogin_tab_phone, R.id.flogin_btn, R.id.flogin_get_code,
				R.id.flogin_code_btn, R.id.flogin_first_btn, R.id.flogin_forget, R.id.flogin_guest,
				R.id.flogin_server };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flogin_tab_account:
			showForm(accountForm);
			break;
		case R.id.flogin_tab_phone:
			showForm(phoneForm);
			break;
		case R.id.flogin_btn:
			submitAccount();
			break;
		case R.id.flogin_get_code:
			sendCode();
			break;
		case R.id.flogin_code_btn:
			submitPhone();
			break;
		case R.id.flogin_first_btn:
			submitFirst();
			break;
		case R.id.flogin_forget:
			startActivityForResult(new Intent(this, ForgetPwdActivity.class), REQUEST_FORGET_PWD);
			break;
		case R.id.flogin_server:
			startActivity(new Intent(this, NSOptionsView.class));
			break;
		case R.id.flogin_guest:
			Intent intent = new Intent(this, Main_Activity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a Main_Activity already in the task and closes the
			// screens above it, instead of stacking a new one; "youke" marks the guest entry.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("youke", true);
			startActivity(intent);
			finish();
			break;
		}
	}

	private void showForm(LinearLayout form) {
		// Exactly the passed form is shown and the other two are removed from the layout, so
		// switching tabs never leaves two forms visible.
		accountForm.setVisibility(form == accountForm ? View.VISIBLE : View.GONE);
		phoneForm.setVisibility(form == phoneForm ? View.VISIBLE : View.GONE);
		firstForm.setVisibility(form == firstForm ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns false only after showing its toast, so callers only need to stop.
	 */
	private boolean checkNetwork() {
		if (!HttpUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void submitAccount() {
		String account = accountEt.getText().toString().trim();
		// The password is not trimmed, so surrounding spaces are sent as typed.
		String password = passwordEt.getText().toString();
		if (account.length() == 0 || password.length() == 0) {
			Toast.makeText(this, "帐号或密码不能为空哦~", Toast.LENGTH_SHORT).show();
			return;
		}
		if (checkNetwork()) {
			doLogin(account, password);
		}
	}

	/** Asks the platform to text a login code to the mobile and shows its answer. */
	private void sendCode() {
		final String mobile = mobileEt.getText().toString().trim();
		if (mobile.length() == 0) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!checkNetwork()) {
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Uri.encode keeps characters typed into the mobile field from breaking the query.
				// The reply text itself is shown, or a network hint when getString gives null.
				return HttpUtils.getString(FConstantsUrl.sendMessage + "?mobile=" + Uri.encode(mobile) + "&type=0");
			}

			@Override
			protected void onPostExecute(String result) {
				Toast.makeText(FLoginActivity.this, result == null ? "请检查网络!" : result, Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	/**
	 * A mobile that has never logged in goes to the first-login form; any other logs in with its
	 * code.
	 */
	private void submitPhone() {
		final String mobile = mobileEt.getText().toString().trim();
		final String code = codeEt.getText().toString().trim();
		if (mobile.length() == 0) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (code.length() == 0) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!checkNetwork()) {
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return HttpUtils.getString(FConstantsUrl.checkIsFirstLogin + "?code=" + Uri.encode(mobile));
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null) {
					Toast.makeText(FLoginActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
				} else if ("true".equals(result.trim())) {
					// Saved because doLogin3 needs them once the user fills the next form;
					// submitFirst reads them, and only this branch sets them.
					firstMobile = mobile;
					firstCode = code;
					showForm(firstForm);
				} else {
					doLogin2(mobile, code);
				}
			}
		}.execute();
	}

	private void submitFirst() {
		String name = nameEt.getText().toString().trim();
		String age = ageEt.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(age)) {
			Toast.makeText(this, "昵称或年龄不能为空哦~", Toast.LENGTH_SHORT).show();
			return;
		}
		// Gender "1" is male and "0" female, as the member's profile reads it.
		String sex = sexGroup.getCheckedRadioButtonId() == R.id.flogin_female ? "0" : "1";
		if (checkNetwork()) {
			doLogin3(firstMobile, firstCode, name, sex, age, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reset password comes back with its mobile, ready to log in with.
		if (requestCode == REQUEST_FORGET_PWD && resultCode == 1 && data != null) {
			// Switching to the account form first makes the filled-in fields visible.
			showForm(accountForm);
			accountEt.setText(data.getStringExtra("phoneNum"));
			passwordEt.setText(data.getStringExtra("password"));
		}
	}

	@Override
	protected void doLoginSuccess(String name, String password) {
		// A Main_Activity already open (a guest's) is brought back and reloads the user.
		Intent intent = new Intent(this, Main_Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		String logintype = getIntent().getStringExtra("logintype");
		// Forwarded only when present; without it Main_Activity gets no logintype extra.
		if (logintype != null) {
			intent.putExtra("logintype", logintype);
		}
		startActivity(intent);
		// finish removes the login screen, so pressing back in Main_Activity does not return to
		// it.
		finish();
	}
}
