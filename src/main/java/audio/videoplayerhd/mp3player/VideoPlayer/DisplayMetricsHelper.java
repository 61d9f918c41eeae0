/*
 * Reads the default display's metrics through the window manager and returns one value chosen by a
 * key string: "pixel" gives the pixel count along that axis, "dpi" gives the physical dots per
 * inch along it, and any other key yields -1.
 */
package audio.videoplayerhd.mp3player.VideoPlayer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayMetricsHelper {


    public static float getHorizontalMetric(Context context, String metricName) {
        WindowManager wm = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);
        float value = -1;
        // A switch on a String compares with equals, so a null metricName throws
        // NullPointerException before any case is tried.
        switch (metricName){
            case "pixel":
                value = metrics.widthPixels;
                break;
            case "dpi":
                value = metrics.xdpi;
        }
        return value;

    }

    public static float getVerticalMetric(Context context, String metricName) {
        WindowManager wm = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);
        float value = -1;
        switch (metricName){
            case "pixel":
                value = metrics.heightPixels;
                break;
            case "dpi":
                value = metrics.ydpi;
        }
        return value;

    }
}
