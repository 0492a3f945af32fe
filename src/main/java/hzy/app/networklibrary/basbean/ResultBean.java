/*
 * Holds an int result and a string no that starts empty.
 */
package hzy.app.networklibrary.basbean;

public class ResultBean {
    public int result;
    public String no = "";
}
