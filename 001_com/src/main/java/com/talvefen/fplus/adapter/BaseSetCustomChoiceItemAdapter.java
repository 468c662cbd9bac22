/*
 * Shows quick-reply entries as rows. Every row but the last shows an entry read-only with a delete
 * icon, and the last row is an editable input with an add icon. Typed text is kept in inputText so
 * it survives rebinding. inputView marks which EditText is currently the input row, so only that
 * field's watcher updates inputText. Icon clicks go to the listener from addClickListener, with
 * the row's entity as the view tag.
 */
package com.talvefen.fplus.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.entity.FastReplyEntity;

import java.util.List;

public class BaseSetCustomChoiceItemAdapter extends BaseAdapter{
	private LayoutInflater li;
	private List<FastReplyEntity> list;
	private View.OnClickListener ocl = null;
	/**
	 * Text typed into the input row, held across getView calls and restored each time that row is
	 * bound.
	 */
	private String inputText = "";
	private EditText inputView = null;
	
	public BaseSetCustomChoiceItemAdapter(Context context,List<FastReplyEntity> list) {
		this.list = list;
		li = LayoutInflater.from(context);
	}
	
	public void refreshList(List<FastReplyEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void addClickListener(View.OnClickListener l){
		ocl = l;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FastReplyEntity ce = list.get(position);
		// Each bind writes the current row index into the entity, so the entity attached as a tag
		// carries its position.
		ce.setId(position);
		if(convertView==null){
			convertView=li.inflate(R.layout.custom_dialog_list_single_choice_item, null);
			final EditText et=(EditText) convertView.findViewById(R.id.set_custom_choice_item_tv);
			// The watcher is attached once, when the view is inflated; because views are recycled,
			// it checks et against inputView before saving text.
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if(et==inputView){
						inputText = s.toString();
					}
				}
			});
		}
		ImageView iv=(ImageView) convertView.findViewById(R.id.set_custom_choice_item_iv);
		EditText tv=(EditText) convertView.findViewById(R.id.set_custom_choice_item_tv);
		// The last row is the input row: an editable field keeping the typed text, with the add icon. Other rows
		// show their text read-only with the delete icon.
		if(position==list.size()-1){
			iv.setBackgroundResource(R.drawable.interest_title_press_selector);
			tv.setEnabled(true);
			// inputView is set before setText, so the watcher triggered by setText just stores the
			// same text back.
			inputView = tv;
			tv.setText(inputText);	
		}else{
			iv.setBackgroundResource(R.drawable.wb_dynamic_picdel_selector);
			tv.setEnabled(false);
			// A recycled view that used to be the input row is unmarked before setText, so loading
			// an entry's text here cannot overwrite inputText.
			if(inputView==tv){
				inputView = null;
			}
			tv.setText(ce.getFast_reply_content());
		}
		iv.setOnClickListener(ocl);
		// The click listener reads the tag to learn which entry's icon was tapped.
		iv.setTag(ce);
		return convertView;
	}
}
