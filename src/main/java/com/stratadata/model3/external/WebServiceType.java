package com.stratadata.model3.external;

/**
 * The kinds of web service the program connects to.
 */
public enum WebServiceType
{
   /**
    * Stored by name in WEB_SERVICE.TYPE, so a rename stops stored rows from matching.
    */
   SCAMPI
}
