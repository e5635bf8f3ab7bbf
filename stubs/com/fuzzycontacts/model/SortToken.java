// Replacement for the sort token of the fuzzy-contacts code the app embedded
// (com.fuzzycontacts.model; no registry serves it): a name's initials and whole spelling.
package com.fuzzycontacts.model;

public class SortToken {

    public String simpleSpell = "";
    public String wholeSpell  = "";
}
