package com.oppo.oppomediacontrol.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;

/**
 * MediaControl Toast class. Add this class to make sure that we can support multi theme.
 *
 */
public class MCToast {

    /**
     * Builds toasts with the app's own layout, tinted by the current media theme.
     */
    private static final String TAG = "MCToast";

    /**
     * The duration is long.
     */
    public static final int LENGTH_VERY_LONG = 2000;

    /**
     * Has no state. All behaviour is in the static makeText methods.
     */
    public MCToast(Context context) {

    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context
     *            The context to use. Usually your com.android.app.Activity object.
     * @param text
     *            The text to show. Can be formatted text.
     * @param duration
     *            How long to display the message. LENGTH_SHORT or LENGTH_LONG
     *
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {

        Log.i(TAG, "makeToast(), show: " + text);
        Toast toast = new Toast(context);
        // The theme is set on the given context before inflating, so theme attributes in the
        // layout resolve for music, photo or movie. This changes the caller's context theme too.
        // Any other type leaves the theme as it is.
        switch (MediaTypeManager.getCurrentThemeType()) {
        case 0: // music
            context.setTheme(R.style.musicTheme);
            break;
        case 1: // photo
            context.setTheme(R.style.photoTheme);
            break;
        case 2: // movie
            context.setTheme(R.style.movieTheme);
            break;
        default:
            break;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the toast owns the view.
        View toastView = inflater.inflate(R.layout.media_control_toast_view, null);
        toast.setView(toastView);
        TextView toastText = (TextView) toastView.findViewById(R.id.sonica_toast_text);
        toastText.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Make a standard toast that just contains a text view with the text from a resource.
     * @param context
     *          The context to use. Usually your com.android.app.Activity object.
     * @param intId
     *          The resource id of the string resource to use. Can be formatted text.
     * @param duration
     *            How long to display the message. LENGTH_SHORT or LENGTH_LONG
     */
    public static Toast makeText(Context context, int intId, int duration) {

        // Resolves the string first, then uses the CharSequence overload.
        return makeText(context, context.getString(intId), duration);
    }
}
