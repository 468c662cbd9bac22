/*
 * Plays a ringtone when a broadcast with the MSG_SOUND action arrives, unless the app config's
 * set_notif_sound is 0 or the intent's isPhone extra is true. A static timestamp shared by every
 * receiver instance limits playback to once per 2000 ms. The tone is chosen by indexing
 * Constants.RING with the stored music setting.
 */
package com.talvefen.fplus.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;

public class MessageComeReceive extends BroadcastReceiver {

	public static final String MSG_SOUND = "com.talvefen.MessageComeReceive";
	
    private static long ringer = 0;
    private SharePreferenceUtil util = null;
    
    @Override
	public void onReceive(Context context, Intent intent) {
		
    	util = new SharePreferenceUtil(context, "setting");

		if (intent.getAction().equals(MSG_SOUND)) {
			
		  //是否电话接入
		  boolean isPhone = intent.getBooleanExtra("isPhone", false);
			
			int model = ((MainApplication)context.getApplicationContext()).getOcsConfig().getInt("set_notif_sound");
			if(model == 0){
				//model = 0  免打扰
				System.out.println("静音模式");
			}else{
				System.out.println("消息模式");
			
			long curTime = System.currentTimeMillis();
			// ringer starts at 0, so the first message always passes this check. Because ringer is
			// updated outside the isPhone test, a call-flagged broadcast plays nothing but still
			// starts a new 2000 ms quiet window.
			if (curTime - ringer > 2000) {

			  System.out.println("消息的声音值：" + util.getMusic());
			   if(!isPhone){
			      MediaPlayer.create(context, Constants.RING[util.getMusic()]).start();
			   }

				ringer = System.currentTimeMillis();
			}
		  }
		}
    }
}
