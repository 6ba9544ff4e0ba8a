package com.stratadata.model3.well.sample;

/**
 * The kinds of sample: cuttings, sidewall cores and cores.
 */
public enum SampleType
{
   CU,
   SWC,
   CORE;

   /**
    * @param code a sample type's code, such as SWC
    * @return the type that the code names, or CU for an empty or unknown code
    */
   public static SampleType parseType(String code)
   {
      for (SampleType type : values()) {
         // Case is ignored, so "swc" gives SWC; a null code matches nothing and gives CU.
         if (type.name().equalsIgnoreCase(code)) {
            return type;
         }
      }
      return CU;
   }
}
