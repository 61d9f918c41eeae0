/*
 * Fills each video row from the shared list with the name, formatted duration and binary-unit
 * size, marked when checked; removeItems edits that list in place.
 */
package audio.videoplayerhd.mp3player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.videoplayerhd.mp3player.R;
import audio.videoplayerhd.mp3player.model.VideoItem;

import java.util.List;

/**
 * One row per video, with its name, duration and size.
 */
public class VideoAdapter extends CheckableAdapter<VideoItem>
{
    public VideoAdapter (Context context, List<VideoItem> videos)
    {
        super(context, videos);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        // A recycled row is refilled instead of inflated again.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_video, parent, false);
        // getDuration and getSizeText turn the stored numbers into text such as "00:04" and "4.5
        // KiB".
        VideoItem video = items.get(position);
        ((TextView) row.findViewById(R.id.video_name)).setText(video.getName());
        ((TextView) row.findViewById(R.id.video_duration)).setText(video.getDuration());
        ((TextView) row.findViewById(R.id.video_size)).setText(video.getSizeText());
        return mark(row, position);
    }

    /**
     * Removes these videos from the list. The caller refreshes the list on the UI thread.
     */
    public void removeItems (List<VideoItem> videos)
    {
        // VideoItem does not override equals, so only the same objects held by this list are
        // removed; copies with equal fields stay.
        items.removeAll(videos);
    }
}
