/*
 * A MarketTalk Name and Id plus an Icon string.
 */
package cc.evtetia.bizim.model;

public class CompanyTalkTagV1_1Dto extends MarketTalk {
    public String Icon;
}
