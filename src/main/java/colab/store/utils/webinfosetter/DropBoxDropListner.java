/*
 * Accepts files dragged onto a Swing component and hands them to the frame. The constructor
 * registers the listener by creating a DropTarget on the given component, so no further wiring is
 * needed. Every drag event is answered with a copy action. On drop, the first file-list flavor
 * offered is read, its entries are cast to File and passed as a list to the frame's setWebInfo.
 * Any failure is printed and shown in an error dialog.
 */
package colab.store.utils.webinfosetter;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This is the drag drop processor for the drag drop box
 */
class DropBoxDropListner implements DropTargetListener {

    // GUI frame of the program
    private WebInfoSetterFrame logAnalyserFrame;
    private int dropType;
    // The DropTarget for this drop box
    DropTarget dropTarget;

    public DropBoxDropListner(WebInfoSetterFrame logAnalyserPanel,
            int dropType, Component dropComponent) {
        this.logAnalyserFrame = logAnalyserPanel;
        this.dropType = dropType;
        this.dropTarget = new DropTarget(dropComponent, this);
    }

    protected int getAcceptedDropAction(DropTargetDragEvent event) {
        return getAcceptedDropAction(event.getDropAction(), event
                .getSourceActions());
    }

    protected int getAcceptedDropAction(DropTargetDropEvent event) {
        return getAcceptedDropAction(event.getDropAction(), event
                .getSourceActions());
    }

    /**
     * Both arguments are ignored: every drag and drop is answered with ACTION_COPY, whatever the
     * user or the source offers.
     */
    protected int getAcceptedDropAction(int dropAction, int sourceAction) {
        return DnDConstants.ACTION_COPY;
    }

    public void dragEnter(DropTargetDragEvent event) {
        event.acceptDrag(getAcceptedDropAction(event));
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void dragOver(DropTargetDragEvent event) {
        event.acceptDrag(getAcceptedDropAction(event));
    }

    /**
     * This method is called when the user drags files on the drop box and calls
     * the next step
     */
    public void drop(DropTargetDropEvent event) {
        Transferable transferable = event.getTransferable();
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        // A negative index means no offered flavor is a Java file list, for example a
        // plain-text-only drag, so the drop is rejected before acceptDrop is called.
        int acceptableDataFlavourIndex = acceptableDrop(flavors);
        if (acceptableDataFlavourIndex < 0) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(getAcceptedDropAction(event));
        try {
            // For the file-list flavor the transfer data is a java.util.List of File objects; an
            // entry of another type would throw ClassCastException into the catch below.
            List list = (List) transferable
                    .getTransferData(flavors[acceptableDataFlavourIndex]);
            ArrayList files = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                files.add((File) list.get(i));
            }
            logAnalyserFrame.setWebInfo(files);
        } catch (Exception e) {
            System.out.println("DropBoxDropListner.drop(): " + e);
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "" + e,
                    "Drop failed", JOptionPane.ERROR_MESSAGE);
        }
        // Reached both on success and after a caught exception, so the drop is signalled as
        // complete with true in either case.
        event.getDropTargetContext().dropComplete(true);
    }

    public void dropActionChanged(DropTargetDragEvent event) {
        event.acceptDrag(getAcceptedDropAction(event));
    }

    /**
     * This method is executed to check for the file type of the file dropped
     */
    private int acceptableDrop(DataFlavor[] flavours_) {
        // Returns the index of the first file-list flavor, e.g. 1 for flavors [text, file list];
        // an empty array gives -1.
        for (int i = 0; i < flavours_.length; i++) {
            if (flavours_[i].isFlavorJavaFileListType()) {
                return i;
            }
        }
        return -1;
    }

    public void printEvent(String string, EventObject event) {
        System.out.println(this.getClass().getName() + "." + string + "("
                + event + ")");
    }
}
