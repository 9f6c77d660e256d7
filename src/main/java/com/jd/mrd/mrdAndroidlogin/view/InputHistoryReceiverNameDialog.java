/*
 * Modal input dialog that shows an HTML-formatted tip, an edit field and up to two buttons, and
 * reports which button was pressed to one DialogInterface listener. The constructors only store
 * the texts. Views are looked up and filled in onCreate, so setInput and getInput work only after
 * the dialog has been shown. Any button press closes the dialog, and show and dismiss do nothing
 * while the hosting activity is finishing.
 */
package com.jd.mrd.mrdAndroidlogin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.mrd.mrdAndroidlogin.R;

/**
 * 收件人输入弹窗，带提示文本和最多两个按钮
 */
public class InputHistoryReceiverNameDialog extends Dialog implements View.OnClickListener {

    private EditText input;
    private String tip;
    private String button1;
    private String button2;
    private DialogInterface.OnClickListener listener;

    /**
     * Leaves button2 null, so the second button is hidden and only BUTTON_POSITIVE can be
     * reported.
     */
    public InputHistoryReceiverNameDialog(Context context, String tip, String button1, DialogInterface.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.tip = tip;
        this.button1 = button1;
        this.listener = listener;
    }

    public InputHistoryReceiverNameDialog(Context context, String tip, String button1, String button2, DialogInterface.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.tip = tip;
        this.button1 = button1;
        this.button2 = button2;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_history_receivename_input);
        // The back key and outside touches do not close it, so the buttons are the only way out.
        this.setCancelable(false);
        initView();
    }


    private void initView() {
        input= findViewById(R.id.et_input);
        TextView tipTv=findViewById(R.id.tv_tip);
        TextView btn1=findViewById(R.id.tv_btn_1);
        TextView btn2 = findViewById(R.id.tv_btn_2);

        tipTv.setText(Html.fromHtml(tip));
        // A null label hides its button with GONE; the click listener is still attached, but a
        // hidden view gets no clicks.
        if(button1==null){
            btn1.setVisibility(View.GONE);
        }else{
            btn1.setText(button1);
        }

        if(button2 == null){
            btn2.setVisibility(View.GONE);
        }else{
            btn2.setText(button2);
        }

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
    }




    public void setInput(String content){
        input.setText(content);
    }
    public String getInput(){
        return input.getText().toString();
    }



    @Override
    public void onClick(View v) {
            // tv_btn_1 maps to BUTTON_POSITIVE and tv_btn_2 to BUTTON_NEGATIVE; the listener runs
            // before the dialog closes, so it can still call getInput.
            if(listener!=null){
                if (v.getId() == R.id.tv_btn_1){
                    listener.onClick(this,DialogInterface.BUTTON_POSITIVE);
                } else {
                    if (v.getId() == R.id.tv_btn_2){
                        listener.onClick(this,DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            }
            // Runs even without a listener; Dialog.cancel goes through dismiss, so the
            // finishing-activity check below also applies here.
            cancel();
    }



    @Override
    public void show() {
        Context context=getContext();
        // Skips showing while the activity is finishing, since its window is being torn down.
        if(context instanceof Activity&&((Activity)context).isFinishing()){
            return ;
        }
        super.show();
    }
    @Override
    public void dismiss() {
        Context context=getContext();
        if(context instanceof Activity&&((Activity)context).isFinishing()){
            return ;
        }
        super.dismiss();
    }
}
