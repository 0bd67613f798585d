/*
 * Holds the suspended state of a MainActivity.loadTabContent call, with the activity, flags, the
 * last result and a saved value, and re-enters that call with itself when resumed.
 */
package app.home2;

import com.belreza.nativeandroidapp.ui.main.MainActivity;

/** Continuation of the suspending {@link MainActivity#loadTabContent} call. */
public final class HomeContinuation extends z2.c_2 {
        public final MainActivity activity;
        public int suspendFlags;
        public Object result;
        public Object savedValue;

        public HomeContinuation(MainActivity mainActivity, x2.d_2 continuation) {
            super(continuation);
            this.activity = mainActivity;
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            this.result = obj;
            // Sets the sign bit of suspendFlags before re-entering. The re-entered call gets null
            // for its second argument and this object as its continuation.
            this.suspendFlags |= Integer.MIN_VALUE;
            return MainActivity.loadTabContent(this.activity, null, this);
        }
    }
