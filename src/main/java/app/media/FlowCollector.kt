package app.media

internal suspend fun MediaRefresher.FlowCollector() {
  for (request in requests) {
    // One failed refresh does not end the request loop.
    runCatching {
      handle(false, false, true)
    }
  }
}
