package com.stratadata.util;

import java.time.format.DateTimeFormatter;

/**
 * Date formats shared by the program's views.
 */
public final class DateUtils
{
   /** Date and time, as shown to the user. */
   public static final DateTimeFormatter DISPLAY_FORMAT = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm");

   /** Time only, as shown to the user for today's dates. */
   public static final DateTimeFormatter DISPLAY_FORMAT_TIME_ONLY = DateTimeFormatter.ofPattern("HH:mm");

   /**
    * Only holds constants. DateTimeFormatter is immutable, so one shared instance serves every
    * thread.
    */
   private DateUtils()
   {
   }
}
