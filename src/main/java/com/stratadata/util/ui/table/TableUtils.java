package com.stratadata.util.ui.table;

import java.awt.Font;

import javax.swing.JTable;

/**
 * Helpers for the program's tables.
 */
public final class TableUtils
{
   private TableUtils()
   {
   }

   /**
    * Shows the table's column headers in bold.
    */
   public static void setTableHeaderBold(JTable table)
   {
      Font font = table.getTableHeader().getFont();
      table.getTableHeader().setFont(font.deriveFont(Font.BOLD));
   }
}
