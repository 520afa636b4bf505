package androidx.room;

/**
 * Stand-in for room-rxjava2's EmptyResultSetException (room-rxjava2 is not served here): the error
 * a Single-returning query raises when no row matches.
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
