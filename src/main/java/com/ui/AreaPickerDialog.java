package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.custom.bean.CodeValue;
import com.ui.widget.AreaPicker;

import cc.evtetia.bizim.R;

/**
 * A bottom panel with the province / city / district wheels. Confirm reports the three levels;
 * with setMultiLevel(false) only the province wheel shows and city and district are null.
 */
public class AreaPickerDialog extends Dialog {

    private final AreaPicker areaPicker;
    private boolean multiLevel = true;
    private AreaSelectListener listener;

    public AreaPickerDialog(Context context) {
        super(context, R.style.dialog_20);
        setContentView(R.layout.dialog_area_picker);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        areaPicker = (AreaPicker) findViewById(R.id.area_picker);
        areaPicker.setAddressinfo();
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    CodeValue province = codeValue(areaPicker.getProvinceId(), areaPicker.getProvinceString());
                    if (multiLevel) {
                        listener.onAreaSelected(province,
                                codeValue(areaPicker.getCityId(), areaPicker.getCityString()),
                                codeValue(areaPicker.getSelectedAreaId(), areaPicker.getSelectedAreaName()));
                    } else {
                        listener.onAreaSelected(province, null, null);
                    }
                }
            }
        });
    }

    private static CodeValue codeValue(String code, String name) {
        CodeValue value = new CodeValue();
        value.code = code;
        value.name = name;
        return value;
    }

    /**
     * Moves the wheels to the given names; a null or unknown province leaves them as they are.
     */
    public void setArea(String province, String city, String area) {
        areaPicker.setDataByNames(province, city, area);
    }

    public void setMultiLevel(boolean multiLevel) {
        this.multiLevel = multiLevel;
        int visibility = multiLevel ? View.VISIBLE : View.GONE;
        areaPicker.getCityPicker().setVisibility(visibility);
        areaPicker.getAreaPicker().setVisibility(visibility);
    }

    public void setOnAreaSelectListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    public interface AreaSelectListener {
        void onAreaSelected(CodeValue province, CodeValue city, CodeValue district);
    }
}
