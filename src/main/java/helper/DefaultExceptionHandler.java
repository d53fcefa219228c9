/*
 * Prints the stack trace of any exception, then rethrows it wrapped in an unchecked
 * TradersMarketException, so handleException never returns normally.
 */
package helper;

import exception.TradersMarketException;

public class DefaultExceptionHandler implements ExceptionHandler {
    @Override
    public void handleException(Exception rootCause) {
        rootCause.printStackTrace();
        throw new TradersMarketException(rootCause);
    }
}
