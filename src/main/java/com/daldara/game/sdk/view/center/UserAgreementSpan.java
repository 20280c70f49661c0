package com.daldara.game.sdk.view.center;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 用户协议
 */
class UserAgreementSpan extends ClickableSpan {

	private ProTocol_not_Dialog dialog;

	/**
	 * Only the dialog's Activity (on each click and redraw) and its page address (on click) are used.
	 */
	UserAgreementSpan(ProTocol_not_Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View widget) {
		new UserClauseDialog(dialog.getActivity(), "用户注册服务协议", dialog.getAgreementUrl()).show();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(true);
		ds.bgColor = dialog.getActivity().getResources()
				.getColor(android.R.color.white);
	}
}
