/*
 * Maps codes 0, -1 and 1 to INFORMATION, WARNING and CRITICAL, each with a label; isValid tests a
 * code and valueOf turns one into a constant by a linear scan.
 */
package cc.evtetia.bizim.enums;

public enum NotificationLevel {
    INFORMATION(0,"审核中"),
    WARNING(-1,"信息有误"),
    CRITICAL(1,"已通过");

    private int code;
    private String name;

    private NotificationLevel(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The null test comes before the comparison, so a null argument returns false without
     * unboxing.
     */
    public static boolean isValid(Integer val) {
        boolean valid = false;
        NotificationLevel[] values = NotificationLevel.values();
        for (NotificationLevel value : values) {
            if (val != null && value.code == val) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    /**
     * Null and unknown codes, for example 5, fall back to INFORMATION (code 0). A bare null
     * literal argument won't compile, because the generated valueOf(String) also matches.
     */
    public static NotificationLevel valueOf(Integer val) {
        if(val!=null) {
            NotificationLevel[] values = NotificationLevel.values();
            for (NotificationLevel value : values) {
                if (value.code == val) {
                    return value;
                }
            }
            // 兜底
            return NotificationLevel.INFORMATION;
        }else{
            return NotificationLevel.INFORMATION;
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
