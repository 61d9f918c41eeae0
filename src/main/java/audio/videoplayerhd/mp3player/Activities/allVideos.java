/*
 * Shows a list of videos and opens VideoPlayerActivity at the tapped row. The list holds every
 * video from MediaLoader, or only the folder given by the "path" extra when the launching intent
 * carries a "path" or "name" extra. LoadVideosTask fills the videos field off the UI thread and
 * then builds the adapter. A multi-choice action mode gathers checked rows into selectedVideos.
 * The info dialog reads that list, and DeleteVideosTask deletes its files and then removes the
 * same rows from the adapter, closing the action mode saved in actionMode.
 */
package audio.videoplayerhd.mp3player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.Toast;

import audio.videoplayerhd.mp3player.R;
import audio.videoplayerhd.mp3player.adapter.VideoAdapter;
import audio.videoplayerhd.mp3player.model.VideoItem;
import audio.videoplayerhd.mp3player.util.DigitFormatter;
import audio.videoplayerhd.mp3player.util.MediaLoader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class allVideos extends AppCompatActivity
{
    /**
     * LoadVideosTask replaces this list as a whole. The same list goes to the adapter and is sent
     * to the player, so a row's position indexes into it.
     */
    private List<VideoItem> videos = new ArrayList<>();
    private ListView listView;
    private VideoAdapter videoAdapter;
    /**
     * Set only when the delete action is chosen. DeleteVideosTask calls finish on it, so it has to
     * be assigned before that task is started.
     */
    private ActionMode actionMode;
    /**
     * Rows checked in the current action mode, in the order they were checked.
     * onItemCheckedStateChanged adds and removes entries, and it is emptied each time a new mode
     * is created.
     */
    private List<VideoItem> selectedVideos = new ArrayList<>();
    /**
     * Both this and mediaName come from the launching intent. If both are null, every video is
     * loaded. Otherwise the folder at mediaPath is loaded.
     */
    private String mediaPath;
    private String mediaName;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_videos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Read before LoadVideosTask starts, because its doInBackground chooses what to load from
        // these two fields.
        mediaName = getIntent().getStringExtra("name");
        mediaPath = getIntent().getStringExtra("path");
        listView = findViewById(R.id.listview);

        // Until this task finishes the list has no adapter, so no rows exist to click or check.
        new LoadVideosTask().execute();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("VIDEOS");

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                // From Android 6.0 (M) on, the player opens only once the app may write system
                // settings. Below M there is no runtime check for that permission, so the player
                // opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (Settings.System.canWrite(getApplicationContext()))
                    {
                        Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                        Bundle videoInfo = new Bundle();
                        // The player receives the full list plus the tapped position. For example,
                        // tapping the third row sends index 2 with every loaded video. The cast on
                        // the next line throws at run time if the list's class is not
                        // Serializable.
                        videoInfo.putInt("video_index", position);
                        videoInfo.putSerializable("video_list", (Serializable) videos);
                        intent.putExtra("video_info", videoInfo);

                        startActivity(intent);
                    }
                    else
                    {
                        // Send the user to the system screen that grants the write-settings permission
                        Toast.makeText(getApplicationContext(), "Permission is required", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Uses request code 0, and nothing handles the result. After granting the
                        // permission, the user taps the row again to play.
                        startActivityForResult(intent, 0);
                    }
                }
                else
                {
                    // Builds the same launch as the branch above, for devices below M.
                    Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    Bundle videoInfo = new Bundle();
                    videoInfo.putInt("video_index", position);
                    videoInfo.putSerializable("video_list", (Serializable) videos);
                    intent.putExtra("video_info", videoInfo);

                    startActivity(intent);
                }
            }
        });

        // Long-pressing a row starts a contextual action mode in which taps toggle rows instead of
        // opening the player.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
        {
            // Counts checked rows for the title. It and the selection are reset each time an action
            // mode is created.
            private int checkedCount = 0;

            @Override public boolean onPrepareActionMode (ActionMode mode, Menu menu)
            {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override public void onDestroyActionMode (ActionMode mode)
            {
                // Drops the adapter's check marks when the mode closes. selectedVideos is kept
                // until the next mode is created, which DeleteVideosTask depends on because it may
                // finish after the mode has closed.
                videoAdapter.clearSelection();
            }

            @Override public boolean onCreateActionMode (ActionMode mode, Menu menu)
            {
                checkedCount = 0;
                selectedVideos.clear();
                getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
                return true;
            }

            @Override public boolean onActionItemClicked (final ActionMode mode, MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.info:
                        final Dialog dialog;
                        View dialogView;
                        Button okButton;

                        // Exactly one checked row gets the full detail layout. Any other count
                        // gets the summary layout with the number selected and the summed size.
                        if (selectedVideos.size() == 1)
                        {
                            dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_box_details_video, null);
                            TextView videoTitle = dialogView.findViewById(R.id.video_title);
                            TextView videoName = dialogView.findViewById(R.id.video_name);
                            TextView videoPath = dialogView.findViewById(R.id.video_path);
                            TextView videoDateAdded = dialogView.findViewById(R.id.video_date_added);
                            TextView videoMime = dialogView.findViewById(R.id.video_mime);
                            TextView videoResolution = dialogView.findViewById(R.id.video_resolution);
                            TextView videoDuration = dialogView.findViewById(R.id.video_duration);
                            TextView videoSize = dialogView.findViewById(R.id.video_size);
                            okButton = dialogView.findViewById(R.id.btn_ok);

                            if (selectedVideos.get(0) != null)
                            {
                                videoTitle.setText(selectedVideos.get(0).getTitle());
                                videoName.setText(selectedVideos.get(0).getName());
                                videoPath.setText(selectedVideos.get(0).getPath());
                                videoDateAdded.setText(selectedVideos.get(0).getDateAdded());
                                videoMime.setText(selectedVideos.get(0).getMimeType());
                                videoResolution.setText(selectedVideos.get(0).getResolution());
                                videoDuration.setText(selectedVideos.get(0).getDuration());
                                videoSize.setText(selectedVideos.get(0).getSizeText());
                            }
                            else
                            {
                                Toast.makeText(allVideos.this, "Size " + selectedVideos.size(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            dialogView = LayoutInflater.from(allVideos.this).inflate(R.layout.dialog_box_details_multiple_video, null);
                            TextView videoSize = dialogView.findViewById(R.id.video_size);
                            okButton = dialogView.findViewById(R.id.btn_ok);
                            TextView totalSelected = dialogView.findViewById(R.id.total_selected);
                            totalSelected.setText("" + selectedVideos.size());

                            // Sizes are summed in bytes as a long before formatting. For example,
                            // 1,500,000 and 2,500,000 bytes give 4,000,000 passed to formatSize.
                            long totalSizeLong = 0;
                            for (VideoItem video : selectedVideos)
                            {
                                totalSizeLong = video.getSizeBytes() + totalSizeLong;
                            }

                            videoSize.setText(DigitFormatter.formatSize(totalSizeLong, false));
                        }

                        dialog = new Dialog(allVideos.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dialogView);

                        // The OK listener is attached after showing and only dismisses. The action
                        // mode and selection stay open.
                        dialog.show();

                        okButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick (View v)
                            {
                                dialog.dismiss();
                            }
                        });

                        break;

                    case R.id.delete:
                        // The delete confirmation reuses the dialog, view and button variables
                        // declared in the info case. Java scopes those locals to the whole switch
                        // block, and they are assigned fresh here.
                        dialogView       = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_box_delete, null);
                        TextView message = dialogView.findViewById(R.id.message);

                        TextView title = dialogView.findViewById(R.id.title_text);
                        title.setText(getResources().getString(R.string.delete_video));
                        message.setText(getResources().getString(R.string.this_will_delete_video));

                        okButton                 = dialogView.findViewById(R.id.btn_ok);
                        Button cancelButton      = dialogView.findViewById(R.id.btn_cancel);

                        dialog = new Dialog(allVideos.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dialogView);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        dialog.show();

                        // Kept so the action mode can be closed once the deletion has finished
                        actionMode = mode;

                        okButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick (View v)
                            {
                                // The task reads selectedVideos as it is when it runs, so the
                                // selection must not change before it finishes. Closing the mode
                                // is left to the task's onPostExecute.
                                new DeleteVideosTask().execute();

                                dialog.dismiss();
                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick (View v)
                            {
                                // Cancelling only closes the dialog. The action mode and the
                                // checked rows are kept.
                                dialog.dismiss();
                            }
                        });
                        break;
                }
                // Returning false leaves the action mode open after any item. For delete it is
                // closed by DeleteVideosTask, and for info it stays until the user closes it.
                return false;
            }

            @Override public void onItemCheckedStateChanged (ActionMode mode, int position, long id, boolean checked)
            {
                if (checked)
                {
                    // getItem returns Object, hence the cast. The remove below finds the entry by
                    // equals.
                    selectedVideos.add((VideoItem) videoAdapter.getItem(position));
                    checkedCount++;
                }
                else
                {
                    selectedVideos.remove(videoAdapter.getItem(position));
                    checkedCount--;
                }

                // Mirrors the state into the adapter so its marks match selectedVideos.
                videoAdapter.setItemChecked(position, checked);
                // The singular title is used only for exactly one row. Zero or two or more use the
                // plural, for example "2 Items are selected".
                if (checkedCount == 1)
                {
                    mode.setTitle(checkedCount + " Item is selected");
                }
                else
                {
                    mode.setTitle(checkedCount + " Items are selected");
                }
            }
        });
    }

    private class LoadVideosTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground (Void... voids)
        {
            // If either extra is present, the folder at mediaPath is loaded, even when only "name"
            // was sent and mediaPath is null.
            if (mediaPath == null && mediaName == null)
            {
                videos = new MediaLoader(getApplicationContext()).getAllVideos();
            }
            else
            {
                videos = new MediaLoader(getApplicationContext()).getVideosInFolder(mediaPath);
            }

            return null;
        }

        @Override
        protected void onPostExecute (Void aVoid)
        {
            // Runs on the UI thread. The adapter is created only here, and the action-mode
            // callbacks use videoAdapter, so they depend on this having run.
            videoAdapter = new VideoAdapter(getApplicationContext(), videos);
            listView.setAdapter(videoAdapter);

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Deletes the selected videos' files in the background, then removes them from the adapter and
     * refreshes the list on the UI thread.
     */
    private class DeleteVideosTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground (Void... params)
        {
            MediaLoader mediaLoader = new MediaLoader(getApplicationContext());
            // Deletes whatever selectedVideos holds when this background step runs.
            mediaLoader.deleteVideos(selectedVideos);

            return null;
        }

        @Override
        protected void onPostExecute (Void aVoid)
        {
            // The adapter's data and notifyDataSetChanged have to change on the UI thread, which is
            // why they sit here and not in doInBackground.
            videoAdapter.removeItems(selectedVideos);
            videoAdapter.notifyDataSetChanged();

            // Closes the action mode that was current when delete was chosen. That in turn clears
            // the adapter's marks through onDestroyActionMode.
            actionMode.finish();
            super.onPostExecute(aVoid);
        }
    }
}
