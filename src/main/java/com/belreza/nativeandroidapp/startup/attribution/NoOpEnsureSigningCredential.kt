/*
 * A function value whose invoke does nothing and returns Unit.
 */
package com.belreza.nativeandroidapp.startup.attribution

internal object NoOpEnsureSigningCredential : () -> Unit {
    override fun invoke() = Unit
}
