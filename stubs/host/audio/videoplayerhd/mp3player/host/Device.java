/*
 * The host's part of a device, which Robolectric lacks, for the start and the tests: its media
 * scanner and decoder (a row in Robolectric's own media store for each real video file, the file at
 * the row's path, and each file's duration and video size for ShadowMediaPlayer), its screen
 * brightness setting, its background threads (run in place here) and the text its screen shows.
 */
package audio.videoplayerhd.mp3player.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Device {
    private static final Map<DataSource, int[]> decoded = new HashMap<>();
    private static ShadowMediaPlayer lastPlayer;

    /**
     * Starts the device with the videos under folder, one subfolder per device folder: each file is
     * scanned into the media store as Movies/subfolder/name and can be played.
     */
    public static void boot(File folder) throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        decoded.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // A call in a state that MediaPlayer forbids fails as it does on a device.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            lastPlayer = shadow;
        });
        ShadowMediaPlayer.setMediaInfoProvider(Device::decode);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
        File[] subfolders = folder.listFiles(File::isDirectory);
        Arrays.sort(subfolders);
        for (File subfolder : subfolders) {
            File[] files = subfolder.listFiles(File::isFile);
            Arrays.sort(files);
            for (File file : files) {
                scan(resolver, subfolder.getName(), file);
            }
        }
    }

    private static void scan(ContentResolver resolver, String folder, File file) throws Exception {
        Metadata metadata = ImageMetadataReader.readMetadata(file);
        Mp4Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
        Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
        long duration = movie.getLong(Mp4Directory.TAG_DURATION) * 1000 / movie.getLong(Mp4Directory.TAG_TIME_SCALE);
        int width = video.getInt(Mp4VideoDirectory.TAG_WIDTH);
        int height = video.getInt(Mp4VideoDirectory.TAG_HEIGHT);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/" + folder + "/");
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.RESOLUTION, width + "x" + height);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        Uri row = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        String path;
        try (Cursor cursor = resolver.query(row, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        Files.copy(file.toPath(), new File(path).toPath());
        decoded.put(DataSource.toDataSource(path), new int[]{(int) duration, width, height});
    }

    /**
     * What the decoder finds in a scanned file: its duration, and its video size, which
     * ShadowMediaPlayer keeps in fields that nothing else sets.
     */
    private static ShadowMediaPlayer.MediaInfo decode(DataSource source) {
        int[] found = decoded.get(source);
        if (found == null) {
            return null;
        }
        ReflectionHelpers.setField(lastPlayer, "videoWidth", found[1]);
        ReflectionHelpers.setField(lastPlayer, "videoHeight", found[2]);
        return new ShadowMediaPlayer.MediaInfo(found[0], 100);
    }

    /**
     * Lets the main thread run what is due, as the device would between two touches.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text of each shown TextView under view, in order, joined by " | ".
     */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return text.toString();
    }
}
