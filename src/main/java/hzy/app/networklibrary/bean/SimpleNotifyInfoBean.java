/*
 * Declares an empty bean class with no fields or behavior.
 */
package hzy.app.networklibrary.bean;

public class SimpleNotifyInfoBean {
}
