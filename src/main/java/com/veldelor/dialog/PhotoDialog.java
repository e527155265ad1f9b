/*
 * Bottom sheet dialog offering camera, album and cancel choices. onCreate inflates the layout,
 * binds the views, wires the clicks, then pins the window to the bottom edge at full display
 * width. Each choice has a text or icon view and a surrounding container. A click on either is
 * reported to one DialogEditNameListener, and the listener always receives the container view, so
 * it can branch on container ids alone. The title and the count label are filled once, while the
 * dialog is created.
 */
package com.veldelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.veldelor.R;
import com.veldelor.utils.SPUtil;

public class PhotoDialog extends Dialog implements android.view.View.OnClickListener {

    public PhotoDialog(Context context) {
        // Uses the my_dialog style; the three-argument constructor below does not apply it.
        super(context, R.style.my_dialog);
    }

    public PhotoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TextView mTvShengyu;
    private AppCompatTextView paizhao,xiangce,tv_title;
    private AppCompatImageView cancel;
    private DialogEditNameListener mDialogNameListener = null;
    private ConstraintLayout cl_camera,cl_cancel,cl_album;//相机，取消，图片
    private String tv_titleText;

    /**
     * tv_titleText is read only in initView during onCreate, so this has to be called before the
     * dialog is first shown; later calls leave the visible title unchanged.
     */
    public void setTitleText(String tv_titleText) {
        this.tv_titleText = tv_titleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo);
        initView();
        initEvent();
        // Gravity and width are applied to the window attributes after setContentView, so the
        // sheet sits on the bottom edge and spans the display width, e.g. 1080 px on a 1080-wide
        // screen.
        this.getWindow().setGravity(Gravity.BOTTOM);
        //获取对话框当前的参数值
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();

        Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        lp.width = d.getWidth(); // 宽度设置为屏幕宽度
        this.getWindow().setAttributes(lp);
    }

    /**
     * Must be set before the user taps anything, because onClick calls the listener without a null
     * check.
     */
    public void setOnItemClickListener(DialogEditNameListener dialogNameListener) {
        this.mDialogNameListener = dialogNameListener;
    }

    private void initView() {
        mTvShengyu = findViewById(R.id.shengyu);
        paizhao = findViewById(R.id.paizhao);
        xiangce = findViewById(R.id.xiangce);
        cancel = findViewById(R.id.cancel);
        tv_title = findViewById(R.id.tv_title);
        cl_camera = findViewById(R.id.cl_camera);
        cl_cancel = findViewById(R.id.cl_cancel);
        cl_album = findViewById(R.id.cl_album);
        tv_title.setText(tv_titleText);
        // Count stored under "shengyu" in SPUtil, falling back to 3 when nothing is saved; it is
        // read once per onCreate, so the label does not change while the dialog stays open.
        int shengyu = SPUtil.getInstance().getInt("shengyu",3);
        mTvShengyu.setText("剩余上传次数" + shengyu);
    }

    private void initEvent() {
        paizhao.setOnClickListener(this);
        xiangce.setOnClickListener(this);
        cancel.setOnClickListener(this);
        cl_camera.setOnClickListener(this);
        cl_cancel.setOnClickListener(this);
        cl_album.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Text and icon clicks are translated to their container, so the listener sees the same
        // view as a direct container click; a view id matches at most one branch across both if
        // chains.
        if (v.getId() == R.id.paizhao) {
            mDialogNameListener.onSetDialogNumOneListener(cl_camera);

        } else if (v.getId() == R.id.cancel) {
            mDialogNameListener.onSetDialogNumOneListener(cl_cancel);

        } else if (v.getId() == R.id.xiangce) {
            mDialogNameListener.onSetDialogNumOneListener(cl_album);
        }
        if (v.getId() == R.id.cl_camera) {
            mDialogNameListener.onSetDialogNumOneListener(v);

        } else if (v.getId() == R.id.cl_cancel) {
            mDialogNameListener.onSetDialogNumOneListener(v);

        } else if (v.getId() == R.id.cl_album) {
            mDialogNameListener.onSetDialogNumOneListener(v);
        }
    }

    /**
     * Receives the chosen container (cl_camera, cl_cancel or cl_album); onClick never dismisses
     * the dialog, so the implementer must do that.
     */
    public interface DialogEditNameListener{
        void onSetDialogNumOneListener(View v);
    }
}
