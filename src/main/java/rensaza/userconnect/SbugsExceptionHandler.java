package rensaza.userconnect;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Logs an error and shows it to the user with its stack trace.
 */
public final class SbugsExceptionHandler
{
   /**
    * Java util logging, so SEVERE records reach whatever handlers the program's logging setup
    * installs.
    */
   private static final Logger LOGGER = Logger.getLogger(SbugsExceptionHandler.class.getName());

   private SbugsExceptionHandler()
   {
   }

   /**
    * Logs the error and shows its message and stack trace in a modal dialog.
    */
   public static void showStackError(Throwable error, Component parent)
   {
      showStackError(null, error, parent);
   }

   /**
    * Logs the error and shows the message, the error's message and its stack trace in a modal dialog.
    */
   public static void showStackError(String message, Throwable error, Component parent)
   {
      // Logged before the dialog, so the record exists even while the modal dialog waits. error
      // must not be null: printStackTrace would then throw.
      LOGGER.log(Level.SEVERE, message, error);
      StringWriter trace = new StringWriter();
      error.printStackTrace(new PrintWriter(trace));
      JScrollPane scrollPane = new JScrollPane(new JTextArea(trace.toString()));
      // A fixed 600 by 300 scroll pane, so a long trace scrolls inside the dialog instead of
      // sizing it.
      scrollPane.setPreferredSize(new Dimension(600, 300));
      // With no message the text is just the error's message, which shows as "null" when the error
      // has none.
      String text = (message != null ? message + ": " : "") + error.getMessage();
      JOptionPane.showMessageDialog(parent, new Object[] {text, scrollPane}, "Error", JOptionPane.ERROR_MESSAGE);
   }
}
