/*
 * Shows a loading overlay by inflating the loading layout into the activity's decor view, and on
 * later calls reuses it by finding R.id.loading_rlayout and making it visible again. The one- and
 * two-argument showDialog overloads fill in a null title and a touch-blocking flag of true, then
 * call the three-argument form. dismissDialog only hides the overlay with GONE, so it stays in the
 * view tree for reuse. isShow checks visibility only in the activity stored by the last showDialog
 * call.
 */
package com.jd.mrd.mrdAndroidlogin.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.mrdAndroidlogin.Interface.ILoadinDialog;
import com.jd.mrd.mrdAndroidlogin.R;

public class CommonLoadingDialog implements ILoadinDialog {
    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to threads that skip the synchronized block.
     */
    private static volatile CommonLoadingDialog dialog = null;
    /**
     * Last activity passed to showDialog; isShow reads only this one, while dismissDialog uses its
     * own argument.
     */
    private Activity activity;
    TextView tv;

    private CommonLoadingDialog() {
        super();
    }

    /**
     * 获取单例
     */
    public static CommonLoadingDialog getInstanceDialog() {
        if (dialog == null) {
            synchronized (CommonLoadingDialog.class) {
                if (dialog == null) {
                    dialog = new CommonLoadingDialog();
                }
            }
        }
        return dialog;
    }

    /**
     * 默认展示dialog
     * @param activity
     */
    @Override
    public void showDialog(Activity activity) {
        if (activity == null)
            return;
        this.activity = activity;
        showDialog(activity,null);
    }

    /**
     * 默认不可点击外部dismiss
     * @param activity
     * @param title
     */
    @Override
    public void showDialog(Activity activity,String title) {
        if (activity == null)
            return;
        this.activity = activity;
        showDialog(activity,title,true);
    }

    /**
     * 展示加载样式
     * @param activity
     * @param title  提示文本
     * @param isOutDimiss true时加载视图拦截触摸事件
     */

    public void showDialog(Activity activity,String title,boolean isOutDimiss) {
           if (activity == null)
    return;
        this.activity = activity;
      // Reuse depends on the inflated layout holding a view with id loading_rlayout; otherwise
      // every call adds another overlay.
      View rl= activity.findViewById(R.id.loading_rlayout);
        if(rl==null){
            View contentview = LayoutInflater.from(activity).inflate(R.layout.loading, null);
             tv  = contentview.findViewById(R.id.loading_txt);
            if(title!=null&&(!title.trim().equals("")))
            tv.setText(title);

            contentview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch on the overlay, so views beneath it
                    // receive none.
                    return isOutDimiss;
                }
            });

            ViewGroup decorView = (ViewGroup) activity.getWindow().peekDecorView();
            decorView.addView(contentview);
            decorView.invalidate();
        }else{
            // tv is taken from this activity's overlay. A null or blank title leaves the current
            // text.
            tv = rl.findViewById(R.id.loading_txt);
            if(tv!=null&&title!=null&&title.trim().length()>0)
            tv.setText(title);
            rl.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean isShow(){
        if(activity==null)
            return false;
        View view= activity.findViewById(R.id.loading_rlayout);
        return view!=null&&view.getVisibility()==View.VISIBLE;
    }
    @Override
    public void dismissDialog(Activity activity) {
        if (activity == null)
            return;

       View view= activity.findViewById(R.id.loading_rlayout);
        if(view==null)
            return ;
        view.setVisibility(View.GONE);

    }
}
