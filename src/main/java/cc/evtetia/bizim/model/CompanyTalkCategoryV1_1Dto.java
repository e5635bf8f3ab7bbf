/*
 * Adds nothing to MarketTalk; a category is only its Name and Id.
 */
package cc.evtetia.bizim.model;

public class CompanyTalkCategoryV1_1Dto extends MarketTalk {
}
