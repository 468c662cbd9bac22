/*
 * Runs the organisation-structure update as an AsyncTask. onPreExecute shows a loading dialog on
 * the UI thread. doInBackground only checks network availability and returns 0 when it is up and
 * -1 when it is not. onPostExecute then dismisses that same dialog and shows a success toast for 0
 * or a failure toast for anything else.
 */
package com.talvefen.fplus.update;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.HttpUtils;

public class GroupsUpdateUtil extends AsyncTask<Void, Void, Integer>{
	private Context context = null;
	private Dialog mDialog = null;
	
	public GroupsUpdateUtil(Context context){
		this.context = context;
	}
	/**
	 * 显示请求对话框
	 */
	private void showRequestDialog() {
		// Dismisses any dialog still held before creating a new one, so two loading dialogs never
		// stack.
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogUtils.creatLoadingDialog(context, "正在更新组织结构...");
		mDialog.show();
	}
	@Override
	protected Integer doInBackground(Void... params) {
		if(HttpUtils.isNetworkAvailable(context)){
			
			return 0;
		}
		else{
			return -1;
		}
	}
	@Override
	protected void onPostExecute(Integer result) {
		// mDialog was created in onPreExecute, which the framework runs on the UI thread before
		// this method.
		mDialog.dismiss();
		if(result==0){
			Toast.makeText(context, "更新组织结构成功~", Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(context, "更新组织结构失败~", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		showRequestDialog();
		super.onPreExecute();
	}
	
}
