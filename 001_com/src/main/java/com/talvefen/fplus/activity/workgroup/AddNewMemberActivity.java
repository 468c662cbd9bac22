/*
 * Lets the user pick people from the IM directory and adds them to a group. onCreate reads the
 * account and the target group, then a background task walks the org-unit tree and fills persons;
 * only after that is the list adapter built on the list. Confirm collects the checked rows by
 * position, and a second background task calls addMember for each one, closing the screen on
 * success.
 */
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
import com.talvefen.fplus.adapter.AddMemberAdapter;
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
	/** The people of the directory that can be chosen, in the adapter's order. */
	private final List<NPerson> persons = new ArrayList<NPerson>();
	private AddMemberAdapter adapter;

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
		// initData must run first, because loadPersons filters out myJID, which initData sets.
		initData();
		loadPersons();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_cancel:

			finish();
			break;
		case R.id.btn_confirm:
			mlist = new ArrayList<NGroupMember>();
			// Checked flags are matched to persons by index. While adapter is still null nothing
			// counts as chosen, so Confirm only shows the "please choose" toast.
			for (int i = 0; adapter != null && i < persons.size(); i++) {
				if (adapter.mChecked.get(i)) {
					// Only the person's name goes into the member, with 1 passed as the second
					// argument.
					mlist.add(new NGroupMember(persons.get(i).getName(), 1));
				}
			}
			if (mlist.isEmpty()) {
				Toast.makeText(this, "请选择人员！", Toast.LENGTH_SHORT).show();
			} else {
				showPopupWindow();
			}
			break;
		default:
			break;
		}

	}

	private void initData() {
		SharePreferenceUtil spu = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		try {
			// Decryption of the stored account is tried first, the raw string is used on any
			// exception, and the application's domain is appended.
			myJID = CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER") + "@"
					+ ((MainApplication) getApplication()).getDomain();
		} catch (Exception e) {
			myJID = spu.getAccount() + "@" + ((MainApplication) getApplication()).getDomain();
		}
			otherJID = getIntent().getStringExtra("otherJID");
			// The group that addMember adds people to.
			groupId = getIntent().getStringExtra("groupId");
			System.out.println("添加新的成员的groupID："+groupId);
	
	}


	/** Lists the people of the IM directory, walking the org units from the root, with checkboxes. */
	private void loadPersons() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				treeLoadingDialog = DialogUtils.creatLoadingDialog2(AddNewMemberActivity.this, "加载数据中. . .");
				treeLoadingDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					// Runs on a background thread. Any failure anywhere in the walk returns "0",
					// so no adapter is set and persons keeps whatever was added before the
					// failure.
					addPersons(HessionFactoryService.getDirectoryService().getRoot(HessionFactoryService.getClientkey()));
					return "1";
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "0";
			}

			@Override
			protected void onPostExecute(String result) {
				treeLoadingDialog.dismiss();
				if (result.equals("1")) {
					// Built on the UI thread after the walk has ended, so the adapter sees the
					// finished list.
					adapter = new AddMemberAdapter(AddNewMemberActivity.this, persons, 0);
					listView.setAdapter(adapter);
				} else {
					Toast.makeText(AddNewMemberActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/** Adds the people of these org units and of their child units, all but myself. */
	private void addPersons(NOrgUnit[] orgUnits) throws ClientkeyFailedException {
		// Walks depth first: a unit's people are added, then its whole subtree, then its next
		// sibling. For root units A and B, where A has child C, the order is A's people, C's
		// people, then B's people. People whose name equals myJID are left out.
		for (NOrgUnit orgUnit : orgUnits) {
			nPerson = HessionFactoryService.getDirectoryService().getPersons(HessionFactoryService.getClientkey(),
					orgUnit.getOrgId());
			for (NPerson person : nPerson) {
				if (!person.getName().equals(myJID)) {
					persons.add(person);
				}
			}
			// Stored into the field but passed straight into the recursive call, so deeper calls
			// overwriting the field do not affect this loop.
			cildnorgUnit = HessionFactoryService.getDirectoryService().getChild(HessionFactoryService.getClientkey(),
					orgUnit.getOrgId());
			addPersons(cildnorgUnit);
		}
	}

	public void showPopupWindow() {
		// Adds the chosen members one by one through the group service on a background thread. The
		// first exception stops the loop, so members added before it stay in the group while the
		// result is "0".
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
				// Any dialog left from an earlier run is dismissed before a new one is shown.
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
					// On success the screen closes; on failure it stays open so the user can try
					// again.
					finish();
				} else {
					Toast.makeText(AddNewMemberActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				}
			}

		};
		task.execute();
	}
}
