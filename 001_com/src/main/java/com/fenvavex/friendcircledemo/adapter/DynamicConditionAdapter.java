/*
 * Binds a list of FxDynamicCondition posts to list rows, showing the author's avatar, age, sex and
 * VIP badge, text, up to six images, and praise, comment and browse counts. getView reuses rows
 * through a ViewHolder kept in the view tag and rebinds every listener on each call, so a recycled
 * row always acts on its current post. The discuss button opens a TitlePopup whose praise and
 * unpraise actions call the remote service on a worker thread, then hand the new count to
 * mHandler, which updates the bean and redraws. Avatar, image, row and comment taps open other
 * activities, and the row and comment taps also send a browse-count call on a worker thread.
 */
package com.fenvavex.friendcircledemo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import com.fenvavex.friendcircledemo.R;
import com.fenvavex.friendcircledemo.activity.DynamicConditionActivity;
import com.fenvavex.friendcircledemo.activity.PDCImagePagerActivity;
import com.fenvavex.friendcircledemo.activity.PeopleDynamicConditionActivity;
import com.fenvavex.friendcircledemo.bean.FxDynamicCondition;
import com.fenvavex.friendcircledemo.utils.Util;
import com.fenvavex.friendcircledemo.widget.ActionItem;
import com.fenvavex.friendcircledemo.widget.NoScrollGridView;
import com.fenvavex.friendcircledemo.widget.TitlePopup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.me.PersonalDatumActivity;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Adapter for the post list; the owner keeps the ArrayList, and refreshList swaps in a new one.
 */
@SuppressLint("SimpleDateFormat")
public class DynamicConditionAdapter extends BaseAdapter{
	
	/**
	 * Backing list, read by position; refreshList replaces the reference rather than copying it.
	 */
	ArrayList<FxDynamicCondition> data;
	Context context;
	/**
	 * Static, so every adapter instance shares one popup; each discuss click replaces it, and the
	 * handler re-enables its praise action.
	 */
	private static TitlePopup titlePopup;
	private SimpleDateFormat df;
	
	/**
	 * Current user's account, compared with each post's publisher id to pick which profile screen
	 * the avatar opens.
	 */
	private String Aaccount;
	/**
	 * Stays -1 until a discuss button is clicked. The popup actions read the row from here, not
	 * from the position captured by getView; the handler gets the row in the message.
	 */
	int clickedPosition = -1;	//记录点击item的position	
	/**
	 * Handler() with no Looper binds to the thread that built the adapter, so bean updates and
	 * notifyDataSetChanged run there, not on the worker threads; msg.obj carries the bean and arg1
	 * the new count.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Praise done: store the new count as a string, mark the post praised, and unlock the
			// popup's praise action that onItemClick locked.
			case 1://点赞
				titlePopup.setPriseClickable(true);	
				FxDynamicCondition praised = (FxDynamicCondition) msg.obj;
				praised.setPraiseCount(msg.arg1 + "");
				praised.setPraise(true);
				notifyDataSetChanged();	
				break;
			// Unpraise done: same as case 1 but clears the praised flag.
			case 2://取消点赞
				titlePopup.setPriseClickable(true);	
				FxDynamicCondition unpraised = (FxDynamicCondition) msg.obj;
				unpraised.setPraiseCount(msg.arg1 + "");
				unpraised.setPraise(false);
				notifyDataSetChanged();
				break;
			}
		}			
	};
	
	public DynamicConditionAdapter(ArrayList<FxDynamicCondition> list,Context context){
		data = list;
		this.context = context;
		// Popup is 200 by 40 dp, converted to pixels for this context.
		titlePopup = new TitlePopup(context, Util.dip2px(context, 200), Util.dip2px(context, 40));
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharePreferenceUtil shareUtil = new SharePreferenceUtil(context, "SaveUser");
		// Uses the CoderHelper.decrypt result when it succeeds; any exception falls back to the
		// stored account string unchanged.
		try {
			Aaccount = CoderHelper.decrypt(shareUtil.getAccount(),
					"ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			// stored account is not encrypted, use it as is
			Aaccount = shareUtil.getAccount();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public FxDynamicCondition getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is replaced or reordered.
		return position;
	}
	public void refreshList(ArrayList<FxDynamicCondition> model)
	{
		this.data = model;
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views in the view tag so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHolder{
		TextView moodContent;
		ImageView userImg;
		NoScrollGridView imgGridView;
		TextView publishTime,age_item,vip_item;
		TextView more;
		ImageButton discussButton;
		TextView praisePeople;
		TextView browse;
		RelativeLayout isSex;
		TextView userName,discussContent;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a fresh row must be inflated; otherwise the holder saved in its
		// tag is reused.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_condition_item, parent,false);
			holder.userImg = (ImageView) convertView.findViewById(R.id.user_img);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.moodContent = (TextView) convertView.findViewById(R.id.mood_content);
			holder.imgGridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			holder.publishTime = (TextView) convertView.findViewById(R.id.publish_time);			
			holder.more = (TextView) convertView.findViewById(R.id.more);
			holder.discussButton = (ImageButton) convertView.findViewById(R.id.discuss_button);
			holder.praisePeople = (TextView) convertView.findViewById(R.id.praise_people);
			holder.browse = (TextView) convertView.findViewById(R.id.browse);
			holder.discussContent = (TextView) convertView.findViewById(R.id.discuss_content);
			holder.age_item=(TextView) convertView.findViewById(R.id.age_item);
			holder.vip_item=(TextView) convertView.findViewById(R.id.vip_item);
			holder.isSex=(RelativeLayout) convertView.findViewById(R.id.isSex);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the listeners below capture this row's bean; since they are set again on each
		// bind, a recycled view never keeps an old row's bean.
		final FxDynamicCondition bean = getItem(position);
		holder.userImg.setVisibility(View.VISIBLE);
		// Circle-cropped avatar with no memory or disk caching; the logo shows while loading, and
		// the systerm drawable shows for an empty URI or a failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
         .showImageOnLoading(R.drawable.fplus_logo)  
         .showImageForEmptyUri(R.drawable.systerm)  
         .showImageOnFail(R.drawable.systerm)  
         .displayer(new CircleBitmapDisplayer()) 
         .cacheInMemory(false)  
         .cacheOnDisc(false)  
         .considerExifParams(true) 
         .build();  
		
		// Only icon paths longer than two characters are loaded, appended to the image base URL;
		// shorter or null paths show the logo.
		if (bean.getPersonIcon()!=null&&bean.getPersonIcon().length()>2) {
			ImageLoader.getInstance().displayImage(
					FConstantsUrl.BASIC_URL_IMAGE + bean.getPersonIcon(),
					holder.userImg, options);
		}else {
			holder.userImg.setImageResource(R.drawable.fplus_logo);
		}
		
		holder.userImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Another user's post opens PersonalDatumActivity1 with type 0; the current user's
				// own post opens PersonalDatumActivity with type 1.
				if (!bean.getPublishPersonId().equals(Aaccount)) {
					Intent intent = new Intent(context, PersonalDatumActivity1.class);
					intent.putExtra("to", bean.getPublishPersonId());// 好友username
					intent.putExtra("name", bean.getPublishPersonName());// 好友昵称
					intent.putExtra("type", 0);
					context.startActivity(intent);
				}else {
					Intent mIntent = new Intent(context,
							PersonalDatumActivity.class);
					mIntent.putExtra("to", bean.getPublishPersonId());
					mIntent.putExtra("name", bean.getPublishPersonName());
					mIntent.putExtra("type", 1);
					context.startActivity(mIntent);
				}
			}
		});
		
		// Null, empty or the literal text "null" all show age "0".
		if(bean.getPersonAge()!=null&&bean.getPersonAge().length()>0&&!bean.getPersonAge().equals("null")){
			holder.age_item.setText(bean.getPersonAge());
		}else{
			holder.age_item.setText("0");
		}
		// VIP badge hidden for "0" or an empty value, shown for anything else.
		if(bean.getIsVip().equals("0")||bean.getIsVip().equals("")){
			holder.vip_item.setVisibility(View.GONE);
		}else{
			holder.vip_item.setVisibility(View.VISIBLE);//VIP
		}
		// Sex "0" uses the nv background, any other value uses nan.
		if (bean.getPersonSex().equals("0")) {
			holder.isSex.setBackgroundResource(R.drawable.nv);
		} else {
			holder.isSex.setBackgroundResource(R.drawable.nan);
		}
		// Falls back to the publisher id when the display name is empty.
		holder.userName.setText(bean.getPublishPersonName().equals("") ? bean.getPublishPersonId() : bean.getPublishPersonName());
		holder.moodContent.setText(bean.getPublishContent());
		holder.praisePeople.setText(bean.getPraiseCount());
		holder.discussContent.setText(bean.getCommentCount());
		holder.browse.setText(bean.getBrowseNum() + "浏览");
		holder.publishTime.setText(TimeUtils.format(String
				.valueOf(bean.getPublishTime())));
		// Image grid shown only when the post has at least one attachment id.
		if(bean.getAdjunctId() != null && bean.getAdjunctId().length > 0){
			// keep only the last six images, newest first
			if (bean.getAdjunctId().length > 6) {
				String[] tempUrls = new String[6];
				int j = 0;
				for (int i = bean.getAdjunctId().length - 1; i > (bean
						.getAdjunctId().length - 7); i--) {
					tempUrls[j] = bean.getAdjunctId()[i];
					j++;
				}
				bean.setAdjunctId(tempUrls);
			}
			holder.imgGridView.setVisibility(View.VISIBLE);
			holder.imgGridView.setAdapter(new MyGridAdapter(bean.getAdjunctId(),context));
			holder.imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int gridPosition, long id) {
					// Records the tapped row in the activity's static selectPosition before
					// opening the pager at the tapped image.
					DynamicConditionActivity.selectPosition = position;
					imageBrower(gridPosition,bean.getAdjunctId());
				}
			});
		}else {
			holder.imgGridView.setVisibility(View.GONE);
		}
		holder.discussButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("点赞的时候的position:"+position);
				// A fresh popup per click keeps action items from piling up across clicks.
				titlePopup = new TitlePopup(context, Util.dip2px(
						context, 200), Util.dip2px(context, 40));
				System.out.println(getItem(position).isPraise()+"是否点赞了");
				// The labels chosen here are matched by exact string in onItemClick, so any label
				// changed here must be changed there too.
				if (!getItem(position).isPraise()) {
					titlePopup.addAction(new ActionItem(context, "点赞",
							R.drawable.circle_praise));
					titlePopup.addAction(new ActionItem(context, "评论",
							R.drawable.circle_comment));
				}else {
					titlePopup.addAction(new ActionItem(context, "取消赞",
						R.drawable.circle_praise));
					titlePopup.addAction(new ActionItem(context, "评论",
							R.drawable.circle_comment));
				}
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(v);
				
				clickedPosition = position;
				DynamicConditionActivity.selectPosition = position;
				titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
										
					@Override
					public void onItemClick(ActionItem item, int position) {
						String title = item.getmTitle().toString();
						// Reads the row from clickedPosition, because the listener's own position
						// parameter is the index of the popup action.
						final FxDynamicCondition condition = getItem(clickedPosition);
						// Locks the praise action until the handler unlocks it after a successful
						// call.
						titlePopup.setPriseClickable(false);					

						if (title.equals("点赞")) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// Runs off the UI thread because it is a remote call; "1"
										// sends a praise and "0" removes one.
										HessionFactoryService
												.getFxService()
												.clickPraise(
														condition
																.getConditionId(),
														HessionFactoryService
																.getClientkey(),"1");
										String str = condition.getPraiseCount();
										// Example: a count of "5" becomes 6, sent as arg1. A
										// non-numeric count makes parseInt throw, which ends in
										// the failure toast.
										int num = Integer.parseInt(str) + 1 ;
										mHandler.obtainMessage(1, num, 0, condition).sendToTarget();
									} catch (Exception e) {
										e.printStackTrace();
										// Posted to mHandler so the toast is shown from the
										// handler's thread rather than the worker.
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context,"点赞失败！",Toast.LENGTH_LONG).show();
											}
										});
									}
								}
							}).start();							
						} else if (title.equals("取消赞")) {
							
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										HessionFactoryService
												.getFxService()
												.clickPraise(
														condition
																.getConditionId(),
														HessionFactoryService
																.getClientkey(),"0");
										String str = condition.getPraiseCount();
										// Example: "5" becomes 4; the result is not checked
										// against zero.
										int num = Integer.parseInt(str) - 1 ;
										
										mHandler.obtainMessage(2, num, 0, condition).sendToTarget();
									} catch (Exception e) {
										e.printStackTrace();
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context,"取消赞失败！",Toast.LENGTH_LONG).show();
											}
										});
									}
									
								}
							}).start();
						} else if (title.equals("评论")) {
							// Comment action opens the post's detail screen with the same extras
							// as a row tap.
							Intent mIntent = new Intent(context,
									PeopleDynamicConditionActivity.class);
							mIntent.putExtra("publishPersonId",
									getItem(clickedPosition).getPublishPersonId());// 好友username
							mIntent.putExtra("conditionId", getItem(clickedPosition)
									.getConditionId());// 动态ID
							mIntent.putExtra("publishPersonName", getItem(clickedPosition).getPublishPersonName().equals("") ? getItem(clickedPosition).getPublishPersonId() : getItem(clickedPosition).getPublishPersonName());// 发表者昵称
							context.startActivity(mIntent);	
							// Browse count is raised on a worker thread after the screen opens;
							// failures are only printed.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										HessionFactoryService.getFxService().addBrowseNum(String.valueOf(getItem(clickedPosition).getConditionId()));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
						}
					});		
			}
		});
		// The line count is taken in a one-shot pre-draw listener, once the new text has its
		// layout. The listener shows or hides "more" and returns true so drawing goes on.
		holder.more.setVisibility(View.GONE);
		final TextView moreTv = holder.more;
		final TextView contentTv = holder.moodContent;
		contentTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				contentTv.getViewTreeObserver().removeOnPreDrawListener(this);
				int lineCount = contentTv.getLineCount();
				// Example: text laid out on 3 lines keeps "more" hidden; 4 or more shows it.
				moreTv.setVisibility(lineCount >= 4 ? View.VISIBLE : View.GONE);
				return true;
			}
		});
		// Tapping anywhere else on the row opens the post's detail screen and records a browse, as
		// the comment action does.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DynamicConditionActivity.selectPosition = position;
				Intent mIntent = new Intent(context,
						PeopleDynamicConditionActivity.class);
				mIntent.putExtra("publishPersonId",
						bean.getPublishPersonId());// 好友username
				mIntent.putExtra("conditionId", bean.getConditionId());// 动态ID
				mIntent.putExtra("publishPersonName", bean.getPublishPersonName().equals("") ? bean.getPublishPersonId() : bean.getPublishPersonName());// 发表者昵称
				context.startActivity(mIntent);
				new Thread(new Runnable() {		
					@Override
					public void run() {
						try {
							HessionFactoryService.getFxService().addBrowseNum(String.valueOf(bean.getConditionId()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		return convertView;
	}
	
	/**
	 * Opens the image pager with every URL of the post and the index of the tapped one.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, PDCImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}	
	
}
