/*
 * Outer holder for a nested bean that stores one gift entry: an integer id, name and url strings
 * that start empty, and a double price.
 */
package hzy.app.networklibrary.bean;

public class GiftListInfoBean {

    public static class GiftListBean {
        public int id;
        public String name = "";
        public String url = "";
        /**
         * price has no getter or setter, so it is read and written through the public field.
         */
        public double price;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
