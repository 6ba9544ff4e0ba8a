package com.stratadata.util.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A modal dialog with a content panel above OK and Cancel buttons. OK does only what its listeners do;
 * Cancel and closing the window return CANCEL.
 */
public class DialogBase extends JDialog
{
   /**
    * How the dialog was closed.
    */
   public enum ReturnCode
   {
      SUCCESS,
      CANCEL
   }

   private final JPanel contentPanel = new JPanel();
   private final JButton okButton = new JButton("OK");
   /**
    * Starts as CANCEL, so closing the window from its frame leaves CANCEL with no listener
    * involved.
    */
   private ReturnCode returnCode = ReturnCode.CANCEL;

   /**
    * @param owner the window the dialog belongs to
    */
   public DialogBase(Window owner)
   {
      // Application modal: setVisible(true) blocks until the dialog is disposed, so the caller can
      // read the return code right after it.
      super(owner, ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      JButton cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(e -> returnWithCode(ReturnCode.CANCEL));
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      getContentPane().add(contentPanel, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      // Enter in the dialog presses OK.
      getRootPane().setDefaultButton(okButton);
   }

   /**
    * @return the panel that subclasses fill
    */
   public JPanel getContentPanel()
   {
      return contentPanel;
   }

   /**
    * @param listener what OK does
    */
   public void addOkButtonActionListener(ActionListener listener)
   {
      // OK has no action of its own; a listener must call returnWithCode to set SUCCESS and close
      // the dialog.
      okButton.addActionListener(listener);
   }

   /**
    * Keeps the return code and closes the dialog.
    */
   public void returnWithCode(ReturnCode returnCode)
   {
      this.returnCode = returnCode;
      // The code is set before dispose, so it is already in place when a blocked setVisible
      // returns.
      dispose();
   }

   /**
    * @return how the dialog was closed, CANCEL until it returns otherwise
    */
   public ReturnCode getReturnCode()
   {
      return returnCode;
   }
}
