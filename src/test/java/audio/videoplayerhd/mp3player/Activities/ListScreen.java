/*
 * Helpers that drive a list screen under Robolectric: they check that the rows are laid out, read
 * a row's text, check rows and fire a menu item, and confirm the dialog that the item opens.
 * choose needs a list whose checked rows open a selection mode, because it reads that mode through
 * mode. confirmWhileShown holds back the AsyncTask work that the click starts. It then runs that
 * work, lays out the list and idles the main looper, so the list is laid out before the results
 * are delivered.
 */
package audio.videoplayerhd.mp3player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.ListView;
import android.widget.TextView;

import audio.videoplayerhd.mp3player.R;
import audio.videoplayerhd.mp3player.host.Device;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a user does on a list screen: reads a row, selects rows and picks an action.
 */
class ListScreen {
    /**
     * Lets one frame pass and checks that the list is on screen below the toolbar, with one laid-out
     * row view per row.
     */
    static void assertRowsShown(ListView list, int rows) {
        // Runs the main looper's tasks due within 100 ms, so posted layout work has finished
        // before any size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The toolbar is found from the root view, so it must be in the list's window; otherwise
        // findViewById gives null and this line throws.
        assertTrue(list.getTop() >= list.getRootView().findViewById(R.id.toolbar).getBottom());
        assertTrue(list.getHeight() > 0);
        // Only row views the list has attached count, so more rows than fit on screen fail this
        // check.
        assertEquals(rows, list.getChildCount());
        for (int i = 0; i < rows; i++) {
            assertTrue(list.getChildAt(i).getHeight() > 0);
        }
    }

    static String row(ListView list, int position) {
        // Passing no view to reuse builds a fresh row from the adapter's data, independent of what
        // is on screen.
        return Device.text(list.getAdapter().getView(position, null, list));
    }

    /**
     * The selection mode that checking a row starts, as a long press does; null when none is open.
     */
    static ActionMode mode(ListView list) {
        // Reads the ListView's private field by name.
        return ReflectionHelpers.getField(list, "mChoiceActionMode");
    }

    /**
     * Checks the rows at positions, then picks the menu item, and returns the dialog it opens.
     */
    static Dialog choose(ListView list, int menuItem, int... positions) {
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        // mode(list) is null unless checking the rows opened a selection mode, and then this line
        // throws.
        mode(list).getMenu().performIdentifierAction(menuItem, 0);
        // This is whatever dialog was shown last, which is the menu item's only if the item shows
        // one.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps OK, then lets the background work run and the list lay out its rows before the task's
     * result reaches the UI thread, as on a device whose worker thread is still busy.
     */
    static void confirmWhileShown(Dialog dialog, ListView list) {
        List<Runnable> worker = new ArrayList<>();
        // Queues the tasks that the click starts instead of running them, so the click returns
        // before any background work has run.
        ShadowPausedAsyncTask.overrideExecutor(worker::add);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Restores running in place, as Device.boot sets it, before the queued work runs, so any
        // task that this work starts also runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The work runs now, but the results it posts wait on the main looper until the idle
        // below.
        worker.forEach(Runnable::run);
        // The list lays out its rows, as it does on a scroll or a layout pass.
        ReflectionHelpers.callInstanceMethod(list, "layoutChildren");
        Device.idle();
    }

    static String text(Dialog dialog, int id) {
        // Throws if the dialog has no view with this id or if that view is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
