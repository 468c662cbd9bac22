/*
 * Lists group names as rows that each show a circular group image and the name itself. Each string
 * serves both as the displayed text and as the key in the image URL, and a name of two characters
 * or fewer gets the logo drawable instead of a download. Resource ids come from two R classes: the
 * layout and the default avatar from one package, and the logo and view ids from the other.
 */
package com.fenvavex.friendcircledemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import com.fenvavex.friendcircledemo.bean.TempBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.common.FConstantsUrl;

import java.util.ArrayList;

/**
 * description 参与热门圈子适配器
 */
public class JoinHotGroupAdapter extends BaseAdapter {

    TempBean mTempBean;
    ArrayList<String> data;
    Context context;

    public JoinHotGroupAdapter(ArrayList<String> resource, Context context) {
        super();
        this.data = resource;
        this.context = context;
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public String getItem(int position) {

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
            convertView = LayoutInflater.from(context).inflate(R.layout.joinhotgroup_item,parent,false);
            viewHolder.userImg = (ImageView) convertView.findViewById(com.fenvavex.friendcircledemo.R.id.user_img);
            viewHolder.name = (TextView) convertView.findViewById(com.fenvavex.friendcircledemo.R.id.discuss_people_name);


            convertView.setTag(viewHolder);

        } else {

            viewHolder  = (ViewHolder) convertView.getTag();

        }

        // The options are rebuilt on every bind: the logo shows while loading, the default avatar
        // shows for an empty URI or a failure, and neither the memory nor the disk cache is used,
        // so each bind downloads again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.fenvavex.friendcircledemo.R.drawable.fplus_logo)
                .showImageForEmptyUri(R.drawable.userhead_icon_default)
                .showImageOnFail(R.drawable.userhead_icon_default)
                .displayer(new CircleBitmapDisplayer())
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .build();

        // For item "abc", the URL is FConstantsUrl.BASIC_URL_IMAGE + "/upload/groups/abc.jpg"; for
        // a null item or one like "ab", the logo is set directly.
        if (getItem(position)!=null && getItem(position).length()>2)
            ImageLoader.getInstance().displayImage(FConstantsUrl.BASIC_URL_IMAGE + "/upload/groups/" + getItem(position) + ".jpg", viewHolder.userImg, options);
        else
            viewHolder.userImg.setImageResource(com.fenvavex.friendcircledemo.R.drawable.fplus_logo);


        // The same string used for the image path is shown as the name; a null item sets null
        // text.
        viewHolder.name.setText(getItem(position));

        return convertView;
    }

    private static class ViewHolder {

        ImageView userImg;
        TextView name;
    }
}
