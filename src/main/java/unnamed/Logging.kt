package unnamed

/**
 * Writes the error to the app log and reports it (BaseApplication.logError).
 */
fun logError(message: String, error: Throwable) = BaseApplication.logError(message, error)
