/*
 * Wallet screen that fetches the user's profile once when created, then shows the balance and
 * whether a payment password is set. The request goes through TaskUtil with this activity as the
 * callback, and the parsed JSON is kept in m_jsonData. Clicks are ignored until that JSON arrives.
 * After that, the payment password row passes the mobile number and payPassword to
 * PayPwdMainActivity. A "msg" extra, such as the one sent after a successful reset, is shown as a
 * toast on open.
 */
package cn.drasator.burse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class PurseActivity extends Activity implements OnClickListener, CbTaskIntf {
	private RelativeLayout recharge_rl;
	private RelativeLayout payment_psd_rl;
	private RelativeLayout bank_card_rl;	
	private ImageView t_left;
	/**
	 * Stays null until a response parses; onClick checks it before doing anything.
	 */
	JSONObject m_jsonData = null;
	String Aaccount;
	
	/**
	 * A missing "balance" shows "0". A payment password counts as set only when present and
	 * non-empty. A failed task changes nothing.
	 */
	@Override
	public void cbResult(boolean bRet, Map<String, String> map){
		if( bRet == true ) {
			try {
				m_jsonData = new JSONObject(map.get("result"));
				// 余额
				TextView tvBalance = (TextView) this.findViewById(R.id.balance);
				String balance = "0";
				if( m_jsonData.has("balance") == true ) {
					balance = m_jsonData.getString("balance");
				}
				tvBalance.setText(balance);

				// 支付密码
				TextView tvPwdHint = (TextView) this.findViewById(R.id.pwd_hint);
				if( m_jsonData.has("payPassword") == true && m_jsonData.getString("payPassword").length() > 0 ) {
					tvPwdHint.setText("已设置");
				} else {
					tvPwdHint.setText("未设置");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purse);
		recharge_rl = (RelativeLayout) this.findViewById(R.id.recharge_rl);
		payment_psd_rl = (RelativeLayout) this.findViewById(R.id.payment_psd_rl);
		t_left = (ImageView) this.findViewById(R.id.t_left);
		
		recharge_rl.setOnClickListener(this);
		payment_psd_rl.setOnClickListener(this);
		t_left.setOnClickListener(this);

		// Must run before the URL is built so Aaccount is filled.
		initDate();
		String url = "http://" + Constants.SERVER_IP + "/font/platform/member/getPersonInfo?userCode=";
		String urlQuest = url + Aaccount;
		TaskUtil taskHttp = new TaskUtil(this, urlQuest);
		// Passes an empty label because cbResult does not read the type.
		taskHttp.execute("");

		TextView fee_detail_tv = (TextView) this.findViewById(R.id.fee_detail_tv);
		fee_detail_tv.setOnClickListener(this);
		
		Intent intent = this.getIntent();
		String msg = intent.getStringExtra("msg");
		if( msg != null && msg.length() > 0 ) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Decrypts the stored account; if that throws, the stored value is used unchanged.
	 */
	private void initDate(){
		SharePreferenceUtil userSaveInfoUtil=new SharePreferenceUtil(this, "SaveUser");
		try {
			Aaccount = CoderHelper.decrypt(userSaveInfoUtil.getAccount(),"ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			Aaccount = userSaveInfoUtil.getAccount();
		}
	}
	@Override
	public void onClick(View view) {
		Intent intent;
		
		// Until the profile arrives, every click does nothing, including the back arrow.
		if( m_jsonData != null ) {
			switch (view.getId()) {
				case R.id.t_left:
					this.finish();
					break;
				case R.id.recharge_rl:
					intent = new Intent(this, RechargeMoneyActivity.class); 
					startActivity(intent);
					break;
				case R.id.fee_detail_tv:
					intent = new Intent(this, FeeDetailActivity.class); 
					startActivity(intent);
					break;
				case R.id.payment_psd_rl:
					// 支付密码相关请求
					intent = new Intent(this, PayPwdMainActivity.class);
					// If "mobile" or "payPassword" is absent, getString throws. The activity still
					// starts, carrying only the extras set before the failure.
					try {
						String mobileCode = m_jsonData.getString("mobile");
						String payPassword = m_jsonData.getString("payPassword");
						intent.putExtra("mobileCode", mobileCode);
						intent.putExtra("payPassword", payPassword);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
					break;
			}
		}
	}

	/**
	 * Always returns null; no work is done on TaskUtil's behalf.
	 */
	@Override
	public Map<String, String> cbMethod(String... params) {
		return null;
	}
}
