package rensaza.webservices.scampi.model;

/**
 * An image that Scampi found for a taxon.
 */
public class ScampiSearchResultImage
{
   /**
    * The whole image travels inline in each reply, as text to decode before use.
    */
   private String imageString;
   private String blobName;
   private String depth;

   /**
    * @return the image data, base64 encoded
    */
   public String getImageString()
   {
      return imageString;
   }

   /**
    * @return the name of the image in Scampi's store
    */
   public String getBlobName()
   {
      return blobName;
   }

   /**
    * @return the depth of the image, as text
    */
   public String getDepth()
   {
      return depth;
   }
}
