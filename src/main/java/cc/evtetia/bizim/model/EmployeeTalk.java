/*
 * A BaseTalk with no extra fields, which keeps employee posts a separate type from company posts.
 */
package cc.evtetia.bizim.model;

public class EmployeeTalk extends BaseTalk {
}
