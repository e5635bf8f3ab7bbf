/*
 * Maps codes 0, 1 and 2 to three market-dynamic kinds with display labels; isValid and valueOf
 * find a code by scanning values() in declaration order.
 */
package cc.evtetia.bizim.enums;

public enum MarketDynamicEnum {
    PERSONAL_SELF(0,"自己的市场动态(个人身份)"),
    PERSONAL_SELF_PASS(1,"自己的市场动态(企业或者员工身份)"),
    PERSONAL_OTHER(2,"别人的市场动态");

    private int code;
    private String name;

    private MarketDynamicEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Returns false for null or for a code no constant holds, for example isValid(1) is true and
     * isValid(3) is false.
     */
    public static boolean isValid(Integer val) {
        boolean valid = false;
        MarketDynamicEnum[] values = MarketDynamicEnum.values();
        for (MarketDynamicEnum value : values) {
            if (val != null && value.code == val) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    /**
     * Null and unmatched codes both return PERSONAL_SELF, so valueOf(7) looks the same as
     * valueOf(0); call isValid first to tell them apart.
     */
    public static MarketDynamicEnum valueOf(Integer val) {
        if(val!=null) {
            MarketDynamicEnum[] values = MarketDynamicEnum.values();
            for (MarketDynamicEnum value : values) {
                if (value.code == val) {
                    return value;
                }
            }
            // 兜底
            return MarketDynamicEnum.PERSONAL_SELF;
        }else{
            return MarketDynamicEnum.PERSONAL_SELF;
        }
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Each constant is one shared instance, so this changes the code that every later lookup in
     * the process matches against.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
