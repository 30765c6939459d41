/*
 * ExceptionHandler implementation with no members, used as CrashReporter's initial handler.
 */
package app.adid;

final class NoOpExceptionHandler implements ExceptionHandler {
}
