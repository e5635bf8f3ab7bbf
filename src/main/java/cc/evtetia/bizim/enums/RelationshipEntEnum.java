/*
 * Maps codes 0, 1 and 2 to NONE, CHECKING and JOINED with labels; valueOf turns a stored int into
 * a constant and isValid tells whether any constant holds it.
 */
package cc.evtetia.bizim.enums;

public enum RelationshipEntEnum {
    NONE(0,"申请加入"),
    CHECKING(1,"等待验证"),
    JOINED(2,"已加入");

    private int code;
    private String name;

    private RelationshipEntEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static boolean isValid(Integer val) {
        boolean valid = false;
        RelationshipEntEnum[] values = RelationshipEntEnum.values();
        for (RelationshipEntEnum value : values) {
            if (val != null && value.code == val) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    /**
     * Any code other than 1 or 2, and null, yields NONE; this is the "other" case in the note on
     * EmployeeDto.RelationshipOfUs.
     */
    public static RelationshipEntEnum valueOf(Integer val) {
        if(val!=null) {
            RelationshipEntEnum[] values = RelationshipEntEnum.values();
            for (RelationshipEntEnum value : values) {
                if (value.code == val) {
                    return value;
                }
            }
            // 兜底
            return RelationshipEntEnum.NONE;
        }else{
            return RelationshipEntEnum.NONE;
        }
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Each constant is a single shared instance, so a new code here changes what every isValid and
     * valueOf call matches.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
