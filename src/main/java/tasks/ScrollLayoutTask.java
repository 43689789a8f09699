package tasks;

import com.pelnotra.audioplayers.Utils.VerticalScrollLayout;

/**
 * Posted by VerticalScrollLayout when it is built: shows its start item once its views exist.
 */
public class ScrollLayoutTask implements Runnable {

    private final VerticalScrollLayout layout;

    public ScrollLayoutTask(VerticalScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.startIndex < layout.getChildCount()) {
            layout.setDisplayedChild(layout.startIndex);
        }
    }
}
