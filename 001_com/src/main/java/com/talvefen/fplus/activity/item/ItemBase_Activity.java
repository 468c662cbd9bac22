/*
 * Base activity that keeps itself in MContext and, only while in the foreground, listens for a
 * server-disconnect action and network changes, showing a warning toast for each. onResume
 * registers the receiver and onPause unregisters it, so the two must stay paired; onPause also
 * hands this activity to the application as its current context.
 */
package com.talvefen.fplus.activity.item;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.common.HttpUtils;

public class ItemBase_Activity extends Activity {
    protected Context MContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MContext = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("聊天界面网络连接监听结束---------------->");
        unregisterReceiver(net_receiver);
        ((MainApplication) getApplicationContext()).setContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("聊天界面网络连接监听开始---------------->");
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.ocs.disconnect");
        mIntentFilter.addAction("check_sdcard");
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(net_receiver, mIntentFilter);
    }

    private BroadcastReceiver net_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The disconnect action always shows a toast, while a connectivity change shows one
            // only when HttpUtils reports no usable network.
            if ("com.ocs.disconnect".equals(intent.getAction())) {// 当服务器断开时提示
                Toast.makeText(MContext, "服务器连接中断！", Toast.LENGTH_SHORT).show();
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {// 连接发生变化开始监听
                if (!HttpUtils.isNetworkAvailable(MContext)) {
                    Toast.makeText(MContext, "您的网断了，请设置网络连接！", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    };
}
