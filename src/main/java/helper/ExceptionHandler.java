/*
 * Contract for code that receives a caught exception and decides what happens to it next.
 */
package helper;

public interface ExceptionHandler {

    void handleException(Exception exception);

}
