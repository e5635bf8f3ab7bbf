/*
 * Names which feed of posts is meant: one's own, one friend's, all friends', the same three for
 * enterprises, or colleagues'. There is no NONE constant; valueOf(Integer) falls back to
 * PERSONAL_FRIENDS for null or unknown codes.
 */
package cc.evtetia.bizim.enums;

/**
 * 发布动态：定义了当前哪种类型的动态
 */
public enum  DynamicEnum {

    PERSONAL_SELF(0, "自己的动态"),
    PERSONAL_SOMEONE(1, "指定好友的动态"),
    PERSONAL_FRIENDS(2, "所有好友的动态"),
    ENTERPRISE_SELF(3, "自己的企业动态"),
    ENTERPRISE_SOMEONE(4, "指定企业的动态"),
    ENTERPRISE_FRIENDS(5, "所有企业的动态"),
    PERSONAL_COLLEAGUE(6, "同事的动态"),
    ;

    private int code;
    private String name;

    DynamicEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Codes 0 to 6 are valid; null and any other number are not.
     */
    public static boolean isValid(Integer code) {
        boolean isValid = false;
        DynamicEnum[] enums = DynamicEnum.values();
        for(DynamicEnum e:enums) {
            if(code != null && e.getCode() == code) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * For example, valueOf(4) gives ENTERPRISE_SOMEONE, while valueOf(9) and valueOf(null) both
     * map to the all-friends feed.
     */
    public static DynamicEnum valueOf(Integer code) {
        if(code != null) {
            DynamicEnum[] enums = DynamicEnum.values();
            for(DynamicEnum e:enums) {
                if(e.getCode() == code) {
                    return e;
                }
            }
            return PERSONAL_FRIENDS;
        }
        return PERSONAL_FRIENDS;
    }

    public int getCode() {
        return code;
    }

    /**
     * Setters change the shared constant for every user in the process.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
