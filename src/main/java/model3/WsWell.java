package model3;

import com.stratadata.model3.well.WellHeader;
import com.stratadata.model3.well.sample.SampleType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.SBException;
import util.SBPermissionException;

/**
 * A well of the workspace, with its samples and analyst headers.
 */
public class WsWell
{
   private final int wellID;
   private final WellHeader wellHeader;
   private final List<Sample> samples = new ArrayList<>();
   /**
    * Keyed by abbreviation, discipline and number joined by "/": "JD", 'P' and 2 give "JD/P/2".
    */
   private final Map<String, AnalystHeader> analystHeaders = new HashMap<>();

   /**
    * @param wellID     the well's ID
    * @param wellHeader the well's name and code
    */
   public WsWell(int wellID, WellHeader wellHeader)
   {
      this.wellID = wellID;
      this.wellHeader = wellHeader;
   }

   /**
    * @return the well's ID
    */
   public int getWellID()
   {
      return wellID;
   }

   /**
    * @return the well's name and code
    */
   public WellHeader getWellHeader()
   {
      return wellHeader;
   }

   /**
    * @return the well's samples, in the order they were added
    */
   public List<Sample> getSamples()
   {
      return samples;
   }

   /**
    * Loads the well's saved interpretations. A well made in the workspace has none saved, so there is
    * nothing to load.
    */
   public void loadInterps() throws SQLException, SBException
   {
   }

   /**
    * @param topDepth  the top depth in metres, or null to match on the base depth
    * @param baseDepth the base depth in metres, used when the top depth is null
    * @param type      the sample's type
    * @param loadDtls  whether to load the sample's analyses; the workspace holds them already
    * @return the sample at that depth and of that type, or null
    */
   public Sample getSample(Double topDepth, Double baseDepth, SampleType type, boolean loadDtls)
   {
      // The top depth wins when present. If both are null, unboxing throws NullPointerException.
      double depth = topDepth != null ? topDepth : baseDepth;
      // Exact double equality: a depth converted from feet matches only if it was converted the
      // same way. Only the first match is returned.
      return samples.stream().filter(s -> s.getDepth() == depth && s.getType() == type).findFirst().orElse(null);
   }

   /**
    * Adds a sample, whose top and base are both the given depth.
    *
    * @param audit the sample's audit trail, or null for a new one
    * @param depth the depth in metres
    * @param type  the sample's type
    * @param label the sample's label
    * @return the new sample
    */
   public Sample addSample(Audit audit, double depth, SampleType type, String label)
         throws SQLException, SBException, SBPermissionException
   {
      Sample sample = new Sample(depth, type, label);
      // Duplicates are allowed. A second sample of the same depth and type is added, but getSample
      // returns only the first.
      samples.add(sample);
      return sample;
   }

   /**
    * @param abr        the analyst's abbreviation
    * @param discipline the discipline's character
    * @param number     the header's number for that analyst and discipline
    * @param create     whether to make the header when the well has none
    * @return the header, or null when there is none and none was made
    */
   public AnalystHeader getAnalystHeader(String abr, char discipline, int number, boolean create)
   {
      String key = abr + "/" + discipline + "/" + number;
      if (create) {
         // The new ID counts the headers before this one, because size() is read before the
         // insert: the third new header gets 3.
         return analystHeaders.computeIfAbsent(key, k -> new AnalystHeader(analystHeaders.size() + 1));
      }
      return analystHeaders.get(key);
   }
}
