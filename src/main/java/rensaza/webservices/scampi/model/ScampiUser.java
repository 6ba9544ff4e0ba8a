package rensaza.webservices.scampi.model;

/**
 * A Scampi user, as the Scampi API returns it.
 */
public class ScampiUser
{
   /**
    * Jackson fills these by name; one missing from the reply stays null.
    */
   private String fullName;
   private String email;

   /**
    * @return the user's full name
    */
   public String getFullName()
   {
      return fullName;
   }

   /**
    * @return the user's email address, by which Scampi knows the user
    */
   public String getEmail()
   {
      return email;
   }
}
