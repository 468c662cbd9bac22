/*
 * Finishes rebinding a new mobile number. The new number and the login password arrive in the
 * launching intent, and the user code is read from the "SaveUser" preferences in onCreate, so both
 * are set before any click. One button asks the server to send a verification SMS, and the confirm
 * area submits the code, password, number and user code to resetBindMobile. Replies come back
 * through cbResult, which branches on the map's "type" entry; these are the same tags handed to
 * execute in onClick. The confirm area is disabled while a submission is in flight, and a confirm
 * reply or a failed request enables it again.
 */
package cn.drasator.accountsecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasator.burse.PurseActivity;

import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.drasator.fplus.R;
import com.drasator.fplus.shared.CbTaskIntf;
import com.drasator.fplus.shared.TaskUtil1;
import com.drasator.fplus.shared.TimeCount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneBund3Activity extends Activity implements View.OnClickListener, CbTaskIntf {
	private Button t_left;
	/**
	 * Static, so the value outlives this instance; onCreate overwrites it only when the intent
	 * carries a "mobile" extra.
	 */
	private static String m_mobile_code = "";
	private static String pwd_login = "";
	private Button bn_obtain_check_code;
	EditText check_code_et;
	private RelativeLayout ensure_rl;
	TimeCount m_timeCount = null;
	private String userCode = null;

	@Override
	public void cbResult(boolean bRet, Map<String, String> map) {
		// A false bRet means the request failed; only the confirm area is enabled again, so the
		// user can resubmit the same code.
		if (bRet) {
			if ("obtainPersonInfo".equalsIgnoreCase(map.get("type"))) {
				ensure_rl.setEnabled(true);
				Intent intentPurse = new Intent(this, PhoneBundActivity.class);
				intentPurse.putExtra("msg", "重新绑定手机成功!");
				startActivity(intentPurse);
				finish();
			} else if ("find".equalsIgnoreCase(map.get("type"))) {
				Toast.makeText(this, map.get("result"), Toast.LENGTH_LONG).show();
			}
			else if("confirm".equalsIgnoreCase(map.get("type")))
			{
				ensure_rl.setEnabled(true);
				try {
					JSONObject jsonData = new JSONObject(map.get("result"));
					// A true success flag falls through to the wallet navigation below. Any other
					// reply shows the server's msg, or a generic error, and returns so the user
					// stays on this screen.
					if(jsonData.has("success") && jsonData.getBoolean("success"))
					{
						// 成功：转到钱包
					}
					else if(jsonData.has("msg"))
					{
						Toast.makeText(this, jsonData.getString("msg"), Toast.LENGTH_LONG).show();
						return;
					}
					else
					{
						Toast.makeText(this, "系统异常", Toast.LENGTH_LONG).show();
						return;
					}
				} catch (JSONException e) {
					// An unparseable reply is only logged; the confirm area was already enabled
					// above, so the user can try again.
					e.printStackTrace();
					return;
				}
				Intent intentPurse = new Intent(this, PurseActivity.class);
				intentPurse.putExtra("msg", "重新绑定手机成功!");
				startActivity(intentPurse);
				finish();
			}
		} else {
			ensure_rl.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone_bund3);

		t_left = (Button) findViewById(R.id.t_left);
		t_left.setOnClickListener(this);

		// 接受参数
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("mobile")) {
			m_mobile_code = getIntent().getStringExtra("mobile");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("password")) {
			pwd_login = getIntent().getStringExtra("password");
		}
		check_code_et = (EditText) findViewById(R.id.check_code_et);
		bn_obtain_check_code = (Button) findViewById(R.id.bn_obtain_check_code);
		m_timeCount = new TimeCount(bn_obtain_check_code, "获取验证码", "%s秒", 120000,
				1000);
		ensure_rl = (RelativeLayout) findViewById(R.id.ensure_rl);
		ensure_rl.setOnClickListener(this);

		bn_obtain_check_code.setOnClickListener(this);

		TextView new_mobile_tv = (TextView) findViewById(R.id.new_mobile_tv);
		new_mobile_tv.setText(String.format("新手机号：%s", m_mobile_code));
		getMobile();
	}

	/**
	 * Decrypts the saved account with CoderHelper; if decryption throws, the raw stored account is
	 * used as the user code.
	 */
	private void getMobile() {
		SharePreferenceUtil util = new SharePreferenceUtil(this,
				"SaveUser");
		try {
			userCode = CoderHelper.decrypt( util.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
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
		case R.id.ensure_rl: // 确认
			// Looks the input up again by id instead of using the field of the same name; both
			// point to the same view.
			EditText check_code_et = (EditText) findViewById(R.id.check_code_et);
			String check_code = check_code_et.getText().toString();
			// An empty code stops here, before the confirm area is disabled, so the button stays
			// usable.
			if (check_code.length() == 0) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				break;
			}
			// Disabled before the request starts to block double submission; cbResult enables it
			// again.
			ensure_rl.setEnabled(false);
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("userCode", userCode));
			param.add(new BasicNameValuePair("password", pwd_login));
			param.add(new BasicNameValuePair("captchas", check_code));
			param.add(new BasicNameValuePair("mobile", m_mobile_code));
			// The four values go with the request to resetBindMobile, and the tag "confirm"
			// selects the matching branch in cbResult.
			TaskUtil1 taskHttpCommit = new TaskUtil1(this, "http://" + Constants.SERVER_IP + "/font/platform/member/resetBindMobile", param);
			taskHttpCommit.execute(new String[] { "confirm" });
			break;
		case R.id.bn_obtain_check_code:
			System.out.println("aaaaaaaaaaaaaaaaaa");
			// The number is formatted straight into the query string with type=2; the "find"
			// branch of cbResult only shows the reply text as a toast.
			TaskUtil1 taskHttpFind = new TaskUtil1(this, String.format("http://" + Constants.SERVER_IP + "/font/platform/member/sendMessage?mobile=%s&type=2",m_mobile_code));
			taskHttpFind.execute(new String[] { "find" });
			break;
		}
	}

	@Override
	public Map<String, String> cbMethod(String... params) {
		return null;
	}
	
}
