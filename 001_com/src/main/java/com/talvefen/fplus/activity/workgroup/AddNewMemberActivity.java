package com.talvefen.fplus.activity.workgroup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NGroupMember;
import cn.com.fenvavex.polabear.im.napi.NOrgUnit;
import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AddNewMemberActivity extends Activity implements View.OnClickListener {
	private String myJID;
	private Button btn_confirm, btn_cancel;
	private ListView listView;
	private NPerson[] nPerson;
	private NOrgUnit[] cildnorgUnit;
	private int position1;// 目前空着
	private String otherJID;
	private NGroupMember[] members = new NGroupMember[10];
	private List<NGroupMember> mlist;
	private Dialog loadingDialog = null;
	List<Integer> listItemID = new ArrayList<Integer>();
	private String ver = UUID.randomUUID()+"";
	private String depart = "";
	private Dialog treeLoadingDialog = null;
	private String groupId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_member1);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setSelector(new ColorDrawable(0));
		initData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_cancel:

			finish();
			break;
		default:
			break;
		}

	}

	private void initData() {
		SharePreferenceUtil spu = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		try {
			myJID = CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER") + "@"
					+ ((MainApplication) getApplication()).getDomain();
		} catch (Exception e) {
			myJID = spu.getAccount() + "@" + ((MainApplication) getApplication()).getDomain();
		}
			otherJID = getIntent().getStringExtra("otherJID");
			groupId = getIntent().getStringExtra("groupId");
			System.out.println("添加新的成员的groupID："+groupId);
	
	}



	public void showPopupWindow() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {

				try {
					for (int i = 0; i < mlist.size(); i++) {
						HessionFactoryService.getGroupService().addMember(
								HessionFactoryService.getClientkey(), groupId,
								mlist.get(i).getName(), 1);
					}

					return "1";
				} catch (ClientkeyFailedException e) {
					e.printStackTrace();
				} catch (Exception e) {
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
				loadingDialog = DialogUtils.creatLoadingDialog2(AddNewMemberActivity.this, "正在添加人员. . .");
				loadingDialog.show();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				loadingDialog.dismiss();
				if (result.equals("1")) {
					Toast.makeText(AddNewMemberActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(AddNewMemberActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				}
			}

		};
		task.execute();
	}
}
