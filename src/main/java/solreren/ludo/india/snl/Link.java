/*
 * Holds one board connection: its start and end cell numbers and a drawing colour.
 */
package solreren.ludo.india.snl;

public class Link {
    public int color;

    public int source;
    public int target;

    public Link(int source, int target, int color) {
        this.target = target;
        this.source = source;
        this.color = color;
    }

}
