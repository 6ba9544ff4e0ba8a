package com.stratadata.model3.image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The image sets of a workspace.
 */
public class ImageRecordService
{
   private final Map<Integer, List<ImageRecord>> imageSets = new HashMap<>();

   /**
    * @param imageSetID the image set
    * @return a copy of the set's images, empty for an unknown set
    */
   public List<ImageRecord> getImageRecords(int imageSetID)
   {
      // A copy, so callers can change the list without changing the stored set.
      return new ArrayList<>(imageSets.getOrDefault(imageSetID, List.of()));
   }

   /**
    * Stores an image set, replacing its images.
    *
    * @param imageSetID  the image set, or 0 for a new one
    * @param imageRecords the set's images
    * @param imageLoader where the images' data is kept
    * @return the set's ID
    */
   public int storeImageSet(int imageSetID, List<ImageRecord> imageRecords, StringCacheImageLoader imageLoader)
   {
      // A new ID is one more than the number of sets: with sets 1 and 2 stored, the next is 3. 0
      // is never used as a key.
      int id = imageSetID == 0 ? imageSets.size() + 1 : imageSetID;
      // Copied so later changes to the caller's list don't reach the stored set.
      imageSets.put(id, new ArrayList<>(imageRecords));
      return id;
   }
}
