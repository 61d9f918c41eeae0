/*
 * Checks how MediaLoader groups videos into folders and deletes a folder. The media store holds
 * the rows that Device.boot scans from the sample folder and one extra row under
 * Movies/Trip/Evening. The test creates that row's file at the path the store assigns, counts all
 * videos, the folders and Trip's videos, then deletes Trip and checks what is left.
 */
package audio.videoplayerhd.mp3player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import audio.videoplayerhd.mp3player.host.Device;
import audio.videoplayerhd.mp3player.model.FolderItem;
import audio.videoplayerhd.mp3player.model.VideoItem;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {
    @Test
    public void aFolderHoldsOnlyItsDirectVideosAndStaysWhileASubfolderRemains() throws Exception {
        Device.boot(new File("src/test/resources/videos"));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "sunset.mp4");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/Trip/Evening/");
        // Unlike the rows Device scans, this row has no size, duration or resolution.
        Uri row = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        File sunset;
        // The store builds the DATA path from the relative path and the display name; reading it
        // back gives the file to create.
        try (Cursor cursor = resolver.query(row, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            sunset = new File(cursor.getString(0));
        }
        sunset.getParentFile().mkdirs();
        // createNewFile is false if the file is already there, so the test fails in that case.
        assertTrue(sunset.createNewFile());

        MediaLoader loader = new MediaLoader(RuntimeEnvironment.getApplication());
        assertEquals(4, loader.getAllVideos().size());
        List<FolderItem> folders = loader.getFolders();
        assertEquals(3, folders.size());
        // Keeps the last folder named Trip, or the first folder if none matches, so a missing Trip
        // fails a count rather than throwing on null.
        FolderItem trip = folders.get(0);
        for (FolderItem folder : folders) {
            trip = folder.getName().equals("Trip") ? folder : trip;
        }
        // Trip counts two videos; sunset, which sits in Evening, is not among them.
        assertEquals(2, trip.getTotalVideos());
        List<VideoItem> inTrip = loader.getVideosInFolder(trip.getPath());
        assertEquals(2, inTrip.size());

        loader.deleteFolders(Collections.singletonList(trip.getPath()));
        // Deleting Trip removes two of the four videos.
        assertEquals(2, loader.getAllVideos().size());
        assertTrue(sunset.exists());
        // sunset in the subfolder survives, and so does Trip's directory, which still holds
        // Evening.
        assertTrue(new File(trip.getPath()).isDirectory());
    }
}
