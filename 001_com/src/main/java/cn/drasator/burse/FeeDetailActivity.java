/*
 * Lists the user's payment records. onCreate loads the user code and requests payList with that
 * code in the query. cbResult parses the reply as a JSON array, turns each record into a row map
 * keyed by column name, and binds the rows to the list through a SimpleAdapter using the
 * lv_row_fee_detail layout.
 */
package cn.drasator.burse;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.drasator.fplus.R;
import com.drasator.fplus.shared.CbTaskIntf;
import com.drasator.fplus.shared.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeDetailActivity extends Activity implements View.OnClickListener ,CbTaskIntf{
	private ImageView t_left;
	ListView fee_detail_lv;
	/**
	 * Set by initDate, which must run before onCreate builds the request URL, or the query would
	 * carry no user code.
	 */
	String Aaccount ;
	@Override
	public void cbResult(boolean bRet, Map<String, String> map) {
		if(bRet)
		{
			String result = map.get("result");
			JSONArray memberBuyRecord;
			try {
				// A reply that is not a JSON array returns without setting an adapter, so the list
				// stays empty.
				memberBuyRecord = new JSONArray(result);
			} catch (JSONException e) {
				return;
			}
			List<Map<String,Object>>  listItem = new ArrayList<Map<String,Object>>(); 
			for(int i = 0; i < memberBuyRecord.length(); i++)
			{
				// A record missing a field throws before listItem.add, so only that row is skipped
				// and the rest are still shown.
				try {
					Map<String,Object> map1 = new HashMap<String, Object>();
					JSONObject json = memberBuyRecord.getJSONObject(i);
					int total = json.getInt("price");
					String title = null;
					// Only projectType 2 fills the money column, with price divided by 200 to two
					// decimals; for example, price 1000 gives "5.00元". Type 1 and any other type
					// leave the column empty.
					if(json.getInt("projectType")==2)//充值类型
					{
						title = "充值";
						map1.put("money_tv", String.format("%.2f元", total/200f));
					}
					else if (json.getInt("projectType")==1)//赠送
					{
						title = "送礼";
						map1.put("money_tv", "");
					}
					else//购票
					{
						title = "购票";
						map1.put("money_tv", "");
					}
					map1.put("title_tv", title);
					// Keeps only the first 16 characters of buyTime.
					map1.put("time_tv", String.format("%s  ", json.getString("buyTime").substring(0,16)));//提交的时间
					// The coin column shows the raw integer price for every type; for example,
					// price 1000 gives "1000乐币".
					map1.put("coin_tv", String.format("%d乐币  ", total));
					listItem.add(map1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
	
			// The key array and the id array are paired by position, so each key fills the view at
			// the same index.
			SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listItem,// 需要绑定的数据
					R.layout.lv_row_fee_detail,// 每行的布局
					new String[] {"title_tv","time_tv", "money_tv","coin_tv" },
					new int[] { R.id.title_tv,R.id.time_tv, R.id.money_tv,R.id.coin_tv });
			fee_detail_lv.setAdapter(mSimpleAdapter);
					
		}
	}
	private void initDate() {
		SharePreferenceUtil util = new SharePreferenceUtil(this, "SaveUser");
		try {
			Aaccount = CoderHelper.decrypt(util.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			Aaccount = util.getAccount();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_detail);
		
		t_left = (ImageView) findViewById(R.id.t_left);
		t_left.setOnClickListener(this);
		fee_detail_lv = (ListView) findViewById(R.id.fee_detail_lv);
		// Runs before the request below because the URL embeds Aaccount.
		initDate();
		
		TaskUtil taskHttpCheck = new TaskUtil(this,String.format("http://" + Constants.SERVER_IP + "/font/platform/pay/payList?userCode=%s", Aaccount));
		taskHttpCheck.execute(new String[] { "" });
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.t_left:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public Map<String, String> cbMethod(String... params) {
		return null;
	}
}
