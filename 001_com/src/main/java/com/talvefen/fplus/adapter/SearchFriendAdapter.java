/*
 * Shows member search results with the same rows, head caching and listeners as WorkFriendAdapter,
 * adding nothing of its own.
 */
package com.talvefen.fplus.adapter;

import android.content.Context;

import com.talvefen.fplus.entity.HotFriendEntity;

import java.util.List;

/**
 * 搜索会员的结果列表，行与会员列表（WorkFriendAdapter）相同。
 */
public class SearchFriendAdapter extends WorkFriendAdapter {

	public SearchFriendAdapter(Context context, List<HotFriendEntity> list) {
		super(context, list);
	}
}
