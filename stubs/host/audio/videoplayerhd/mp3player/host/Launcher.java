/*
 * The start: the device's launcher and screen for the app under Robolectric. It boots the device
 * with the videos of the folder in -Dvideos, opens the launcher activity (folders), or allVideos with
 * -Dscreen=allVideos, and prints what the screen shows: the title and each row's text.
 */
package audio.videoplayerhd.mp3player.host;

import android.support.v7.app.AppCompatActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import audio.videoplayerhd.mp3player.Activities.allVideos;
import audio.videoplayerhd.mp3player.Activities.folders;
import audio.videoplayerhd.mp3player.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Device.boot(new File(System.getProperty("videos")));
        Class<? extends AppCompatActivity> screen = "allVideos".equals(System.getProperty("screen")) ? allVideos.class : folders.class;
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        Device.idle();
        StringBuilder shown = new StringBuilder(activity.getSupportActionBar().getTitle() + "\n");
        ListView list = activity.findViewById(R.id.listview);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.append("  ").append(Device.text(rows.getView(i, null, list))).append('\n');
        }
        System.out.print(shown);
    }
}
