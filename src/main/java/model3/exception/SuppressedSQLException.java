package model3.exception;

import java.sql.SQLException;

/**
 * An SQLException passed on unchecked.
 */
public class SuppressedSQLException extends RuntimeException
{
   /**
    * @param cause the SQL failure
    */
   public SuppressedSQLException(SQLException cause)
   {
      // The message is copied so it shows without unwrapping; the cause keeps the SQL state and
      // error code.
      super(cause.getMessage(), cause);
   }
}
