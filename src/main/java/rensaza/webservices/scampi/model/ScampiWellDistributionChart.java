package rensaza.webservices.scampi.model;

import java.util.List;

/**
 * The part of a Scampi distribution chart that belongs to one well.
 */
public class ScampiWellDistributionChart
{
   private String uwbi;
   /**
    * E.g. 4100_FTSWC is 4100 ft of SWC, shown as 1249.68 m, and 1200_MCU is 1200 m of CU.
    */
   private List<String> slideScanTags;
   private List<ScampiHistogram> histograms;

   /**
    * @return the well's unique identifier
    */
   public String getUwbi()
   {
      return uwbi;
   }

   /**
    * @return the slide-scan tags, each a depth and a sample type, such as 1200_MCU
    */
   public List<String> getSlideScanTags()
   {
      return slideScanTags;
   }

   /**
    * @return a histogram for each taxon
    */
   public List<ScampiHistogram> getHistograms()
   {
      return histograms;
   }
}
