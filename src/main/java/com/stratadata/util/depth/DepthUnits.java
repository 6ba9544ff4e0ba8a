package com.stratadata.util.depth;

import java.util.Arrays;
import java.util.Optional;

/**
 * Units of depth, with their size in metres.
 */
public enum DepthUnits
{
   M(1.0),
   /**
    * One foot is exactly 0.3048 metres.
    */
   FT(0.3048);

   private final double metres;

   DepthUnits(double metres)
   {
      this.metres = metres;
   }

   /**
    * @return the length of one unit in metres
    */
   public double getMetres()
   {
      return metres;
   }

   /**
    * @param text text that may start with a unit, such as MCU or FTSWC
    * @return the unit that the text starts with, if any
    */
   public static Optional<DepthUnits> getDepthUnitsFromString(String text)
   {
      // The prefix match is case-sensitive, so "ftCU" has no unit. The first constant that matches
      // wins. A null text throws.
      return Arrays.stream(values()).filter(units -> text.startsWith(units.name())).findFirst();
   }

   /**
    * @param text text that may start with a unit, such as MCU
    * @return the text after the unit, such as CU
    */
   public static String stripDepthUnitsFromString(String text)
   {
      // "MCU" gives "CU"; text that starts with no unit comes back unchanged.
      return getDepthUnitsFromString(text).map(units -> text.substring(units.name().length())).orElse(text);
   }
}
