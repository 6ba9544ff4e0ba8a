/*
 * Drives the Scampi chart import through Main's Swing UI, with db holding the Scampi settings and
 * ws the workspace the chart is written to. The first test checks that OK without a selected chart
 * is refused, then fetches the chart list, picks a chart and the image limit, waits for the report
 * text and counts the taxon image sets in ws. The second pins how DepthUnits and SampleType read
 * the parts of slide-scan tags.
 */
package rensaza.webservices.scampi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rensaza.webservices.scampi.SwingDriver.awaitDialog;
import static rensaza.webservices.scampi.SwingDriver.click;
import static rensaza.webservices.scampi.SwingDriver.closeMessage;
import static rensaza.webservices.scampi.SwingDriver.find;
import static rensaza.webservices.scampi.SwingDriver.onEdt;

import com.stratadata.model3.well.sample.SampleType;
import com.stratadata.util.depth.DepthUnits;

import java.sql.DriverManager;
import java.util.List;
import java.util.Optional;

import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import rensaza.Main;

import model3.SBdb;

class ScampiImportControllerTest
{
   @Test
   void chartIsImportedIntoTheWorkspace() throws Exception
   {
      // A named H2 in-memory database lives while a connection to it is open in this JVM, while
      // the unnamed one below is private to its own connection, so the workspace starts empty.
      SBdb db = new SBdb(DriverManager.getConnection("jdbc:h2:mem:import"));
      SBdb ws = new SBdb(DriverManager.getConnection("jdbc:h2:mem:"));
      db.getWebServiceDescriptionService().addServiceDescription(ScampiServiceTest.STAND_INS);
      Main main = new Main(db, ws);

      click(main, "Import Scampi chart...");
      JDialog dialog = awaitDialog("Scampi Distribution Chart Import");
      click(dialog, "OK");
      assertEquals("Select a Scampi chart to import", closeMessage());
      assertTrue(dialog.isShowing());
      click(dialog, "Get charts...");
      JTable table = find(dialog, JTable.class).get(0);
      // Swing components are read and changed on the event thread; the spinner value 2 is the
      // image limit that the expected text below reflects.
      onEdt(() -> {
         for (int row = 0; row < table.getRowCount(); row++) {
            if ("Ada F-11 private".equals(table.getValueAt(row, 0))) {
               table.setRowSelectionInterval(row, row);
            }
         }
         find(dialog, JSpinner.class).get(0).setValue(2);
      });
      click(dialog, "OK");

      JTextArea view = find(main, JTextArea.class).get(0);
      // Polls every 100 ms for up to 30 s, since the report text is not there yet when click
      // returns.
      for (int i = 0; i < 300 && view.getText().isEmpty(); i++) {
         Thread.sleep(100);
      }
      // Depths in feet are shown in metres; the crop count at depth "n/a" is skipped; 2 images at the most
      assertEquals("""
            NO 15/9-F-11
              1200.00 m CU 1200_MCU
                Spiniferites ramosus: 12, 2 images
                Operculodinium centrocarpum: 3, 1 images
              1250.00 m CU 1250_MCU
                Spiniferites ramosus: 7, 0 images
                Operculodinium centrocarpum: 0, 0 images
            NO 15/9-F-12
              1249.68 m SWC 4100_FTSWC
                Cyclopsiella sp.: 5, 1 images
              1264.92 m SWC 4150_FTSWC
                Cyclopsiella sp.: 9, 1 images
            """, view.getText());
      // The counts agree with one image set per depth that has images: Spiniferites ramosus and
      // Operculodinium centrocarpum have images only at 1200, and Cyclopsiella sp. has them at
      // both 4100 and 4150.
      assertEquals(List.of(1, 1, 2), List.of("Spiniferites ramosus", "Operculodinium centrocarpum", "Cyclopsiella sp.").stream()
            .map(name -> ws.getTaxonImageService().getTaxonImageSets(ws.getTaxon(name, 0, false).getSpecID()).size()).toList());
   }

   @Test
   void slideScanTagPartsAreParsed()
   {
      // CU has no depth unit and stripping leaves it as is, FTCORE strips to CORE, and an unknown
      // type falls back to CU; the FT tags give the metres above, as in 4100 × 0.3048 = 1249.68 m.
      assertEquals(Optional.empty(), DepthUnits.getDepthUnitsFromString("CU"));
      assertEquals("CU", DepthUnits.stripDepthUnitsFromString("CU"));
      assertEquals(SampleType.CORE, SampleType.parseType(DepthUnits.stripDepthUnitsFromString("FTCORE")));
      assertEquals(SampleType.CU, SampleType.parseType("XYZ"));
   }
}
