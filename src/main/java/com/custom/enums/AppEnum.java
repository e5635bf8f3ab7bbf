/*
 * Lists the app's theme and configuration variants, each with an integer code and a description,
 * and looks them up from a nullable Integer code. A null or unknown code counts as invalid in
 * isValid and maps to NONE in valueOf(Integer), which overloads the built-in valueOf(String).
 */
package com.custom.enums;

/**
 * 系统配置
 */
public enum AppEnum {
    NONE(-1, "NONE"),
    TJ_QZL(1, "圈子里"),
    FC_CIRCLE(2, "辅城商业圈"),
    STYLE_3(3, "主题样式3"),
    STYLE_4(4, "主题样式4"),
    STYLE_5(5, "主题样式5"),
    STYLE_6(6, "主题样式6");

    private int code;
    private String desc;

    AppEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * 验证code是否有效
     */
    public static boolean isValid(Integer code) {
        boolean valid = false;
        for (AppEnum key : values()) {
            // code is unboxed for the comparison, so the null check must stay in front;
            // isValid(null) returns false.
            if (code != null && key.getCode() == code) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    public static AppEnum valueOf(Integer code) {
        AppEnum property = null;
        if (code != null) {
            for (AppEnum key : values()) {
                if (key.getCode() == code) {
                    property = key;
                    break;
                }
            }
            // An unmatched code such as 7 falls back to NONE, so this lookup never returns null.
            if (property == null) {
                property = NONE;
            }
        } else {
            property = NONE;
        }
        return property;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Enum constants are single shared instances, so these setters change the value for every user
     * of that constant.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
