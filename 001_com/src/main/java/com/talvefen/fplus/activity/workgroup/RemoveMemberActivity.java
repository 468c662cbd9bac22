/*
 * Lists the members of a group, without the current user, lets the user check some of them and
 * removes the checked ones. initData first builds the user's own JID, then loads the members in
 * the background: each member name is looked up in the local person table first, and otherwise
 * fetched from the directory service and stored locally. Tapping a row toggles that person's flag
 * in the adapter's mChecked1 map, keyed by name. The right button gathers the names flagged true
 * and shows a confirmation dialog; confirming removes each one on the server and reloads the list
 * the same way, replacing the adapter.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NGroupMember;
import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.adapter.RemoveMemberAdapter;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 删除成员界面
 * 
 */
public class RemoveMemberActivity extends Activity implements OnClickListener {
	private static final String TAG = RemoveMemberActivity.class
			.getSimpleName();
	private Button back,right_btn;// 返回按钮
	private Dialog loadingDialog = null;
	private List<NPerson> list;// 显示数据的集合
	private RemoveMemberAdapter smAdapter;
	private String groupid;
	private List<NGroupMember> mlist;
	private List<String> list1;
	private ListView listView;
	private String myJID;//自己的jid
	/**
	 * Refilled on every right-button press with the names whose flag in mChecked1 is true.
	 */
	private List<String> personList= null;//选择多人
	private Dialog dialog = null;
	private Dialog loadingDialog1 = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remove_member);
		back=(Button) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		right_btn=(Button) findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		// A transparent selector stops rows from highlighting when pressed; the check marks alone
		// show the selection.
		listView.setSelector(new ColorDrawable(0));
		list = new ArrayList<NPerson>();
		initData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.right_btn:
			// A new list on each press, so names from an earlier press never carry over.
			personList= new ArrayList<String>();
			// Before the first load ends smAdapter is null, so personList stays empty and the
			// "select someone" toast shows.
			if(smAdapter!=null)
			for(String jid:smAdapter.mChecked1.keySet()){
				// Rows that were toggled off keep a false entry in the map, so the value has to be
				// checked, not just the key.
				if(smAdapter.mChecked1.get(jid)){
					System.out.println("jid号码："+jid);
					personList.add(jid);
				}
			}
			if(personList.size()>0){
				ensureDialog();
			}else{
				Toast.makeText(this, "请选择人员！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Shows the confirmation dialog; its positive button runs the removal and reload task, its
	 * negative button only closes it.
	 */
	private void ensureDialog(){
		dialog = DialogUtils.customDialog(this,
			new ChoiceListener() {
				@Override
				public void negativeBtn() {
					dialog.dismiss();
				}
				@Override
				public void PositiveBtn() {
					dialog.dismiss();
					new AsyncTask<String, String, String>() {
						@Override
						protected String doInBackground(String... params) {
							try {
								// Removes members one call at a time; if a call throws, the rest
								// are skipped and the task returns "0", but the earlier removals
								// have already been sent.
								for(String jid:personList){
									HessionFactoryService.getGroupService().removeMember(HessionFactoryService.getClientkey(),groupid, jid);
								}
								// Reloads the members after removing so that the list shows only
								// those left in the group.
								NGroupMember [] ngm=HessionFactoryService.getGroupService().getMember(HessionFactoryService.getClientkey(), groupid);
								if(ngm!=null){
									list1 = new ArrayList<String>();
									list = new ArrayList<NPerson>();
									for (NGroupMember nGroupMember : ngm) {
										//查询该成员在本地库是否存在
										if(IMDbTools.isPersonExist(getApplicationContext(), nGroupMember.getName())){
											// Leaves the current user out of the list by comparing
											// each member name with myJID.
											if(!myJID.equals(nGroupMember.getName())){
												list.add(IMDbTools.getOnePersonInfo(RemoveMemberActivity.this, nGroupMember.getName()));
											}
										}else{
											NPerson nPerson=HessionFactoryService.getDirectoryService().getPerson(HessionFactoryService.getClientkey(), nGroupMember.getName());
											if(nPerson!=null&&!myJID.equals(nPerson.getName())){
												list.add(nPerson);
												// Stores the fetched person locally with a new
												// random UUID string, so the next load finds it in
												// the local table.
												IMDbTools.saveOnePersonInfo(getApplicationContext(), nPerson, UUID.randomUUID()+"");
											}
										}
									}
									return "1";
								}
								// A null member array counts as a failure.
								return "0";
							} catch (ClientkeyFailedException e) {
								e.printStackTrace();
							}catch (Exception e) {
								e.printStackTrace();
							}
							return "0";
						}
						@Override
						protected void onPostExecute(String result) {
							loadingDialog1.dismiss();
							if (result.equals("1")) {
								// A new adapter starts with an empty check map, so no row is
								// checked after a removal.
								smAdapter=new RemoveMemberAdapter(RemoveMemberActivity.this,list);
								smAdapter.addOnClickListener(treeOnClick);
								listView.setAdapter(smAdapter);
								Toast.makeText(RemoveMemberActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(RemoveMemberActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						protected void onPreExecute() {
							if (loadingDialog1 != null) {
								loadingDialog1.dismiss();
								loadingDialog1 = null;
							}
							loadingDialog1 = DialogUtils.creatLoadingDialog2(
									RemoveMemberActivity.this, "正在删除中. . .");
							loadingDialog1.show();
						}
					}.execute();
				}
			}, "确定", "取消", "友情提示","您确定要删除吗？");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	private void initData() {
		groupid=getIntent().getStringExtra("groupId");
		SharePreferenceUtil spu = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		//获取自己的jid
		try {
			// Own JID is the decrypted stored account, then "@", then the application's domain; if
			// decryption throws, the raw stored account is used.
			myJID=CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER")+"@"+ ((MainApplication) getApplication()).getDomain();
		} catch (Exception e1) {
			myJID=spu.getAccount()+"@"+ ((MainApplication) getApplication()).getDomain();
		}
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					NGroupMember [] ngm=HessionFactoryService.getGroupService().getMember(HessionFactoryService.getClientkey(), groupid);
					if(ngm!=null){
						list1 = new ArrayList<String>();
						list = new ArrayList<NPerson>();
						for (NGroupMember nGroupMember : ngm) {
							//查询该成员在本地库是否存在
							if(IMDbTools.isPersonExist(getApplicationContext(), nGroupMember.getName())){
								if(!myJID.equals(nGroupMember.getName())){
									list.add(IMDbTools.getOnePersonInfo(RemoveMemberActivity.this, nGroupMember.getName()));
								}
							}else{
								NPerson nPerson=HessionFactoryService.getDirectoryService().getPerson(HessionFactoryService.getClientkey(), nGroupMember.getName());
								if(nPerson!=null&&!myJID.equals(nPerson.getName())){
									list.add(nPerson);
									IMDbTools.saveOnePersonInfo(getApplicationContext(), nPerson, UUID.randomUUID()+"");
								}
							}
						}
						return "1";
					}
					return "0";
				} catch (ClientkeyFailedException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				return "0";
			}
			@Override
			protected void onPreExecute() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				loadingDialog = DialogUtils.creatLoadingDialog2(
						RemoveMemberActivity.this, "正在获取成员. . .");
				loadingDialog.show();
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				loadingDialog.dismiss();
				if (result.equals("1")) {
					smAdapter=new RemoveMemberAdapter(RemoveMemberActivity.this,list);
					smAdapter.addOnClickListener(treeOnClick);
					listView.setAdapter(smAdapter);
				} else {
					Toast.makeText(RemoveMemberActivity.this, "获取失败",Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	

	
	/**
	 * Each row's tag holds its NPerson. A name missing from the map becomes true on the first tap;
	 * after that each tap flips it, so the taps go unset, true, false, true.
	 */
	private OnClickListener treeOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				NPerson n = (NPerson) v.getTag();
				if (n != null) {
					if (smAdapter.mChecked1.get(n.getName())==null) {
						smAdapter.mChecked1.put(n.getName(), true);
					} else {
						smAdapter.mChecked1.put(n.getName(), !smAdapter.mChecked1.get(n.getName()));
					}
					// Redraws the rows so the check marks match the map.
					smAdapter.notifyDataSetChanged();
				}
			}
		}
	};
}
