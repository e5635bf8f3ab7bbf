/*
 * Maps codes -2 through 2 to five verification states with labels; lookups scan values() in order
 * and stop at the first match.
 */
package cc.evtetia.bizim.enums;

public enum VerifyStatusEnum {
    NONE(-2,"未知状态"),
    NO_PASS(-1,"信息有误"),
    UN_CHECKED(0,"待审核"),
    PASS(1,"已通过"),
    PASSING(2, "审核中");

    private int code;
    private String name;

    private VerifyStatusEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Codes are distinct, so at most one constant matches; for example isValid(-1) is true
     * (NO_PASS) and isValid(3) is false.
     */
    public static boolean isValid(Integer val) {
        boolean valid = false;
        VerifyStatusEnum[] values = VerifyStatusEnum.values();
        for (VerifyStatusEnum value : values) {
            if (val != null && value.code == val) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    /**
     * Null and unknown codes return NONE (-2). An int field left at its default 0 maps to
     * UN_CHECKED, not to NONE.
     */
    public static VerifyStatusEnum valueOf(Integer val) {
        if(val!=null) {
            VerifyStatusEnum[] values = VerifyStatusEnum.values();
            for (VerifyStatusEnum value : values) {
                if (value.code == val) {
                    return value;
                }
            }
            // 兜底
            return VerifyStatusEnum.NONE;
        }else{
            return VerifyStatusEnum.NONE;
        }
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
