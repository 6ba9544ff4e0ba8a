package rensaza.webservices.scampi.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The header of a Scampi distribution chart, as the Scampi API returns it.
 */
public class ScampiDistributionChartHeader
{
   /**
    * A reply without an id leaves 0 here.
    */
   private int id;
   private String chartName;
   private String timeCreated;
   private String timeUpdated;
   /**
    * Without this, Jackson would take the property name "public" from the isPublic() getter; the
    * API names it "isPublic".
    */
   @JsonProperty("isPublic")
   private boolean isPublic;
   private ScampiUser scampiUser;

   /**
    * @return the chart's ID
    */
   public int getId()
   {
      return id;
   }

   /**
    * @return the chart's name
    */
   public String getChartName()
   {
      return chartName;
   }

   /**
    * @return when the chart was created, as ISO local date-time text
    */
   public String getTimeCreated()
   {
      return timeCreated;
   }

   /**
    * @return when the chart was last updated, as ISO local date-time text
    */
   public String getTimeUpdated()
   {
      return timeUpdated;
   }

   /**
    * @return whether other users may see the chart
    */
   public boolean isPublic()
   {
      return isPublic;
   }

   /**
    * @return the chart's owner
    */
   public ScampiUser getScampiUser()
   {
      return scampiUser;
   }
}
