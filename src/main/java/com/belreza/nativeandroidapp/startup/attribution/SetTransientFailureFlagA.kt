/*
 * Invoking it sets the shared BooleanRef to true, and every holder of that ref sees the change.
 */
package com.belreza.nativeandroidapp.startup.attribution

import kotlin.jvm.internal.Ref

internal class SetTransientFailureFlagA(
    private val transientFailure: Ref.BooleanRef,
) : () -> Unit {
    override fun invoke() {
        transientFailure.element = true
    }
}
