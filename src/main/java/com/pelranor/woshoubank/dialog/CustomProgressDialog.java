/*
 * A loading dialog that shows the R.raw.loading animation in a centered window. createDialog is
 * the factory: it builds the dialog with the CustomProgressDialog style, inflates the layout and
 * points its GifView at the animation. The newest dialog and GifView are kept in static fields, so
 * each call replaces the references from the previous one. setTitile and setMessage leave the
 * dialog unchanged. setTitile returns the most recently created dialog, and setMessage returns
 * null, so its result can't be chained.
 */
package com.pelranor.woshoubank.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.view.GifView;

public class CustomProgressDialog extends Dialog {
    private Context context = null;
    private static CustomProgressDialog customProgressDialog = null;
    private static GifView gifView = null;
    
    /**
     * Only this constructor stores the context; dialogs made through createDialog use the themed
     * constructor and keep context null.
     */
    public CustomProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        customProgressDialog = new CustomProgressDialog(context,R.style.CustomProgressDialog);
        View view = View.inflate(context, R.layout.customprogressdialog, null);
        customProgressDialog.setContentView(view);
        gifView = (GifView)view.findViewById(R.id.loadingImageView);
        gifView.setMovieResource(R.raw.loading);
        // Centering goes through the window's attributes, which exist once setContentView has run.
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        
        if(customProgressDialog == null){
            return;
        }
        GifView gifView = (GifView) customProgressDialog.findViewById(R.id.loadingImageView);

    }


    /**
     * 
     * [Summary] setTitile ： 标题
     *
     */
    public CustomProgressDialog setTitile(String strTitle) {
        return customProgressDialog;
    }

    /**
     * 
     * [Summary] setMessage : 消息
     *
     */
    public CustomProgressDialog setMessage(String strMessage) {
        return null;
    }

}
