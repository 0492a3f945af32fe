/*
 * Node of a region tree: one area's id and name plus its child areas, with an empty list at a
 * leaf.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

public class Area {
    public String id = "";
    public String name = "";
    public ArrayList<Area> child = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
