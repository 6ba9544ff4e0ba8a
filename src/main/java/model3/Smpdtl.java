package model3;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import util.SBException;

/**
 * An analysis of a sample by one analyst, with its taxon occurrences.
 */
public class Smpdtl
{
   /**
    * Whether an analysis found anything.
    */
   public enum AnalysisType
   {
      BARREN,
      ANALYSED
   }

   /**
    * Its ID is what Sample.getSmpdtl matches on.
    */
   private final AnalystHeader header;
   private final List<TaxonOcc> occurrences = new ArrayList<>();
   /**
    * Not final, because updateBarren replaces it.
    */
   private AnalysisType analysisType;

   /**
    * Makes an analysis; the preparation details are kept by the database, not the workspace.
    *
    * @param db           the workspace
    * @param sample       the analysed sample
    * @param header       the analyst's header
    * @param prepRef      the preparation reference
    * @param slideRef     the slide reference
    * @param comment      a comment
    * @param analysisDate the date of the analysis
    * @param nSlides      the number of slides
    * @param nFields      the number of fields counted
    * @param nTraverses   the number of traverses
    * @param weight       the dry weight
    * @param volume       the volume
    * @param spikeAdded   the marker spike added
    * @param spikeCounted the marker spike counted
    * @param audit        the audit trail
    * @param analysisType whether the analysis found anything
    */
   public Smpdtl(SBdb db, Sample sample, AnalystHeader header, String prepRef, String slideRef, String comment,
                 String analysisDate, int nSlides, int nFields, int nTraverses, float weight, float volume,
                 float spikeAdded, float spikeCounted, Audit audit, AnalysisType analysisType)
   {
      // Of the arguments, only the header and the analysis type are kept by this class.
      this.header = header;
      this.analysisType = analysisType;
   }

   /**
    * @return the analyst's header
    */
   public AnalystHeader getHeader()
   {
      return header;
   }

   /**
    * Builds an occurrence and adds it to this analysis.
    *
    * @param builder the occurrence
    * @param wellID  the sample's well
    * @param audit   whether to record the change in the audit trail
    */
   public void insertOccurrence(TaxonOcc.Builder builder, int wellID, boolean audit) throws SQLException, SBException
   {
      // Builds on each call, so adding the same builder twice gives two separate occurrences.
      occurrences.add(builder.build());
   }

   /**
    * @param wellID       the sample's well
    * @param analysisType whether the analysis found anything
    * @param audit        whether to record the change in the audit trail
    */
   public void updateBarren(int wellID, AnalysisType analysisType, boolean audit) throws SQLException, SBException
   {
      // Only the type changes; existing occurrences stay even when it is set to BARREN.
      this.analysisType = analysisType;
   }

   /**
    * @return the occurrences, in the order they were added
    */
   public List<TaxonOcc> getOccurUnsorted()
   {
      // The live list in insertion order; callers that change it change the analysis.
      return occurrences;
   }
}
