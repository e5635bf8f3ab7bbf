/*
 * A BaseGroup tied to one company and holding its Customer list.
 */
package cc.evtetia.bizim.model;

import java.util.List;

public class CustomerGroup extends BaseGroup {
    public String CompanyId;
    public CompanyV1_1Dto Company;
    public List<Customer> Customers;
}
