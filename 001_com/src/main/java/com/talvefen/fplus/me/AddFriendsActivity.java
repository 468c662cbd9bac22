/*
 * Screen for finding friends: it shows a back button and has public handlers that open search, the
 * friend list or a QR scanner, show a placeholder toast for contacts, or open a ShareSDK share
 * dialog. onCreate builds the view and then prepares a local JPEG copy of the app logo, storing
 * its path in TEST_IMAGE. The three share handlers read that field, so they depend on onCreate
 * having run first. Each share handler configures a fresh OnekeyShare with the same text, links
 * and image, and they differ only in which platforms they hide.
 */
package com.talvefen.fplus.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ThemeShareCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.SearchPersonActivity;
import com.talvefen.simple.plugins.saoyisao.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class AddFriendsActivity extends Activity implements View.OnClickListener {

	private Button topBarBack;
	private TextView topBarOk;
	private Dialog treeLoadingDialog;

	OnekeyShare mOnekeyShare;
	ThemeShareCallback themeShareCallback;

	public String TEST_IMAGE;
	private final String FILE_NAME = "share_img.jpg";

	String shareContent = "F-PLUS乐范，乐出界乐有范！让52mini concert成为一种周末生活方式，10.11到12.25，fire free fun 52(我爱)mini concert ,周周有场，一起约起来！";
	String evenoteTitle = "F+乐范平台";// 分享title
	protected HashMap<String, Object> shareParamsMap;
	private boolean shareFromQQLogin = false;// 是否从qq登录，如果是，就不要设置

	// 注意：需要配置ShareSDK
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_friend);

		// initDate runs initImagePath here, so TEST_IMAGE is set, or left null on failure, before
		// any share button can be pressed.
		initView();
		initDate();
		initEvent();
		mOnekeyShare = new OnekeyShare();
		// The callback passes already-built per-platform share data to the mOnekeyShare field
		// created just above, not to a new instance.
		themeShareCallback = new ThemeShareCallback() {
			@Override
			public void doShare(HashMap<Platform, HashMap<String, Object>> shareData) {
				mOnekeyShare.share(shareData);
			}
		};
	}

	private void initDate() {
		initImagePath();
	}

	private void initView() {
		ImageView topBarOk = (ImageView) findViewById(R.id.activity_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("添加好友");
		// Clicks on the back image reach onClick, whose activity_back case finishes the activity.
		topBarOk.setClickable(true);
		topBarOk.setVisibility(View.VISIBLE);
		topBarOk.setOnClickListener(this);

	}
	
	/**
	 * A public void method taking a View is the form that Android's XML onClick attribute calls by
	 * reflection; the other public handlers here have the same shape.
	 */
	public void search(View v){
		
		Intent intent=new Intent();
		intent.setClass(this, SearchPersonActivity.class);
		startActivity(intent);
	
	}

	private void initEvent() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.activity_back:

			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 我的好友
	 * 
	 * @param v
	 */
	public void myFriend(View v) {
		Intent intent = new Intent(this, MyFriendActivity1.class);
		this.startActivity(intent);
	}

	/**
	 * 扫一扫
	 * 
	 * @param v
	 */
	public void saoyisao(View v) {
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		// Request code 0 identifies this scan when its result comes back to the activity.
		startActivityForResult(openCameraIntent, 0);
	}

	/**
	 * 通讯录
	 * 
	 * @param v
	 */
	public void tongxunlu(View v) {
		Toast.makeText(this, "亲，敬请期待！", Toast.LENGTH_LONG).show();
	}

	public void weixinShare(View v) {
		OnekeyShare oks = new OnekeyShare();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("乐出界乐有范");
		// titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
		oks.setTitleUrl("www.share-site.example");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("www.share-site.example");

		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareContent);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(TEST_IMAGE);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl("http://www.share-site.example/image/0.png");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("乐范");
		// 是否直接分享（true则直接分享）
		oks.setSilent(false);

		// shareFromQQLogin is false, so QQ-authorized sharing support stays off.
		oks.setShareFromQQAuthSupport(shareFromQQLogin);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 是否使用可以编辑的对话框
		oks.setDialogMode();
		// 在授权时禁用SSO方式
		oks.disableSSOWhenAuthorize();
		// 隐藏的分享平台
		oks.addHiddenPlatform(QQ.NAME);
		// With QQ and QZone hidden, the dialog still offers the other platforms, such as Weibo and
		// both WeChat targets.
		oks.addHiddenPlatform(QZone.NAME);
		oks.show(this);
	}

	public void qqShare(View v) {
		OnekeyShare oks = new OnekeyShare();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("乐出界乐有范");
		// titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
		oks.setTitleUrl("www.share-site.example");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("www.share-site.example");

		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareContent);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(TEST_IMAGE);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl("http://www.share-site.example/image/0.png");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("乐范");
		// 是否直接分享（true则直接分享）
		oks.setSilent(false);

		oks.setShareFromQQAuthSupport(shareFromQQLogin);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 是否使用可以编辑的对话框
		oks.setDialogMode();
		// 在授权时禁用SSO方式
		oks.disableSSOWhenAuthorize();
		// 隐藏的分享平台
		oks.addHiddenPlatform(SinaWeibo.NAME);
		// This set hides Weibo and both WeChat targets, so QQ and QZone remain among the choices.
		oks.addHiddenPlatform(Wechat.NAME);
		oks.addHiddenPlatform(WechatMoments.NAME);
		oks.show(this);
	}

	public void weiboShare(View v) {
		OnekeyShare oks = new OnekeyShare();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("乐出界乐有范");
		// titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
		oks.setTitleUrl("www.share-site.example");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("www.share-site.example");

		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareContent);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(TEST_IMAGE);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl("http://www.share-site.example/image/0.png");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("乐范");
		// 是否直接分享（true则直接分享）
		oks.setSilent(false);

		oks.setShareFromQQAuthSupport(shareFromQQLogin);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 是否使用可以编辑的对话框
		oks.setDialogMode();
		// 在授权时禁用SSO方式
		oks.disableSSOWhenAuthorize();
		// 隐藏的分享平台
		oks.addHiddenPlatform(Wechat.NAME);
		// Hiding both WeChat targets along with QQ and QZone leaves Weibo among the choices; the
		// rest of the setup matches weixinShare.
		oks.addHiddenPlatform(WechatMoments.NAME);
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(QZone.NAME);

		oks.show(this);
	}

	/**
	 * 初始化图片
	 */
	private void initImagePath() {

		try {
			// The file name is appended by plain string concatenation, so the result is a valid
			// path only when cachePath ends with a separator.
			String cachePath = com.mob.tools.utils.R.getCachePath(this, null);
			TEST_IMAGE = cachePath + FILE_NAME;
			File file = new File(TEST_IMAGE);
			// The image is written only once; later calls find the existing file and reuse it,
			// even if the logo resource has changed since.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.fplus_logo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();

			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any Throwable, from file creation through compression, leaves TEST_IMAGE null, and
			// the share handlers then pass that null to setImagePath.
			TEST_IMAGE = null;
		}
		// String.valueOf logs "null" here when the path could not be prepared.
		Log.i("TEST_IMAGE path ==>>>", String.valueOf(TEST_IMAGE));
	}

}
