package hzy.app.networklibrary.bean;

public class TujingAddressInfo {
}
