/*
 * Binds each string in the list to an answer row. The string becomes the row's text, and the row's
 * button is registered for child clicks, so the adapter's child-click listener receives taps on
 * it.
 */
package cn.evvito.solly.nmgdj.new_adapter;

import android.support.annotation.Nullable;

import cn.evvito.solly.nmgdj.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AnswerAdapter extends BaseQuickAdapter {
    public AnswerAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every element must be a String, because the raw list gives no type check before this
        // cast, which runs each time a row is bound.
        convertAnswer(helper, (String) item);
    }

    protected void convertAnswer(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_answer, item)
                .addOnClickListener(R.id.btn_answer);

    }
}
