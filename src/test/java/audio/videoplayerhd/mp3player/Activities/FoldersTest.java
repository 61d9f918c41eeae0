/*
 * Robolectric tests of the folders screen over the same fixture videos, which fall into two
 * folders: Home with one video and Trip with two. They check the row text and that a tap passes
 * the folder's name to an allVideos screen listing only that folder's videos. They check the
 * details dialog for one folder and for both, and that deleting a folder removes its row, its
 * directory and its videos.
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

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import audio.videoplayerhd.mp3player.R;
import audio.videoplayerhd.mp3player.host.Device;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    private folders activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        Device.boot(new File("src/test/resources/videos"));
        activity = Robolectric.buildActivity(folders.class).setup().get();
        Device.idle();
        list = activity.findViewById(R.id.listview);
    }

    @Test
    public void listsEachFolderWithItsVideoCount() {
        assertEquals("All Videos Folders", activity.getSupportActionBar().getTitle());
        assertRowsShown(list, 2);
        assertEquals("Home | 1 video", row(list, 0));
        // Home takes the singular "video" and Trip the plural, as FolderAdapter words them.
        assertEquals("Trip | 2 videos", row(list, 1));
    }

    @Test
    public void tapOpensTheFolderWithOnlyItsVideos() {
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Trip", intent.getStringExtra("name"));
        // The intent from the tap is handed straight to a new allVideos, which must then list
        // Trip's two videos and not Home's.
        allVideos videos = Robolectric.buildActivity(allVideos.class, intent).setup().get();
        Device.idle();
        ListView videoList = videos.findViewById(R.id.listview);
        assertEquals(2, videoList.getAdapter().getCount());
        assertTrue(row(videoList, 0).startsWith("beach.mp4 | 00:03 | "));
        assertTrue(row(videoList, 1).startsWith("hills.mp4 | 00:02 | "));
    }

    @Test
    public void detailsShowOneFolderOrTheSumOfSeveral() {
        Dialog one = choose(list, R.id.menu_details, 1);
        assertEquals("1 selected", mode(list).getTitle());
        assertEquals("Trip", text(one, R.id.folder_name));
        assertTrue(text(one, R.id.folder_path).endsWith("/Movies/Trip"));
        assertEquals("2", text(one, R.id.total_videos));
        // Trip's size sums beach and hills from their bytes.
        assertEquals("11.4 KiB", text(one, R.id.size));
        one.findViewById(R.id.btn_ok).performClick();

        Dialog both = choose(list, R.id.menu_details, 0);
        assertEquals("2 selected", mode(list).getTitle());
        assertEquals("2", text(both, R.id.total_selected));
        // Both folders give 14.1 KiB although the shown 2.6 and 11.4 add to 14.0, because the
        // total is formatted from summed bytes, not from the rounded figures.
        assertEquals("14.1 KiB", text(both, R.id.video_size));

        // A new selection counts only its own folders.
        mode(list).finish();
        Dialog again = choose(list, R.id.menu_details, 0);
        assertEquals("Home", text(again, R.id.folder_name));
    }

    @Test
    public void deleteAsksThenRemovesTheFolderAndItsVideos() {
        // The path is kept before the delete, because the adapter item goes with the folder.
        File trip = new File(((audio.videoplayerhd.mp3player.model.FolderItem) list.getAdapter().getItem(1)).getPath());
        Dialog cancelled = choose(list, R.id.menu_delete, 1);
        assertEquals("Delete folder", text(cancelled, R.id.title_text));
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // The cancel leaves the Trip directory in place.
        assertTrue(trip.isDirectory());

        confirmWhileShown(choose(list, R.id.menu_delete), list);
        assertNull(mode(list));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Home | 1 video", row(list, 0));
        // The directory is gone as well as its videos; File.delete removes a directory only when
        // it is empty.
        assertFalse(trip.exists());
        // A newly built folders screen also finds only Home.
        folders reopened = Robolectric.buildActivity(folders.class).setup().get();
        Device.idle();
        assertEquals(1, ((ListView) reopened.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
