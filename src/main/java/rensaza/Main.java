/*
 * Starts the program with two databases: its own, from a JDBC URL or an H2 file under the user's
 * home, and an in-memory H2 workspace. The settings button edits the web service settings kept in
 * the program's database. The import button runs the chart import into the workspace, and only
 * when that returns true rebuilds the text view from the workspace's wells, samples, analyses and
 * occurrences. Import failures are shown in an error dialog rather than passed on.
 */
package rensaza;

import com.stratadata.model3.image.ImageRecordService;

import java.awt.BorderLayout;
import java.awt.Font;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rensaza.userconnect.SbugsExceptionHandler;
import rensaza.webservices.scampi.ScampiException;
import rensaza.webservices.scampi.ScampiImportController;
import rensaza.webservices.scampi.ScampiServiceConfigController;

import model3.SBdb;
import model3.Sample;
import model3.Smpdtl;
import model3.TaxonOcc;
import model3.WsWell;

/**
 * The program's start: opens its database and an empty workspace, and shows a window that runs the Scampi
 * settings and the Scampi chart import and shows what the workspace holds.
 */
public class Main extends JFrame
{
   /**
    * The settings are read from and written to db; imported wells, taxa and images land in ws,
    * which is the only database the text view reads.
    */
   private final SBdb db, ws;
   private final JTextArea workspaceView = new JTextArea(30, 80);

   /**
    * @param db the program's database
    * @param ws the workspace
    */
   public Main(SBdb db, SBdb ws)
   {
      super("Workspace");
      this.db = db;
      this.ws = ws;
      setDefaultCloseOperation(EXIT_ON_CLOSE);
      JButton settingsButton = new JButton("Scampi service settings...");
      // The service is made on first use, so the first click creates the WEB_SERVICE table if the
      // database lacks it.
      settingsButton.addActionListener(e -> new ScampiServiceConfigController(db.getWebServiceDescriptionService(), this).doScampiConfig());
      JButton importButton = new JButton("Import Scampi chart...");
      importButton.addActionListener(e -> importChart());
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(settingsButton);
      buttonPanel.add(importButton);
      workspaceView.setEditable(false);
      workspaceView.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
      add(buttonPanel, BorderLayout.NORTH);
      add(new JScrollPane(workspaceView), BorderLayout.CENTER);
      pack();
   }

   private void importChart()
   {
      try {
         // When the import returns false, the view keeps its previous text.
         if (new ScampiImportController(this, db, ws).startScampiImport()) {
            workspaceView.setText(describeWorkspace());
         }
      } catch (ScampiException e) {
         SbugsExceptionHandler.showStackError(e, this);
      }
   }

   private String describeWorkspace()
   {
      ImageRecordService images = ws.getImageRecordService();
      StringBuilder text = new StringBuilder();
      for (WsWell well : ws.getWells()) {
         text.append(well.getWellHeader().getWellName()).append('\n');
         for (Sample sample : well.getSamples()) {
            // A sample at 1234.5 m of type CU labelled A1 prints as "  1234.50 m CU A1".
            text.append(String.format("  %.2f m %s %s%n", sample.getDepth(), sample.getType(), sample.getLabel()));
            for (Smpdtl dtl : sample.getDtls()) {
               for (TaxonOcc occ : dtl.getOccurUnsorted()) {
                  // An occurrence with no image set has ID 0, which storeImageSet never hands out,
                  // so it shows 0 images.
                  text.append(String.format("    %s: %d, %d images%n", occ.getTaxon().getName(), occ.getCount(),
                                            images.getImageRecords(occ.getImageSetID()).size()));
               }
            }
         }
      }
      return text.toString();
   }

   /**
    * Starts the program.
    *
    * @param args the JDBC URL of the program's database; by default a database in the user's home folder
    */
   public static void main(String[] args) throws SQLException
   {
      String url = args.length > 0 ? args[0] : "jdbc:h2:" + Path.of(System.getProperty("user.home"), ".rensaza", "db");
      SBdb db = new SBdb(DriverManager.getConnection(url));
      // An unnamed H2 in-memory database belongs to this one connection and is lost when the
      // connection closes.
      SBdb ws = new SBdb(DriverManager.getConnection("jdbc:h2:mem:"));
      // The window is built and shown on the Swing event thread.
      SwingUtilities.invokeLater(() -> new Main(db, ws).setVisible(true));
   }
}
