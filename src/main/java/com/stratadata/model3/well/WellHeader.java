package com.stratadata.model3.well;

/**
 * The name and code of a well.
 */
public class WellHeader
{
   /**
    * Both fields stay null until set; a well with no name set shows as "null" in text built from
    * its name.
    */
   private String wellName;
   private String wellCode;

   /**
    * @return the well's name
    */
   public String getWellName()
   {
      return wellName;
   }

   /**
    * @param wellName the well's name
    */
   public void setWellName(String wellName)
   {
      this.wellName = wellName;
   }

   /**
    * @param wellCode the well's short code
    */
   public void setWellCode(String wellCode)
   {
      this.wellCode = wellCode;
   }
}
