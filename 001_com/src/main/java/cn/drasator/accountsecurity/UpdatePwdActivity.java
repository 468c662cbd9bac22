/*
 * Lets the user change their login password. onCreate wires the buttons and loads the stored
 * account code into userCode. The confirm button checks the new password against its repeat,
 * disables itself, and posts userCode, the new password and the old password to the server through
 * TaskUtil1, with this activity as the callback. cbResult re-enables the button. On a true success
 * flag it opens AccountSecurityActivity with a message and closes; otherwise it shows the server's
 * msg or a generic error toast. The reset link opens ResetPwdActivity, and a RESULT_OK return from
 * it closes this screen as well.
 */
package cn.drasator.accountsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.drasator.fplus.R;
import com.drasator.fplus.shared.CbTaskIntf;
import com.drasator.fplus.shared.TaskUtil1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends Activity implements View.OnClickListener,
		CbTaskIntf {
	/**
	 * Confirm button; it stays disabled while a change request is in flight.
	 */
	private Button t_right;
	private Button t_left;
	private RelativeLayout rl_reset_pwd;
	/**
	 * Set once by getMobile during onCreate and sent with every change request.
	 */
	private String userCode = null;

	@Override
	public void cbResult(boolean bRet, Map<String, String> map) {
		// Re-enabled before anything else so the user can retry after any reply. When bRet is
		// false no message is shown, and a reply that is not valid JSON only prints a stack trace.
		t_right.setEnabled(true);
		if (bRet) {
			try {
				JSONObject jsonData = new JSONObject(map.get("result"));
				if (jsonData.has("success") && jsonData.getBoolean("success")) {
					Intent intentPurse = new Intent(this,
							AccountSecurityActivity.class);
					intentPurse.putExtra("msg", "修改登录密码成功!");
					startActivity(intentPurse);
					finish();
				} else if (jsonData.has("msg")) {
					Toast.makeText(this, jsonData.getString("msg"),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "系统异常", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);

		t_left = (Button) findViewById(R.id.t_left);
		t_right = (Button) findViewById(R.id.t_right);
		t_left.setOnClickListener(this);
		t_right.setOnClickListener(this);
		rl_reset_pwd = (RelativeLayout) findViewById(R.id.rl_reset_pwd);
		rl_reset_pwd.setOnClickListener(this);
		getMobile();
	}

	/**
	 * Reads the account saved under "SaveUser" and decrypts it with CoderHelper. If decryption
	 * throws, the raw stored value is used as userCode.
	 */
	private void getMobile() {
		SharePreferenceUtil util = new SharePreferenceUtil(this,
				"SaveUser");
		try {
			userCode = CoderHelper.decrypt(util.getAccount(),
					"ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			userCode = util.getAccount();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_left:
			finish();
			break;
		case R.id.rl_reset_pwd: // 找回登录密码
			Intent intent = new Intent(this, ResetPwdActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.t_right: // 修改密码确认按钮
			EditText pwd_new_et = (EditText) findViewById(R.id.pwd_new_et);
			EditText re_pwd_new_et = (EditText) findViewById(R.id.re_pwd_new_et);
			String pwd_new = pwd_new_et.getText().toString();
			String re_pwd_new = re_pwd_new_et.getText().toString();
			EditText pwd_old_et = (EditText) findViewById(R.id.pwd_old_et);
			String pwd_old = pwd_old_et.getText().toString();
			// Only the new password is checked, for being empty or differing from its repeat. The
			// old password is sent as typed, even if empty.
			if (pwd_new.length() == 0
					|| !re_pwd_new.equals(pwd_new)) {
				Toast.makeText(this, "新密码为空或者不一致", Toast.LENGTH_LONG).show();
				break;
			}
			// Disabled so repeated taps don't send duplicate requests before cbResult runs.
			t_right.setEnabled(false);
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("userCode", userCode));
			param.add(new BasicNameValuePair("password", pwd_new));
			param.add(new BasicNameValuePair("oldPassword", pwd_old));
			TaskUtil1 taskHttpCheck = new TaskUtil1(this, "http://" + Constants.SERVER_IP + "/font/platform/member/editPassword", param);
			taskHttpCheck.execute(new String[] { "" });
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used when starting ResetPwdActivity above.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public Map<String, String> cbMethod(String... params) {
		return null;
	}
}
