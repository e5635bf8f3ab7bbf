/*
 * A company talk: BaseTalk plus the owning company, a nested Talk, and its type, category and tag
 * descriptors.
 */
package cc.evtetia.bizim.model;

import java.util.List;

public class CompanyTalk extends BaseTalk {

    public String CompanyId;
    public CompanyV1_1Dto Company;
    public String TalkId;
    public Talk Talk;
    public CompanyTalkTypeV1_1Dto Type;
    public CompanyTalkCategoryV1_1Dto Category;
    public List<CompanyTalkTagV1_1Dto> Tags;

}
