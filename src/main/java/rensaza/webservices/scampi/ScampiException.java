package rensaza.webservices.scampi;

/**
 * A failure to configure, reach or read the Scampi web service.
 */
public class ScampiException extends Exception
{
   /**
    * @param message what went wrong
    */
   public ScampiException(String message)
   {
      super(message);
   }

   /**
    * @param message what went wrong
    * @param cause   the underlying failure
    */
   public ScampiException(String message, Throwable cause)
   {
      // Chains the cause so its stack trace prints under this exception's own.
      super(message, cause);
   }
}
