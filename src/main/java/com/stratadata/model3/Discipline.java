package com.stratadata.model3;

/**
 * The disciplines of analysis, each with the character that the database stores.
 */
public enum Discipline
{
   /**
    * The character, not the constant's name, is what the database stores.
    */
   PALY('P');

   private final char code;

   Discipline(char code)
   {
      this.code = code;
   }

   /**
    * @return the character that stands for the discipline
    */
   public char getChar()
   {
      return code;
   }
}
