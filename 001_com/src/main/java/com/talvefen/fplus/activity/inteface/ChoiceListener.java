package com.talvefen.fplus.activity.inteface;

/**
 * 对话框按钮监听事件接口
 *
 */
public interface ChoiceListener {
    /**
     * 确定事件
     */
    public void PositiveBtn();

    /**
     * 取消事件
     */
    public void negativeBtn();

}
