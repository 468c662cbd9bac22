/*
 * Hub for the payment password. The bound mobile number comes from the "mobileCode" extra, and an
 * empty one shows a not-bound label. The title reads "set" or "modify" depending on whether the
 * "payPassword" extra is empty. The modify row forwards both extras to PayPwdModiActivity. The
 * forget row opens PayPwdResetActivity when a number is bound, and otherwise asks the user in a
 * dialog. Every forward finishes this screen, so Back does not return to it.
 */
package cn.drasator.burse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasator.accountsecurity.UpdatePwdActivity;

import com.drasator.fplus.R;

public class PayPwdMainActivity extends Activity implements View.OnClickListener {
	private ImageView t_left;
	private EditText recharge_et;
	private RelativeLayout ensure_rl;
	/**
	 * Empty means no phone is bound; this decides both the label shown and which path the forget
	 * row takes.
	 */
	String m_mobileCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pwd_main);
		t_left = (ImageView) findViewById(R.id.t_left);
		t_left.setOnClickListener(this);

		RelativeLayout rLayTemp = (RelativeLayout) findViewById(R.id.payment_psd_modi);
		rLayTemp.setOnClickListener(this);
		RelativeLayout rLayTemp1 = (RelativeLayout) findViewById(R.id.payment_psd_forget);
		rLayTemp1.setOnClickListener(this);

		m_mobileCode = getIntent().getStringExtra("mobileCode");
		TextView tvMobileCode = (TextView) findViewById(R.id.mobile_code);
		if (m_mobileCode.length() > 0) {
			tvMobileCode.setText(m_mobileCode);
		} else {
			tvMobileCode.setText("未绑定手机");
		}
		TextView pay_modi_chg_title_tv = (TextView) findViewById(R.id.pay_modi_chg_title_tv);
		String payPassword = getIntent().getStringExtra("payPassword");
		// An empty payPassword extra means none has been set yet, so the row is titled as setting
		// rather than changing.
		if (payPassword.length() == 0) {
			pay_modi_chg_title_tv.setText("设置支付密码");
		} else {
			pay_modi_chg_title_tv.setText("修改支付密码");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.t_left:
			this.finish();
			break;
		case R.id.payment_psd_modi:
			Intent intentModi = new Intent(this, PayPwdModiActivity.class);
			intentModi.putExtra("mobileCode", m_mobileCode);
			// Re-read from the intent, because PayPwdModiActivity uses it to decide whether to
			// show the old-password row.
			intentModi.putExtra("payPassword", getIntent().getStringExtra("payPassword"));
			this.startActivity(intentModi);
			finish();
			break;
		case R.id.payment_psd_forget:
			// Without a bound number, the reset screen is not offered; a dialog is shown instead.
			if (m_mobileCode.length() == 0) {
				AlertDialog.Builder normalDia = new AlertDialog.Builder(this);
				normalDia.setIcon(R.drawable.ic_launcher);
				normalDia.setTitle(getString(R.string.app_name));
				normalDia.setMessage(new String("亲,您没有绑定手机,先去绑定手机吧?"));
				normalDia.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming opens UpdatePwdActivity and closes this screen.
								PayPwdMainActivity.this
										.startActivity(new Intent(
												PayPwdMainActivity.this,
												UpdatePwdActivity.class));
								PayPwdMainActivity.this.finish();
								return;
							}
						});
				normalDia.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling only shows a toast, and this screen stays open.
								Toast.makeText(PayPwdMainActivity.this,
										"没有绑定手机,无法找回支付密码", Toast.LENGTH_LONG)
										.show();
							}
						});
				normalDia.create().show();
				
			}
			else
			{
				// Only the mobile number is forwarded to the reset screen.
				Intent intent = new Intent(this, PayPwdResetActivity.class);
				intent.putExtra("mobileCode", m_mobileCode);
				this.startActivity(intent);
				finish();
			}
			break;
		}
	}
}
