package rensaza.webservices.scampi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds the open modal dialogs of a test and works their components on the event thread.
 */
final class SwingDriver
{
   private SwingDriver()
   {
   }

   /** The first showing dialog that matches, waiting up to 30 seconds for it. */
   static JDialog awaitDialog(Predicate<JDialog> match) throws InterruptedException
   {
      // Polls every 100 ms, 300 times, about 30 s in all.
      for (int i = 0; i < 300; i++) {
         for (Window window : Window.getWindows()) {
            // getWindows also lists closed windows, so only showing dialogs count.
            if (window instanceof JDialog dialog && dialog.isShowing() && match.test(dialog)) {
               return dialog;
            }
         }
         Thread.sleep(100);
      }
      throw new AssertionError("No dialog");
   }

   /** The showing dialog of that title that is not a message. */
   static JDialog awaitDialog(String title) throws InterruptedException
   {
      // A message box can carry the same title, so dialogs that hold a JOptionPane are skipped.
      return awaitDialog(d -> title.equals(d.getTitle()) && find(d, JOptionPane.class).isEmpty());
   }

   /** Closes the showing message dialog and returns its message. */
   static String closeMessage() throws Exception
   {
      JDialog dialog = awaitDialog(d -> !find(d, JOptionPane.class).isEmpty());
      Object message = find(dialog, JOptionPane.class).get(0).getMessage();
      click(dialog, "OK");
      // A message given as an array, such as text plus a trace pane, yields only its first part.
      return message instanceof Object[] parts ? String.valueOf(parts[0]) : String.valueOf(message);
   }

   /** The components of that class in the container, in depth-first order. */
   static <T> List<T> find(Container container, Class<T> type)
   {
      List<T> found = new ArrayList<>();
      for (Component component : container.getComponents()) {
         if (type.isInstance(component)) {
            found.add(type.cast(component));
         }
         // Recurses into every container, matched ones too, so the order is depth-first with
         // parents before children.
         if (component instanceof Container child) {
            found.addAll(find(child, type));
         }
      }
      return found;
   }

   /** Clicks the button with that text; returns when its action is done or waits in a modal dialog. */
   static void click(Container container, String text) throws Exception
   {
      // The first button with exactly that text; with none, this throws.
      AbstractButton button = find(container, AbstractButton.class).stream()
            .filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
      // Queued rather than run with invokeAndWait, since a click that opens a modal dialog would
      // not return. The empty task runs once the click ends or the modal dialog's event loop picks
      // it up.
      SwingUtilities.invokeLater(button::doClick);
      onEdt(() -> { });
   }

   /** Runs the action on the event thread and waits for it. */
   static void onEdt(Runnable action) throws Exception
   {
      // Must not be called on the event thread, where invokeAndWait throws.
      SwingUtilities.invokeAndWait(action);
   }
}
