package com.stratadata.util.depth;

/**
 * Reading depths.
 */
public final class DepthUtils
{
   private DepthUtils()
   {
   }

   /**
    * @param text  a depth, as a number
    * @param units the units of the text
    * @return the depth in metres
    * @throws DepthParseException if the text is not a number
    */
   public static double parseDepthString(String text, DepthUnits units) throws DepthParseException
   {
      try {
         // Converts to metres: "100" in FT gives 100 × 0.3048 = 30.48. Null text throws
         // NullPointerException, not DepthParseException.
         return Double.parseDouble(text.trim()) * units.getMetres();
      } catch (NumberFormatException e) {
         throw new DepthParseException("Not a depth: " + text, e);
      }
   }
}
