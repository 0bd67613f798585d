package provider

/** Hands a start-up dependency to a task that resolves it only when it runs. */
class RepositoryProvider(val factory: () -> Any?)
