/*
 * Unchecked exception whose three constructors pass a message, a cause, or both straight to
 * RuntimeException.
 */
package unnamed;

public class AppRuntimeException extends RuntimeException
{

    public AppRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public AppRuntimeException(String message)
    {
        super(message);
    }

    
    public AppRuntimeException(Throwable cause)
    {
        super(cause);
    }

}
