/*
 * Lets the user edit the Scampi web service settings in a dialog and stores the result. The dialog
 * is prefilled with the first stored SCAMPI description and is shown again until authority, scope
 * and client ID are all non-blank, or the user cancels. The settings then either update that
 * description or are added as a new one.
 */
package rensaza.webservices.scampi;

import com.stratadata.model3.external.WebServiceDescription;
import com.stratadata.model3.external.WebServiceDescriptionService;
import com.stratadata.model3.external.WebServiceType;
import com.stratadata.util.ui.DialogBase;

import java.awt.Window;

import javax.swing.JOptionPane;

import rensaza.userconnect.SbugsExceptionHandler;
import rensaza.webservices.DialogWebService;

import org.apache.commons.lang3.StringUtils;

public class ScampiServiceConfigController {

        private final WebServiceDescriptionService webServiceDescriptionService;
        private final Window parentWindow;

    public ScampiServiceConfigController(WebServiceDescriptionService webServiceDescriptionService, Window parentWindow) {
        this.webServiceDescriptionService = webServiceDescriptionService;
        this.parentWindow = parentWindow;
    }

    public void doScampiConfig() {
        // Only one Scampi service description is currently supported
        var existingServiceDescription = webServiceDescriptionService.getServiceDescriptions(WebServiceType.SCAMPI).stream().findFirst().orElse(null);
        WebServiceDescription scampiServiceDescription = getScampiSettingsFromDialog(existingServiceDescription);
        // Each retry passes in the last entries so the user keeps what they typed; the base URL is
        // not among the checked fields, and a null from a cancelled dialog ends the loop.
        while (scampiServiceDescription != null && (StringUtils.isBlank(scampiServiceDescription.authority()) || StringUtils.isBlank(scampiServiceDescription.scope()) || StringUtils.isBlank(scampiServiceDescription.clientID()))) {
            JOptionPane.showMessageDialog(parentWindow, "OAuth2 authentication settings are required for Scampi", "Scampi Service", JOptionPane.WARNING_MESSAGE);
            scampiServiceDescription = getScampiSettingsFromDialog(scampiServiceDescription);
        }
        if (scampiServiceDescription == null)
            return;

        try {
            if (existingServiceDescription != null) {
                // Updating by the existing record's ID replaces it in place, so repeated
                // configuration does not add a second SCAMPI description.
                webServiceDescriptionService.updateServiceDescription(existingServiceDescription.ID(), scampiServiceDescription);
            } else {
                webServiceDescriptionService.addServiceDescription(scampiServiceDescription);
            }
        } catch (RuntimeException e) {
            // A save failure is shown in an error dialog and not rethrown, so callers return
            // normally.
            SbugsExceptionHandler.showStackError(e, parentWindow);
        }
    }

    private WebServiceDescription getScampiSettingsFromDialog(WebServiceDescription existingServiceDescription) {
        final DialogWebService d = new DialogWebService(parentWindow, WebServiceType.SCAMPI, existingServiceDescription);
        d.setLocationRelativeTo(parentWindow);
        d.setVisible(true);
        // Any return code other than SUCCESS is treated as a cancel and yields null.
        if (d.getReturnCode() != DialogBase.ReturnCode.SUCCESS)
            return null;
        else
            return d.getWebServiceDetails();
    }
}
