/*
 * Asks the user for a name and creates a new group on the server. onCreate binds the cancel and
 * confirm buttons and reads the user's JID and the launch extras. Confirm opens a naming dialog,
 * and that dialog's accept button runs the creation request on a background thread. A loading
 * dialog covers the request, and the activity closes only when the server reports success.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.NGroupMember;
import cn.com.fenvavex.polabear.im.napi.NOrgUnit;
import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.google.gson.Gson;
import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CreateGroupActivity extends Activity implements View.OnClickListener {

	private Button btn_cancel;
	private Button btn_confirm;
	private String myJID;//自己的jid
	private String otherJID;//别人的jid
	private List<NGroupMember> mlist;
	private ListView listView;
	private NGroupMember[] members = new NGroupMember[10];// 成员数组
	private Dialog loadingDialog = null;
	private EditText et_setting_name;
	private String groupName = "";
	private PopupWindow popupWindow;
	List<Integer> listItemID = new ArrayList<Integer>();
	private String ver="" + UUID.randomUUID();
	private String depart = "";
	private Dialog dialog;
	private Dialog treeLoadingDialog = null;
	private LinearLayout layout;
	private TextView btn_yes;
	private TextView btn_no;
	private NOrgUnit[] cildnorgUnit;
	private NPerson[] nPerson;
	private  String groupID;//群id
	private int groupType=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_member1);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		// The selector is a fully transparent color drawable, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));

		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_confirm:
			
			// The first argument becomes the dialog title, and the last is the text shown while
			// the group is being created.
			showPopupWindow1("设置群组名称",0,"正在创建群组. . .");
			
			break;
		default:
			break;
		}
	}

	private void initData() {

		SharePreferenceUtil spu = new SharePreferenceUtil(
				CreateGroupActivity.this.getApplicationContext(), "SaveUser");
		try {
			// The JID is the decrypted account plus "@" and the application's domain. If
			// decryption throws, the raw stored account is used instead.
			myJID = CoderHelper.decrypt(spu.getAccount(),
					"ENCRYPTION_KEY_PLACEHOLDER")
					+ "@" + ((MainApplication) getApplication()).getDomain();

		} catch (Exception e) {
			myJID = spu.getAccount() + "@"
					+ ((MainApplication) getApplication()).getDomain();
		}
		otherJID = getIntent().getStringExtra("otherJID");

		// Defaults to 0 when the launching intent has no "groupType" extra.
		groupType = getIntent().getIntExtra("groupType",0);
		
		
	}

	public void showPopupWindow1(String title,int i,String load) {

		dialog = new Dialog(CreateGroupActivity.this,
				R.style.dialog1);
		dialog.setContentView(R.layout.seeting_groupname);
		
		et_setting_name=(EditText)dialog.findViewById(R.id.et_setting_name);
		((TextView)dialog.findViewById(R.id.title)).setText(title);
		btn_yes = (TextView)dialog.findViewById(R.id.dialogLeftBtn);
		btn_no = (TextView)dialog.findViewById(R.id.dialogRightBtn);
		
		
		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
					// Only a non-empty name starts the request; with an empty field the tap does
					// nothing and the dialog stays open.
					if(et_setting_name.getText().toString()!=null&&et_setting_name.getText().toString().length()>0){
						groupName=et_setting_name.getText().toString();
					
						
						
						new AsyncTask<String, String, String>() {
							
							@Override
							protected String doInBackground(String... params) {
								String result="0";
								
								try{
								 
							    // The group name sent is the field's text, and the remaining
							    // arguments are fixed values plus the current time in
							    // milliseconds.
							    String   creatGroup1 = HessionFactoryService.getFxService().creatGroup2(null,
							    		HessionFactoryService.getClientkey(), "1", et_setting_name.getText().toString(), "0",
							    		"暂无介绍",
										"1", "50", "0",  System.currentTimeMillis(), null, null);
							    System.out.println(creatGroup1);
								 
								   Gson gson=new Gson();
									 // Gson maps the reply onto Result, and its result flag
									 // decides between "1" and "0". Any exception in the call or
									 // the mapping yields "0".
									 cn.com.fenvavex.polabear.web.fx.result.Result msg=gson.fromJson(creatGroup1, cn.com.fenvavex.polabear.web.fx.result.Result.class);
				            		//返回结果是否成功
									
									if(msg.getResult()){
										
										result="1";
										
									}
								 
								 }catch (Exception e) {
									e.printStackTrace();
									result="0";
								}
								
								return result;
							}
							
							@Override
							protected void onPreExecute() {
								// Any loading dialog left from an earlier attempt is dismissed
								// first, so repeated confirmations do not stack dialogs.
								if (loadingDialog != null) {
									loadingDialog.dismiss();
									loadingDialog = null;
								}
								loadingDialog=DialogUtils.creatLoadingDialog2(CreateGroupActivity.this, load);
								loadingDialog.show();
								super.onPreExecute();
							}
							
							@Override
							protected void onPostExecute(String result) {
								super.onPostExecute(result);
								loadingDialog.dismiss();
								if (result.equals("1")) {
									Toast.makeText(CreateGroupActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
									// On success the activity closes; on failure it stays open, so
									// the user can confirm again.
									finish();
								} else {
									Toast.makeText(CreateGroupActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
								}
								
							}
							
						}.execute();
						// The naming dialog closes as soon as the task is started, and the loading
						// dialog then shows progress.
						dialog.dismiss();
					}
					
			}

				
		});
		
		
		btn_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Touches outside the dialog do not close it; the right button does.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
			
	}

}
