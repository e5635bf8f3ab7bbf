/*
 * Friend relationship status as a code and label: none, awaiting verification, or added.
 * valueOf(Integer) returns NONE for null or unknown codes, and NONE uses code 0, so isValid(0) is
 * true.
 */
package cc.evtetia.bizim.enums;

/**
 * 好友关系枚举
 */
public enum FriendRelationshipEnum {

    // 加载好友的关系
    NONE(0, ""),
    CHECKING(1, "等待验证"),
    FRIEND(2, "已添加"),
    ;

    private int code;
    private String name;

    FriendRelationshipEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Only codes 0, 1 and 2 are valid; null is never valid.
     */
    public static boolean isValid(Integer code) {
        boolean isValid = false;
        FriendRelationshipEnum[] types = FriendRelationshipEnum.values();
        for(FriendRelationshipEnum type:types) {
            if(code != null && type.getCode() == code) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * For example, valueOf(2) gives FRIEND, while valueOf(3) and valueOf(null) give NONE.
     */
    public static FriendRelationshipEnum valueOf(Integer code) {
        if(code != null) {
            FriendRelationshipEnum[] types = FriendRelationshipEnum.values();
            for(FriendRelationshipEnum type:types) {
                if(type.getCode() == code) {
                    return type;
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
