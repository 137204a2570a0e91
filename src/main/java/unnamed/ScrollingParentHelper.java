/*
 * Records the scroll axes accepted for touch and non-touch nested scrolls separately; the
 * ViewGroup and View arguments are not used.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class ScrollingParentHelper {
    private int touchAxes;
    private int nonTouchAxes;

    public ScrollingParentHelper(ViewGroup viewGroup) {
    }

    public void accept(View child, View target, int axes) {
        setAxes(child, target, axes, 0);
    }

    /**
     * type 1 selects the non-touch slot and any other type the touch slot; getAxes ORs both, so 2
     * and 1 give 3.
     */
    public void setAxes(View child, View target, int axes, int type) {
        if (type == 1) {
            nonTouchAxes = axes;
        } else {
            this.touchAxes = axes;
        }
    }

    public int getAxes() {
        return touchAxes | nonTouchAxes;
    }

    public void stop(View target, int type) {
        if (type == 1) {
            nonTouchAxes = 0;
        } else {
            touchAxes = 0;
        }
    }
}
