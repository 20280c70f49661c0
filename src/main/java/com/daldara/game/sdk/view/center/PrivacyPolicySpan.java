package com.daldara.game.sdk.view.center;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 隐私政策
 */
class PrivacyPolicySpan extends ClickableSpan {
	private ProTocol_not_Dialog dialog;

	/**
	 * Only the dialog's Activity (on each click and redraw) and its page address (on click) are used.
	 */
	PrivacyPolicySpan(ProTocol_not_Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View widget) {
		new UserClauseDialog(dialog.getActivity(), "隐私政策", dialog.getPolicyUrl()).show();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(true);
		ds.bgColor = dialog.getActivity().getResources()
				.getColor(android.R.color.white);
	}
}
