/*
 * Account and security menu. The back button closes the screen, and the two rows open
 * UpdatePwdActivity and PhoneBundActivity. A non-empty "msg" extra in the starting intent is shown
 * once as a long toast, which lets another screen report an outcome when it opens this one.
 */
package cn.drasator.accountsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drasator.fplus.R;

/**
 * 账号与安全：修改登录密码、手机绑定
 */
public class AccountSecurityActivity extends Activity implements View.OnClickListener {
	private Button t_left;
	private RelativeLayout rl_pwd_depend;
	private RelativeLayout rl_phone_depend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);

		t_left = (Button) findViewById(R.id.t_left);
		t_left.setOnClickListener(this);
		rl_pwd_depend = (RelativeLayout) findViewById(R.id.rl_pwd_depend);
		rl_pwd_depend.setOnClickListener(this);
		rl_phone_depend = (RelativeLayout) findViewById(R.id.rl_phone_depend);
		rl_phone_depend.setOnClickListener(this);

		// getStringExtra gives null when the extra is absent, hence the null check before the
		// length test.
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
		case R.id.rl_pwd_depend: // 修改登录密码
			startActivity(new Intent(this, UpdatePwdActivity.class));
			break;
		case R.id.rl_phone_depend: // 手机绑定
			startActivity(new Intent(this, PhoneBundActivity.class));
			break;
		}
	}
}
