package util;

/**
 * The user may not make the change asked for.
 */
public class SBPermissionException extends Exception
{
   /**
    * @param message what was refused
    */
   public SBPermissionException(String message)
   {
      // Checked, so every caller must catch or declare it.
      super(message);
   }
}
