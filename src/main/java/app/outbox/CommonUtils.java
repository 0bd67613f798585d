/*
 * Static helpers serve several parts of the app. One group binds media targets to ImageViews
 * through a controller stored in a view tag, and toCacheIdentity decides whether a new bind can
 * reuse the current request. Other helpers parse JSON media envelopes into targets and build cache
 * keys from them. setCachedCredentials validates a signing credential and keeps it in a volatile
 * field, and findMatchingCredentials checks request payloads against that field. The rest convert
 * WorkManager-style int codes, adjust text, theme and typeface settings, delete files and reshape
 * arrays, while subclasses supply the abstract view capture, clamp and release callbacks.
 */
package app.outbox;

import androidx.work.Constraints;
import androidx.work.WorkInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.math.MathUtils;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.util.Preconditions;

import api.signing.SigningCredential;

import app.media.CacheReleaseHandle;
import app.media.Dimensions;
import app.media.EncryptedCoilData;
import app.media.EncryptedMedia;
import app.media.ImageRequestController;
import app.media.LegacyTarget;
import app.media.MediaFunctions;
import app.media.MediaListener;
import app.media.MediaManager;
import app.media.MediaTarget;
import app.media.NoTarget;
import app.media.PendingTarget;
import app.media.RebindReason;
import app.media.RebindStats;
import app.media.ResolvedData;
import app.runtime.Intrinsics;

import app.media.envelope.EnvelopeCodec;
import app.media.envelope.EnvelopeException;
import app.media.envelope.VariantMetadata;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.os.Build;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okio.FileSystem;
import okio.Path;

import coil.size.Scale;
import coil.util.CoilUtils;

public abstract class CommonUtils {
    /**
     * Only setCachedCredentials writes this field, and it stores either null or a credential that
     * passed its checks. Being volatile, a write on one thread is seen by the next
     * findMatchingCredentials call on another thread.
     */
    public static volatile SigningCredential cachedCredential;
    public static Field reflectedField;
    public static boolean reflectedFieldFetched;
    public static Class reflectedClass;
    public static boolean reflectedClassFetched;
    public static Field classField;
    public static boolean classFieldFetched;
    public static Field extraField;
    public static boolean extraFieldFetched;

    /**
     * Maps the codes 0 to 5 onto 1 to 6, each shifted up by one. For example, 3 gives 4, and any
     * other input throws instead of producing an out-of-range code.
     */
    public static final int toWorkInfoState(int state) {
        if (state == 0) {
            return 1;
        }
        if (state == 1) {
            return 2;
        }
        if (state == 2) {
            return 3;
        }
        if (state == 3) {
            return 4;
        }
        if (state == 4) {
            return 5;
        }
        if (state == 5) {
            return 6;
        }
        throw new IllegalArgumentException("Could not convert " + state + " to State");
    }

    /**
     * An input type of 0 is InputType.TYPE_NULL, so this is true whenever the field has any input
     * type set.
     */
    public static boolean hasInputType(EditText editText) {
        return editText.getInputType() != 0;
    }

    /**
     * Builds the cache key from the namespace and the descriptor's cache identity. For example,
     * namespace "ns" gives "standard-aesgcm-v1:ns:" followed by that identity.
     */
    public static String buildStandardAesGcmKey(String namespace, VariantMetadata descriptor) {
        try {
            // Blank namespaces and ones with a pending or disabled prefix have no usable identity,
            // so they raise EnvelopeException. sneakyThrow rethrows it without a checked
            // declaration.
            if (StringsKt.isBlank(namespace) || StringsKt.startsWith(namespace, "media-pending:", false)
                    || StringsKt.startsWith(namespace, "media-disabled:", false)) {
                throw new EnvelopeException("MEDIA_IDENTITY_UNAVAILABLE");
            }
            return "standard-aesgcm-v1:" + namespace + ":" + descriptor.cacheIdentity();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Binds data to the view through one ImageRequestController kept in the view tag. It either
     * refreshes the current controller or replaces it with a new, registered one.
     */
    public static final void loadImage(ImageView view, Object data, Function1 transform) {
        // 2131231365 is the view tag that holds the bound request controller
        Object tag = view.getTag(2131231365);
        ImageRequestController controller = tag instanceof ImageRequestController ? (ImageRequestController) tag : null;
        // A destroyed controller is never reused, even when its data matches.
        if (controller != null && !controller.isDestroyed) {
            ResolvedData request = controller.request;
            // The resolver stored with the current request maps the new data. The result is
            // compared by cache identity, so two distinct objects naming the same media count as
            // equal.
            Object mapped = ((Function1) request.resolver).invoke(data);
            // Reuse the current request when the new data resolves to the same cache identity
            if ((!(data instanceof PendingTarget) || mapped instanceof PendingTarget
                    || Intrinsics.areEqual(toCacheIdentity(mapped), toCacheIdentity(request.value)))
                    && (Intrinsics.areEqual(toCacheIdentity(data), request.key)
                    || Intrinsics.areEqual(toCacheIdentity(data), toCacheIdentity(request.value)))) {
                // Reuse path: the current controller is refreshed in place, and no new request,
                // registration or placeholder is set.
                RebindStats.ownerDestroyCount.incrementAndGet();
                controller.refresh();
                return;
            }
        }
        if (controller != null) {
            // The old controller is torn down before a new one takes the tag, so at most one
            // controller stays live per view.
            controller.destroy(RebindReason.REBOUND);
        }
        // Cancels any Coil request still attached to the view, so a late result from the old data
        // cannot land after the rebind.
        CoilUtils.dispose(view);
        ImageRequestController newController = new ImageRequestController(view, data, transform);
        view.setTag(2131231365, newController);
        MediaManager manager = MediaManager.INSTANCE;
        MediaListener listener = newController.listener;
        ListenerRegistry registry = MediaManager.listenerRegistry;
        // The registry's factory turns the listener into a weak reference, so the registry does
        // not keep a dropped controller alive.
        WeakReference reference = (WeakReference) ((Function1) registry.referenceFactory).invoke(listener);
        // Under the registry lock, references whose target was cleared are pruned before the new
        // one is added, which keeps the list from growing with dead entries.
        synchronized (registry.lock) {
            CollectionsKt.removeAll((ArrayList) registry.references, MediaFunctions.CLEARED_REFERENCE);
            ((ArrayList) registry.references).add(reference);
        }
        // The handle ties the registry to this reference, so the controller can release its own
        // registration when it is disposed.
        newController.setDisposable(new CacheReleaseHandle(registry, reference));
        view.setImageDrawable(newController.placeholder);
        view.addOnAttachStateChangeListener(newController);
        // If the view is not yet attached, subscribing waits for the attach callback from the
        // listener added just above.
        if (view.isAttachedToWindow()) {
            newController.subscribe();
        }
    }

    /**
     * Applies the user's font weight adjustment on API 31 and above, and returns null when no new
     * typeface is needed. Integer.MAX_VALUE is Configuration's undefined value. For example,
     * weight 400 with an adjustment of 300 gives 700, while 900 plus 300 is clamped to 1000.
     */
    public static Typeface adjustTypefaceWeight(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Integer.MAX_VALUE
                && configuration.fontWeightAdjustment != 0 && typeface != null) {
            int weight = typeface.getWeight();
            return Typeface.create(typeface, MathUtils.clamp(configuration.fontWeightAdjustment + weight, 1, 1000),
                    typeface.isItalic());
        }
        return null;
    }

    /**
     * Turns one JSON media element into a target, using url and expectEnvelope only when the
     * element is null. A null element gives a PendingTarget when an envelope is expected and url
     * is not blank, none when url is blank, and LegacyTarget(url) otherwise.
     */
    public static MediaTarget parseMediaTarget(JsonElement element, String url, int targetSize, boolean expectEnvelope) {
        MediaTarget fallback = NoTarget.none;
        if (element == null) {
            if (expectEnvelope) {
                if (!StringsKt.isBlank(url)) {
                    fallback = new PendingTarget(null);
                }
            } else {
                fallback = new LegacyTarget(url);
            }
            return fallback;
        }
        Object result;
        try {
            if (!(element instanceof JsonObject)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            JsonObject object = element.getAsJsonObject();
            JsonObject content = object;
            // A placeholder must have exactly the keys state and reason, with state "placeholder"
            // and one of the three listed reasons. A state that is not a string makes getAsString
            // throw, which ends in the catch below.
            if (content.keySet().equals(SetsKt.setOf(new String[]{"state", "reason"}))
                    && Intrinsics.areEqual(object.get("state").getAsString(), "placeholder") && SetsKt.setOf(new String[]{"PENDING_PREPARATION",
                    "NOT_READY", "METADATA_UNAVAILABLE"}).contains(object.get("reason").getAsString())) {
                return new PendingTarget(null);
            }
            // Any other object must have exactly the keys state and variants, so an extra key
            // rejects the whole element.
            if (!content.keySet().equals(SetsKt.setOf(new String[]{"state", "variants"}))) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            JsonElement state = object.get("state");
            if (!(state instanceof JsonPrimitive) || !object.get("state").getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            if (!Intrinsics.areEqual(object.get("state").getAsString(), "ready") || !(object.get("variants") instanceof JsonArray)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            JsonArray array = object.get("variants").getAsJsonArray();
            // Each variant is parsed from its JSON text, and one bad variant fails the whole
            // element.
            ArrayList variants = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(array, 10));
            for (JsonElement item : array) {
                variants.add(VariantMetadata.parse(item.toString()));
            }
            int size = variants.size();
            // Only 1, 2 or 3 variants are accepted. An empty array or one with 4 or more is
            // rejected.
            if (1 > size || size >= 4) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            ArrayList keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(variants, 10));
            for (VariantMetadata variant : (ArrayList<VariantMetadata>) variants) {
                keys.add(variant.variant.variant);
            }
            // Every variant must have a distinct key
            if (CollectionsKt.toSet(keys).size() != variants.size()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // EnvelopeCodec.selectVariant receives all the checked variants and the requested
            // targetSize, and its result is wrapped as encrypted media.
            result = new EncryptedMedia(EnvelopeCodec.selectVariant(variants, targetSize));
        } catch (Throwable e) {
            // Every thrown error, including from VariantMetadata.parse, becomes a Result.Failure. A
            // failure becomes fallback, which for a non-null element is still
            // NoTarget.none.
            result = ResultKt.createFailure(e);
        }
        return (MediaTarget) (!(result instanceof Result.Failure) ? result : fallback);
    }

    /**
     * Destroys the controller bound by loadImage, if any, and passes OWNER_RELEASE as the reason
     * instead of REBOUND.
     */
    public static final void releaseImage(ImageView imageView) {
        Object tag = imageView.getTag(2131231365);
        ImageRequestController imageRequestController = tag instanceof ImageRequestController ? (ImageRequestController) tag : null;
        if (imageRequestController != null) {
            imageRequestController.destroy(RebindReason.OWNER_RELEASE);
        }
    }

    /**
     * Passing true for resolveRefs makes a reference to another attribute resolve to its final
     * value. The method returns null when the theme does not define the attribute.
     */
    public static TypedValue resolveThemeAttr(Context context, int i) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(i, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue typedValue = resolveThemeAttr(context, attr);
        // Type 18 is TypedValue.TYPE_INT_BOOLEAN. A missing attribute or one of any other type
        // keeps defaultValue.
        if (typedValue != null && typedValue.type == 18) {
            defaultValue = typedValue.data != 0;
        }
        return defaultValue;
    }

    /**
     * Returns the cached credential only when it is unexpired and every identity field it has
     * matches the payload. Each payload value found by firstNonEmptyValue is optional: a blank one
     * falls back to the credential's own value. For example, with channelNo "A", a payload with no
     * channel key passes, while channel_no "B" returns null.
     */
    public static SigningCredential findMatchingCredentials(Map payload) {
        SigningCredential credential = cachedCredential;
        if (credential == null) {
            return null;
        }
        // expiresAt is compared against the current time in whole seconds, and a credential
        // expiring in this second already counts as expired.
        if (credential.expiresAt <= System.currentTimeMillis() / 1000L) {
            return null;
        }
        String channelNo = credential.channelNo;
        if (StringsKt.isBlank(channelNo)) {
            return null;
        }
        String channel = firstNonEmptyValue(payload, "channel_no", "channel", "channelCode", "channel_code");
        if (!Intrinsics.areEqual(StringsKt.isBlank(channel) ? channelNo : channel, channelNo)) {
            return null;
        }
        String subChannelNo = credential.subChannelNo;
        // The sub-channel is checked only when the credential has one, so a payload sub-channel is
        // ignored for credentials without it.
        if (!StringsKt.isBlank(subChannelNo)) {
            String subChannel = firstNonEmptyValue(payload, "sub_channel_no", "subChannelNo", "sub_channel_code",
                    "subChannelCode");
            if (!(StringsKt.isBlank(subChannel) ? subChannelNo : subChannel).equals(subChannelNo)) {
                return null;
            }
        }
        String appInstallId = credential.appInstallId;
        if (StringsKt.isBlank(appInstallId)) {
            return null;
        }
        String installId = firstNonEmptyValue(payload, "app_install_id");
        if (!(StringsKt.isBlank(installId) ? appInstallId : installId).equals(appInstallId)) {
            return null;
        }
        String deviceId = credential.deviceId;
        if (StringsKt.isBlank(deviceId)) {
            return null;
        }
        String device = firstNonEmptyValue(payload, "device_id");
        if (!(StringsKt.isBlank(device) ? deviceId : device).equals(deviceId)) {
            return null;
        }
        // A claim id for which toLongOrNull yields null falls back to the credential's own id, so
        // only a different id rejects.
        Long claimId = StringsKt.toLongOrNull(firstNonEmptyValue(payload, "install_claim_id"));
        long installClaimId = credential.installClaimId;
        long requestedClaimId = claimId != null ? claimId.longValue() : installClaimId;
        // A credential with a claim id of zero or less never matches, whatever the payload holds.
        if (installClaimId > 0L && requestedClaimId == installClaimId) {
            return credential;
        }
        return null;
    }

    /**
     * Like resolveThemeAttr, but a missing attribute is an error. The message names the
     * caller-supplied component str and the attribute's resource name.
     */
    public static TypedValue requireThemeAttr(Context context, int i, String str) {
        TypedValue resolveThemeAttr = resolveThemeAttr(context, i);
        if (resolveThemeAttr != null) {
            return resolveThemeAttr;
        }
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", new Object[]{str, context.getResources().getResourceName(i)}));
    }

    /**
     * Rounds to the nearest int and clamps to the int range instead of overflowing. For example,
     * 3e9 gives Integer.MAX_VALUE, 2.5 gives 3 and -2.5 gives -2, because Math.round rounds halves
     * up.
     */
    public static int roundToInt(double d) {
        if (Double.isNaN(d)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        } else if (d > 2.147483647E9d) {
            return Integer.MAX_VALUE;
        } else {
            if (d < -2.147483648E9d) {
                return Integer.MIN_VALUE;
            }
            return (int) Math.round(d);
        }
    }

    /**
     * Sets the distance from the view's top to the first baseline. Below API 28, it does this by
     * changing the top padding.
     */
    public static void setFirstBaselineToTopHeight(TextView textView, int i) {
        Preconditions.checkArgumentNonnegative(i);
        if (Build.VERSION.SDK_INT >= 28) {
            textView.setFirstBaselineToTopHeight(i);
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        int top = textView.getIncludeFontPadding() ? fontMetricsInt.top : fontMetricsInt.ascent;
        // top is negative because it lies above the baseline, so the padding is i + top. For
        // example, i = 40 and top = -30 give a top padding of 10, and an i no larger than 30
        // leaves the padding as it is.
        if (i > Math.abs(top)) {
            textView.setPadding(textView.getPaddingLeft(), i + top, textView.getPaddingRight(), textView.getPaddingBottom());
        }
    }

    public static void setLastBaselineToBottomHeight(TextView textView, int i) {
        Preconditions.checkArgumentNonnegative(i);
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        int bottom = textView.getIncludeFontPadding() ? fontMetricsInt.bottom : fontMetricsInt.descent;
        // bottom is positive below the baseline, so the padding is i - bottom. For example, i = 20
        // and a descent of 8 give a bottom padding of 12.
        if (i > Math.abs(bottom)) {
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), i - bottom);
        }
    }

    public static void setLineHeightPx(TextView textView, int i) {
        Preconditions.checkArgumentNonnegative(i);
        // With a null argument, getFontMetricsInt returns the font's recommended line spacing. The
        // difference is added as extra spacing with a multiplier of 1, so 48 against 40 adds 8
        // pixels.
        int fontMetricsInt = textView.getPaint().getFontMetricsInt(null);
        if (i != fontMetricsInt) {
            textView.setLineSpacing((float) (i - fontMetricsInt), 1.0f);
        }
    }

    /**
     * Stores a trimmed copy of the credential, or null when the input is null or any check fails,
     * so cachedCredential never holds a half-valid value.
     */
    public static void setCachedCredentials(SigningCredential credential) {
        SigningCredential sanitized;
        if (credential != null) {
            String secret = StringsKt.trim(credential.secret).toString();
            String credentialId = StringsKt.trim(credential.credentialId).toString();
            String appInstallId = StringsKt.trim(credential.appInstallId).toString();
            String deviceId = StringsKt.trim(credential.deviceId).toString();
            String channelNo = StringsKt.trim(credential.channelNo).toString();
            String subChannelNo = StringsKt.trim(credential.subChannelNo).toString();
            String rawAlgorithm = StringsKt.trim(credential.signatureAlg).toString();
            // A blank algorithm defaults to HMAC-SHA256. A non-blank one is kept as written, and
            // any casing of HMAC-SHA256 passes the check below.
            String algorithm = StringsKt.isBlank(rawAlgorithm) ? "HMAC-SHA256" : rawAlgorithm;
            long issuedAt = credential.issuedAt;
            long expiresAt = credential.expiresAt;
            long installClaimId = credential.installClaimId;
            sanitized = new SigningCredential(secret, credentialId, issuedAt, expiresAt, appInstallId, installClaimId,
                    deviceId, channelNo, subChannelNo, algorithm);
            // Drop credentials that are incomplete, expired or use another algorithm
            if (StringsKt.isBlank(secret) || StringsKt.isBlank(credentialId) || issuedAt <= 0L
                    || expiresAt <= System.currentTimeMillis() / 1000L || StringsKt.isBlank(appInstallId)
                    || installClaimId <= 0L || StringsKt.isBlank(deviceId) || StringsKt.isBlank(channelNo)
                    || !algorithm.equalsIgnoreCase("HMAC-SHA256")) {
                sanitized = null;
            }
        } else {
            sanitized = null;
        }
        cachedCredential = sanitized;
    }

    public static void setDrawableTint(Drawable drawable, int i) {
        DrawableCompat.setTint(drawable, i);
    }

    /**
     * Creates a coroutine from block, with receiver as its receiver and completion as its
     * completion. The coroutine is intercepted by its dispatcher and resumed with Unit in a way
     * that can be cancelled.
     */
    public static void startCoroutineCancellable(Function2 block, AbstractCoroutine receiver, AbstractCoroutine completion) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion)), Unit.INSTANCE, null);
        } catch (Throwable e) {
            // If starting throws, completion first receives the failure so it does not wait
            // forever, and then the error still propagates to the caller.
            completion.resumeWith(ResultKt.createFailure(e));
            throw e;
        }
    }

    /**
     * Ordinals 0 to 5 of WorkInfo.State pass through unchanged; anything else throws NoWhenBranchMatchedException.
     */
    public static final int stateToInt(WorkInfo.State state) {
        int ordinal = state.ordinal();
        if (ordinal == 0) {
            return 0;
        }
        if (ordinal == 1) {
            return 1;
        }
        if (ordinal == 2) {
            return 2;
        }
        if (ordinal == 3) {
            return 3;
        }
        if (ordinal == 4) {
            return 4;
        }
        if (ordinal == 5) {
            return 5;
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Checks the source against a pixel budget: each side must be 1 to 8192, and the area at most
     * 4194304, which equals 2048 × 2048. It then scales down to fit maxWidth by maxHeight, or to
     * fill it when fill is true.
     */
    public static Dimensions calculateDecodeSize(int width, int height, Integer maxWidth, Integer maxHeight, boolean fill)
            throws EnvelopeException {
        if (width <= 0 || height <= 0 || width > 8192 || height > 8192 || (long) width * height > 4194304L) {
            throw new EnvelopeException("DECODE_PIXEL_BUDGET");
        }
        if (maxWidth != null && maxHeight != null && maxWidth.intValue() > 0 && maxHeight.intValue() > 0) {
            double widthRatio = ((double) maxWidth.intValue()) / width;
            double heightRatio = ((double) maxHeight.intValue()) / height;
            // The scale is capped at 1.0, so an image is never enlarged. For example, 4000 × 1000
            // into 400 × 400 gives ratios of 0.1 and 0.4. Fit uses 0.1 for 400 × 100, and fill
            // uses 0.4 for 1600 × 400.
            double min = Math.min(1.0, fill ? Math.max(widthRatio, heightRatio) : Math.min(widthRatio, heightRatio));
            // Math.ceil keeps each side from rounding below the target, and coerceIn keeps it
            // between 1 and the source size.
            return new Dimensions(RangesKt.coerceIn((int) Math.ceil(((double) width) * min), 1, width),
                    RangesKt.coerceIn((int) Math.ceil(((double) height) * min), 1, height));
        }
        // When either bound is null or not positive, the full source size is used once the budget
        // checks pass.
        return new Dimensions(width, height);
    }

    /**
     * Maps a view's visibility to a code: VISIBLE gives 2, INVISIBLE gives 4 and GONE gives 3. A
     * VISIBLE view with alpha 0 also gives 4.
     */
    public static int toViewStateCode(View view) {
        if (view.getAlpha() != 0.0f || view.getVisibility() != 0) {
            int visibility = view.getVisibility();
            if (visibility == 0) {
                return 2;
            }
            if (visibility == 4) {
                return 4;
            }
            if (visibility != 8) {
                throw new IllegalArgumentException("Unknown visibility " + visibility);
            }
            return 3;
        }
        return 4;
    }

    /**
     * Reduces media data to a comparable key for loadImage. Legacy targets become "legacy:" plus
     * the URL, pending targets "pending:" plus their target, and none becomes "placeholder". Data
     * that is not a media target is returned as it is, so plain values compare by equals.
     */
    public static final Object toCacheIdentity(Object mediaTarget) {
        if (mediaTarget instanceof EncryptedCoilData) {
            return "encrypted:" + ((EncryptedCoilData) mediaTarget).descriptor.cacheIdentity();
        } else if (!(mediaTarget instanceof MediaTarget)) {
            return mediaTarget;
        }
        MediaTarget media = (MediaTarget) mediaTarget;
        StringBuilder sb;
        if (media instanceof LegacyTarget) {
            sb = new StringBuilder("legacy:");
            sb.append(((LegacyTarget) media).url);
        } else {
            if (media instanceof EncryptedMedia) {
                // Encrypted media returns the bare descriptor identity, while EncryptedCoilData
                // above adds the "encrypted:" prefix, so the two kinds never compare equal.
                return ((EncryptedMedia) media).descriptor.cacheIdentity();
            }
            // Any MediaTarget other than the handled kinds and NoTarget.none throws NoWhenBranchMatchedException.
            if (!(media instanceof PendingTarget)) {
                if (!media.equals(NoTarget.none)) {
                    throw new NoWhenBranchMatchedException();
                }
                return "placeholder";
            }
            sb = new StringBuilder("pending:");
            sb.append(((PendingTarget) media).target);
        }
        return sb.toString();
    }

    /**
     * Reads a count written with writeInt, then that many pairs of a UTF string URI and a boolean,
     * each becoming a ContentUriTrigger. Empty input gives an empty set without opening a stream.
     */
    public static final LinkedHashSet deserializeUriSet(byte[] bytes) {
        try {
            LinkedHashSet linkedHashSet = new LinkedHashSet<>();
            if (bytes.length == 0) {
                return linkedHashSet;
            }
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            Throwable streamFailure = null;
            try {
                try {
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    Throwable readFailure = null;
                    try {
                        int readInt = objectInputStream.readInt();
                        for (int index = 0; index < readInt; index++) {
                            Uri parse = Uri.parse(objectInputStream.readUTF());
                            boolean readBoolean = objectInputStream.readBoolean();
                            linkedHashSet.add(new Constraints.ContentUriTrigger(parse, readBoolean));
                        }
                    } catch (Throwable th) {
                        readFailure = th;
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(objectInputStream, readFailure);
                    }
                } catch (IOException e) {
                    // An IOException while reading is printed, and the triggers read before it are
                    // still returned.
                    e.printStackTrace();
                }
            } catch (Throwable th) {
                streamFailure = th;
                throw th;
            } finally {
                // closeFinally closes each stream and attaches a close failure to any earlier one,
                // so the error that was thrown first is kept.
                CloseableKt.closeFinally(byteArrayInputStream, streamFailure);
            }
            return linkedHashSet;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Computes the input to output ratio on each axis. For example, input 200 × 100 into output
     * 100 × 100 gives 2 and 1. Scale ordinal 0 takes the larger ratio (2), and ordinal 1 the
     * smaller (1).
     */
    public static final double computeScaleFactor(int outWidth, int outHeight, int inWidth, int inHeight, Scale scaleType) {
        double widthPercent = (double) inWidth / outWidth;
        double heightPercent = (double) inHeight / outHeight;
        int ordinal = scaleType.ordinal();
        if (ordinal == 0) {
            return Math.max(widthPercent, heightPercent);
        }
        if (ordinal == 1) {
            return Math.min(widthPercent, heightPercent);
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Widens an int[] into a new long[], returns a long[] as the same array, and returns null for
     * anything else.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] ints = (int[]) serializable;
            long[] longs = new long[ints.length];
            int index = 0;
            while (index < ints.length) {
                longs[index] = (long) ints[index];
                index++;
            }
            return longs;
        } else if (serializable instanceof long[]) {
            return (long[]) serializable;
        } else {
            return null;
        }
    }

    /**
     * Returns a new array of length i, holding the first min(i, length) values. For example, [1,
     * 2, 3] with i = 5 gives [1, 2, 3, 0, 0], and with i = 2 gives [1, 2].
     */
    public static float[] copyFloatArray(float[] fArr, int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        int length = fArr.length;
        if (length < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int min = Math.min(i, length);
        float[] copy = new float[i];
        System.arraycopy(fArr, 0, copy, 0, min);
        return copy;
    }

    /**
     * Only family 1 gives CutCornerTreatment; 0 and any other value give RoundedCornerTreatment.
     */
    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        if (cornerFamily != 0) {
            if (cornerFamily != 1) {
                return new RoundedCornerTreatment();
            }
            return new CutCornerTreatment();
        }
        return new RoundedCornerTreatment();
    }

    /**
     * Empties the directory at path depth first, leaving path itself in place. A missing directory
     * is treated as already empty.
     */
    public static final void deleteRecursively(FileSystem fileSystem, Path path) {
        try {
            List<Path> children;
            try {
                children = fileSystem.list(path);
            } catch (FileNotFoundException e) {
                return;
            }
            IOException firstFailure = null;
            for (Path child : children) {
                try {
                    // A subdirectory is emptied before it is deleted, since a directory cannot be
                    // deleted while it still has entries.
                    if (fileSystem.metadata(child).isDirectory()) {
                        deleteRecursively(fileSystem, child);
                    }
                    fileSystem.delete(child);
                } catch (IOException e) {
                    // Failures do not stop the loop: the remaining siblings are still tried, and
                    // the first IOException is thrown at the end. A failure inside a subdirectory
                    // also skips deleting that subdirectory.
                    if (firstFailure == null) {
                        firstFailure = e;
                    }
                }
            }
            if (firstFailure != null) {
                throw firstFailure;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Tries the keys in order and returns the first value whose trimmed text is not blank. For
     * example, with {"channel_no": "  ", "channel": " 42 "}, the keys channel_no and channel give
     * "42". It returns "" when no key qualifies.
     */
    public static String firstNonEmptyValue(Map map, String... keys) {
        for (String key : keys) {
            Object value = map.get(key);
            String text;
            String trimmed;
            if (value != null && (text = value.toString()) != null) {
                trimmed = StringsKt.trim(text).toString();
            } else {
                trimmed = null;
            }
            String candidate = trimmed != null ? trimmed : "";
            if (!StringsKt.isBlank(candidate)) {
                return candidate;
            }
        }
        return "";
    }

    /**
     * With no element, builds one target per URL: PendingTarget (URL ignored) when an envelope is
     * expected, else LegacyTarget. In envelope mode, an empty URL list gives listOf(none)
     * instead of an empty list.
     */
    public static List parseMediaTargets(JsonElement element, ArrayList urls, int targetSize, boolean expectEnvelope) {
        NoTarget none = NoTarget.none;
        if (element == null) {
            List targets;
            if (expectEnvelope) {
                if (urls.isEmpty()) {
                    targets = CollectionsKt.listOf(none);
                } else {
                    ArrayList pendingTargets = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(urls, 10));
                    targets = pendingTargets;
                    for (String url : (ArrayList<String>) urls) {
                        pendingTargets.add(new PendingTarget(null));
                    }
                }
            } else {
                ArrayList legacyTargets = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(urls, 10));
                targets = legacyTargets;
                for (String url : (ArrayList<String>) urls) {
                    legacyTargets.add(new LegacyTarget(url));
                }
            }
            return targets;
        }
        // Only arrays of at most 100 entries are parsed; larger arrays and non-arrays give
        // listOf(none). Each entry falls back on its own, so one bad entry does not drop the
        // rest.
        if (element instanceof JsonArray && element.getAsJsonArray().size() <= 100) {
            JsonArray array = element.getAsJsonArray();
            ArrayList targets = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(array, 10));
            for (JsonElement item : array) {
                // Each item is parsed with an empty url and expectEnvelope false. A JSON null item
                // is JsonNull, not Java null, so it fails the object check and becomes
                // NoTarget.none.
                targets.add(parseMediaTarget(item, "", targetSize, false));
            }
            return targets;
        }
        return CollectionsKt.listOf(none);
    }

    /**
     * Calls the platform's EmojiConsistency through reflection, so any missing class, missing
     * method or failed call gives an empty set. A set with any element that is not an int[] is
     * also replaced by an empty set.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Method method = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", new Class[0]);
            Object invoke = method.invoke(null, new Object[0]);
            if (invoke == null) {
                return Collections.emptySet();
            }
            Set set = (Set) invoke;
            Iterator it = set.iterator();
            while (it.hasNext()) {
                if (!(it.next() instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return set;
        } catch (Throwable unused) {
            return Collections.emptySet();
        }
    }

    /**
     * From API 28, the parameters come straight from the TextView. Older versions rebuild them
     * from a copy of its paint, its break strategy, its hyphenation frequency and a chosen text
     * direction heuristic.
     */
    public static PrecomputedTextCompat.Params getTextMetricsCompat(TextView textView) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            return new PrecomputedTextCompat.Params(textView.getTextMetricsParams());
        }
        TextPaint textPaint = new TextPaint(textView.getPaint());
        TextDirectionHeuristic textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = textView.getBreakStrategy();
        int hyphenationFrequency = textView.getHyphenationFrequency();
        // Password fields always lay out left to right, whatever the view's text direction.
        if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            textDirectionHeuristic = TextDirectionHeuristics.LTR;
        } else if (sdkInt < 28 || (textView.getInputType() & 15) != 3) {
            boolean rtlLayout = textView.getLayoutDirection() == 1;
            // Cases 2 to 7 are View's TEXT_DIRECTION constants, from ANY_RTL to FIRST_STRONG_RTL.
            // Any other value falls back to first-strong detection, biased by the layout
            // direction, where 1 means right to left.
            switch (textView.getTextDirection()) {
                case 2:
                    textDirectionHeuristic = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case 3:
                    textDirectionHeuristic = TextDirectionHeuristics.LTR;
                    break;
                case 4:
                    textDirectionHeuristic = TextDirectionHeuristics.RTL;
                    break;
                case 5:
                    textDirectionHeuristic = TextDirectionHeuristics.LOCALE;
                    break;
                case 6:
                    textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
                case 7:
                    textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                default:
                    textDirectionHeuristic = rtlLayout ? TextDirectionHeuristics.FIRSTSTRONG_RTL : TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
            }
        } else {
            byte directionality = Character.getDirectionality(DecimalFormatSymbols.getInstance(textView.getTextLocale()).getDigitStrings()[0]
                    .codePointAt(0));
            if (directionality != 1 && directionality != 2) {
                textDirectionHeuristic = TextDirectionHeuristics.LTR;
            } else {
                textDirectionHeuristic = TextDirectionHeuristics.RTL;
            }
        }
        return new PrecomputedTextCompat.Params.Builder(textPaint).setTextDirection(textDirectionHeuristic).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).build();
    }

    /**
     * Maps 0 and 1 to 1 and 2. Any other policy code throws.
     */
    public static final int toBackoffPolicy(int policy) {
        if (policy == 0) {
            return 1;
        }
        if (policy == 1) {
            return 2;
        }
        throw new IllegalArgumentException("Could not convert " + policy + " to BackoffPolicy");
    }

    /**
     * Shifts codes 0 to 4 up by one. Code 5 maps to 6 only on API 30 and above, and throws on
     * older versions, just like any unknown code.
     */
    public static final int toNetworkType(int networkType) {
        switch (networkType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                if (Build.VERSION.SDK_INT < 30 || networkType != 5) {
                    throw new IllegalArgumentException("Could not convert " + networkType + " to NetworkType");
                }
                return 6;
        }
    }

    /**
     * Maps 0 and 1 to 1 and 2, the same mapping as toBackoffPolicy, but the error message names
     * OutOfQuotaPolicy.
     */
    public static final int toOutOfQuotaPolicy(int policy) {
        if (policy == 0) {
            return 1;
        }
        if (policy == 1) {
            return 2;
        }
        throw new IllegalArgumentException("Could not convert " + policy + " to OutOfQuotaPolicy");
    }

    public void onCaptured(View view, int pointerId) {}

    public void b() {}

    public void c() {}

    /**
     * Defaults a subclass can override. As shown, the range and the default offset are 0.
     */
    public int getHorizontalRange(View view) {
        return 0;
    }

    public int getDefaultOffset() {
        return 0;
    }

    /**
     * Subclasses must implement the state, position, release, capture and clamp callbacks.
     */
    public abstract void onStateChanged(int state);

    public abstract void onPositionChanged(View view, int left, int top);

    public abstract void onReleased(View view, float xVelocity, float yVelocity);

    public abstract boolean tryCapture(View view, int pointerId);

    public abstract int clampHorizontal(View view, int left);

    public abstract int clampVertical(View view, int top);

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Java's generic type erasure removes the cast to T, so a checked exception escapes
        // without a throws clause. The declared return type only lets callers write throw
        // sneakyThrow(...), and the call never returns.
        throw (T) thrown;
    }
}
