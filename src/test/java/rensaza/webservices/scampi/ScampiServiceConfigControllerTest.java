/*
 * Runs ScampiServiceConfigController on a pool thread and answers its modal dialogs from the test
 * thread, with a WebServiceDescriptionService on an in-memory H2 database. The one test walks
 * three rounds: a first save that is refused for a blank authority and then accepted, an edit that
 * must update the same stored entry, and a cancelled edit that must leave storage as it was.
 */
package rensaza.webservices.scampi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static rensaza.webservices.scampi.SwingDriver.awaitDialog;
import static rensaza.webservices.scampi.SwingDriver.click;
import static rensaza.webservices.scampi.SwingDriver.closeMessage;
import static rensaza.webservices.scampi.SwingDriver.find;
import static rensaza.webservices.scampi.SwingDriver.onEdt;

import com.stratadata.model3.external.WebServiceDescription;
import com.stratadata.model3.external.WebServiceDescriptionService;
import com.stratadata.model3.external.WebServiceType;

import java.sql.DriverManager;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import model3.SBdb;

class ScampiServiceConfigControllerTest
{
   private static final String TITLE = "SCAMPI Web Service";

   @Test
   void settingsAreCheckedStoredAndUpdated() throws Exception
   {
      WebServiceDescriptionService service = new SBdb(DriverManager.getConnection("jdbc:h2:mem:settings"))
            .getWebServiceDescriptionService();

      CompletableFuture<Void> run = configure(service);
      // The authority is a single space, which counts as missing: the controller shows a message
      // and then shows the dialog again with every entry kept.
      enter(awaitDialog(TITLE), "https://localhost:7215/api/", "api://scampi/Read", "client", " ");
      click(awaitDialog(TITLE), "OK");
      assertEquals("OAuth2 authentication settings are required for Scampi", closeMessage());
      JDialog again = awaitDialog(TITLE);
      assertEquals(List.of("https://localhost:7215/api/", "api://scampi/Read", "client", " "),
                   find(again, JTextField.class).stream().map(JTextComponent::getText).toList());
      // Only the authority is retyped; a null leaves that field as it was.
      enter(again, null, null, null, "https://localhost:7215/adfs/");
      click(again, "OK");
      // Waits for doScampiConfig to return; if it does not return within 30 s, a TimeoutException
      // fails the test instead of waiting forever.
      run.get(30, TimeUnit.SECONDS);
      List<WebServiceDescription> stored = service.getServiceDescriptions(WebServiceType.SCAMPI);
      assertEquals(1, stored.size());
      int id = stored.get(0).ID();
      assertEquals(new WebServiceDescription(id, WebServiceType.SCAMPI, "https://localhost:7215/api/",
                                             "api://scampi/Read", "client", "https://localhost:7215/adfs/"), stored.get(0));

      run = configure(service);
      // The dialog opens with the stored settings, so only the client ID is typed; the check below
      // wants the same ID back, an update rather than a second entry.
      enter(awaitDialog(TITLE), null, null, "other-client", null);
      click(awaitDialog(TITLE), "OK");
      run.get(30, TimeUnit.SECONDS);
      stored = service.getServiceDescriptions(WebServiceType.SCAMPI);
      assertEquals(List.of(id), stored.stream().map(WebServiceDescription::ID).toList());
      assertEquals("other-client", stored.get(0).clientID());

      run = configure(service);
      enter(awaitDialog(TITLE), null, null, "cancelled", null);
      // Cancel must discard the typed client ID and store nothing.
      click(awaitDialog(TITLE), "Cancel");
      run.get(30, TimeUnit.SECONDS);
      assertEquals(stored, service.getServiceDescriptions(WebServiceType.SCAMPI));
   }

   private static CompletableFuture<Void> configure(WebServiceDescriptionService service)
   {
      // doScampiConfig blocks while its modal dialogs are open, so it runs off the test thread.
      return CompletableFuture.runAsync(() -> new ScampiServiceConfigController(service, null).doScampiConfig());
   }

   /** Types the non-null texts into the dialog's URL, scope, client ID and authority fields. */
   private static void enter(JDialog dialog, String... texts) throws Exception
   {
      // find walks depth-first, so the fields come in the order DialogWebService adds them: URL,
      // scope, client ID, authority.
      List<JTextField> fields = find(dialog, JTextField.class);
      onEdt(() -> {
         for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
               fields.get(i).setText(texts[i]);
            }
         }
      });
   }
}
