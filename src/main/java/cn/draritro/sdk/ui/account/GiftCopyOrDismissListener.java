/*
 * Copy button listener for the dialog opened by showGiftDialog. An empty code just closes the
 * dialog. Otherwise the code, untrimmed, goes to the clipboard and into a toast before the dialog
 * closes.
 */
package cn.draritro.sdk.ui.account;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.sdk.util.ToastUitl;

class GiftCopyOrDismissListener implements View.OnClickListener {

    final GiftView giftView;

    GiftCopyOrDismissListener(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onClick(View view) {
        String code = giftView.giftDialog.giftCodeView
                .getText().toString();
        // Unlike GiftCopyListener, this one does not trim the text, so a code made only of spaces
        // is not empty here and gets copied.
        if (TextUtils.isEmpty(code)) {
            giftView.giftDialog.dismiss();
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) giftView
                    .getContext().getSystemService(
                            Context.CLIPBOARD_SERVICE);
            clipboard.setText(code);
            ToastUitl.ToastMessage(giftView.getContext(),
                    "复制内容：" + code);
            giftView.giftDialog.dismiss();
        }
    }
}
