/*
 * One page of results: its items, whether it is the last page, its page number and the total
 * count.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

public class BasePageInfoBean<T> {
    /**
     * Starts empty, so it is non-null unless setList is given null.
     */
    public ArrayList<T> list = new ArrayList<>();
    public boolean isLastPage;
    public int pageNum;
    public int total;

    public ArrayList<T> getList() { return list; }
    public void setList(ArrayList<T> list) { this.list = list; }
    public boolean isIsLastPage() { return isLastPage; }
    public void setIsLastPage(boolean isLastPage) { this.isLastPage = isLastPage; }
    public int getPageNum() { return pageNum; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
}
