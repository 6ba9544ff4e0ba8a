/*
 * Lets the user fetch Scampi distribution chart headers into a sortable table and pick one chart
 * and a count of best-match images. The constructor builds the components and then wires the table
 * model, date renderer, sorter and OK listener. "Get charts..." asks the service for headers and
 * refills the model's list. OK converts the selected view row to a model row, stores that header
 * and closes with SUCCESS, after which callers read getSelection and getNBestMatchImages. The
 * public-charts choice is static, so every instance shares it and it survives between openings of
 * the dialog.
 */
package rensaza.webservices.scampi;

import com.stratadata.util.DateUtils;
import com.stratadata.util.ui.DialogBase;
import com.stratadata.util.ui.table.TableUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import rensaza.userconnect.SbugsExceptionHandler;
import rensaza.webservices.scampi.model.ScampiDistributionChartHeader;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class DialogScampiCharts extends DialogBase
{
   /**
    * Static and shared by all instances. The check box writes it and each query reads it, so the
    * last choice is restored when a new dialog opens.
    */
   private static boolean includePublicCharts = true;

   /**
    * The query handler clears and fills this model's list directly, then fires the change event
    * itself.
    */
   private final TableModelScampiChartHeaders model = new TableModelScampiChartHeaders();

   private final ScampiService scampiService;

   /**
    * Stays null unless OK is pressed with a row selected, so a cancelled dialog yields null from
    * getSelection.
    */
   private ScampiDistributionChartHeader selection;

   public DialogScampiCharts(Window owner, ScampiService scampiService)
   {
      super(owner);
      this.scampiService = scampiService;
      // Must follow initComponents, because init uses the check box and table that initComponents
      // creates.
      initComponents();
      init();
   }

   private void init()
   {
      // Initial check box status
      jCheckBoxPublicCharts.setSelected(includePublicCharts);

      // Table model
      jTableScampiCharts.setModel(model);

      // Setup table
      setupTable();

      // Ok button listener
      super.addOkButtonActionListener(this::jButtonOkActionPerformed);
   }

   private void setupTable()
   {
      // Table header bold
      TableUtils.setTableHeaderBold(jTableScampiCharts);

      // Set column headers and widths
      TableColumnModel columnModel = jTableScampiCharts.getTableHeader().getColumnModel();
      // Relies on COL_WIDTHS having at least as many entries as COL_TITLES, since the column count
      // comes from COL_TITLES.length.
      for (int i = 0; i < model.getColumnCount(); i++) {
         columnModel.getColumn(i).setHeaderValue(TableModelScampiChartHeaders.COL_TITLES[i]);
         columnModel.getColumn(i).setPreferredWidth(TableModelScampiChartHeaders.COL_WIDTHS[i]);
      }

      // Setup renderers
      jTableScampiCharts.setDefaultRenderer(LocalDateTime.class, new ScampiDateTimeRenderer());

      // Sorter
      jTableScampiCharts.setRowSorter(new TableRowSorter<>(model));

      // Refresh display
      jTableScampiCharts.updateUI();
   }

   /**
    * Queries the Scampi web service.
    */
   private void jButtonQueryScampiActionPerformed(ActionEvent evt)
   {
      // Clear table
      model.scampiCharts.clear();

      // Show the wait cursor
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // Execute query and update table
      try {
         // Run the service
         List<ScampiDistributionChartHeader> scampiCharts = scampiService.getDistributionChartHeadersForUser(includePublicCharts);

         // Process query results
         if (scampiCharts != null) {
            // A non-null list is added even when empty, so an empty result leaves the table empty
            // and only triggers the information message.
            model.scampiCharts.addAll(scampiCharts);
            if (scampiCharts.isEmpty()) {
               JOptionPane.showMessageDialog(this, "No charts found", getTitle(), JOptionPane.INFORMATION_MESSAGE);
            }
         }
         else {
            // A null result is treated as a service problem rather than as "no charts".
            JOptionPane.showMessageDialog(this, "Problem getting Scampi Charts", getTitle(), JOptionPane.WARNING_MESSAGE);
         }
      } catch (Exception e) {
         // On an exception the model stays empty, because it was cleared before the call.
         SbugsExceptionHandler.showStackError(e, this);
      } finally {
         // Restores the cursor on every path, including after an exception.
         setCursor(Cursor.getDefaultCursor());
      }
      // Fired after the try block, so the table redraws whether the query filled, emptied or
      // failed.
      model.fireTableDataChanged();
   }

   private void jButtonOkActionPerformed(ActionEvent evt)
   {
      // Get the current selection
      if (jTableScampiCharts.getSelectedRowCount() == 0) {
         JOptionPane.showMessageDialog(this, "Select a Scampi chart to import", getTitle(), JOptionPane.WARNING_MESSAGE);
         // Returning without a return code keeps the dialog open so the user can still pick a row.
         return;
      }
      // The table may be sorted, so map the view row to the model row
      selection = model.scampiCharts.get(jTableScampiCharts.convertRowIndexToModel(jTableScampiCharts.getSelectedRow()));

      // Return with success
      super.returnWithCode(ReturnCode.SUCCESS);
   }

   /**
    * Getter to return the value that the user selected.
    */
   public ScampiDistributionChartHeader getSelection()
   {
      return selection;
   }

   public int getNBestMatchImages() {
      // The spinner model holds Integer values from 0 to 10 with step 1 and a start of 3, so the
      // cast always succeeds.
      return (int)jSpinnerImages.getValue();
   }

   /**
    * Only records the flag; the table changes on the next "Get charts..." query.
    */
   private void jCheckBoxPublicChartsActionPerformed(ActionEvent e)
   {
      // Update stored value
      includePublicCharts = jCheckBoxPublicCharts.isSelected();
   }

   /**
    * Table model for Scampi charts contents.
    */
   private static class TableModelScampiChartHeaders extends AbstractTableModel
   {
      /**
       * Order must match the COL_ indices below and the entries of COL_WIDTHS.
       */
      private static final String[] COL_TITLES = new String[] {
            "Chart name",
            "Created",
            "Modified",
            "Owner",
      };

      // Column size override
      private static final int[] COL_WIDTHS = new int[] {
            80,  //"Chart name",
            30,  //"Created",
            30,  //"Modified",
            80,  //"Owner",
      };

      /**
       * These indices drive both getValueAt and getColumnClass, so reordering columns means
       * changing them together with COL_TITLES.
       */
      private static final int COL_NAME = 0;
      private static final int COL_CREATED = 1;
      private static final int COL_MODIFIED = 2;
      private static final int COL_OWNER = 3;

      // The data
      private final List<ScampiDistributionChartHeader> scampiCharts = new ArrayList<>();

      @Override
      public int getRowCount() {
         return scampiCharts.size();
      }

      @Override
      public int getColumnCount() {
         return COL_TITLES.length;
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex)
      {
         Object value;
         // rowIndex is a model index; JTable converts view rows through the sorter before calling
         // here.
         ScampiDistributionChartHeader chart = scampiCharts.get(rowIndex);
         switch (columnIndex) {
         case COL_NAME: value = chart.getChartName(); break;
         // Parsed again on each call, so sorting and repainting re-parse; an unreadable date
         // becomes null and is drawn as an empty cell.
         case COL_CREATED: value = parseJsonDate(chart.getTimeCreated()); break;
         case COL_MODIFIED: value = parseJsonDate(chart.getTimeUpdated()); break;
         case COL_OWNER: value = chart.getScampiUser().getFullName(); break;
         // Any index beyond the four columns yields an empty string.
         default: value = ""; break;
         }

         return value;
      }

      private static LocalDateTime parseJsonDate(String jsonDate)
      {
         LocalDateTime date = null;
         // isBlank covers null, empty and whitespace-only input, all of which give null without
         // trying to parse.
         if (!StringUtils.isBlank(jsonDate)) {
            try {
               // ISO_LOCAL_DATE_TIME needs a date, a "T" and a time with no offset, so a value
               // with a trailing "Z" or with only a date fails and yields null.
               date = LocalDateTime.parse(jsonDate, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            } catch (DateTimeParseException e) {}
         }

         return date;
      }

      @Override
      public Class<?> getColumnClass(int columnIndex)
      {
         Class<?> c;
         switch (columnIndex) {
         // Declaring LocalDateTime makes JTable pick the ScampiDateTimeRenderer for these columns
         // and lets the row sorter order them chronologically instead of as text.
         case COL_CREATED: case COL_MODIFIED: c = LocalDateTime.class; break;
         default: c = String.class; break;
         }
         return c;
      }
   }

   /**
    * LocalDateTime renderer.
    */
   private static class ScampiDateTimeRenderer extends DefaultTableCellRenderer
   {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         // The super call applies selection and focus colours; only the text is replaced
         // afterwards.
         JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

         // Get the text
         String text = "";
         // Null values, such as dates that failed to parse, show as blank.
         if (value != null) {
            if (value instanceof LocalDateTime) {
               LocalDateTime localDateTime = (LocalDateTime)value;
               // Compared with today in the system default zone, so a chart changed today shows
               // only its time and older ones show the full display format.
               if (LocalDate.now().isEqual(localDateTime.toLocalDate())) {
                  text = localDateTime.format(DateUtils.DISPLAY_FORMAT_TIME_ONLY);
               }
               else {
                  text = localDateTime.format(DateUtils.DISPLAY_FORMAT);
               }
            }
            else {
               // Fallback for non-date values, though only the date columns use this renderer.
               text = value.toString();
            }
         }

         label.setText(text);
         return label;
      }
   }

   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents()
   {
      button1 = new JButton();
      jCheckBoxPublicCharts = new JCheckBox();
      scrollPane1 = new JScrollPane();
      jTableScampiCharts = new JTable();
      label1 = new JLabel();
      jSpinnerImages = new JSpinner();

      //======== this ========
      setTitle("Scampi Distribution Chart Import");
      final JPanel contentPanel = getContentPanel();
      // Two fill columns; row 0 holds the query button and check box, row 1 the table, row 2 the
      // image-count label and spinner.
      contentPanel.setLayout(new MigLayout(
         "fill,insets dialog,hidemode 3",
         // columns
         "[fill][fill]",
         // rows
         "[]unrel[]" +
         "[]" +
         "[]"));

      //---- button1 ----
      button1.setText("Get charts...");
      button1.addActionListener(e -> jButtonQueryScampiActionPerformed(e));
      contentPanel.add(button1, "cell 0 0");

      //---- jCheckBoxPublicCharts ----
      jCheckBoxPublicCharts.setText("Include public charts");
      jCheckBoxPublicCharts.addActionListener(e -> jCheckBoxPublicChartsActionPerformed(e));
      contentPanel.add(jCheckBoxPublicCharts, "cell 1 0");

      //======== scrollPane1 ========
      {
         scrollPane1.setViewportView(jTableScampiCharts);
      }
      // "cell 0 1 2 1" makes the table span both columns of row 1.
      contentPanel.add(scrollPane1, "cell 0 1 2 1");

      //---- label1 ----
      label1.setText("Import best match images:");
      contentPanel.add(label1, "cell 0 2,alignx right,growx 0");

      //---- jSpinnerImages ----
      jSpinnerImages.setModel(new SpinnerNumberModel(3, 0, 10, 1));
      contentPanel.add(jSpinnerImages, "cell 1 2,alignx left,growx 0");
      // pack must run after all components are added so the dialog is sized to fit them before it
      // is centred on its owner.
      pack();
      setLocationRelativeTo(getOwner());
   }

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JButton button1;
   private JCheckBox jCheckBoxPublicCharts;
   private JScrollPane scrollPane1;
   private JTable jTableScampiCharts;
   private JLabel label1;
   private JSpinner jSpinnerImages;
   // End of variables declaration//GEN-END:variables
   // </editor-fold>//GEN-END:initComponents
}
