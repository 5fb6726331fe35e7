// Stand-in for the ConfirmDialog add-on, built from Vaadin's Window: a modal window with a message
// (plain text, or HTML with setContentMode(ContentMode.HTML)) and an OK and a Cancel button. Either
// button, or the window's own close button, closes it and tells the Listener, which asks
// isConfirmed() to know whether OK was pressed.
package org.vaadin.dialogs;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.Serializable;

public class ConfirmDialog extends Window {

	private static final long serialVersionUID = 1L;

	public enum ContentMode {
		TEXT, HTML
	}

	public interface Listener extends Serializable {
		void onClose(ConfirmDialog dialog);
	}

	private final VerticalLayout layout = new VerticalLayout();
	private final Label mensaje = new Label();
	private final Button okButton = new Button("OK", event -> cerrar(true));
	private final Button cancelButton = new Button("Cancel", event -> cerrar(false));
	private boolean confirmed;
	private Listener listener;

	public ConfirmDialog() {
		setModal(true);
		setResizable(false);
		setWidth("30em");
		mensaje.setWidth("100%");
		okButton.addStyleName("primary");
		HorizontalLayout botones = new HorizontalLayout(cancelButton, okButton);
		layout.addComponents(mensaje, botones);
		layout.setExpandRatio(mensaje, 1);
		layout.setComponentAlignment(botones, Alignment.BOTTOM_RIGHT);
		setContent(layout);
		// The close button of the window counts as not confirmed.
		addCloseListener(event -> {
			if (this.listener != null) {
				this.listener.onClose(this);
			}
		});
	}

	/** Opens a dialog in the given UI and returns it, so the caller can adjust it further. */
	public static ConfirmDialog show(UI ui, String caption, String message, String okCaption,
			String cancelCaption, Listener listener) {
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setCaption(caption);
		dialog.mensaje.setValue(message);
		dialog.okButton.setCaption(okCaption);
		dialog.cancelButton.setCaption(cancelCaption);
		dialog.listener = listener;
		ui.addWindow(dialog);
		dialog.focus();
		return dialog;
	}

	public void setContentMode(ContentMode contentMode) {
		mensaje.setContentMode(contentMode == ContentMode.HTML ? com.vaadin.shared.ui.ContentMode.HTML
				: com.vaadin.shared.ui.ContentMode.TEXT);
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	/** A fixed height gives the message the room above the buttons; an undefined one follows it. */
	@Override
	public void setHeight(float height, Unit unit) {
		super.setHeight(height, unit);
		if (layout != null) {
			if (height < 0) {
				layout.setHeightUndefined();
			} else {
				layout.setHeight("100%");
			}
		}
	}

	private void cerrar(boolean confirmado) {
		confirmed = confirmado;
		close();
	}
}
