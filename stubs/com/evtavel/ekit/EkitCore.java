/*
 * Stand-in for the Ekit HTML editor: its editor core, written for this project on Swing's
 * HTMLEditorKit. It has only the members the report editor calls: an HTML text pane in a scroll
 * pane, toolbars, and Edit and Format menus.
 */
package com.evtavel.ekit;

import com.evtavel.ekit.component.ExtendedHTMLDocument;
import com.evtavel.ekit.component.ExtendedHTMLTextPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * An HTML editing panel. The constructor arguments are not used: the caller fetches the toolbars
 * it wants, and documents, style sheets, languages and spell checking are not supported here.
 */
public class EkitCore extends JPanel
{
	private ExtendedHTMLTextPane textPane = new ExtendedHTMLTextPane();
	private ExtendedHTMLDocument htmlDoc;
	private UndoManager undoManager = new UndoManager();
	private JMenuBar menuBar = new JMenuBar();

	private Action undoAction = new AbstractAction()
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				undoManager.undo();
			}
			catch (CannotUndoException ex)
			{
				// nothing left to undo
			}
		}
	};

	private Action redoAction = new AbstractAction()
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				undoManager.redo();
			}
			catch (CannotRedoException ex)
			{
				// nothing left to redo
			}
		}
	};

	private Action[] editActions = {
		named(new DefaultEditorKit.CutAction(), "Cut", "ctrl X"),
		named(new DefaultEditorKit.CopyAction(), "Copy", "ctrl C"),
		named(new DefaultEditorKit.PasteAction(), "Paste", "ctrl V"),
		named(undoAction, "Undo", "ctrl Z"),
		named(redoAction, "Redo", "ctrl Y")};
	private Action[] fontActions = {
		named(new StyledEditorKit.BoldAction(), "Bold", "ctrl B"),
		named(new StyledEditorKit.ItalicAction(), "Italic", "ctrl I"),
		named(new StyledEditorKit.UnderlineAction(), "Underline", "ctrl U")};
	private Action[] alignActions = {
		named(new StyledEditorKit.AlignmentAction("left-justify", StyleConstants.ALIGN_LEFT), "Align Left", null),
		named(new StyledEditorKit.AlignmentAction("center-justify", StyleConstants.ALIGN_CENTER), "Align Center", null),
		named(new StyledEditorKit.AlignmentAction("right-justify", StyleConstants.ALIGN_RIGHT), "Align Right", null)};

	public EkitCore(String document, String styleSheet, String rawDocument, StyledDocument source, URL styleSheetUrl,
	                boolean includeToolBar, boolean showViewSource, boolean showMenuIcons, boolean editModeExclusive,
	                String language, String country, boolean base64, boolean debugMode, boolean spellChecker,
	                boolean multiBar)
	{
		textPane.setEditorKit(new ExtendedHTMLEditorKit());
		htmlDoc = (ExtendedHTMLDocument) textPane.getDocument();
		htmlDoc.addUndoableEditListener(undoManager);
		for (Action[] actions : new Action[][] {editActions, fontActions})
		{
			for (Action action : actions)
			{
				textPane.getInputMap().put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), action.getValue(Action.NAME));
				textPane.getActionMap().put(action.getValue(Action.NAME), action);
			}
		}

		JMenu editMenu = new JMenu("Edit");
		for (Action action : editActions)
			editMenu.add(action);
		editMenu.addSeparator();
		editMenu.add(named(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				textPane.selectAll();
			}
		}, "Select All", "ctrl A"));
		JMenu formatMenu = new JMenu("Format");
		for (Action action : fontActions)
			formatMenu.add(action);
		formatMenu.addSeparator();
		for (Action action : alignActions)
			formatMenu.add(action);
		menuBar.add(editMenu);
		menuBar.add(formatMenu);

		setLayout(new BorderLayout());
		add(new JScrollPane(textPane), BorderLayout.CENTER);
	}

	/**
	 * Wraps the action so it always works on this editor's pane, also when the event comes from a
	 * menu or a toolbar button.
	 */
	private Action named(final Action action, String name, String accelerator)
	{
		Action paneAction = new AbstractAction(name)
		{
			public void actionPerformed(ActionEvent e)
			{
				action.actionPerformed(new ActionEvent(textPane, e.getID(), e.getActionCommand(), e.getModifiers()));
			}
		};
		paneAction.putValue(Action.SHORT_DESCRIPTION, name);
		if (accelerator != null)
			paneAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
		return paneAction;
	}

	private JToolBar createToolBar(boolean visible, Action[]... groups)
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		for (Action[] actions : groups)
		{
			if (toolBar.getComponentCount() > 0)
				toolBar.addSeparator();
			for (Action action : actions)
				toolBar.add(action).setFocusable(false);
		}
		toolBar.setVisible(visible);
		return toolBar;
	}

	/** One toolbar with all the edit and format buttons. */
	public JToolBar getToolBar(boolean isShowing)
	{
		return createToolBar(isShowing, editActions, fontActions, alignActions);
	}

	public JToolBar getToolBarMain(boolean isShowing)
	{
		return createToolBar(isShowing, editActions);
	}

	public JToolBar getToolBarFormat(boolean isShowing)
	{
		return createToolBar(isShowing, fontActions);
	}

	public JToolBar getToolBarStyles(boolean isShowing)
	{
		return createToolBar(isShowing, alignActions);
	}

	/** The Edit and Format menus. */
	public JMenuBar getMenuBar()
	{
		return menuBar;
	}

	public ExtendedHTMLDocument getExtendedHtmlDoc()
	{
		return htmlDoc;
	}

	public ExtendedHTMLTextPane getTextPane()
	{
		return textPane;
	}

	/**
	 * Reads an HTML text into the existing document, so its listeners stay attached.
	 */
	public void loadDocument2(Reader reader) throws IOException, BadLocationException
	{
		htmlDoc.remove(0, htmlDoc.getLength());
		textPane.getEditorKit().read(reader, htmlDoc, 0);
	}

	public void purgeUndos()
	{
		undoManager.discardAllEdits();
	}

	/**
	 * Rebuilds the views after the document elements were changed directly.
	 */
	public void refreshOnUpdate()
	{
		textPane.modelChanged();
	}

	/**
	 * Makes ExtendedHTMLDocuments, set up the way HTMLEditorKit sets up its own documents.
	 */
	private static class ExtendedHTMLEditorKit extends HTMLEditorKit
	{
		public Document createDefaultDocument()
		{
			StyleSheet styles = new StyleSheet();
			styles.addStyleSheet(getStyleSheet());
			ExtendedHTMLDocument doc = new ExtendedHTMLDocument(styles);
			doc.setParser(getParser());
			return doc;
		}
	}
}
