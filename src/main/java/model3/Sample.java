package model3;

import com.stratadata.model3.well.sample.SampleType;

import java.util.ArrayList;
import java.util.List;

/**
 * A sample of a well, at one depth, with its analyses.
 */
public class Sample
{
   /**
    * Matched by exact == in WsWell.getSample, so the stored value must equal the looked-up depth
    * bit for bit.
    */
   private final double depth;
   private final SampleType type;
   private final String label;
   private final List<Smpdtl> dtls = new ArrayList<>();

   /**
    * @param depth the depth in metres
    * @param type  the sample's type
    * @param label the sample's label
    */
   public Sample(double depth, SampleType type, String label)
   {
      this.depth = depth;
      this.type = type;
      this.label = label;
   }

   /**
    * @return the depth in metres
    */
   public double getDepth()
   {
      return depth;
   }

   /**
    * @return the sample's type
    */
   public SampleType getType()
   {
      return type;
   }

   /**
    * @return the sample's label
    */
   public String getLabel()
   {
      return label;
   }

   /**
    * @return the sample's analyses
    */
   public List<Smpdtl> getDtls()
   {
      // The live list, so changes by callers change the sample.
      return dtls;
   }

   /**
    * @param analyID an analyst header's ID
    * @return the sample's analysis under that header, or null
    */
   public Smpdtl getSmpdtl(int analyID)
   {
      // The first analysis whose header has that ID. Any later one with the same ID is never
      // returned.
      return dtls.stream().filter(dtl -> dtl.getHeader().getAnalyID() == analyID).findFirst().orElse(null);
   }

   /**
    * @param dtl an analysis of this sample
    */
   public void addDtl(Smpdtl dtl)
   {
      dtls.add(dtl);
   }
}
