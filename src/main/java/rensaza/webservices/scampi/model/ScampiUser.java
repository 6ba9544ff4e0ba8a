package rensaza.webservices.scampi.model;

/**
 * A Scampi user, as the Scampi API returns it.
 */
public class ScampiUser
{
   private String fullName;

   /**
    * @return the user's full name
    */
   public String getFullName()
   {
      return fullName;
   }
}
