package rensaza.webservices.scampi;

import com.microsoft.aad.msal4j.ITokenCacheAccessAspect;
import com.microsoft.aad.msal4j.ITokenCacheAccessContext;

/**
 * Keeps the serialized MSAL token cache in memory, so that it outlives each PublicClientApplication and a
 * user signs in once per run of the program.
 */
public class ScampiTokenCacheAspect implements ITokenCacheAccessAspect
{
   /**
    * Null until the cache first changes; until then nothing is loaded.
    */
   private String data;

   /**
    * Loads the kept cache into the context's token cache.
    */
   @Override
   public synchronized void beforeCacheAccess(ITokenCacheAccessContext context)
   {
      if (data != null) {
         context.tokenCache().deserialize(data);
      }
   }

   /**
    * Keeps the context's token cache when it has changed.
    */
   @Override
   public synchronized void afterCacheAccess(ITokenCacheAccessContext context)
   {
      // An unchanged cache is not serialized again.
      if (context.hasCacheChanged()) {
         data = context.tokenCache().serialize();
      }
   }
}
