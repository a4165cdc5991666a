/*
 * A subclass sets the content with setContentView and calls preShow to configure the window before
 * showing it. isShowing and dismiss pass straight to the same PopupWindow.
 */
package kr.co.zendero.easycheckDirect;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's popups (Pop, Battery): a PopupWindow tied to an anchor view. The popup takes
 * no focus and stays up on outside touches, so the fields under it keep working.
 */
public class PopView {
	protected View anchor;
	protected PopupWindow window;

	public PopView(View anchor) {
		this.anchor = anchor;
		// Built on the anchor's context; the window stays empty until setContentView.
		window = new PopupWindow(anchor.getContext());
	}

	public void setContentView(View root) {
		window.setContentView(root);
	}

	protected void preShow() {
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// ColorDrawable(0) is fully transparent, so only the content's own drawing shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setTouchable(true);
		window.setFocusable(false);
		window.setOutsideTouchable(false);
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}
}
