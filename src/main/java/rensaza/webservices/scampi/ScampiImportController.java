package rensaza.webservices.scampi;

import com.stratadata.model3.Discipline;
import com.stratadata.model3.SystemPreferences;
import com.stratadata.model3.external.WebServiceDescription;
import com.stratadata.model3.external.WebServiceDescriptionService;
import com.stratadata.model3.external.WebServiceType;
import com.stratadata.model3.image.ImageRecord;
import com.stratadata.model3.image.OccurrenceImage;
import com.stratadata.model3.image.StringCacheImageLoader;
import com.stratadata.model3.well.WellHeader;
import com.stratadata.model3.well.analysis.Situation;
import com.stratadata.model3.well.sample.SampleType;
import com.stratadata.util.depth.DepthParseException;
import com.stratadata.util.depth.DepthUnits;
import com.stratadata.util.depth.DepthUtils;
import com.stratadata.util.ui.DialogBase;

import java.awt.Cursor;
import java.awt.Window;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import rensaza.userconnect.SbugsExceptionHandler;
import rensaza.webservices.scampi.model.ScampiDistributionChartHeader;
import rensaza.webservices.scampi.model.ScampiHistogram;
import rensaza.webservices.scampi.model.ScampiHistogramCropCount;
import rensaza.webservices.scampi.model.ScampiSearchResultImage;
import rensaza.webservices.scampi.model.ScampiWellDistributionChart;

import model3.AnalystHeader;
import model3.Audit;
import model3.SBdb;
import model3.Sample;
import model3.Smpdtl;
import model3.Taxon;
import model3.TaxonOcc;
import model3.WsWell;
import model3.exception.SuppressedSQLException;

import util.SBException;
import util.SBPermissionException;

public class ScampiImportController
{
   private static final String WINDOW_TITLE = "Scampi Import";

   private static final Logger LOGGER = Logger.getLogger(ScampiImportController.class.getName());

   private final ScampiService scampiService;
   private final Window parentWindow;
   private final SBdb db, ws;
   private StringCacheImageLoader imageLoader;

   public ScampiImportController(Window parentWindow, SBdb db, SBdb ws) throws ScampiException
   {
      this.parentWindow = parentWindow;
      this.db = db;
      this.ws = ws;

      // Get the configuration if possible
      try {
         // Get the services
         WebServiceDescriptionService webServiceDescriptionService = db.getWebServiceDescriptionService();
         // Just get the first SCAMPI service
         WebServiceDescription scampiServiceDescription = webServiceDescriptionService.getServiceDescriptions(WebServiceType.SCAMPI)
               .stream().findFirst().orElse(null);
         // If no SCAMPI service is configured, the description is null and is passed on to
         // ScampiService unchanged.
         this.scampiService = new ScampiService(scampiServiceDescription);
      } catch (SuppressedSQLException e) {
         LOGGER.warning("Failed to get Scampi service description from database: " + e.getMessage());
         // Only database failures are turned into ScampiException, and the original cause is
         // logged but not chained.
         throw new ScampiException("Scampi configuration not found");
      }
   }

   public boolean startScampiImport()
   {
      // Start by showing a dialog to select the Scampi chart
      DialogScampiCharts dialog = new DialogScampiCharts(parentWindow, scampiService);
      dialog.setLocationRelativeTo(parentWindow);
      dialog.setVisible(true);

      // Check the return code
      if (dialog.getReturnCode() != DialogBase.ReturnCode.SUCCESS) {
         return false;
      }

      // Now run the service to get the data
      ScampiDistributionChartHeader chartHeader = dialog.getSelection();
      parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
         List<ScampiWellDistributionChart> distributionChartData = scampiService.getDistributionChartData(chartHeader.getId(), dialog.getNBestMatchImages());
         if (distributionChartData != null && !distributionChartData.isEmpty()) {
            // Runs while the wait cursor is shown, and the finally block restores the cursor even
            // if parsing throws.
            parseWorkspace(distributionChartData);
         }
         else {
            JOptionPane.showMessageDialog(parentWindow, "No chart data found", WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
            return false;
         }
      } catch (Exception e) {
         SbugsExceptionHandler.showStackError(e, parentWindow);
         return false;
      } finally {
         parentWindow.setCursor(Cursor.getDefaultCursor());
      }

      return true;
   }

   private void parseWorkspace(List<ScampiWellDistributionChart> distributionChartData)
   {
      // First, add required stores for parsed database objects
      imageLoader = new StringCacheImageLoader();
      ws.setImageLoader(imageLoader);

      // Well IDs are numbered from 0 in the order the charts arrive, one for each chart.
      int wellID = 0;
      for (ScampiWellDistributionChart scampiWellChart : distributionChartData) {
         // Create a well
         parseScampiWell(scampiWellChart, wellID++);
      }
   }

   private void parseScampiWell(ScampiWellDistributionChart scampiWellChart, int wellID)
   {
      // Create a wellheader
      WellHeader wellHeader = new WellHeader();
      wellHeader.setWellName(scampiWellChart.getUwbi());
      wellHeader.setWellCode(scampiWellChart.getUwbi());
      WsWell wsWell = ws.addWellToWorkspace(wellID, null, wellHeader);
      try {
         wsWell.loadInterps();
      } catch (SQLException | SBException e) {
         // A failure to load interpretations is reported but the import of this well still goes
         // on.
         SbugsExceptionHandler.showStackError(e, parentWindow);
      }

      // Then occurrences and images for each histogram
      for (ScampiHistogram histogram : scampiWellChart.getHistograms()) {
         // Get the taxon
         Taxon taxon = getTaxon(histogram.getHeaderValue(), histogram.getCategory());
         if (taxon == null) {
            continue;
         }

         // Add the occurrences
         for (ScampiHistogramCropCount cropCount : histogram.getCropCountsByDepth()) {
            // Get/add a sample
            Sample sample = getSample(wsWell, cropCount.getDepth(), scampiWellChart.getSlideScanTags());
            if (sample == null) {
               continue;
            }

            // Add a TAXOCC occurrence
            Smpdtl smpdtl;
            try {
               smpdtl = getSmpdtl(wsWell, sample);
            } catch (SQLException | SBException e) {
               SbugsExceptionHandler.showStackError("Error adding analysis", e, parentWindow);
               continue;
            }
            try {
               // Crop counts are narrowed with intValue, so any fractional part is lost.
               TaxonOcc.Builder taxonOccBuilder = new TaxonOcc.Builder(ws, taxon, Situation.INSITU, false, 0).count(cropCount.getCount().intValue());
               smpdtl.insertOccurrence(taxonOccBuilder, wsWell.getWellID(), false);
               // Marks the analysis as analysed once it has an occurrence, replacing the BARREN
               // type given to a new Smpdtl.
               smpdtl.updateBarren(wsWell.getWellID(), Smpdtl.AnalysisType.ANALYSED, false);
            } catch (SQLException | SBException | RuntimeException e) {
               SbugsExceptionHandler.showStackError("Error adding taxon occurrence", e, parentWindow);
            }
         }

         // Set its images
         for (ScampiSearchResultImage image : histogram.getBestMatchImages()) {
            // Add the image to the image loader
            int imageID = imageLoader.addImageData(image.getImageString());

            // Create an ImageRecord for SBUGS to reference the temporary data by name. This gets added to OccurrenceImage below.
            ImageRecord ir = new ImageRecord(imageID, image.getBlobName(), "" + imageID);

            // Get/add sample
            try {
               // Images re-resolve the sample from the image's own depth, which can differ from
               // the crop-count depths; a null sample throws here and is caught below as a
               // RuntimeException.
               Sample sample = getSample(wsWell, image.getDepth(), scampiWellChart.getSlideScanTags());
               Smpdtl smpdtl = getSmpdtl(wsWell, sample);
               // Only matches an occurrence that was added in the crop-count loop above for the
               // same taxon and sample; otherwise the image is logged and dropped.
               TaxonOcc taxonOcc = smpdtl.getOccurUnsorted()
                     .stream().filter(occ -> occ.getSpecID() == taxon.getSpecID())
                     .findFirst().orElse(null);
               if (taxonOcc != null) {
                  // Multiple images may be added to the same taxon. Note this has a different structure to other occurrences
                  int imageSetID = taxonOcc.getImageSetID();
                  // An image set ID of 0 or less means the occurrence has no set yet.
                  if (imageSetID > 0) {
                     // Modify the existing image set ir list
                     List<ImageRecord> imageSetRecords = ws.getImageRecordService().getImageRecords(imageSetID);
                     imageSetRecords.add(ir);
                     ws.getImageRecordService().storeImageSet(imageSetID, imageSetRecords, imageLoader);
                  }
                  else {
                     // Store this image set for the first time, and store the id record in the taxon occurrence, and add the occurrence image
                     imageSetID = ws.getImageRecordService().storeImageSet(0, List.of(ir), imageLoader);
                     taxonOcc.setImageSetID(imageSetID);
                     // Now add to the taxon images map
                     ws.getTaxonImageService().addTaxonImageSet(taxonOcc.getSpecID(), new OccurrenceImage(imageSetID, taxonOcc.getSpecID(), wsWell, sample, smpdtl, false));
                  }
               }
               else {
                  LOGGER.warning("No occurrence found");
               }
            } catch (SQLException | SBException | RuntimeException e) {
               SbugsExceptionHandler.showStackError("Error adding image", e, parentWindow);
            }
         }
      }
   }

   private Sample getSample(WsWell well, String depthString, List<String> slideScanTags)
   {
      // Pick out a slide/scan tag that matches the given depth if present
      String slideScanTag = slideScanTags.stream().filter(tag -> tag.split("_")[0].equals(depthString)).findFirst().orElse(depthString);
      String typeString = "";     // Last bit, hopefully, of the slide-scan tag
      if (slideScanTag.contains("_")) {
         String[] parts = slideScanTag.split("_");
         // Takes only the second underscore-separated part, for example "1200_MCU" gives "MCU";
         // any further parts are ignored.
         typeString = parts[1]; // Part 0 is the number, part 1 is the type
      }

      DepthUnits depthUnits = DepthUnits.M;
      SampleType sampleType = SampleType.CU;
      double depth;
      try {
         // Try and decode the type and units string
         DepthUnits parsedDepthUnits = DepthUnits.getDepthUnitsFromString(typeString).orElse(null);
         // If no units are recognised, the default metres and CU sample type are kept, and the
         // type text is not parsed.
         if (parsedDepthUnits != null) {
            depthUnits = parsedDepthUnits;
            typeString = DepthUnits.stripDepthUnitsFromString(typeString);
            sampleType = SampleType.parseType(typeString);
         }

         // Finally, try and get the depth
         depth = DepthUtils.parseDepthString(depthString, depthUnits);
      } catch (DepthParseException e) {
         // A depth that cannot be parsed skips this sample, and callers skip the crop count.
         return null;
      }

      Double topDepth = null;
      Double baseDepth = null;
      // The depth is matched as either a top or a base depth, depending on the system preference,
      // and the other one stays null.
      if (SystemPreferences.getInstance().useSampleTops()) {
         topDepth = depth;
      }
      else {
         baseDepth = depth;
      }

      // Check if sample exists in a well currently loaded in the workspace
      Sample sample = well.getSample(topDepth, baseDepth, sampleType, false);
      if (sample == null) {
         try {
            // Add sample with depth specified above
            sample = well.addSample(null, depth, sampleType, slideScanTag);
         } catch (SQLException | SBException | SBPermissionException e) {
            SbugsExceptionHandler.showStackError("Error adding sample", e, parentWindow);
            sample = null;
         }
      }
      return sample;
   }

   private Smpdtl getSmpdtl(WsWell well, Sample sample) throws SBException, SQLException
   {
      // Get the analyst header to see if it exists
      AnalystHeader header = well.getAnalystHeader(db.getUser().getAbr(), Discipline.PALY.getChar(), 1, true);
      Smpdtl smpdtl = sample.getSmpdtl(header.getAnalyID());
      if (smpdtl == null) {
         smpdtl = new Smpdtl(ws, sample, header, null, null, null,
                             null, 0, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f, new Audit(), Smpdtl.AnalysisType.BARREN);
         // Adds the new detail to the sample so that a later lookup for the same analyst returns
         // it instead of making another.
         sample.addDtl(smpdtl);
      }
      return smpdtl;
   }

   /**
    * Each call takes a new, increasing spec ID starting at 1, whether or not the taxon already
    * exists in the workspace.
    */
   private int specID = 1;
   /**
    * The category argument is not used in the lookup.
    */
   private Taxon getTaxon(String histogramHeader, String category)
   {
      return ws.getTaxon(histogramHeader, specID++, true);
   }
}
