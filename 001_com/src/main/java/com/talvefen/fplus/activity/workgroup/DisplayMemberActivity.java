/*
 * Lists a group's members and opens a chat with the one the user taps. initData builds the user's
 * JID, then a background task fetches the member list for the group id from the intent. Each
 * member is resolved to a person record, from the local database when it has one and otherwise
 * from the directory service, whose answer is then cached locally. On success the collected people
 * feed the list adapter and a click handler that refuses to open a chat with the user's own JID.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NGroupMember;
import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.ChatMain_Activity;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.adapter.DisplayMemberAdapter;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DisplayMemberActivity extends Activity implements View.OnClickListener {

	private Button back;
	private List<NPerson> list;
	private List<NGroupMember> mlist;
	private List<String> list1;
	private ListView listView;
	private String myJID;
	private String groupid;
	private Dialog loadingDialog = null;
	private DisplayMemberAdapter smAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_member);

		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		listView.setSelector(new ColorDrawable(0));
		// Created before initData starts the background task, which appends to it.
		list = new ArrayList<NPerson>();

		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void initData() {
		groupid = getIntent().getStringExtra("groupId");

		SharePreferenceUtil spu = new SharePreferenceUtil(
				DisplayMemberActivity.this.getApplicationContext(),
				"SaveUser");
		try {
			myJID = CoderHelper.decrypt(spu.getAccount(),
					"ENCRYPTION_KEY_PLACEHOLDER")
					+ "@" + ((MainApplication) getApplication()).getDomain();

		} catch (Exception e) {
			myJID = spu.getAccount() + "@"
					+ ((MainApplication) getApplication()).getDomain();
		}

		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					NGroupMember[] ngm = HessionFactoryService
							.getGroupService().getMember(
									HessionFactoryService.getClientkey(),
									groupid);
					// A null member array is reported as failure, while an empty one counts as
					// success and shows an empty list.
					if (ngm != null) {
						list1 = new ArrayList<String>();
						for (NGroupMember nGroupMember : ngm) {

							// Members are looked up by name, first in the local database and only
							// on a miss through the directory service.
							if (IMDbTools.isPersonExist(getApplicationContext(),
									nGroupMember.getName())) {
								list.add(IMDbTools.getOnePersonInfo(
										DisplayMemberActivity.this,
										nGroupMember.getName()));
							} else {
								NPerson nPerson = HessionFactoryService
										.getDirectoryService().getPerson(
												HessionFactoryService
														.getClientkey(),
												nGroupMember.getName());
								// A member the directory cannot resolve is left out of the list. A
								// found one is also written to the local database, with a new
								// random UUID string as the extra argument.
								if (nPerson != null) {
									list.add(nPerson);
									IMDbTools.saveOnePersonInfo(
											getApplicationContext(), nPerson,
											"" + UUID.randomUUID());
								}
							}

						}
						return "1";

					} else {
						return "0";
					}

				} catch (ClientkeyFailedException e) {
					// Any exception, including a rejected client key, ends in "0". People added
					// before the failure are not displayed, because the adapter is built only on
					// "1".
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
				loadingDialog = DialogUtils.creatLoadingDialog2(
						DisplayMemberActivity.this, "正在获取成员. . .");
				loadingDialog.show();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The loading dialog created in onPreExecute is closed on both outcomes.
				loadingDialog.dismiss();
				if (result.equals("1")) {
					smAdapter = new DisplayMemberAdapter(
							DisplayMemberActivity.this, list);
					listView.setAdapter(smAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The tapped row's tag is read as the NPerson for that row.
							NPerson ng = (NPerson) view.getTag();
							// The member name is compared with myJID as built in initData, and a
							// match shows a toast instead of opening a chat.
							if (!ng.getName().equals(myJID)) {
								Intent intent = new Intent(
										DisplayMemberActivity.this, ChatMain_Activity.class);
								// The chat is opened with the member name as its target, the
								// display name as its label, and "state" set to false.
								intent.putExtra("to", ng.getName());
								intent.putExtra("name", ng.getDisplayName());
								intent.putExtra("state",false);
								startActivity(intent);
							} else {
								Toast.makeText(getApplicationContext(), "不能跟自己对话",
										Toast.LENGTH_SHORT).show();
							}
						}

					});
				} else {
					Toast.makeText(DisplayMemberActivity.this, "获取失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

}
