package com.belreza.nativeandroidapp.startup.attribution;

import app.runtime.Intrinsics;

import kotlin.text.StringsKt;

public final class AttributionBindingPolicy {
    public static final AttributionBindingPolicy INSTANCE = new AttributionBindingPolicy();

    private AttributionBindingPolicy() {
    }

    /**
     * An incomplete binding never matches. Otherwise all five fields must be equal to the
     * context's.
     */
    public final boolean matchesCredentialBinding(SigningCredentialBinding binding, AttributionContext context) {
        Intrinsics.checkNotNullParameter("binding", binding);
        Intrinsics.checkNotNullParameter("context", context);
        if (!binding.isComplete()) {
            return false;
        }
        return Intrinsics.areEqual(binding.getAppInstallId(), context.getAppInstallId()) && binding.getInstallClaimId() == context.getInstallClaimId() && Intrinsics.areEqual(binding.getDeviceId(), context.getDeviceId()) && Intrinsics.areEqual(binding.getChannelNo(), context.getChannelNo()) && Intrinsics.areEqual(binding.getSubChannelNo(), context.getSubChannelNo());
    }

    /**
     * With no claim yet or a blank currentChannelNo, the observed channel fills all three
     * channels, the source is "walle" and the flag is false. Otherwise currentChannelNo is kept.
     * The walle and op channels fall back to it when they are blank, and the source falls back to
     * "walle". The flag is set when the observed channel differs from currentChannelNo.
     */
    public final WalleChannelDecision resolveWalleChannel(String observedWalleChannel, String currentChannelNo, String currentWalleChannel, String currentOpChannel, String currentAttributionSource, boolean hasClaim) {
        Intrinsics.checkNotNullParameter("observedWalleChannel", observedWalleChannel);
        Intrinsics.checkNotNullParameter("currentChannelNo", currentChannelNo);
        Intrinsics.checkNotNullParameter("currentWalleChannel", currentWalleChannel);
        Intrinsics.checkNotNullParameter("currentOpChannel", currentOpChannel);
        Intrinsics.checkNotNullParameter("currentAttributionSource", currentAttributionSource);
        if (!hasClaim || StringsKt.isBlank(currentChannelNo)) {
            return new WalleChannelDecision(observedWalleChannel, observedWalleChannel, observedWalleChannel, "walle", false);
        }
        return new WalleChannelDecision(currentChannelNo, StringsKt.isBlank(currentWalleChannel) ? currentChannelNo : currentWalleChannel, StringsKt.isBlank(currentOpChannel) ? currentChannelNo : currentOpChannel, StringsKt.isBlank(currentAttributionSource) ? "walle" : currentAttributionSource, !observedWalleChannel.equals(currentChannelNo));
    }
}
