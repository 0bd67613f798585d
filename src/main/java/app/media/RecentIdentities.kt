package app.media

/** The media identities that loads ran under most recently (at most eight, newest last). */
object RecentIdentities {
    private val identities = ArrayDeque<String>()

    @Synchronized
    fun record(identity: String) {
        identities.remove(identity)
        identities.addLast(identity)
        if (identities.size > 8) identities.removeFirst()
    }
}
