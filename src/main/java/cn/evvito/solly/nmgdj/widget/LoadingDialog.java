/*
 * Shows the spinner dialog through the fragment manager; each onCreateDialog call builds a fresh
 * dialog.LoadingDialog from the host activity.
 */
package cn.evvito.solly.nmgdj.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 加载中对话框（DialogFragment 形式，内容同 dialog.LoadingDialog）
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new dialog.LoadingDialog(getActivity());
    }
}
