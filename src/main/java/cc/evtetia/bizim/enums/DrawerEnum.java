/*
 * Describes side-drawer menu items, each pairing an integer code with a string resource and an
 * icon resource. isValid and valueOf(Integer) search the constants by code. NONE, with both
 * resource ids 0, is returned for null or unmatched codes. Items from code 10 on have icon id 0,
 * meaning no icon resource.
 */
package cc.evtetia.bizim.enums;

import cc.evtetia.bizim.R;

public enum DrawerEnum {

    // 侧边导航菜单代号
    NONE(-1, 0, 0),
    COMPANY_INFO(0, R.string.drawernav_company_info, R.mipmap.icon_gongsi_2), // 查看我的企业信息
    COMPANY_PERSON(1, R.string.drawernav_person_dynamic, R.mipmap.icon_qiyea),
    EMPLOYEES(2, R.string.drawernav_employees, R.mipmap.icon_yuangong),
    CUSTOMERS(3, R.string.drawernav_customers, R.mipmap.icon_shezhi_white),
    ADD_FRIEND(4, R.string.drawernav_add_friend, R.mipmap.icon_tianjia),
    COMPANY_SWITCH(5, R.string.drawernav_company_switch, R.mipmap.icon_qiehuan),
    ENTERPRISE_WEBSITE(6, R.string.drawernav_company_website, R.mipmap.icon_shezhi_white),
    SHRAE(7, R.string.drawernav_share, R.mipmap.icon_shezhi_white),
    SETTING(8, R.string.setting, R.mipmap.icon_shezhi_white),

    /**
     * Codes jump from 8 to 10, so valueOf(9) returns NONE and isValid(9) is false.
     */
    QR_CODE(10, R.string.setting, 0),
    REPLACE_BACKGROUND_IMAGE(11, R.string.replaceBackGroundImage, 0), // 更换个人或者企业背景图片
    HELP(12, R.string.help, 0),
    ENSHRINECOMPANY(13, R.string.enshrine_company, 0),
    ;

    /**
     * Code and resource ids start as constructor arguments but can be changed through the setters
     * below.
     */
    private int code; // 类型
    private int strResId; // 菜单名称
    private int imgResId; // 菜单图标

    DrawerEnum(int code, int strResId, int imgResId) {
        this.code = code;
        this.strResId = strResId;
        this.imgResId = imgResId;
    }

    /**
     * -1 counts as valid because NONE carries it; only null and codes outside the listed set give
     * false.
     */
    public static boolean isValid(Integer code) {
        boolean isValid = false;
        DrawerEnum[] enums = DrawerEnum.values();
        for(DrawerEnum e:enums) {
            if(code != null && e.getCode() == code) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * A linear search over values(); Integer is unboxed in the comparison, which the null check
     * above makes possible. For example, valueOf(4) gives ADD_FRIEND.
     */
    public static DrawerEnum valueOf(Integer code) {
        if(code != null) {
            DrawerEnum[] enums = DrawerEnum.values();
            for(DrawerEnum e:enums) {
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
     * Setters change the shared constant for the whole process, including which item a code lookup
     * finds.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public int getStrResId() {
        return strResId;
    }

    public void setStrResId(int strResId) {
        this.strResId = strResId;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }
}
