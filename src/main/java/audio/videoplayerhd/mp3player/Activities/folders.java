/*
 * Lists the folders that contain videos and opens allVideos for the tapped folder, passing its
 * path and name as extras. LoadFoldersTask builds a MediaLoader off the UI thread and calls
 * getAllVideos, discarding its result, before getFolders; it then sets the adapter on the UI
 * thread. A multi-choice action mode keeps two parallel selections, updated together in
 * onItemCheckedStateChanged. selectedPaths feeds deletion and the adapter's removePaths, and
 * selectedFolders feeds the details dialog. DeleteFoldersTask deletes by path in the background
 * and then drops those paths from the adapter.
 */
package audio.videoplayerhd.mp3player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import audio.videoplayerhd.mp3player.R;
import audio.videoplayerhd.mp3player.adapter.FolderAdapter;
import audio.videoplayerhd.mp3player.model.FolderItem;
import audio.videoplayerhd.mp3player.util.DigitFormatter;
import audio.videoplayerhd.mp3player.util.MediaLoader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class folders extends AppCompatActivity
{

    /**
     * LoadFoldersTask replaces this list. The click handler looks rows up in it by position.
     */
    private List<FolderItem> folders = new ArrayList<>();
    private ListView listView;
    private FolderAdapter folderAdapter;
    /**
     * Paths of the checked rows, kept in step with selectedFolders. Both the delete task and the
     * adapter's removal read it.
     */
    private List<String> selectedPaths;
    private List<FolderItem> selectedFolders = new ArrayList<>();

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        selectedPaths = new ArrayList<>();
        listView = findViewById(R.id.listview);
        new LoadFoldersTask().execute();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("All Videos Folders");


        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                // At least one extra is non-null here, so allVideos loads only this folder's
                // videos and not every video.
                Intent intent = new Intent(getApplicationContext(), allVideos.class);
                intent.putExtra("path", folders.get(position).getPath());
                intent.putExtra("name", folders.get(position).getName());
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick (AdapterView<?> parent, View view, int position, long id)
            {
                return false;
            }
        });

        // Long-pressing a row starts a contextual action mode in which taps toggle rows instead of
        // opening the folder.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
        {
            // Counts checked rows for the title. It is reset when a mode is created and when
            // deletion is confirmed.
            private int checkedCount = 0;

            @Override
            public boolean onPrepareActionMode (ActionMode mode, Menu menu)
            {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public void onDestroyActionMode (ActionMode mode)
            {
                // Clears only the adapter's marks. The two selection lists are emptied when the
                // next mode is created.
                folderAdapter.clearSelection();
            }

            @Override
            public boolean onCreateActionMode (ActionMode mode, Menu menu)
            {
                checkedCount = 0;
                // Both lists are cleared together so they start each mode empty and in step.
                selectedPaths.clear();
                selectedFolders.clear();
                getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked (final ActionMode mode, MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.menu_delete:
                        View             dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_box_delete, null);
                        TextView message            = dialogView.findViewById(R.id.message);

                        TextView title = dialogView.findViewById(R.id.title_text);
                        title.setText(getResources().getString(R.string.delete_folder));
                        message.setText(getResources().getString(R.string.this_will_delete_folder));

                        final Button okButton      = dialogView.findViewById(R.id.btn_ok);
                        Button       cancelButton  = dialogView.findViewById(R.id.btn_cancel);

                        final Dialog dialog = new Dialog(folders.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dialogView);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // Looks up the platform's title divider by name at run time. getIdentifier
                        // returns 0 when no such id exists, which is why the view below is
                        // null-checked.
                        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider  = dialog.findViewById(dividerId);
                        // Made transparent to match the transparent window background set above,
                        // where the dialog has a title divider.
                        if (divider != null)
                            divider.setBackgroundColor(Color.TRANSPARENT);
                        dialog.show();

                        okButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick (View v)
                            {
                                // The action mode closes right after the task starts. Closing only
                                // clears the adapter's marks, so selectedPaths still holds the
                                // chosen paths when the task reads them. The counter is reset once
                                // the user confirms.
                                checkedCount = 0;
                                new DeleteFoldersTask().execute();
                                dialog.dismiss();
                                mode.finish();

                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick (View v)
                            {
                                // Cancelling closes the dialog but leaves the mode and checked
                                // rows as they were.
                                dialog.dismiss();
                            }
                        });

                        break;

                    case R.id.menu_details:
                        final Dialog dialog1;
                        View         dialogView1;
                        Button       okButton1;

                        // Exactly one folder shows its name, path, video count and size. Any other
                        // count shows the number selected and the summed size.
                        if (selectedFolders.size() == 1)
                        {
                            dialogView1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_box_details_folder, null);
                            TextView folderName       = dialogView1.findViewById(R.id.folder_name);
                            TextView folderPath       = dialogView1.findViewById(R.id.folder_path);
                            TextView totalVideosFound = dialogView1.findViewById(R.id.total_videos);
                            TextView totalSize        = dialogView1.findViewById(R.id.size);
                            okButton1 = dialogView1.findViewById(R.id.btn_ok);

                            folderName.setText(selectedFolders.get(0).getName());
                            folderPath.setText(selectedFolders.get(0).getPath());
                            // Locale.US keeps plain ASCII digits whatever the device locale is.
                            totalVideosFound.setText(String.format(Locale.US, "%d", selectedFolders.get(0).getTotalVideos()));
                            totalSize.setText(DigitFormatter.formatSize(selectedFolders.get(0).getSizeBytes(), false));
                        }
                        else
                        {
                            dialogView1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_box_details_multiple_folder, null);
                            TextView videoSize = dialogView1.findViewById(R.id.video_size);
                            okButton1 = dialogView1.findViewById(R.id.btn_ok);
                            final TextView totalSelected = dialogView1.findViewById(R.id.total_selected);
                            totalSelected.setText("" + selectedFolders.size());

                            long totalSizeLong = 0;
                            for (int i = 0; i < selectedFolders.size(); i++)
                            {
                                // Sums byte sizes as a long. For example, folders of 300 and 700
                                // bytes give 1000 passed to formatSize.
                                totalSizeLong = totalSizeLong + selectedFolders.get(i).getSizeBytes();
                            }

                            videoSize.setText(DigitFormatter.formatSize(totalSizeLong, false));
                        }

                        dialog1 = new Dialog(folders.this);
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setContentView(dialogView1);
                        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // dividerId and divider are the variables declared in the delete case.
                        // Java scopes those locals to the whole switch block, and they are
                        // assigned fresh here.
                        dividerId = dialog1.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        divider = dialog1.findViewById(dividerId);
                        if (divider != null)
                            divider.setBackgroundColor(Color.TRANSPARENT);

                        dialog1.show();

                        okButton1.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick (View v)
                            {
                                dialog1.dismiss();
                            }
                        });

                        break;
                }
                // Returning false keeps the mode open after details. Delete closes it from its OK
                // handler instead.
                return false;
            }

            @Override
            public void onItemCheckedStateChanged (ActionMode mode, int position, long id, boolean checked)
            {
                if (checked)
                {
                    checkedCount++;
                    // The path and the item are added together, so both lists grow in the same
                    // check order.
                    selectedPaths.add(((FolderItem) folderAdapter.getItem(position)).getPath());
                    selectedFolders.add((FolderItem) folderAdapter.getItem(position));
                }
                else
                {
                    // Both removals match by equals: the path string, and the item returned for
                    // the same position.
                    selectedPaths.remove(((FolderItem) folderAdapter.getItem(position)).getPath());
                    selectedFolders.remove(folderAdapter.getItem(position));
                    checkedCount--;
                }
                folderAdapter.setItemChecked(position, checked);
                // For example, after checking two rows and unchecking one, the title reads "1
                // selected".
                mode.setTitle(checkedCount + " selected");
            }
        });

    }

    @Override public void onResume ()
    {

        // Sets the activity's window title each time it resumes, before delegating to the
        // superclass.
        setTitle("All Videos");
        super.onResume();
    }

    public class LoadFoldersTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground (Void... params)
        {
            MediaLoader mediaLoader = new MediaLoader(getApplicationContext());
            // Its return value is discarded. getFolders is called afterwards on the same loader
            // instance.
            mediaLoader.getAllVideos();
            folders = mediaLoader.getFolders();

            return null;
        }

        @Override
        protected void onPostExecute (Void aVoid)
        {
            // Runs on the UI thread. The adapter exists only from here on, and the action-mode
            // callbacks depend on it.
            folderAdapter = new FolderAdapter(getApplicationContext(), folders);
            listView.setAdapter(folderAdapter);

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Starts after the user confirms, and the action mode closes right after. It reads
     * selectedPaths both in the background and afterwards on the UI thread, and nothing empties
     * that list until a new mode is created.
     */
    private class DeleteFoldersTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground (Void... params)
        {
            MediaLoader mediaLoader = new MediaLoader(getApplicationContext());
            // Rows are removed from the adapter after the folders are deleted, in onPostExecute.
            mediaLoader.deleteFolders(selectedPaths);
            return null;
        }

        @Override
        protected void onPostExecute (Void aVoid)
        {
            // Runs on the UI thread, which changing the adapter's data and refreshing it require.
            folderAdapter.removePaths(selectedPaths);
            folderAdapter.notifyDataSetChanged();

            super.onPostExecute(aVoid);
        }
    }
}
