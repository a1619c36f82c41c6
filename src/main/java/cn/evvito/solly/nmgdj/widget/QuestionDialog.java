/*
 * Shows one quiz question from a serialized QuestionModel in a borderless dialog and lets the user
 * pick one answer. onCreateView finds the views and then calls loadArguments, bindData and
 * bindListeners in that order. loadArguments fills title, imageUrl, rightAnswer and the answers
 * list. bindData builds the adapter over that list, and bindListeners attaches its child-click
 * listener to that adapter, so the listener would have nothing to attach to if the order changed.
 * Picking an answer compares it with rightAnswer, slides the result card in and the answer list
 * out, and shows success or failure on the status view. The confirm button closes the dialog and
 * stores today's date in shared preferences.
 */
package cn.evvito.solly.nmgdj.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_adapter.AnswerAdapter;
import cn.evvito.solly.nmgdj.new_model.QuestionModel;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import p.ImageLoader;

public class QuestionDialog extends DialogFragment {

    private TextView closeButton;
    private TextView questionText;
    private RecyclerView answerList;
    private AppCompatButton confirmButton;
    private TextView rightText;
    private TextView rightAnswerText;
    private ImageView image;
    private CardView rightCard;


    private AnswerAdapter adapter;
    /**
     * Holds the options that survive filtering in loadArguments and is handed to the adapter;
     * click positions are looked up in this list, so its order must match the rows shown.
     */
    private List<String> answers = new ArrayList<>();
    private QuestionModel question;
    private String title;
    private String imageUrl;
    /**
     * Compared with the picked option by exact String.equals, so it must match an option's text
     * character for character, including case and spaces.
     */
    private String rightAnswer;
    private CustomStatusView statusView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No title bar and a transparent window background leave only the inflated layout visible,
        // and a tap outside the dialog does not dismiss it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_answer_qustion, container);
        closeButton = (TextView) view.findViewById(R.id.tv_close);
        questionText = (TextView) view.findViewById(R.id.question);
        rightText = (TextView) view.findViewById(R.id.tv_right);
        rightCard = (CardView) view.findViewById(R.id.card_right);
        answerList = (RecyclerView) view.findViewById(R.id.rv_answer);
        confirmButton = (AppCompatButton) view.findViewById(R.id.btn_right);
        rightAnswerText = (TextView) view.findViewById(R.id.tv_right_answer);
        statusView = (CustomStatusView) view.findViewById(R.id.as_status);
        // The status view stays in its loading state until an answer is picked, which switches it
        // to success or failure.
        statusView.startLoading();
        answerList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        image = (ImageView) view.findViewById(R.id.img);
        loadArguments();
        bindData();
        bindListeners();
        return view;
    }

    private void bindListeners() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here leaves the stored date untouched; only the confirm button writes
                // it.
                dismiss();

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The pattern yields a four-digit year, two-digit month and two-digit day in the
                // device's default time zone, and that string is what saveLoginTime stores.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String loginTime = sdf.format(new java.util.Date());
                saveLoginTime(loginTime);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Only taps on the answer button inside a row count; clicks on any other child
                // view of the row are ignored.
                if (view.getId() == R.id.btn_answer) {
                    // The position indexes the filtered answers list, the same list the adapter
                    // shows.
                    if (rightAnswer.equals(answers.get(position))) {
                        // The Y offset runs from -1.0 to 0.0 of the card's own height, so the
                        // result card slides down from one height above into place over 500 ms.
                        TranslateAnimation animation1 = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                        );
                        animation1.setDuration(500);
                        // The list moves from its place to one own-height upward, so it slides out
                        // while the card slides in.
                        TranslateAnimation animation2 = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, -1.0f
                        );
                        animation2.setDuration(500);
                        rightCard.startAnimation(animation1);
                        rightCard.setVisibility(View.VISIBLE);
                        answerList.startAnimation(animation2);
                        // Hiding the list also ends the quiz, because no further answer buttons
                        // can be tapped.
                        answerList.setVisibility(View.GONE);
                        statusView.showSuccess();
                        rightText.setText("回答正确！");

                    } else {
                        TranslateAnimation animation1 = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                        );
                        animation1.setDuration(500);
                        TranslateAnimation animation2 = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, -1.0f
                        );
                        animation2.setDuration(500);
                        rightCard.startAnimation(animation1);
                        rightCard.setVisibility(View.VISIBLE);
                        // Only the wrong-answer path reveals the correct-answer text; the
                        // right-answer path leaves it as the layout set it.
                        rightAnswerText.setVisibility(View.VISIBLE);
                        answerList.startAnimation(animation2);
                        answerList.setVisibility(View.GONE);
                        statusView.showFailure();
                        rightText.setText("回答错误！正确答案：");
                        rightAnswerText.setText(rightAnswer);

                    }

                }
            }
        });
    }

    /**
     * Writes to the private preferences file "LastLoginTime" under key "LoginTime", and each call
     * overwrites the previous value. apply() commits in memory at once and writes to disk in the
     * background.
     */
    private void saveLoginTime(String loginTime) {
        SharedPreferences sp = getActivity().getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("LoginTime", loginTime);
        editor.apply();
    }

    private void bindData() {

        // Each option is shown with the item_answer row layout.
        adapter = new AnswerAdapter(R.layout.item_answer, answers);
        questionText.setText(title);
        // A null or empty image URL hides the picture. Otherwise the image is loaded into the view
        // with default_image as its placeholder.
        if (TextUtils.isEmpty(imageUrl)) {
            image.setVisibility(View.GONE);
        } else {
            ImageLoader.with(getActivity()).load(imageUrl).placeholder(R.drawable.default_image).prepare().into(image);
        }
        answerList.setAdapter(adapter);

    }

    private void loadArguments() {

        // The arguments must hold a QuestionModel under "question"; without it question is null
        // and the next line throws.
        question = (QuestionModel) getArguments().getSerializable("question");
        title = question.getTitle();
        imageUrl = question.getImg();
        rightAnswer = question.getRightAnswer();
        // keep only non-empty answer options
        for (int i = 0; i < question.getAnswer().size(); i++) {
            // A null option is not equal to "" and is kept. For options "A", "", "C", answers
            // becomes "A", "C", so row 1 then refers to "C".
            if (!"".equals(question.getAnswer().get(i))) {
                answers.add(question.getAnswer().get(i));
            }

        }


    }

    /**
     * This only defers to the superclass; the title, background and outside-touch settings are
     * applied later in onCreateView to the dialog returned here.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

}
