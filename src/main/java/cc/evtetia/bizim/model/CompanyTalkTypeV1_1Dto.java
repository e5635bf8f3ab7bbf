/*
 * Adds no fields to MarketTalk; it only gives talk types a type of their own.
 */
package cc.evtetia.bizim.model;

public class CompanyTalkTypeV1_1Dto extends MarketTalk {
}
