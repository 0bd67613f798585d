/*
 * Behaves like SetTransientFailureFlagA: each invoke marks the shared transient failure flag true.
 */
package com.belreza.nativeandroidapp.startup.attribution

import kotlin.jvm.internal.Ref

internal class SetTransientFailureFlagB(
    private val transientFailure: Ref.BooleanRef,
) : () -> Unit {
    override fun invoke() {
        transientFailure.element = true
    }
}
