/*
 * Marker type extending the platform Animatable without adding any methods of its own.
 */
package unnamed;

import android.graphics.drawable.Animatable;

public interface AnimatableCompat extends Animatable {
}
