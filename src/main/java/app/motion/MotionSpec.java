/*
 * Builds an animation spec from an animator resource. Each ObjectAnimator adds, under its property
 * name, its PropertyValuesHolder array and a Timing with delay, duration, repeat settings and a
 * mapped interpolator. fromResource inflates the resource and passes either the single animator or
 * the direct children of an AnimatorSet to fromAnimators, returning null on any failure. equals
 * and hashCode compare only timings.
 */
package app.motion;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import collection.SimpleMap;

public final class MotionSpec {

    public final SimpleMap timings = new SimpleMap();

    public final SimpleMap propertyValues = new SimpleMap();

    /**
     * Returns null when inflation throws or gives null. A nested AnimatorSet among the children
     * makes fromAnimators throw IllegalArgumentException, which the catch below also turns into a
     * logged null.
     */
    public static MotionSpec fromResource(Context context, int id) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, id);
            if (animator instanceof AnimatorSet) {
                return fromAnimators(((AnimatorSet) animator).getChildAnimations());
            }
            if (animator != null) {
                ArrayList<Animator> animators = new ArrayList<>();
                animators.add(animator);
                return fromAnimators(animators);
            }
            return null;
        } catch (Exception e) {
            Log.w(
                    "MotionSpec",
                    "Can't load animation resource ID #0x" + Integer.toHexString(id),
                    e);
            return null;
        }
    }

    /**
     * Every element must be an ObjectAnimator; the first one that is not throws, and no spec is
     * returned.
     */
    public static MotionSpec fromAnimators(ArrayList<Animator> animators) {
        MotionSpec motionSpec = new MotionSpec();
        int count = animators.size();
        for (int i = 0; i < count; i++) {
            Animator animator = animators.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            String key = objectAnimator.getPropertyName();
            PropertyValuesHolder[] values = objectAnimator.getValues();
            motionSpec.propertyValues.put(key, values);

            key = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            // The instanceof checks also match subclasses. AccelerateDecelerate or no interpolator
            // becomes fastOutSlowIn, an AccelerateInterpolator becomes FastOutLinearIn, a
            // DecelerateInterpolator becomes LinearOutSlowIn, and any other interpolator is kept
            // as it is.
            if (interpolator instanceof AccelerateDecelerateInterpolator
                    || interpolator == null) {
                interpolator = MotionUtils.fastOutSlowIn;
            } else if (interpolator instanceof AccelerateInterpolator) {
                interpolator = MotionUtils.accelerate;
            } else if (interpolator instanceof DecelerateInterpolator) {
                interpolator = MotionUtils.decelerate;
            }

            Timing timing = new Timing();
            timing.repeatCount = 0;
            timing.repeatMode = ObjectAnimator.RESTART;
            timing.startDelay = startDelay;
            timing.duration = duration;
            timing.interpolator = interpolator;
            // The repeat settings are copied from the animator, replacing the defaults set just
            // above.
            timing.repeatCount = objectAnimator.getRepeatCount();
            timing.repeatMode = objectAnimator.getRepeatMode();
            motionSpec.timings.put(key, timing);
        }
        return motionSpec;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MotionSpec)) {
            return false;
        }
        MotionSpec motionSpec = (MotionSpec) o;
        // Only timings are compared, so two specs whose property values differ but whose timings
        // match are equal.
        return timings.equals(motionSpec.timings);
    }

    @Override
    public int hashCode() {
        // Derived from timings alone, in line with equals.
        return timings.hashCode();
    }

    @Override
    public String toString() {
        // The identity hash tells apart instances that print the same timings.
        return "\n"
                + MotionSpec.class.getName()
                + '{'
                + Integer.toHexString(System.identityHashCode(this))
                + " timings: "
                + timings
                + "}\n";
    }
}
