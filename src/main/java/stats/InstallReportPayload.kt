package stats

/** The install report's body ([fields], signed and sent) and the contract fields still to be confirmed, never sent. */
internal data class InstallReportPayload(
    val fields: MutableMap<String, Any>,
    val legacyFields: List<String>
)
