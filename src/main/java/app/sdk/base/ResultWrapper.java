package app.sdk.base;

/**
 * Outcome of a request as the presenters read it: whether it succeeded and the message to show
 * otherwise.
 */
public interface ResultWrapper {
    /**
     * The presenters show getMessage only when isSuccess is false.
     */
    boolean isSuccess();

    String getMessage();
}
