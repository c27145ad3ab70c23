/*
 * Keeps the text and radio button of one row in a single-choice list, with its owning adapter.
 */
package cn.draritro.sdk.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

class SingleChoiceViewHolder {
    TextView text;
    RadioButton radio;
    final SingleChoiceAdapter adapter;

    SingleChoiceViewHolder(SingleChoiceAdapter adapter) {
        this.adapter = adapter;
    }
}
