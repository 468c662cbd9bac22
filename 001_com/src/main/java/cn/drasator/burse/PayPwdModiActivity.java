/*
 * Sets or changes the payment password. onCreate hides the old-password row when the "payPassword"
 * extra is null or empty, and loads the user code. The confirm area checks the new password pair,
 * reads the old password only when its row is visible, sends the values in the query to
 * updatePayPassowrd, and disables itself. cbResult enables it again and opens PurseActivity when
 * the reply's flag is 1.
 */
package cn.drasator.burse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.drasator.fplus.R;
import com.drasator.fplus.shared.CbTaskIntf;
import com.drasator.fplus.shared.TaskUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPwdModiActivity extends Activity implements View.OnClickListener, CbTaskIntf {
	private ImageView t_left;
	private RelativeLayout ensure_rl;
	private RelativeLayout pwd_old_pay_rl;
	String Aaccount;
	@Override
	public void cbResult(boolean bRet, Map<String, String> map) {
		// Enabled again before bRet is checked, so both a failed request and a rejected reply let
		// the user retry.
		ensure_rl.setEnabled(true);
		if (bRet) {
			try {
				JSONObject jsonData = new JSONObject(map.get("result"));
				// Success here is an integer flag equal to 1, not the boolean "success" the
				// account screens check.
				if (jsonData.has("flag") && jsonData.getInt("flag") == 1) {
					Intent intentPurse = new Intent(this, PurseActivity.class);
					intentPurse.putExtra("msg", "修改支付密码成功!");
					startActivity(intentPurse);
					finish();
				} else if(jsonData.has("msg")){
					Toast.makeText(this,jsonData.getString("msg"), Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this,"系统异常", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pwd_modi);
		t_left = (ImageView) findViewById(R.id.t_left);
		t_left.setOnClickListener(this);
		pwd_old_pay_rl = (RelativeLayout) findViewById(R.id.pwd_old_pay_rl);
		String payPassword = getIntent().getStringExtra("payPassword");
		// Null or empty means no payment password exists yet, so the old-password row is hidden
		// and the screen acts as a first-time setup.
		if (payPassword==null||payPassword.length() == 0) {
			pwd_old_pay_rl.setVisibility(View.GONE);
		} else {
			pwd_old_pay_rl.setVisibility(View.VISIBLE);
		}
		// Loads Aaccount before the confirm area gets its listener, so no click can build a URL
		// without it.
		initDate();
		ensure_rl = (RelativeLayout) findViewById(R.id.ensure_rl);
		ensure_rl.setOnClickListener(this);
		m_mobileCode = getIntent().getStringExtra("mobileCode");
	}
	String m_mobileCode = "";
	
	private void initDate() {
		SharePreferenceUtil util = new SharePreferenceUtil(this, "SaveUser");
		try {
			Aaccount = CoderHelper.decrypt(util.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			Aaccount = util.getAccount();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.t_left:
			this.finish();
			break;
		case R.id.ensure_rl: // 确定修改密码
			EditText pwd_new_pay_et = (EditText) findViewById(R.id.pwd_new_pay_et);
			EditText re_pwd_new_pay_et = (EditText) findViewById(R.id.re_pwd_new_pay_et);
			String pwd_new_pay = pwd_new_pay_et.getText().toString();
			String re_pwd_new_pay_ = re_pwd_new_pay_et.getText().toString();
			// Stays empty when the row is hidden, so a first-time setup sends an empty
			// oldPassword.
			String pwd_old_pay = "";
			if(pwd_old_pay_rl.getVisibility() == View.VISIBLE)
			{
				EditText pwd_old_pay_et = (EditText) findViewById(R.id.pwd_old_pay_et);
				pwd_old_pay = pwd_old_pay_et.getText().toString();
			}
			// An empty or mismatched new password shows a toast and leaves the button enabled.
			if (pwd_new_pay.length() == 0 || !re_pwd_new_pay_.equals(pwd_new_pay)) {
				Toast.makeText(this, "新密码为空或者不一致", Toast.LENGTH_LONG).show();
				break;
			}
			else
			{
				ensure_rl.setEnabled(false);
				// User code, new password and old password are formatted directly into the query
				// string in that order.
				TaskUtil taskHttpCheck = new TaskUtil(this,String.format("http://" + Constants.SERVER_IP + "/font/platform/member/updatePayPassowrd?userCode=%s&password=%s&oldPassword=%s", Aaccount,pwd_new_pay,pwd_old_pay));
				// The tag is not checked by cbResult, which handles every reply the same way.
				taskHttpCheck.execute(new String[] {"updatePayPassowrd" });
			}
			break;
		}
	}

	@Override
	public Map<String, String> cbMethod(String... params) {
	
		return null;
	}
}
