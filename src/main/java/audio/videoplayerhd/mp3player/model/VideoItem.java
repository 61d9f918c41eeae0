/*
 * Holds the fields of one media store video row, fixed at construction, and turns the duration and
 * size into display text on each call. Every field is a String or a primitive, so the whole object
 * serializes along with the list it travels in.
 */
package audio.videoplayerhd.mp3player.model;

import audio.videoplayerhd.mp3player.util.DigitFormatter;

import java.io.Serializable;

/**
 * One video of the media store. Serializable, since the list is handed to the player in a Bundle.
 */
public class VideoItem implements Serializable
{
    private final long id;
    private final String title;
    private final String name;
    private final String path;
    /**
     * Already formatted text, not a timestamp; MediaLoader formats it when it reads the row.
     */
    private final String dateAdded;
    private final String mimeType;
    private final String resolution;
    /**
     * Milliseconds as the media store gives them; getDuration formats them.
     */
    private final long durationMs;
    private final long sizeBytes;

    public VideoItem (long id, String title, String name, String path, String dateAdded, String mimeType,
                      String resolution, long durationMs, long sizeBytes)
    {
        this.id = id;
        this.title = title;
        this.name = name;
        this.path = path;
        this.dateAdded = dateAdded;
        this.mimeType = mimeType;
        this.resolution = resolution;
        this.durationMs = durationMs;
        this.sizeBytes = sizeBytes;
    }

    /**
     * The media store row's _ID.
     */
    public long getId ()
    {
        return id;
    }

    public String getTitle ()
    {
        return title;
    }

    public String getName ()
    {
        return name;
    }

    public String getPath ()
    {
        return path;
    }

    public String getDateAdded ()
    {
        return dateAdded;
    }

    public String getMimeType ()
    {
        return mimeType;
    }

    public String getResolution ()
    {
        return resolution;
    }

    public String getDuration ()
    {
        // The number passes through a String because format parses text: 3000 becomes "00:03".
        return DigitFormatter.format("" + durationMs);
    }

    public long getSizeBytes ()
    {
        return sizeBytes;
    }

    public String getSizeText ()
    {
        // Binary units: 4608 bytes give "4.5 KiB".
        return DigitFormatter.formatSize(sizeBytes, false);
    }
}
