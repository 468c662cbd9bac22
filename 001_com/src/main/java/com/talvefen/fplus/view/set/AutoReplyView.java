/*
 * Settings screen for the automatic reply and the list of quick-reply texts. The top row shows the
 * stored auto-reply text and opens TextEditView to edit it. onResume reloads that text from
 * OCSConfig, so an edit shows up on return. The list holds the replies stored through pcdt,
 * followed by one extra add row. Clicking the add row stores the typed text, and clicking any
 * other row deletes that reply; either way the list is then rebuilt by refreshList. pcdt is shared
 * by all of these and closed in onDestroy.
 */
package com.talvefen.fplus.view.set;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.OCSConfig;
import com.talvefen.fplus.activity.database.PublicConfigDBTools;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.adapter.BaseSetCustomChoiceItemAdapter;
import com.talvefen.fplus.common.StringTools;
import com.talvefen.fplus.common.Utility;
import com.talvefen.fplus.entity.FastReplyEntity;

import java.util.List;

public class AutoReplyView extends ItemBase_Activity{
	private ListView fast_reply_list = null;
	private BaseSetCustomChoiceItemAdapter bscct = null;
	private List<FastReplyEntity> texts = null;
	private TextView title2_tv = null;
	private PublicConfigDBTools pcdt = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_autoreply);
		pcdt = new PublicConfigDBTools(MContext);
		initView();
	}
	
	private void initView(){
		Button back = (Button)findViewById(R.id.login_reback_btn);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout reply_rl = (RelativeLayout) findViewById(R.id.reply_rl);
		title2_tv = (TextView)findViewById(R.id.title2_tv);
		reply_rl.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MContext,TextEditView.class);
				// The extras tell TextEditView its title and the current text to prefill, taken
				// from what title2_tv shows.
				intent.putExtra("AutoReplyView", 1);
				intent.putExtra("add_fast_titlebar_tv", getResources().getString(R.string.set_AutoReplyView_editreply).toString());
				intent.putExtra("add_fast_edit_et", title2_tv.getText());
				startActivity(intent);
			}
		});
		texts = pcdt.getFastReplyEntity();
		// Appends the add row, which is not stored in the database, after the saved replies.
		texts.add(new FastReplyEntity(1,getResources().getString(R.string.set_AutoReplyView_addcontent).toString()));
		ScrollView sv_container = (ScrollView)findViewById(R.id.sv_container);
		fast_reply_list = (ListView) findViewById(R.id.itemListView);
		fast_reply_list.setSelector(new ColorDrawable(0));
		bscct = new BaseSetCustomChoiceItemAdapter(this,texts);
		bscct.addClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FastReplyEntity fre = (FastReplyEntity) v.findViewById(R.id.set_custom_choice_item_iv).getTag();
				// 最后一项为“添加”项，其余项点击即删除
				if(fre.getId() == texts.size()-1){
					// An id of 10 on the last row means the list holds 11 rows, that is ten saved
					// replies plus the add row, so nothing more is accepted.
					if(fre.getId()==10){
						Toast.makeText(AutoReplyView.this.MContext, getResources().getString(R.string.set_AutoReplyView_noadd).toString(), Toast.LENGTH_SHORT).show();
					}else{
						EditText et = (EditText)((LinearLayout)fast_reply_list.getChildAt(fre.getId())).findViewById(R.id.set_custom_choice_item_tv);
						// Whitespace-only or empty input is ignored; the text is trimmed before it
						// is stored.
						if(et.getText().toString().trim().length()>0){
							// The new entry's id is a six-digit value from
							// StringTools.randomNumber.
							pcdt.insertTb(new FastReplyEntity(StringTools.randomNumber(6),et.getText().toString().trim()));
							pcdt.closeDb();
							et.setText("");
							refreshList();
						}
					}
				}else{
					// Deletes by fast-reply id rather than list position, then rebuilds the list.
					pcdt.deleteTb(fre.getFast_reply_id());
					refreshList();
				}
			}
		});
		fast_reply_list.setAdapter(bscct);
		sv_container.smoothScrollTo(0, 0);
		// Recomputes the ListView height after the adapter is set, which lets it sit inside the
		// ScrollView.
		Utility.setListViewHeightBasedOnChildren(fast_reply_list);
	}

	@Override
	protected void onResume() {
		// Falls back to the "not set" string when no auto-reply value has been stored.
		title2_tv.setText(new OCSConfig(MContext).getString("set_auto_reply_value1", getResources().getString(R.string.set_AutoReplyView_notIn).toString()));
		refreshList();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		pcdt.closeDb();
		super.onDestroy();
	}
	/**
	 * Reloads replies from the database and adds the add row again, because the database list
	 * never contains it. Then it hands the list to the adapter and resizes the ListView.
	 */
	public void refreshList(){
		texts = pcdt.getFastReplyEntity();
		texts.add(new FastReplyEntity(1,getResources().getString(R.string.set_AutoReplyView_addcontent).toString()));
		bscct.refreshList(texts);
		Utility.setListViewHeightBasedOnChildren(fast_reply_list);
	}
}
