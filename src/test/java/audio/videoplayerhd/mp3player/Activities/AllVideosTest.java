/*
 * Robolectric tests of the allVideos screen over a device booted from the three fixture videos
 * under src/test/resources/videos: party, beach and hills. They check the row text and that a tap
 * starts VideoPlayerActivity with the bundle it reads. They check that a missing write-settings
 * permission sends the user to the settings screen instead, and the info dialog for one video and
 * for several. They also check that deleting removes the file, the row and the entry a new screen
 * would read. Each test builds a fresh activity in start and reads its list view.
 */
package audio.videoplayerhd.mp3player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static audio.videoplayerhd.mp3player.Activities.ListScreen.assertRowsShown;
import static audio.videoplayerhd.mp3player.Activities.ListScreen.choose;
import static audio.videoplayerhd.mp3player.Activities.ListScreen.confirmWhileShown;
import static audio.videoplayerhd.mp3player.Activities.ListScreen.mode;
import static audio.videoplayerhd.mp3player.Activities.ListScreen.row;
import static audio.videoplayerhd.mp3player.Activities.ListScreen.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.widget.ListView;

import audio.videoplayerhd.mp3player.R;
import audio.videoplayerhd.mp3player.host.Device;
import audio.videoplayerhd.mp3player.model.VideoItem;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllVideosTest {
    private allVideos activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        Device.boot(new File("src/test/resources/videos"));
        // setup runs the activity through create, start and resume before the list is read.
        activity = Robolectric.buildActivity(allVideos.class).setup().get();
        Device.idle();
        list = activity.findViewById(R.id.listview);
    }

    @Test
    public void listsEveryVideoWithNameDurationAndSize() {
        assertEquals("VIDEOS", activity.getSupportActionBar().getTitle());
        assertRowsShown(list, 3);
        // Rows read name, duration and size: 00:04 is a duration of 4 to just under 5 seconds, and
        // sizes use 1024-byte units.
        assertEquals("party.mp4 | 00:04 | 2.6 KiB", row(list, 0));
        assertEquals("beach.mp4 | 00:03 | 4.5 KiB", row(list, 1));
        assertEquals("hills.mp4 | 00:02 | 6.9 KiB", row(list, 2));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapOpensThePlayerWithTheListAndTheTappedIndex() {
        // Position 2 is hills, the third row.
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Bundle info = intent.getBundleExtra("video_info");
        // The keys match those VideoPlayerActivity.onCreate reads, and the whole list travels so
        // that next and previous work in the player.
        assertEquals(2, info.getInt("video_index"));
        assertEquals("hills", ((List<VideoItem>) info.getSerializable("video_list")).get(2).getTitle());
    }

    @Test
    public void tapWithoutWriteSettingsAsksForThePermission() {
        Context context = activity.getApplicationContext();
        // MODE_IGNORED for WRITE_SETTINGS leaves the app without that permission, so the tap must
        // not start the player.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        list.performItemClick(null, 0, 0);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        // The next started activity is the settings screen, not VideoPlayerActivity.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void infoShowsOneVideoOrTheSumOfSeveral() {
        Dialog one = choose(list, R.id.info, 1);
        // One selected video opens a dialog with every field of its VideoItem.
        assertEquals("1 Item is selected", mode(list).getTitle());
        assertEquals("beach", text(one, R.id.video_title));
        assertEquals("beach.mp4", text(one, R.id.video_name));
        assertTrue(text(one, R.id.video_path).matches(".*/Movies/Trip/beach.*\\.mp4"));
        assertFalse(text(one, R.id.video_date_added).isEmpty());
        assertEquals("video/mp4", text(one, R.id.video_mime));
        assertEquals("320x180", text(one, R.id.video_resolution));
        assertEquals("00:03", text(one, R.id.video_duration));
        assertEquals("4.5 KiB", text(one, R.id.video_size));
        one.findViewById(R.id.btn_ok).performClick();

        Dialog two = choose(list, R.id.info, 2);
        // The second choose adds hills to the beach already selected, hence two.
        assertEquals("2 Items are selected", mode(list).getTitle());
        assertEquals("2", text(two, R.id.total_selected));
        // The total comes from the two videos' bytes: beach's 4.5 KiB and hills' 6.9 KiB give 11.4
        // KiB.
        assertEquals("11.4 KiB", text(two, R.id.video_size));

        // A new selection counts only its own videos.
        mode(list).finish();
        assertEquals("party.mp4", text(choose(list, R.id.info, 0), R.id.video_name));
    }

    @Test
    public void deleteAsksThenRemovesTheFilesAndRowsAndEndsTheSelection() {
        VideoItem beach = (VideoItem) list.getAdapter().getItem(1);
        Dialog cancelled = choose(list, R.id.delete, 1);
        assertEquals("Delete video", text(cancelled, R.id.title_text));
        cancelled.findViewById(R.id.btn_cancel).performClick();
        // Cancelling leaves all three rows.
        assertEquals(3, list.getAdapter().getCount());

        // With no position given, the delete acts on the row still selected, beach, as the checks
        // below show.
        confirmWhileShown(choose(list, R.id.delete), list);
        // A finished delete also ends the selection mode.
        assertNull(mode(list));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("hills.mp4 | 00:02 | 6.9 KiB", row(list, 1));
        assertFalse(new File(beach.getPath()).exists());
        // A newly built screen also finds two videos, so the deletion outlasts this activity.
        allVideos reopened = Robolectric.buildActivity(allVideos.class).setup().get();
        Device.idle();
        assertEquals(2, ((ListView) reopened.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
