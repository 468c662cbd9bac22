/*
 * First step of rebinding the phone. The user types the login password and the new number, and
 * Next hands both to UpdatePhoneBund3Activity as the "password" and "mobile" extras. It then
 * closes this screen, so Back from the next step skips it. Like the account menu, it shows a "msg"
 * extra as a toast.
 */
package cn.drasator.accountsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drasator.fplus.R;

/**
 * 手机绑定：输入登录密码和新手机号，再到UpdatePhoneBund3Activity用短信验证码完成重新绑定
 */
public class PhoneBundActivity extends Activity implements View.OnClickListener {
	private Button t_left;
	private Button t_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_bund);

		t_left = (Button) findViewById(R.id.t_left);
		t_left.setOnClickListener(this);
		t_right = (Button) findViewById(R.id.t_right);
		t_right.setOnClickListener(this);

		String msg = getIntent().getStringExtra("msg");
		if (msg != null && msg.length() > 0) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_left:
			finish();
			break;
		case R.id.t_right: // 下一步
			// The password is taken as typed while the mobile number is trimmed, so a password
			// made only of spaces passes the empty check.
			String password = ((EditText) findViewById(R.id.pwd_login_et)).getText().toString();
			String mobile = ((EditText) findViewById(R.id.mobile_code_new_et)).getText().toString().trim();
			if (password.length() == 0) {
				Toast.makeText(this, "请输入登录密码", Toast.LENGTH_LONG).show();
				break;
			}
			if (mobile.length() == 0) {
				Toast.makeText(this, "请输入新手机号", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent(this, UpdatePhoneBund3Activity.class);
			intent.putExtra("mobile", mobile);
			intent.putExtra("password", password);
			startActivity(intent);
			// Finishing here takes this screen off the back stack once the next step has started.
			finish();
			break;
		}
	}
}
