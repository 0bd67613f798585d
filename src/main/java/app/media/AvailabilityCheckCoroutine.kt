package app.media

private class AvailabilityCheckCoroutine(
    private val owner: PendingStore
) {
    suspend fun run(): Boolean =
        owner.replies.receiveCatching().getOrNull() != null
}
