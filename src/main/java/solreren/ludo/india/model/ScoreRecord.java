/*
 * Public name, message and timestamp fields, plus empty constructor.
 */
package solreren.ludo.india.model;

public class ScoreRecord {
    public String name;
    public String message;
    public long timestamp;

    public ScoreRecord() {
    }
}
