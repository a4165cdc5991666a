/*
 * Shows a small centered popup with a title, a memo line and an OK button that dismisses it. The
 * constructor inflates the layout and sets it as the content of the superclass popup. Callers set
 * the title and memo, then call show, which runs preShow and places the superclass window centered
 * relative to the anchor view.
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

public class Pop extends PopView {
	private final View root;
	private final TextView popTitle;
	private final TextView popMemo;
	private final ImageButton popOK;
	private final LayoutInflater inflater;
	private final Context context;
	private ViewGroup mTrack;

	public Pop(View ancobj) {
		super(ancobj);
		context = ancobj.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's XML layout parameters are not applied; show sets
		// WRAP_CONTENT on it before measuring.
		root = (ViewGroup) inflater.inflate(R.layout.customer_dialog0, null);
		setContentView(root);
		mTrack = (ViewGroup) root.findViewById(R.id.custom_dg);
		popTitle = (TextView) root.findViewById(R.id.cd_title);
		popMemo = (TextView) root.findViewById(R.id.cd_memo);
		popOK = (ImageButton) root.findViewById(R.id.cd_ok);

		popOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setPopTitle(String title) {
		popTitle.setText(title);
	}

	public void setPopMemo(String memo) {
		popMemo.setText(memo);
	}

	public void show() {
		preShow();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		root.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);
	}
}
