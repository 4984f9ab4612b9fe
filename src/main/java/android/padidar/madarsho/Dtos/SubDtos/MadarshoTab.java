/*
 * A named tab holding its sections. The two-argument constructor starts with an empty section
 * list, while the no-argument one leaves sections null.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import java.util.ArrayList;

public class MadarshoTab {
    public String name;
    public ArrayList<MadarshoSection> sections;
    public long id;

    public MadarshoTab(){}

    public MadarshoTab(String name, long id){
        this.name = name;
        this.id = id;
        this.sections = new ArrayList<>();
    }
}
