package app.media

import api.signing.SigningCredential
import app.media.envelope.EnvelopeCodec
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal suspend fun PendingStore.FlowCollector() {
  for (request in requests) {
    // One failed refresh does not end the request loop.
    runCatching {
      handle(false, false, true)
    }
  }
}

/**
 * One read of the install's signing credential through fetchFn, forced when asked or while a forced
 * read is owed. It counts only if no transition came in meanwhile: the store then holds the
 * credential's digests and the live identity, whose namespace names the owner and the authority
 * epoch, so a new authority gives a new namespace and resets the media caches (onReset). With
 * keepLive a live identity is returned unread; a read of the request loop is answered on replies.
 */
internal suspend fun PendingStore.handle(force: Boolean, keepLive: Boolean, reply: Boolean): Ready? {
  if (keepLive) peekLive()?.let { return it }
  try {
    val start = stateRef.get() as SyncState
    val forced = force || start.forceRequested > start.forceSatisfied
    @Suppress("UNCHECKED_CAST")
    val credential = (fetchFn as suspend (Boolean) -> SigningCredential?).invoke(forced)
    val read = ReadResult(start.epoch, start.authorityEpoch, start.credentialReadSequence + 1, credential ?: return null)
    while (true) {
      val state = stateRef.get() as SyncState
      if (state.closed || state.epoch != read.epoch) return null
      val ready = Ready("media:$ownerId:${read.authorityAtRead}", read.credential.expiresAt, read.authorityAtRead)
      val binding = with(read.credential) { "$appInstallId\n$installClaimId\n$deviceId\n$channelNo\n$subChannelNo" }
      val verified = VerifiedCredential(digest(binding), digest(read.credential.credentialId + "\n" + read.credential.secret), ready)
      val satisfied = if (forced) maxOf(state.forceSatisfied, start.forceRequested) else state.forceSatisfied
      if (stateRef.compareAndSet(state, SyncState.copy(state, ready, satisfied, 0L, verified, read.sequence, 0x20))) {
        if (state.verified?.ready?.namespace != ready.namespace) onReset.invoke()
        return ready
      }
    }
  } finally {
    if (reply) replies.trySend(Unit)
  }
}

private fun digest(text: String): String = EnvelopeCodec.sha256Hex(text.toByteArray(Charsets.UTF_8))

/** The store's request loop, started by its constructor and ended by its close. */
internal class RequestLoop(
  private val store: PendingStore,
  @Suppress("UNUSED_PARAMETER") unused: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = store.FlowCollector()
}

/** The store's clean-up (launchCleanup): its owner lets go of it (onEvict), then it closes. */
internal class CleanupTask(
  private val store: PendingStore,
  @Suppress("UNUSED_PARAMETER") unused: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    store.onEvict.invoke(store)
    store.close()
  }
}
