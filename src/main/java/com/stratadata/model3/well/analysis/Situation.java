package com.stratadata.model3.well.analysis;

/**
 * Where a taxon occurrence stands relative to its sample's age.
 */
public enum Situation
{
   /**
    * Each occurrence keeps one situation, fixed when its builder is made.
    */
   INSITU
}
