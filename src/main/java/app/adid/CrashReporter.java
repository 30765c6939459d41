/*
 * Keeps a static, volatile exception handler whose initial value is a NoOpExceptionHandler.
 */
package app.adid;

public abstract class CrashReporter {

    private static volatile ExceptionHandler handler = new NoOpExceptionHandler();

    public static void setLevel(int level) {
    }

    public static void reset() {
    }

}
