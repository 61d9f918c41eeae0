/*
 * Draws an on-screen control overlay for video playback and turns touches into player commands,
 * speaking to the player only through the PlayerControl interface. A builder gathers options and
 * creates the view, which inflates its layout and adds itself to the anchor group. Two handlers
 * drive the overlay's timing. Message 1 slides the bars out and message 2 refreshes the seek bar
 * and time labels once a second while playing. Touch input takes several paths: a steep one-finger
 * swipe changes volume (right half) or window brightness (left half), a wide one-finger swipe
 * seeks by 800 ms steps, two fingers pinch-zoom, and a short tap toggles the bars. The shared
 * fields shown, seeking, locked and gestureMode decide which path runs.
 */
package audio.videoplayerhd.mp3player.VideoPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import audio.videoplayerhd.mp3player.Activities.VideoPlayerActivity;
import audio.videoplayerhd.mp3player.R;
import audio.videoplayerhd.mp3player.util.DigitFormatter;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class PlayerControlsView extends FrameLayout {
    /**
     * Parent group that receives this overlay; show only adds the overlay while the parent holds
     * exactly two children.
     */
    private ViewGroup anchorView;
    private View.OnClickListener backClickListener = new BackClickListener();
    private ImageButton backButton;
    /**
     * Set when the show animation starts and cleared when the hide animation ends, so it lags the
     * tap that asked for the change by the animation time.
     */
    private boolean shown;
    /**
     * Gesture in progress: -1 after a touch down, 1 volume, 2 brightness, 3 two fingers; the move
     * branches compare against these to keep one gesture from switching to another mid-swipe.
     */
    private int gestureMode;
    /**
     * Window brightness and stream volume captured at the first adjustment of a gesture; -1 means
     * not captured yet, and ACTION_UP resets both.
     */
    private float startBrightness = -1.0f;
    private int startVolume = -1;
    private View topLayout;
    private View bottomLayout;
    private ImageButton lockButton;
    private TextView titleText;
    private View centerLayout;
    /**
     * Carries message 1 (hide the bars) and message 2 (progress refresh); it holds this view only
     * weakly.
     */
    private Handler messageHandler = new ControlHandler(this);
    /**
     * Used only for the info text fade, so clearing all its callbacks in showInfo leaves the hide
     * and progress messages alone.
     */
    private Handler uiHandler = new Handler();
    private TextView volumeBrightnessText;
    private ImageView volumeIcon;
    private PlayerControl playerControl;
    private AudioManager audioManager;
    private TextView infoText;
    private String videoTitle;
    private int maxVolume;
    private ViewConfiguration viewConfiguration;
    private int touchSlop;
    private String scaleNames[] = {"Fit Screen", "Crop", "Stretch", "100%"};
    private ImageButton screensButton;
    /**
     * Ordered one step ahead of scaleNames, so after a mode is applied the button carries the icon
     * that belongs to the next name in the cycle.
     */
    private int[] scaleIcons = {
            R.drawable.ic_crop,
            R.drawable.ic_stretch,
            R.drawable.ic_100,
            R.drawable.ic_fit_screen
    };
    private long downTime;
    private float downX;
    private float downY;
    private ImageButton rotationButton;
    private boolean locked = false;
    private View.OnClickListener lockClickListener = new LockClickListener();
    private TextView totalTimeText;
    private TextView currentTimeText;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private boolean seeking;
    private ImageButton nextButton;
    private View.OnClickListener nextClickListener = new NextClickListener();
    private ImageButton pauseButton;
    private View.OnClickListener pauseClickListener = new PauseClickListener();
    private ImageButton previousButton;
    private View.OnClickListener previousClickListener = new PreviousClickListener();
    private View.OnClickListener rotationClickListener = new RotationClickListener();
    /**
     * Index into scaleNames of the mode the next tap on the screens button applies; starting at 1
     * makes the first tap apply "Crop".
     */
    private int scaleMode = 1;
    private View controllerView;
    /**
     * True after a swipe seek, so ACTION_UP knows to restart playback.
     */
    private boolean gestureSeeking = false;
    private SeekBar seekBar;
    private float secondX = -1;
    private float secondY = -1;
    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener();
    private float pinchDistance;
    /**
     * Raw screen position of the last touch down; -1 means no gesture is active, which keeps the
     * move deltas at zero.
     */
    private float downRawX = -1;
    private float downRawY = -1;
    private boolean controlsEnabled;
    private boolean volumeEnabled;
    private boolean gesturesEnabled;
    private VideoPlayerActivity activity;
    private int backIcon;
    private int pauseIcon;
    private int playIcon;
    private int fitScreenIcon;
    private int icon100;
    private int lockOpenIcon;
    private int lockIcon;
    private int nextIcon;
    private int previousIcon;
    private SurfaceView surfaceView;
    private View.OnClickListener screensClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Worked cycle: 1 applies "Crop" and moves to 2, 2 applies "Stretch", 3 applies "100%"
            // and wraps to 0, and 0 applies "Fit Screen" and moves back to 1.
            if (scaleMode < scaleNames.length) {
                playerControl.setScale(scaleNames[scaleMode]);
                screensButton.setImageResource(scaleIcons[scaleMode]);
                showInfo(scaleNames[scaleMode]);
            }
            if (scaleMode == 3) {
                scaleMode = 0;
            } else {
                scaleMode++;
            }
            show();
        }
    };

    public PlayerControlsView(PlayerControlsBuilder builder) {
        super(builder.activity);
        this.activity = (VideoPlayerActivity) builder.activity;
        this.playerControl = builder.playerControl;
        this.videoTitle = builder.videoTitle;
        this.gesturesEnabled = builder.gesturesEnabled;
        this.volumeEnabled = builder.volumeEnabled;
        this.controlsEnabled = builder.controlsEnabled;
        this.backIcon = builder.backIcon;
        this.pauseIcon = builder.pauseIcon;
        this.playIcon = builder.playIcon;
        this.fitScreenIcon = builder.fitScreenIcon;
        this.icon100 = builder.icon100;
        this.lockOpenIcon = builder.lockOpenIcon;
        this.lockIcon = builder.lockIcon;
        this.nextIcon = builder.nextIcon;
        this.previousIcon = builder.previousIcon;
        this.surfaceView = builder.surfaceView;
        // Switches the system brightness mode to manual, then copies the system brightness into
        // this window so later swipes start from what the user sees.
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // System brightness is on a 0 to 255 scale and window brightness on 0 to 1, so a
            // stored 204 becomes 0.8.
            lp.screenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
            activity.getWindow().setAttributes(lp);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The anchor must be set and the views inflated before show, which reads anchorView and
        // the layouts.
        setAnchorView(builder.anchorView);
        show();
    }


    /**
     * Inflates the overlay layout with no parent; setAnchorView adds the result with its own
     * layout params and then binds every child view.
     */
    private View createControls() {
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controllerView = layoutInflater.inflate(R.layout.media_controller, null);
        bindViews();
        return controllerView;
    }

    private void bindViews() {
        topLayout = controllerView.findViewById(R.id.layout_top);
        backButton = controllerView.findViewById(R.id.top_back);
        backButton.setImageResource(backIcon);
        if (backButton != null) {
            backButton.requestFocus();
            backButton.setOnClickListener(backClickListener);
        }
        titleText = controllerView.findViewById(R.id.top_title);
        centerLayout = controllerView.findViewById(R.id.layout_center);
        centerLayout.setVisibility(GONE);

        volumeBrightnessText = controllerView.findViewById(R.id.tv_volume_brightness);
        screensButton = controllerView.findViewById(R.id.screens);
        volumeIcon = controllerView.findViewById(R.id.iv_volume_brightness);
        infoText = controllerView.findViewById(R.id.tv_info);
        rotationButton = controllerView.findViewById(R.id.ib_rotation);
        bottomLayout = controllerView.findViewById(R.id.layout_bottom);
        pauseButton = controllerView.findViewById(R.id.bottom_pause);
        lockButton = controllerView.findViewById(R.id.bottom_lock);
        nextButton = controllerView.findViewById(R.id.bottom_next);
        previousButton = controllerView.findViewById(R.id.bottom_previous);
        seekBar = controllerView.findViewById(R.id.bottom_seekbar);
        // The scaled touch slop is the minimum change in finger spacing that counts as a pinch
        // step in onTouchEvent.
        viewConfiguration = ViewConfiguration.get(activity);
        touchSlop = viewConfiguration.getScaledTouchSlop();


        if (rotationButton != null) {
            rotationButton.setOnClickListener(rotationClickListener);
        } else {
            Toast.makeText(getContext(), "Its Null", Toast.LENGTH_SHORT).show();
        }

        if (pauseButton != null) {
            pauseButton.setOnClickListener(pauseClickListener);

        }
        if (nextButton != null) {
            nextButton.setOnClickListener(nextClickListener);

        }
        if (screensButton != null) {
            screensButton.setOnClickListener(screensClickListener);

        }
        if (previousButton != null) {
            previousButton.setOnClickListener(previousClickListener);

        }
        if (lockButton != null) {
            lockButton.setOnClickListener(lockClickListener);

        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            // Seek bar progress is measured in thousandths of the duration, which updateProgress
            // and onProgressChanged both rely on.
            seekBar.setMax(1000);

        }
        totalTimeText = controllerView.findViewById(R.id.bottom_time);
        currentTimeText = controllerView.findViewById(R.id.bottom_time_current);
        formatBuilder = new StringBuilder();
        // The formatter appends into formatBuilder, so formatTime must clear the builder before
        // each use.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }


    /**
     * Runs on every control interaction: it plays the slide-in animation only when the bars are
     * hidden, refreshes progress, restarts the six-second hide timer and starts the progress loop.
     */
    private void show() {
        if (!shown && anchorView != null) {
            LayoutParams tlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Once this view is added the anchor has three children, so later show calls never
            // add it a second time.
            if (anchorView.getChildCount() == 2) {
                anchorView.addView(this, tlp);
            }
            ViewAnimator
                    .animate(topLayout)
                    .setup(new ShowAnimationSetup());
        }
        updateProgress();
        if (pauseButton != null) {
            pauseButton.requestFocus();
        }
        // Removing the queued message 1 before sending the new one means the bars hide six seconds
        // after the last interaction, not after the first.
        Message msg = messageHandler.obtainMessage(1);
        messageHandler.removeMessages(1);
        messageHandler.sendMessageDelayed(msg, 6000);
        updatePlayPauseIcon();
        // Gives an immediate refresh; the handler only reschedules itself once shown is true,
        // which ShowStartCallback sets and then sends message 2 again.
        messageHandler.sendEmptyMessage(2);
    }

    /**
     * Rewinds to the start and shows the play icon without starting playback.
     */
    public void restart() {
        seekBar.setProgress(0);
        pauseButton.setImageResource(playIcon);
        playerControl.seekTo(0);
    }

    /**
     * When the bars are visible, message 1 is moved up to fire after 100 ms, so a tap hides them
     * almost at once through the same path as the timeout.
     */
    public void toggleControls() {
        if (isShowing()) {
            Message msg = messageHandler.obtainMessage(1);
            messageHandler.removeMessages(1);
            messageHandler.sendMessageDelayed(msg, 100);
        } else {
            show();
        }
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public boolean isShowing() {
        return shown;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Slides the top bar up and the bottom bar down by their own heights over 300 ms; shown stays
     * true until the animation ends.
     */
    private void hideControls() {
        if (anchorView != null) {
            ViewAnimator
                    .animate(topLayout).translation().translationYBy(-topLayout.getHeight()).duration(300)
                    .target(bottomLayout).translationYBy(bottomLayout.getHeight()).duration(300)
                    .end(new HideAnimationCallback());
        }
    }

    /**
     * Example: 3725000 ms gives 3725 s, so 1 hour, 2 minutes and 5 seconds, shown as "1:02:05";
     * 65000 ms gives "01:05".
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Copies the player's position, duration and buffer level into the seek bar and labels, and
     * returns the position so message 2 can align its next tick; it returns 0 and changes nothing
     * while the user drags the bar.
     */
    private int updateProgress() {
        if (playerControl == null || seeking) {
            return 0;
        }

        int currentPosition = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // The long math keeps 1000 times the position from overflowing; position 90000 ms
                // of 360000 ms gives progress 250. A zero duration leaves the bar where it was.
                long position = 1000L * currentPosition / duration;
                seekBar.setProgress((int) position);
            }
            int bufferPercentage = playerControl.getBufferPercentage();
            // A buffer percentage of 0 to 100 times 10 fits the 0 to 1000 scale of the seek bar.
            seekBar.setSecondaryProgress(bufferPercentage * 10);
        }

        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(duration));
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(currentPosition));
            // Once playback has ended, the current-time label shows the full duration rather than
            // the last reported position.
            if (playerControl.isEnded()) {
                currentTimeText.setText(formatTime(duration));
            }
        }
        titleText.setText(videoTitle);
        return currentPosition;
    }

    public void updatePlayPauseIcon() {
        if (controllerView == null || pauseButton == null || playerControl == null) {
            return;
        }
        if (playerControl.isPlaying()) {
            pauseButton.setImageResource(pauseIcon);
        } else {
            pauseButton.setImageResource(playIcon);
        }
    }

    /**
     * Does nothing until the layout is inflated and a player is set; otherwise it flips locked and
     * updates the bottom bar to match.
     */
    private void toggleLock() {
        if (controllerView == null || playerControl == null) {
            return;
        }
        if (locked) {
            locked = false;
            applyLockState(locked);

        } else {
            locked = true;
            applyLockState(locked);

        }
    }

    /**
     * Locking hides every bottom control except the lock button, so the user can still unlock.
     * Locking blocks swipe seeks and pinch zoom in the gesture code, but volume and brightness
     * swipes still work.
     */
    private void applyLockState(boolean locked) {
        if (locked) {
            bottomLayout.setBackgroundColor(Color.TRANSPARENT);
            lockButton.setImageResource(lockIcon);
            pauseButton.setVisibility(INVISIBLE);
            nextButton.setVisibility(INVISIBLE);
            previousButton.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            currentTimeText.setVisibility(INVISIBLE);
            totalTimeText.setVisibility(INVISIBLE);
            rotationButton.setVisibility(INVISIBLE);
        } else {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            lockButton.setImageResource(lockOpenIcon);
            pauseButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
            previousButton.setVisibility(VISIBLE);
            seekBar.setVisibility(VISIBLE);
            currentTimeText.setVisibility(VISIBLE);
            totalTimeText.setVisibility(VISIBLE);
            rotationButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Flips between playing and paused from the player's own state, then redraws the button icon
     * from that state.
     */
    private void togglePlayPause() {
        if (playerControl == null) {
            return;
        }
        if (playerControl.isPlaying()) {
            playerControl.pause();
        } else {
            playerControl.start();
        }
        updatePlayPauseIcon();
    }


    private void toggleOrientation() {
        if (playerControl == null) {
            return;
        }
        playerControl.toggleFullscreen();
    }

    /**
     * Only the pause button and the seek bar follow the enabled state; the other buttons keep
     * their own.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Replaces the player after construction and redraws the play/pause icon to match the new
     * player's state.
     */
    public void setMediaPlayerControlListener(PlayerControl l) {
        this.playerControl = l;
        updatePlayPauseIcon();
    }

    /**
     * Clears any earlier children before inflating, so calling this again does not stack two
     * control layouts.
     */
    private void setAnchorView(ViewGroup view) {
        anchorView = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        removeAllViews();
        View v = createControls();
        addView(v, frameParams);
        initAudio();
    }

    /**
     * The audio manager and maxVolume are only set up when volume gestures are on; adjustVolume is
     * only reached under the same flag.
     */
    private void initAudio() {
        if (volumeEnabled) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    //handle gestures
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Deltas are measured from the raw position of the touch down, so each move event sees the
        // total travel of the gesture, not the step since the last event.
        float deltaY = 0;
        float deltaX = 0;
        float xRate = 0;
        if (downRawX != -1 && downRawY != -1) {
            deltaY = event.getRawY() - downRawY;
            deltaX = event.getRawX() - downRawX;
        }
        // The ratio of vertical to horizontal travel; for example 100 px down and 20 px across
        // gives 5, a steep swipe. With no horizontal travel the division gives infinity or NaN,
        // and both count as steep in the test below.
        xRate = Math.abs(deltaY / deltaX);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // A new touch clears the gesture mode, so the first move past a threshold decides
                // which gesture this is.
                gestureMode = -1;

                break;


            case MotionEvent.ACTION_POINTER_DOWN: // a second finger touches
                // Mode 3 shuts out the one-finger volume, brightness and seek branches until the
                // next touch down.
                gestureMode = 3;
                secondX = event.getX(1);
                secondY = event.getY(1);
                // the distance between the two fingers
                pinchDistance = pointerDistance(event, 0, 1);

                break;

            case MotionEvent.ACTION_MOVE:

                // steep one-finger swipe: right half changes volume, left half brightness
                boolean vertical = !(xRate <= 2) && event.getPointerCount() == 1 && (gestureMode == 2 || gestureMode == 1 || gestureMode == -1);

                if (vertical) {
                    // The swipe must cover at least 8% of the screen height, about 154 px on a
                    // 1920 px tall screen, before volume or brightness change.
                    if (Math.abs(deltaY / DisplayMetricsHelper.getVerticalMetric(activity, "pixel")) >= 0.08) {
                        // A touch exactly on the centre line is in neither half, so it changes
                        // nothing.
                        boolean rightHalf = event.getRawX() > DisplayMetricsHelper.getHorizontalMetric(activity, "pixel") / 2.0F;
                        boolean leftHalf = event.getRawX() < DisplayMetricsHelper.getHorizontalMetric(activity, "pixel") / 2.0F;

                        if (rightHalf && volumeEnabled) {
                            volumeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_volume));
                            // Screen y grows downward, so the delta is negated to make an upward
                            // swipe raise the level.
                            adjustVolume(-deltaY / DisplayMetricsHelper.getVerticalMetric(activity, "pixel"));

                        }
                        if (leftHalf) {
                            volumeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_brightness));
                            adjustBrightness(-deltaY / DisplayMetricsHelper.getVerticalMetric(activity, "pixel"));

                        }
                        break;
                    }
                    // A steep swipe shorter than the threshold is not consumed.
                    return false;
                }

                // Because deltaX is the total since the touch down, every move event beyond 60 px
                // seeks another 800 ms, so a longer or slower swipe seeks further.
                boolean horizontal = Math.abs(deltaX) > 60 && event.getPointerCount() == 1 && (gestureMode == -1 || gestureMode == 0);
                // Any other one-finger move, such as a tap that slips, does nothing.
                if (horizontal || event.getPointerCount() != 2) {
                    if (horizontal) {
                        onSwipeHorizontal(deltaX > 0);
                    }
                    break;
                }

                if (!isLocked()) {
                    //handle zoom
                    // the distance between the two fingers now
                    float dist = pointerDistance(event, 0, 1);
                    // Example with a touch slop of 16: fingers moving from 400 px to 380 px apart
                    // give -20, a zoom-out step. Resetting pinchDistance makes the next step count
                    // from 380.
                    if (dist - pinchDistance <= touchSlop && dist - pinchDistance < -touchSlop) {
                        // fingers moved closer than the touch slop: zoom out
                        playerControl.zoom("z_out");
                        pinchDistance = dist;
                        break;
                    }
                    // fingers moved apart by more than the touch slop: zoom in
                    if (dist - pinchDistance > touchSlop) {
                        playerControl.zoom("z_in");
                        pinchDistance = dist;
                    }
                    break;
                }
                // While locked, a two-finger move is not consumed and no zoom is sent.
                return false;
            case MotionEvent.ACTION_UP:

                // A tap is a touch shorter than one second that moves less than 15 dp; at density
                // 3 that is under 45 px.
                if (System.currentTimeMillis() - downTime < 1000 && distanceDp(activity, downX, downY, event.getX(),
                        event.getY()) < 15) {
                    toggleControls();
                }


                // Clearing the down position and start levels makes the next gesture read fresh
                // values instead of carrying on from this one.
                downRawX = -1;
                downRawY = -1;
                startVolume = -1;
                startBrightness = -1;
                centerLayout.setVisibility(GONE);
                // Swipe seeks leave playback to this point; lifting the finger starts the player
                // and redraws the icon.
                if (gestureSeeking) {
                    gestureSeeking = false;
                    playerControl.start();
                    updatePlayPauseIcon();


                }

                break;
        }
        return true;
    }

    /**
     * Euclidean distance in pixels converted to density-independent units by dividing by the
     * screen density.
     */
    private float distanceDp(Context context, float x1, float y1, float x2, float y2) {
        float dist = (float) Math.sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)));
        return toDp(context, dist);
    }

    private static float toDp(Context context, float pixel) {
        float density = context.getResources().getDisplayMetrics().density;
        return pixel / density;

    }

    /**
     * Returns 0 when fewer than two pointers are down, so it is safe to call from a one-finger
     * event.
     */
    public float pointerDistance(MotionEvent event, int i, int j) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float dx = event.getX(i) - event.getX(j);
        float dy = event.getY(i) - event.getY(j);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * Ignored while locked or when gestures were turned off in the builder.
     */
    public void onSwipeHorizontal(boolean right) {
        if (!isLocked() && gesturesEnabled) {
            if (right) {
                seekForward();
            } else {
                seekBackward();
            }
        }
    }

    private void seekBackward() {
        if (playerControl != null) {
            gestureSeeking = true;
            // One step is 800 ms back from the current position; the new position and the duration
            // then appear in the info text.
            int pos = (int) (playerControl.getCurrentPosition() - 800L);
            playerControl.seekTo(pos);
            updateProgress();
            showInfo(formatProgressText(pos, playerControl.getDuration()));
            if (shown && !gestureSeeking) {
                show();
            }

        }
    }

    private void seekForward() {
        if (playerControl != null) {
            gestureSeeking = true;
            int pos = (int) (playerControl.getCurrentPosition() + 800L);

            playerControl.seekTo(pos);
            updateProgress();
            showInfo(formatProgressText(pos, playerControl.getDuration()));
            if (shown && !gestureSeeking) {
                show();
            }

        }
    }

    /**
     * Both values are raw milliseconds passed through DigitFormatter.format.
     */
    private String formatProgressText(int current, int max) {
        return DigitFormatter.format("" + current) + " / "
                + DigitFormatter.format("" + max);
    }

    /**
     * Each call cancels the pending fade of the previous one, so rapid updates keep the text
     * visible. The text fades out over 200 ms once 500 ms pass without a new call.
     */
    public void showInfo(String text) {
        infoText.setVisibility(VISIBLE);
        // Alpha is reset because an earlier fade may have left it at 0.
        infoText.setAlpha(1);
        infoText.setText(text);
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.animate(infoText).translation().alpha(0).duration(200).end(new HideInfoCallback());
            }

            class HideInfoCallback implements ViewAnimator.AnimatorListeners.AnimatorEndListener {
                @Override
                public void onEnd() {
                    infoText.setVisibility(GONE);
                }
            }
        }, 500);
    }


    /**
     * Sets the stream volume from the level at the start of the gesture plus a share of the
     * maximum. Example: maximum 15, start 5, a 20% upward swipe adds 15 × 0.2 × 2.2 = 6.6,
     * truncated to 6, for a volume of 11.
     */
    private void adjustVolume(float percent) {
        centerLayout.setVisibility(VISIBLE);
        gestureMode = 1;

        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) {
                //if we cant get the volume set it 0 by default
                startVolume = 0;
            }
        }
        //percentage to int
        int volume = (int) (maxVolume * percent * 2.2) + startVolume;
        // Clamps to the stream's valid range 0 to maxVolume, so long swipes stop at the ends.
        volume = volume > maxVolume ? maxVolume : volume;
        volume = volume < 0 ? 0 : volume;
        // Flags 0 change the level without showing the system volume panel or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        volumeBrightnessText.setText(String.valueOf(volume));

    }


    /**
     * Adjust brightness by the given offset
     */
    private void adjustBrightness(float percent) {
        // first time set startBrightness
        if (startBrightness == -1) {
            // A window value below zero means the window follows the system brightness, so any
            // value at or below 0.01 is raised to 0.01 to give a usable start point.
            startBrightness = activity.getWindow().getAttributes().screenBrightness;
            startBrightness = startBrightness <= 0.01f ? 0.01f : startBrightness;
        }
        centerLayout.setVisibility(VISIBLE);
        gestureMode = 2;
        //android brightness range is 0.0-1.0
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Unlike the volume path, the += writes the result back into startBrightness. Each move
        // event therefore adds its total swipe fraction over 15 on top of the last result; a 15%
        // upward swipe adds 0.01 per event.
        lp.screenBrightness = startBrightness += percent / 15;
        lp.screenBrightness = lp.screenBrightness >= 1f ? 1f : lp.screenBrightness  <= 0.01f ? 0.01f : lp.screenBrightness;

        activity.getWindow().setAttributes(lp);
        // The clamped 0.01 to 1 level shown as a whole percentage, so 0.5 reads "50%".
        int per = (int) (lp.screenBrightness * 100);
        volumeBrightnessText.setText(per + "%");

    }



    // animate
    private class HideAnimationCallback implements ViewAnimator.AnimatorListeners.AnimatorEndListener {
        /**
         * Runs after the hide slide ends; it stops the progress loop and marks the bars hidden so
         * the next show animates them back.
         */
        @Override
        public void onEnd() {
            messageHandler.removeMessages(2);
            shown = false;
        }
    }

    /**
     * Slides the top bar in from above and the bottom bar in from below over 300 ms.
     */
    class ShowAnimationSetup implements ViewAnimator.AnimatorListeners.AnimatorSetupListener {
        @Override
        public void onSetup(ViewAnimator viewAnimator) {
            viewAnimator.translation().translateY(-topLayout.getHeight(), 0).duration(300)
                    .target(bottomLayout).translateY(bottomLayout.getHeight(), 0).duration(300)
                    .start(new ShowStartCallback());

        }

        class ShowStartCallback implements ViewAnimator.AnimatorListeners.AnimatorStartListener {
            @Override
            public void onStart() {
                // Marks the bars shown as the animation begins and restarts the progress loop,
                // which only reschedules while shown is true.
                shown = true;
                messageHandler.sendEmptyMessage(2);
            }
        }
    }

    // listeners

    class RotationClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {

            // Each button listener calls show after its action, which keeps the bars up and
            // restarts the hide timer.
            toggleOrientation();
            show();
        }
    }

    class PreviousClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {

            activity.playPrevious();
            show();
        }
    }

    class NextClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {

            activity.playNext();
            show();
        }
    }

    class LockClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {

            toggleLock();
            show();
        }
    }

    class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            // show queues message 2, which the removal below cancels. Setting seeking stops
            // updateProgress from moving the thumb under the finger.
            show();
            seeking = true;
            messageHandler.removeMessages(2);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Progress set by code, such as from updateProgress, must not seek the player, or
            // every refresh would seek.
            if (playerControl == null || !fromUser) {

                return;
            }
            // Maps the 0 to 1000 progress back to milliseconds; progress 250 of a 360000 ms video
            // seeks to 90000. The long product avoids overflow for long videos.
            long newPosition = ((long) progress * playerControl.getDuration()) / 1000L;
            playerControl.seekTo((int) newPosition);

            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((int) newPosition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Clears seeking first so updateProgress runs again, then restarts the hide timer and
            // the progress loop that onStartTrackingTouch stopped.
            seeking = false;
            updateProgress();
            updatePlayPauseIcon();
            show();
            messageHandler.sendEmptyMessage(2);
        }
    }

    class PauseClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {

            togglePlayPause();
            show();
        }
    }

    class BackClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // Leaves closing to the player implementation.
            playerControl.close();
        }
    }

    // player control
    public interface PlayerControl {
        void seekTo(int position);

        /**
         * Receives one of the scaleNames strings.
         */
        void setScale(String scale);

        /**
         * Receives "z_in" or "z_out" from the pinch gesture.
         */
        void zoom(String mode);

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        boolean isEnded();

        void start();

        void pause();

        void toggleFullscreen();

        void close();
    }

    /**
     * Holds the view through a weak reference so delayed messages still in the queue do not keep a
     * discarded overlay in memory.
     */
    private static class ControlHandler extends Handler {
        private final WeakReference<PlayerControlsView> controllerRef;

        ControlHandler(PlayerControlsView controlsView) {
            this.controllerRef = new WeakReference<PlayerControlsView>(controlsView);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerControlsView controlsView = controllerRef.get();
            // Messages that arrive after the view is collected, or while no player is set, are
            // dropped.
            if (controlsView == null || controlsView.playerControl == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case 1:
                    controlsView.hideControls();
                    break;

                case 2:
                    pos = controlsView.updateProgress();
                    if (!controlsView.seeking && controlsView.shown && controlsView.playerControl.isPlaying()) {
                        msg = obtainMessage(2);
                        // Aligns ticks to whole seconds of playback: at 12345 ms the next refresh
                        // comes after 655 ms. The loop stops while seeking, hidden or paused,
                        // until something sends message 2 again.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));

                    }
            }
        }
    }

    /**
     * Every option has a default, so only the activity, the player and attachTo are required.
     */
    public static class PlayerControlsBuilder {
        private SurfaceView surfaceView;
        private PlayerControlsView.PlayerControl playerControl;
        private boolean controlsEnabled = true;
        private boolean volumeEnabled = true;
        private boolean gesturesEnabled = true;
        private String videoTitle = "";
        private ViewGroup anchorView;
        private Activity activity;
        private int backIcon = R.drawable.ic_back;
        private int lockOpenIcon = R.drawable.ic_lock_open;
        private int nextIcon = R.drawable.ic_next;
        private int pauseIcon = R.drawable.ic_pause;
        private int playIcon = R.drawable.ic_play;
        private int previousIcon = R.drawable.ic_previous;
        private int icon100 = R.drawable.ic_100;
        private int fitScreenIcon = R.drawable.ic_fit_screen;
        private int lockIcon = R.drawable.ic_lock;

        public PlayerControlsBuilder(Activity activity, PlayerControl player) {
            this.activity = activity;
            this.playerControl = player;
        }

        public PlayerControlsBuilder withTitle(String title) {
            this.videoTitle = title;
            return this;
        }

        public PlayerControlsBuilder withSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public PlayerControlsBuilder withGestures(boolean enabled) {
            this.gesturesEnabled = enabled;
            return this;
        }

        public PlayerControlsBuilder withVolumeControl(boolean enabled) {
            this.volumeEnabled = enabled;
            return this;
        }

        public PlayerControlsBuilder withControls(boolean enabled) {
            this.controlsEnabled = enabled;
            return this;
        }

        /**
         * Builds, inflates and shows the view at once, so every with call must come before this
         * one.
         */
        public PlayerControlsView attachTo(ViewGroup viewGroup) {
            this.anchorView = viewGroup;
            return new PlayerControlsView(this);
        }
    }
}
