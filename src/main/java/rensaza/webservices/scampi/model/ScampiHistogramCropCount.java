package rensaza.webservices.scampi.model;

/**
 * The count of a taxon at one depth.
 */
public class ScampiHistogramCropCount
{
   /**
    * Text, not a number: a depth such as "n/a" can arrive.
    */
   private String depth;
   private Number count;

   /**
    * @return the depth, as text
    */
   public String getDepth()
   {
      return depth;
   }

   /**
    * @return the count
    */
   public Number getCount()
   {
      return count;
   }
}
