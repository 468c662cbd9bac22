/*
 * Binds a list of posts, each row showing a rounded default avatar, a praise count, up to six
 * images in a grid and a "more" marker for long text. One TitlePopup is shared by all rows:
 * tapping a row's comment button stores that row in selectedPosition and shows the popup. The
 * popup's item listener, set again on every bind, then reads selectedPosition to either raise the
 * praise count or open the detail screen. Tapping an image opens PDCImagePagerActivity, and
 * tapping the whole row opens PeopleDynamicConditionActivity with the row's image URLs wrapped in
 * a TempBean.
 */
package com.fenvavex.friendcircledemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavex.friendcircledemo.R;
import com.fenvavex.friendcircledemo.activity.PDCImagePagerActivity;
import com.fenvavex.friendcircledemo.activity.PeopleDynamicConditionActivity;
import com.fenvavex.friendcircledemo.bean.MyBean;
import com.fenvavex.friendcircledemo.bean.TempBean;
import com.fenvavex.friendcircledemo.utils.BitmapUtil;
import com.fenvavex.friendcircledemo.utils.Util;
import com.fenvavex.friendcircledemo.widget.ActionItem;
import com.fenvavex.friendcircledemo.widget.NoScrollGridView;
import com.fenvavex.friendcircledemo.widget.TitlePopup;

import java.util.ArrayList;

/**
 * description  动态详情适配器
 */
public class DynamicConditionAdapterV1 extends BaseAdapter {

    /**
     * Read directly by getCount and getItem; getView writes trimmed URL arrays and new praise
     * counts back into these beans, so the caller's list is changed in place.
     */
    ArrayList<MyBean> data;
    Context context;
    /**
     * Stays -1 until a comment button is tapped, and is then overwritten by each later tap; the
     * popup handler reads it to find the row and bean to act on.
     */
    int selectedPosition = -1;// 选中的位置
    /**
     * One popup for the whole list, built in the constructor with a width of 165dp and a height of
     * 40dp; rows only change its animation, anchor view and listener.
     */
    private TitlePopup titlePopup;

    public DynamicConditionAdapterV1(ArrayList<MyBean> resource, Context context) {
        super();
        this.data = resource;
        this.context = context;

        //实例化标题栏弹窗
        titlePopup = new TitlePopup(context, Util.dip2px(context, 165.0F), Util.dip2px(context, 40.0F));
        //给标题栏弹窗添加子类
        titlePopup.addAction(new ActionItem(context, "点赞", R.drawable.circle_praise));
        // The titles "点赞" and "评论" are matched as strings in getView's popup listener, so renaming
        // an action here means changing that comparison too.
        titlePopup.addAction(new ActionItem(context, "评论", R.drawable.circle_comment));
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public MyBean getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A new row inflates the layout and caches its views in a ViewHolder stored as the tag; a
        // recycled row reuses that holder, so every field below must be reset on each bind.
        if(convertView==null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_condition_item,parent,false);
            viewHolder.userImg = (ImageView) convertView.findViewById(R.id.user_img);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.moodContent = (TextView) convertView.findViewById(R.id.mood_content);
            viewHolder.imgGridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
            viewHolder.publishTime = (TextView) convertView.findViewById(R.id.publish_time);
            viewHolder.more = (TextView) convertView.findViewById(R.id.more);
            viewHolder.discussButton = (ImageButton) convertView.findViewById(R.id.discuss_button);
            viewHolder.praisePeople = (TextView) convertView.findViewById(R.id.praise_people);
            viewHolder.discussContent = (TextView) convertView.findViewById(R.id.discuss_content);

            convertView.setTag(viewHolder);

        } else {

            viewHolder  = (ViewHolder) convertView.getTag();

        }

        // The avatar is decoded from resources and rounded again on every bind, for every row.
        Bitmap mBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.user_icon);
        mBitmap = BitmapUtil.toRoundBitmap(mBitmap);
        viewHolder.userImg.setImageBitmap(mBitmap);

        final MyBean bean = getItem(position);
        viewHolder.praisePeople.setText(bean.praiseCount + "赞");

        TempBean mTempBean = new TempBean();

        if(bean.urls!=null&&bean.urls.length>0) {

            // Keeps the last six URLs in reverse order: with 8 URLs, i runs 7 down to 2, so
            // tempUrls[0] is the last URL. The result is written back into the bean, so later
            // binds see exactly six and skip this step.
            if(bean.urls.length>6) {
                //如果Url个数大于6，则倒序拷贝最后6个url
                String[] tempUrls = new String[6];
                int j=0;
                for(int i=bean.urls.length-1;i>bean.urls.length-7;i--) {

                    tempUrls[j] = bean.urls[i];
                    j++;
                }

                bean.urls=tempUrls;
            }

            mTempBean.setUrls(bean.urls);
            viewHolder.imgGridView.setVisibility(View.VISIBLE);
            viewHolder.imgGridView.setAdapter(new MyGridAdapter(bean.urls,context));

            // The grid position and the same, possibly trimmed, array go to imageBrower, so the
            // pager index matches the tapped cell.
            viewHolder.imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

                    imageBrower(position, bean.urls);
                }
            });
        } else {

            viewHolder.imgGridView.setVisibility(View.GONE);

        }

        // 评论按钮点击弹出的事件
        viewHolder.discussButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
                titlePopup.show(v);

                // The row is recorded before the user picks an action, because the popup callback
                // receives only the action's position in the menu, not the row.
                selectedPosition = position;

            }
        });

        // 显示全部文
        final int moodContent = viewHolder.moodContent.getLineCount();

        final TextView moreTv = viewHolder.more;
        // 监听TextView绘制完成时候
        viewHolder.more.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 行数最多显示3行
                if (moodContent >= 4) {
                    // 如果超过3行，显示 更多 选项
                    moreTv.setVisibility(View.VISIBLE);
                }

                return true;
            }
        });

        // Registered on the shared popup on each bind, so the listener from the latest bind
        // handles every row; it depends on selectedPosition rather than this bind's position.
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {

                System.out.println(selectedPosition+"//////////////");

                String name = item.getmTitle().toString();

                if (name.equals("点赞")) {

                    // The child index is selectedPosition + 1 minus the first visible position;
                    // for example, selected 4 with first visible 2 gives child 3. getChildAt
                    // indexes only the on-screen children.
                    TextView tv = (TextView) parent.getChildAt(selectedPosition+1
                                                   - ((AdapterView<?>) parent).getFirstVisiblePosition())
                                                   .findViewById(R.id.praise_people);

                    String content = tv.getText().toString();

                    int i = Integer.parseInt(content.substring(0, content.indexOf("赞")));

                    // The count is kept in the row's bean, so the rebind shows it on this row only.
                    getItem(selectedPosition).praiseCount = i + 1;
                    notifyDataSetChanged();

                } else if (name.equals("评论")) {

                    Toast.makeText(context, "你点击了评论按钮！", Toast.LENGTH_LONG).show();

                    TempBean mTempBean = new TempBean();
                    mTempBean.setUrls(getItem(selectedPosition).urls);

                    Intent mIntent = new Intent(context, PeopleDynamicConditionActivity.class);
                    mIntent.putExtra("images", mTempBean);
                    context.startActivity(mIntent);

                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends this bind's mTempBean, which holds the row's URLs, or no URLs when the row
                // had none.
                Intent mIntent = new Intent(context, PeopleDynamicConditionActivity.class);
                mIntent.putExtra("images", mTempBean);
                context.startActivity(mIntent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {

        ImageView userImg;
        TextView userName;
        TextView moodContent;
        NoScrollGridView imgGridView;
        TextView publishTime;
        TextView more;
        ImageButton discussButton;
        TextView praisePeople;
        TextView discussContent;
    }

    /**
     * 打开图片查看器
     */
    private void imageBrower(int position, String[] urls2) {

        // The pager receives the full URL array plus the starting index, under the keys
        // "image_urls" and "image_index".
        Intent intent = new Intent(context, PDCImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
}
