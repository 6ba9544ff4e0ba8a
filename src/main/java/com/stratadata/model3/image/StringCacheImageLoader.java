package com.stratadata.model3.image;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps image data, as base64 text, in memory.
 */
public class StringCacheImageLoader
{
   private final List<String> images = new ArrayList<>();

   /**
    * @param imageData the image, as base64 text
    * @return the new image's ID
    */
   public int addImageData(String imageData)
   {
      images.add(imageData);
      // IDs are one-based positions in the list: the first image gets 1, the third gets 3.
      return images.size();
   }
}
