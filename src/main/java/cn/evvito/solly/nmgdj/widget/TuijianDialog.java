/*
 * Shows a recommended item in a borderless dialog: its title, plus either a picture or a subtitle.
 * A tap on the detail text opens the item in a full screen. onCreateView finds the views, then
 * loadArguments copies string arguments into fields, bindData fills the views from them, and
 * bindListeners wires the close and detail clicks. The detail click sends a postid ending in
 * ".mp4" to the video screen and any other postid to the text article screen, passing each screen
 * its own keys, and then dismisses.
 */
package cn.evvito.solly.nmgdj.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.NewsTextDetail;
import cn.evvito.solly.nmgdj.activity.VideoActivity;

import com.bumptech.glide.Glide;

public class TuijianDialog extends DialogFragment {

    private ImageView closeIcon;
    private TextView titleText;
    private TextView secondTitleText;
    private TextView detailText;

    /**
     * Read from "postid" and used as the target URL; its suffix decides between the video and
     * article screens.
     */
    private String postId;
    private String title;
    private String docId;
    private String source;
    private String date;
    private String imageUrl;
    private ImageView image;
    private String subtitle;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No title bar and a transparent background leave only the layout visible, and a tap
        // outside does not close the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_tuijian, container);
        closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        secondTitleText = (TextView) view.findViewById(R.id.iv_second_title);
        detailText = (TextView) view.findViewById(R.id.tv_detail);
        image = (ImageView) view.findViewById(R.id.iv_img);
        loadArguments();
        bindData();
        bindListeners();
        return view;
    }

    private void bindListeners() {

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is case-sensitive, so a URL ending in ".MP4" takes the article path.
                if (postId.endsWith(".mp4")) {
                    Intent intent = new Intent(getActivity(),
                            VideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("DOC_ID", docId);
                    // replaceAll swaps every occurrence of "rtmp" in the string, not only the
                    // scheme, so an rtmp scheme becomes http along with any other "rtmp" text.
                    String url = postId.replaceAll("rtmp", "http");
                    // Logs the rewritten URL at error level under the tag "rtmp".
                    Log.e("rtmp", url);
                    bundle.putString("DOC_PUBURL", url);
                    bundle.putString("POSTER_URL", imageUrl);
                    bundle.putString("DOC_TITLE", title);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The fade transition must follow startActivity to apply to this launch.
                    getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    dismiss();
                } else {
                    // The article screen reads url, newsid and image (not the keys this dialog read).
                    Bundle bundle = new Bundle();
                    bundle.putString("url", postId);
                    bundle.putString("title", title);
                    bundle.putString("newsid", docId);
                    bundle.putString("image", imageUrl);
                    bundle.putString("source", source);
                    bundle.putString("date", date);
                    startActivity(new Intent(getActivity(),
                            NewsTextDetail.class)
                            .putExtras(bundle));
                    dismiss();
                }

            }
        });
    }

    private void bindData() {

        // Exactly one of picture and subtitle is shown. An empty or null image URL hides the
        // picture and shows the subtitle; otherwise the subtitle is hidden and Glide loads the
        // picture with a placeholder and a cross-fade.
        titleText.setText(title);
        if (TextUtils.isEmpty(imageUrl)) {
            image.setVisibility(View.GONE);
            secondTitleText.setText(subtitle);
        } else {
            secondTitleText.setVisibility(View.GONE);
            Glide.with(getActivity()).load(imageUrl).placeholder(R.drawable.default_image).crossFade().into(image);
        }

    }


    private void loadArguments() {
        // Keys are read exactly as given, mixing lowercase names with "DOC_ID"; any key that is
        // absent leaves its field null.
        postId = getArguments().getString("postid");
        title = getArguments().getString("title");
        docId = getArguments().getString("DOC_ID");
        source = getArguments().getString("source");
        date = getArguments().getString("date");
        imageUrl = getArguments().getString("imgshare");
        subtitle = getArguments().getString("sec");
    }

    /**
     * This only defers to the superclass; the window settings are applied in onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
