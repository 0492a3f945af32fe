package hzy.app.networklibrary.basbean;

public class GifInfoBean {
    public int width;
    public int height;

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
