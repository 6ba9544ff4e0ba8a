package model3;

/**
 * A taxon of the workspace.
 */
public class Taxon
{
   /**
    * Immutable; SBdb keeps one instance per name, so occurrences of one name share the same
    * object.
    */
   private final int specID;
   private final String name;

   /**
    * @param specID the taxon's ID
    * @param name   the taxon's name
    */
   public Taxon(int specID, String name)
   {
      this.specID = specID;
      this.name = name;
   }

   /**
    * @return the taxon's ID
    */
   public int getSpecID()
   {
      return specID;
   }

   /**
    * @return the taxon's name
    */
   public String getName()
   {
      return name;
   }
}
