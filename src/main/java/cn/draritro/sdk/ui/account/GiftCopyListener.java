/*
 * Copy button listener for the gift-code dialog opened by showGiftCode: it copies the trimmed code
 * to the clipboard, shows it in a toast and closes the dialog.
 */
package cn.draritro.sdk.ui.account;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import cn.draritro.sdk.util.ToastUitl;

class GiftCopyListener implements View.OnClickListener {

    final GiftView giftView;

    GiftCopyListener(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onClick(View view) {
        String code = giftView.giftDialog.giftCodeView
                .getText().toString().trim();
        // Uses the older android.text.ClipboardManager, which stores plain text through setText.
        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) giftView
                .getContext().getSystemService(
                        Context.CLIPBOARD_SERVICE);
        clipboard.setText(code);
        ToastUitl.ToastMessage(giftView.getContext(),
                "复制内容：" + code);
        giftView.giftDialog.dismiss();
    }

}
