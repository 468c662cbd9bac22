/*
 * Lets the user reset the payment password with an SMS code. The screen shows the bound mobile
 * number from the launching intent. A button requests a code and starts a 120-second countdown on
 * itself, and the confirm row checks the inputs and sends a reset request. Both requests go
 * through TaskUtil with this activity as the callback, and cbResult tells them apart by the "type"
 * entry, "find" or "confirm", matching the labels passed to execute. The confirm row is disabled
 * while its request is pending. On success the app opens PurseActivity with a message extra and
 * this screen closes.
 */
package cn.drasator.burse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasator.accountsecurity.PhoneBundActivity;

import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.drasator.fplus.R;
import com.drasator.fplus.shared.CbTaskIntf;
import com.drasator.fplus.shared.TaskUtil;
import com.drasator.fplus.shared.TimeCount;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPwdResetActivity extends Activity implements OnClickListener, CbTaskIntf {
	private RelativeLayout ensure_rl;
	private ImageView t_left;
	private TimeCount m_timeCount;
	/**
	 * Replaced in onCreate by the "mobileCode" extra, which is null when the extra is absent.
	 */
	String m_mobileCode = "";
	/**
	 * Filled by initDate from the "SaveUser" preferences and sent as userCode in the reset
	 * request.
	 */
	String Aaccount;
	
	/**
	 * For "find", the raw result text is shown in a toast. For "confirm", the result is parsed as
	 * JSON: success true moves to PurseActivity, otherwise its "msg" or a generic error is shown.
	 * A JSON parse error only prints the stack trace. A failed task (bRet false) only re-enables
	 * the confirm row.
	 */
	@Override
	public void cbResult(boolean bRet, Map<String, String> map){
		if( bRet == true ) {
			String sz = map.get("type");
			if( "find".equalsIgnoreCase(sz) == true ) {
				Toast.makeText(this, map.get("result"), Toast.LENGTH_LONG).show();
			} else if( "confirm".equalsIgnoreCase(sz) == true ) {
				// Re-enabled before parsing so the user can retry whatever the response says.
				ensure_rl.setEnabled(true);
				try {
					JSONObject jsonData = new JSONObject(map.get("result"));
					if( jsonData.has("success") == true && jsonData.getBoolean("success") == true ) {
						Intent intentPurse = new Intent(this, PurseActivity.class);
						intentPurse.putExtra("msg", "重置支付密码成功!");
						this.startActivity(intentPurse);
						// Finishing takes this form off the back stack, so Back from the wallet
						// does not return to it.
						this.finish();
					} else {
						if( jsonData.has("msg") == true ) {
							Toast.makeText(this, jsonData.getString("msg"), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(this, "系统异常", Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			ensure_rl.setEnabled(true);
		}
	}
	
	/**
	 * Tries to decrypt the stored account with CoderHelper; if decryption throws, the stored value
	 * is used as it is.
	 */
	private void initDate() {
		SharePreferenceUtil userSaveInfoUtil=new SharePreferenceUtil(this, "SaveUser");
		try {
			Aaccount = CoderHelper.decrypt(userSaveInfoUtil.getAccount(),"ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			Aaccount = userSaveInfoUtil.getAccount();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pwd_reset);
		
		ensure_rl = (RelativeLayout) this.findViewById(R.id.ensure_rl);
		ensure_rl.setOnClickListener(this);
		Button bnTmp = (Button) this.findViewById(R.id.bn_obtain_check_code);
		bnTmp.setOnClickListener(this);
		// TimeCount gets the button, its idle label and a per-second format, running 1000 * 120 =
		// 120000 ms in 1000 ms steps.
		m_timeCount = new TimeCount(bnTmp, "获取验证码", "%s秒", 1000 * 120, 1000);
		
		
		t_left = (ImageView) this.findViewById(R.id.t_left);
		t_left.setOnClickListener(this);
		
		Intent intent = this.getIntent();
		m_mobileCode = intent.getStringExtra("mobileCode");
		TextView tvMobileCode = (TextView) this.findViewById(R.id.mobile_code);
		// A number such as 12345 is shown as "+86 12345"; a null or empty extra shows the unbound
		// text instead.
		if( m_mobileCode != null && m_mobileCode.length() > 0 ) {
			tvMobileCode.setText(String.format("+86 %s", m_mobileCode));
		} else {
			tvMobileCode.setText("未绑定手机");
		}
		// Must run in onCreate so Aaccount is set before any click builds the reset URL.
		initDate();
		
		TextView repl_bind_mobile_tv = (TextView) this.findViewById(R.id.repl_bind_mobile_tv);
		repl_bind_mobile_tv.setOnClickListener(this);
	}

	// URL-encodes a query parameter value
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw value; Java always supports UTF-8, so this branch is not
			// expected to run.
			return value;
		}
	}

	@Override
	public void onClick(View view) {
		String url = "";
		TaskUtil taskHttpFind;
		
		switch (view.getId()) {
			case R.id.ensure_rl:
				// 判断短信验证码
				EditText check_code_et = (EditText) this.findViewById(R.id.check_code_et);
				String captchas = check_code_et.getText().toString();
				// Checks run in order: first an empty code, then an empty or mismatched password.
				// Each one stops with a toast before any request is sent.
				if( captchas.length() == 0 ) {
					Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_LONG).show();
					return;
				}

				// 新密码确认
				EditText pwd_new_pay_et = (EditText) this.findViewById(R.id.pwd_new_pay_et);
				EditText re_pwd_new_pay_et = (EditText) this.findViewById(R.id.re_pwd_new_pay_et);
				String pwd_new_pay = pwd_new_pay_et.getText().toString();
				String re_pwd_new_pay_ = re_pwd_new_pay_et.getText().toString();
				boolean bParssordConform = false;
				// Passes only when the password is non-empty and equals its repeat.
				if( pwd_new_pay.length() != 0 ) {
					if( pwd_new_pay.equals(re_pwd_new_pay_) ) {
						bParssordConform = true;
					}
				}
				if( bParssordConform == false ) {
					Toast.makeText(this, "新密码为空或者不一致", Toast.LENGTH_LONG).show();
					return;
				}

				// 发起重置支付密码请求
				ensure_rl.setEnabled(false);
				// Captcha and password are URL-encoded, so a space or & in them cannot break the
				// query string.
				url = String.format("http://" + Constants.SERVER_IP + "/font/platform/member/resetPayPassword?userCode=%s&captchas=%s&password=%s",
					this.Aaccount, encodeParam(captchas), encodeParam(pwd_new_pay));
				taskHttpFind = new TaskUtil(this, url);
				taskHttpFind.execute("confirm");
				break;
			case R.id.t_left:
				this.finish();
				break;
			case R.id.bn_obtain_check_code:
				// The countdown starts before the request is sent, whatever its outcome.
				m_timeCount.start();
				url = String.format("http://" + Constants.SERVER_IP + "/font/platform/member/sendMessage?mobile=%s&type=2", m_mobileCode);
				taskHttpFind = new TaskUtil(this, url);
				taskHttpFind.execute("find");
				break;
			case R.id.repl_bind_mobile_tv:
				Intent intent = new Intent(this, PhoneBundActivity.class); 
				startActivity(intent);
				break;
		}
	}

	/**
	 * TaskUtil gets nothing from this callback; it always returns null.
	 */
	@Override
	public Map<String, String> cbMethod(String... params) {
		return null;
	}
}
