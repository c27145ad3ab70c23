/*
 * Shows a dialog with two NumberPicker wheels; the second lists the sub-list of items2 that
 * matches the first wheel's position. Each show builds fresh wheels from the stored lists and
 * selections. Changing the first wheel resets the second to index 0. OK stores both indices and
 * passes them to the listener with 0 as the third value; cancel changes nothing.
 */
package cn.draritro.sdk.ui.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 两级联动选择 (如省份/城市), 条目显示其 toString 或 getPickerViewText
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private String title;
    private List items1 = new ArrayList();
    private List<? extends List> items2 = new ArrayList<List>();
    private boolean cyclic;
    private int select1, select2;
    private OnOptionsSelectListener listener;
    private AlertDialog dialog;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setTitle(String title) { this.title = title; }
    public void setOnoptionsSelectListener(OnOptionsSelectListener l) { this.listener = l; }
    /**
     * Only the first flag is kept, and it sets wrapping for both wheels.
     */
    public void setCyclic(boolean c1, boolean c2, boolean c3) { this.cyclic = c1; }

    /**
     * linkage is not stored. items2 must hold one list per entry of items1, since show indexes it
     * by the first wheel's value.
     */
    public void setPicker(List items1, List<? extends List> items2, boolean linkage) {
        this.items1 = items1;
        this.items2 = items2;
    }

    /**
     * o3 is ignored; values past the end are clamped to the last entry when the wheels are filled.
     */
    public void setSelectOptions(int o1, int o2, int o3) {
        select1 = o1;
        select2 = o2;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Uses a public getPickerViewText method when the item's class has one. Otherwise, or on any
     * error, it falls back to String.valueOf, so a null item shows "null".
     */
    static String text(Object o) {
        try {
            Method m = o.getClass().getMethod("getPickerViewText");
            m.setAccessible(true);
            return String.valueOf(m.invoke(o));
        } catch (Exception e) {
            return String.valueOf(o);
        }
    }

    static void fill(NumberPicker p, List list, int value, boolean cyclic) {
        // At least one slot, so an empty list still shows a single blank entry.
        String[] names = new String[Math.max(1, list.size())];
        names[0] = "";
        for (int i = 0; i < list.size(); i++) {
            names[i] = text(list.get(i));
        }
        // Clearing the old labels first keeps the wheel from applying the new range against the
        // previous, possibly shorter, label array.
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        // Example: three entries and a stored value of 5 give setValue(2).
        p.setValue(Math.min(value, names.length - 1));
        p.setWrapSelectorWheel(cyclic);
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        final NumberPicker p1 = new NumberPicker(context);
        final NumberPicker p2 = new NumberPicker(context);
        row.addView(p1);
        row.addView(p2);
        fill(p1, items1, select1, cyclic);
        // An empty items2 gives the second wheel one blank entry.
        fill(p2, items2.isEmpty() ? new ArrayList() : items2.get(p1.getValue()), select2, cyclic);
        p1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(p2, items2.isEmpty() ? new ArrayList() : items2.get(newVal), 0, cyclic);
            }
        });
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        select1 = p1.getValue();
                        select2 = p2.getValue();
                        if (listener != null) {
                            listener.onOptionsSelect(select1, select2, 0);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }
}
