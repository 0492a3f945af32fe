package hzy.app.networklibrary.basbean;

public class NotifyListInfoBean {
}
