/*
 * Calls ScampiService with the settings in STAND_INS: one test checks that the constructor refuses
 * an incomplete configuration with a ScampiException, and the other lists charts with and without
 * the flag, asks for an unknown chart and compares the tokens of two services.
 */
package rensaza.webservices.scampi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.stratadata.model3.external.WebServiceDescription;
import com.stratadata.model3.external.WebServiceType;

import java.util.List;

import org.junit.jupiter.api.Test;

import rensaza.webservices.scampi.model.ScampiDistributionChartHeader;

class ScampiServiceTest
{
   /** The settings of the stand-ins in stubs/. */
   static final WebServiceDescription STAND_INS = new WebServiceDescription(0, WebServiceType.SCAMPI,
         "https://localhost:7215/api/", "api://scampi/Read", "scampi-client", "https://localhost:7215/adfs/");

   @Test
   void missingSettingFailsBeforeAnyCall()
   {
      // Only the authority is missing, so the failure points at that one setting.
      WebServiceDescription noAuthority = new WebServiceDescription(0, WebServiceType.SCAMPI, STAND_INS.URL(),
            STAND_INS.scope(), STAND_INS.clientID(), null);
      ScampiException e = assertThrows(ScampiException.class, () -> new ScampiService(noAuthority));
      assertTrue(e.getMessage().startsWith("Missing Scampi configuration settings"));
   }

   @Test
   void chartsAreListedWithOneSignIn() throws Exception
   {
      ScampiService service = new ScampiService(STAND_INS);
      // With true the list also holds Bob F-1 public; with false only the first two remain.
      assertEquals(List.of("Ada F-11 private", "Ada F-14 public", "Bob F-1 public"),
                   service.getDistributionChartHeadersForUser(true).stream().map(ScampiDistributionChartHeader::getChartName).toList());
      assertEquals(List.of("Ada F-11 private", "Ada F-14 public"),
                   service.getDistributionChartHeadersForUser(false).stream().map(ScampiDistributionChartHeader::getChartName).toList());
      // Chart 999 does not exist and must give null rather than throw.
      assertNull(service.getDistributionChartData(999, 1));
      // A second service in the same run takes the cached token instead of signing in again
      assertEquals(service.getAuthenticationResult().accessToken(),
                   new ScampiService(STAND_INS).getAuthenticationResult().accessToken());
   }
}
