/*
 * Searches members by keyword on the platform server and lists them; tapping a row opens that
 * user's profile screen. onCreate reads the signed-in account through initData and binds an empty
 * list to SearchFriendAdapter. search() copies the trimmed text box into searchValue and starts
 * searchTask. searchTask fetches JSON on a background thread, rebuilds the shared list field, and
 * returns "1", "0" or null; onPostExecute turns that into an adapter refresh, a toast, or both.
 * Each run shows a loading dialog and first replaces any dialog left from an earlier run.
 */
package com.talvefen.fplus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.adapter.SearchFriendAdapter;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.HotFriendEntity;
import com.talvefen.fplus.me.PersonalDatumActivity1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchPersonActivity extends Activity implements View.OnClickListener{

	private EditText search_keyword;
	
	private Dialog loadingDialog = null;
	
	private String searchValue;
	private Timer timer;
	private TimerTask timertask;
	
	private ListView listView;
	private SearchFriendAdapter smAdapter;
	private List<HotFriendEntity> list;
	/**
	 * Full user ID, built by initData as the decoded account, then "@", then the application's
	 * domain; searches send only the part before "@".
	 */
	private String myJID;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_person);
		context = this;
		initData();
		search_keyword = (EditText) findViewById(R.id.search_keyword);
		// The keyword passed in by the caller is stored, but no search starts here; a search runs
		// only through search() or a handler message 1.
		searchValue = this.getIntent().getStringExtra("searchKeyword");
		listView = (ListView)findViewById(R.id.list);
		// A fully transparent selector stops list rows from drawing a pressed highlight.
		listView.setSelector(new ColorDrawable(0));
		list = new ArrayList<HotFriendEntity>();
		smAdapter = new SearchFriendAdapter(this, list);
		listView.setAdapter(smAdapter);
		// This listener and the item click below both expect the row view's tag to be its
		// HotFriendEntity. Each opens that user's profile with type 0, then finishes so Back does
		// not return to the search.
		smAdapter.addLongClickListener(null, new View.OnClickListener(){
			public void onClick(View v) {
				HotFriendEntity hf = (HotFriendEntity)v.getTag();
				Intent intent = new Intent(SearchPersonActivity.this, PersonalDatumActivity1.class);
				intent.putExtra("to", hf.getUserId());		
				intent.putExtra("name", hf.getName());
				intent.putExtra("type", 0);
				startActivity(intent);
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				HotFriendEntity hf = (HotFriendEntity)view.getTag();
				Intent intent = new Intent(SearchPersonActivity.this, PersonalDatumActivity1.class);
				intent.putExtra("to", hf.getUserId());
				intent.putExtra("name", hf.getName());
				intent.putExtra("type", 0);
				startActivity(intent);
				finish();
			}
		});
	}
	
	private void initData() {
		SharePreferenceUtil spu = new SharePreferenceUtil(this.getApplicationContext(), "SaveUser");
		try {
			// Example: a stored account that decodes to abc, with domain dom, gives abc@dom; any
			// exception from decryption falls back to the stored value unchanged.
			myJID = CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER")+"@"+((MainApplication)this.getApplication()).getDomain();
		} catch (Exception e) {
			myJID = spu.getAccount()+"@"+((MainApplication)this.getApplication()).getDomain();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	/**
	 * The View parameter matches the signature that a layout's android:onClick attribute requires.
	 */
	public void search(View view){
		searchValue = search_keyword.getText().toString().trim();
		searchTask();
	}
	
	public void clearText(View view){
		search_keyword.setText("");
	}
	
	private void searchTask(){
		AsyncTask<String, String, String> aTask = new AsyncTask<String, String, String>() {
	        @Override
	        protected String doInBackground(String... params) {
	        	String flag = null;

	        	if(searchValue != null && searchValue.length() >=1){
	        		// Each run creates a fresh list, and onPostExecute hands this new object to
	        		// the adapter, so the list bound in onCreate serves only as the initial empty
	        		// one.
	        		list = new ArrayList<HotFriendEntity>();
		        	
		    		if(HttpUtils.isNetworkAvailable(getApplicationContext())){
		    			// Uri.encode percent-escapes the keyword, so "a b" is sent as "a%20b".
		    			// Without a network no request is made, and the empty list leads to result
		    			// "0".
		    			String jsons = HttpUtils.getString("http://" + FConstantsUrl.F_SERVER_IP + "/font/platform/member/getMemberByKey?userCode="+myJID.split("@")[0]+"&key="+Uri.encode(searchValue));
		    			System.out.println(jsons);
		    			Gson gson = new Gson();
		    			JsonParser parser = new JsonParser();  //创建JSON解析器
		    			JsonElement el = parser.parse(jsons);
		    			JsonArray jsonArray = new JsonArray();
		    			// A reply that is not an array, such as an object, leaves the empty array
		    			// in place and gives zero rows.
		    			if(el.isJsonArray()){
		    				jsonArray =  el.getAsJsonArray();
		    			}
		    			Iterator<JsonElement> it = jsonArray.iterator();
		    			while(it.hasNext()){
		    				JsonElement e = it.next();
		    				HotFriendEntity field = gson.fromJson(e, HotFriendEntity.class);
		    				System.out.println(field);
		    				list.add(field);
		    			}
		    		}
		    		// "1" when rows were parsed, "0" when none were.
		    		flag = (list != null && list.size()>0) ? "1" : ((list != null && list.size()<1) ?  "0" : null);
	        	} else {
	        		// An empty or blank query makes no request and does not reset list, so
	        		// onPostExecute shows the previous results again along with the no-user toast.
	        		flag ="0";
	        	}
	        	
	            return flag;
	        }
	        @Override
	        protected void onPreExecute() {
	        	// Dismisses a dialog left from an earlier run before creating a new one, so
	        	// overlapping searches do not leave one on screen.
	        	if(loadingDialog != null){
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				loadingDialog = DialogUtils.creatLoadingDialog2(SearchPersonActivity.this, "正在查询中. . .");
				loadingDialog.show();
	        	super.onPreExecute();
	        }
	        @Override
	        protected void onPostExecute(String result) {
	        	 super.onPostExecute(result);
	        	loadingDialog.dismiss();
	        	if(result.equals("1")){
	        		smAdapter.refreshList(list);
	        	} else if(result.equals("0")){
	        		smAdapter.refreshList(list);
	    			Toast.makeText(SearchPersonActivity.this, "没有该用户~", Toast.LENGTH_SHORT).show();
	    		} else {
	    			Toast.makeText(SearchPersonActivity.this, "获取失败~", Toast.LENGTH_SHORT).show();
	    		}
	        	((InputMethodManager)search_keyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    };
	    aTask.execute();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 repeats the search with the current searchValue.
			switch (msg.what) {
			case 1:
				searchTask();
				break;
			}
		}
	};
}
