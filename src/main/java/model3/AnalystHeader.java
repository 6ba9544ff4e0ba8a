package model3;

/**
 * The analyses of one analyst in one discipline for a well.
 */
public class AnalystHeader
{
   private final int analyID;

   /**
    * @param analyID the header's ID
    */
   public AnalystHeader(int analyID)
   {
      this.analyID = analyID;
   }

   /**
    * @return the header's ID
    */
   public int getAnalyID()
   {
      return analyID;
   }
}
