package util;

/**
 * A failure of the program's own rules on its data.
 */
public class SBException extends Exception
{
   /**
    * @param message what went wrong
    */
   public SBException(String message)
   {
      // Checked, so every caller must catch or declare it.
      super(message);
   }
}
