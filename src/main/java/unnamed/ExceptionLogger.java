package unnamed;

public final class ExceptionLogger {

    // Prints an Exception just caught by a try/catch block, with no info as to
    // where it occurred.
    public final static void printException(Exception e) {
        // Writes to standard output, not standard error, and prints no stack trace.
        System.out.print("Exception caught: " + e.toString() + "\n");
    }

    // Prints Exception and the object whose method throws it.
    public final static void printExceptionIn(Exception e, Object thrower) {
        // thrower must not be null, since its toString is called.
        System.out.print("Exception caught: " + e.toString()
                + ". Thrown inside " + thrower.toString() + "\n");
    }

}
