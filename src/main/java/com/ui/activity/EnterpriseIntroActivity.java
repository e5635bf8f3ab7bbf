/*
 * Edits either a company short name, limited to 6 characters, or a company introduction, limited
 * to 50, depending on whether the "tag" extra is "appellation" or "intro". onICreate reads the
 * mode and any starting text from the intent. initViews sets the title, the hint and a
 * remaining-count label, then keeps the count updated through a TextWatcher. Saving trims the
 * text, rejects empty or over-limit input with a toast, and returns the text to the caller under a
 * mode-specific key with RESULT_OK.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cc.evtetia.bizim.R;

import com.custom.utils.ToastUtils;
import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;

/**
 * 设置公司简介，或者公司简称 (使用方式,通过extra "tag"的值作为判断来确定是appellation or intro)
 */
public class EnterpriseIntroActivity extends UIActivity {
    /**
     * Expected to be "appellation" or "intro"; any other value sets no title or limit, and saving
     * then returns an empty result.
     */
    private String fieldType = "";
    private String initialText = "";//初始简介
    private EditText editText;
    private TextView countView;
    private void initViews(){
        FcTitleTopBar titleBar = (FcTitleTopBar) findViewById(R.id.lineTop);
        editText = (EditText) findViewById(R.id.edt_content);
        countView = (TextView) findViewById(R.id.tv_remaining);

        if(fieldType.equals("appellation") ){
            titleBar.setRightTxtTitle("保存","公司简称");
            editText.setHint("请输入公司简称,限6个字以内。");
            countView.setText("6/6");
        }else if(fieldType.equals("intro") ){
            titleBar.setRightTxtTitle("保存","公司简介");
            editText.setHint("请输入公司简介，限50个字以内。");
            countView.setText("50/50");
        }
        if(!TextUtils.isEmpty(initialText)){//编辑显示文字
            editText.setText(initialText);
            if(fieldType.equals("appellation") ){
                // The remaining count is the limit minus the starting length, e.g. a 4-character
                // short name shows 2/6.
                countView.setText((6-initialText.length())+"/6");
            }else if(fieldType.equals("intro") ){
                countView.setText((50-initialText.length())+"/50");
            }
        }

        titleBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... args) {
                finish();
            }
        });

        titleBar.setOnRightClick(new Callback() {
            @Override
            public void callback(Object... args) {
                submit();
            }
        });
        TextWatcher contentTW=new TextWatcher() {
            CharSequence temp;  //标记输入的内容
            int selectionStart; //标记光标位置
            int selectionEnd;
            //输入文本之前的状态
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }
            //输入文本中的状态
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            //输入文本之后的状态
            @Override
            public void afterTextChanged(Editable s) {
                selectionStart= editText.getSelectionStart();
                selectionEnd= editText.getSelectionEnd();
                // Over the limit the label shows 0 and a toast appears, but the text is not cut;
                // submit enforces the limit.
                if(fieldType.equals("appellation") ){
                    if (temp.length()<= 6){
                        countView.setText((6-temp.length())+"/6");
                    }else{
                        ToastUtils.showToast(mContext,"超出了字数限制");
                        countView.setText("0/6");
                    }
                }else if(fieldType.equals("intro") ){
                    if (temp.length()<= 50){
                        countView.setText((50-temp.length())+"/50");
                    }else{
                        ToastUtils.showToast(mContext,"超出了字数限制");
                        countView.setText("0/50");
                    }
                }


            }
        };
        editText.addTextChangedListener(contentTW);

    }

    /**
     * 保存并退出
     */
    private void submit(){
        // The text is trimmed before both the empty check and the length check, so surrounding
        // spaces do not count toward the limit.
        String content= editText.getText().toString().trim();
        if(fieldType.equals("appellation") ){
            if(TextUtils.isEmpty(content)){
                ToastUtils.showToast(mContext,"简称内容不为空");
                return;
            }
        }else if(fieldType.equals("intro") ){
            if(TextUtils.isEmpty(content)){
                ToastUtils.showToast(mContext,"简介内容不为空");
                return;
            }
        }
        Intent intent = new Intent();
        if(fieldType.equals("appellation") ){
            if(content.length()>6){
                ToastUtils.showToastWithAppContext("公司简称限6个字以内！");
                return;
            }
            // The two modes return under different keys, "appellation" and "intro_extra".
            intent.putExtra("appellation",content);
        }else if(fieldType.equals("intro") ){
            if(content.length()>50){
                ToastUtils.showToastWithAppContext("公司简介限50个字以内！");
                return;
            }
            intent.putExtra("intro_extra",content);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_company_intro_update);
        fieldType=getIntent().getStringExtra("tag");
        // May be absent; initViews then leaves the field empty and shows the full limit.
        initialText=getIntent().getStringExtra("text");
        initViews();
    }
}
