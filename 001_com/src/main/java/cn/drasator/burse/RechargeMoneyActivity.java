/*
 * Recharge screen. It recovers the account name at start and, on confirm, hands the account and
 * the typed amount to BillingClient.pay. A true result opens PurseActivity with a "msg" extra and
 * closes this screen, while false keeps the user here with a toast.
 */
package cn.drasator.burse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.drasator.billing.BillingClient;

import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.drasator.fplus.R;

/**
 * 充值：金额交给支付服务，支付成功才回到钱包
 */
public class RechargeMoneyActivity extends Activity implements OnClickListener {
	private ImageView t_left;
	private EditText recharge_et;
	private RelativeLayout ensure_rl;
	/**
	 * Filled once by initDate in onCreate and read on every confirm.
	 */
	String Aaccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_money);
		t_left = (ImageView) this.findViewById(R.id.t_left);
		t_left.setOnClickListener(this);
		recharge_et = (EditText) this.findViewById(R.id.recharge_et);
		ensure_rl = (RelativeLayout) this.findViewById(R.id.ensure_rl);
		ensure_rl.setOnClickListener(this);
		initDate();
	}

	private void initDate() {
		SharePreferenceUtil userSaveInfoUtil = new SharePreferenceUtil(this, "SaveUser");
		try {
			// If decryption fails, Aaccount falls back to whatever getAccount returns.
			Aaccount = CoderHelper.decrypt(userSaveInfoUtil.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			Aaccount = userSaveInfoUtil.getAccount();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.t_left:
			this.finish();
			break;
		case R.id.ensure_rl:
			String amount = recharge_et.getText().toString().trim();
			// Only emptiness is checked here; the amount goes to pay as trimmed text, not as a
			// parsed number.
			if (amount.length() == 0) {
				Toast.makeText(this, "请输入充值金额", Toast.LENGTH_LONG).show();
				break;
			}
			if (BillingClient.pay(Aaccount, amount)) {
				Intent intentPurse = new Intent(this, PurseActivity.class);
				intentPurse.putExtra("msg", "充值成功!");
				startActivity(intentPurse);
				// Finishing keeps this screen from staying behind the purse screen after a
				// completed payment.
				finish();
			} else {
				Toast.makeText(this, "未支付，充值没有完成", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
