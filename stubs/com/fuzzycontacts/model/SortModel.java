// Replacement for the contact model of the fuzzy-contacts code the app embedded
// (com.fuzzycontacts.model; no registry serves it): a phone contact with its sort data; the number
// search matches simpleNumber, the mobile's digits only.
package com.fuzzycontacts.model;

public class SortModel {

    public String    name;
    public String    mobile;
    public String    sortKey;
    public String    sortLetters;
    public SortToken sortToken = new SortToken();
    public String    simpleNumber;
    public boolean   isFriend;

    public SortModel(String name, String mobile, String sortKey) {
        this.name = name;
        this.mobile = mobile;
        this.sortKey = sortKey;
        if (mobile != null) {
            this.simpleNumber = mobile.replaceAll("\\D", "");
        }
    }
}
