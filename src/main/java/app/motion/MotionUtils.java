/*
 * Shared interpolator instances, which MotionSpec uses in place of framework interpolators, plus
 * float and int linear interpolation helpers.
 */
package app.motion;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class MotionUtils {

    public static final LinearInterpolator linear = new LinearInterpolator();

    public static final FastOutSlowInInterpolator fastOutSlowIn = new FastOutSlowInInterpolator();

    public static final FastOutLinearInInterpolator accelerate = new FastOutLinearInInterpolator();

    public static final LinearOutSlowInInterpolator decelerate = new LinearOutSlowInInterpolator();

    static {
        new DecelerateInterpolator();
    }

    public static float lerp(float start, float end, float t) {
        // t is not clamped, so values outside 0 to 1 extrapolate; lerp(10, 20, 0.25) gives 12.5.
        return start + t * (end - start);
    }

    /**
     * Maps t from the window startT to endT onto 0 to 1; with 0, 100, 0.2, 0.6 and t 0.4, t
     * becomes 0.5 and the result is 50. If startT equals endT, one of the two checks always
     * returns first, so the division is never reached.
     */
    public static float lerpClamped(float start, float end, float startT, float endT, float t) {
        if (t <= startT) {
            return start;
        }
        if (t >= endT) {
            return end;
        }
        t = (t - startT) / (endT - startT);
        return lerp(start, end, t);
    }

    public static int lerpInt(int start, float t, int end) {
        // Note the argument order start, t, end; lerpInt(0, 0.5f, 3) adds Math.round(1.5) and
        // gives 2.
        return start + Math.round(t * (end - start));
    }
}
