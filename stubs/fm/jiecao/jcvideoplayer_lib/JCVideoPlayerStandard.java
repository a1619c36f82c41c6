/* Stand-in for the JCVideoPlayer library (fm.jiecao.jcvideoplayer_lib): a video view over
 * android.media.MediaPlayer drawing into a SurfaceView, with the poster (thumbImageView) and a start
 * button on top. The start button plays, a tap on the playing video pauses, q() releases the player.
 * Its few views are built in code (the package's R.java is left alone). */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback {
    public ImageView thumbImageView;
    public View startButton;
    private final SurfaceView surfaceView;
    private String url;
    private MediaPlayer player;
    private boolean prepared;
    private SurfaceHolder surface; // null until the surface exists

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView start = new ImageView(context);
        start.setImageResource(android.R.drawable.ic_media_play);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        addView(start, new LayoutParams(size, size, Gravity.CENTER));
        startButton = start;
        startButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    /** The stream to play; the extra objects (e.g. a title) are not shown. */
    public void setUp(String url, Object... objects) {
        q();
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            play();
        } else if (player != null && player.isPlaying()) {
            player.pause();
            startButton.setVisibility(VISIBLE);
        }
    }

    private void play() {
        startButton.setVisibility(GONE);
        if (player != null) {
            if (prepared) {
                player.start();
            }
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                thumbImageView.setVisibility(GONE);
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startButton.setVisibility(VISIBLE);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                q();
                return true;
            }
        });
        try {
            player.setDataSource(url);
            if (surface != null) {
                player.setDisplay(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            q();
        }
    }

    /** Releases the player and shows the poster and the start button again. */
    public void q() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        thumbImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
