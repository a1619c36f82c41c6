/*
 * Dialog fragment that reports the points a sign-in earned. newInstance stores the points in
 * arguments so they survive recreation. onCreateView reads them and drops the title bar, and
 * onDismiss forwards the close to an optional listener.
 */
package cn.evvito.solly.nmgdj.signview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;

/**
 * 签到成功提示，显示本次获得的积分；关闭时通知监听者
 */
public class SignSuccessDialog extends DialogFragment {

    /**
     * This is not kept in arguments, so after the system recreates the fragment it stays null
     * until set again.
     */
    private OnSignDialogDismissListener dismissListener;

    public interface OnSignDialogDismissListener {
        void onDismiss();
    }

    public static SignSuccessDialog newInstance(int points) {
        SignSuccessDialog dialog = new SignSuccessDialog();
        Bundle args = new Bundle();
        args.putInt("points", points);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDismissListener(OnSignDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView view = (TextView) inflater.inflate(R.layout.dialog_sign_success, container, false);
        // For example, points 5 shows "签到成功！积分 +5".
        view.setText("签到成功！积分 +" + getArguments().getInt("points"));
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional, so the dialog also closes quietly when none was set.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
