/*
 * Maps integer codes for company join and leave requests to constants with Chinese labels. isValid
 * reports whether a code belongs to any constant; valueOf(Integer) returns NONE for null or
 * unknown codes, so callers get a constant rather than null.
 */
package cc.evtetia.bizim.enums;

public enum CompanyRequestTypeEnum {

    NONE(-1, ""),
    JOIN_COMPANY(0, "加入企业"),
    LEAVE_COMPANY(1, "离开企业"),
    ;

    private int code;
    private String name;

    CompanyRequestTypeEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Null is never valid, while -1 is valid because NONE uses it.
     */
    public static boolean isValid(Integer code) {
        boolean isValid = false;
        CompanyRequestTypeEnum[] requestTypes = CompanyRequestTypeEnum.values();
        for(CompanyRequestTypeEnum requestType:requestTypes) {
            if(code != null && requestType.getCode() == code) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * Overloads Enum.valueOf(String). For example, valueOf(1) gives LEAVE_COMPANY, while
     * valueOf(7) and valueOf(null) give NONE.
     */
    public static CompanyRequestTypeEnum valueOf(Integer code) {
        if(code != null) {
            CompanyRequestTypeEnum[] requestTypes = CompanyRequestTypeEnum.values();
            for(CompanyRequestTypeEnum requestType:requestTypes) {
                if(requestType.getCode() == code) {
                    return requestType;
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
     * Enum constants are single shared instances, so a setter changes the value for every user in
     * the process and also changes lookups by code.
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
