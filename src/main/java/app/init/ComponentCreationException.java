/*
 * Unchecked wrapper that keeps the original failure as its cause, reachable through getCause.
 */
package app.init;

/**
 * Wraps whatever went wrong while a Component was being created. It is unchecked, so
 * ComponentRegistry.getOrCreate needs no throws clause.
 */
public final class ComponentCreationException extends RuntimeException {

    public ComponentCreationException(Throwable cause) {
        super(cause);
    }
}
