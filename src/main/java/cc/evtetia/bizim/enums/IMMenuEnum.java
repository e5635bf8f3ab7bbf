/*
 * Entries of the instant-messaging pop-up menu, each with a code, label and icon, plus a red-dot
 * flag that can be changed. Enum constants are single shared instances, so setIsRedDot on one item
 * changes what every holder of that constant sees. Lookups by code return NONE for null or unknown
 * values.
 */
package cc.evtetia.bizim.enums;

import cc.evtetia.bizim.R;

public enum  IMMenuEnum {

    NONE(-1,"", 0),
    QR_CODE(0, "扫一扫", R.mipmap.icon_01_active),
    ADD_FRIEND(1, "加好友", R.mipmap.icon_02_active),
    DYNAMIC(2, "发动态", R.mipmap.icon_03_active),
    GROUP_ADD_DELETE(3, "分组管理", R.mipmap.icon_03_active),
    ;

    private int code;
    private String desc;
    private int resId;
    /**
     * The constructor does not set this flag, so every item starts with false.
     */
    private boolean isRedDot;

    IMMenuEnum(int code, String desc, int resId) {
        this.code = code;
        this.desc = desc;
        this.resId = resId;
    }

    /**
     * Codes -1 to 3 are valid, -1 because NONE carries it; null is never valid.
     */
    public static boolean isValid(Integer code) {
        boolean isValid = false;
        IMMenuEnum[] codeEnum = IMMenuEnum.values();
        for(IMMenuEnum e:codeEnum) {
            if(code != null && e.getCode() == code) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * For example, valueOf(3) gives GROUP_ADD_DELETE, while valueOf(4) gives NONE.
     */
    public static IMMenuEnum valueOf(Integer code) {
        if(code != null) {
            IMMenuEnum[] codeEnum = IMMenuEnum.values();
            for(IMMenuEnum e:codeEnum) {
                if(e.getCode() == code) {
                    return e;
                }
            }
            return NONE;
        }
        return NONE;
    }

    public int getCode() {
        return code;
    }

    /**
     * Setters change the shared constant, so code lookups and every menu showing the item see the
     * new value.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isRedDot() {
        return isRedDot;
    }

    public void setIsRedDot(boolean redDot) {
        this.isRedDot = redDot;
    }
}
