/*
 * Holds a pixel width and height, both zero until assigned.
 */
package audio.videoplayerhd.mp3player.model;

/**
 * A surface size in pixels, as ResizeSurfaceView computes it.
 */
public class LayoutSize {
    public int height;
    public int width;
}
