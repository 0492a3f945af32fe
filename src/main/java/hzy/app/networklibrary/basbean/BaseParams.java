/*
 * Request parameters: a requestType fixed at construction and a list of BaseDataBean values, empty
 * at first, that callers fill through getValueDataList.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

public class BaseParams {
    public ArrayList<BaseDataBean> valueDataList = new ArrayList<>();
    public int requestType;

    public BaseParams(int requestType) { this.requestType = requestType; }

    public ArrayList<BaseDataBean> getValueDataList() { return valueDataList; }
    public int getRequestType() { return requestType; }
}
