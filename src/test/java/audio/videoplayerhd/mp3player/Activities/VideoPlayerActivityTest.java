/*
 * Robolectric tests that play a scanned sample video in VideoPlayerActivity and drive it through
 * its buttons, seek bar, taps, swipes and pinches. The checks read back the title, the time texts,
 * the surface's layout size, the button icons and the player position. Before each test, open
 * boots the device with the sample folder, taps a row in allVideos and starts the player from the
 * intent that the tap fired. Time passes only through idleFor on the main looper, so every
 * position check depends on how many milliseconds the test has idled.
 */
package audio.videoplayerhd.mp3player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.videoplayerhd.mp3player.R;
import audio.videoplayerhd.mp3player.VideoPlayer.PlayerControlsView;
import audio.videoplayerhd.mp3player.host.Device;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * Kept so that backClosesThePlayer can take the activity through pause, stop and destroy.
     */
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity player;

    /**
     * Taps beach.mp4 (3 s, 320x180), between party.mp4 and hills.mp4, in the all-videos list.
     */
    @Before
    public void open() throws Exception {
        Device.boot(new File("src/test/resources/videos"));
        allVideos list = Robolectric.buildActivity(allVideos.class).setup().get();
        Device.idle();
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // Building the player from the intent that the click started gives it the same extras the
        // list sent.
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        player = controller.get();
        // A second of playback lets the player prepare and the controls update before each test
        // starts.
        idleFor(1000);
    }

    private static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        // 400 ms lets the click's posted work and the control animations finish.
        idleFor(400);
    }

    private int icon(int id) {
        // Gives the resource id the drawable was loaded from, so icons compare directly with
        // R.drawable ids.
        return shadowOf(((ImageButton) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String surfaceSize() {
        ViewGroup.LayoutParams size = player.findViewById(R.id.video_surface).getLayoutParams();
        // Layout params, not the measured size, so this is the size the activity asked for;
        // MATCH_PARENT would read as -1.
        return size.width + "x" + size.height;
    }

    /**
     * One finger from (x0, y0) to (x1, y1), or two fingers with xy holding both pointers' x and y.
     */
    private void touch(int action, float... xy) {
        // Half the values, rounded down, so an odd last value is ignored; four values give two
        // pointers at (xy[0], xy[1]) and (xy[2], xy[3]).
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids equal to the indices, so the pointer index carried in an action names the
            // pointer with the same id.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, so each event looks instant. Going through the
        // decor view routes the event through the whole window, as a real touch would.
        player.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void swipe(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // A single move jumps straight to the end point, with no points in between.
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
        idleFor(100);
    }

    private void pinch(float from, float to) {
        // Both fingers sit on y = 200, mirrored about x = 160, so their gap goes from 2*from to
        // 2*to; pinch(50, 100) widens it from 100 px to 200 px.
        touch(MotionEvent.ACTION_DOWN, 160 - from, 200);
        // The index 1 shifted into the action's pointer-index bits marks this event as the second
        // finger coming down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160 - from, 200, 160 + from, 200);
        touch(MotionEvent.ACTION_MOVE, 160 - to, 200, 160 + to, 200);
        // Only the first finger's up is sent; no pointer-up is sent for the second finger.
        touch(MotionEvent.ACTION_UP, 160 - to, 200);
        idleFor(100);
    }

    @Test
    public void playsTheTappedVideoFittedWithControlsThatHideAndToggle() {
        assertEquals("beach", text(R.id.top_title));
        assertEquals("00:03", text(R.id.bottom_time));
        // Fit Screen at the start: the 320x180 video keeps its size, which fits the width of the
        // 320x470 area that Stretch shows below.
        assertEquals("320x180", surfaceSize());
        String current = text(R.id.bottom_time_current);
        int progress = ((SeekBar) player.findViewById(R.id.bottom_seekbar)).getProgress();
        idleFor(1000);
        // One more second must change both the current-time text and the seek bar.
        assertNotEquals(current, text(R.id.bottom_time_current));
        assertTrue(((SeekBar) player.findViewById(R.id.bottom_seekbar)).getProgress() > progress);

        View top = player.findViewById(R.id.layout_top);
        idleFor(6000);
        // After 6 s without a touch, the top bar is moved up by its own height, within half a
        // pixel.
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5);
        // The first tap in the middle shows the top bar again, and the second tap hides it.
        touch(MotionEvent.ACTION_DOWN, 160, 200);
        touch(MotionEvent.ACTION_UP, 160, 200);
        idleFor(400);
        assertEquals(0, top.getTranslationY(), 0.5);
        touch(MotionEvent.ACTION_DOWN, 160, 200);
        touch(MotionEvent.ACTION_UP, 160, 200);
        idleFor(600);
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5);
    }

    @Test
    public void pauseStopsTheTimeAndPlayResumesIt() {
        click(R.id.bottom_pause);
        assertEquals(R.drawable.ic_play, icon(R.id.bottom_pause));
        int paused = player.getCurrentPosition();
        idleFor(1000);
        assertEquals(paused, player.getCurrentPosition());
        click(R.id.bottom_pause);
        assertEquals(R.drawable.ic_pause, icon(R.id.bottom_pause));
        idleFor(1000);
        assertTrue(player.getCurrentPosition() > paused);
    }

    @Test
    public void seekBarAndHorizontalSwipeMoveTheTime() {
        // Pausing keeps the position still, so each seek can be checked exactly.
        click(R.id.bottom_pause);
        SeekBar seekBar = player.findViewById(R.id.bottom_seekbar);
        float middle = seekBar.getWidth() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle, seekBar.getHeight() / 2f, 0));
        idleFor(100);
        // The test converts progress to milliseconds as three times the progress for this 3-second
        // video, and expects the tap in the middle to land past the first second.
        int position = seekBar.getProgress() * 3;
        assertTrue(position > 1000);
        assertEquals(position, player.getCurrentPosition(), 50);

        // A tap whose finger slips a few pixels neither seeks nor resumes.
        swipe(160, 200, 163, 201);
        assertFalse(player.isPlaying());
        assertEquals(position, player.getCurrentPosition(), 50);

        // A 140 px swipe to the right is expected to move playback about 800 ms ahead, give or
        // take 150, while tv_info shows the new time against the duration.
        swipe(60, 200, 200, 200);
        assertEquals(position + 800, player.getCurrentPosition(), 150);
        assertTrue(text(R.id.tv_info).endsWith(" / 00:03"));
    }

    @Test
    public void nextAndPreviousPlayTheNeighbouringVideos() {
        click(R.id.bottom_next);
        idleFor(1000);
        assertEquals("hills", text(R.id.top_title));
        assertEquals("00:02", text(R.id.bottom_time));
        // Next on the last video keeps hills, so the list does not wrap around.
        click(R.id.bottom_next);
        assertEquals("hills", text(R.id.top_title));
        click(R.id.bottom_previous);
        // Two steps back from hills go through beach to party.
        click(R.id.bottom_previous);
        assertEquals("party", text(R.id.top_title));
        // The portrait video is fitted too.
        assertEquals("264x470", surfaceSize());
    }

    @Test
    public void scaleButtonCyclesThroughFourLayouts() {
        StringBuilder seen = new StringBuilder();
        // Starting from Fit Screen, four clicks go through Crop, Stretch and 100% and return to
        // Fit Screen, and tv_info names each layout. Crop fills the height: 320 * 470 / 180 =
        // 835.6, kept as 835.
        for (int i = 0; i < 4; i++) {
            click(R.id.screens);
            seen.append(text(R.id.tv_info)).append(' ').append(surfaceSize()).append(", ");
        }
        assertEquals("Crop 835x470, Stretch 320x470, 100% 213x119, Fit Screen 320x180, ", seen.toString());
    }

    @Test
    public void pinchZoomsInAndOutWithThePercentage() {
        // Two fingers that rest without pinching leave the size alone.
        pinch(50, 50);
        assertEquals("320x180", surfaceSize());
        pinch(50, 100);
        // Doubling the finger gap grows the surface only to 380x213, so the zoom does not follow
        // the gap one to one.
        assertEquals("380x213", surfaceSize());
        assertTrue(text(R.id.tv_info).matches("\\d+%"));
        pinch(100, 50);
        assertEquals("320x180", surfaceSize());
        // Zooming out stops at the smallest size that updateSizeBounds allows.
        for (int i = 0; i < 5; i++) {
            pinch(100, 50);
        }
        // Five more zoom-outs end at 140x78 rather than going smaller.
        assertEquals("140x78", surfaceSize());
    }

    @Test
    public void lockHidesTheBottomControlsAndBlocksSwipeAndZoom() {
        click(R.id.bottom_lock);
        assertEquals(R.drawable.ic_lock, icon(R.id.bottom_lock));
        assertEquals(View.INVISIBLE, player.findViewById(R.id.bottom_pause).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.bottom_seekbar).getVisibility());
        // The lock button stays visible, so the controls can be unlocked again.
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_lock).getVisibility());
        int position = player.getCurrentPosition();
        swipe(60, 200, 200, 200);
        pinch(50, 100);
        // swipe and pinch idle 100 ms each, so a rise of only about 200 ms shows that the swipe
        // did not seek.
        assertEquals(position + 200, player.getCurrentPosition(), 100);
        assertEquals("320x180", surfaceSize());

        click(R.id.bottom_lock);
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_pause).getVisibility());
    }

    @Test
    public void rotationSwitchesBetweenLandscapeAndPortrait() {
        // Each click flips the orientation: the first asks for landscape, the second for portrait.
        click(R.id.ib_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        click(R.id.ib_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void verticalSwipeSetsVolumeOnTheRightAndBrightnessOnTheLeft() {
        AudioManager audio = player.getSystemService(AudioManager.class);
        // Starting from volume 2 leaves room for the rise to show.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        touch(MotionEvent.ACTION_DOWN, 240, 300);
        touch(MotionEvent.ACTION_MOVE, 240, 200);
        // The center overlay is checked while the finger is still down on the right half at x =
        // 240.
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_center).getVisibility());
        touch(MotionEvent.ACTION_UP, 240, 200);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);

        float before = player.getWindow().getAttributes().screenBrightness;
        // The left half, at x = 80, swipes up by 200 px and controls brightness.
        swipe(80, 300, 80, 100);
        assertTrue(player.getWindow().getAttributes().screenBrightness > before);

        // Controls built without volume control leave the volume alone.
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        ViewGroup anchor = player.findViewById(R.id.video_anchor);
        // The test takes the third child of video_anchor to be the current controls; if the
        // layout's children change order, this removes something else.
        anchor.removeViewAt(2);
        new PlayerControlsView.PlayerControlsBuilder(player, player).withVolumeControl(false).attachTo(anchor);
        idleFor(100);
        swipe(240, 300, 240, 100);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backClosesThePlayer() {
        click(R.id.top_back);
        assertTrue(player.isFinishing());
        // The controls' once-a-second update must not reach the released player.
        controller.pause().stop().destroy();
        idleFor(3000);
    }

    @Test
    public void theEndShowsTheDurationAndRewindsWithThePlayIcon() {
        // Together with the second idled in open, 3.5 s passes the end of the 3 s video.
        idleFor(3500);
        assertEquals(R.drawable.ic_play, icon(R.id.bottom_pause));
        assertEquals("00:03", text(R.id.bottom_time_current));
        // At the end the time text shows the full duration while the seek bar is already back at
        // 0.
        assertEquals(0, ((SeekBar) player.findViewById(R.id.bottom_seekbar)).getProgress());
        assertFalse(player.isPlaying());
    }
}
