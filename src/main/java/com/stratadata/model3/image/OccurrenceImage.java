package com.stratadata.model3.image;

import model3.Sample;
import model3.Smpdtl;
import model3.WsWell;

/**
 * An image set of a taxon occurrence, with where the occurrence stands.
 *
 * @param imageSetID the image set
 * @param specID     the taxon
 * @param well       the occurrence's well
 * @param sample     the occurrence's sample
 * @param smpdtl     the occurrence's analysis
 * @param reworked   whether the occurrence is reworked
 */
public record OccurrenceImage(int imageSetID, int specID, WsWell well, Sample sample, Smpdtl smpdtl, boolean reworked)
{
}
