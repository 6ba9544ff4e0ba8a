package rensaza.webservices.scampi.model;

import java.util.List;

/**
 * The counts of one taxon down a well, with its best-match images.
 */
public class ScampiHistogram
{
   /**
    * Jackson fills the fields by their names; a list missing from the reply stays null, not empty.
    */
   private String headerValue;
   private String category;
   private List<ScampiHistogramCropCount> cropCountsByDepth;
   private List<ScampiSearchResultImage> bestMatchImages;

   /**
    * @return the taxon name
    */
   public String getHeaderValue()
   {
      return headerValue;
   }

   /**
    * @return the taxon's category
    */
   public String getCategory()
   {
      return category;
   }

   /**
    * @return the counts at each depth
    */
   public List<ScampiHistogramCropCount> getCropCountsByDepth()
   {
      return cropCountsByDepth;
   }

   /**
    * @return the images that best match the taxon
    */
   public List<ScampiSearchResultImage> getBestMatchImages()
   {
      return bestMatchImages;
   }
}
