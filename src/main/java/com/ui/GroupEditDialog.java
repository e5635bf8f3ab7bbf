package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evtetia.bizim.R;

/**
 * A title and one text field (a group name, a service phone). Confirm closes the dialog and
 * reports the trimmed text.
 */
public class GroupEditDialog extends Dialog {

    private final EditText editText;
    private GroupEditListener listener;

    public GroupEditDialog(Context context) {
        super(context, R.style.dialog_20);
        setContentView(R.layout.dialog_group_edit);
        editText = (EditText) findViewById(R.id.et_content);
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
                    listener.onConfirm(editText.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    public void setEditText(String text) {
        editText.setText(text);
        if (text != null) {
            editText.setSelection(text.length());
        }
    }

    public void setListener(GroupEditListener listener) {
        this.listener = listener;
    }

    public interface GroupEditListener {
        void onConfirm(String text);
    }
}
