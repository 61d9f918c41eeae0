/*
 * Sizes a video SurfaceView from display pixel metrics, video dimensions and two caller-supplied
 * float extents. applyScaledLayout computes a size for a named scale and records it in
 * layoutHeight/layoutWidth. applyZoom then steps that recorded size by 60 pixels, checks it
 * against the limits set by updateSizeBounds, and recomputes zoomPercentage against the "100%"
 * size. Every size is computed through computeLayoutSize and getAspectRatio, whose ratio flips
 * with display orientation. updateSizeBounds must run before applyZoom: the limits start at -1,
 * and with those any positive height exceeds maxHeight, so each zoom is rejected.
 */
package audio.videoplayerhd.mp3player.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import audio.videoplayerhd.mp3player.model.LayoutSize;

public class ResizeSurfaceView extends SurfaceView {

    /**
     * Set by the first "Stretch" zoom, so later zooms start from the recorded size instead of
     * recomputing the stretched one.
     */
    private boolean stretched = false;
    /**
     * Zoom limits in pixels, -1 until updateSizeBounds fills them.
     */
    private int maxHeight, maxWidth, minHeight, minWidth;
    /**
     * Current surface size and the baseline for each zoom step; -1 until a layout is applied.
     */
    private int layoutHeight, layoutWidth;
    /**
     * Current size as a percentage of the "100%" layout; -1 until updateZoomPercentage runs.
     */
    private int zoomPercentage = -1;

    public ResizeSurfaceView(Context context) {
        super(context);
        maxHeight = maxWidth = minHeight = minWidth = -1;
        layoutHeight = layoutWidth = -1;
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = maxWidth = minHeight = minWidth = -1;
        layoutHeight = layoutWidth = -1;

    }

    /**
     * Computes the size for vScale without the aspect-preserving stretch option, makes it both the
     * view's layout size and the zoom baseline, and shows the view; zoomPercentage is not updated
     * here.
     */
    public void applyScaledLayout(float vtoolbarH, float vtoolbarW, int vVideoH, int vVideoW, String vScale) {
        LayoutSize scaledLayout = computeLayoutSize(vtoolbarH, vtoolbarW, vVideoH, vVideoW, vScale, false);

        ViewGroup.LayoutParams surfaceLayout = getLayoutParams();

        layoutHeight = surfaceLayout.height = scaledLayout.height;
        layoutWidth = surfaceLayout.width = scaledLayout.width;

        setLayoutParams(surfaceLayout);
        getHolder().setFixedSize(vVideoH, vVideoW);
        setVisibility(View.VISIBLE);
    }

    /**
     * Starts from the recorded size, or, while stretched is false and vCurrentLayout is "Stretch",
     * from a display-filling size that keeps the aspect ratio; then adds 60 pixels for vMode
     * "z_in" and subtracts 60 for any other mode.
     */
    public void applyZoom(float vtoolbarH, float vtoolbarW, int vVideoH, int vVideoW, String vCurrentLayout, String vMode) {
        float aspectRatio = getAspectRatio(vVideoH, vVideoW);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int vDisplayWidth = metrics.widthPixels;
        int vDisplayHeight = metrics.heightPixels;

        // Get the layout params of the Surface View
        ViewGroup.LayoutParams surfaceLayout = getLayoutParams();
        // Strings are compared with ==, so a branch matches only when the caller passes the same
        // String instance as the literal, such as a compile-time constant; the same holds for
        // vMode and vScale.
        if (vCurrentLayout == "Stretch" && !stretched) {
            LayoutSize stretchedLayout = computeLayoutSize(vtoolbarH, vtoolbarW, vVideoH, vVideoW, "Stretch", true);
            surfaceLayout.height = stretchedLayout.height;
            surfaceLayout.width = stretchedLayout.width;
            stretched = true;
        } else {
            surfaceLayout.height = layoutHeight;
            surfaceLayout.width = layoutWidth;
        }

        // Which dimension is stepped depends on video and display orientation, and the other is
        // derived through aspectRatio. Example on a 1920x1080 landscape display with a video 1080
        // high and 1920 wide: ratio 1920/1080≈1.7778, height 1080 becomes 1140 and width
        // (int)(1140/1.7778)=641.
        if (vMode == "z_in") {
            if (vVideoH > vVideoW) {
                if (vDisplayWidth > vDisplayHeight) {
                    surfaceLayout.width += 60;
                    surfaceLayout.height = (int) (surfaceLayout.width * aspectRatio);
                } else {
                    surfaceLayout.width += 60;
                    surfaceLayout.height = (int) (surfaceLayout.width / aspectRatio);
                }
            } else {
                if (vDisplayWidth > vDisplayHeight) {
                    surfaceLayout.height += 60;
                    surfaceLayout.width = (int) (surfaceLayout.height / aspectRatio);
                } else {
                    surfaceLayout.height += 60;
                    surfaceLayout.width = (int) (surfaceLayout.height * aspectRatio);
                }
            }
        } else {
            if (vVideoH > vVideoW) {
                if (vDisplayWidth > vDisplayHeight) {
                    surfaceLayout.width -= 60;
                    surfaceLayout.height = (int) (surfaceLayout.width * aspectRatio);
                } else {
                    surfaceLayout.width -= 60;
                    surfaceLayout.height = (int) (surfaceLayout.width / aspectRatio);
                }
            } else {
                if (vDisplayWidth > vDisplayHeight) {
                    surfaceLayout.height -= 60;
                    surfaceLayout.width = (int) (surfaceLayout.height / aspectRatio);
                } else {
                    surfaceLayout.height -= 60;
                    surfaceLayout.width = (int) (surfaceLayout.height * aspectRatio);
                }
            }
        }
        // On rejection, layoutHeight, layoutWidth and zoomPercentage keep their previous values, and
        // the surface's layout params get them back.
        if (surfaceLayout.height > maxHeight || surfaceLayout.height < minHeight || surfaceLayout.width > maxWidth || surfaceLayout.width < minWidth) {
            surfaceLayout.height = layoutHeight;
            surfaceLayout.width = layoutWidth;
            return;
        }

        // Reached only when the new size lies within the min/max limits, which are inclusive; it
        // becomes the baseline for the next step.
        layoutHeight = surfaceLayout.height;
        layoutWidth = surfaceLayout.width;

        // Must follow the field update, since the percentage is computed from
        // layoutHeight/layoutWidth.
        updateZoomPercentage(vtoolbarH, vtoolbarW, vVideoH, vVideoW);

        setLayoutParams(surfaceLayout);
        getHolder().setFixedSize(vVideoH, vVideoW);
        setVisibility(View.VISIBLE);
    }

    /**
     * Divides one current dimension, chosen by video and display orientation, by the same
     * dimension of the "100%" layout in integer arithmetic, so the result is truncated: a width of
     * 540 against a default width of 360 gives 150. A default dimension of 0 makes the division
     * throw ArithmeticException.
     */
    public void updateZoomPercentage(float vtoolbarH, float vtoolbarW, int vVideoH, int vVideoW) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int vDisplayWidth = metrics.widthPixels;
        int vDisplayHeight = metrics.heightPixels;

        LayoutSize defaultLayout = computeDefaultLayout(vtoolbarH, vtoolbarW, vVideoH, vVideoW);
        int defH = defaultLayout.height;
        int defW = defaultLayout.width;
        if (vVideoH > vVideoW)
            if (vDisplayWidth > vDisplayHeight)
                zoomPercentage = (layoutWidth * 100 / defW);
            else
                zoomPercentage = (layoutHeight * 100 / defH);
        else if (vDisplayWidth > vDisplayHeight)
            zoomPercentage = (layoutHeight * 100 / defH);
        else
            zoomPercentage = (layoutWidth * 100 / defW);
    }

    public int getZoomPercentage(){
        return zoomPercentage;
    }


    private LayoutSize computeDefaultLayout(float vtoolbarH, float vtoolbarW, int vVideoH, int vVideoW) {
        return computeLayoutSize(vtoolbarH, vtoolbarW, vVideoH, vVideoW, "100%", false);
    }

    /**
     * Returns a fresh LayoutSize left as created when either video dimension is not positive.
     * Otherwise "Stretch" fills the display, optionally trimmed to the aspect ratio, and every
     * other scale is sized by display orientation; "100%" runs the Fit Screen computation and then
     * shrinks the result.
     */
    private LayoutSize computeLayoutSize(float vtoolbarH, float vtoolbarW, int vVideoH, int vVideoW, String vScale, boolean requestPreservingAspectRatio) {


        LayoutSize layout = new LayoutSize();

        String vOrigScale = null;
        // Rewritten so the Fit Screen branches run, while vOrigScale keeps the request for the
        // shrinking step at the end.
        if (vScale == "100%") {
            vOrigScale = vScale;
            vScale = "Fit Screen";
        }
        if (vVideoH > 0 && vVideoW > 0) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int vDisplayWidth = metrics.widthPixels;
            int vDisplayHeight = metrics.heightPixels;


            // Evaluates to 0 for any density, so every subtraction of vErrorDelta leaves the value
            // unchanged.
            int vErrorDelta = (int) (0 * getContext().getResources().getDisplayMetrics().density);
            float aspectRatio = getAspectRatio(vVideoH, vVideoW);

            if (vScale == "Stretch") {
                layout.height = vDisplayHeight;
                layout.width = vDisplayWidth;
                // Example: portrait 1080x1920 display, video 1080 high and 1920 wide: ratio
                // 0.5625, so width stays 1080 and height becomes (int)(1080*0.5625)=607.
                if (requestPreservingAspectRatio) {
                    if (vVideoH > vVideoW) {
                        layout.width = (int) (layout.height / aspectRatio);
                    } else {
                        layout.height = (int) (layout.width * aspectRatio);
                    }
                }
            } else {
                if (vDisplayWidth < vDisplayHeight) {
                    if (vVideoH > vVideoW) {
                        if (vScale != "Fit Screen") {
                            layout.height = vDisplayHeight;
                            layout.width = (int) (vDisplayHeight * aspectRatio);
                        } else {
                            // In both portrait Fit Screen branches the height is capped at
                            // vtoolbarW and the width at vtoolbarH; one side reaches its cap and
                            // the other is scaled by the ratio.
                            if ((vtoolbarH / aspectRatio) > vtoolbarW) {
                                layout.height = (int) vtoolbarW;
                                layout.width = (int) (vtoolbarW * aspectRatio);
                            } else {
                                layout.height = (int) (vtoolbarH / aspectRatio);
                                layout.width = (int) vtoolbarH;
                            }
                        }
                    } else if (vVideoH <= vVideoW) {
                        if (vScale != "Fit Screen") {
                            layout.height = vDisplayHeight;
                            layout.width = (int) (vDisplayHeight * aspectRatio);
                        } else {
                            if (vtoolbarW * aspectRatio > vtoolbarH) {
                                layout.height = (int) ((vtoolbarH) / aspectRatio);
                                layout.width = (int) vtoolbarH;
                            } else {
                                layout.height = (int) vtoolbarW;
                                layout.width = (int) (vtoolbarW * aspectRatio);
                            }
                        }
                    }
                } else if (vDisplayWidth > vDisplayHeight) {
                    if (vVideoH > vVideoW) {
                        // delta is how far the display height differs from the width scaled by the
                        // ratio. Example: 1920x1080 display, video 1920 high and 1080 wide: ratio
                        // 0.5625, scaled width 1080, delta 0, so height 1080 and width
                        // (int)(1080/0.5625)=1920.
                        int delta = vDisplayHeight - (int) (vDisplayWidth * aspectRatio);
                        if (vScale != "Fit Screen") {
                            // Adds 1.5 times the absolute value of delta to the scaled width,
                            // whatever its sign.
                            layout.height = (int) ((delta * (1.5 * (delta < 0 ? -1 : 1))) + (int) (vDisplayWidth * aspectRatio));
                            layout.width = (int) (layout.height / aspectRatio);
                        } else {
                            if (vDisplayWidth * aspectRatio <= vVideoW) {
                                layout.height = vDisplayHeight - vErrorDelta;
                                layout.width = (int) ((vDisplayHeight - vErrorDelta) / aspectRatio);
                            } else if ((int) (vDisplayWidth * aspectRatio) < vDisplayHeight) {
                                layout.height = (int) (vDisplayWidth * aspectRatio);
                                layout.width = vDisplayWidth;

                            } else {
                                layout.width = vDisplayWidth + delta;
                                layout.height = (int) ((delta * 1.5) + (int) (vDisplayWidth * aspectRatio));
                            }
                        }
                    } else {
                        if (vVideoH < vVideoW) {
                            // Example: 1920x1080 display, video 1080 high and 1920 wide: ratio
                            // ≈1.7778, so Fit Screen gives height 1080 and width
                            // (int)(1080/1.7778)=607, and other scales give width 1920 and height
                            // (int)(1920*1.7778)=3413.
                            if (vScale == "Fit Screen") {
                                layout.height = vDisplayHeight - vErrorDelta;
                                layout.width = (int) ((vDisplayHeight - vErrorDelta) / aspectRatio);
                            } else {
                                layout.height = (int) (vDisplayWidth * aspectRatio);
                                layout.width = vDisplayWidth;
                            }
                        } else {
                            layout.height = vDisplayHeight - vErrorDelta;
                            layout.width = layout.height;
                        }
                    }
                }
                // Halves the Fit Screen size in landscape; in portrait it derives one side from an
                // extent divided by 1.5. Continuing the landscape example, height 1080 becomes 540
                // and width (int)(540/1.7778)=303.
                if (vOrigScale == "100%") {
                    if (vVideoH > vVideoW) {
                        if (vDisplayWidth > vDisplayHeight) {
                            layout.width = layout.width / 2;
                            layout.height = (int) (layout.width * aspectRatio);
                        } else {
                            layout.width = (int) (vtoolbarH / 1.5);
                            layout.height = (int) (layout.width / aspectRatio);
                        }
                    } else {
                        if (vDisplayWidth > vDisplayHeight) {
                            layout.height = layout.height / 2;
                            layout.width = (int) (layout.height / aspectRatio);
                        } else {
                            layout.height = (int) (vtoolbarW / 1.5);
                            layout.width = (int) (layout.height * aspectRatio);
                        }
                    }
                }
            }
        }
        return layout;
    }

    /**
     * In portrait the ratio is video height over width and in landscape width over height, so
     * callers multiply or divide by it depending on orientation. A zero divisor gives a float
     * infinity or NaN rather than an exception.
     */
    private float getAspectRatio(int vVideoH, int vVideoW) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int vDisplayWidth = metrics.widthPixels;
        int vDisplayHeight = metrics.heightPixels;

        float aspectRatio;
        if (vDisplayWidth < vDisplayHeight) {
            aspectRatio = (float) vVideoH / (float) vVideoW;
        } else {
            aspectRatio = (float) vVideoW / (float) vVideoH;
        }
        return aspectRatio;
    }

    /**
     * Limits are multiples of the display size (3x width or 4x height) and a third of a video
     * dimension, with the other axis derived through the ratio. Example: portrait 1080x1920
     * display, video 1080 high and 1920 wide, ratio 0.5625: maxWidth 3240, minWidth 360, minHeight
     * 640, maxHeight 5760.
     */
    public void updateSizeBounds(int vVideoH, int vVideoW) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int vDisplayWidth = metrics.widthPixels;
        int vDisplayHeight = metrics.heightPixels;
        float aspectRatio = getAspectRatio(vVideoH, vVideoW);

        if (vVideoH > vVideoW) {
            if (vDisplayWidth > vDisplayHeight) {
                maxWidth = 3 * vDisplayWidth;
                minWidth = vVideoH / 3;
                minHeight = (int) (minWidth * aspectRatio);
                maxHeight = (int) (maxWidth * aspectRatio);
            } else {
                maxHeight = 4 * vDisplayHeight;
                minHeight = vVideoW / 3;
                minWidth = (int) (minHeight * aspectRatio);
                maxWidth = (int) (maxHeight * aspectRatio);

            }
        } else {
            if (vDisplayWidth > vDisplayHeight) {
                maxHeight = 4 * vDisplayHeight;
                minHeight = vVideoW / 3;
                minWidth = (int) (minHeight / aspectRatio);
                maxWidth = (int) (maxHeight / aspectRatio);
            } else {
                maxWidth = 3 * vDisplayWidth;
                minWidth = vVideoH / 3;
                minHeight = (int) (minWidth / aspectRatio);
                maxHeight = (int) (maxWidth / aspectRatio);

            }
        }
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMinHeight() {
        return minHeight;
    }

}
