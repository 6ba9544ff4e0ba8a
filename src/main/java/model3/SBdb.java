package model3;

import com.stratadata.model3.external.WebServiceDescriptionService;
import com.stratadata.model3.image.ImageRecordService;
import com.stratadata.model3.image.StringCacheImageLoader;
import com.stratadata.model3.image.TaxonImageService;
import com.stratadata.model3.well.WellHeader;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A database of the program: its own database, or a workspace that holds wells, taxa and images in memory.
 */
public class SBdb
{
   private final Connection connection;
   /**
    * A LinkedHashMap, so wells iterate in the order first added; replacing a well keeps its place.
    */
   private final Map<Integer, WsWell> wells = new LinkedHashMap<>();
   /**
    * Keyed by exact name, so names that differ only in case are different taxa.
    */
   private final Map<String, Taxon> taxa = new HashMap<>();
   private final ImageRecordService imageRecordService = new ImageRecordService();
   private final TaxonImageService taxonImageService = new TaxonImageService();
   private WebServiceDescriptionService webServiceDescriptionService;
   private StringCacheImageLoader imageLoader;

   /**
    * @param connection the connection to the database
    */
   public SBdb(Connection connection)
   {
      this.connection = connection;
   }

   /**
    * @return the web service settings stored in this database
    */
   public WebServiceDescriptionService getWebServiceDescriptionService()
   {
      // Made on first use, and only then is the WEB_SERVICE table made.
      if (webServiceDescriptionService == null) {
         webServiceDescriptionService = new WebServiceDescriptionService(connection);
      }
      return webServiceDescriptionService;
   }

   /**
    * @return the analyst who runs the program
    */
   public User getUser()
   {
      // The abbreviation is the operating-system login name, read again on each call.
      return new User(System.getProperty("user.name"));
   }

   /**
    * @param imageLoader where the workspace's image data is kept
    */
   public void setImageLoader(StringCacheImageLoader imageLoader)
   {
      this.imageLoader = imageLoader;
   }

   /**
    * Adds a well to the workspace, replacing any well of that ID.
    *
    * @param wellID     the well's ID
    * @param source     the database the well comes from, or null for a well new to the workspace
    * @param wellHeader the well's name and code
    * @return the workspace's well
    */
   public WsWell addWellToWorkspace(int wellID, SBdb source, WellHeader wellHeader)
   {
      // A well whose ID is already present is replaced by a new, empty well, and its samples go
      // with the old one.
      WsWell well = new WsWell(wellID, wellHeader);
      wells.put(wellID, well);
      return well;
   }

   /**
    * @return the wells of the workspace
    */
   public Collection<WsWell> getWells()
   {
      // A live view: wells added later show in it, and adding while iterating over it throws
      // ConcurrentModificationException.
      return wells.values();
   }

   /**
    * @param name   the taxon's name
    * @param specID the ID to give the taxon if the workspace has none of that name
    * @param create whether to make the taxon when the workspace has none of that name
    * @return the workspace's taxon of that name, or null when there is none and none was made
    */
   public Taxon getTaxon(String name, int specID, boolean create)
   {
      if (create) {
         // An existing taxon keeps its own ID; specID applies only when the name is new.
         return taxa.computeIfAbsent(name, n -> new Taxon(specID, n));
      }
      return taxa.get(name);
   }

   /**
    * @return the workspace's image sets
    */
   public ImageRecordService getImageRecordService()
   {
      return imageRecordService;
   }

   /**
    * @return the workspace's image sets by taxon
    */
   public TaxonImageService getTaxonImageService()
   {
      return taxonImageService;
   }
}
