/*
 * Text pane UI that only makes the inherited modelChanged callable from outside.
 */
package com.evtavel.ekit.component;

import javax.swing.plaf.basic.BasicTextPaneUI;

public class ExtendedBasicTextPaneUI extends BasicTextPaneUI
{

	/**
	 * Exposes modelChanged() to public
	 */
	@Override
	public void modelChanged()
	{
		// Delegates unchanged, so the superclass rebuilds views from the current document.
		super.modelChanged();
	}

}
