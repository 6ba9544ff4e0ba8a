package com.stratadata.model3.image;

/**
 * An image of an image set.
 *
 * @param id       the image's ID in its loader
 * @param name     the image's name
 * @param fileName where the loader finds the image
 */
public record ImageRecord(int id, String name, String fileName)
{
}
