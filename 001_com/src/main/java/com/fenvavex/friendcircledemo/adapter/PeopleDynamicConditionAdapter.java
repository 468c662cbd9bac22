/*
 * Binds a list of FxComment objects as rows showing the commenter's circular avatar, name and
 * comment text. The avatar comes from the comment's icon URL through Universal Image Loader, with
 * the logo used when the URL is null or two characters or fewer. FaceConversionUtil turns the
 * comment content into a SpannableString before it is shown. The adapter reads the caller's list
 * directly and never copies or changes it.
 */
package com.fenvavex.friendcircledemo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import com.fenvavex.friendcircledemo.R;
import com.fenvavex.friendcircledemo.bean.FxComment;
import com.fenvavex.friendcircledemo.bean.TempBean;
import com.fenvavex.friendcircledemo.utils.FaceConversionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PeopleDynamicConditionAdapter extends BaseAdapter {

    TempBean mTempBean;
    ArrayList<FxComment> data;
    Context context;

    public PeopleDynamicConditionAdapter(ArrayList<FxComment> resource, Context context) {
        super();
        this.data = resource;
        this.context = context;
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public FxComment getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView==null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.people_dynamic_condition_item,parent,false);
            viewHolder.userImg = (ImageView) convertView.findViewById(R.id.user_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.discuss_people_name);
            viewHolder.discuss = (TextView) convertView.findViewById(R.id.discuss_tv);


            convertView.setTag(viewHolder);

        } else {

            viewHolder  = (ViewHolder) convertView.getTag();

        }

        // Built on every bind with memory and disk caching off, so the avatar is fetched again
        // each time its row is bound; the default avatar covers empty URIs and failures.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.fplus_logo)
                .showImageForEmptyUri(R.drawable.userhead_icon_default)
                .showImageOnFail(R.drawable.userhead_icon_default)
                .displayer(new CircleBitmapDisplayer())
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .build();

        // An icon URL that is null or has two characters or fewer skips the loader, and the logo
        // drawable is set directly.
        if (getItem(position).getCommentPersonIconUrl()!=null && getItem(position).getCommentPersonIconUrl().length()>2)
            ImageLoader.getInstance().displayImage(getItem(position).getCommentPersonIconUrl(), viewHolder.userImg, options);
        else
            viewHolder.userImg.setImageResource(R.drawable.fplus_logo);


        viewHolder.name.setText(getItem(position).getCommentPersonName());

        // Content passes through FaceConversionUtil's singleton, which returns the SpannableString
        // that is set as the comment text.
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, data.get(position).getCommentContent());
        viewHolder.discuss.setText(spannableString);

        return convertView;
    }

    private static class ViewHolder {

        ImageView userImg;
        TextView name;
        TextView discuss;
    }
}
