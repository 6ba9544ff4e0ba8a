package com.stratadata.util.depth;

/**
 * Depth text that is not a depth.
 */
public class DepthParseException extends Exception
{
   /**
    * @param message what could not be read
    * @param cause   the underlying failure
    */
   public DepthParseException(String message, Throwable cause)
   {
      // Keeps the cause so the detail of the number failure is not lost.
      super(message, cause);
   }
}
