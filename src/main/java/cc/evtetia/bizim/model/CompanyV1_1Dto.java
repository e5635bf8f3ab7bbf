/*
 * Company record: identity, contact and location, licence and image URLs, verification and
 * relationship state, employees, custom texts and categories.
 */
package cc.evtetia.bizim.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class CompanyV1_1Dto extends BaseModel {
    public String CreatedTime;
    public String DisabledTime;
    public String Id;

    public String Name;
    public String OwnerId;
    public String BrandName;
    public String AboutUs;
    public String Address;
    public String ResidentProvince;
    public String ResidentCity;
    public String ResidentArea;
    public String WebsiteUrl;
    public String ServiceTel; // 客服电话
    public String BusinessLicenceImgUrl;
    public String LegalPersonIdCard1;
    public String LegalPersonIdCard2;
    public String LogoUrl;
    public String VisualizationImgUrl;
    /**
     * Reads 0 when unset, which VerifyStatusEnum.valueOf maps to UN_CHECKED.
     */
    public int VerifyStatus;
    /**
     * A Boolean, so it is null when not set and must be checked before unboxing.
     */
    public Boolean NeedJoinVerifyCode;
    /**
     * Uses the RelationshipEntEnum codes: 1 is CHECKING, 2 is JOINED, and any other value resolves
     * to NONE.
     */
    public int RelationshipOfUs;
    public boolean IsFavorited;
    public boolean NotAllPass;
    public boolean isCreate;

    public List<EmployeeDto> Employees;

    public GeoLocat GeoLocation;
    public String CustomIndustryCategories;
    public String CustomCompanyCategories;
    public String CustomMainBusiness;

    public List<CompanyCategory> Categories;


    public String LegalPersonJobTitle;
    public String LegalPersonName;
    public String OffTime;
    public String VerifyPassTime;
    public MemberV1_1Dto Owner;
    public String LastVerifyTime;
    /**
     * A non-static inner class, so an instance needs an enclosing company (company.new
     * GeoLocat()); coordinates are strings and must be parsed before use.
     */
    public class GeoLocat extends BaseModel {
        public String lat;
        public String lng;
        public String csId;
    }

}
