package app.adid;

/**
 * Type of CrashReporter's handler; NoOpExceptionHandler is the default.
 */
interface ExceptionHandler {
}
