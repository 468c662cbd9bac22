/*
 * Shows a group's details and lets the user ask to join it. onCreate reads the group id from the
 * launching intent, resolves the user's own JID and display name, binds the views and wires the
 * buttons, then fetches the group on a background thread. The fetched FxGroup is kept in a field
 * that both the detail display and the join request read, so neither has group data until that
 * fetch succeeds. Public methods that take a View open the member, background and add-member
 * screens.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.napi.HessionFactoryService;

public class ChatGroupInfoActivity extends ItemBase_Activity
        {
	public static Activity activity = null;
	 protected Context context;
	 private TextView tv001=null;//群标题
	 private TextView tv002=null;
	 private TextView tv005=null;//群简介
	 private TextView tv006=null;
	 private TextView group_title=null;//title
	 private Button   b001=null;
	 private Button	  back_btn=null;
	 private ImageView ck001 = null;
	 private ImageView you=null;
	 private ImageView you1=null;
	 private ImageView iv001=null;
	 /**
	  * Read from the "groupID" intent extra, used as the key for the server lookup, and forwarded
	  * to child screens under the key "groupId".
	  */
	 protected String groupId=null;
	 private String myName=null;
	 private String myJID=null;
	 private Dialog file_dialog=null;
	 private Dialog loadingDialog=null;
	 private RelativeLayout rl001=null;
	 private RelativeLayout gonggao=null;
	 private RelativeLayout groupname_edit=null;
	 private View v001=null;
	 private View gonggaoxian=null;
	 /**
	  * Null until loadGroup's background fetch parses a successful reply; it is written on the
	  * worker thread and read on the main thread by initViewData and the join button.
	  */
	 private FxGroup fnGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_chat_more);
		context=this;
		// initData must run before loadGroup because loadGroup sends groupId, and the views are
		// bound before the fetch starts so its callback can fill them.
		initData();
		initFindViewById();
		initListener();
		loadGroup();
		
	}

	/** 按群的 uid 取群组信息，取到后显示 */
	private void loadGroup() {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					// The reply is a JSON object with a Boolean "result" flag and a "resultData"
					// array, and only the array's first element is turned into an FxGroup by Gson.
					// A false flag, an empty array or any network or parse error falls through to
					// "0".
					JSONObject jo_v = new JSONObject(HessionFactoryService.getFxService().getGroupInfoByGroupUid(groupId));
					if ((Boolean) jo_v.get("result")) {
						fnGroup = new Gson().fromJson(jo_v.getJSONArray("resultData").get(0).toString(), FxGroup.class);
						return "1";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "0";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// On "0" nothing is shown, and the views keep their layout text.
				if (result.equals("1")) {
					initViewData();
				}
			}
		}.execute();
	}
	
	private void initData() {
		 groupId=getIntent().getStringExtra("groupID");
		
		System.out.println("nGroup:"+fnGroup);
		
		SharePreferenceUtil spu = new SharePreferenceUtil(ChatGroupInfoActivity.this.getApplicationContext(), "SaveUser");
		try {
		  // The stored account is decrypted to form user@SERVER_DOMAIN; if decryption throws, the
		  // stored value is used as it is.
		  String name = CoderHelper.decrypt( spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER" );
		  myJID = name+"@"+Constants.SERVER_DOMAIN;
		} catch (Exception e) {
		  myJID = spu.getAccount()+"@"+Constants.SERVER_DOMAIN;
		}
		// The display name comes from the local contacts database, looked up by the JID just
		// built.
		myName = IMDbTools.getOnePersonInfo(MContext, myJID).getDisplayName();
	}
	
	private void initViewData() {
		// Each field is written only when the group carries it, so a null name, condition number
		// or description leaves that view's layout text. This runs only after loadGroup has set
		// fnGroup.
		if(fnGroup.getGroupName()!=null){
			
			 tv001.setText(fnGroup.getGroupName()); 
			 
			 }
		if(fnGroup.getGroupConditionNum()!=null){
			
			 tv002.setText(fnGroup.getGroupConditionNum());
			
		}
		if(fnGroup.getGroupDescribe()!=null){
			 tv005.setText(fnGroup.getGroupDescribe());
		}
		         
		}
		
			private void initFindViewById() {
				tv001=(TextView) findViewById(R.id.tv001);
				tv002=(TextView) findViewById(R.id.tv002);
				tv005=(TextView) findViewById(R.id.tv005);
				tv006=(TextView) findViewById(R.id.tv006); 
				group_title=(TextView) findViewById(R.id.group_title);
				you=(ImageView) findViewById(R.id.you);
				you1=(ImageView) findViewById(R.id.you1);
				iv001=(ImageView) findViewById(R.id.iv001);
				
 				b001=(Button) findViewById(R.id.b001);
 				// The label is set in code to a join request, matching what the click handler
 				// below sends.
 				b001.setText("申请加入该群组");
 				back_btn=(Button) findViewById(R.id.back_btn);
 				rl001=(RelativeLayout)findViewById(R.id.rl001);
 				gonggao=(RelativeLayout)findViewById(R.id.group_gonggao);
 				groupname_edit=(RelativeLayout)findViewById(R.id.groupname_edit);
 				v001=(View)findViewById(R.id.v001);
 				gonggaoxian=(View)findViewById(R.id.group_gonggaoxian);
		    }
					
			private void initListener(){
				
				
				back_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						finish();
						
					}
				});
				
				b001.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The success toast appears only when the group is loaded and the reply's
						// "result" flag is true.
						new AsyncTask<String, String, String>() {
		                         
		                               @Override
		                               protected String doInBackground(String... params) {
		                                    	   // A tap before loadGroup has finished, or after it
		                                    	   // failed, returns without a server call and shows
		                                    	   // nothing.
		                                    	   if (fnGroup == null) {
		                                    		   return "0";
		                                    	   }
		                                    	   try {
		                                    	   // The request carries the session client key and the
		                                    	   // group id taken from the loaded FxGroup, not the
		                                    	   // intent's groupId.
		                                    	   String  fxService1 = HessionFactoryService.getFxService().applyJoinGroup(
		                                    			   HessionFactoryService.getClientkey(), fnGroup.getGroupId());
		                                    	   
		                                    	   System.out.println(fxService1);
		                                    	   // Failure produces no message, whether it is a false
		                                    	   // flag or an exception.
		                                    	   if (new JSONObject(fxService1).getBoolean("result")) {
		                                    		   return "1";
		                                    	   }
		                                    	   } catch (Exception e) {
		                                    		   e.printStackTrace();
		                                    	   }
		                                      return "0";
		                               }
		                               @Override
		                               protected void onPreExecute() {
		                                      super.onPreExecute();
		                               }
		                               @Override
		                               protected void onPostExecute(String result) {
		                                      super.onPostExecute(result);
		                                      if(result.equals("1")){
		                                             Toast.makeText(MContext, "申请成功！", Toast.LENGTH_SHORT).show();
		                                      }
		                               }
		                        }.execute();
						
						
					}});
			}
			

			/**
			 * Takes a View, the form Android uses for onClick handlers declared in a layout, and
			 * hands the group id to the removal screen under "groupId".
			 */
			public void removeMember(View v){
				Intent intent = new Intent(MContext,
						RemoveMemberActivity.class);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
			}
			
			/**
			 * Passes the group id under "groupId", the key DisplayMemberActivity reads.
			 */
			public void LookgroupMember(View v){
				Intent intent = new Intent(MContext,
						DisplayMemberActivity.class);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
			}
			/**
			 * Unlike the other screen-opening methods, this one passes no group id.
			 */
			public void Lookgroupbackground(View v){
				Intent intent = new Intent(MContext,
						GroupChatBackgroundActivity.class);
				
				startActivity(intent);
			}
			
			public void addNewMember(View v){
				Intent intent = new Intent(MContext,
						AddNewMemberActivity.class);
				
			   intent.putExtra("groupId", groupId);
				startActivity(intent);
			}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
