/*
 * Fills each folder row from the shared list with the folder's name and video count, plus the
 * checked marking from CheckableAdapter; removePaths edits that same list in place.
 */
package audio.videoplayerhd.mp3player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.videoplayerhd.mp3player.R;
import audio.videoplayerhd.mp3player.model.FolderItem;

import java.util.Iterator;
import java.util.List;

/**
 * One row per folder, with its name and number of videos.
 */
public class FolderAdapter extends CheckableAdapter<FolderItem>
{
    public FolderAdapter (Context context, List<FolderItem> folders)
    {
        super(context, folders);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        // A recycled row is refilled rather than inflated again.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_folder, parent, false);
        // The count reads "1 video" for exactly one and "videos" for any other number, 0 included.
        FolderItem folder = items.get(position);
        ((TextView) row.findViewById(R.id.folder_name)).setText(folder.getName());
        ((TextView) row.findViewById(R.id.total_videos)).setText(folder.getTotalVideos() + (folder.getTotalVideos() == 1 ? " video" : " videos"));
        return mark(row, position);
    }

    /**
     * Removes the folders at these paths from the list. The caller refreshes the list on the UI thread.
     */
    public void removePaths (List<String> paths)
    {
        // Removal goes through the iterator, since removing from the list inside a for-each over
        // it would throw ConcurrentModificationException.
        for (Iterator<FolderItem> it = items.iterator(); it.hasNext(); )
        {
            // Folders are matched by full path, so a folder with the same name elsewhere stays.
            if (paths.contains(it.next().getPath()))
            {
                it.remove();
            }
        }
    }
}
