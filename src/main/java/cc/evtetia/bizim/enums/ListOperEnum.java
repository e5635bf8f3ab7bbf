/*
 * Options shown in action lists (binding, photo source, gender, application replies, background
 * and enterprise operations), each with a string code, a label and a flag for red display. Through
 * BaseEnum, getName returns the label and getValue returns the code.
 */
package cc.evtetia.bizim.enums;

import com.custom.enums.BaseEnum;

public enum ListOperEnum implements BaseEnum{

    /**
     * NONE carries an empty code and the literal text NONE as its label.
     */
    NONE("", "NONE",  false),
    DISMISS_BIND("0", "解绑当前用户", false),
    REBIND("1", "重新关联用户", false),
    DELETE_BIND("2", "删除该职位", true),
    TAKE_PHOTO("3", "拍照", true),
    PICK_PHOTO("4", "从手机相册选择", false),
    MALE("5", "男", false),
    FEMALE("6", "女", false),
    NO_MALE("7", "保密", false),
    AGREE("8", "同意申请", false),
    NO_AGREE("9", "拒绝申请", true),

    REPLACE_BG("10", "您正在更换背景", false), // 更换个人或企业的背景图片
    REPLACE_HEADER_IMG("11", "您正在更换企业图标", false),

    DISABLE_EMPLOYEES("12", "禁用职员", false),
    ENABLE_EMPLOYEES("13", "启用职员", false),
    ENTER_ENTERPRISE("14", "进入企业", false),
    EDIT_ENTERPRISE("15", "企业编辑", false),
    DELETE_ENTERPRISE("16", "删除企业", true),
    ;

    private String code; // 类型
    private String desc; // 名称
    /**
     * True for DELETE_BIND, TAKE_PHOTO, NO_AGREE and DELETE_ENTERPRISE; false for all others.
     */
    private boolean isRed; // 是否红色

    ListOperEnum(String code, String desc, boolean isRed) {
        this.code = code;
        this.desc = desc;
        this.isRed = isRed;
    }

    /**
     * getName and getValue return the same fields as getDesc and getCode, so code written against
     * BaseEnum sees the label and the code.
     */
    @Override
    public String getName() {
        return desc;
    }

    @Override
    public String getValue() {
        return code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Setters change the shared constant for every user in the process, including what getValue
     * and getName return.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isRed() {
        return isRed;
    }

    public void setIsRed(boolean red) {
        this.isRed = red;
    }

}
