/*
 * Builds modal dialogs for editing values: one edits a single profile field, validates it and
 * saves it through a server call, and the other collects a start and an end time. Both report
 * results to the caller's Handler as a Message, so the caller updates its own views on the
 * handler's thread. While a save request runs, its loading dialog is kept in treeLoadingDialog,
 * which the success and failure callbacks close through dismissDialog.
 */
package com.talvefen.fplus.me.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.talvefen.fplus.R;
import com.talvefen.fplus.me.PersonalDatumActivity;
import com.talvefen.fplus.me.http.MyHttpClient;

import org.json.JSONObject;

public class DialogUtil {
	
	/**
	 * Loading dialog of the most recent save request, set in onStart and closed in onSuccess or
	 * onFailure; every call shares this one static slot.
	 */
	static Dialog treeLoadingDialog;
	
	@SuppressLint("InflateParams") 
	public static void showEditDialog(final Context context,final Handler mHandler,final String oldName,final String oldContent,String newName,final String key,boolean isNecessary,final int msgId,final String userCode){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
		TextView oldNameTv = (TextView) layout.findViewById(R.id.old_content);
		oldNameTv.setText(oldName);
		TextView newNameTv = (TextView) layout.findViewById(R.id.new_content);
		newNameTv.setText(newName);
		TextView oldContentTv = (TextView) layout.findViewById(R.id.old_content_tv);
		oldContentTv.setText(oldContent);
		// The old name and old content views are forced visible only when isNecessary is true;
		// otherwise they keep the visibility set in the layout.
		if(isNecessary){
			oldNameTv.setVisibility(View.VISIBLE);
			oldContentTv.setVisibility(View.VISIBLE);
		}
		final EditText newContentEt = (EditText) layout.findViewById(R.id.new_content_et);
		builder.setView(layout);
		builder.setPositiveButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		// The save runs from the negative slot, labelled 确定. The positive slot, labelled 取消, has
		// an empty handler and only lets the dialog close.
		builder.setNegativeButton("确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String content = newContentEt.getText().toString();
				// Only the age and name keys must be non-empty; any other key may be saved blank.
				if(key.equals("age") || key.equals("name")){
					if(content == null||content.length() <= 0){
						Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(key.equals("age")){
					try {
						// Non-numeric text makes parseInt throw, and the catch shows the same
						// toast. For example, 0 and 151 fail the range test, while 1 and 150 pass.
						if(Integer.parseInt(newContentEt.getText().toString()) <= 0 || Integer.parseInt(newContentEt.getText().toString()) > 150){
							Toast.makeText(context, "年龄不合要求，请输入1-150", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						Toast.makeText(context, "年龄不合要求，请输入1-150", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				PersonalDatumActivity.isAlter = false;
				final MyHttpClient client = new MyHttpClient();
				client.getInstant().editMember(userCode, key, content, new JsonHttpResponseHandler(){
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						System.out.println(response.toString());
						// The obj is the field's text read again at success time, and msgId is
						// whatever code the caller passed in, so the caller's handler must switch
						// on that code.
						Message msg = mHandler.obtainMessage();
						msg.what = msgId;
						msg.obj = newContentEt.getText().toString();
						msg.sendToTarget();
						dismissDialog(treeLoadingDialog);
					};
					public void onStart() {
						super.onStart();
						treeLoadingDialog = showLoadingDialog2(context, "修改中...");
					};
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						dismissDialog(treeLoadingDialog);
						Toast.makeText(context, "修改失败。", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		AlertDialog customDialog = builder.create();
		customDialog.show();
	}
	
	/**
	 * Shows a loading dialog with the given text that the back key can cancel but a touch outside
	 * cannot, and returns it so the caller can close it later.
	 */
	public static Dialog showLoadingDialog2(Context context, String txt) {
		Dialog dialog = new Dialog(context, R.style.dialog1);
		dialog.setContentView(R.layout.connect_dialog1);
		TextView titleTxtv = (TextView) dialog.findViewById(R.id.dialogText);
		titleTxtv.setText(txt);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		dialog.show();
		return dialog;
	}
	
	public static void dismissDialog(Dialog dialog){
        // Accepts null and an already-closed dialog, so the callbacks can call it without checking
        // first.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
	
	//时间段的选择
	@SuppressLint("InflateParams") 
	public static void showEditDialog(final Context context,final Handler mHandler){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_layout1, null);
		final EditText startTime = (EditText) layout.findViewById(R.id.start_time);
		final EditText finishTime = (EditText) layout.findViewById(R.id.finish_time);
		builder.setView(layout);
		builder.setPositiveButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		builder.setNegativeButton("确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is validated: two empty fields give "~", and 08:00 with 22:00 gives
				// "08:00~22:00", sent with what 0x10000 as MessageReminderActivity expects.
				String start = startTime.getText().toString();
				String finish = finishTime.getText().toString();
				Message msg = mHandler.obtainMessage();
				msg.what = 0x10000;
				msg.obj = start+"~"+finish;
				msg.sendToTarget();
			}
		});
		AlertDialog customDialog = builder.create();
		customDialog.show();
	}
}
