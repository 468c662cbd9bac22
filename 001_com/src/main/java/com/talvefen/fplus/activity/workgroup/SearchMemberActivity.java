/*
 * Searches groups by keyword and opens the details screen of the group the user picks. search
 * trims the typed keyword into searchValue and calls searchTask, and a Handler message with what 1
 * calls it too. searchTask asks the server through seekGroup in the background and reads a JSON
 * reply with the keys result, resultData and resultExplain. Each element of resultData becomes an
 * FxGroup through Gson and goes into a new list. onPostExecute passes the list to the adapter,
 * shows a toast for an empty result or a server error, and hides the keyboard.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talvefen.fplus.R;
import com.talvefen.fplus.adapter.SearchMemberAdapter;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模糊查询群组
 * 
 */
public class SearchMemberActivity extends Activity implements OnClickListener{

	private ListView listView;
	private List<FxGroup> list;
	private SearchMemberAdapter smAdapter;
	private Dialog loadingDialog = null;
	private EditText search_keyword;
	private String searchValue;
	private Timer timer;
	private TimerTask timertask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_member);
		search_keyword=(EditText) findViewById(R.id.search_keyword);
		// The starting keyword comes from the Intent and stays in searchValue until search
		// replaces it with the typed text.
		searchValue=getIntent().getStringExtra("searchKeyword");
		listView = (ListView) findViewById(R.id.list);
		listView.setSelector(new ColorDrawable(0));
		list = new ArrayList<FxGroup>();
		smAdapter = new SearchMemberAdapter(this, list);
		listView.setAdapter(smAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gets the FxGroup from the tapped row's tag to pass its id and name on to
				// GroupDatumActivity.
				FxGroup ng = (FxGroup) view.getTag();
				Intent intent = new Intent(SearchMemberActivity.this,GroupDatumActivity.class);
				intent.putExtra("groupId", ng.getGroupId());
				intent.putExtra("groupName", ng.getGroupName());
				intent.putExtra("groupType", 0);
				startActivity(intent);
				// Closes the search screen, so Back from the details screen skips it.
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	public void search(View view){
		searchValue=search_keyword.getText().toString().trim();
		searchTask();
	}
	
	public void clearText(View view){
		search_keyword.setText("");
	}
	
	/**
	 * A message with what 1 starts a search on the main thread, where the AsyncTask is created;
	 * all other messages are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				searchTask();
				break;
			default:
				break;
			}
		}
	};
	
	private void searchTask(){
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// An empty or null keyword returns "0" without touching list, so onPostExecute
				// shows the earlier results again along with the "no such group" toast.
				if(searchValue!=null&&searchValue.length()>=1){
					// A new list for each search, so old results are cleared even when there is no
					// network and the call is skipped.
					list = new ArrayList<FxGroup>();
					if (HttpUtils.isNetworkAvailable(getApplicationContext())) {
						try {
							String jsonString = null;
							jsonString = HessionFactoryService.getFxService().seekGroup(searchValue, null, null);
							System.out.println(jsonString);
							Gson gson = new Gson();
							JSONObject jsonObject = new JSONObject(jsonString);
							// A missing key or a value of the wrong type throws here; the catch
							// leaves list empty, so the task returns "0".
							boolean result = (Boolean) jsonObject.get("result");
							JSONArray resultData = (JSONArray) jsonObject.get("resultData");
							String error = (String) jsonObject.get("resultExplain");
							if (!result) {
								// Returns the server's explanation text, which onPostExecute shows
								// as a toast while leaving the old results in place.
								return error;
							}
							JsonParser parser = new JsonParser();
							JsonElement el = parser.parse(resultData.toString());
							JsonArray jsonArray = null;
							if (el.isJsonArray()) {
								jsonArray = el.getAsJsonArray();
							}
							Iterator<JsonElement> it = jsonArray.iterator();
							while (it.hasNext()) {
								JsonElement e = (JsonElement) it.next();
								FxGroup field =  gson.fromJson(e, FxGroup.class);
								System.out.println(field);
								list.add(field);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Returns "1" when at least one group was parsed and "0" for none, for example
					// when there is no network or parsing failed.
					if(list!=null &&list.size()>0){
						return "1";
					}else if(list!=null &&list.size()<1){
						return "0";
					}
				}else{
					return "0";
				}
				return null;
			}
			@Override
			protected void onPreExecute() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				loadingDialog = DialogUtils.creatLoadingDialog2(
						SearchMemberActivity.this, "正在查询中. . .");
				loadingDialog.show();
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				loadingDialog.dismiss();
				if(result.equals("1")){
					smAdapter.refreshList(list);
				}else if(result.equals("0")){
					smAdapter.refreshList(list);
					Toast.makeText(SearchMemberActivity.this, "没有该群组~", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SearchMemberActivity.this, result, Toast.LENGTH_SHORT).show();
				}
				// Hides the soft keyboard after every search, whatever the result.
				InputMethodManager imm = (InputMethodManager) search_keyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}.execute();
	}
	
	
}
