/*
 * Checks a server for a newer app version and builds the dialogs that offer it. Call a
 * getReturnValue method first, because both fill jo_v with the server's JSON and the dialog
 * builders read it without a null check. getReturnValue compares integer version codes and is read
 * with showDialog1. getReturnValue1 compares version-name strings and is read with showDialog,
 * whose confirm button starts the download service with the parsed url. newVContent is shared
 * state that both dialog builders write.
 */
package com.talvefen.fplus.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.common.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateUtil {
	
	/**
	 * Result codes returned by both getReturnValue methods; SET_RETURN_NOTNET is negative and the
	 * rest are non-negative.
	 */
	public static final int SET_RETURN_TRUE = 0;
	public static final int SET_RETURN_FALSE = 1;
	public static final int SET_RETURN_NOTNET = -1;
	public static final int SET_RETURN_ERROR = 2;
	
	public static int loading_process;
	
	private Context context = null;
	private int currentV = 0;//当前版本
	private int newV = 0;//最新版本
	private String newVContent = "";
	private String currentN = null;//当前版本名称
	private String url = "";
	/**
	 * Last JSON response fetched by a getReturnValue call, or null if the request or parse failed.
	 */
	private JSONObject jo_v;
	public VersionUpdateUtil(Context context){
		this.context = context;
	}
	
	/**
	 * Fetches a fixed endpoint and compares its integer "version" with this package's versionCode.
	 * For example, installed 5 against server 6 gives SET_RETURN_TRUE, and 6 against 6 gives
	 * SET_RETURN_FALSE. If the response is null or has no "version", newV keeps its earlier value,
	 * which starts at 0.
	 */
	public Integer getReturnValue(String Url){
		if(HttpUtils.isNetworkAvailable(context)){
			currentV = getVerCode(context,context.getPackageName());
			jo_v = getJsonObject("http://oa.update-host.example/ocs/androidupgrade/newVersion.php");
			if(jo_v!=null&&jo_v.has("version")){
				try {
					newV = jo_v.getInt("version");
				} catch (JSONException e) {
					
					return SET_RETURN_ERROR;
				}
			}
			
			if(newV>currentV){
				return SET_RETURN_TRUE;
			}
			else{
				return SET_RETURN_FALSE;
			}
		}
		else{
			
			return SET_RETURN_NOTNET;
		}
	}
	/**
	 * Fetches Url + "/mobile/version.json" and reads its "android" entry. That entry is parsed
	 * again as JSON and must contain version, description, releasetime and url; if any one is
	 * missing, the result is SET_RETURN_ERROR. A null response or a missing "android" key also
	 * gives SET_RETURN_ERROR.
	 */
	public Integer getReturnValue1(String Url){
		String version = null;
		if(HttpUtils.isNetworkAvailable(context)){
			currentN = getVerName(context,"com.talvefen.fplus");
			jo_v = getJsonObject(Url+"/mobile/version.json");
			
			if(jo_v!=null&&jo_v.has("android")){
				try {
					String o=jo_v.getString("android");
					JSONObject json=new JSONObject(o);
					version=json.getString("version");
					String description=json.getString("description");
					String releasetime=json.getString("releasetime");
					// This local url shadows the field, so the field is filled only later by
					// showDialog.
					String url=json.getString("url");
					System.out.println("version:"+version+"description:"+description+"releasetime:"+releasetime+"url:"+url);
				}catch(JSONException e){
					e.printStackTrace();
					return SET_RETURN_ERROR;
				}
				// Plain string inequality, not ordering: a server version of "1.0" against an
				// installed "1.1" still reports an update.
				if(!version.equals(currentN)){
					return SET_RETURN_TRUE;
				}else{
					return SET_RETURN_FALSE;
				}
			}else{
				return SET_RETURN_ERROR;
			}
		}
		else{
			return SET_RETURN_NOTNET;
		}
	};
	
    /**
     * Parses "android" again to fill url, newVContent and the release time shown in the title. If
     * parsing fails, the title shows an empty time and the text keeps whatever newVContent already
     * held. The caller must show the returned dialog.
     */
    public Dialog showDialog() {
		String time = "";
    	if(jo_v.has("android")){
			try {
				String o=jo_v.getString("android");
				JSONObject json=new JSONObject(o);
				String description=json.getString("description");
				time = json.getString("releasetime");
				url = json.getString("url");
				newVContent = description;
			} catch (JSONException e) {	
				e.printStackTrace();
				
			}
			
		}
    	final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.custom_dialog);
		TextView titleTxtv = (TextView) dialog.findViewById(R.id.dialogTitle);
		titleTxtv.setText("新版本更新("+time+")");
		TextView titleTxtv1 = (TextView) dialog.findViewById(R.id.dialogText);
		titleTxtv1.setText(newVContent);
		final TextView titleTxtv2 = (TextView) dialog.findViewById(R.id.dialogLeftBtn);
		final TextView titleTxtv3 = (TextView) dialog.findViewById(R.id.dialogRightBtn);
		titleTxtv2.setText("马上更新");
		titleTxtv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Beginning(url);
			}
		});
		titleTxtv3.setText("以后再说");
		titleTxtv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// With touch-outside cancel off, the buttons (or the back key) are the ways to close it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
    /**
     * Appends a numbered line for each element of the "content" array to newVContent, so calling
     * it twice repeats the list. For example, [{"text":"a"},{"text":"b"}] becomes "1.a\n2.b", with
     * no newline after the last item. Both buttons only dismiss the dialog.
     */
    public Dialog showDialog1() {
    	if(jo_v.has("content")){
			try {
				JSONArray v_content = jo_v.getJSONArray("content");
				for(int i=0;i<v_content.length();i++){
					JSONObject d = v_content.getJSONObject(i);
					newVContent += ((i+1)+"."+d.getString("text"))+(i==v_content.length()-1?"":"\n");
				}
			} catch (JSONException e) {	
				e.printStackTrace();
			}
    	}
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.custom_dialog);
		TextView titleTxtv = (TextView) dialog.findViewById(R.id.dialogTitle);
		titleTxtv.setText("新版本更新内容");
		TextView titleTxtv1 = (TextView) dialog.findViewById(R.id.dialogText);
		titleTxtv1.setText(newVContent);
		final TextView titleTxtv2 = (TextView) dialog.findViewById(R.id.dialogLeftBtn);
		final TextView titleTxtv3 = (TextView) dialog.findViewById(R.id.dialogRightBtn);
		titleTxtv2.setText("马上更新");
		titleTxtv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		titleTxtv3.setText("以后再说");
		titleTxtv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
    /**
	 * 开始下载升级文件
	 */
	private void Beginning(String url) {
		// setPackage limits the action to a service inside this app; the download address travels
		// as the "url" extra.
		Intent it = new Intent("com.talvefen.OCS_UPDATE_SERVICE");
		it.putExtra("url", url);
		it.setPackage(context.getPackageName());
		context.startService(it);
	}
	
	/**
	 * Performs a GET with an 8000 ms connection timeout and decodes the body as GBK. Any failure,
	 * including a body that is not a JSON object, returns null, which is why callers test for
	 * null.
	 */
	public static JSONObject getJsonObject(String Url){
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpGet myget = new HttpGet(Url);
		JSONObject jo = null;
		try {
			HttpResponse httpResponse = client.execute(myget);
			String result = EntityUtils.toString(httpResponse.getEntity(),"gbk");
			jo = new JSONObject(result);
		} catch (Exception e) {
	
		}
		
		return jo;
	}
	/**
	 * Returns -1 when the package is not installed.
	 */
	public static int getVerCode(Context _context,String _package){
		int verCode = -1;
		try{
			verCode = _context.getPackageManager().getPackageInfo(_package, 0).versionCode;
		}catch(PackageManager.NameNotFoundException e){
			
		}
		return verCode;
	}
	/**
	 * Returns null when the package is not installed.
	 */
	public static String getVerName(Context _context, String _package){
		String verCode = null;
		try{
			verCode = _context.getPackageManager().getPackageInfo(_package, 0).versionName;
		}catch(PackageManager.NameNotFoundException e){
			
		}
		return verCode;
	}

}
