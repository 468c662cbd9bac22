/*
 * Static factories that each build an Android Dialog from a layout, fill its text views and wire
 * its clicks, then return it without showing it, so callers must call show(). Several of them
 * scale the window or content to a fraction of the width returned by ScreenUtils. Button and list
 * clicks are passed on to the caller's ChoiceListener or SingleChoiceListener. Only the list
 * dialog dismisses itself on a click; the button dialogs leave dismissal to the listener or to the
 * user.
 */
package com.talvefen.fplus.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.activity.inteface.SingleChoiceListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogUtils {

    /**
     * request dialog
     * 
     * @param context
     * @return
     */
    public static Dialog creatRequestDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_loading);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 65% of the screen width, truncated: on a 1080-pixel screen this gives (int)
        // 702.0 = 702 pixels.
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.65);
        TextView titleTxtv = (TextView) dialog.findViewById(R.id.tvLoad);

        // A null or empty message falls back to the built-in text, so callers may pass either to
        // get the default.
        if (msg != null && msg.length() != 0) {
            titleTxtv.setText(msg);
        } else {
            titleTxtv.setText("正在发送请求...");
        }
        // Touches outside the dialog do not close it, but the Back key still can, because Dialog
        // is cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * loading dialog
     * 
     * @param context
     * @return
     */
    public static Dialog creatLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.connect_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.65);
        TextView titleTxtv = (TextView) dialog.findViewById(R.id.dialogText);

        if (msg != null && msg.length() != 0) {
            titleTxtv.setText(msg);
        } else {
            titleTxtv.setText("正在连接中...");
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * loading dialog
     * 
     * @param context
     * @return
     */
    public static Dialog creatLoadingDialog2(Context context, String txt) {
        Dialog dialog = new Dialog(context, R.style.dialog1);
        dialog.setContentView(R.layout.connect_dialog1);
        TextView titleTxtv = (TextView) dialog.findViewById(R.id.dialogText);
        // Used as given, with no default text and no null check on txt, unlike the two factories
        // above.
        titleTxtv.setText(txt);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * customize dialog
     * 
     * @param context
     * @param choiceListener
     * @param leftText
     * @param rightText
     * @param title
     * @param text
     * @return
     */
    public static Dialog customDialog(Context context,
            final ChoiceListener choiceListener, String leftText,
            String rightText, String title, String text) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.custom_dialog);

        TextView titleTxtv = (TextView) dialog.findViewById(R.id.dialogTitle);
        titleTxtv.setText(title);
        TextView titleTxtv1 = (TextView) dialog.findViewById(R.id.dialogText);
        titleTxtv1.setText(text);
        TextView titleTxtv2 = (TextView) dialog.findViewById(R.id.dialogLeftBtn);
        TextView titleTxtv3 = (TextView) dialog.findViewById(R.id.dialogRightBtn);
        titleTxtv2.setText(leftText);
        titleTxtv2.setText(leftText);
        // The left button calls PositiveBtn and the right button calls negativeBtn; neither click
        // dismisses the dialog, so the listener must do it if the dialog should close.
        titleTxtv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                choiceListener.PositiveBtn();
            }
        });
        titleTxtv3.setText(rightText);
        titleTxtv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choiceListener.negativeBtn();

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    
    /**
     * Single-button dialog whose fixed-label button calls negativeBtn; tapping outside dismisses
     * it without calling the listener.
     */
    public static Dialog customDialog1(Context context,
            final ChoiceListener choiceListener) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.custom_dialog1);

        TextView titleTxtv2 = (TextView) dialog
                .findViewById(R.id.dialogLeftBtn);
        titleTxtv2.setText("确定");
        titleTxtv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choiceListener.negativeBtn();
            }
        });
        // Unlike the other button dialog, a touch outside closes this one, and the listener hears
        // nothing in that case.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * customize list dialog
     * 
     * @param context
     * @param title
     * @param items
     * @param scl
     * @return
     */
    public static Dialog customListDialog(final Context context, String title,
                                          String[] items, final SingleChoiceListener scl) {
        // Declared final so the item-click listener below can dismiss this same dialog.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_set_id3_list);
        RelativeLayout r1 = (RelativeLayout) dialog.findViewById(R.id.dialog_com);
        RelativeLayout r2 = (RelativeLayout)dialog.findViewById(R.id.pop_title);
        TextView titleTxtv = (TextView) dialog.findViewById(R.id.titleText);
        titleTxtv.setText(title);

        // prepare the list of all records
        ListView list = (ListView) dialog.findViewById(R.id.itemListView);
        // Each item is wrapped in a one-entry map under the key "wisha", which SimpleAdapter binds
        // to the dialog_item text view; an empty items array gives an empty list, and a null array
        // throws at items.length.
        ArrayList<HashMap<String, String>> listData = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            HashMap<String, String> hmItem = new HashMap<>();
            hmItem.put("wisha", items[i]);
            listData.add(hmItem);
        }

        SimpleAdapter sim = new SimpleAdapter(context, listData,
                R.layout.dialog_set_id3_item, new String[]{"wisha"},
                new int[]{R.id.dialog_item});

        list.setAdapter(sim);
        // Width is 88% of the screen; height is the title bar's layout height plus the value
        // Utility returns for the list plus 6. For example, with a title height of 100 and a
        // returned 360, the height is 466. The adapter is set first so that the list passed in
        // already holds its rows.
        android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (ScreenUtils.getScreenWidth(context)*0.88),r2.getLayoutParams().height+Utility.setListViewHeightBasedOnChildren(list)+6);
        r1.setLayoutParams(layoutParams);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int id,
                                    long idx) {
                // The dialog closes before the callback runs, so the callback can open another
                // dialog; the position and row id are passed to it unchanged.
                dialog.dismiss();
                scl.SingleSureBtn(adapter, view, id, idx);
            }
        });
        // Tapping outside closes the list without a choice, and in that case SingleSureBtn is not
        // called.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
