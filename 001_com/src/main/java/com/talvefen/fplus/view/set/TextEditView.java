/*
 * Shows a full-screen text editor with the keyboard open. The title and the starting text come
 * from the intent extras "add_fast_titlebar_tv" and "add_fast_edit_et". The confirm button rejects
 * empty text. Otherwise the int extra "AutoReplyView" picks where the text goes: 1 stores it in
 * OCSConfig, 2 inserts it as a fast-reply record, and any other value hands it back to the calling
 * activity.
 */
package com.talvefen.fplus.view.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.OCSConfig;
import com.talvefen.fplus.activity.database.PublicConfigDBTools;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.common.StringTools;
import com.talvefen.fplus.entity.FastReplyEntity;

public class TextEditView extends ItemBase_Activity {
	// 标题,编辑框,按钮
	private TextView set_text_edit_titlebar_tv;
	private EditText set_text_edit_et;
	private TextView set_text_edit_empty_tv;
	private Button left, right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Forces the soft keyboard open as soon as the window appears, so the user can type
		// without tapping the field first.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.set_text_edit);
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		set_text_edit_titlebar_tv = (TextView) findViewById(R.id.set_text_edit_titlebar_tv);
		set_text_edit_titlebar_tv.setText(getIntent().getStringExtra(
				"add_fast_titlebar_tv"));
		set_text_edit_et = (EditText) findViewById(R.id.set_text_edit_et);
		set_text_edit_et.setText(getIntent().getStringExtra("add_fast_edit_et"));
		// The caller must supply "add_fast_edit_et": if it is missing, getStringExtra returns null
		// and length() throws. Placing the cursor at the text length puts it after the last
		// character.
		set_text_edit_et.setSelection(getIntent().getStringExtra(
				"add_fast_edit_et").length()); // 设置光标位置，要在setText后面，不然默认会变为0
		set_text_edit_empty_tv = (TextView) findViewById(R.id.set_text_edit_empty_tv);
		set_text_edit_empty_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the field; nothing is saved until the right button is pressed.
				set_text_edit_et.setText("");
			}
		});
		// 左边按钮
		left = (Button) findViewById(R.id.btn_back);
		left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 右边按钮
		right = (Button) findViewById(R.id.right_btn);
		right.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field shows a toast and leaves the screen open, so none of the three
				// save paths runs.
				if (set_text_edit_et.getText().toString().length() == 0
						&& set_text_edit_et.getText().toString().equals("")) {
					Toast.makeText(
							MContext,
							getResources().getString(
									R.string.set_TextEditView_noempty)
									.toString(), Toast.LENGTH_SHORT).show();
				} else {
					// A missing "AutoReplyView" extra reads as 0, so callers that pass nothing
					// fall through to the result-returning branch.
					if (getIntent().getIntExtra("AutoReplyView", 0) == 1) {// 1.自动回复
						new OCSConfig(MContext).setValue("set_auto_reply_value1",
								set_text_edit_et.getText() + "");
						finish();
					} else {
						if (getIntent().getIntExtra("AutoReplyView", 0) == 2) {// 2.自动快捷回复
							PublicConfigDBTools pcdt = new PublicConfigDBTools(
									MContext);
							// The record pairs the text with StringTools.randomNumber(6), and the
							// database helper is closed straight after this single insert.
							pcdt.insertTb(new FastReplyEntity(StringTools
									.randomNumber(6), set_text_edit_et
									.getText().toString()));
							pcdt.closeDb();
							finish();
						} else {
							Intent intent = new Intent();
							// 把返回数据存入
							intent.putExtra("edit_et", set_text_edit_et
									.getText().toString());
							// 设置返回数据
							TextEditView.this.setResult(1, intent);
							finish();// 此句代码，调用结束当前Activity方法
						}
					}

				}
			}
		});
	}
}
