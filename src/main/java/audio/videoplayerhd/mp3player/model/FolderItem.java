/*
 * Holds one folder's name and path, with a running count and byte total of its videos that start
 * at zero and grow only through addVideo as MediaLoader groups videos by folder.
 */
package audio.videoplayerhd.mp3player.model;

/**
 * A folder that holds videos: its name, path, number of videos and their total size.
 */
public class FolderItem
{
    private final String name;
    private final String path;
    private int totalVideos;
    private long sizeBytes;

    public FolderItem (String name, String path)
    {
        this.name = name;
        this.path = path;
    }

    /**
     * Counts one more video of the given size in this folder.
     */
    public void addVideo (long videoSizeBytes)
    {
        totalVideos++;
        // Videos of 1000 and 2000 bytes leave 2 videos and 3000 bytes.
        sizeBytes += videoSizeBytes;
    }

    public String getName ()
    {
        return name;
    }

    public String getPath ()
    {
        return path;
    }

    public int getTotalVideos ()
    {
        return totalVideos;
    }

    public long getSizeBytes ()
    {
        return sizeBytes;
    }
}
