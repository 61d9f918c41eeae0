/*
 * Plays a list of videos one at a time on a single MediaPlayer, drawing on the surface view and
 * driven by the on-screen controls. onCreate reads the list and start index from the intent,
 * builds the controls and calls play, which resets the player, loads the file and prepares it
 * asynchronously. onPrepared then fits the picture and starts playback, and onCompletion marks the
 * end. The surface callbacks attach and detach the display as the surface comes and goes, so
 * preparing and drawing can happen in either order.
 */
package audio.videoplayerhd.mp3player.Activities;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import audio.videoplayerhd.mp3player.R;
import audio.videoplayerhd.mp3player.VideoPlayer.PlayerControlsView;
import audio.videoplayerhd.mp3player.VideoPlayer.ResizeSurfaceView;
import audio.videoplayerhd.mp3player.model.VideoItem;

import java.io.IOException;
import java.util.List;

/**
 * Plays the video at "video_index" of the "video_list" in the "video_info" bundle on a
 * ResizeSurfaceView, with PlayerControlsView as its controls.
 */
public class VideoPlayerActivity extends AppCompatActivity implements PlayerControlsView.PlayerControl,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener
{
    /**
     * One player serves every video of the list: play resets it rather than making a new one, and
     * onDestroy releases it.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private List<VideoItem> videos;
    /**
     * Position in videos of the current video; playNext and playPrevious keep it between 0 and
     * size minus 1.
     */
    private int index;
    private ViewGroup anchor;
    private ResizeSurfaceView surfaceView;
    private View loading;
    private PlayerControlsView controls;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed, which is when play can attach it.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * The last scale mode set, which zoom passes on so that a zoom keeps the chosen fit.
     */
    private String scale = "Fit Screen";
    /**
     * True from onPrepared until the next play; position and duration read 0 while it is false.
     */
    private boolean prepared;
    /**
     * Set when a video plays to its end; cleared by play and start.
     */
    private boolean ended;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // videos.get(index) below needs the index to be a position in the list.
        Bundle videoInfo = getIntent().getBundleExtra("video_info");
        index = videoInfo.getInt("video_index");
        videos = (List<VideoItem>) videoInfo.getSerializable("video_list");

        anchor = findViewById(R.id.video_anchor);
        surfaceView = findViewById(R.id.video_surface);
        loading = findViewById(R.id.video_loading);
        surfaceView.getHolder().addCallback(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);

        // The controls are built before play, because play sets their title.
        controls = new PlayerControlsView.PlayerControlsBuilder(this, this)
                .withTitle(videos.get(index).getTitle())
                .withSurfaceView(surfaceView)
                .attachTo(anchor);
        // Preparation is asynchronous, so playback begins later in onPrepared, whether or not the
        // surface exists yet.
        play();
    }

    private void play ()
    {
        // Clearing prepared first makes the controls read position 0 and treat the new video as
        // playing until onPrepared.
        prepared = false;
        ended = false;
        loading.setVisibility(View.VISIBLE);
        controls.setVideoTitle(videos.get(index).getTitle());
        try
        {
            // reset returns the player to its idle state after a previous video, the only state in
            // which setDataSource is allowed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videos.get(index).getPath());
            // A reset player has lost its display, so it is set again once the surface exists.
            if (surfaceHolder != null)
            {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void playNext ()
    {
        // At the last video nothing happens, and the player stays on it.
        if (index < videos.size() - 1)
        {
            index++;
            play();
        }
    }

    public void playPrevious ()
    {
        // At the first video nothing happens.
        if (index > 0)
        {
            index--;
            play();
        }
    }

    @Override
    public void onPrepared (MediaPlayer mp)
    {
        prepared = true;
        loading.setVisibility(View.GONE);
        // Each new video goes back to Fit Screen, now that the player knows the video's width and
        // height.
        setScale("Fit Screen");
        start();
    }

    @Override
    public void onCompletion (MediaPlayer mp)
    {
        // isEnded reports true to the controls until start or play clears it.
        ended = true;
        controls.restart();
    }

    @Override
    public void surfaceCreated (SurfaceHolder holder)
    {
        surfaceHolder = holder;
        // A surface that appears after play began preparing still gets the picture.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged (SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed (SurfaceHolder holder)
    {
        surfaceHolder = null;
        // The player stops drawing to the destroyed surface; surfaceCreated attaches the next one.
        mediaPlayer.setDisplay(null);
    }

    @Override
    protected void onDestroy ()
    {
        // The controls' queued updates then find no player to ask.
        controls.setMediaPlayerControlListener(null);
        // A released player cannot be used again, so this comes after the controls are detached.
        mediaPlayer.release();
        super.onDestroy();
    }

    // PlayerControlsView.PlayerControl: the anchor's width and height bound the surface, whose
    // arguments take the video's width before its height.

    @Override
    public void seekTo (int position)
    {
        mediaPlayer.seekTo(position);
    }

    @Override
    public void setScale (String scale)
    {
        this.scale = scale;
        surfaceView.applyScaledLayout(anchor.getWidth(), anchor.getHeight(), mediaPlayer.getVideoWidth(),
                mediaPlayer.getVideoHeight(), scale);
    }

    @Override
    public void zoom (String mode)
    {
        // The surface's bounds are refreshed from the video before each zoom, and the zoom is then
        // shown as its percentage followed by %.
        surfaceView.updateSizeBounds(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        surfaceView.applyZoom(anchor.getWidth(), anchor.getHeight(), mediaPlayer.getVideoWidth(),
                mediaPlayer.getVideoHeight(), scale, mode);
        controls.showInfo(surfaceView.getZoomPercentage() + "%");
    }

    /**
     * The videos are local files, whole on the device.
     */
    @Override
    public int getBufferPercentage ()
    {
        return 100;
    }

    @Override
    public int getCurrentPosition ()
    {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration ()
    {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * A video that is being prepared counts as playing, so that the controls keep updating until it
     * starts.
     */
    @Override
    public boolean isPlaying ()
    {
        return !prepared || mediaPlayer.isPlaying();
    }

    @Override
    public boolean isEnded ()
    {
        return ended;
    }

    @Override
    public void start ()
    {
        // Clearing ended makes a replay after completion read as not ended.
        ended = false;
        mediaPlayer.start();
    }

    @Override
    public void pause ()
    {
        mediaPlayer.pause();
    }

    @Override
    public void toggleFullscreen ()
    {
        // Landscape switches to portrait; any other requested orientation, not only portrait,
        // switches to landscape.
        setRequestedOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void close ()
    {
        // finish leads to onDestroy, which releases the player.
        finish();
    }
}
