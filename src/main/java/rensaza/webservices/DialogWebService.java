package rensaza.webservices;

import com.stratadata.model3.external.WebServiceDescription;
import com.stratadata.model3.external.WebServiceType;
import com.stratadata.util.ui.DialogBase;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the settings of a web service: its URL and its OAuth2 scope, client ID and authority.
 */
public class DialogWebService extends DialogBase
{
   private final WebServiceType type;
   private final int id;
   private final JTextField jTextFieldURL = new JTextField(40);
   private final JTextField jTextFieldScope = new JTextField(40);
   private final JTextField jTextFieldClientID = new JTextField(40);
   private final JTextField jTextFieldAuthority = new JTextField(40);

   /**
    * @param owner    the window the dialog belongs to
    * @param type     the kind of service
    * @param existing the settings to start from, or null
    */
   public DialogWebService(Window owner, WebServiceType type, WebServiceDescription existing)
   {
      super(owner);
      this.type = type;
      // ID 0 when starting from nothing; otherwise the existing ID is carried into
      // getWebServiceDetails, so editing keeps the same ID.
      this.id = existing != null ? existing.ID() : 0;
      // The title is the type plus " Web Service", e.g. "SCAMPI Web Service"; tests find the
      // dialog by it.
      setTitle(type + " Web Service");
      final JPanel contentPanel = getContentPanel();
      // Two columns: right-aligned labels and fields that grow with the dialog; each addField
      // fills one row.
      contentPanel.setLayout(new MigLayout("insets dialog,wrap 2", "[right][fill,grow]"));
      // Field order matters: tests fill the text fields in order URL, scope, client ID, authority.
      addField(contentPanel, "Service URL:", jTextFieldURL, existing != null ? existing.URL() : null);
      addField(contentPanel, "OAuth2 scope:", jTextFieldScope, existing != null ? existing.scope() : null);
      addField(contentPanel, "Client ID:", jTextFieldClientID, existing != null ? existing.clientID() : null);
      addField(contentPanel, "Authority:", jTextFieldAuthority, existing != null ? existing.authority() : null);
      addOkButtonActionListener(e -> returnWithCode(ReturnCode.SUCCESS));
      pack();
   }

   private static void addField(JPanel panel, String label, JTextField field, String value)
   {
      // A null value leaves the field empty.
      field.setText(value);
      panel.add(new JLabel(label));
      panel.add(field);
   }

   /**
    * @return the settings as entered, under the ID of the settings the dialog started from
    */
   public WebServiceDescription getWebServiceDetails()
   {
      // Texts are returned as typed, neither trimmed nor checked; judging blank values is left to
      // the caller.
      return new WebServiceDescription(id, type, jTextFieldURL.getText(), jTextFieldScope.getText(),
                                       jTextFieldClientID.getText(), jTextFieldAuthority.getText());
   }
}
