/*
 * Single-field text editor whose title and starting text come from intent extras. The confirm
 * button sends the text to one of three places, chosen by the "AutoReplyView" extra. With 1 it
 * saves the text to the config key set_auto_reply_value1. With 2 it inserts a new fast-reply row
 * whose id comes from StringTools.randomNumber(6). Any other value returns the text to the caller.
 * Empty input shows a toast and keeps the screen open.
 */
package com.talvefen.fplus.activity.workgroup;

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

public class GroupInfoEditView extends ItemBase_Activity {

	private TextView set_text_edit_titlebar_tv; // 标题
	private EditText set_text_edit_et; // 文本输入框
	private TextView set_text_edit_empty_tv; // 清空输入框

	private Button left;
	private Button right;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the platform rejects it
		// once content is set. The soft-input mode keeps the keyboard up when the screen opens.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		setContentView(R.layout.set_text_edit);
		initView();
	}

	private void initView() {
		set_text_edit_titlebar_tv = (TextView) findViewById(R.id.set_text_edit_titlebar_tv);
		set_text_edit_titlebar_tv.setText(getIntent().getStringExtra(
				"add_fast_titlebar_tv"));
		set_text_edit_et = (EditText) findViewById(R.id.set_text_edit_et);
		set_text_edit_et.setText(getIntent().getStringExtra(
				"add_fast_edit_et"));
		// Puts the cursor after the starting text. Callers must always pass "add_fast_edit_et",
		// because a missing extra makes length() fail on null.
		set_text_edit_et.setSelection(getIntent().getStringExtra(
				"add_fast_edit_et").length());
		set_text_edit_empty_tv = (TextView) findViewById(R.id.set_text_edit_empty_tv);
		set_text_edit_empty_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				set_text_edit_et.setText("");
			}
		});

		left = (Button) findViewById(R.id.btn_back);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right = (Button) findViewById(R.id.right_btn);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a completely empty field is rejected; text made only of spaces passes
				// through.
				if (set_text_edit_et.getText().toString().length() == 0
						&& set_text_edit_et.getText().toString().equals("")) {
					Toast.makeText(
							MContext,
							getResources().getString(
									R.string.set_TextEditView_noempty)
									.toString(), Toast.LENGTH_SHORT).show();
				} else {
					// A missing "AutoReplyView" extra reads as 0 and falls through to the final
					// branch, which returns the text to the caller.
					if (getIntent().getIntExtra("AutoReplyView", 0) == 1) {
						new OCSConfig(MContext).setValue(
								"set_auto_reply_value1", set_text_edit_et
										.getText()
										+ "");
						finish();
					} else if (getIntent().getIntExtra("AutoReplyView", 0) == 2) {
						// Opens the database, inserts one row, then closes it before the screen
						// finishes.
						PublicConfigDBTools pcdt = new PublicConfigDBTools(
								MContext);
						pcdt.insertTb(new FastReplyEntity(
								StringTools.randomNumber(6), set_text_edit_et
										.getText().toString()));
						pcdt.closeDb();
						finish();
					} else {
						Intent intent = new Intent();
						intent.putExtra("edit_et", set_text_edit_et.getText()
								.toString());
						// The result code is 1, not RESULT_OK, so the calling activity has to
						// check for 1 to read "edit_et".
						setResult(1, intent);
						finish();
					}
				}
			}
		});
	}
}
