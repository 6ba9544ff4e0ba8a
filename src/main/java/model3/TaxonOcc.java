package model3;

import com.stratadata.model3.well.analysis.Situation;

/**
 * An occurrence of a taxon in an analysis, with its count.
 */
public class TaxonOcc
{
   private final Taxon taxon;
   private final Situation situation;
   private final int count;
   /**
    * The only field that changes after building. It is 0 until set. No image set is stored under
    * 0, so looking up 0 finds no images.
    */
   private int imageSetID;

   private TaxonOcc(Builder builder)
   {
      taxon = builder.taxon;
      situation = builder.situation;
      count = builder.count;
   }

   /**
    * @return the taxon
    */
   public Taxon getTaxon()
   {
      return taxon;
   }

   /**
    * @return the taxon's ID
    */
   public int getSpecID()
   {
      // Throws NullPointerException if the occurrence was built with a null taxon.
      return taxon.getSpecID();
   }

   /**
    * @return the count
    */
   public int getCount()
   {
      return count;
   }

   /**
    * @return the occurrence's image set, 0 when it has none
    */
   public int getImageSetID()
   {
      return imageSetID;
   }

   /**
    * @param imageSetID the occurrence's image set
    */
   public void setImageSetID(int imageSetID)
   {
      this.imageSetID = imageSetID;
   }

   /**
    * Builds an occurrence.
    */
   public static class Builder
   {
      private final Taxon taxon;
      private final Situation situation;
      /**
       * Stays 0 if count() is never called.
       */
      private int count;

      /**
       * @param db        the workspace
       * @param taxon     the taxon
       * @param situation where the taxon stands
       * @param cf        whether the identification is uncertain
       * @param qualifier the occurrence's qualifier
       */
      public Builder(SBdb db, Taxon taxon, Situation situation, boolean cf, int qualifier)
      {
         this.taxon = taxon;
         this.situation = situation;
      }

      /**
       * @param count the count
       * @return this builder
       */
      public Builder count(int count)
      {
         this.count = count;
         return this;
      }

      /**
       * @return the occurrence
       */
      public TaxonOcc build()
      {
         // Copies the builder's current values, so later count() calls don't change occurrences
         // already built.
         return new TaxonOcc(this);
      }
   }
}
