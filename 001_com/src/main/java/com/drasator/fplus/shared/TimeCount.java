/*
 * CountDownTimer bound to one button, used as the resend countdown for verification codes.
 */
package com.drasator.fplus.shared;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时：计时中按钮不可点，文字为 String.format(format, 剩余秒数)；结束后恢复text并可点
 */
public class TimeCount extends CountDownTimer {
	private final Button m_button;
	private final String m_text;
	private final String m_format;

	public TimeCount(Button button, String text, String format, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		m_button = button;
		m_text = text;
		m_format = format;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The button is disabled on each tick, so it stays clickable until the first tick arrives.
		m_button.setEnabled(false);
		// Seconds are truncated: 45300 ms left with the format %s秒 shows 45秒.
		m_button.setText(String.format(m_format, millisUntilFinished / 1000));
	}

	@Override
	public void onFinish() {
		m_button.setText(m_text);
		m_button.setEnabled(true);
	}
}
