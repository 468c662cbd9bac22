package com.talvefen.fplus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScratchTest {
	@Test
	public void scratch() throws Exception {
		FLoginActivity a = Robolectric.buildActivity(FLoginActivity.class).setup().get();
		a.findViewById(com.talvefen.fplus.R.id.flogin_btn).performClick();
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		Main_Activity m = Robolectric.buildActivity(Main_Activity.class).setup().get();
		GridView gv = (GridView) m.findViewById(com.talvefen.fplus.R.id.grid_view);
		System.out.println("GRID " + gv.getChildCount() + " " + gv.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			gv.performItemClick(gv.getChildAt(i), i, i);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("TAB " + i + " " + m.getLocalActivityManager().getCurrentActivity());
		}
		android.app.ActivityManager am = (android.app.ActivityManager) a.getSystemService(Activity.ACTIVITY_SERVICE);
		for (android.app.ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) System.out.println("PROC " + p.processName + " " + p.importance);
	}
}
