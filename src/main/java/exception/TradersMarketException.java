package exception;

/**
 * Unchecked wrapper for a failure in the app's own layers (e.g. the local database).
 */
public class TradersMarketException extends RuntimeException {

    public TradersMarketException(Exception cause) {
        super(cause);
    }
}
