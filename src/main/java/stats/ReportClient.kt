package stats

import androidx.lifecycle.O_2

/** Holds the install report's response mapper. */
internal class ReportClient(val mapper: O_2)
