package im.amomo.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Replacement for the open-source LoadingIndicatorView, which no registry serves: a spinning
 * loading indicator usable from XML.
 */
public class LoadingIndicatorView extends ProgressBar {

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
