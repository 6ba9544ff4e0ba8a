package com.stratadata.model3;

import java.util.prefs.Preferences;

/**
 * The program's preferences, kept in the user's preference store.
 */
public final class SystemPreferences
{
   /**
    * Made when the class loads, so every caller shares this one instance.
    */
   private static final SystemPreferences INSTANCE = new SystemPreferences();

   private final Preferences preferences = Preferences.userNodeForPackage(SystemPreferences.class);

   private SystemPreferences()
   {
   }

   /**
    * @return the preferences
    */
   public static SystemPreferences getInstance()
   {
      return INSTANCE;
   }

   /**
    * @return whether samples are known by their top depth rather than their base depth
    */
   public boolean useSampleTops()
   {
      // Read from the store on each call, so a changed value shows at once; false when never set.
      return preferences.getBoolean("useSampleTops", false);
   }
}
