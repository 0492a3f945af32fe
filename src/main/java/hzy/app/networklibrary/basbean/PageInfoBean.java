/*
 * Generic page holder that adds nothing to BasePageInfoBean beyond its own name.
 */
package hzy.app.networklibrary.basbean;

public class PageInfoBean<T> extends BasePageInfoBean<T> {
}
