package com.talvefen.fplus.activity.inteface;

import android.view.View;
import android.widget.AdapterView;

/**
 * 单选按钮对话框监听事件接口
 * 
 *
 */
public interface SingleChoiceListener {
    /**
     * 相应的操作
     * 
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    public void SingleSureBtn(AdapterView<?> parent, View view, int position,
            long id);
}
