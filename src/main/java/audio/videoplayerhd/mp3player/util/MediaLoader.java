/*
 * Reads the device's videos from the media store's external video table into VideoItems, and
 * deletes them as files and as store rows. Every read goes through query, which asks for the
 * columns in PROJECTION's order, sorted by file path, and turns each row into a VideoItem.
 * getAllVideos also keeps its result so that getFolders can group it by parent folder without
 * another query, so getAllVideos must run first. deleteFolders builds on getVideosInFolder and
 * deleteVideos.
 */
package audio.videoplayerhd.mp3player.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import audio.videoplayerhd.mp3player.model.FolderItem;
import audio.videoplayerhd.mp3player.model.VideoItem;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and deletes the device's videos through the media store.
 */
public class MediaLoader
{
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * query reads the columns by position, so this order must match the indexes 0 to 8 used there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE
    };

    private final Context context;
    /**
     * The videos of the last getAllVideos, which getFolders groups.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public MediaLoader (Context context)
    {
        this.context = context;
    }

    public ArrayList<VideoItem> getAllVideos ()
    {
        // The kept list is replaced, so getFolders reflects this latest read; before any call it
        // is empty and getFolders returns no folders.
        videos = query(null, null);
        return videos;
    }

    /**
     * The videos directly in the folder at path, not those of its subfolders.
     */
    public ArrayList<VideoItem> getVideosInFolder (String path)
    {
        ArrayList<VideoItem> inFolder = new ArrayList<>();
        // LIKE with path/% also matches files in subfolders, which the parent check removes: for
        // path /m/Trip, /m/Trip/a.mp4 is kept and /m/Trip/x/b.mp4 is not.
        for (VideoItem video : query(MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path + "/%"}))
        {
            if (path.equals(new File(video.getPath()).getParent()))
            {
                inFolder.add(video);
            }
        }
        return inFolder;
    }

    /**
     * One item per folder of the last getAllVideos, with its number of videos and their total size.
     */
    public ArrayList<FolderItem> getFolders ()
    {
        // A LinkedHashMap keeps folders in the order their first video appears, which follows
        // query's sort by path.
        Map<String, FolderItem> folders = new LinkedHashMap<>();
        for (VideoItem video : videos)
        {
            File folder = new File(video.getPath()).getParentFile();
            FolderItem item = folders.get(folder.getPath());
            if (item == null)
            {
                item = new FolderItem(folder.getName(), folder.getPath());
                folders.put(folder.getPath(), item);
            }
            // Each video adds one to its folder's count and its size to the folder's total.
            item.addVideo(video.getSizeBytes());
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * Deletes each video's file and its media store row.
     */
    public void deleteVideos (List<VideoItem> videosToDelete)
    {
        for (VideoItem video : videosToDelete)
        {
            new File(video.getPath()).delete();
            // The row is addressed by its _ID appended to the table URI, so only that video's row
            // goes.
            context.getContentResolver().delete(ContentUris.withAppendedId(VIDEOS, video.getId()), null, null);
        }
    }

    /**
     * Deletes each folder's videos, then the folder itself, which goes only once nothing else is left
     * in it.
     */
    public void deleteFolders (List<String> paths)
    {
        for (String path : paths)
        {
            // The folder's current videos are queried again here rather than taken from the kept
            // list.
            deleteVideos(getVideosInFolder(path));
            new File(path).delete();
        }
    }

    private ArrayList<VideoItem> query (String selection, String[] selectionArgs)
    {
        ArrayList<VideoItem> found = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(VIDEOS, PROJECTION, selection, selectionArgs,
                MediaStore.Video.Media.DATA);
        // A null cursor yields an empty list.
        if (cursor == null)
        {
            return found;
        }
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        while (cursor.moveToNext())
        {
            // DATE_ADDED is in seconds, hence the factor of 1000 for Date; the date becomes text
            // in the device's default format.
            found.add(new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    dateFormat.format(new Date(cursor.getLong(4) * 1000L)), cursor.getString(5), cursor.getString(6),
                    cursor.getLong(7), cursor.getLong(8)));
        }
        cursor.close();
        return found;
    }
}
