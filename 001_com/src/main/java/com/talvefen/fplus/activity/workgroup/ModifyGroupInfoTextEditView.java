/*
 * Lets the user edit one text of a work group, either its name or its description, and save it on
 * the server. onCreate reads the title, type, current text and group id from the launching Intent,
 * then wires the views: the clear label empties the field, back closes the screen, and the right
 * button submits. Submitting starts an AsyncTask that sends the new text through updateGroup,
 * fetches the group again, writes it into the local database and renames its recent-conversation
 * entry. onPostExecute shows the outcome and closes the screen only on success.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NGroup;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.napi.HessionFactoryService;

public class ModifyGroupInfoTextEditView extends ItemBase_Activity{
	
	private TextView set_text_edit_titlebar_tv;//修改类型
	private EditText set_text_edit_et;//输入文本
	private TextView set_text_edit_empty_tv;//清空按钮
	private Button left,right;
	private String title=null;//修改类型
	private String content=null;//当前文本
	private String groupId=null;//当前群组编号
	private int type=0;//是修名称还是描述 2为描述，其他为名称
	private Dialog loadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard open from the start so the user can type straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.set_text_edit1);
		// initView reads title and content, so initData has to run first.
		initData();
		initView();
	}
	
	private void initData(){
		title=getIntent().getStringExtra("title");
		type=getIntent().getIntExtra("type", 0);
		content=getIntent().getStringExtra("content");
		groupId=getIntent().getStringExtra("groupId");
		System.out.println("ModifyGroupInfoTextEditView-------->title:"+title+" type:"+type+" content:"+content+" groupId:"+groupId);
	}
	private void initView(){
		set_text_edit_titlebar_tv=(TextView)findViewById(R.id.set_text_edit_titlebar_tv);
		set_text_edit_titlebar_tv.setText(title);
		set_text_edit_et=(EditText)findViewById(R.id.set_text_edit_et);
		set_text_edit_et.setText(content);
		set_text_edit_et.setSelection(content.length());//将光标移至文字末尾
		set_text_edit_empty_tv=(TextView)findViewById(R.id.set_text_edit_empty_tv);
		set_text_edit_empty_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				set_text_edit_et.setText("");
			}
		});
		left=(Button) findViewById(R.id.btn_back);
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right=(Button) findViewById(R.id.right_btn);
		right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only non-empty text is sent; the text is not trimmed, so a string of spaces
				// still passes.
				if(set_text_edit_et.getText().toString()!=null&&set_text_edit_et.getText().toString().length()>0){
					new AsyncTask<String, String, String>() {
						@Override
						protected String doInBackground(String... params) {
							try {
								NGroup ng=null;
								//判断是修改群名称还是群介绍
								if(type==2){
									HessionFactoryService.getGroupService().updateGroup(HessionFactoryService.getClientkey(),groupId,null,set_text_edit_et.getText().toString());
								}else{
									HessionFactoryService.getGroupService().updateGroup(HessionFactoryService.getClientkey(),groupId,set_text_edit_et.getText().toString(),null);
								}
								//修改好后，获取最新的群组信息
								ng = HessionFactoryService.getGroupService().getGroup(HessionFactoryService.getClientkey(), groupId);
								if(ng!=null){
									// Updates the local row if the group is already stored,
									// otherwise inserts it, so the local copy matches the server.
									if(IMDbTools.isGroupExist(MContext,groupId)){//如果群组信息存在
										IMDbTools.updateOneGroupInfo(MContext,ng);
									}else{
										IMDbTools.saveOneGroupInfo(MContext,ng);
									}
								}
								// Renames the recent-conversation entry for this group to the
								// display name just fetched.
								IMDbTools.updateRecentEntityName(MContext,ng.getGroupId(),ng.getDisplayName(),0);
								
								// onPostExecute treats "1" as success and any other string as
								// failure.
								return "1";
							} catch (ClientkeyFailedException e) {
								e.printStackTrace();
							}catch (Exception e) {
								e.printStackTrace();
							}
							return "0";
						}
						
						@Override
						protected void onPreExecute() {
							// Dismisses a dialog left over from an earlier tap before making a new
							// one, so only one loading dialog is ever showing.
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
							loadingDialog = DialogUtils.creatLoadingDialog2(
									ModifyGroupInfoTextEditView.this,title);
							loadingDialog.show();
							super.onPreExecute();
						}
						
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							loadingDialog.dismiss();
							if (result.equals("1")) {
								Toast.makeText(ModifyGroupInfoTextEditView.this, "修改成功", Toast.LENGTH_SHORT).show();
								// Closes only on success; on failure the screen stays open with
								// the text kept, so the user can try again.
								finish();
							} else {
								Toast.makeText(ModifyGroupInfoTextEditView.this, "修改失败", Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
				}else{
					Toast.makeText(ModifyGroupInfoTextEditView.this, "文本不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}
