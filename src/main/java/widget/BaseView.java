package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thin base of the app's drawn views: an ImageView, so a view built on it shows the drawable its
 * layout gives it.
 */
public class BaseView extends ImageView {

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
