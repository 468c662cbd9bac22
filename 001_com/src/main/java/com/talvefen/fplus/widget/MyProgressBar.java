/*
 * Puts a loading indicator over a view tree. The constructor inflates R.layout.progress_bar, adds
 * it hidden to the given root (or the activity's decor view) and preloads a rotation animation.
 * show() makes the overlay visible and spins its image; hide() and dismiss() both hide it and stop
 * the spin. removeSelf() detaches the overlay from the root.
 */
package com.talvefen.fplus.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvefen.fplus.R;

/**
 * 和自定义的透明进度条实例
 */
public class MyProgressBar {
    private ViewGroup rootView;

    private Context mContext;

    // 初始化布局文件为View
    private LayoutInflater mInflater;

    // 进度条的布局文件view
    private FrameLayout mFrameLayout;

    // 进度条的进度图片控件
    private ImageView ivProgress;

    // 进度条的消息
    private TextView tvTitle;

    // 进度条的旋转动画
    private Animation anim;

    // 构建函数
    public MyProgressBar(Context context, int id) {
        // The id argument is ignored, so this behaves exactly like the context-only constructor.
        this(context, null, null);
    }

    // 构建函数
    public MyProgressBar(Context context) {
        this(context, null, null);
    }

    // 构建函数
    public MyProgressBar(Context context, String strMessage) {
        this(context, null, strMessage);
    }

    // 构建函数
    public MyProgressBar(Context context, ViewGroup rootView) {
        this(context, rootView, null);
    }

    // 构建函数
    @SuppressLint("NewApi")
    public MyProgressBar(Context context, ViewGroup rootView, String strMessage) {
        mContext = context;
        this.rootView = rootView;
        // 初始化布局文件为View
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With no root given, the context must be an Activity; any other Context fails this cast
        // with a ClassCastException.
        if (rootView == null) {
            Activity activity = (Activity) this.mContext;
            rootView = (ViewGroup) activity.getWindow().getDecorView();
            this.rootView = rootView;
        }
        // 自定义的进度条，将进度条布局文件解析为View
        mFrameLayout = (FrameLayout) mInflater.inflate(R.layout.progress_bar,
                null);

        // 进度条的进度图片控件
        ivProgress = (ImageView) mFrameLayout.findViewById(R.id.ivProgress);

        // 进度条的消息
        tvTitle = (TextView) mFrameLayout.findViewById(R.id.tvTitle);
        // A null or empty message leaves the title at the visibility set in the layout.
        if (strMessage != null && !strMessage.isEmpty()) {
            tvTitle.setText(strMessage);
            tvTitle.setVisibility(View.VISIBLE);
        }
        // 默认是隐藏的
        mFrameLayout.setVisibility(View.GONE);

        // 加载进度图片旋转动画
        anim = AnimationUtils.loadAnimation(this.mContext,
                R.anim.dialog_loading_anim);

        // 将此自定义的进度条布局添加到根节点中
        rootView.addView(mFrameLayout);
    }

    // 删除节点
    public void removeSelf() {
        // Detaching does not change visibility or the animation; afterwards show() and hide()
        // still work, but on a view that is no longer on screen.
        if (this.mFrameLayout != null && this.rootView != null) {
            this.rootView.removeView(this.mFrameLayout);
        }
    }

    // 是否显示
    public boolean isShowing() {
        // Reports visibility only, so it can return true even after removeSelf() has detached the
        // overlay.
        return this.mFrameLayout.getVisibility() == View.VISIBLE;
    }

    // 显示
    public void show() {
        this.mFrameLayout.setVisibility(View.VISIBLE);
        // The animation restarts from the beginning on every call, even if the overlay is already
        // showing.
        this.ivProgress.startAnimation(anim);
    }

    // 隐藏
    public void hide() {
        this.mFrameLayout.setVisibility(View.GONE);
        this.ivProgress.clearAnimation();
    }

    // 解除
    public void dismiss() {
        // Does the same as hide(); the overlay stays attached, and removeSelf() is needed to take
        // it off the root.
        this.mFrameLayout.setVisibility(View.GONE);
        this.ivProgress.clearAnimation();
    }
}
