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
import audio.videoplayerhd.mp3player.model.VideoItem;

import java.util.List;

/**
 * Shows the activity's own video list, one row per video with its name, duration and size, with the
 * checked rows marked.
 */
public class VideoAdapter extends BaseAdapter
{
    private final Context context;
    private final List<VideoItem> videos;
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public VideoAdapter (Context context, List<VideoItem> videos)
    {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount ()
    {
        return videos.size();
    }

    @Override
    public Object getItem (int position)
    {
        return videos.get(position);
    }

    @Override
    public long getItemId (int position)
    {
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_video, parent, false);
        VideoItem video = videos.get(position);
        ((TextView) row.findViewById(R.id.video_name)).setText(video.getName());
        ((TextView) row.findViewById(R.id.video_duration)).setText(video.getDuration());
        ((TextView) row.findViewById(R.id.video_size)).setText(video.getSizeText());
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
     * Removes these videos from the list. The caller refreshes the list on the UI thread.
     */
    public void removeItems (List<VideoItem> items)
    {
        videos.removeAll(items);
    }
}
