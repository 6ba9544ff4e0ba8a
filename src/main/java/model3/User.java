package model3;

/**
 * The analyst who uses the program.
 */
public class User
{
   /**
    * Kept as given, with no rule on length or case.
    */
   private final String abr;

   /**
    * @param abr the analyst's abbreviation
    */
   public User(String abr)
   {
      this.abr = abr;
   }

   /**
    * @return the analyst's abbreviation
    */
   public String getAbr()
   {
      return abr;
   }
}
