package stats

/** Holds the install report's response mapper. */
internal class ReportClient(val mapper: ReportResponseMapper)
