package audio.videoplayerhd.mp3player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import audio.videoplayerhd.mp3player.R;
import audio.videoplayerhd.mp3player.model.FolderItem;

import java.util.Iterator;
import java.util.List;

/**
 * Shows the activity's own folder list, one row per folder, with the checked rows marked.
 */
public class FolderAdapter extends BaseAdapter
{
    private final Context context;
    private final List<FolderItem> folders;
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public FolderAdapter (Context context, List<FolderItem> folders)
    {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount ()
    {
        return folders.size();
    }

    @Override
    public Object getItem (int position)
    {
        return folders.get(position);
    }

    @Override
    public long getItemId (int position)
    {
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_folder, parent, false);
        FolderItem folder = folders.get(position);
        ((TextView) row.findViewById(R.id.folder_name)).setText(folder.getName());
        ((TextView) row.findViewById(R.id.total_videos)).setText(folder.getTotalVideos() + (folder.getTotalVideos() == 1 ? " video" : " videos"));
        row.setBackgroundColor(checked.get(position) ? Color.LTGRAY : Color.TRANSPARENT);
        return row;
    }

    public void setItemChecked (int position, boolean isChecked)
    {
        checked.put(position, isChecked);
        notifyDataSetChanged();
    }

    public void clearSelection ()
    {
        checked.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the folders at these paths from the list. The caller refreshes the list on the UI thread.
     */
    public void removePaths (List<String> paths)
    {
        for (Iterator<FolderItem> it = folders.iterator(); it.hasNext(); )
        {
            if (paths.contains(it.next().getPath()))
            {
                it.remove();
            }
        }
    }
}
