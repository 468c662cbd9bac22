/*
 * Resets the login password by SMS code for the account stored at login. onCreate reads the
 * account and asks for the member's profile, and the "person" answer fills m_mobile. The code
 * button needs that number to send the SMS and start the countdown, and commit posts the mobile,
 * new password and code. Every answer comes back through cbResult, told apart by the type string
 * given to execute; a successful "confirm" sets RESULT_OK and finishes.
 */
package cn.drasator.accountsecurity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.drasator.fplus.R;
import com.drasator.fplus.shared.CbTaskIntf;
import com.drasator.fplus.shared.TaskUtil1;
import com.drasator.fplus.shared.TimeCount;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回登录密码：向绑定的手机发短信验证码，凭验证码设置新密码；成功时返回RESULT_OK
 */
public class ResetPwdActivity extends Activity implements View.OnClickListener, CbTaskIntf {
	private Button t_left;
	private Button get_vertify_code;
	private Button commit;
	private TextView mobile_tv;
	/**
	 * Counts down on the code button once a code is requested; it is given the button, its idle
	 * label, a countdown format and two durations.
	 */
	private TimeCount m_timeCount;
	private String userCode = null;
	/**
	 * Bound mobile from the person answer. It stays empty until that answer arrives, or when none
	 * is bound, and the code button refuses to send while it is empty.
	 */
	private String m_mobile = "";

	@Override
	public void cbResult(boolean bRet, Map<String, String> map) {
		// A failed request of any type re-enables commit, which onClick disabled before posting,
		// so the user can try again.
		if (!bRet) {
			commit.setEnabled(true);
			return;
		}
		try {
			// type is the string passed to TaskUtil1.execute, which ties each answer to its
			// request.
			if ("person".equalsIgnoreCase(map.get("type"))) {
				JSONObject jsonData = new JSONObject(map.get("result"));
				// optString defaults to "", so a profile without a mobile leaves the code button
				// refusing.
				m_mobile = jsonData.optString("mobile", "");
				mobile_tv.setText(m_mobile.length() > 0 ? m_mobile : "未绑定手机");
			} else if ("find".equalsIgnoreCase(map.get("type"))) {
				Toast.makeText(this, map.get("result"), Toast.LENGTH_LONG).show();
			} else if ("confirm".equalsIgnoreCase(map.get("type"))) {
				// Re-enabled on every confirm answer, good or bad; only success leaves the screen.
				commit.setEnabled(true);
				JSONObject jsonData = new JSONObject(map.get("result"));
				if (jsonData.has("success") && jsonData.getBoolean("success")) {
					Toast.makeText(this, "重置登录密码成功!", Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					finish();
				} else if (jsonData.has("msg")) {
					Toast.makeText(this, jsonData.getString("msg"), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "系统异常", Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);

		t_left = (Button) findViewById(R.id.t_left);
		t_left.setOnClickListener(this);
		get_vertify_code = (Button) findViewById(R.id.get_vertify_code);
		get_vertify_code.setOnClickListener(this);
		m_timeCount = new TimeCount(get_vertify_code, "获取验证码", "%s秒", 120000, 1000);
		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);

		SharePreferenceUtil util = new SharePreferenceUtil(this, "SaveUser");
		try {
			// The account is stored encrypted; if decryption throws, the stored value is used as
			// it is.
			userCode = CoderHelper.decrypt(util.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			userCode = util.getAccount();
		}
		// userCode is encoded so characters such as & or spaces stay inside the parameter.
		new TaskUtil1(this, "http://" + Constants.SERVER_IP + "/font/platform/member/getPersonInfo?userCode="
				+ encodeParam(userCode)).execute("person");
	}

	/**
	 * URL-encodes a query value, e.g. "a b&c" becomes "a+b%26c"; null becomes "". Java always
	 * supports UTF-8, so the catch only falls back to the raw value.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_left:
			finish();
			break;
		case R.id.get_vertify_code:
			if (m_mobile.length() == 0) {
				Toast.makeText(this, "未绑定手机", Toast.LENGTH_LONG).show();
				break;
			}
			// The countdown starts before the request, so it runs whatever the send returns.
			m_timeCount.start();
			new TaskUtil1(this, FConstantsUrl.sendMessage + "?mobile=" + encodeParam(m_mobile) + "&type=1").execute("find");
			break;
		case R.id.commit:
			String captchas = ((EditText) findViewById(R.id.check_code_et)).getText().toString();
			String pwd_new = ((EditText) findViewById(R.id.pwd_new_et)).getText().toString();
			String re_pwd_new = ((EditText) findViewById(R.id.re_pwd_new_et)).getText().toString();
			if (captchas.length() == 0) {
				Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_LONG).show();
				break;
			}
			// An empty password, or a repeat that differs, stops here before any request.
			if (pwd_new.length() == 0 || !pwd_new.equals(re_pwd_new)) {
				Toast.makeText(this, "新密码为空或者不一致", Toast.LENGTH_LONG).show();
				break;
			}
			// Disabled so a second tap cannot post again while the request runs; cbResult turns it
			// back on.
			commit.setEnabled(false);
			// The new password and the code go in a form body, not in the address.
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("mobile", m_mobile));
			param.add(new BasicNameValuePair("password", pwd_new));
			param.add(new BasicNameValuePair("captchas", captchas));
			new TaskUtil1(this, FConstantsUrl.findPassword, param).execute("confirm");
			break;
		}
	}

	@Override
	public Map<String, String> cbMethod(String... params) {
		return null;
	}
}
