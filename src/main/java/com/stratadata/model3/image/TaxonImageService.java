package com.stratadata.model3.image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The image sets of each taxon in a workspace.
 */
public class TaxonImageService
{
   private final Map<Integer, List<OccurrenceImage>> taxonImageSets = new HashMap<>();

   /**
    * @param specID          the taxon
    * @param occurrenceImage an image set of one of its occurrences
    */
   public void addTaxonImageSet(int specID, OccurrenceImage occurrenceImage)
   {
      // The taxon's list is made with its first set; sets keep the order they were added, and
      // duplicates are kept.
      taxonImageSets.computeIfAbsent(specID, id -> new ArrayList<>()).add(occurrenceImage);
   }

   /**
    * @param specID the taxon
    * @return the taxon's image sets
    */
   public List<OccurrenceImage> getTaxonImageSets(int specID)
   {
      // The stored list itself, not a copy; an unknown taxon gets an immutable empty list.
      return taxonImageSets.getOrDefault(specID, List.of());
   }
}
